/* Stand-in for AgentWeb (com.just.agentweb, not served by any registry here) on android.webkit.WebView: written from this app's callers. */
package com.just.agentweb;

/** The web view client base the app extends; AgentWeb wraps it in DefaultWebClient. */
public class WebViewClient extends android.webkit.WebViewClient {
}
