/*
 * Base activity that runs a fixed setup order for every screen. onCreate calls preInit, inflates
 * the layout id from setContentViewId, binds ButterKnife, stores this in mActivity and mContext,
 * pads the status-bar view, builds the top bar, and then calls initView and initData. The top bar
 * is driven by overridable hooks, where 0 or null means "not set", and it is built only when the
 * layout contains rl_top. onDestroy cancels OkGo requests tagged with this context and clears both
 * references. finish applies any result code that was stored with setResultCode.
 */
package com.melroto.tikball.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.lzy.okgo.OkGo;
import com.melroto.tikball.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity基类
 */
public abstract class BaseActivity extends SupportActivity {
    /**
     * Both point to this activity from onCreate until onDestroy clears them; the default
     * back-button listener and startActivity(Class) read them.
     */
    public Activity mActivity;
    public Context mContext;
    /**
     * Top-bar views found in initBaseView; they stay null when the layout has no rl_top, and the
     * public setters and getters then do nothing or return null.
     */
    private TextView mTitle;
    private RelativeLayout rlTop;
    private ImageView topRightImage;
    private TextView topOther;
    /**
     * Zero means finish sets no result; setResultCode changes it.
     */
    private int resultCode = 0;

    protected abstract int setContentViewId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Runs before setContentView, so no view from the layout exists yet.
     */
    protected void preInit() {
    }

    /**
     * 设置标题栏文字
     */
    protected abstract int setTitleTextId();

    /**
     * 标题栏是否显示返回按钮
     */
    protected abstract boolean setGoBackEnable();

    /**
     * 设置返回按钮图片
     */
    protected int setBackImgResId() {
        // Returning 0 keeps the image given in the layout.
        return 0;
    }

    /**
     * 设置返回按钮点击事件
     *
     * @return 返回返回按钮点击事件
     */
    protected View.OnClickListener setOnTopBackClickListener() {
        // Returning null makes the back button call onBackPressed on this activity.
        return null;
    }

    /**
     * 设置右边文字
     *
     * @return 设置显示的右边文字
     */
    protected String setRightText() {
        return null;
    }

    /**
     * 设置右边文字
     *
     * @param title
     * @return 返回右边显示文字
     */
    protected String setRightText(TextView title) {
        // Asked only when the no-argument overload returns null or empty, and it receives the
        // right-hand TextView so it can adjust the view itself.
        return null;
    }

    /**
     * 设置右边文字背景
     *
     * @return 返回右边文字背景图资源Id
     */
    protected int setRightTextBackground() {
        return 0;
    }

    /**
     * 设置右边文字点击事件
     *
     * @return 返回右边文字点击事件
     */
    protected View.OnClickListener setOnRightTextClickListener() {
        return null;
    }

    /**
     * 设置右边图片资源Id
     *
     * @return 返回右边图片资源Id
     */
    protected int setRightImageSrc() {
        return 0;
    }

    /**
     * 设置右边图片点击事件
     *
     * @return 返回右边图片点击事件
     */
    protected View.OnClickListener setOnRightImageClickListener() {
        return null;
    }

    /**
     * 设置右边图片点击事件
     *
     * @param topRightImage
     * @return 返回右边图片点击事件
     */
    protected View.OnClickListener setOnRightImageClickListener(ImageView topRightImage) {
        // Asked only when the no-argument overload returns null; it receives the right-hand image
        // view.
        return null;
    }

