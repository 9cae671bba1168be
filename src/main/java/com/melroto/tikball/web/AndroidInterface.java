/*
 * Answers calls made by user scripts from the page: values stored per script, script resources,
 * logging and HTTP requests. Each public method first passes the caller's name, namespace and
 * secret through check. check gives a ScriptId only when the secret equals the one set for this
 * web view. A refused call does nothing or returns an empty, null or default value; it never
 * throws. Values and resources come from the app-wide ScriptStore. xmlHttpRequest sends the
 * request with HttpURLConnection, either on the calling thread or on a background pool. In the
 * second case it delivers the JSON response by running JavaScript on the UI thread in the web view
 * held by agentWeb.
 */
package com.melroto.tikball.web;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gm.webview.model.Script;
import com.gm.webview.model.ScriptId;
import com.gm.webview.model.ScriptResource;
import com.gm.webview.store.ScriptStore;
import com.gm.webview.util.DownloadHelper;
import com.just.agentweb.AgentWeb;
import com.melroto.tikball.App;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The "SdGmBrowser" bridge behind the GM_* functions GmWebChromeClient injects. Every call carries the
 * script's name, namespace and the secret the chrome client was made with; a call without that secret
 * (see setSecret) is refused.
 */
public class AndroidInterface {

    private static final String TAG = "SdGmBrowser";

    private final Activity activity;
    private final AgentWeb agentWeb;
    /**
     * Null until setSecret is called, and while it is null check refuses every call.
     */
    private String secret;

    public AndroidInterface(Activity activity, AgentWeb agentWeb) {
        this.activity = activity;
        this.agentWeb = agentWeb;
    }

    /** The secret given to the GmWebChromeClient of this web view. */
    public void setSecret(String secret) {
        this.secret = secret;
    }

    private ScriptId check(String name, String namespace, String secret) {
        // A null name or namespace is refused as well, so store lookups never get a ScriptId with
        // null parts.
        if (this.secret == null || !this.secret.equals(secret) || name == null || namespace == null) {
            Log.w(TAG, "refused a call for " + namespace + "/" + name);
            return null;
        }
        return new ScriptId(name, namespace);
    }

    private static ScriptStore store() {
        return App.getInstance().getScriptStore();
    }

    @JavascriptInterface
    public String listValues(String name, String namespace, String secret) {
        ScriptId id = check(name, namespace, secret);
        // The value names are joined with commas. A refused call and a script with no values both
        // give an empty string.
        return id == null ? "" : TextUtils.join(",", store().getValueNames(id));
    }

    @JavascriptInterface
    public String getValue(String name, String namespace, String secret, String valueName, String defaultValue) {
        ScriptId id = check(name, namespace, secret);
        // A refused call or a null valueName returns the default, so the page cannot tell these
        // cases from a value that is missing.
        return id == null || valueName == null ? defaultValue : store().getValue(id, valueName, defaultValue);
    }

    @JavascriptInterface
    public void setValue(String name, String namespace, String secret, String valueName, String value) {
        ScriptId id = check(name, namespace, secret);
        // A refused call or a null valueName is dropped without notice. value may be null and is
        // passed on to the store as it is.
        if (id != null && valueName != null) store().setValue(id, valueName, value);
    }

    @JavascriptInterface
    public void deleteValue(String name, String namespace, String secret, String valueName) {
        ScriptId id = check(name, namespace, secret);
        if (id != null && valueName != null) store().deleteValue(id, valueName);
    }

    @JavascriptInterface
    public void log(String name, String namespace, String secret, String message) {
        if (check(name, namespace, secret) != null) Log.i(TAG, namespace + "/" + name + ": " + message);
    }

    private ScriptResource resource(String name, String namespace, String secret, String resourceName) {
        ScriptId id = check(name, namespace, secret);
        Script script = id == null ? null : store().get(id);
        // Null when the call is refused, when the script is not in the store, or when it has no
        // resource of that name.
        return script == null ? null : script.getResource(resourceName);
    }

    @JavascriptInterface
    public String getResourceURL(String name, String namespace, String secret, String resourceName) {
        ScriptResource resource = resource(name, namespace, secret, resourceName);
        return resource == null ? null : resource.getUrl();
    }

    @JavascriptInterface
    public String getResourceText(String name, String namespace, String secret, String resourceName) {
        ScriptResource resource = resource(name, namespace, secret, resourceName);
        return resource == null ? null : resource.getContent();
    }

