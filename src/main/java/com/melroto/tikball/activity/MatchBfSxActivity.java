/*
 * Match filter screen that splits its filter options into server-defined categories and shows each
 * category as a swipeable page. initData reads tab, date and leaIds from the launching intent,
 * then requests the headers from /scorematch/screenhead. Only when the result code equals Net.OK
 * does it store the headers and build the pages. initViewData creates one MatchBfSxFragment per
 * header, passing the header id as type along with the caller's filter values. It then links the
 * ViewPager to a MagicIndicator whose titles come from the same header list, so pages and titles
 * share one order.
 */
package com.melroto.tikball.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ColorUtils;
import com.melroto.tikball.R;
import com.melroto.tikball.adapter.VpFragmentAdapter;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.bean.MatchBfSxHead;
import com.melroto.tikball.fragment.MatchBfSxFragment;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;
import com.melroto.tikball.utils.IndicatorUtils;
import com.melroto.tikball.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MatchBfSxActivity extends BaseActivity {
    private ViewPager mViewPage;
    private MagicIndicator mIndicator;

    /**
     * Header entries from the server; entry i supplies both the title and the type id of page i,
     * so it must stay parallel to mFragmentList.
     */
    private List<MatchBfSxHead> titleList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Values taken from the launching intent and passed to every page fragment.
     */
    private int tab;
    private String date;
    private String leaIds;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_match_bf_shaixuan;
    }

    @Override
    protected boolean setGoBackEnable() {
        return true;
    }

    @Override
    protected int setTitleTextId() {
        return R.string.match_sx;
    }

    @Override
    protected void initView() {
        mIndicator = findViewById(R.id.mIndicator);
        mViewPage = findViewById(R.id.mViewPage);
    }

    @Override
    protected void initData() {
        StatusBarUtil.setFullScreenAndStatueBar(this, Color.TRANSPARENT);
        // tab defaults to 0 when absent, while date and leaIds are null if their extras are
        // missing.
        tab = getIntent().getIntExtra("tab", 0);
        date = getIntent().getStringExtra("date");
        leaIds = getIntent().getStringExtra("leaIds");
        // Headers load asynchronously with no parameters; if the code is not Net.OK the screen is
        // left with no pages or titles.
        Net.defRequire(mContext, "/scorematch/screenhead", null, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                if (result.getCode() == Net.OK) {
                    List<MatchBfSxHead> list = JSON.parseArray(result.getData(), MatchBfSxHead.class);
                    // Replaces any earlier headers before pages are built from them.
                    titleList.clear();
                    titleList.addAll(list);
                    initViewData();
                }
            }
        });
    }

    /**
     * For example, two headers with ids 1 and 2 yield two fragments whose bundles carry type 1 and
     * type 2, the same tab and date, and leaIds only when it is non-empty.
     */
    private void initViewData() {
        for (int i = 0; i < titleList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", titleList.get(i).getId());
            bundle.putInt("tab", tab);
            bundle.putString("date", date);
            if (!TextUtils.isEmpty(leaIds)) {
                bundle.putString("leaIds", leaIds);
            }
            Fragment fragment = new MatchBfSxFragment();
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }
        // Fragments reach the adapter in header order, which keeps page i matched with title i.
        VpFragmentAdapter mVpFragmentAdapter = new VpFragmentAdapter(getSupportFragmentManager(), mFragmentList, null);
        mViewPage.setAdapter(mVpFragmentAdapter);

        // The indicator reads titleList through getCount and initTitleView, which is why this
        // setup runs only after the list has been filled.
        IndicatorUtils.init(mContext, mIndicator, mViewPage, 20, new IndicatorUtils.IndicatorTitle() {
            @Override
            public void initTitleView(View view, Context context, final int index) {
                TextView titleView = view.findViewById(R.id.tvNavTitle);
                // The header's type text, not its id, is shown as the tab label.
                titleView.setText(titleList.get(index).getType());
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
            public void onSelected(CommonPagerTitleView titleView, int index, int totalCount) {
                TextView tvNavTitle = titleView.findViewById(R.id.tvNavTitle);
                tvNavTitle.setTextColor(ColorUtils.getColor(R.color.mainWhite));
            }

            @Override
            public void onDeselected(CommonPagerTitleView titleView, int index, int totalCount) {
                TextView tvNavTitle = titleView.findViewById(R.id.tvNavTitle);
                tvNavTitle.setTextColor(Color.parseColor("#8B8C91"));
            }
        });
    }
}
