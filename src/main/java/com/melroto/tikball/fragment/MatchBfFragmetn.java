/*
 * Shows four tabbed child pages in a ViewPager, with a MagicIndicator title strip above them.
 * Positions 0–2 hold MatchBfJsFragment instances and position 3 holds a MatchBfCollectFragment,
 * whose title carries a count badge. Page swipes, setParentIndex calls and main-page broadcasts
 * all lead to notifyMainPageOrMatchPageChange. That method pushes currentPos, parIndex and the
 * current pager item to every child. initView must run before initData and setParentIndex, because
 * both read mViewPage; the receiver registered in initData is unregistered in onDestroy.
 */
package com.melroto.tikball.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melroto.tikball.R;
import com.melroto.tikball.adapter.VpFragmentAdapter;
import com.melroto.tikball.base.BaseFragment;
import com.melroto.tikball.base.BaseListener;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.BroadcastHelper;
import com.melroto.tikball.utils.IndicatorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MatchBfFragmetn extends BaseFragment {

    /**
     * Boundary position: pages below 3 are score-list pages, and page 3 is the collect page whose
     * title view holds the badge.
     */
    private static final int MATCH_BF_FRAGMENT_INDEX = 3;

    private MagicIndicator mIndicator;
    private ViewPager mViewPage;

    /**
     * The order of this array fixes the page order, and its length of 4 drives both the page count
     * and the indicator count.
     */
    private static final String[] CHANNELS_ARRAY = new String[]{"即时", "赛果", "赛程", "关注"};
    private List<String> titleList = Arrays.asList(CHANNELS_ARRAY);
    private List<Fragment> mFragmentList = new ArrayList<>();

    private TextView tvCollectNum;

    /**
     * currentPos comes from the main-page broadcast and defaults to 0; parIndex comes from
     * setParentIndex, and both are forwarded unchanged to every child.
     */
    private int currentPos;
    private int parIndex;

    public static MatchBfFragmetn newInstance(Bundle args) {
        MatchBfFragmetn fragment = new MatchBfFragmetn();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_match_bifen;
    }

    @Override
    protected int setTitleTextId() {
        return 0;
    }

    @Override
    protected void initView() {
        mIndicator = findViewById(R.id.mIndicator);
        mViewPage = findViewById(R.id.mViewPage);
    }

    @Override
    protected void initData() {
        // For i = 0, 1 and 2 this creates Js pages with "index" 0, 1 and 2. For i = 3 it creates
        // the collect page with "index" 3, so each child can tell which tab it is.
        for (int i = 0; i < titleList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            Fragment fragment;
            if (i < MATCH_BF_FRAGMENT_INDEX) {
                fragment = new MatchBfJsFragment();
            } else {
                fragment = new MatchBfCollectFragment();
            }
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }
        // The child fragment manager makes the pages belong to this fragment instead of the host
        // activity.
        VpFragmentAdapter adapter = new VpFragmentAdapter(getChildFragmentManager(), mFragmentList, null);
        mViewPage.setAdapter(adapter);

        IndicatorUtils.init(mContext, mIndicator, mViewPage, 20, new IndicatorUtils.IndicatorTitle() {
            @Override
            public void initTitleView(View v, Context context, int index) {
                TextView tvNavTitle = v.findViewById(R.id.tvNavTitle);
                tvNavTitle.setText(titleList.get(index));

                // Only the fourth title keeps its badge view, so tvCollectNum stays null until
                // that title view is built; the receiver checks for this null.
                if (index == MATCH_BF_FRAGMENT_INDEX) {
                    tvCollectNum = v.findViewById(R.id.tvCollectNum);
                }
            }

            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public int getTitleResId() {
                return R.layout.item_video_nav;
            }
        }, new IndicatorUtils.BaseOnPageTitleChangeListener() {
            @Override
            public void onSelected(CommonPagerTitleView v, int index, int count) {
                TextView tvNavTitle = v.findViewById(R.id.tvNavTitle);
                tvNavTitle.setTextColor(Color.parseColor("#FFFFFF"));
            }

            @Override
            public void onDeselected(CommonPagerTitleView v, int index, int count) {
                TextView tvNavTitle = v.findViewById(R.id.tvNavTitle);
                tvNavTitle.setTextColor(Color.parseColor("#74879C"));
            }
        });

        mViewPage.addOnPageChangeListener(new BaseListener.BasePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Children are re-notified first with the new current item, and then a broadcast
                // carries the new position as "index".
                notifyMainPageOrMatchPageChange();

                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                BroadcastHelper.send(mContext, "BROADCAST_MATCH_BF_COLLECT", bundle);
            }
        });

        // One receiver serves all three actions, and onReceive branches on the action.
        BroadcastHelper.register(mContext, Config.BROADCAST_MAIN_PAGE_CHANGED, mReceiver);
        BroadcastHelper.register(mContext, Config.BROADCAST_COLLECT_NUM_UPDATE, mReceiver);
        BroadcastHelper.register(mContext, Config.BROADCAST_BIFEN_COLLECT_NUM_UPDATE, mReceiver);
    }

    /**
     * Called by the parent to report its own index, and the children are told at once; it relies
     * on initView having set mViewPage.
     */
    public void setParentIndex(int parIndex) {
        this.parIndex = parIndex;
        notifyMainPageOrMatchPageChange();
    }

    /**
     * 通知主页页面变化 或者 通知子页面变化
     */
    private void notifyMainPageOrMatchPageChange() {
        // Each child gets the same three values; a fragment of any other type would be skipped.
        for (Fragment f : mFragmentList) {
            if (f instanceof MatchBfJsFragment) {
                ((MatchBfJsFragment) f).onPageChangeListener(currentPos, parIndex, mViewPage.getCurrentItem());
            } else if (f instanceof MatchBfCollectFragment) {
                ((MatchBfCollectFragment) f).onPageChangeListener(currentPos, parIndex, mViewPage.getCurrentItem());
            }
        }
    }

    /*筛选按钮：交给当前子页面处理*/
    public void setOnShaixuanClickListener() {
        // The filter action only applies on tabs 0–2, and on the collect tab nothing happens. The
        // cast relies on initData having placed MatchBfJsFragment at those positions.
        int currentItem = mViewPage.getCurrentItem();
        if (currentItem < MATCH_BF_FRAGMENT_INDEX) {
            MatchBfJsFragment jsFragment = (MatchBfJsFragment) mFragmentList.get(currentItem);
            jsFragment.setOnShaixuanClickListener();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("ARGS");
            if (intent.getAction() == Config.BROADCAST_MAIN_PAGE_CHANGED) {
                // When the extra holds no "currentPos", 0 is used.
                currentPos = bundle.getInt("currentPos", 0);
                notifyMainPageOrMatchPageChange();
            } else if (intent.getAction() == Config.BROADCAST_BIFEN_COLLECT_NUM_UPDATE) {
                int num = bundle.getInt("num");
                if (tvCollectNum != null) {
                    // A value of 0 or less hides the badge while keeping its space, 1–99 shows the
                    // number, and anything above 99 shows "99" (for example, 150 shows "99").
                    if (num > 0) {
                        tvCollectNum.setVisibility(View.VISIBLE);
                        if (num > 99) {
                            tvCollectNum.setText("99");
                        } else {
                            tvCollectNum.setText(num + "");
                        }
                    } else {
                        tvCollectNum.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (intent.getAction() == Config.BROADCAST_COLLECT_NUM_UPDATE) {
                // With no bundle the badge is left unchanged; with a bundle lacking "num", num is
                // 0 and the badge is hidden.
                if (bundle != null) {
                    int num = bundle.getInt("num", 0);
                    if (tvCollectNum != null) {
                        if (num > 0) {
                            tvCollectNum.setVisibility(View.VISIBLE);
                            if (num > 99) {
                                tvCollectNum.setText("99");
                            } else {
                                tvCollectNum.setText(num + "");
                            }
                        } else {
                            tvCollectNum.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected boolean setGoBackEnable() {
        return false;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the superclass teardown, so no count update reaches a
        // destroyed view.
        BroadcastHelper.unregister(mContext, mReceiver);
        super.onDestroy();
    }
}
