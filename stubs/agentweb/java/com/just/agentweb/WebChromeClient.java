/* Stand-in for AgentWeb (com.just.agentweb, not served by any registry here) on android.webkit.WebView: written from this app's callers. */
package com.just.agentweb;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** The chrome client base the app extends; AgentWeb's default indicator follows its onProgressChanged. */
public class WebChromeClient extends android.webkit.WebChromeClient {

    /** Set by AgentWeb when it shows its default indicator. */
    ProgressBar indicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (indicator != null) {
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
