/*
 * Checks three layers that share the App's ScriptStoreSQLite. First, scripts published by the
 * server are synced into the store at app start: installed, updated to a new version, or disabled.
 * Second, MatchDetailActivity's WebView runs the matching script only when loading reaches 100%
 * and exposes the SdGmBrowser bridge, whose value calls need the secret embedded in the injected
 * code. Third, Script.parse reads the userscript metadata block, and the store returns only the
 * enabled scripts whose rules match a URL.
 */
package com.melroto.tikball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.gm.webview.model.Script;
import com.gm.webview.model.ScriptId;
import com.gm.webview.store.ScriptStoreSQLite;
import com.melroto.tikball.activity.MainActivity;
import com.melroto.tikball.activity.MatchDetailActivity;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.InternalScriptHelper;
import com.melroto.tikball.web.AndroidInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The internal scripts' sync into the store, and their injection into the app's web pages. */
public class ScriptTest extends AppTestBase {

    /**
     * Scripts are keyed by name and namespace.
     */
    private static final ScriptId TABS = new ScriptId("SdMatchTabs", "api.sdsd.site");
    private static final ScriptId LINKS = new ScriptId("SdDataLinks", "api.sdsd.site");
    /**
     * A page that only SdDataLinks matches: one script matches it while both are enabled and none
     * does after that script is disabled.
     */
    private static final String TEAM_PAGE = Config.REQ_MAIN + "/static/team/info.html?id=101";

    @Test
    public void syncInstallsUpdatesAndDisables() {
        start(MainActivity.class);
        ScriptStoreSQLite store = App.getInstance().getScriptStore();
        await("the scripts installed", () -> store.get(TABS) != null && store.get(LINKS) != null);
        assertEquals("1.0.0", store.get(TABS).getVersion());
        // The script's required library arrives with it, and it defines SdGm.
        assertTrue(store.get(TABS).getRequires()[0].getContent().contains("var SdGm"));
        assertEquals(1, store.get(TEAM_PAGE).length);

        // the server publishes a new version of one script and turns the other off: the next start follows
        call("/admin/script?name=SdMatchTabs&version=1.0.1");
        call("/admin/script?name=SdDataLinks&enable=0");
        // A second start runs the sync again and picks up both server changes.
        start(MainActivity.class);
        await("the new version", () -> "1.0.1".equals(store.get(TABS).getVersion()));
        assertEquals(0, store.get(TEAM_PAGE).length);
        // A disabled script stays in the store; it just stops matching pages.
        assertNotNull(store.get(LINKS));
    }

    @Test
    public void matchingPageGetsScriptAndBridgeKeepsValues() {
        // Runs the sync directly, without starting MainActivity.
        new InternalScriptHelper(RuntimeEnvironment.getApplication()).checkInternalScript();
        ScriptStoreSQLite store = App.getInstance().getScriptStore();
        await("the scripts installed", () -> store.get(TABS) != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class);
        intent.putExtra("id", 1003);
        // The detail page for match 1003 is expected to load stat.html with mid=1003.
        intent.putExtra("status", 1);
        Activity detail = start(MatchDetailActivity.class, intent);
        await("the tab page", () -> WebTest.find(detail.findViewById(R.id.mFrameLayout), WebView.class) != null);
        WebView wv = WebTest.find(detail.findViewById(R.id.mFrameLayout), WebView.class);
        ShadowWebView page = shadowOf(wv);
        String url = Config.REQ_MAIN + "/static/match/stat.html?mid=1003";
        assertEquals(url, page.getLastLoadedUrl());

        // the page loads as the WebView reports it: the matching script runs once it is mostly there
        page.getWebViewClient().onPageStarted(wv, url, null);
        // At 50% progress no script has been evaluated yet; the script runs only at 100%.
        page.getWebChromeClient().onProgressChanged(wv, 50);
        assertNull(page.getLastEvaluatedJavascript());
        page.getWebChromeClient().onProgressChanged(wv, 100);
        String js = page.getLastEvaluatedJavascript();
        assertNotNull("no script run", js);
        assertTrue(js.contains("var SdGm = {") && js.contains("SdGm.count('seen:' + location.pathname)"));
        // Captures the third quoted argument after the script's name and namespace, which is the
        // secret the page passes to the bridge.
        Matcher m = Pattern.compile("\"SdMatchTabs\", \"api.sdsd.site\", \"([^\"]+)\"").matcher(js);
        assertTrue(js.contains("SdGmBrowser.getValue(") && m.find());
        String secret = m.group(1);

        // GM_getValue / GM_setValue / GM_listValues through the bridge, as the page calls them
        AndroidInterface bridge = (AndroidInterface) page.getJavascriptInterface("SdGmBrowser");
        String key = "seen:/static/match/stat.html";
        // A key that has never been set gives back the default passed in.
        assertEquals("0", bridge.getValue("SdMatchTabs", "api.sdsd.site", secret, key, "0"));
        bridge.setValue("SdMatchTabs", "api.sdsd.site", secret, key, "1");
        assertEquals("1", bridge.getValue("SdMatchTabs", "api.sdsd.site", secret, key, "0"));
        // With a single key stored, listValues returns just that key.
        assertEquals(key, bridge.listValues("SdMatchTabs", "api.sdsd.site", secret));
        // a caller without the page's secret gets nothing and changes nothing
        bridge.setValue("SdMatchTabs", "api.sdsd.site", "guess", key, "9");
        assertEquals("0", bridge.getValue("SdMatchTabs", "api.sdsd.site", "guess", key, "0"));
        assertEquals("1", store.getValue(TABS, key, null));
    }

