/*
 * Shows the logged-in user's followed matches for one league id as a paged list with sticky date
 * headers, and keeps the scores on screen current. getContentList loads pages from
 * /scorematch/showFollow into mMatchBeanList; it clears the list on page 1 and appends on later
 * pages. Swipe refresh, load-more and the login and collect broadcasts all drive it through mPage.
 * While this tab is selected, Handler message 1 polls /scorematch/refresh for the visible rows
 * every 30 seconds; scrolling, pause, tab change and destroy cancel it. Message 3 scrolls once to
 * the first status-2 match after the first load, and the collect control posts to /match/addFollow
 * and broadcasts the result.
 */
package com.melroto.tikball.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melroto.tikball.R;
import com.melroto.tikball.activity.MatchDetailActivity;
import com.melroto.tikball.adapter.MatchBifenCollectAdapter;
import com.melroto.tikball.base.BaseFragment;
import com.melroto.tikball.bean.MatchBfItem;
import com.melroto.tikball.bean.MatchBfSetting;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.config.Common;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.BroadcastHelper;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import custom.other.ScrollQuickLinearLayoutManager;
import custom.recyclerview.MyLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛程比分 collect
 */
public class MatchBfCollectFragment extends BaseFragment implements View.OnClickListener {


    public static final int TIME_150_MIN = 9000;
    /**
     * First page number. Setting mPage back to this makes the next successful load replace the
     * list instead of appending to it.
     */
    private static final int PAGE_START = 1;

    //listener========================================================================================
    /**
     * listener中是联赛id
     */
    private int lea_id;

    /**
     * This fragment's position among its sibling tabs, read from the arguments. It is compared
     * with currentPagePos to decide whether polling may run.
     */
    private int index;

    private SwipeRefreshLayout swipeLayout;

    private RecyclerView rvContent;

    private ImageView ivGoTop;

    private RelativeLayout cbListBtn;

    private LinearLayoutManager mLayoutManager;

    private StickyRecyclerHeadersDecoration decoration;

    //data========================================================================================
    private MatchBifenCollectAdapter mArticleAdapter;

    /**
     * The list handed to the adapter. Every change made to it in this class is followed by a
     * notify call on mArticleAdapter.
     */
    private List<MatchBfItem> mMatchBeanList = new ArrayList<>();

    private int mPage = PAGE_START;

    /**
     * Not read anywhere in the shown code.
     */
    private boolean isListInit = true;

    /**
     * Per-item display flag that updateDatas copies into each loaded match. The list-mode
     * broadcast replaces it, and initData reads it from "SP_MATCH_TYPE".
     */
    private boolean isMatchList;

    /**
     * Display settings parsed from shared preferences. Its isLspm value is passed to the adapter
     * at construction and again on every resume.
     */
    private MatchBfSetting mMatchBfSetting;

