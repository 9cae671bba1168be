/*
 * Shows a football player's data page: the header with photo, names, a height/weight/nationality
 * line and a flag, plus three value-only rows and a tab strip above a frame of web fragments.
 * initData fetches the player as JSON, parses it into a PlayerItem and calls initViewData once.
 * initViewData fills the header and rows, keeps only the tabs of type native_schedule or h5 in
 * mPageDataList, then builds the titles and the fragments from that list in the same order.
 * Tapping a title moves the indicator by hand and swaps the visible fragment, with preIndex
 * holding the index of the one shown.
 */
package com.melroto.tikball.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ColorUtils;
import com.melroto.tikball.R;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.bean.PlayerItem;
import com.melroto.tikball.fragment.DqdWebFragment;
import com.melroto.tikball.helper.ImageHelper;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;
import com.melroto.tikball.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

// 数据球员页

public class DataPlayerActivity extends BaseActivity {

    /**
     * Reuses the club page's view ids; this view shows the player's photo.
     */
    private ImageView tvClubImg;
    private TextView tvClubName;
    private TextView tvClubDescName;
    private TextView tvDesc;
    private LinearLayout llDescL, llDescM, llDescR;
    /**
     * The three rows in left, middle, right order; row i is filled by branch i of the loop in
     * initViewData.
     */
    private List<LinearLayout> llDesc = new ArrayList<>();
    private MagicIndicator mIndicator;
    /**
     * Nationality flag; made visible only once data arrives.
     */
    private ImageView tvCountryLogo;

    /**
     * Matched by index with mPageDataList; a tapped title's index selects from both, so they must
     * stay the same size and order.
     */
    private List<SupportFragment> mFragmentList = new ArrayList<>();
    /**
     * Only tabs of type native_schedule or h5 end up here.
     */
    private List<PlayerItem.TabsBean.ListBean> mPageDataList = new ArrayList<>();
    /**
     * Overwritten in initData by the intent's playerId extra before any request is made.
     */
    String playerId = "50004829";

    /**
     * Null until the first successful response; the callback checks it so that the page is built
     * only once.
     */
    private PlayerItem mPlayerItem;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_data_player;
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
        StatusBarUtil.setFullScreenAndStatueBar(this, 0);
        tvClubImg = findViewById(R.id.tvClubImg);
        tvClubName = findViewById(R.id.tvClubName);
        tvClubDescName = findViewById(R.id.tvClubDescName);
        tvDesc = findViewById(R.id.tvDesc);
        llDescL = findViewById(R.id.llDescL);
        llDescM = findViewById(R.id.llDescM);
        llDescR = findViewById(R.id.llDescR);
        tvCountryLogo = findViewById(R.id.tvCountryLogo);
        llDesc.add(llDescL);
        llDesc.add(llDescM);
        llDesc.add(llDescR);

