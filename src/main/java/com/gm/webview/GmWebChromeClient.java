/*
 * Injects user scripts that match the current page's URL into a WebView once page loading passes
 * 80 percent, at most once per page until pageChange is called. onProgressChanged asks the
 * ScriptStore for matching scripts and caches the result in matchScripts, so later progress events
 * skip the lookup. runMatchingScripts builds a JavaScript prelude for each selected script. The
 * prelude defines GM_* functions that forward to the bridge object named by jsBridgeName, passing
 * the script's name, namespace and secret. It then appends the script's requires, the optional
 * start script, the script body and the optional common script, and evaluates the result in the
 * page.
 */
package com.gm.webview;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.gm.webview.model.Script;
import com.gm.webview.model.ScriptRequire;
import com.gm.webview.store.ScriptStore;
import com.just.agentweb.WebChromeClient;

import java.util.UUID;

public class GmWebChromeClient extends WebChromeClient {

    /**
     * Together with the end marker, this wraps a script in an immediately invoked function so its
     * top-level declarations stay local to that script.
     */
    private static final String JSCONTAINERSTART = "(function() {\n";
    private static final String JSCONTAINEREND =  "\n})()";
    /**
     * Makes unsafeWindow and window.wrappedJSObject both refer to the page's own window object.
     */
    private static final String JSUNSAFEWINDOW = "unsafeWindow = (function() { var el = document.createElement('p'); el.setAttribute('id', 'myUnSafeWindow'); return window; }()); window.wrappedJSObject = unsafeWindow;\n";
    /**
     * GM_log is defined earlier in each prelude, so these stubs can log through the bridge when
     * called; the trailing ";\n" keeps the concatenated assignments separate.
     */
    private static final String JSMISSINGFUNCTION = "function() { GM_log(\"Called function not yet implemented\"); };\n";
    private static final String JSMISSINGFUNCTIONS = "var GM_info = " + JSMISSINGFUNCTION +
            "var GM_openInTab = " + JSMISSINGFUNCTION +
            "var GM_registerMenuCommand = " + JSMISSINGFUNCTION +
            "var GM_setClipboard = " + JSMISSINGFUNCTION;
    private final String TAG = "SdWebClient";
    /**
     * Null means the current page has not been looked up yet; an empty array means it was looked
     * up and nothing matched, which stops further lookups on later progress events.
     */
    Script[] matchScripts;
    String htmlCodeHasCode = "";
    private ScriptStore scriptStore;
    private String jsBridgeName;
    /**
     * Sent as the third string argument of every bridge call that a script makes.
     */
    private String secret;

    public GmWebChromeClient(ScriptStore scriptStore, String jsBridgeName, String secret) {
        super();
        this.scriptStore = scriptStore;
        this.jsBridgeName = jsBridgeName;
        this.secret = secret;

    }

    /**
     * Must be called on navigation, otherwise the next page reaches 80 percent with matchScripts
     * already set and gets no scripts.
     */
    public void pageChange()
    {
        matchScripts = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        try {
            if (matchScripts == null) {
                if (newProgress >= 80) {
                    String url = view.getUrl();
                    // If the lookup throws, matchScripts stays null and the lookup is retried on
                    // the next progress event; if injection throws, it is not retried.
                    matchScripts = findMatchScripts(view, url);

                    if (matchScripts != null) {
                        // Passing true means only scripts whose run-at is unset or "document-end"
                        // run from here.
                        runMatchingScripts(view, matchScripts, true, null, null);
                    }
                    else
                        matchScripts = new Script[0];
                }
            }
        }catch(Exception e){
            Log.e(TAG, "scripts not injected into " + view.getUrl(), e);
        }
    }

    /**
     * Returns the store's match for the URL, or null when the store is missing or finds nothing.
     */
    protected Script[] findMatchScripts(WebView view, String url) {
        if (scriptStore == null) {
            Log.w(TAG, "Property scriptStore is null - not running any scripts");
            return null;
        }
        Script[] match = scriptStore.get(url);
        if (match != null) {
            return match;
        }
        return null;
    }