    //receiver======================================================================================================
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list-mode change reads "status" from the "ARGS" bundle, applies it to every
            // loaded item and redraws all rows, not only the visible ones.
            if (intent.getAction() == Config.BROADCAST_CHANGE_MATCH_BF_LIST) {
                Bundle bundle = intent.getBundleExtra("ARGS");
                isMatchList = bundle.getBoolean("status");
                updateDatas(mMatchBeanList, isMatchList);
                mArticleAdapter.notifyItemRangeChanged(0, mMatchBeanList.size());
            } else if (intent.getAction() == "loginStatue" || intent.getAction() == Config.BROADCAST_MATCH_COLLECT) {
                //如果已经登录了，就自动刷新
                if (UserHelper.getUser() == null) {
                    mMatchBeanList.clear();
                    mArticleAdapter.notifyDataSetChanged();
                    swipeLayout.setVisibility(View.GONE);
                } else {
                    swipeLayout.setVisibility(View.VISIBLE);
                    mPage = PAGE_START;
                    getContentList();
                }
            }
        }
    };

    /**
     * handler===================================================================
     */
    private Handler mUpdateDataHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The next poll is scheduled before anything else, so the 30-second chain
                    // keeps going even when the layout manager is missing or no rows qualify.
                    sendRefreshHandler(true);
                    if (mLayoutManager == null) {
                        return;
                    }
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    // 可见的最后一个item位置
                    int lastPosition = mLayoutManager.findLastVisibleItemPosition();
                    // Skips the refresh when nothing is laid out or the last position lies past
                    // the data. When the last visible position equals the list size, the footer
                    // row is on screen, so the footer count is subtracted; with 20 items and one
                    // footer, 20 becomes 19.
                    if (firstVisibleItem >= 0 && lastPosition > 0 && lastPosition <= mMatchBeanList.size()) {
                        if (lastPosition == mMatchBeanList.size()) {
                            lastPosition = mMatchBeanList.size() - mArticleAdapter.getFooterLayoutCount();
                        }
                        updateCurrentScreenData(firstVisibleItem, lastPosition);
                    }
                    break;
                case 3:
                    // Message 3 is sent only once, 100 ms after the first non-empty load.
                    judgeNearByMatch();
                    break;
            }
        }
    };

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_match_child_collect;
    }

    @Override
    protected int setTitleTextId() {
        return 0;
    }

    @Override
    protected void initView() {
        swipeLayout = findViewById(R.id.swipeLayout);
        rvContent = findViewById(R.id.rvContent);
        cbListBtn = findViewById(R.id.cbListBtn);
        ivGoTop = findViewById(R.id.ivGoTop);
    }

    private boolean isFirstReq = true;// 第一次请求不进行刷新

    /**
     * data========
     */
    @Override
    protected void initData() {
        // With no "lea_id" argument the request id is -1, and with no "index" argument the tab
        // position is 0.
        lea_id = getArguments().getInt("lea_id", -1);
        index = getArguments().getInt("index", 0);

        // The settings must be loaded before initRecycler, because the adapter constructor reads
        // mMatchBfSetting.isLspm().
        getMatchSetting();

        initRecycler();

        cbListBtn.setSelected(isMatchList);
        cbListBtn.setOnClickListener(this);
        getContentList();

        BroadcastHelper.register(mContext, Config.BROADCAST_CHANGE_MATCH_BF_LIST, mReceiver);
        BroadcastHelper.register(mContext, "loginStatue", mReceiver);
        BroadcastHelper.register(mContext, Config.BROADCAST_MATCH_COLLECT, mReceiver);

        // The list-mode button is hidden right after its listener is set, and the getContentList
        // callbacks only ever hide it again.
        cbListBtn.setVisibility(View.GONE);
        // isMatchList is read from preferences only here, after the first page request has already
        // been started.
        isMatchList = SPStaticUtils.getBoolean("SP_MATCH_TYPE", false);
    }

    private void initRecycler() {
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh restarts at page 1, so the callback clears the list before
                // adding the new rows.
                mPage = PAGE_START;
                getContentList();
            }
        });
        final DefaultItemAnimator itemAnimator = (DefaultItemAnimator) rvContent.getItemAnimator();
        // Change animations are turned off so that the periodic notifyItemRangeChanged calls
        // redraw the score rows without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        mLayoutManager = new ScrollQuickLinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(mLayoutManager);
        mArticleAdapter = new MatchBifenCollectAdapter(mMatchBeanList, mContext, mMatchBfSetting.isLspm());
        mArticleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mPage is advanced before the request; the callback uses it to choose between a
                // range insert and a full reload.
                mPage++;
                getContentList();
            }
        }, rvContent);
        mArticleAdapter.setLoadMoreView(new MyLoadMoreView());
        mArticleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.rlCollect) {
                    // Collecting requires login. A null user, or a login that has only just
                    // completed, ends the action with no request.
                    UserHelper.needLogin(mContext, new UserHelper.LoginCallback() {
                        @Override
                        public void onBack(User user, boolean isChangeStatue) {
                            if (user == null || isChangeStatue) {
                                return;
                            }
                            setCollectMatch(position);
                        }
                    });
                }
            }
        });
        mArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position is used directly as the index into mMatchBeanList.
                MatchBfItem matchInfo = mMatchBeanList.get(position);
                startArticleDetail(matchInfo);
            }
        });
        // judgeNearByMatch reuses this decoration to measure the sticky header above a given row.
        decoration = new StickyRecyclerHeadersDecoration(mArticleAdapter);
        rvContent.addItemDecoration(decoration);
        rvContent.setAdapter(mArticleAdapter);
        mArticleAdapter.setEmptyView(View.inflate(mContext, R.layout.include_nodata_match_collect, null));
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 在当前页发送newState == RecyclerView.SCROLL_STATE_IDLE才能触发
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This check uses currentPagePos and parIndex but not mainPagePos, unlike
                    // onPageChangeListener and onResume.
                    if (currentPagePos == index && parIndex == 1) {
                        sendRefreshHandler(false);
                    }
                } else {
                    if (mUpdateDataHandler != null)
                    mUpdateDataHandler.removeMessages(1);
                }
            }
        });
        Common.setScrollTopHelper(mContext, rvContent, ivGoTop, 500);
    }

    /**
     * Removes any queued message 1 first, so only one poll is pending at a time. Passing true
     * waits 30 seconds, for the regular cycle; passing false waits 200 ms, after a tab switch,
     * resume or scroll stop.
     */
    private void sendRefreshHandler(boolean delay) {
        if (mUpdateDataHandler == null) {
            return;
        }
        mUpdateDataHandler.removeMessages(1);
        if (delay) {
            mUpdateDataHandler.sendEmptyMessageDelayed(1, 1000 * 30);
        } else {
            mUpdateDataHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * These three positions are set by onPageChangeListener. onResume and the scroll listener read
     * them to decide whether this tab is the one on screen.
     */
    public int currentPagePos = 0;

    private int mainPagePos = 0;

    public int parIndex = 0;

    /**
     * The positions are stored even before the fragment has a context, so a later onResume can act
     * on them. Polling starts only when the main page is 1, the inner pager is 1 and this tab is
     * the current one; any other combination cancels a pending poll.
     */
    public void onPageChangeListener(int mainPagePosition, int pagerInPos, int currentPagerPosition) {
        this.currentPagePos = currentPagerPosition;
        this.mainPagePos = mainPagePosition;
        this.parIndex = pagerInPos;
        if (mContext == null) {
            return;
        }
        if (index == currentPagerPosition && mainPagePosition == 1 && parIndex == 1) {
            sendRefreshHandler(false);
        } else {
            if (mUpdateDataHandler != null)
            mUpdateDataHandler.removeMessages(1);
        }
    }

    /**
     * Set while a /scorematch/refresh call is outstanding, so a poll that fires in the meantime
     * does nothing. Each callback clears it, whatever the result code.
     */
    private boolean isRequestNow = false;

    /**
     * Maps match id to the on-screen item for the latest refresh request, so response entries can
     * be matched back by id. Ids not in the map are ignored.
     */
    private Map<Integer, MatchBfItem> updateMatchCache = new HashMap<>();

    /**
     * The visible range captured when a request is sent; the callback notifies this range even if
     * the list has scrolled since.
     */
    private int screenFirstPos = -1;

    private int screenLastPos = -1;

    /**
     * Collects the match ids of the rows between firstVisibleItem and lastPosition and sends them
     * as a JSON array. The returned live fields are copied into the existing items in place, and
     * then only that range is redrawn.
     */
    private void updateCurrentScreenData(int firstVisibleItem, int lastPosition) {
        if (isRequestNow) {
            return;
        }
        screenFirstPos = firstVisibleItem;
        screenLastPos = lastPosition;
        // subList's end is exclusive, so lastPosition + 1 takes in the last visible row. If that
        // would pass the list size, end falls back to lastPosition. For example, with size 20:
        // last 12 gives subList(first, 13), and last 19 gives subList(first, 20).
        int end = lastPosition + 1;
        if (end > mMatchBeanList.size()) {
            end = lastPosition;
        }
        List<MatchBfItem> currentData = mMatchBeanList.subList(firstVisibleItem, end);
        List<Integer> ids = new ArrayList<>();
        // The cache is rebuilt for each request, so a response only updates the items that were on
        // screen when that request was sent.
        updateMatchCache.clear();
        for (MatchBfItem bfItem : currentData) {
            ids.add(bfItem.getMatch_id());
            updateMatchCache.put(bfItem.getMatch_id(), bfItem);
        }
        if (ids.size() > 0) {
            isRequestNow = true;
            Map<String, String> params = new HashMap<>();
            params.put("ids", JSON.toJSONString(ids));
            Net.defRequire(mContext, "/scorematch/refresh", params, new Net.SimpleCallback() {
                @Override
                public void callback(BaseResult result) {
                    isRequestNow = false;
                    if (result.getCode() == Net.OK) {
                        List<MatchBfItem> matchList = JSON.parseArray(result.getData(), MatchBfItem.class);
                        if (matchList != null && matchList.size() > 0) {
                            for (MatchBfItem item : matchList) {
                                MatchBfItem matchBfItem = updateMatchCache.get(item.getMatch_id());
                                if (matchBfItem != null) {
                                    matchBfItem.setFs_A(item.getFs_A());
                                    matchBfItem.setFs_B(item.getFs_B());
                                    matchBfItem.setMinute(item.getMinute());
                                    matchBfItem.setStatus(item.getStatus());

                                    // The odds are replaced inside the item's existing list rather
                                    // than by assigning the response's list.
                                    matchBfItem.getOdds().clear();
                                    matchBfItem.getOdds().addAll(item.getOdds());
                                    matchBfItem.setStatus_text(item.getStatus_text());
                                    matchBfItem.setLivingFlag(item.getLivingFlag());
                                }
                            }
                        }
                        try {
                            // Notifies one extra row unless the first captured position is the
                            // last item. For example, first 5 and last 9 with 20 items gives
                            // notifyItemRangeChanged(5, 5). Any exception thrown by the
                            // notification is caught and dropped.
                            if (screenFirstPos + 1 < mMatchBeanList.size()) {
                                mArticleAdapter.notifyItemRangeChanged(screenFirstPos, screenLastPos - screenFirstPos + 1);
                            } else {
                                mArticleAdapter.notifyItemRangeChanged(screenFirstPos, screenLastPos - screenFirstPos);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the tapped match id with the user's token. The response's "follow" value is stored on
     * the item, and a BROADCAST_MATCH_COLLECT is sent carrying the item's league, this fragment's
     * lea_id as sendId, the match id and the follow value.
     */
    private void setCollectMatch(final int position) {
        User user = UserHelper.getUser();
        final MatchBfItem item = mMatchBeanList.get(position);

        Map<String, String> params = new HashMap<>();
        params.put("mid", "" + item.getMatch_id());
        params.put("token", user.getToken());

        Net.defRequire(mContext, "/match/addFollow", params, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                if (result.getCode() == Net.OK) {

                    // A null body or a body without "follow" ends the callback without changing
                    // the item or sending a broadcast.
                    JSONObject json = JSON.parseObject(result.getData());
                    if (json == null) {
                        return;
                    }
                    if (!json.containsKey("follow")) {
                        return;
                    }
                    int follow = json.getInteger("follow");

                    // the tapped match, at the position it has now
                    item.setFollow(follow);
                    // If the item is no longer in the list, for example because a page-1 reload
                    // replaced it, indexOf gives -1 and no row is redrawn.
                    int nowPos = mMatchBeanList.indexOf(item);
                    if (nowPos >= 0)
                        mArticleAdapter.refreshNotifyItemChanged(nowPos);
                    Bundle b = new Bundle();
                    b.putInt("lea_id", item.getLea_id());
                    b.putInt("sendId", lea_id);
                    b.putInt("matchId", item.getMatch_id());
                    b.putInt("follow", follow);
                    // The receiver registered in initData also listens for this action, so after a
                    // collect change a logged-in user gets a page-1 reload of this list.
                    BroadcastHelper.send(mContext, Config.BROADCAST_MATCH_COLLECT, b);
                }
            }
        });
    }

    /**
     * The detail screen receives the match id and its current status as extras.
     */
    private void startArticleDetail(MatchBfItem matchInfo) {
        Intent intent = new Intent(mContext, MatchDetailActivity.class);
        intent.putExtra("id", matchInfo.getMatch_id());
        intent.putExtra("status", matchInfo.getStatus());
        startActivity(intent);
    }

    /**
     * Without a user the spinner is stopped and the list is left as it is. Otherwise the request
     * sends lea_id, mPage and the token.
     */
    private void getContentList() {

        User user = UserHelper.getUser();
        if (user == null) {
            swipeLayout.setRefreshing(false);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", "" + lea_id);
        params.put("page", "" + mPage);
        params.put("token", user.getToken());

        Net.defRequire(mContext, "/scorematch/showFollow", params, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                swipeLayout.setRefreshing(false);
                if (result.getCode() == Net.OK) {
                    // The clear happens before the page is parsed, so an empty or failed page 1
                    // leaves the list empty and the empty view shows.
                    if (mPage == PAGE_START) {
                        mMatchBeanList.clear();
                    }
                    List<MatchBfItem> matchList = JSON.parseArray(result.getData(), MatchBfItem.class);
                    if (matchList == null || matchList.size() == 0) {
                        mArticleAdapter.loadMoreEnd();
                        mArticleAdapter.notifyDataSetChanged();
                        if (mPage == PAGE_START) {
                            cbListBtn.setVisibility(View.GONE);
                        }
                    } else {
                        // New rows get the current isMatchList before they are added. The old size
                        // becomes the insert start: with 20 rows and a second page of 10, this is
                        // notifyItemRangeInserted(20, 10).
                        updateDatas(matchList, isMatchList);
                        int size = mMatchBeanList.size();
                        mMatchBeanList.addAll(matchList);
                        if (mPage == PAGE_START) {
                            mArticleAdapter.notifyDataSetChanged();
                        } else {
                            mArticleAdapter.notifyItemRangeInserted(size, matchList.size());
                        }

                        // isFirstReq makes the scroll to the nearby match happen only after the
                        // first non-empty load in this fragment's life.
                        if (mMatchBeanList.size() > 0 && isFirstReq) {
                            isFirstReq = false;
                            // 第一次请求完后 判断当前是否临道的赛事
                            mUpdateDataHandler.sendEmptyMessageDelayed(3, 100);
                        }
                        mArticleAdapter.loadMoreComplete();
                    }
                    // The count in "other.num" is broadcast as BROADCAST_COLLECT_NUM_UPDATE
                    // whenever the key exists, and again as BROADCAST_BIFEN_COLLECT_NUM_UPDATE
                    // only when its string value is non-empty.
                    if (!TextUtils.isEmpty(result.getOther())) {
                        final JSONObject json = JSON.parseObject(result.getOther());
                        if (json.containsKey("num")) {
                            final int num = json.getInteger("num");
                            Bundle b = new Bundle();
                            b.putInt("num", num);
                            BroadcastHelper.send(mContext, Config.BROADCAST_COLLECT_NUM_UPDATE, b);
                        }
                    }
                    if (!TextUtils.isEmpty(result.getOther())) {
                        final JSONObject json = JSON.parseObject(result.getOther());
                        if (json.containsKey("num")) {
                            final String numStr = json.getString("num");
                            if (!TextUtils.isEmpty(numStr)) {
                                final int num = json.getInteger("num");
                                Bundle b = new Bundle();
                                b.putInt("num", num);
                                BroadcastHelper.send(mContext, Config.BROADCAST_BIFEN_COLLECT_NUM_UPDATE, b);
                            }
                        }
                    }
                } else {
                    // A failed request stops load-more. On page 1 it also empties any loaded rows
                    // and broadcasts a count of 0. On later pages the rows already loaded stay.
                    mArticleAdapter.loadMoreEnd();
                    if (mPage == PAGE_START) {
                        if (mMatchBeanList.size() == 0) {
                            mArticleAdapter.notifyDataSetChanged();
                            cbListBtn.setVisibility(View.GONE);
                        } else {
                            mMatchBeanList.clear();
                            mArticleAdapter.notifyDataSetChanged();
                        }
                        Bundle b = new Bundle();
                        b.putInt("num", 0);
                        BroadcastHelper.send(mContext, Config.BROADCAST_COLLECT_NUM_UPDATE, b);
                    }
                }
            }
        });
    }

    /**
     * 判断是否临道的赛事
     */
    private void judgeNearByMatch() {
        // Walks the list and records, in lastArrIdx, the index where the current date_prc group
        // started, stopping at the first item whose status is 2. If no item has status 2, i
        // reaches the size and the method returns without scrolling.
        String lastDatePrc = null;
        int i = 0;
        int lastArrIdx = -1;
        for (MatchBfItem item : mMatchBeanList) {
            if (!item.getDate_prc().equals(lastDatePrc)) {
                lastDatePrc = item.getDate_prc();
                lastArrIdx = i;
            }
            if (item.getStatus() == 2) {
                break;
            }
            i++;
        }
        if (i >= mMatchBeanList.size()) {
            i = -1;
        }
        // 没有找到不定位
        if (i == -1) {
            return;
        }

        // 计算headView -> header的高度 -> 滚动偏移高度
        // 下标
        i += mArticleAdapter.getHeaderLayoutCount();
        // View
        View headView = decoration.getHeaderView(rvContent, i);
        // View高度
        int scrollTopHeight = headView.getMeasuredHeight();
        // The offset is the sticky header's measured height, so the row lands below the pinned
        // header. It is 0 when the row starts its own date group. With no header layouts, dates
        // A,A,B,B and status 2 only at index 3, i is 3 and lastArrIdx is 2, so the header height
        // is used; with status 2 at index 2, the offset is 0.
        if (i == lastArrIdx) {
            scrollTopHeight = 0;
        }
        mLayoutManager.scrollToPositionWithOffset(i, scrollTopHeight);
    }

    /**
     * Sets the same flag on every item of the given list, which can be the live list or a freshly
     * parsed page.
     */
    private void updateDatas(List<MatchBfItem> matchList, boolean isMatchList) {
        for (MatchBfItem item : matchList) {
            item.setMatchList(isMatchList);
        }
    }

    /**
     * An empty or missing "SP_MATCH_SETTING" value gives a default MatchBfSetting.
     */
    private void getMatchSetting() {
        String matchSetting = SPStaticUtils.getString("SP_MATCH_SETTING", "");
        if (!TextUtils.isEmpty(matchSetting)) {
            mMatchBfSetting = JSON.parseObject(matchSetting, MatchBfSetting.class);
        } else {
            mMatchBfSetting = new MatchBfSetting();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only message 1 is cancelled here; a pending message 3 still runs.
        if (mUpdateDataHandler != null) {
            mUpdateDataHandler.removeMessages(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are reread on every resume, so a change made elsewhere reaches the adapter
        // through setShowLspm. Polling restarts only when this tab is the one showing.
        getMatchSetting();
        if (mArticleAdapter != null) {
            mArticleAdapter.setShowLspm(mMatchBfSetting.isLspm());
        }
        if (mainPagePos == 1 && currentPagePos == index && parIndex == 1) {
            sendRefreshHandler(false);
        }
    }

    @Override
    protected boolean setGoBackEnable() {
        return false;
    }

    @Override
    public void onDestroy() {
        //注销接收器
        if (mReceiver != null) {
            // The receiver is unregistered before super.onDestroy. After that the handler is
            // emptied and set to null, which is why the null checks elsewhere make polling calls
            // do nothing after destroy.
            BroadcastHelper.unregister(mContext, mReceiver);
        }
        super.onDestroy();
        if (mUpdateDataHandler != null) {
            mUpdateDataHandler.removeMessages(1);
            mUpdateDataHandler.removeMessages(3);
            mUpdateDataHandler = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cbListBtn:
                // Writes the opposite of isMatchList under "SP_IS_MATCH_LIST" and broadcasts
                // BROADCAST_CHANGE_MATCH_LIST. isMatchList itself changes here only when a
                // BROADCAST_CHANGE_MATCH_BF_LIST broadcast arrives.
                SPStaticUtils.put("SP_IS_MATCH_LIST", !isMatchList);
                BroadcastHelper.send(mContext, Config.BROADCAST_CHANGE_MATCH_LIST);
                break;
        }
    }
}