    @Test
    public void parseReadsMetadataAndStoreMatchesUrls() {
        String base = "http://h.test/s/";
        // Parse returns null when there is no metadata block, when the block never closes, or when
        // it has no @name.
        assertNull(Script.parse("alert(1)", base + "a.js"));
        assertNull(Script.parse("// ==UserScript==\n// @name A\nalert(1)", base + "a.js"));
        assertNull(Script.parse("// ==UserScript==\n// @version 1\n// ==/UserScript==\n", base + "a.js"));

        // The values are padded and use relative paths, regex rules and exclusions, to test how
        // each kind is resolved.
        Script s = Script.parse("// ==UserScript==\n// @name  Rules \n// @version 2.1\n// @run-at document-start\n"
                + "// @include http://*.test/match/*\n// @match /^https?://re\\.test/\\d+$/\n"
                + "// @exclude *://h.test/match/private*\n// @require ../lib/x.js\n"
                + "// @resource css res/a.css\n// ==/UserScript==\nbody();\n", base + "a.user.js");
        assertEquals("Rules", s.getName());
        // Without @namespace, the namespace falls back to the script URL's host.
        assertEquals("h.test", s.getNamespace());
        assertEquals("2.1", s.getVersion());
        assertEquals("document-start", s.getRunAt());
        // Relative paths are resolved against the script's URL, so ../lib/x.js from /s/ becomes
        // /lib/x.js.
        assertEquals("http://h.test/lib/x.js", s.getRequires()[0].getUrl());
        assertEquals("http://h.test/s/res/a.css", s.getResource("css").getUrl());
        // The glob in @include matches regardless of the host's letter case.
        assertTrue(s.matches("http://H.TEST/match/1"));
        // A @match written between slashes is a regex, and its $ rejects the trailing "x".
        assertTrue(s.matches("https://re.test/42"));
        assertFalse(s.matches("https://re.test/42x"));
        // @exclude wins over a matching @include.
        assertFalse(s.matches("http://h.test/match/private/1"));
        assertFalse(s.matches("http://h.test/other"));

        // the store hands a page the enabled scripts whose rules match it
        ScriptStoreSQLite store = App.getInstance().getScriptStore();
        // A script with no @include or @match matches every URL, as the two lookups below show.
        Script all = Script.parse("// ==UserScript==\n// @name All\n// @namespace n\n// ==/UserScript==\n", base + "b.js");
        Script only = Script.parse("// ==UserScript==\n// @name Only\n// @namespace n\n// @match *://h.test/a*\n"
                + "// ==/UserScript==\n", base + "c.js");
        assertEquals(1, store.updateScript(all));
        assertEquals(1, store.updateScript(only));
        assertEquals(Arrays.asList("All", "Only"), names(store.get("http://h.test/abc")));
        assertEquals(Arrays.asList("All"), names(store.get("http://h.test/b")));
        // Disabled scripts are left out of the lookup.
        store.disable(all.getId());
        assertEquals(Arrays.asList("Only"), names(store.get("http://h.test/abc")));
    }

    /**
     * Sorts the names so the checks don't depend on the order the store returns scripts in.
     */
    private static List<String> names(Script[] scripts) {
        List<String> out = new ArrayList<>();
        for (Script s : scripts) out.add(s.getName());
        Collections.sort(out);
        return out;
    }
}