        mIndicator = findViewById(R.id.mIndicator);
    }

    @Override
    protected void initData() {
        // Without the extra this is null, and the URL then holds the text null in place of an id.
        playerId = getIntent().getStringExtra("playerId");
        String app_api_url = "https://api.dongqiudi.com/data/v1/sample/person/"+playerId+"?version=207";
        Map<String, String> params = new HashMap<>();
        // The full request address goes in as the getUrl parameter of a Net.DATA_INFO request; the
        // answer comes back through the SimpleCallback.
        params.put("getUrl", app_api_url);
        Net.defRequire(mContext, Net.DATA_INFO, params, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                // Only an OK result with no player stored yet is parsed, so a repeat callback
                // cannot add tabs and fragments a second time.
                if (result.getCode() == Net.OK && mPlayerItem == null) {
                    mPlayerItem = JSON.parseObject(result.getData(), PlayerItem.class);
                    initViewData();
                }
            }
        });
    }

    /**
     * Fills the header, the three rows and the tabs from mPlayerItem; must only be called after
     * mPlayerItem is set.
     */
    private void initViewData() {
        ImageHelper.displayImg(mContext, mPlayerItem.getPerson_logo(), tvClubImg);
        tvClubName.setText(mPlayerItem.getPerson_name());
        tvClubDescName.setText(mPlayerItem.getPerson_en_name());
        // Joins the stats into one line; with height 180, weight 75 and nationality X it reads
        // 身高180cm/体重75kg/X.
        String desc = "身高"+mPlayerItem.getHeight()+"cm/体重"+mPlayerItem.getWeight()+"kg/"+mPlayerItem.getNationality();
        tvDesc.setText(desc);
        // The flag view is turned on here, so it only appears once a player has loaded.
        tvCountryLogo.setVisibility(View.VISIBLE);
        ImageHelper.displayImg(mContext, mPlayerItem.getNationality_logo(), tvCountryLogo);

        // Three fixed rows; the i < llDesc.size() check only guards against a list shorter than
        // three.
        for (int i=0; i<3; i++) {
            if (i < llDesc.size()) {
                TextView tvKey = llDesc.get(i).findViewById(R.id.tvKey);
                // Player rows show values only, so each key label is removed from the layout.
                tvKey.setVisibility(View.GONE);
                TextView tvValue = llDesc.get(i).findViewById(R.id.tvValue);
                if (i==0) {
                    // Row 0 shows the age, row 1 team name and shirt number followed by 号, and row
                    // 2 role and preferred foot, each pair joined by a slash.
                    tvValue.setText(mPlayerItem.getAge());
                } else if (i==1){
                    // Example: team T with shirt number 10 gives T/10号.
                    tvValue.setText(mPlayerItem.getTeam_info().getTeam_name()+"/"+mPlayerItem.getTeam_info().getShirtnumber()+"号");
                }else {
                    tvValue.setText(mPlayerItem.getTeam_info().getRole()+"/"+mPlayerItem.getFoot());
                }
            }
        }
        // Tabs of type native_group are skipped and get no title or fragment; any other type is
        // also skipped.
        for (PlayerItem.TabsBean.ListBean item: mPlayerItem.getTabs().getList()) {
            if ("native_group".equals(item.getType())) {
                // 群信息
            } else if ("native_schedule".equals(item.getType())) {
                // H5
                mPageDataList.add(item);
            } else if ("h5".equals(item.getType())) {
                // H5
                mPageDataList.add(item);
            }
        }
        // The tab strip and the fragments are both built from the finished mPageDataList, so they
        // must come after the loop.
        initIndicator();
        initViewPager();
    }
    /**
     * Index of the visible fragment; 0 on open, so the first kept tab is shown first.
     */
    private int preIndex = 0;
    private void initViewPager() {

        // Creates one DqdWebFragment per kept tab, in list order, keeping the index match with
        // mPageDataList. Each gets the tab URL with isNestScrolled true and useIndicator false.
        for (int i=0;i<mPageDataList.size();i++) {
            PlayerItem.TabsBean.ListBean item = mPageDataList.get(i);
            if ("native_schedule".equals(item.getType())) {
                //赛程
                SupportFragment dqdFragment = new DqdWebFragment();
                Bundle bd = new Bundle();
                bd.putString("url", item.getUrl());
                bd.putBoolean("isNestScrolled", true);
                bd.putBoolean("useIndicator", false);
                dqdFragment.setArguments(bd);
                mFragmentList.add(dqdFragment);
            } else if ("h5".equals(item.getType())) {
                // H5
                SupportFragment dqdFragment = new DqdWebFragment();
                Bundle bd = new Bundle();
                bd.putString("url", item.getUrl());
                bd.putBoolean("isNestScrolled", true);
                bd.putBoolean("useIndicator", false);
                dqdFragment.setArguments(bd);
                mFragmentList.add(dqdFragment);
            }
        }

        // Copies the list into an array of the same length, as loadMultipleRootFragment needs.
        SupportFragment[] fragmentArray = mFragmentList.toArray(new SupportFragment[mFragmentList.size()]);
        // Adds every fragment to mFrameLayout in one call and shows the one at preIndex.
        loadMultipleRootFragment(R.id.mFrameLayout, preIndex, fragmentArray);
    }


    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // The selected title scrolls to 65% of the navigator's width.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is the number of kept tabs, so each title has a fragment at the same
                // index.
                if (mPageDataList==null) return 0;
                return mPageDataList == null ? 0 : mPageDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView mPagerTitleView = new CommonPagerTitleView(context);
                View view = LayoutInflater.from(context).inflate(R.layout.item_video_nav, null);
                TextView tvNavTitle = view.findViewById(R.id.tvNavTitle);
                // The title text is read from the same position the click handler uses for
                // mFragmentList.
                tvNavTitle.setText(mPageDataList.get(index).getTitle());
                mPagerTitleView.setContentView(view);
                mPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selected title in the main white; the deselected one in grey #8B8B8B.
                        tvNavTitle.setTextColor(ColorUtils.getColor(R.color.mainWhite));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvNavTitle.setTextColor(Color.parseColor("#8B8B8B"));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                mPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the current title returns at once, so the same fragment is
                        // never passed as both the one to show and the one to hide.
                        if (index == preIndex) return;
                        // With no ViewPager attached, the indicator is told the new page and a
                        // zero-offset scroll so that the line jumps under the tapped title.
                        mIndicator.onPageSelected(index);
                        mIndicator.onPageScrolled(index, 0, 0);
                        // Shows the tapped fragment and hides the previous one, then records the
                        // new index. Example: with preIndex 2, a tap on 0 shows fragment 0, hides
                        // fragment 2, and sets preIndex to 0.
                        showHideFragment(mFragmentList.get(index), mFragmentList.get(preIndex));
                        preIndex = index;
                    }
                });
                return mPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A fixed 32dp line, 3dp high, with 3dp rounded corners, drawn in the main white.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 32));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // Different interpolators for the two ends make the line stretch and then contract
                // as it travels between titles.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ColorUtils.getColor(R.color.mainWhite));
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
    }

}
