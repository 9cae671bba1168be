/*
 * Shows the detail screen for one match. It reads a match id from the launching intent and fetches
 * the match from /match/showinfo. It then fills a collapsing header with the teams and either the
 * kickoff time or the score, and builds one web fragment per non-app tab, switched by a
 * MagicIndicator strip rather than a ViewPager. After login, a play button opens either a native
 * video player for rtmp/rtsp streams or a web fragment laid over the page; both keep the app bar
 * pinned open until the top back button closes them. The top-right bell sets a server-side
 * reminder through /match/opentip, and a login broadcast reloads its state from /match/gettip.
 * mMatchDetail is the shared state: it is null until the first fetch succeeds, and the click paths
 * that read it check for null first.
 */
package com.melroto.tikball.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melroto.tikball.R;
import com.melroto.tikball.adapter.MatchSourceAdapter;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.bean.MatchDetailItem;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.fragment.DqdWebFragment;
import com.melroto.tikball.helper.BroadcastHelper;
import com.melroto.tikball.helper.DialogHelper;
import com.melroto.tikball.helper.ImageHelper;
import com.melroto.tikball.helper.ToastHelper;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;
import com.melroto.tikball.utils.StatusBarUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import custom.other.AppBarStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MatchDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the fragments in the same order as mTabsBeanList, so a position in the indicator strip
     * is also a position in this list.
     */
    private List<SupportFragment> mFragmentList=new ArrayList<>();
    /**
     * Contains only the tabs that got a fragment, because tabs of type "app" are skipped; its
     * positions are not the server's tab positions.
     */
    private List<MatchDetailItem.TabsBean> mTabsBeanList=new ArrayList<>();
    private boolean isSetTitle=false;
    /**
     * Holds "A VS B" once loaded; the offset listener puts it back on the toolbar when the header
     * is more than half collapsed.
     */
    private String titleStr="";
    private int matchId=0;
    private int matchStatus=0;
    private Integer lea_id;
    /**
     * True when the intent's "status" extra is 0 or missing, and it alone decides whether the bell
     * is shown.
     */
    private boolean isNoticeOpen=false;
    private boolean isInitLocal;

    @Override
    protected void initView() {
        mIndicator=findViewById(R.id.mIndicator);
        ctlContent=findViewById(R.id.ctlContent);
        toolbar=findViewById(R.id.paddingToStatus);
        ablContent=findViewById(R.id.ablContent);
        ctlContent.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        ctlContent.setExpandedTitleColor(getResources().getColor(R.color.tranColor));
        // Fades the collapsed toolbar title in over the second half of the scroll range. Example:
        // range 400 gives half 200, so offset 100 clears the title at alpha 0, and offset 300
        // gives (300-200)/200 = 0.5 alpha. An offset exactly at the half matches neither branch
        // and leaves the title as it was.
        ablContent.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                // verticalOffset is zero or negative while the bar collapses, so its absolute
                // value is the distance scrolled.
                int offset=Math.abs(verticalOffset);
                if(offset<appBarLayout.getTotalScrollRange()/2){
                    setTitleText("");
                    getTitleView().setAlpha(0);
                }else if(offset>appBarLayout.getTotalScrollRange()/2){
                    // Both halves use integer division, so an odd range such as 401 is treated as
                    // 200 on each side.
                    float percent=(offset-appBarLayout.getTotalScrollRange()/2)*1.0f/(appBarLayout.getTotalScrollRange()/2);
                    setTitleText(titleStr);
                    getTitleView().setAlpha(percent);
                }
            }
        });
        ivTeamALogo=findViewById(R.id.ivTeamALogo);
        ivTeamBLogo=findViewById(R.id.ivTeamBLogo);
        tvTeamAName=findViewById(R.id.tvTeamAName);
        tvTeamBName=findViewById(R.id.tvTeamBName);
        tvTeamADesc=findViewById(R.id.tvTeamADesc);
        tvTeamBDesc=findViewById(R.id.tvTeamBDesc);
        tvMatchDesc=findViewById(R.id.tvMatchDesc);
        tvMatchDate=findViewById(R.id.tvMatchDate);
        ivPlayStatus=findViewById(R.id.ivPlayStatus);
        tvPlayStr=findViewById(R.id.tvPlayStr);
        llBtnPlay=findViewById(R.id.llBtnPlay);
        rlWebView=findViewById(R.id.rlWebView);
        rlJzVideo=findViewById(R.id.rlJzVideo);
        jzVideo=findViewById(R.id.jzVideo);
        llBtnPlay.setOnClickListener(this);
        tvTeamADesc.setOnClickListener(this);
        tvTeamBDesc.setOnClickListener(this);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, jzVideo);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        // The receiver stays registered under "loginStatue" until onDestroy unregisters it, so it
        // must not be registered a second time while the activity lives.
        BroadcastHelper.register(mContext, "loginStatue", mReceiver);
    }

    /**
     * Returns the position of a tab key in the server's full tab list, not in the filtered
     * mTabsBeanList. It returns -1 when the key is absent or the match has not loaded yet.
     */
    private int getIndexByTab(String tabStr){
        if(mMatchDetail!=null){
            for (int i = 0; i < mMatchDetail.getTabs().size(); i++) {
                if(tabStr.equals(mMatchDetail.getTabs().get(i).getTab())){
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void initData() {
        StatusBarUtil.setFullScreenAndStatueBar(this, 0);
        // A missing "id" extra becomes 0, and that 0 is still sent to the server as the match id.
        matchId=getIntent().getIntExtra("id",0);
        isNoticeOpen=getIntent().getIntExtra("status",0)==0;
        initNetData();
    }

    /**
     * Runs after a login-status broadcast. It refreshes the bell only when a user is now present,
     * because getMatchTipStatus reads the user's token without checking for null.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(UserHelper.getUser()!=null){
                getMatchTipStatus();
            }
        }
    };
    /**
     * The token is added only for a signed-in user, so anonymous requests carry just the id. A
     * non-OK result is ignored, which leaves the header empty and no tabs built.
     */
    private void initNetData(){
        Map<String,String> maps=new HashMap<>();
        maps.put("id",""+matchId);
        if(UserHelper.getUser()!=null){
            maps.put("token",UserHelper.getUser().getToken());
        }
        Net.defRequire(mContext, "/match/showinfo", maps, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                if(result.getCode()==Net.OK){
                    LogUtils.dTag("_TAG_MATCH_",result.getData());
                    // Everything else in the screen (header, play button, tabs) is built from this
                    // parsed object inside initContent.
                    mMatchDetail= JSON.parseObject(result.getData(), MatchDetailItem.class);
                    initContent();
                }
            }
        });
    }

    private LinearLayout llBtnPlay;
    private CollapsingToolbarLayout ctlContent;
    private AppBarLayout ablContent;
    private Toolbar toolbar;
    private StandardGSYVideoPlayer jzVideo;
    private ImageView ivTeamALogo;
    private ImageView ivTeamBLogo;
    private TextView tvTeamAName;
    private TextView tvTeamBName;
    private TextView tvTeamADesc;
    private TextView tvTeamBDesc;
    private TextView tvMatchDesc;
    private TextView tvMatchDate;
    private ImageView ivPlayStatus;
    private TextView tvPlayStr;
    private MatchDetailItem mMatchDetail;
    private MagicIndicator mIndicator;
    private RelativeLayout rlJzVideo;
    private RelativeLayout rlWebView;
    private ImageView topRightImg;

    /**
     * The status-bar padding on rlWebView accumulates if applied twice, so this flag limits it to
     * the first overlay.
     */
    private boolean isFirstTransform=true;
    /**
     * Shows a web page in an overlay container above the tabs. A new DqdWebFragment is created and
     * added to container id on each call, and mWebFragment points at the newest one. A terminal of
     * "pc" adds the "ua" flag to the fragment's arguments.
     */
    private void transformFragment(String url,int id,String terminal){
        rlWebView.setVisibility(View.VISIBLE);
        if(isFirstTransform) {
            int withExtraPadding = rlWebView.getPaddingTop() + BarUtils.getStatusBarHeight();
            rlWebView.setPadding(rlWebView.getPaddingLeft(), withExtraPadding, rlWebView.getPaddingRight(), rlWebView.getPaddingBottom());
            isFirstTransform=false;
        }
        mWebFragment=new DqdWebFragment();
        Bundle mBundle=new Bundle();
        mBundle.putString("url",url);
        if("pc".equals(terminal)) {
            mBundle.putBoolean("ua", true);
        }
        mWebFragment.setArguments(mBundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(id, mWebFragment);
        ft.commit();
        // Pinning the app bar and expanding it keeps the overlay in view instead of letting the
        // header scroll away under it.
        banAppBarScroll(false);
        ablContent.setExpanded(true,true);
    }

    private DqdWebFragment mWebFragment;
    OrientationUtils orientationUtils;

    private int preIndex=0;
    /**
     * Builds one DqdWebFragment per tab whose type is not "app" and loads them all into
     * mFrameLayout at once. preIndex becomes the filtered position of the server's chosen tab.
     * Example: tabs [app, news, chat] with index 2 give news at 0 and chat at 1, so preIndex is 1.
     * If the chosen tab is an "app" tab, preIndex stays 0.
     */
    private void initViewPager(){
        if(mMatchDetail.getTabs()==null) return;
        for (int i = 0; i < mMatchDetail.getTabs().size(); i++) {
            if(!"app".equals(mMatchDetail.getTabs().get(i).getType())){
                Bundle mBundle = new Bundle();
                // "index" carries the position in the server's full tab list, which can differ
                // from the fragment's position in mFragmentList.
                mBundle.putInt("index", i);
                mTabsBeanList.add(mMatchDetail.getTabs().get(i));
                if(i==mMatchDetail.getIndex()){
                    preIndex=mTabsBeanList.size()-1;
                }
                SupportFragment sf = new DqdWebFragment();
                String url=mMatchDetail.getTabs().get(i).getUrl();
                url.startsWith("https");
                mBundle.putString("url", url);
                mBundle.putBoolean("useIndicator",false);
                mBundle.putBoolean("isNestScrolled",true);
                // The chat tab also receives a JSON "args" string with token, memid and matchid.
                // When no user is signed in, token and memid are sent as empty strings rather than
                // omitted.
                if("chat".equals(mMatchDetail.getTabs().get(i).getTab())){
                    Map<String,String> paramMap=new HashMap<>();
                    User u=UserHelper.getUser();
                    if(u!=null) {
                        paramMap.put("token",u.getToken());
                        paramMap.put("memid", "" + u.getId());
                    }else{
                        paramMap.put("token","");
                        paramMap.put("memid","");
                    }
                    paramMap.put("matchid",""+matchId);
                    mBundle.putString("args", JSON.toJSONString(paramMap));
                    mBundle.putBoolean("isChat",true);
                }
                sf.setArguments(mBundle);
                mFragmentList.add(sf);
            }
        }
        SupportFragment[] ary = mFragmentList.toArray(new SupportFragment[mFragmentList.size()]);
        if(preIndex<0 && preIndex>=mFragmentList.size()){
            preIndex=0;
        }
        // The fragment at preIndex is shown and the others are loaded hidden; the indicator later
        // switches between them with showHideFragment.
        loadMultipleRootFragment(R.id.mFrameLayout,preIndex,ary);
    }

    public void setCurrentPage(int index){

    }

    /**
     * With no ViewPager, the navigator is driven by hand. Taps call onPageSelected and
     * onPageScrolled directly, and the fragments are swapped to match.
     */
    private void initIndicator(){
        if(mTabsBeanList.size()==0) return;
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabsBeanList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

                View navView = LayoutInflater.from(context).inflate(R.layout.item_video_nav, null);
                TextView tvNavTitle = navView.findViewById(R.id.tvNavTitle);
                // Titles come from mTabsBeanList, so tap position index matches the fragment at
                // the same position in mFragmentList.
                tvNavTitle.setText(mTabsBeanList.get(index).getTitle());
                commonPagerTitleView.setContentView(navView);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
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
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab already shown does nothing, which avoids showing and
                        // hiding the same fragment.
                        if(index==preIndex){
                            return;
                        }
                        mIndicator.onPageSelected(index);
                        mIndicator.onPageScrolled(index, 0, 0);
                        LogUtils.dTag("MagicIndicator","onClick",index);
                        // Shows the tapped fragment and hides the previous one; preIndex must be
                        // updated afterwards so the next tap hides the correct one.
                        showHideFragment(mFragmentList.get(index),mFragmentList.get(preIndex));
                        preIndex=index;
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY gives a fixed 32dp line under each title instead of one sized to
                // the title, 3dp tall with 3dp rounded corners.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                float navLineWidth=32;
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, navLineWidth));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ColorUtils.getColor(R.color.mainWhite));
                return indicator;
            }
        });

        mIndicator.setNavigator(commonNavigator);
        // Starts the strip on preIndex so it matches the fragment that loadMultipleRootFragment
        // already shows.
        mIndicator.onPageSelected(preIndex);
        mIndicator.onPageScrolled(preIndex, 0, 0);

    }

    private void initContent(){
        setTitleText(titleStr=(mMatchDetail.getTeam_A_name()+" VS "+mMatchDetail.getTeam_B_name()));
        ImageHelper.displayImg(mContext,mMatchDetail.getTeam_A_logo(),ivTeamALogo);
        ImageHelper.displayImg(mContext,mMatchDetail.getTeam_B_logo(),ivTeamBLogo);
        tvTeamAName.setText(mMatchDetail.getTeam_A_name());
        tvTeamBName.setText(mMatchDetail.getTeam_B_name());
        // A team with no rank text shows the league name in its description slot instead.
        String aDesc=TextUtils.isEmpty(mMatchDetail.getTeam_A_rank())?mMatchDetail.getLeague():mMatchDetail.getTeam_A_rank();
        String bDesc=TextUtils.isEmpty(mMatchDetail.getTeam_B_rank())?mMatchDetail.getLeague():mMatchDetail.getTeam_B_rank();
        tvTeamADesc.setText(aDesc);
        tvTeamBDesc.setText(bDesc);
        tvMatchDesc.setText(mMatchDetail.getLeague()+" "+mMatchDetail.getRound());
        tvMatchDate.setText(mMatchDetail.getDate_utc()+" "+mMatchDetail.getTime_utc());
        // Status 0 keeps the kickoff date and time, and statuses 1 and 2 show the score as "A  -
        // B". Any other value keeps the date and time set just above.
        switch (mMatchDetail.getStatus()){
            case 0:
                tvMatchDate.setText(mMatchDetail.getDate_utc()+" "+mMatchDetail.getTime_utc());
                break;
            case 1:
                tvMatchDate.setText(mMatchDetail.getFs_A()+"  -  "+mMatchDetail.getFs_B());
                break;
            case 2:
                tvMatchDate.setText(mMatchDetail.getFs_A()+"  -  "+mMatchDetail.getFs_B());
                break;
        }
        // The play button is hidden when there is neither a highlight URL nor any live stream.
        // Otherwise, a status below 2 labels it as live, status 2 with a highlight URL labels it
        // as highlights, and every other case hides it again.
        if(TextUtils.isEmpty(mMatchDetail.getJijinvideourl()) &&
                (mMatchDetail.getLiving()==null || mMatchDetail.getLiving().size()==0) ){
            llBtnPlay.setVisibility(View.GONE);
        }else{
            llBtnPlay.setVisibility(View.VISIBLE);
            if(mMatchDetail.getStatus()<2){
                //未结束
                ivPlayStatus.setImageResource(R.drawable.icon_sanjiao);
                tvPlayStr.setText("观看直播");
            }else if(mMatchDetail.getStatus()==2 && !TextUtils.isEmpty(mMatchDetail.getJijinvideourl())){
                //已结束
                ivPlayStatus.setImageResource(R.drawable.icon_jijin);
                tvPlayStr.setText("比赛集锦");
            }else {
                llBtnPlay.setVisibility(View.GONE);
            }
        }
        // A tip of 1 from the server marks the bell as already set. getMatchTipStatus can later
        // change this after a login.
        if(mMatchDetail.getTip()==1){
            topRightImg.setSelected(true);
        }
        // The reminder bell belongs on a match that has not started.
        topRightImg.setVisibility(isNoticeOpen?View.VISIBLE:View.GONE);
        // initViewPager must run before initIndicator, because the indicator reads mTabsBeanList
        // and preIndex, which are filled by initViewPager.
        initViewPager();
        initIndicator();
    }

    /**
     * The top back button closes overlays one layer at a time. It first releases and hides the
     * video player, then removes the web overlay, and only finishes the activity when neither is
     * visible. Each path that closes an overlay turns app bar scrolling back on.
     */
    protected View.OnClickListener setOnTopBackClickListener() {
        return new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(rlJzVideo.getVisibility()==View.VISIBLE){
                    jzVideo.release();
                    orientationUtils.setEnable(false);
                    rlJzVideo.setVisibility(View.GONE);
                    banAppBarScroll(true);
                }else if(rlWebView.getVisibility()==View.VISIBLE){
                    rlWebView.setVisibility(View.GONE);
                    banAppBarScroll(true);
                    // The transaction is committed even when mWebFragment is null, in which case
                    // it removes nothing.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if(mWebFragment!=null){
                        ft.remove(mWebFragment);
                    }
                    ft.commit();
                } else{
                    finish();
                }
            }
        };
    }

    @Override
    protected int setTitleTextId() {
        // The title text is set at run time through setTitleText in initContent and the offset
        // listener.
        return 0;
    }

    @Override
    protected boolean setGoBackEnable() {
        return true;
    }

    @Override
    protected View.OnClickListener setOnRightImageClickListener(ImageView imageView){
        // initContent and getMatchTipStatus read topRightImg without a null check, so this view
        // must be captured here before either network response arrives. The bell starts hidden
        // until initContent decides whether to show it.
        topRightImg=imageView;
        topRightImg.setVisibility(View.GONE);
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mMatchDetail==null) return;
                long now=System.currentTimeMillis();
                //开赛前10分钟内不再处理提醒设置
                if(now/1000>mMatchDetail.getPlaytime()-600){
                    return;
                }
                UserHelper.needLogin(mContext, new UserHelper.LoginCallback() {
                    @Override
                    public void onBack(User user, boolean isChangeStatue) {
                        // No user, or a login that has only just completed, leaves the bell unchanged.
                        if(user==null || isChangeStatue) return;
                        // The bell's state is flipped before the request is sent. setNetTip then
                        // reports the server's message but does not change the bell back.
                        if(view.isSelected()){
                            view.setSelected(false);
                            setNetTip(false);
                        }else{
                            view.setSelected(true);
                            setNetTip(true);
                        }
                    }
                });
            }
        };
    }

    /**
     * 设置服务器赛程提醒
     */
    private void setNetTip(boolean isSet){

        // Without a signed-in user no request is made. The toast shows the server's message
        // whatever the result code.
        User user=UserHelper.getUser();
        if(user==null) return;
        Map<String,String> maps=new HashMap<>();
        maps.put("token",user.getToken());
        maps.put("match_id",""+matchId);
        // The server receives "1" to set the reminder and "0" to clear it.
        maps.put("tip",isSet?"1":"0");
        Net.defRequire(mContext, "/match/opentip", maps, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                ToastHelper.showMsg(mContext,result.getMsg());
            }
        });
    }
    /**
     * The caller must make sure a user is present, because the token is read straight from
     * UserHelper.getUser().
     */
    private void getMatchTipStatus(){
        User user=UserHelper.getUser();
        Map<String,String> maps=new HashMap<>();
        maps.put("token",user.getToken());
        maps.put("match_id",""+matchId);
        Net.defRequire(mContext, "/match/gettip", maps, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                if(result.getCode()==Net.OK){
                    JSONObject tipObj=JSON.parseObject(result.getData());
                    if(tipObj==null)
                        return;
                    if(tipObj.containsKey("tip")){
                        // A missing or empty "tip" leaves the bell as it is. A tip of 1 selects
                        // it, and any other integer deselects it.
                        if(!TextUtils.isEmpty(tipObj.getString("tip"))){
                            if(tipObj.getInteger("tip")==1){
                                topRightImg.setSelected(true);
                            }else{
                                topRightImg.setSelected(false);
                            }
                        }
                    }
                }
            }
        });
    }

    private Dialog playDialog;
    private MatchSourceAdapter mMatchSourceAdapter;
    /**
     * Chooses between showing a stream inside this page (true) and opening it in a separate
     * DefWebActivity (false).
     */
    private boolean topWebView=true;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvTeamADesc:
                // A competition id of 0 means the team has no data-centre page, so the tap does
                // nothing. Any other id is passed as the competition_id query on the data-centre
                // link.
                if(mMatchDetail!=null && mMatchDetail.getTeam_A_competition_id()!=0){
                    Intent intent=new Intent(mContext, DefWebActivity.class);
                    intent.putExtra("showTitle",true);
                    intent.putExtra("url", Config.getStaticFullLink(Config.DATA_CENTER) +"?competition_id="+mMatchDetail.getTeam_A_competition_id());
                    startActivity(intent);
                }
                break;
            case R.id.tvTeamBDesc:
                if(mMatchDetail!=null && mMatchDetail.getTeam_B_competition_id()!=0){
                    Intent intent=new Intent(mContext, DefWebActivity.class);
                    intent.putExtra("showTitle",true);
                    intent.putExtra("url", Config.getStaticFullLink(Config.DATA_CENTER) +"?competition_id="+mMatchDetail.getTeam_B_competition_id());
                    startActivity(intent);
                }
                break;
            case R.id.llBtnPlay:
                // Playback needs a signed-in user. clickPlayBtn runs only when the login callback
                // returns one.
                UserHelper.needLogin(mContext, new UserHelper.LoginCallback() {
                    @Override
                    public void onBack(User user, boolean isChangeStatue) {
                        if(user!=null)
                            clickPlayBtn();
                    }
                });
                break;
            // The dialog's close view uses this activity as its click listener, which clickPlayBtn
            // sets when it first builds the dialog.
            case R.id.tvDialogClose:
                playDialog.dismiss();
                break;

        }
    }

    /**
     * enable=true restores scroll plus exit-until-collapsed, and false clears all flags so the
     * header no longer scrolls. The changed params only take effect once they are set back on the
     * child view.
     */
    private void banAppBarScroll(boolean enable){
        View mAppBarChildAt = ablContent.getChildAt(0);
        AppBarLayout.LayoutParams mAppBarParams = (AppBarLayout.LayoutParams) mAppBarChildAt.getLayoutParams();
        if(enable) {
            mAppBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);//设置可滑动状态
            mAppBarChildAt.setLayoutParams(mAppBarParams);
        }else{
            mAppBarParams.setScrollFlags(0);//设置不可滑动状态
            mAppBarChildAt.setLayoutParams(mAppBarParams);
        }
    }

    /**
     * Plays an rtmp/rtsp URL in the embedded player. The first call pads the player below the
     * status bar, hides the player's own title, back and start controls, and turns on touch
     * gestures; later calls skip this because isInitLocal stays true.
     */
    private void playLocal(String uri, String title){
        if(!isInitLocal){
            jzVideo.measure(0,0);
            int withExtraPadding = jzVideo.getPaddingTop() + BarUtils.getStatusBarHeight();
            jzVideo.setPadding(jzVideo.getPaddingLeft(), withExtraPadding, jzVideo.getPaddingRight(), jzVideo.getPaddingBottom());
            isInitLocal=true;
            jzVideo.getTitleTextView().setVisibility(View.GONE);
            jzVideo.getBackButton().setVisibility(View.GONE);
            jzVideo.getStartButton().setVisibility(View.GONE);
            jzVideo.setIsTouchWiget(true);
        }
        banAppBarScroll(false);
        ablContent.setExpanded(true,true);
        // setUp is called with caching on, then playback starts before the container is made
        // visible.
        jzVideo.setUp(uri , true, title);
        jzVideo.startPlayLogic();
        rlJzVideo.setVisibility(View.VISIBLE);
    }

    /**
     * A highlight URL takes precedence over live streams. rtmp/rtsp URLs go to the native player
     * and other URLs to the web overlay, or to DefWebActivity when topWebView is false. Only the
     * highlight path turns on auto-rotation here.
     */
    private void clickPlayBtn(){
        if(mMatchDetail==null) return;
        if(!TextUtils.isEmpty(mMatchDetail.getJijinvideourl())){
            if(topWebView) {
                if (mMatchDetail.getJijinvideourl().startsWith("rtmp") || mMatchDetail.getJijinvideourl().startsWith("rtsp")) {
                    orientationUtils.setEnable(true);
                    playLocal(mMatchDetail.getJijinvideourl(), "");
                } else {
                    transformFragment(mMatchDetail.getJijinvideourl(),R.id.flWebView,"");
                }
            }else{
                Intent intent=new Intent(mContext,DefWebActivity.class);
                intent.putExtra("url",mMatchDetail.getJijinvideourl());
                startActivity(intent);
            }
        }else if(mMatchDetail.getLiving()!=null && mMatchDetail.getLiving().size()>0) {
            if(mMatchDetail.getLiving().size()>0){
                //弹出选择直播流窗口
                if(playDialog==null){
                    playDialog = DialogHelper.bottomInDialog(mContext, R.layout.dialog_match_play);
                    playDialog.findViewById(R.id.tvDialogClose).setOnClickListener(this);
                    RecyclerView rvDialogContent=playDialog.findViewById(R.id.rvDialogContent);
                    rvDialogContent.setLayoutManager(new LinearLayoutManager(mContext));
                    mMatchSourceAdapter = new MatchSourceAdapter(mMatchDetail.getLiving());
                    mMatchSourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The tapped position indexes straight into mMatchDetail.getLiving(),
                            // which is the same list the adapter was built from.
                            MatchDetailItem.LivingBean livingBean=mMatchDetail.getLiving().get(position);
                            if(playDialog!=null){
                                playDialog.dismiss();
                            }
                            if(topWebView) {
                                // A live URL starting with rtmp or rtsp goes to the native player.
                                // Any other URL opens as a web page, keeping the stream's terminal
                                // so that "pc" streams get the "ua" flag.
                                if (livingBean.getUrl().startsWith("rtmp") || livingBean.getUrl().startsWith("rtsp")) {
                                    playLocal(livingBean.getUrl(), "");
                                } else {
                                    transformFragment(livingBean.getUrl(), R.id.flWebView, livingBean.getTerminal());
                                }
                            }else{
                                Intent intent=new Intent(mContext,DefWebActivity.class);
                                intent.putExtra("url",livingBean.getUrl());
                                if("pc".equals(livingBean.getTerminal())) {
                                    intent.putExtra("ua", true);
                                }
                                startActivity(intent);
                            }
                        }
                    });
                    rvDialogContent.setAdapter(mMatchSourceAdapter);
                }
                playDialog.show();
            }else{
                MatchDetailItem.LivingBean living=mMatchDetail.getLiving().get(0);
                if(topWebView) {
                    transformFragment(living.getUrl(), R.id.flWebView, living.getTerminal());
                }else{
                    Intent intent=new Intent(mContext,DefWebActivity.class);
                    intent.putExtra("url",living.getUrl());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (jzVideo!=null) {
            //先返回正常状态
            if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                jzVideo.getFullscreenButton().performClick();
                return;
            }
            //释放所有
            jzVideo.release();
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onPause() {
        // The embedded player is paused and resumed with the activity so playback stops while the
        // screen is in the background.
        super.onPause();
        if(jzVideo!=null)
            jzVideo.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(jzVideo!=null)
            jzVideo.onVideoResume();
    }

    @Override
    protected int setRightImageSrc() {
        // The bell uses a selector drawable, so its look follows the selected state set by the tip
        // logic.
        return R.drawable.icon_bell_selector;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the login receiver registered in initView, then releases the player and the
        // rotation listener.
        BroadcastHelper.unregister(mContext, mReceiver);
        super.onDestroy();
        jzVideo.release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_match_detail_new;
    }

}