    /**
     * The atDocumentEnd flag picks the phase; a null startScript or commonScript is treated as
     * empty text.
     */
    protected void runMatchingScripts(WebView view, Script[] scripts, boolean atDocumentEnd, String startScript, String commonScript) {
        if (scriptStore == null) {
            Log.w(TAG, "Property scriptStore is null - not running any scripts");
            return;
        }

        if (scripts == null || scripts.length == 0) {
            return;
        }
        if (startScript == null)
            startScript = "";
        if (commonScript == null)
            commonScript = "";
        for (Script script : scripts) {
            // For example, runAt "document-start" runs only when atDocumentEnd is false, a null
            // runAt runs only when it is true, and any other value such as "document-idle" never
            // runs.
            if ((!atDocumentEnd && "document-start".equals(script.getRunAt()))
                || (atDocumentEnd && (script.getRunAt() == null || "document-end".equals(script.getRunAt())))) {

                // prepare GM_* functions with special sauce
                String scriptNameVariable = "\"" + script.getName().replace("\"","\\\"") + "\", \"" + script.getNamespace().replace("\"","\\\"") + "\", \"" + secret + "\"";
                // Name "My Script", namespace "ex.com" and a random UUID reduce to "MyScriptexcom"
                // followed by the UUID's hex digits. This gives each injection its own global
                // callback names, so two scripts do not overwrite each other's handlers.
                String callbackNamePrependVariable = (script.getName() + script.getNamespace() + UUID.randomUUID().toString()).replaceAll("[^0-9a-zA-Z_]", "");
                String jsContainerStart = JSUNSAFEWINDOW;
                // The bridge returns one comma-joined string, which is split here into an array.
                jsContainerStart += "var GM_listValues = function() { return " + jsBridgeName + ".listValues(" + scriptNameVariable +").split(\",\"); };\n";
                jsContainerStart += "var GM_getValue = function(name, defaultValue) { return " + jsBridgeName + ".getValue(" + scriptNameVariable +", name, defaultValue); };\n";
                jsContainerStart += "var GM_setValue = function(name, value) { " + jsBridgeName + ".setValue(" + scriptNameVariable +", name, value); };\n";
                jsContainerStart += "var GM_deleteValue = function(name) { " + jsBridgeName + ".deleteValue(" + scriptNameVariable +", name); };\n";
                // Runs entirely in the page without the bridge, appending the style to the first
                // head element.
                jsContainerStart += "var GM_addStyle = function(css) { var style = document.createElement(\"style\"); style.type = \"text/css\"; style.innerHTML = css; document.getElementsByTagName('head')[0].appendChild(style); };\n";
                jsContainerStart += "var GM_log = function(message) { " + jsBridgeName + ".log(" + scriptNameVariable +", message); };\n";
                jsContainerStart += "var GM_getResourceURL = function(resourceName) { return " + jsBridgeName + ".getResourceURL(" + scriptNameVariable +", resourceName); };\n";
                jsContainerStart += "var GM_getResourceText = function(resourceName) { return " + jsBridgeName + ".getResourceText(" + scriptNameVariable +", resourceName); };\n";
                // Functions cannot pass through JSON.stringify, so each callback is stored on
                // unsafeWindow under a prefixed global name and replaced in details by that name
                // as a string. The bridge's string reply is parsed back from JSON.
                jsContainerStart += "var GM_xmlhttpRequest = function(details) { " +
                        "\nif (details.onabort) { unsafeWindow." + callbackNamePrependVariable + "GM_onAbortCallback = details.onabort;\ndetails.onabort = '" + callbackNamePrependVariable + "GM_onAbortCallback'; }" +
                        "\nif (details.onerror) { unsafeWindow." + callbackNamePrependVariable + "GM_onErrorCallback = details.onerror;\ndetails.onerror = '" + callbackNamePrependVariable + "GM_onErrorCallback'; }" +
                        "\nif (details.onload) { unsafeWindow." + callbackNamePrependVariable + "GM_onLoadCallback = details.onload;\ndetails.onload = '" + callbackNamePrependVariable + "GM_onLoadCallback'; }" +
                        "\nif (details.onprogress) { unsafeWindow." + callbackNamePrependVariable + "GM_onProgressCallback = details.onprogress;\ndetails.onprogress = '" + callbackNamePrependVariable + "GM_onProgressCallback'; }" +
                        "\nif (details.onreadystatechange) { unsafeWindow." + callbackNamePrependVariable + "GM_onReadyStateChange = details.onreadystatechange;\ndetails.onreadystatechange = '" + callbackNamePrependVariable + "GM_onReadyStateChange'; }" +
                        "\nif (details.ontimeout) { unsafeWindow." + callbackNamePrependVariable + "GM_onTimeoutCallback = details.ontimeout;\ndetails.ontimeout = '" + callbackNamePrependVariable + "GM_onTimeoutCallback'; }" +
                        "\nif (details.upload) {" +
                        "\nif (details.upload.onabort) { unsafeWindow." + callbackNamePrependVariable + "GM_uploadOnAbortCallback = details.upload.onabort;\ndetails.upload.onabort = '" + callbackNamePrependVariable + "GM_uploadOnAbortCallback'; }" +
                        "\nif (details.upload.onerror) { unsafeWindow." + callbackNamePrependVariable + "GM_uploadOnErrorCallback = details.upload.onerror;\ndetails.upload.onerror = '" + callbackNamePrependVariable + "GM_uploadOnErrorCallback'; }" +
                        "\nif (details.upload.onload) { unsafeWindow." + callbackNamePrependVariable + "GM_uploadOnLoadCallback = details.upload.onload;\ndetails.upload.onload = '" + callbackNamePrependVariable + "GM_uploadOnLoadCallback'; }" +
                        "\nif (details.upload.onprogress) { unsafeWindow." + callbackNamePrependVariable + "GM_uploadOnProgressCallback = details.upload.onprogress;\ndetails.upload.onprogress = '" + callbackNamePrependVariable + "GM_uploadOnProgressCallback'; }" +
                        "\n}\nreturn JSON.parse(" + jsBridgeName + ".xmlHttpRequest(" + scriptNameVariable +", JSON.stringify(details))); };\n";
                // The stubs come last in the prelude, after GM_log has been defined.
                jsContainerStart += JSMISSINGFUNCTIONS;

                String injectScripts = "";

                ScriptRequire[] requires = script.getRequires();

                if (requires != null) {
                    // Requires are added in array order, each followed by a newline so adjacent
                    // sources do not run together.
                    for (ScriptRequire require : requires) {

                        // For this one script name, a require whose URL ends in jquery.min.js (in
                        // any case) runs only if neither jQuery nor $ already exists on the page.
                        if ((require.getUrl().toLowerCase().endsWith("jquery.min.js")) && (script.getName().equals("SdBrowser_adInjection"))) {
                            String checkJQuery =  "if(typeof jQuery == 'undefined' && typeof $ == 'undefined') " + " {\n";
                            checkJQuery += "console.log('jQuery not found');\n";
                            checkJQuery += require.getContent() + "\n";
                            checkJQuery += "}\n";
                            injectScripts = injectScripts.concat(checkJQuery);
                        } else
                            injectScripts = injectScripts.concat(require.getContent() + "\n");
                    }
                }
                // The final order is prelude, requires, start script, script body, common script.
                injectScripts = jsContainerStart.concat(injectScripts);
                injectScripts = injectScripts.concat(startScript);
                injectScripts = injectScripts.concat(script.getContent());
                injectScripts = injectScripts.concat(commonScript);

                // Unwrapped scripts run at page top level, so the prelude's GM_* variables and the
                // script's own declarations become page globals.
                if (!script.isUnwrap()) {
                    injectScripts = JSCONTAINERSTART.concat(injectScripts);
                    injectScripts = injectScripts.concat(JSCONTAINEREND);
                }
                // From API 19, evaluateJavascript runs the code directly. Older versions load it
                // as a javascript: URL instead.
                if (Build.VERSION.SDK_INT >= 19) { // ok, if KitKat then we use javascript evaluation
                    view.evaluateJavascript(injectScripts, null);
                } else { // otherwise we have to use the "hack" javascript include method
                    view.loadUrl("javascript:\n" + injectScripts);
                }
            }
        }
    }

}