    /**
     * GM_xmlhttpRequest. details is the request as JSON; its callbacks (onload, onerror, ontimeout,
     * onreadystatechange) are names of functions on the page's window, called with the response when it
     * completes. A synchronous request returns the response instead.
     */
    @JavascriptInterface
    public String xmlHttpRequest(String name, String namespace, String secret, String details) {
        // A refused call or null details returns "{}" with no callbacks, which is the same text an
        // accepted asynchronous call returns.
        if (check(name, namespace, secret) == null || details == null) return "{}";
        final JSONObject request = JSON.parseObject(details);
        // A synchronous request is sent on the calling thread, which for a JavascriptInterface
        // method is a web view background thread. Its response is the return value, and no
        // callbacks run.
        if (request.getBooleanValue("synchronous")) {
            return send(request).toJSONString();
        }
        // Asynchronous requests run on the shared AsyncTask pool, and request is final so the task
        // can read it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = send(request);
                String error = response.getString("error");
                // onreadystatechange is called once, with readyState 4, before onload or the error
                // callback.
                callBack(request.getString("onreadystatechange"), response);
                if (error == null) {
                    callBack(request.getString("onload"), response);
                } else {
                    // ontimeout is used only when the page gave one. Otherwise a timeout goes to
                    // onerror like any other failure.
                    boolean timeout = "timeout".equals(error) && request.getString("ontimeout") != null;
                    callBack(request.getString(timeout ? "ontimeout" : "onerror"), response);
                }
            }
        });
        return "{}";
    }

    private static JSONObject send(JSONObject request) {
        JSONObject response = new JSONObject();
        String url = request.getString("url");
        // Set up front, so even an error response reports readyState 4 and keeps the requested URL
        // as finalUrl.
        response.put("readyState", 4);
        response.put("finalUrl", url);
        HttpURLConnection connection = null;
        try {
            // A null or malformed url makes URL throw, and the catch below turns that into an
            // error response.
            connection = (HttpURLConnection) new URL(url).openConnection();
            String method = request.getString("method");
            connection.setRequestMethod(method == null ? "GET" : method.toUpperCase());
            // The timeout is in milliseconds and applies both to connecting and to each read. 0 or
            // a missing value leaves the connection's defaults in place.
            int timeout = request.getIntValue("timeout");
            if (timeout > 0) {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
            }
            JSONObject headers = request.getJSONObject("headers");
            if (headers != null) {
                for (String header : headers.keySet()) {
                    connection.setRequestProperty(header, headers.getString(header));
                }
            }
            String data = request.getString("data");
            if (data != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Status 400 and above is read from the error stream, so the page still gets the body
            // of a failed request. If that stream is null, responseText is an empty string.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            StringBuilder responseHeaders = new StringBuilder();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped. Each value of a
                // repeated header gets its own "Name: value" line ending in CRLF.
                if (header.getKey() == null) continue;
                for (String value : header.getValue()) {
                    responseHeaders.append(header.getKey()).append(": ").append(value).append("\r\n");
                }
            }
            response.put("status", status);
            response.put("statusText", connection.getResponseMessage());
            response.put("responseHeaders", responseHeaders.toString());
            response.put("responseText", in == null ? "" : DownloadHelper.readString(in));
            // Replaces the requested URL with the one the connection ended at, so followed
            // redirects show up here.
            response.put("finalUrl", connection.getURL().toString());
        } catch (SocketTimeoutException e) {
            // Caught before the general Exception so that a timeout gets the fixed text "timeout",
            // which xmlHttpRequest checks for.
            response.put("error", "timeout");
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so error is never null
            // here and the failure still goes to onerror.
            response.put("error", String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) connection.disconnect();
        }
        return response;
    }

    private void callBack(String function, JSONObject response) {
        if (function == null) return;
        // Every character except letters, digits and underscores is removed before the name goes
        // into the script. For example, "done();x" becomes "donex".
        String name = function.replaceAll("[^0-9a-zA-Z_]", "");
        // The function is called only if the page defines it, and the response JSON is placed in
        // the script as a literal argument.
        final String js = "if (typeof window['" + name + "'] === 'function') window['" + name + "'](" + response.toJSONString() + ");";
        // evaluateJavascript has to run on the UI thread, while callBack is called from the pool
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = agentWeb.getWebCreator().getWebView();
                // When there is no web view, the callback is dropped.
                if (webView != null) webView.evaluateJavascript(js, null);
            }
        });
    }
}
