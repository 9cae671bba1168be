/*
 * Shows the signed-in user's followed matches for one league in a paged, pull-to-refresh list with
 * sticky date headers, and keeps the scores of live matches current. getContentList loads pages
 * from /match/showFollow into mMatchBeanList, which the adapter shares. Page 1 replaces the list
 * and later pages append to it. The first non-empty load posts message 3, which scrolls near the
 * next match. Message 1 on mUpdateDataHandler refreshes live scores for the visible rows and
 * reschedules itself every 30 seconds; scrolling, pausing and page switches cancel or restart that
 * loop. Broadcasts and a bus event reload or clear the list on login and follow changes.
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
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melroto.tikball.R;
import com.melroto.tikball.activity.MatchDetailActivity;
import com.melroto.tikball.adapter.NewMatchAdapter1;
import com.melroto.tikball.base.BaseFragment;
import com.melroto.tikball.bean.MatchItem;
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

public class MatchChildCollectFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * First page number. A refresh resets mPage to it, and a response for this page replaces the
     * list instead of appending to it.
     */
    private static final int PAGE_START = 1;
    /**
     * 150 minutes in seconds, which is 9000. A match counts as live from start_play until
     * start_play + 9000, compared against the current epoch time in seconds.
     */
    public static final int TIME_150_MIN = 150 * 60;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rvContent;
    private StickyRecyclerHeadersDecoration decoration;
    private NewMatchAdapter1 mArticleAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * The same list object is handed to the adapter's constructor, so every change made here must
     * be followed by a notify call on mArticleAdapter.
     */
    private List<MatchItem.MatchBean> mMatchBeanList = new ArrayList<>();
    /**
     * Next page to request. Load-more increments it, while pull-to-refresh, login and follow
     * broadcasts reset it to PAGE_START.
     */
    private int mPage = PAGE_START;
    /**
     * League id from the arguments. It is sent as "id" to showFollow and as "sendId" in follow
     * broadcasts.
     */
    private int lea_id;
    /**
     * Copy of the SP_IS_MATCH_LIST preference, stamped onto each item by updateDatas.
     */
    private boolean isMatchList;
    private RelativeLayout cbListBtn;// 切换赛程列表/赛果列表
    private ImageView ivGoTop;

    /**
     * Registered in initData for three actions. It re-reads the preference before branching, so
     * both branches see the current mode.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            isMatchList = SPStaticUtils.getBoolean("SP_IS_MATCH_LIST", false);

            cbListBtn.setSelected(isMatchList);

            // A mode change only re-flags the rows already loaded and redraws them, with no new
            // request.
            if (intent.getAction() == Config.BROADCAST_CHANGE_MATCH_LIST) {
                if (UserHelper.getUser() == null) {
                    mMatchBeanList.clear();
                    mArticleAdapter.notifyDataSetChanged();
                    swipeLayout.setVisibility(View.GONE);
                } else {
                    swipeLayout.setVisibility(View.VISIBLE);
                    updateDatas(mMatchBeanList, isMatchList);
                    mArticleAdapter.notifyItemRangeChanged(0, mMatchBeanList.size());
                }
            } else if (intent.getAction() == "loginStatue"
                    || intent.getAction() == Config.BROADCAST_MATCH_COLLECT) {
                // Login state or follow changed. A logged-out user gets an empty, hidden list, and
                // a logged-in user gets a reload from page 1.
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
     * The visible range captured by the last score request, used later to redraw those rows when
     * the response arrives.
     */
    private int screenFirstPos = -1, screenLastPos = -1;
    /**
     * Message 1 refreshes live scores and message 3 jumps to the nearby match. Both run on the
     * looper of the thread that builds the fragment.
     */
    private Handler mUpdateDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Schedules the next poll in 30 s before any early return, so the loop keeps
                    // going even when there is no layout manager or no usable range.
                    sendRefreshHandler(true);
                    if (mLayoutManager == null) return;
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (firstVisibleItem >= 0 && lastVisibleItem > 0 && lastVisibleItem <= mMatchBeanList.size()) {
                        // When the last visible position equals the list size it is a footer row,
                        // so it is pulled back by the footer count; size 20 with one footer gives
                        // 19.
                        lastVisibleItem = (lastVisibleItem == mMatchBeanList.size()) ? mMatchBeanList.size() - mArticleAdapter.getFooterLayoutCount() : lastVisibleItem;
                        updateCurrentScreenData(firstVisibleItem, lastVisibleItem);
                    }
                    break;
                case 3:
                    judgeNearByMatch();
                    break;
            }
        }
    };

    /**
     * Set by onPageChangeListener. Score polling only runs while currentPagePos equals index and
     * parIndex is 0.
     */
    public int currentPagePos = 0, parIndex = 0;
    /**
     * This fragment's page slot, read from the arguments and compared with currentPagePos.
     */
    private int index;
    private boolean isListInit = true;

    @Override
    protected int setTitleTextId() {
        return 0;
    }


    @Override
    protected boolean setGoBackEnable() {
        return false;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_match_child_collect;
    }

    @Override
    protected void initView() {
        swipeLayout = findViewById(R.id.swipeLayout);
        rvContent = findViewById(R.id.rvContent);
        cbListBtn = findViewById(R.id.cbListBtn);
        ivGoTop = findViewById(R.id.ivGoTop);
    }

    @Override
    protected void initData() {
        // getArguments() must not be null here, and missing keys default to 0.
        lea_id = getArguments().getInt("lea_id", 0);
        index = getArguments().getInt("index", 0);

        // The adapter has to exist before getContentList, because its callback notifies
        // mArticleAdapter.
        initRecycler();

        isMatchList = SPStaticUtils.getBoolean("SP_IS_MATCH_LIST");
        cbListBtn.setSelected(isMatchList);

        cbListBtn.setOnClickListener(this);

        // First load. It returns at once when no user is logged in.
        getContentList();

        BroadcastHelper.register(mContext, Config.BROADCAST_CHANGE_MATCH_LIST, mReceiver);
        BroadcastHelper.register(mContext, Config.BROADCAST_MATCH_COLLECT, mReceiver);
        BroadcastHelper.register(mContext, UserHelper.BROADCAST_LOGIN_STATUE, mReceiver);
        // The toggle is always hidden, so the list mode changes here only through the broadcast.
        cbListBtn.setVisibility(View.GONE);
        // Subscribes onLoginChanged. onDestroy unsubscribes it.
        BusUtils.register(this);
    }

    /**
     * 登录状态改变
     */
    @BusUtils.Bus(tag = UserHelper.BROADCAST_LOGIN_STATUE, threadMode = BusUtils.ThreadMode.MAIN)
    public void onLoginChanged() {
        // Handles the login bus event the same way the receiver handles the login broadcast.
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


    private void initRecycler() {
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1. getContentList's callback stops the
                // spinner.
                mPage = PAGE_START;
                getContentList();
            }
        });
        ((DefaultItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false); //收藏不闪烁

        mLayoutManager = new ScrollQuickLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(mLayoutManager);

        mArticleAdapter = new NewMatchAdapter1(mMatchBeanList, mContext);
        // mPage is bumped before the request, so the callback sees a page above PAGE_START and
        // appends rows instead of replacing them.
        mArticleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                getContentList();
            }
        }, rvContent);
        mArticleAdapter.setLoadMoreView(new MyLoadMoreView());

        mArticleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Only the follow control reacts. needLogin decides whether the callback gets a
                // user.
                if (view.getId() == R.id.rlCollect) {
                    UserHelper.needLogin(mContext, new UserHelper.LoginCallback() {
                        @Override
                        public void onBack(User user, boolean isChangeStatue) {
                            // The follow toggle runs only for a user who was already logged in,
                            // not right after a login.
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
                // The click position indexes mMatchBeanList directly to pick the match to open.
                MatchItem.MatchBean cb = mMatchBeanList.get(position);
                startArticleDetail(cb);
            }
        });

        // Draws the sticky date headers from the adapter. judgeNearByMatch measures a header view
        // from it.
        decoration = new StickyRecyclerHeadersDecoration(mArticleAdapter);
        rvContent.addItemDecoration(decoration);
        rvContent.setAdapter(mArticleAdapter);

        // Shown by the adapter whenever mMatchBeanList is empty, including after logout or a
        // failed first page.
        mArticleAdapter.setEmptyView(View.inflate(mContext, R.layout.include_nodata_match_collect, null));


        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//列表停止滚动
                    // Only the page currently shown restarts polling, after a 200 ms delay.
                    if (currentPagePos == index && parIndex == 0) {
                        sendRefreshHandler(false);
                    }
                } else {
                    // Drops the queued poll. The next idle state schedules a new one.
                    if (mUpdateDataHandler != null) {//列表正在滚动 暂停数据更新
                        mUpdateDataHandler.removeMessages(1);
                    }
                }
            }
        });

        Common.setScrollTopHelper(mContext, rvContent, ivGoTop, 500);
    }

    /**
     * Removes any queued message 1 first, so at most one poll is pending: 30 s when isLong is
     * true, otherwise 200 ms.
     */
    private void sendRefreshHandler(boolean isLong) {
        if (mUpdateDataHandler != null) {
            mUpdateDataHandler.removeMessages(1);
            if (isLong) {
                mUpdateDataHandler.sendEmptyMessageDelayed(1, 30000);
            } else {
                mUpdateDataHandler.sendEmptyMessageDelayed(1, 200);
            }
        }
    }

    /**
     * Called with the outer and inner page positions. It stores them for the scroll listener and
     * onResume checks.
     */
    public void onPageChangeListener(int mainPagePos, int parIndex, int currentPagePos) {
        this.currentPagePos = currentPagePos;
        this.parIndex = parIndex;
        // Only mainPagePos 1 on the matching page schedules a quick refresh. Any other change stops
        // polling.
        if (index == currentPagePos && mainPagePos == 1 && parIndex == 0) {
            sendRefreshHandler(false);
        } else {
            if (mUpdateDataHandler != null) {
                mUpdateDataHandler.removeMessages(1);
            }
        }
    }


    private boolean isRequestNow = false;

    /**
     * 更新当前item数据实时刷新
     */
    private void updateCurrentScreenData(int firstVisibleItem, int lastVisibleItem) {
        // Skips the poll while a refresh request is in flight. The callback clears the flag.
        if (isRequestNow) return;
        screenFirstPos = firstVisibleItem;
        screenLastPos = lastVisibleItem;
        // subList's end is exclusive, so the end is pushed one past lastVisibleItem to include
        // that row. For example, first 2, last 5 and size 20 gives subList(2, 6), which covers
        // rows 2 to 5. The push is skipped when it would pass the list size.
        lastVisibleItem = (lastVisibleItem + 1) <= mMatchBeanList.size() ? (lastVisibleItem + 1) : lastVisibleItem;
        // subList is a view onto mMatchBeanList covering only the rows on screen.
        List<MatchItem.MatchBean> currentList = mMatchBeanList.subList(firstVisibleItem, lastVisibleItem);
        List<Integer> updateMatchArr = new ArrayList<Integer>();
        // Rebuilt for each request. It maps match id to the very bean held in mMatchBeanList, so
        // the response patches those objects in place.
        updateMatchCache.clear();
        // Epoch seconds, the same unit as start_play. With start 1000 and now 5000, the match is
        // live because 5000 < 1000 + 9000.
        Long nowTimeLong = System.currentTimeMillis() / 1000;
        for (MatchItem.MatchBean item : currentList) {
            //比赛进行中
            if (nowTimeLong > item.getStart_play() && nowTimeLong < (item.getStart_play() + TIME_150_MIN)) {
                updateMatchArr.add(item.getMatch_id());
                updateMatchCache.put(item.getMatch_id(), item);
            }
        }
        if (updateMatchArr.size() > 0) {
            isRequestNow = true;
            Map<String, String> param = new HashMap<>();
            // The ids go out as one JSON array string, such as [12,34].
            param.put("ids", JSON.toJSONString(updateMatchArr));
            Net.defRequire(mContext, "/match/refresh", param, new Net.SimpleCallback() {
                @Override
                public void callback(BaseResult result) {
                    // Cleared before the code check, so a failed request does not block later
                    // polls.
                    isRequestNow = false;
                    if (result.getCode() == Net.OK) {
                        List<MatchItem.MatchBean> respDatas = JSON.parseArray(result.getData(), MatchItem.MatchBean.class);

                        if (respDatas != null && respDatas.size() > 0) {
                            for (MatchItem.MatchBean item : respDatas) {
                                // Only matches in the current cache are patched. Ids outside it
                                // are ignored.
                                MatchItem.MatchBean oldCacheItem = updateMatchCache.get(item.getMatch_id());
                                if (oldCacheItem != null) {
                                    oldCacheItem.setFs_A(item.getFs_A());
                                    oldCacheItem.setFs_B(item.getFs_B());
                                    oldCacheItem.setMinute(item.getMinute());
                                    oldCacheItem.setStatus(item.getStatus());
                                }
                            }
                        }
                        try {
                            // Redraws the saved range. With first 2, last 5 and a larger list, the
                            // count is 4, starting at row 2.
                            if ((screenFirstPos + 1) < mMatchBeanList.size()) {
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
     * 收藏/取消收藏
     */
    private void setCollectMatch(final int position) {
        // Reached only from the login callback with a non-null user, so getToken() can be called.
        User user = UserHelper.getUser();
        final MatchItem.MatchBean cb = mMatchBeanList.get(position);

        Map<String, String> param = new HashMap<>();
        // The match id is sent as a string under "mid".
        param.put("mid", "" + cb.getMatch_id());
        param.put("token", user.getToken());

        Net.defRequire(mContext, "/match/addFollow", param, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                if (result.getCode() == Net.OK) {
                    JSONObject respObj = JSON.parseObject(result.getData());

                    if (respObj != null && respObj.containsKey("follow")) {
                        // The server returns the new follow state, which is stored on the bean the
                        // user tapped.
                        int follow = respObj.getInteger("follow");
                        // the tapped match, at the position it has now
                        cb.setFollow(follow);
                        // The list may have been reloaded while the request ran, so the row's
                        // position is looked up again.
                        int nowPos = mMatchBeanList.indexOf(cb);
                        if (nowPos >= 0)
                            mArticleAdapter.refreshNotifyItemChanged(nowPos);


                        //通知收藏状态变化
                        Bundle mBundle = new Bundle();
                        // Receivers get the match's own league and this fragment's league as
                        // sendId.
                        mBundle.putInt("lea_id", cb.getLea_id());
                        mBundle.putInt("sendId", lea_id);
                        mBundle.putInt("matchId", cb.getMatch_id());
                        mBundle.putInt("follow", follow);
                        // This fragment also listens for BROADCAST_MATCH_COLLECT, so the send
                        // makes it reload from page 1.
                        BroadcastHelper.send(mContext, Config.BROADCAST_MATCH_COLLECT, mBundle);

                    }
                }

            }
        });
    }

    private void startArticleDetail(MatchItem.MatchBean cb) {
        Intent intent = new Intent(mContext, MatchDetailActivity.class);
        // The detail screen receives the match id and its status.
        intent.putExtra("id", cb.getMatch_id());
        intent.putExtra("status", cb.getStatus());
        startActivity(intent);
    }

    /**
     * Filled by updateCurrentScreenData and read by its response callback.
     */
    private Map<Integer, MatchItem.MatchBean> updateMatchCache = new HashMap<>();
    /**
     * Makes the jump to the nearby match happen only after the first non-empty load.
     */
    private boolean isFirstReq = true;

    /**
     * 获取已收藏的比分
     */
    private void getContentList() {

        final User user = UserHelper.getUser();
        // Logged out: stop the spinner and send nothing.
        if (user == null) {
            swipeLayout.setRefreshing(false);
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("id", "" + lea_id);
        param.put("page", "" + mPage);
        param.put("token", user.getToken());

        Net.defRequire(mContext, "/match/showFollow", param, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                // The spinner stops whatever the result.
                swipeLayout.setRefreshing(false);

                if (result.getCode() == Net.OK) {
                    // Page 1 clears the list before parsing, so a refresh replaces the rows
                    // instead of appending.
                    if (mPage == PAGE_START) {
                        mMatchBeanList.clear();
                    }

                    List<MatchItem.MatchBean> respDatas = JSON.parseArray(result.getData(), MatchItem.MatchBean.class);

                    // An empty page ends load-more. On page 1 the list was just cleared, so the
                    // empty view shows.
                    if (respDatas == null || respDatas.size() == 0) {
                        mArticleAdapter.loadMoreEnd();
                        mArticleAdapter.notifyDataSetChanged();
                        if (mPage == PAGE_START) {
                            cbListBtn.setVisibility(View.GONE);
                        }
                    } else {
                        // Items are flagged with the current mode before they join the list.
                        updateDatas(respDatas, isMatchList);

                        // Old size, used as the insert start for notifyItemRangeInserted.
                        int cur = mMatchBeanList.size();
                        mMatchBeanList.addAll(respDatas);

                        if (mPage == PAGE_START) {
                            mArticleAdapter.notifyDataSetChanged();
                        } else {
                            mArticleAdapter.notifyItemRangeInserted(cur, respDatas.size());
                        }

                        if (mMatchBeanList.size() > 0 && isFirstReq) {
                            isFirstReq = false;
                            // Posted with a 100 ms delay instead of running inline.
                            mUpdateDataHandler.sendEmptyMessageDelayed(3, 100);//延时跳到临近比赛
                        }

                        mArticleAdapter.loadMoreComplete();
                    }

                    // The "other" field may carry the followed-match count, which is rebroadcast
                    // as "num".
                    if (!TextUtils.isEmpty(result.getOther())) {
                        JSONObject otherObj = JSON.parseObject(result.getOther());

                        if (otherObj.containsKey("num")) {
                            int num = otherObj.getInteger("num");
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("num", num);
                            BroadcastHelper.send(mContext, Config.BROADCAST_COLLECT_NUM_UPDATE, mBundle);
                        }

                    }
                } else {
                    // On failure load-more ends. Page 1 empties the list and broadcasts a count of
                    // 0, while later pages keep their rows.
                    mArticleAdapter.loadMoreEnd();
                    if (mPage == PAGE_START) {
                        if (mMatchBeanList.size() == 0) {
                            mArticleAdapter.notifyDataSetChanged();
                            cbListBtn.setVisibility(View.GONE);
                        } else {
                            mMatchBeanList.clear();
                            mArticleAdapter.notifyDataSetChanged();
                        }

                        Bundle mBundle = new Bundle();
                        mBundle.putInt("num", 0);
                        BroadcastHelper.send(mContext, Config.BROADCAST_COLLECT_NUM_UPDATE, mBundle);
                    }
                }
            }
        });
    }

    // 跳到临近比赛
    private void judgeNearByMatch() {
        // Walks the list in order and stops at the first match with status 2. targetPos ends on
        // the row just before it, and targetPosBak on the first row of targetPos's date group. If
        // the very first row has status 2, nothing scrolls. getDate_prc() must not be null.
        int targetPos = -1, targetPosBak = -1;
        // Starts as null, so the first row always opens a date group.
        String curTime = null;
        MatchItem.MatchBean cb;
        int jumpOffset = 0;
        for (int i = 0; i < mMatchBeanList.size(); i++) {
            cb = mMatchBeanList.get(i);

            if (cb.getStatus() == 2) {
                break;
            }

            if (!cb.getDate_prc().equals(curTime)) {
                curTime = cb.getDate_prc();
                targetPosBak = i;
            }

            targetPos = i;
        }

        if (targetPos != -1) {
            // Adapter positions include any header views, so the data index is shifted by their
            // count.
            int absTargetPos = targetPos + mArticleAdapter.getHeaderLayoutCount();
            int decorationHeight = decoration.getHeaderView(rvContent, absTargetPos).getMeasuredHeight();
            // If the target row starts its date group, it scrolls to offset 0. Otherwise it is
            // offset by the header's height, so the sticky header does not cover it; targetPos 5
            // with targetPosBak 3 uses that height.
            jumpOffset = (targetPos == targetPosBak) ? 0 : decorationHeight;
            mLayoutManager.scrollToPositionWithOffset(absTargetPos, jumpOffset);
        }

    }

    /**
     * 更新状态列表标志
     */
    private void updateDatas(List<MatchItem.MatchBean> respDatas, boolean isMatchList) {
        // Sets the flag on each item in place. It is used both for new pages and for re-flagging
        // the whole list when the mode changes.
        for (MatchItem.MatchBean item : respDatas) {
            item.setMatchList(isMatchList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while the fragment is paused.
        if (mUpdateDataHandler != null) {
            mUpdateDataHandler.removeMessages(1);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On return, polling restarts quickly only if this page is the one shown.
        if (currentPagePos == index && parIndex == 0) {
            sendRefreshHandler(false);
        }
    }


    @Override
    public void onDestroy() {
        // Removes the bus subscription and the broadcast receiver before the fragment goes away.
        BusUtils.unregister(this);
        if (mReceiver != null) {
            BroadcastHelper.unregister(mContext, mReceiver);
        }
        super.onDestroy();

        if (mUpdateDataHandler != null) {
            mUpdateDataHandler.removeMessages(1);
            mUpdateDataHandler.removeMessages(3);
            // Nulling the handler makes the null checks in sendRefreshHandler, onPause and the
            // scroll listener skip after destroy.
            mUpdateDataHandler = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbListBtn: {
                // Saves the inverted mode. The receiver then reads it back into isMatchList and
                // re-flags the rows.
                SPStaticUtils.put("SP_IS_MATCH_LIST", !isMatchList);
                BroadcastHelper.send(mContext, Config.BROADCAST_CHANGE_MATCH_LIST);
                break;
            }

        }
    }

}
