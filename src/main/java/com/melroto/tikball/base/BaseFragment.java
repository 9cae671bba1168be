/*
 * Base fragment that inflates its layout once and keeps it in rootView, so the same view is reused
 * whenever the framework asks for the fragment's view again. The first onCreateView inflates the
 * layout, builds the top bar from the same kind of 0/null hooks as the activity, pads the
 * status-bar view, binds ButterKnife to the root, and then calls initView and initData. Later
 * calls detach the cached view from its old parent and return it without running setup again.
 * findViewById here searches rootView, and onDestroy cancels OkGo requests tagged with the host
 * context before clearing rootView and mContext.
 */
package com.melroto.tikball.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.lzy.okgo.OkGo;
import com.melroto.tikball.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends SupportFragment {
    /**
     * The host activity, taken in onCreate; used by startActivity(Class) and as the tag for OkGo
     * cancellation.
     */
    public Context mContext;
    private RelativeLayout rlTop;
    private TextView mTitle;
    /**
     * The inflated layout, kept across view re-creation; it is null before the first onCreateView
     * and after onDestroy.
     */
    private View rootView;

    protected abstract int setContentViewId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 设置标题栏文字
     */
    protected abstract int setTitleTextId();

    /**
     * 标题栏是否显示返回按钮
     */
    protected abstract boolean setGoBackEnable();

    /**
     * 设置返回按钮点击事件
     *
     * @return 返回返回按钮点击事件
     */
    protected View.OnClickListener setOnTopBackClickListener() {
        // Returning null makes the back button call onBackPressed on the host activity.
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

    /*******************************************
     * 通用功能
     **************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() returns the host here because a fragment is attached before onCreate runs.
        mContext = getActivity();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs the setup hooks; when the view is requested again,
        // the cached view is reused and initView and initData do not run a second time.
        if (rootView == null) {
            rootView = inflater.inflate(setContentViewId(), container, false);
            initBaseView();
            initView();
            initData();
        } else {
            // A view can have only one parent, and adding one that is still attached to the old
            // container throws IllegalStateException.
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    private void initBaseView() {
        rlTop = findViewById(R.id.rl_top);
        if (rlTop != null) {
            mTitle = findViewById(R.id.topTitle);
            if (mTitle != null) {
                // setTitleTextId is called twice here; 0 keeps the layout's own title.
                if (setTitleTextId() != 0) {
                    mTitle.setText(setTitleTextId());
                }
            }

            ImageView topBack = findViewById(R.id.topBack);
            if (topBack != null) {
                if (setGoBackEnable()) {
                    topBack.setVisibility(View.VISIBLE);
                    View.OnClickListener onBackClickListener = setOnTopBackClickListener();
                    if (onBackClickListener == null) {
                        topBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().onBackPressed();
                            }
                        });
                    } else {
                        topBack.setOnClickListener(onBackClickListener);
                    }

                } else {
                    topBack.setVisibility(View.INVISIBLE);
                }
            }

            TextView topOther = findViewById(R.id.topOther);
            if (topOther != null) {

                String rightText = setRightText();
                int textIcon = setRightTextBackground();
                if (TextUtils.isEmpty(rightText) && textIcon == 0) {
                    // Unlike the activity version, this uses INVISIBLE, so the empty button keeps
                    // its space; there is also no setRightText overload that receives the view.
                    topOther.setVisibility(View.INVISIBLE);
                } else {
                    topOther.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(rightText)) {
                        topOther.setText(rightText);
                    }
                    if (textIcon != 0) {
                        topOther.setBackgroundResource(textIcon);
                    }
                    View.OnClickListener rightTextClickListener = setOnRightTextClickListener();
                    if (rightTextClickListener != null) {
                        topOther.setOnClickListener(rightTextClickListener);
                    }
                }
            }

            ImageView topRightImage = findViewById(R.id.topImage);
            if (topRightImage != null) {
                int imageIcon = setRightImageSrc();
                if (imageIcon != 0) {
                    topRightImage.setVisibility(View.VISIBLE);
                    topRightImage.setImageResource(imageIcon);
                    // Only the no-argument listener hook exists here.
                    View.OnClickListener rightImageClickListener = setOnRightImageClickListener();
                    if (rightImageClickListener != null) {
                        topRightImage.setOnClickListener(rightImageClickListener);
                    }
                } else {
                    topRightImage.setVisibility(View.GONE);
                }
            }
        }
        // initBaseView runs only on first inflation, so the status bar height is added to the
        // padding once per root view.
        setStatus();
        // Binding happens after every bar hook and before initView, so bound fields are still null
        // inside the hooks but ready in initView and initData.
        ButterKnife.bind(this, getRootView());
    }

    public View getRootView() {
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Runs before mContext is cleared, because the cancel tag is read from it.
        OkGo.getInstance().cancelTag(mContext);
        rootView = null;
        mContext = null;
        super.onDestroy();
    }

    public void startActivity(Class clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    // 设置状态栏
    private void setStatus() {
        View view = findViewById(R.id.paddingToStatus);
        if (view != null) {

            view.setPadding(
                    view.getPaddingLeft(),
                    view.getPaddingTop() + BarUtils.getStatusBarHeight(),
                    view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }

    /**
     * Searches the cached root view instead of the activity, so it returns null before inflation
     * and after onDestroy; the cast is unchecked, so the caller's expected type must match the
     * actual view.
     */
    public <T extends View> T findViewById(int id) {
        if (rootView != null) {
            return (T) rootView.findViewById(id);
        }
        return null;
    }

    public void setTopVisibility(int visible) {
        if (rlTop != null) {
            rlTop.setVisibility(visible);
        }
    }

    public void setTitleText(String text) {
        if (mTitle != null) {
            // Unlike the activity version, this neither forces the title visible nor skips text
            // that is already set.
            mTitle.setText(text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