    /*******************************************
     * 通用功能
     **************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preInit();
        // The layout must be set before ButterKnife.bind, setStatus and initBaseView, which all
        // look up views in it; initView and initData run last, so the top bar is already
        // configured when they start.
        setContentView(setContentViewId());
        ButterKnife.bind(this);
        mActivity = this;
        mContext = this;

        setStatus();
        initBaseView();

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initBaseView() {
        rlTop = findViewById(R.id.rl_top);
        if (rlTop != null) {
            mTitle = findViewById(R.id.topTitle);
            if (mTitle != null) {
                // setTitleTextId is called twice here, so it should return the same id each time;
                // 0 leaves the layout's own title text.
                if (setTitleTextId() != 0) {
                    mTitle.setText(setTitleTextId());
                }
            }


            ImageView topBack = findViewById(R.id.topBack);
            if (topBack != null) {
                if (setGoBackEnable()) {
                    topBack.setVisibility(View.VISIBLE);
                    if (setBackImgResId() != 0) {
                        topBack.setImageResource(setBackImgResId());
                    }
                    View.OnClickListener onBackClickListener = setOnTopBackClickListener();
                    if (onBackClickListener == null) {
                        // The default back action goes through mActivity, so it acts on this
                        // activity.
                        topBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.onBackPressed();
                            }
                        });
                    } else {
                        topBack.setOnClickListener(onBackClickListener);
                    }

                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the bar.
                    topBack.setVisibility(View.INVISIBLE);
                }
            }

            topOther = findViewById(R.id.topOther);
            if (topOther != null) {

                String rightText = setRightText();
                // Example: setRightText() returns null and setRightText(topOther) returns "Save",
                // so the button shows "Save"; if both are empty and the background is 0, the
                // button becomes GONE.
                if (TextUtils.isEmpty(rightText)) {
                    rightText = setRightText(topOther);
                }
                int textIcon = setRightTextBackground();
                if (TextUtils.isEmpty(rightText) && textIcon == 0) {
                    topOther.setVisibility(View.GONE);
                } else {
                    topOther.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(rightText)) {
                        topOther.setText(rightText);
                    }
                    if (textIcon != 0) {
                        topOther.setBackgroundResource(textIcon);
                    }
                    // The listener is attached only when the text or the background made the
                    // button visible.
                    View.OnClickListener rightTextClickListener = setOnRightTextClickListener();
                    if (rightTextClickListener != null) {
                        topOther.setOnClickListener(rightTextClickListener);
                    }
                }
            }

            topRightImage = findViewById(R.id.topImage);
            if (topRightImage != null) {
                int imageIcon = setRightImageSrc();
                if (imageIcon != 0) {
                    topRightImage.setVisibility(View.VISIBLE);
                    topRightImage.setImageResource(imageIcon);
                    View.OnClickListener rightImageClickListener;

                    // The no-argument overload wins when it is non-null, and it is then called a
                    // second time; otherwise the overload that receives the image view supplies
                    // the listener.
                    if (setOnRightImageClickListener() == null) {
                        rightImageClickListener = setOnRightImageClickListener(topRightImage);
                    } else {
                        rightImageClickListener = setOnRightImageClickListener();
                    }

                    if (rightImageClickListener != null) {
                        topRightImage.setOnClickListener(rightImageClickListener);
                    }
                } else {
                    topRightImage.setVisibility(View.GONE);
                }
            }
        }
    }


    // 设置状态栏
    private void setStatus() {
        // Adds the status bar height to the view's top padding so its content starts below the
        // status bar; this runs once per onCreate, and running it again would add the height a
        // second time.
        View view = findViewById(R.id.paddingToStatus);
        if (view != null) {

            view.setPadding(
                    view.getPaddingLeft(),
                    view.getPaddingTop() + BarUtils.getStatusBarHeight(),
                    view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }


    public void startActivity(Class clazz) {
        // Uses mContext, so it works only between onCreate and onDestroy.
        startActivity(new Intent(mContext, clazz));
    }

    // 解决应用字体大小受系统字体大小影响
    @Override
    public Resources getResources() {
        // setToDefaults resets every field, including fontScale to 1, and this is reapplied on
        // each call, so text sizes ignore the system font-size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    public void setTopVisibility(int visible) {
        // Does nothing when the layout has no rl_top.
        if (rlTop != null) {
            rlTop.setVisibility(visible);
        }
    }


    public void setTitleText(String title) {
        if (mTitle != null) {
            // The title is shown even if the layout or an earlier call hid it.
            if (mTitle.getVisibility() != View.VISIBLE) {
                mTitle.setVisibility(View.VISIBLE);
            }
            // The same text again is not set: setText lays the bar out anew, and MatchDetailActivity sets the
            // title from its app bar's offset callback, which every layout calls: an endless relayout.
            if (!TextUtils.equals(mTitle.getText(), title)) mTitle.setText(title);

        }
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public void setGone(int id, boolean visible) {
        // The id must exist in this activity's layout, because the findViewById result is used
        // without a null check.
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public ImageView getRightImageView() {
        return topRightImage;
    }

    @Override
    protected void onDestroy() {
        // Cancels pending OkGo requests tagged with this context; it must run before mContext is
        // cleared, because the tag is read from that field.
        OkGo.getInstance().cancelTag(mContext);
        mActivity = null;
        mContext = null;
        super.onDestroy();
    }

    /**
     * The code is kept until finish, which passes it to setResult.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void finish() {
        // A result code of 0 (RESULT_CANCELED, the default) is not applied; RESULT_OK (-1) is.
        if (resultCode != 0) {
            setResult(resultCode);
        }
        super.finish();
    }
}
