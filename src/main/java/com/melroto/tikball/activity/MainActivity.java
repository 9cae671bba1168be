/*
 * Hosts the three-tab main screen without a ViewPager. The fragment list is built or recovered,
 * and a MagicIndicator strip shows one title per fragment. Tapping a title hides the current
 * fragment, shows the chosen one, records it in preIndex and broadcasts the new position. initData
 * also starts app-level hooks, checks the built-in script, creates the update helper and, on
 * devices SecVerify supports, pre-fetches verification. onResume requests the phone-state
 * permission at most once per instance and logs a start action once it is granted.
 */
package com.melroto.tikball.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.common.exception.VerifyException;
import com.qq.gdt.action.GDTAction;
import com.melroto.tikball.App;
import com.melroto.tikball.R;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.fragment.DouyinFragment;
import com.melroto.tikball.fragment.MatchParentFragment;
import com.melroto.tikball.fragment.MineFragment;
import com.melroto.tikball.helper.BroadcastHelper;
import com.melroto.tikball.helper.InternalScriptHelper;
import com.melroto.tikball.helper.SecVerifyUtil;
import com.melroto.tikball.helper.ToastHelper;
import com.melroto.tikball.helper.UpdateHelper;
import com.melroto.tikball.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Main screen with three tabs. Fragments are switched by show/hide instead of a ViewPager.
 */
public class MainActivity extends BaseActivity {

    /**
     * Tab titles. Index i labels mFragmentList.get(i), so both lists must keep the same order and
     * length.
     */
    private List<String> titleList = Arrays.asList(new String[]{"首页", "赛事", "我"});

    /**
     * Filled by initFragmentList in the same order as titleList.
     */
    private List<SupportFragment> mFragmentList = new ArrayList<>();

    @BindView(R.id.mIndicator)
    protected MagicIndicator mIndicator;

    /**
     * Index of the fragment now shown. It starts at 0 because loadMultipleRootFragment is told to
     * show position 0.
     */
    private int preIndex = 0;

    /**
     * Counts taps on ivAdd so the two toasts alternate.
     */
    private int addClickCount = 0;

    private UpdateHelper updateHelper;
    /**
     * Set once a request has been made by this instance, so later resumes do not ask again.
     */
    private boolean phoneStateRequested = false;

    @Override
    protected int setTitleTextId() {
        return 0;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean setGoBackEnable() {
        return false;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

    }

    @Override
    protected void initData() {
        StatusBarUtil.setFullScreenAndStatueBar(this, 0);
        // The fragment list is built before the indicator, whose click handlers index into it.
        initFragmentList();
        initMagicIndicator();

        App.getInstance().onMainActivityStart();

        //检测内置脚本
        InternalScriptHelper internalScriptHelper = new InternalScriptHelper(this);
        internalScriptHelper.checkInternalScript();

        updateHelper = new UpdateHelper(this);

        // Pre-fetch runs only where SecVerify reports support, and its result is only logged;
        // nothing here waits on it.
        if (SecVerify.isVerifySupport()) {
            SecVerifyUtil.preVerify(new PreVerifyCallback() {
                @Override
                public void onComplete(Void data) {
                    LogUtils.d("准备好");
                }

                @Override
                public void onFailure(VerifyException e) {
                    // 预取号失败
                    LogUtils.d("准备失败", e.getCode());
                }
            });
        }
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles across the full width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Scale eases between 1.0 and mMinScale as a title is left or entered. At
                // leavePercent 0.5 it is 1 + (0.85 - 1) * 0.5 = 0.925, and onEnter at enterPercent
                // 1 brings it back to 0.85 + 0.15 * 1 = 1.0.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context) {
                    private float mMinScale = 0.85f;

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        super.onLeave(index, totalCount, leavePercent, leftToRight);
                        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
                        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        super.onEnter(index, totalCount, enterPercent, leftToRight);
                        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
                        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
                    }
                };
                simplePagerTitleView.setNormalColor(ColorUtils.getColor(R.color.mainIndicatorTextColorNormal));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the tab already shown, or on an empty title, do nothing. With no
                        // ViewPager, the indicator is told about the selection by hand:
                        // onPageSelected and then onPageScrolled with zero offset move the line to
                        // the tapped tab.
                        if (!TextUtils.isEmpty(titleList.get(index)) && index != preIndex) {
                            mIndicator.onPageSelected(index);
                            mIndicator.onPageScrolled(index, 0, 0);
                            LogUtils.dTag("MagicIndicator", "onClick", index);

                            // The show/hide must run before preIndex is overwritten, because the
                            // old index names the fragment to hide. The new position then goes out
                            // as currentPos under Config.BROADCAST_MAIN_PAGE_CHANGED.
                            showHideFragment(mFragmentList.get(index), mFragmentList.get(preIndex));
                            preIndex = index;
                            Bundle args = new Bundle();
                            args.putInt("currentPos", index);
                            BroadcastHelper.send(mContext, Config.BROADCAST_MAIN_PAGE_CHANGED, args);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 30dp line under the selected title, 4dp tall with 4dp
                // rounded corners.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 4));
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });

        mIndicator.setNavigator(commonNavigator);
    }

    private void initFragmentList() {
        // A DouyinFragment already found means the fragments survived in the fragment manager, as
        // after recreation. The existing instances are then reused rather than new ones being
        // loaded on top. Otherwise three new fragments are loaded into fl_container, with position
        // 0 shown.
        DouyinFragment douyinFragment = findFragment(DouyinFragment.class);
        if (douyinFragment == null) {
            mFragmentList.add(DouyinFragment.newInstance(null));
            mFragmentList.add(MatchParentFragment.newInstance());
            mFragmentList.add(MineFragment.newInstance());

            loadMultipleRootFragment(R.id.fl_container, 0, mFragmentList.toArray(new SupportFragment[mFragmentList.size()]));
        } else {
            // The recovered fragments are added in titleList order so indices 0 to 2 match the
            // tabs again.
            mFragmentList.clear();
            mFragmentList.add(douyinFragment);
            mFragmentList.add(findFragment(MatchParentFragment.class));
            mFragmentList.add(findFragment(MineFragment.class));
        }
    }

    /**
     * Odd tap counts give the second message and even counts the first: tap 1 makes the count 1
     * and shows "暂无权限2", and tap 2 shows "暂无权限1".
     */
    @OnClick(R.id.ivAdd)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAdd:
                addClickCount++;
                if (addClickCount % 2 == 0) {
                    ToastHelper.show("暂无权限1");
                } else {
                    ToastHelper.show("暂无权限2");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume. A missing permission is requested once per screen, so a refusal
        // does not bring the request back on the resume that follows it.
        // The start event is logged only once it is granted.
        if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            GDTAction.logAction("START_APP");
        } else if (!phoneStateRequested) {
            // The flag is set before requesting, so the resume that follows the permission dialog
            // does not start a second request.
            phoneStateRequested = true;
            PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            GDTAction.logAction("START_APP");
                        }

                        @Override
                        public void onDenied() {

                        }
                    }).request();
        }
    }

    @Override
    protected void onDestroy() {
        // updateHelper is created in initData, so this call relies on initData having run.
        updateHelper.onDestroy();
        super.onDestroy();
    }
}
