/*
 * Shows a web page in a fragment and builds it only when the page is first made visible, not when
 * the view is created. onLazyInitView reads the arguments, adds the chat query fields, and may
 * wrap the page in a nested scroll view. It then builds an AgentWeb with a chrome client that runs
 * the app's stored scripts and a page client that catches team and person links. A new random
 * secret is made for each page and given to both the chrome client and the SdGmBrowser bridge. The
 * visibility and destroy callbacks resume, pause and destroy the web view, each guarded because
 * the web view is null before the lazy init.
 */
package com.melroto.tikball.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.gm.webview.GmWebChromeClient;
import com.just.agentweb.AgentWeb;
import com.melroto.tikball.App;
import com.melroto.tikball.R;
import com.melroto.tikball.activity.DataClubActivity;
import com.melroto.tikball.activity.DataPlayerActivity;
import com.melroto.tikball.web.AndroidInterface;
import com.melroto.tikball.web.DefWebViewClient;

import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A web page (match detail tabs and player, team and player pages), loaded when first shown, where the
 * internal scripts run. Arguments: url; ua (desktop user agent); useIndicator (progress bar, default on);
 * isNestScrolled (scrolls with the host's app bar); isChat with args (a JSON object whose fields are added
 * to the chat page's query). A link to /team/&lt;id&gt; or /person/&lt;id&gt; opens the team or player page.
 */
public class DqdWebFragment extends SupportFragment {

    private static final String PC_UA = "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36";
    private static final Pattern DATA_LINK = Pattern.compile("https?://[^/?#]+(?:/[^?#]*)?/(team|person)/(\\d+)/?(?:[?#].*)?", Pattern.CASE_INSENSITIVE);

    private FrameLayout container;
    private AgentWeb mAgentWeb;
    private GmWebChromeClient mChromeClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dqd_web, parent, false);
        container = view.findViewById(R.id.container);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Falls back to an empty bundle, so the getters below give null or false instead of
        // failing when there are no arguments.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString("url");
        boolean isChat = args.getBoolean("isChat");
        // args is parsed as a JSON object, and each field is appended as a query parameter with
        // its value turned to text. For example, url "/chat" with {"room":5} gives "/chat?room=5".
        // Query parameters already in url are kept.
        if (isChat && args.getString("args") != null && url != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> arg : JSON.parseObject(args.getString("args")).entrySet()) {
                builder.appendQueryParameter(arg.getKey(), String.valueOf(arg.getValue()));
            }
            url = builder.build().toString();
        }
        ViewGroup webParent = container;
        // the chat page keeps its input at the bottom of the screen, so it is not put in a scroll view
        if (args.getBoolean("isNestScrolled") && !isChat) {
            // fillViewport stretches the inner frame to at least the scroll view's height, so a
            // short page still fills the area.
            NestedScrollView scrollView = new NestedScrollView(getContext());
            scrollView.setFillViewport(true);
            container.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webParent = new FrameLayout(getContext());
            scrollView.addView(webParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A new secret is made each time the page is built. The same value must reach both the
        // chrome client and the bridge below, or the bridge refuses every call.
        String secret = UUID.randomUUID().toString();
        mChromeClient = new GmWebChromeClient(App.getInstance().getScriptStore(), "SdGmBrowser", secret);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // useIndicator defaults to true when absent, so only an explicit false removes the
        // progress bar.
        mAgentWeb = (args.getBoolean("useIndicator", true)
                ? AgentWeb.with(this).setAgentWebParent(webParent, lp).useDefaultIndicator()
                : AgentWeb.with(this).setAgentWebParent(webParent, lp).closeIndicator())
                .setWebChromeClient(mChromeClient)
                .setWebViewClient(new PageClient())
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .createAgentWeb()
                .ready()
                .go(url);
        if (args.getBoolean("ua")) {
            mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(PC_UA);
        }
        AndroidInterface bridge = new AndroidInterface(getActivity(), mAgentWeb);
        bridge.setSecret(secret);
        // Registered under the same name the chrome client was given, so the functions it injects
        // reach this bridge.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("SdGmBrowser", bridge);
    }

    private class PageClient extends DefWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs on every page start, not only on the first load, so the chrome client learns of
            // each navigation.
            mChromeClient.pageChange();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null url skips the match and goes to the default handling.
            Matcher m = url == null ? null : DATA_LINK.matcher(url);
            if (m != null && m.matches()) {
                boolean team = "team".equalsIgnoreCase(m.group(1));
                Intent intent = new Intent(getActivity(), team ? DataClubActivity.class : DataPlayerActivity.class);
                // The id is passed as the digit string taken from the URL, not as a number. For
                // example, ".../person/7" opens DataPlayerActivity with playerId "7".
                intent.putExtra(team ? "clubId" : "playerId", m.group(2));
                startActivity(intent);
                // Returning true stops the web view from loading the link itself.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // mAgentWeb is null until the lazy init has run, so visibility changes before the first
        // show do nothing.
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onResume();
    }

    @Override
    public void onSupportInvisible() {
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onPause();
        super.onSupportInvisible();
    }

    @Override
    public void onDestroyView() {
        // Destroys the web view before the fragment's view goes away.
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }
}
