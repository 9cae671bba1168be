/*
 * Hosts a general web page in an AgentWeb view that fills the container. The startUrl helpers pass
 * the URL and, optionally, a layout type and whether the page title should become the screen
 * title. preInit reads those extras first, because setContentViewId picks the layout from webType.
 * initView builds the web view and loads the URL, and initData sets the status bar style. The
 * lifecycle and key overrides pass events on to AgentWeb.
 */
package com.melroto.tikball.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.melroto.tikball.R;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.web.AndroidInterface;
import com.melroto.tikball.web.DefWebViewClient;

/**
 * 通用的H5页面，
 */
public class DefWebActivity extends BaseActivity {

    /**
     * Layout type for the normal page, with a light status bar style off.
     */
    public static final int WEBTYPE_DEFAULT = 0;
    /**
     * Layout type for the transparent page, with dark status bar icons.
     */
    public static final int WEBTYPE_FULLTRANS = 1;

    private int webType;
    private boolean showTitle = true;
    /**
     * Set only from the ua intent extra; neither startUrl overload sets it, so a caller must put
     * it on the intent itself.
     */
    private boolean ua;

    @BindView(R.id.container)
    protected FrameLayout container;

    protected AgentWeb mAgentWeb;

    /**
     * Copies each page title reported by the web view onto the screen title, unless showTitle is
     * false.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (showTitle) {
                setTitleText(title);
            }
        }
    };

    /**
     * Opens the page with the defaults: type WEBTYPE_DEFAULT and showTitle true, as read in
     * preInit.
     */
    public static void startUrl(Context context, String url) {
        Intent intent = new Intent(context, DefWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startUrl(Context context, String url, int webType, boolean showTitle) {
        Intent intent = new Intent(context, DefWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("webType", webType);
        intent.putExtra("showTitle", showTitle);
        context.startActivity(intent);
    }

    @Override
    protected void preInit() {
        super.preInit();
        // Read here because setContentViewId depends on webType; a missing extra falls back to the
        // default layout.
        webType = getIntent().getIntExtra("webType", WEBTYPE_DEFAULT);
        showTitle = getIntent().getBooleanExtra("showTitle", true);
        ua = getIntent().getBooleanExtra("ua", false);
    }

    @Override
    protected int setContentViewId() {
        // Any type other than WEBTYPE_FULLTRANS, including unknown values, gets the normal layout.
        if (webType == WEBTYPE_FULLTRANS) {
            return R.layout.activity_def_web_trans;
        }
        return R.layout.activity_def_web;
    }

    @Override
    protected int setTitleTextId() {
        return 0;
    }

    @Override
    protected boolean setGoBackEnable() {
        return true;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        String targetUrl = getIntent().getStringExtra("url");
        // Fills the container, shows a progress bar, sends page titles to mWebChromeClient, and
        // uses DefWebViewClient for navigation. It also shows an error layout when the main frame
        // fails, asks the user before another app opens a link, and blocks schemes that cannot be
        // handled.
        mAgentWeb = AgentWeb.with(this)//传入 Activity or Fragment
                .setAgentWebParent(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) //传入AgentWeb 的父控件 ,如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ， 第一个参数和第二个参数应该对应。
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(mWebChromeClient) //设置 WebChromeClient
                .setWebViewClient(new DefWebViewClient()) //设置WebViewClient
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用 AskOwner
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings
                .go(targetUrl); //WebView载入该url地址的页面并显示。
        // When ua is set, replaces the user agent with a desktop Chrome string; this runs after go
        // has already started loading the URL.
        if (ua) {
            mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36");
        }
        // Exposes an AndroidInterface instance to page JavaScript under the name SdGmBrowser, with
        // access to this activity and mAgentWeb.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("SdGmBrowser", new AndroidInterface(this, mAgentWeb));
    }

    @Override
    protected void initData() {
        BarUtils.transparentStatusBar(this);
        // The default type turns light mode off; any other type turns it on.
        if (webType == WEBTYPE_DEFAULT) {
            BarUtils.setStatusBarLightMode(this, false);
        } else {
            BarUtils.setStatusBarLightMode(this, true);
        }
    }

    /**
     * When AgentWeb consumes the key, for example stepping back through page history, the activity
     * ignores it; otherwise the normal handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //以下是为按键设置的事件
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses the web view before the activity pauses; onResume resumes it before the activity
        // resumes.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is torn down after the activity's own onDestroy.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

}
