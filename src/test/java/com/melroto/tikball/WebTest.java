/*
 * Robolectric test of the in-app browser that opens after a click on tvArgument in LoginActivity.
 * It checks the first URL and the JavaScript setting, then calls the WebView's own callbacks
 * through its shadow to check the progress bar, the title, how links are routed by scheme, and
 * what the back key does. Views are looked up with find, a depth-first search of the visible view
 * tree, and pressBack sends a full key press before calling idle.
 */
package com.melroto.tikball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melroto.tikball.activity.LoginActivity;
import com.melroto.tikball.config.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser (DefWebActivity). */
public class WebTest extends AppTestBase {

    @Test
    public void browserShowsTitleProgressAndGoesBack() {
        start(LoginActivity.class).findViewById(R.id.tvArgument).performClick();
        Activity web = startNext();
        WebView wv = find(web.getWindow().getDecorView(), WebView.class);
        ShadowWebView page = shadowOf(wv);
        assertEquals(Config.USER_ARGUMENT, page.getLastLoadedUrl());
        assertTrue(wv.getSettings().getJavaScriptEnabled());

        // the page reports its loading as the WebView does: progress, then its <title>
        ProgressBar bar = find(web.getWindow().getDecorView(), ProgressBar.class);
        // 40 is below 100, so the bar must be visible and show that value; the call with 100 below
        // must hide it.
        page.getWebChromeClient().onProgressChanged(wv, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // The title arrives before loading finishes, as it would on a real page.
        page.getWebChromeClient().onReceivedTitle(wv, "用户协议");
        page.getWebChromeClient().onProgressChanged(wv, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.topTitle)).getText().toString());

        // an http(s) link loads in the same view, another scheme does not
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(wv, Config.USER_YS_ARGUMENT));
        // True means the client took this link, so the WebView does not load it.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://dl/chat"));
        // Two entries are pushed so the shadow's history has a page to go back to.
        page.pushEntryToHistory(Config.USER_ARGUMENT);
        page.pushEntryToHistory(Config.USER_YS_ARGUMENT);

        // back goes through the page history first, then closes the browser
        pressBack(web);
        // The first press is used up by the page history: exactly one goBack, the URL is the first
        // entry again, and the activity stays open.
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(Config.USER_ARGUMENT, wv.getUrl());
        assertFalse(web.isFinishing());
        // Nothing is left to go back to, so this press closes the activity.
        pressBack(web);
        assertTrue(web.isFinishing());
    }

    /**
     * Sends down and then up, the order a real key press gives, then calls idle before the test
     * reads any state.
     */
    private static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Walks depth-first with children in index order and returns the first match. A view that is
     * not VISIBLE is skipped together with its whole subtree, so a hidden view of the type is
     * never returned. Gives null when nothing matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
