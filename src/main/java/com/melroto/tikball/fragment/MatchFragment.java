/*
 * Loads the match categories from "/match/getCategory" and builds one ViewPager page and one
 * matching tab for each category. On success the raw JSON is cached under SP_MATCH_NAVS; on
 * failure that cache is used if present. The category list, the pager's current item, currentPos
 * (the main page position, from a broadcast) and parentIndex (set by the parent fragment) are
 * passed together to every child page through notifyMainPageOrMatchPageChange whenever any of them
 * changes. The collect tab carries a count badge, fed by a broadcast and cleared on logout. A
 * popup grid lets the user jump straight to any category.
 */
package com.melroto.tikball.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.melroto.tikball.R;
import com.melroto.tikball.adapter.MatchNavAdapter;
import com.melroto.tikball.adapter.VpFragmentAdapter;
import com.melroto.tikball.base.BaseFragment;
import com.melroto.tikball.base.BaseListener;
import com.melroto.tikball.bean.NavMatchItem;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.BroadcastHelper;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MatchFragment extends BaseFragment implements View.OnClickListener {

    private MagicIndicator mIndicator;
    private ViewPager mViewPage;
    private ImageView ivShowPopNavs;
    private PopupWindow mPopNavs;
    /**
     * Child pages in category order, so position i here is page i of the pager and tab i of the
     * indicator; it stays empty until the categories arrive.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private RecyclerView rvNavContent;
    /**
     * Parsed categories; null until the request or the cache supplies them, which is why getCount
     * guards against null.
     */
    private List<NavMatchItem> titleList;
    private MatchNavAdapter mMatchNavAdapter;
    /**
     * Badge inside the collect tab; it stays null until the tab strip builds that tab, so every
     * writer checks for null first.
     */
    private TextView tvCollectNum;
    /**
     * Main page position taken from BROADCAST_MAIN_PAGE_CHANGED and forwarded to the children.
     */
    private int currentPos = 0;
    /**
     * Last count received; it is kept across broadcasts that lack an "ARGS" bundle.
     */
    int collectNum = 0;

    /**
     * The pager picks the child type by this value, and the tab strip picks the layout that holds
     * the badge by it.
     */
    private final static int COLLECT_LEG_ID = 110;

    public static MatchFragment newInstance(Bundle args) {
        MatchFragment fragment = new MatchFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_match;
    }

    @Override
    protected boolean setGoBackEnable() {
        return false;
    }

    @Override
    protected void initView() {
        mIndicator = findViewById(R.id.mIndicator);
        mViewPage = findViewById(R.id.mViewPage);
        ivShowPopNavs = findViewById(R.id.ivShowPopNavs);
        ivShowPopNavs.setOnClickListener(this);

    }


    @Override
    protected int setTitleTextId() {
        return 0;
    }

    @Override
    protected void initData() {
        // The category request and the receiver registrations start here, so the receivers are
        // live before the pages exist.
        initNetData();
    }

    /**
     * One receiver handles three actions: the collect count, the login state and main page
     * changes.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == Config.BROADCAST_COLLECT_NUM_UPDATE) {
                Bundle bundle = intent.getBundleExtra("ARGS");
                if (bundle != null) {
                    // Without the bundle, the previous count is shown again.
                    collectNum = bundle.getInt("num", 0);
                }
                if (tvCollectNum != null) {
                    // A count of 0 or less hides the badge. A count of 150 shows "99", and a count
                    // of 7 shows "7".
                    if (collectNum > 0) {
                        tvCollectNum.setVisibility(View.VISIBLE);
                        if (collectNum > 99) {
                            tvCollectNum.setText("99");
                        } else {
                            tvCollectNum.setText("" + collectNum);
                        }
                    } else {
                        tvCollectNum.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (intent.getAction() == "loginStatue") {
                // Only logout acts here. A login leaves the badge as it is until the next count
                // broadcast.
                if (UserHelper.getUser() == null) {
                    if (tvCollectNum != null) {
                        tvCollectNum.setText("0");
                        tvCollectNum.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (intent.getAction() == Config.BROADCAST_MAIN_PAGE_CHANGED) {
                Bundle bundle = intent.getBundleExtra("ARGS");
                // The new main position goes to every child together with the current parent index
                // and pager item.
                currentPos = bundle.getInt("currentPos", 0);
                notifyMainPageOrMatchPageChange();
            }
        }

    };

    private void initNetData() {
        // The callback builds the pages and tabs. If the request fails and nothing is cached, no
        // pages are made and the fragment stays empty.
        Net.defRequire(mContext, "/match/getCategory", null, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                if (result.getCode() == Net.OK) {
                    titleList = JSON.parseArray(result.getData(), NavMatchItem.class);
                    initViewPager();
                    initMagicIndicator2();
                    // The raw JSON is stored after parsing and building succeed, so the fallback
                    // path later parses the same form.
                    SPStaticUtils.put("SP_MATCH_NAVS", result.getData());
                } else {
                    String cachedMatchNavs = SPStaticUtils.getString("SP_MATCH_NAVS");
                    if (!TextUtils.isEmpty(cachedMatchNavs)) {
                        titleList = JSON.parseArray(cachedMatchNavs, NavMatchItem.class);
                        initViewPager();
                        initMagicIndicator2();
                    }
                }
            }
        });

        // All three actions share mReceiver; onDestroy unregisters it and the bus once.
        BroadcastHelper.register(mContext, Config.BROADCAST_COLLECT_NUM_UPDATE, mReceiver);
        BroadcastHelper.register(mContext, Config.BROADCAST_MAIN_PAGE_CHANGED, mReceiver);
        BroadcastHelper.register(mContext, UserHelper.BROADCAST_LOGIN_STATUE, mReceiver);
        BusUtils.register(this);
    }

    /**
     * Runs on the main thread through BusUtils and does the same badge reset as the login branch
     * of the receiver.
     */
    @BusUtils.Bus(tag = UserHelper.BROADCAST_LOGIN_STATUE, threadMode = BusUtils.ThreadMode.MAIN)
    public void onLoginChange() {
        if (UserHelper.getUser() == null) {
            if (tvCollectNum != null) {
                tvCollectNum.setText("0");
                tvCollectNum.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Parent tab index; MatchParentFragment sets 0 when this fragment is its shown tab and 1 when
     * the other child is.
     */
    private int parentIndex = 0;

    /**
     * Called by the parent on each tab change; the children are told right away.
     */
    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
        notifyMainPageOrMatchPageChange();
    }

    /**
     * Sends the same three positions to each child that has a listener. Before the categories
     * arrive the list is empty, so the loop body never runs and the pager is not read.
     */
    private void notifyMainPageOrMatchPageChange() {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof MatchChildCollectFragment) {
                ((MatchChildCollectFragment) fragment).onPageChangeListener(currentPos, parentIndex, mViewPage.getCurrentItem());
            } else if (fragment instanceof MatchChildIndexFragment) {
                ((MatchChildIndexFragment) fragment).onPageChangeListener(currentPos, parentIndex, mViewPage.getCurrentItem());
            }
        }
    }

    private void initViewPager() {
        for (int i = 0; i < titleList.size(); i++) {
            Fragment mFragment;
            // A category whose id is COLLECT_LEG_ID gets the collect page; every other id gets an
            // index page.
            if (titleList.get(i).getLea_id() == COLLECT_LEG_ID) {
                //收藏
                mFragment = new MatchChildCollectFragment();
            } else {
                mFragment = new MatchChildIndexFragment();
            }
            // Each child receives its category id and its own position, so it can compare that
            // position with the pager's current item it is sent later.
            Bundle args = new Bundle();
            args.putInt("lea_id", titleList.get(i).getLea_id());
            args.putInt("index", i);
            mFragment.setArguments(args);
            mFragmentList.add(mFragment);
        }

        // The child fragment manager is used because the pages belong to this fragment, not to the
        // activity.
        VpFragmentAdapter mAdapter = new VpFragmentAdapter(getChildFragmentManager(), mFragmentList, null);
        mViewPage.setAdapter(mAdapter);
        // Each page selection tells every child the new current item.
        mViewPage.addOnPageChangeListener(new BaseListener.BasePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyMainPageOrMatchPageChange();
            }
        });
        // Pages made after a main page change learn the positions too.
        notifyMainPageOrMatchPageChange();
        // A pop-up opened before the categories came gets them now.
        if (mMatchNavAdapter != null) {
            mMatchNavAdapter.setNewData(titleList);
        }
    }

    private void initMagicIndicator2() {
        // Tabs come from titleList through the adapter below, so this runs after titleList is set.
        mIndicator.setBackgroundColor(ColorUtils.getColor(R.color.mainNavBg));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View view = null;
                // The collect tab uses a layout that contains the badge; the others use the plain
                // nav item layout.
                if (titleList.get(index).getLea_id() == COLLECT_LEG_ID) {
                    //收藏
                    view = LayoutInflater.from(context).inflate(R.layout.item_match_collect_nav, null);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.item_video_nav, null);
                }
                final TextView tvNavTitle = view.findViewById(R.id.tvNavTitle);
                tvNavTitle.setText(titleList.get(index).getLeague_name());
                commonPagerTitleView.setContentView(view);
                if (titleList.get(index).getLea_id() == COLLECT_LEG_ID) {
                    //收藏
                    tvCollectNum = view.findViewById(R.id.tvCollectNum);
                    tvCollectNum.setVisibility(View.INVISIBLE);
                }
                // Selection only switches the title color between white and the other fixed color;
                // the enter and leave progress callbacks do nothing.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        tvNavTitle.setTextColor(Color.parseColor("#FFFFFF"));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvNavTitle.setTextColor(Color.parseColor("#8B8C91"));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab tap selects its page with the pager's default scroll animation,
                        // and the indicator follows through the binding below.
                        mViewPage.setCurrentItem(index);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20dp width set below rather than at the
                // title's width; it is 3dp high with 3dp rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The line's start edge accelerates and its end edge decelerates, so the line
                // stretches and then shrinks while moving between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Binding passes pager scroll and selection events to the indicator, which keeps tab and
        // page in step however the page changes.
        ViewPagerHelper.bind(mIndicator, mViewPage);
    }

    /**
     * The popup is built once, and its adapter takes titleList as it is at that moment (the
     * categories, when they come later, are handed on in initViewPager). Later
     * opens only refresh which item is marked as current. The arrow is turned while the popup is
     * open and turned back in onDismiss. Because the popup is focusable and outside-touchable,
     * onDismiss runs however it closes.
     */
    private void showPopNavs() {
        if (mPopNavs == null) {
            // rlOutSide fills the popup layout, and a tap on it closes the popup through onClick.
            View inflate = View.inflate(mContext, R.layout.popup_navs, null);
            inflate.findViewById(R.id.rlOutSide).setOnClickListener(this);
            // Full-screen width and height, shown below mIndicator by showAsDropDown.
            mPopNavs = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopNavs.setOutsideTouchable(true);
            mPopNavs.setFocusable(true);
            mPopNavs.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivShowPopNavs.setRotation(0f);
                }
            });
            rvNavContent = inflate.findViewById(R.id.rvNavContent);
            // Four categories per grid row.
            rvNavContent.setLayoutManager(new GridLayoutManager(mContext, 4));
            // The current pager item is given so the adapter can mark it.
            mMatchNavAdapter = new MatchNavAdapter(titleList, mViewPage.getCurrentItem());
            mMatchNavAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Jumping without animation avoids scrolling through every page in between when
                // the target is far away.
                mViewPage.setCurrentItem(position, false);
                mPopNavs.dismiss();
            });
            rvNavContent.setAdapter(mMatchNavAdapter);
        } else {
            // Only the marked item is refreshed; the data was given to the adapter at creation or
            // in initViewPager.
            mMatchNavAdapter.notifyRefresh(mViewPage.getCurrentItem());
        }
        ivShowPopNavs.setRotation(180f);
        mPopNavs.showAsDropDown(mIndicator);
    }

    private void setBgAlpha(boolean isDim) {
        Activity activity = getActivity();
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (isDim) {
            attrs.alpha = 0.5f;
        } else {
            attrs.alpha = 1f;
        }
        activity.getWindow().setAttributes(attrs);
    }

    @Override
    public void onDestroy() {
        // Matches the receivers and BusUtils.register in initNetData.
        BroadcastHelper.unregister(mContext, mReceiver);
        BusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShowPopNavs:
                showPopNavs();
                break;
            case R.id.rlOutSide:
                // mPopNavs is non-null here, because rlOutSide exists only inside the popup's
                // view.
                mPopNavs.dismiss();
                break;
        }
    }
}
