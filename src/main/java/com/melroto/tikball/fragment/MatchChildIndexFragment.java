/*
 * Shows a paged list of matches for one lea_id with sticky date headers, loading earlier matches
 * on pull-to-refresh and later ones on load-more through /match/getList, anchored on the id of the
 * first or last match held. While this page is the one on screen, a handler polls /match/refresh
 * for live matches in the visible rows, first 200 ms after scrolling stops or the page is selected
 * and then every 30 seconds, and merges the new scores into the same bean objects the adapter
 * shows. Follow taps post to /match/addFollow and broadcast the result so other pages update their
 * matching row. The list-style flag is stored with SPStaticUtils, and a broadcast tells listening
 * pages to read it again; a login change empties the list and reloads it.
 */
package com.melroto.tikball.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * Lifecycle order matters: initView finds the views, then initData reads the arguments, builds the
 * list and sends the first request, and onDestroy unregisters listeners and stops both handlers.
 */
public class MatchChildIndexFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayoutManager mLayoutManager;
    private RecyclerView rvContent;
    private static final int PAGE_START = 1;
    private SwipeRefreshLayout swipeLayout;
    /**
     * One list is shared by the adapter, both handlers and every network callback, so each change
     * to it is followed by an adapter notify.
     */
    private List<MatchItem.MatchBean> mMatchBeanList = new ArrayList<>();
    private StickyRecyclerHeadersDecoration decoration;
    private int mPage = PAGE_START;
    /**
     * initRecycler appends "_" plus lea_id, giving for example "SP_MATCH_LIST_5" for league 5, so
     * each league caches its first page under its own key.
     */
    private String mSpMatchKey = "SP_MATCH_LIST";
    private RelativeLayout cbListBtn;
    /**
     * Anchor match id sent as "mid"; 0 asks for a fresh list, and a reply to a 0 anchor replaces
     * the list instead of adding to it.
     */
    private int mPreOrNextId = 0;
    /**
     * One-shot flag that makes the next getContentList send anchor 0; getContentList clears it
     * once it has been used.
     */
    private boolean isRefreshing = false;
    private int lea_id;
    /**
     * This page's slot among its sibling pages, compared with currentPagePos to decide whether
     * this page is on screen.
     */
    private int index;
    private NewMatchAdapter1 mArticleAdapter;
    private ImageView ivGoTop;
    private boolean isMatchList;

    private static final int MAIN_MATCH_POST = 1;
    /**
     * One receiver serves all three registered actions, and it reads the list-style flag back from
     * storage on every broadcast, whatever the action.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() { //监听列表样式、登录和收藏广播
        @Override
        public void onReceive(Context context, Intent intent) {
            isMatchList = SPStaticUtils.getBoolean("SP_IS_MATCH_LIST", false);
            cbListBtn.setSelected(isMatchList);
            if (intent.getAction() == Config.BROADCAST_CHANGE_MATCH_LIST) {
                // Re-flags every bean and redraws all rows so they take the new list style without
                // reloading.
                updateDatas(mMatchBeanList, isMatchList);
                mArticleAdapter.notifyItemRangeChanged(0, mMatchBeanList.size());
            } else if (intent.getAction() == "loginStatue") {
                // Emptying the list and zeroing the anchor makes getContentList send mid 0, so the
                // reply replaces the list with one built for the new login state.
                mMatchBeanList.clear();
                mPreOrNextId = 0;
                getContentList(0);

            } else if (intent.getAction() == Config.BROADCAST_MATCH_COLLECT) {

                Bundle args = intent.getBundleExtra("ARGS");

                int leaId = args.getInt("lea_id", 0);
                int sendId = args.getInt("sendId", 0);
                int matchId = args.getInt("matchId", 0);
                int follow = args.getInt("follow", 0);

                // Skips this page's own broadcast and, when this page has a league, matches from
                // other leagues. Example: with lea_id 0, a broadcast with sendId 5 and leaId 5
                // passes because lea_id is 0; with lea_id 7, leaId 5 differs from 7, so it
                // returns.
                if (sendId == lea_id || (leaId != lea_id && lea_id != 0)) {
                    return;
                }

                for (int i = 0; i < mMatchBeanList.size(); i++) {
                    MatchItem.MatchBean item = mMatchBeanList.get(i);
                    if (matchId == item.getMatch_id()) {
                        item.setFollow(follow);
                        mArticleAdapter.refreshNotifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Visible range saved by updateCurrentScreenData so its reply knows which rows to redraw.
     */
    private int screenFirstPos = -1;
    private int screenLastPos = -1;
    /**
     * Set to null in onDestroy, which is why each use checks it for null.
     */
    private Handler mUpdateDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MAIN_MATCH_POST) {
                // The next poll is booked 30 s ahead before any early return, so polling goes on
                // even when this pass does nothing.
                sendRefreshHandler(true);
                if (mLayoutManager == null)
                    return;
                int first = mLayoutManager.findFirstVisibleItemPosition();
                int last = mLayoutManager.findLastVisibleItemPosition();
                if (first < 0 || last < 0 || last > mMatchBeanList.size())
                    return;
                // A last position equal to the list size is the load-more footer; for example,
                // with 20 matches and one footer, last becomes 19.
                if (last == mMatchBeanList.size()) {
                    last = mMatchBeanList.size() - mArticleAdapter.getFooterLayoutCount();
                }
                updateCurrentScreenData(first, last);
            }
        }
    };

    public int currentPagePos = 0;
    private int mainPagePos = 0;
    private int parIndex = 0;

    /**
     * Set when a follow is tapped on a row; it reads the current user's token from UserHelper.
     */
    private boolean isListInit = true;

    /**
     * Maps a match id to the bean shown on screen, so the refresh reply can update that same
     * object in place.
     */
    private Map<Integer, MatchItem.MatchBean> updateMatchCache = new HashMap<>();
    /**
     * Stops a second refresh request while one is pending; only the reply callback clears it.
     */
    private boolean isRequestNow = false;

    //判定当前位置 比赛临近的比赛
    private boolean isFirstReq = true;



    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                // Scrolls the content 200 px back toward the top after matches have been put at
                // the head of the list.
                rvContent.smoothScrollBy(0, -200);
            } else if (msg.what == 3) {
                judgeNearByMatch();
            }
        }
    };

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_match_index;
    }

    @Override
    protected int setTitleTextId() {
        return 0;
    }

    @Override
    protected boolean setGoBackEnable() {
        return false;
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
        // lea_id must be read before initRecycler, which appends it to the cache key.
        lea_id = getArguments().getInt("lea_id", 0);
        index = getArguments().getInt("index", 0);
        initRecycler();
        // The list is still empty here, so the anchor stays 0 and the reply fills the list from
        // scratch.
        getContentList(0);
        isMatchList = SPStaticUtils.getBoolean("SP_IS_MATCH_LIST", false);
        cbListBtn.setSelected(isMatchList);
        cbListBtn.setOnClickListener(this);

        //注册广播
        BroadcastHelper.register(mContext, Config.BROADCAST_CHANGE_MATCH_LIST, mReceiver);
        BroadcastHelper.register(mContext, Config.BROADCAST_MATCH_COLLECT, mReceiver);
        BroadcastHelper.register(mContext, UserHelper.BROADCAST_LOGIN_STATUE, mReceiver);

        // Subscribes onLoginChange, which does the same reset as the receiver's login branch.
        BusUtils.register(this);
    }

    @BusUtils.Bus(tag = UserHelper.BROADCAST_LOGIN_STATUE, threadMode = BusUtils.ThreadMode.MAIN)
    public void onLoginChange() {
        mMatchBeanList.clear();
        mPreOrNextId = 0;
        getContentList(0);
    }

    /**
     * Marks each bean with the current list style, so newly loaded rows match the rows already
     * shown.
     */
    private void updateDatas(List<MatchItem.MatchBean> list, boolean isMatch) {
        for (MatchItem.MatchBean bean : list) {
            bean.setMatchList(isMatch);
        }
    }

    private void initRecycler() {

        mSpMatchKey += ("_" + lea_id);
        swipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a non-empty list the anchor becomes the first match's id, so a pull adds
                // earlier matches at the top instead of replacing the list.
                mPage = PAGE_START;
                getContentList(0);
            }
        });
        //解决闪动
        ((DefaultItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);

        // use a linear layout manager
        mLayoutManager = new ScrollQuickLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(mLayoutManager);

        // specify an adapter
        mArticleAdapter = new NewMatchAdapter1(mMatchBeanList, mContext);
        mArticleAdapter.setEmptyView(View.inflate(mContext, R.layout.include_nodata, null));
        mArticleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Direction 1 anchors on the last match, so the reply is added after the existing
                // rows.
                mPage += 1;
                getContentList(1);
            }
        }, rvContent);

        mArticleAdapter.setLoadMoreView(new MyLoadMoreView());

        mArticleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the rlCollect child of a row triggers the follow request; other child
                // clicks are ignored.
                if (view.getId() == R.id.rlCollect) {
                    UserHelper.needLogin(mContext, new UserHelper.LoginCallback() {
                        // Following a match needs a logged-in user. Nothing happens when no user
                        // comes back or isChangeStatue is true.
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
                // The click position is used directly as an index into mMatchBeanList.
                MatchItem.MatchBean item = mMatchBeanList.get(position);
                startArticleDetail(item);
            }
        });

        decoration = new StickyRecyclerHeadersDecoration(mArticleAdapter);
        rvContent.addItemDecoration(decoration);
        rvContent.setAdapter(mArticleAdapter);

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A quick refresh is booked only when mainPagePos is 1, parIndex is 0 and
                    // currentPagePos equals this page's index; onPageChangeListener and onResume
                    // use the same test.
                    if (mainPagePos == 1 && currentPagePos == index && parIndex == 0) {
                        sendRefreshHandler(false);
                    }
                } else {

                    // stop the pending refresh while scrolling
                    if (currentPagePos == index) {
                        if (mUpdateDataHandler != null)
                            mUpdateDataHandler.removeMessages(MAIN_MATCH_POST);
                    }
                }
            }
        });

        Common.setScrollTopHelper(mContext, rvContent, ivGoTop, 500);

    }

    /**
     * Drops any pending poll before booking a new one, so at most one MAIN_MATCH_POST stays
     * queued; true waits 30 s and false waits 200 ms.
     */
    private void sendRefreshHandler(boolean isDelay) {
        if (mUpdateDataHandler != null) {
            mUpdateDataHandler.removeMessages(MAIN_MATCH_POST);
            if (isDelay) {
                mUpdateDataHandler.sendEmptyMessageDelayed(MAIN_MATCH_POST, 30 * 1000);
            } else {
                mUpdateDataHandler.sendEmptyMessageDelayed(MAIN_MATCH_POST, 200);

            }
        }
    }

    /**
     * Called with the positions of the pages shown now; storing them first lets the scroll
     * listener and onResume apply the same visibility test later.
     */
    public void onPageChangeListener(int mainPagePos, int parIndex, int currentPagePos) {

        this.currentPagePos = currentPagePos;
        this.mainPagePos = mainPagePos;
        this.parIndex = parIndex;

        if (mainPagePos == 1 && index == currentPagePos && parIndex == 0) {
            sendRefreshHandler(false);
        } else {

            // stop the pending refresh when this page is not shown
            if (mUpdateDataHandler != null)
                mUpdateDataHandler.removeMessages(MAIN_MATCH_POST);
        }
    }


    /**
     * Refreshes scores and status of the live matches currently on screen.
     */
    private void updateCurrentScreenData(int first, int last) {

        // The range is not saved while a request is pending, so the reply redraws the rows that
        // were on screen when that request was sent.
        if (isRequestNow)
            return;

        this.screenFirstPos = first;
        this.screenLastPos = last;
        //不应该更新所有的 应该更新当前被渲染的屏幕的
        //1.筛选出当前被渲染的范围

        int endPos = last + 1;
        if (endPos > mMatchBeanList.size()) {
            endPos = last;
        }
        List<MatchItem.MatchBean> screenList = mMatchBeanList.subList(first, endPos);
        List<Integer> ids = new ArrayList<>();

        updateMatchCache.clear();

        Long curStamp = System.currentTimeMillis() / 1000;
        for (MatchItem.MatchBean bean : screenList) {
            // Only matches whose start time lies strictly between start_play and start_play plus
            // 9000 seconds are asked for; a match with start_play 1000 counts while the current
            // time in seconds is between 1000 and 10000.
            if (curStamp > bean.getStart_play() && curStamp < bean.getStart_play() + 90 * 100) {
                ids.add(bean.getMatch_id());
                updateMatchCache.put(bean.getMatch_id(), bean);
            }
        }
        if (ids.size() > 0) {

            isRequestNow = true;
            Map<String, String> map = new HashMap<>();
            map.put("ids", JSON.toJSONString(ids));

            Net.defRequire(mContext, "/match/refresh", map, new Net.SimpleCallback() {
                @Override
                public void callback(BaseResult result) {
                    isRequestNow = false;
                    if (result.getCode() == Net.OK) {//成功

                        List<MatchItem.MatchBean> temp_match_data = JSON.parseArray(result.getData(), MatchItem.MatchBean.class);
                        if (temp_match_data != null && temp_match_data.size() > 0) {
                            for (MatchItem.MatchBean bean : temp_match_data) {
                                // Replies are matched by id, so a match the server returns that
                                // was not asked for, or whose row has left the cache, is ignored.
                                MatchItem.MatchBean tempModel = updateMatchCache.get(bean.getMatch_id());
                                if (tempModel != null) {
                                    tempModel.setFs_A(bean.getFs_A());
                                    tempModel.setFs_B(bean.getFs_B());
                                    tempModel.setMinute(bean.getMinute());
                                    tempModel.setStatus(bean.getStatus());
                                }
                            }
                        }
                        try {
                            // With first 3 and last 7 this redraws five rows starting at 3; if
                            // first is already the last index, the count is last minus first.
                            if (screenFirstPos + 1 < mMatchBeanList.size()) {
                                mArticleAdapter.notifyItemRangeChanged(screenFirstPos, screenLastPos - screenFirstPos + 1);
                            } else {
                                mArticleAdapter.notifyItemRangeChanged(screenFirstPos, screenLastPos - screenFirstPos);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
            });
        }
    }


    /**
     * The bean is captured at tap time, so the reply updates that object even if the list has
     * changed since.
     */
    private void setCollectMatch(int position) {
        User user = UserHelper.getUser();
        MatchItem.MatchBean item = mMatchBeanList.get(position);
        Map<String, String> map = new HashMap<>();
        map.put("mid", "" + item.getMatch_id());
        map.put("token", user.getToken());

        Net.defRequire(mContext, "/match/addFollow", map, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                if (result.getCode() == Net.OK) {//成功
                    JSONObject jsonobject = JSON.parseObject(result.getData());
                    if (jsonobject != null && jsonobject.containsKey("follow")) {
                        int follow = jsonobject.getInteger("follow");
                        // The follow state goes to the tapped match, at the position it has now
                        // (a pull may have put rows before it, a sign-out emptied the list).
                        item.setFollow(follow);
                        int nowPos = mMatchBeanList.indexOf(item);
                        if (nowPos >= 0)
                            mArticleAdapter.refreshNotifyItemChanged(nowPos);

                        //通知其他页面更改
                        Bundle args = new Bundle();
                        args.putInt("lea_id", item.getLea_id());
                        // sendId carries this page's league, so the receiver can tell this page's
                        // own broadcast apart from those of other pages.
                        args.putInt("sendId", lea_id);
                        args.putInt("matchId", item.getMatch_id());
                        args.putInt("follow", follow);

                        BroadcastHelper.send(mContext, Config.BROADCAST_MATCH_COLLECT, args);
                    }
                }
            }
        });
    }

    /**
     * Makes the next request anchor 0 with direction 1, which replaces the whole list with the
     * reply.
     */
    private void refreshRecyclerList() {
        isRefreshing = true;
        getContentList(1);
    }

    /**
     * Direction 0 asks for matches before the first held match and adds them at the top; direction
     * 1 asks for matches after the last held match and adds them at the bottom; an empty list
     * keeps the previous anchor.
     */
    private void getContentList(int direction) {
        Map<String, String> map = new HashMap<>();
        if (mMatchBeanList.size() > 0) {
            if (direction == 0) {
                mPreOrNextId = mMatchBeanList.get(0).getMatch_id();
            } else {
                mPreOrNextId = mMatchBeanList.get(mMatchBeanList.size() - 1).getMatch_id();
            }
        }
        if (isRefreshing) {
            mPreOrNextId = 0;
            isRefreshing = false;
        }
        map.put("id", "" + lea_id);
        map.put("mid", "" + mPreOrNextId);
        map.put("direction", "" + direction);

        if (UserHelper.getUser() != null) {
            map.put("token", UserHelper.getUser().getToken());
        }

        Net.defRequire(mContext, "/match/getList", map, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                // The refresh spinner stops on every reply, whether the request succeeded or
                // failed.
                swipeLayout.setRefreshing(false);
                if (result.getCode() == Net.OK) {//成功
                    // mPreOrNextId is read when the reply arrives; when it is 0 the old rows are
                    // dropped and the reply becomes the whole list.
                    if (mPreOrNextId == 0) {
                        mMatchBeanList.clear();
                    }
                    List<MatchItem.MatchBean> temp_match_data = JSON.parseArray(result.getData(), MatchItem.MatchBean.class);
                    if (temp_match_data == null || temp_match_data.size() == 0) {
                        // nothing earlier leaves load more as it is; nothing later ends it
                        if (direction == 1) mArticleAdapter.loadMoreEnd();
                    } else {
                        updateDatas(temp_match_data, isMatchList);

                        // For an append, new rows start at the old size, for example at 20 when 20
                        // matches were held; a prepend resets this to 0.
                        int startPosition = mMatchBeanList.size();

                        if (direction == 0) {
                            mMatchBeanList.addAll(0, temp_match_data);
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(0);
                            startPosition = 0;
                        } else {
                            mMatchBeanList.addAll(temp_match_data);
                        }

                        if (mPreOrNextId == 0) {
                            mArticleAdapter.notifyDataSetChanged();
                            // Only a reply that fills the list from scratch is stored as raw JSON
                            // under the league's key, and only such a reply starts polling 500 ms
                            // later.
                            SPStaticUtils.put(mSpMatchKey, result.getData());
                            mUpdateDataHandler.sendEmptyMessageDelayed(MAIN_MATCH_POST, 500);
                        } else {
                            mArticleAdapter.notifyItemRangeInserted(startPosition, temp_match_data.size());
                        }

                        if (mMatchBeanList.size() > 0 && isFirstReq) {
                            isFirstReq = false;
                            mHandler.sendEmptyMessageDelayed(3, 100);
                        }
                        mArticleAdapter.loadMoreComplete();
                    }
                } else {
                    // Any error code ends load-more in both directions.
                    mArticleAdapter.loadMoreEnd();
                }
            }
        });
    }


    /**
     * Scrolls to the first match whose status is not 2, keeping the index where that match's run
     * of equal date_prc values begins. Example: dates d1, d1, d2 with statuses 2, 2, 1 give
     * position 2 and dateStartPos 2.
     */
    private void judgeNearByMatch() {

        int position = -1;
        int dateStartPos = -1;
        String preDate = null;
        for (int i = 0; i < mMatchBeanList.size(); i++) {
            MatchItem.MatchBean bean = mMatchBeanList.get(i);
            if (!bean.getDate_prc().equals(preDate)) {
                // first match of a new date
                preDate = bean.getDate_prc();
                dateStartPos = i;
            }
            if (bean.getStatus() != 2) {
                // first match whose status is not 2
                position = i;
                break;
            }
        }

        if (position != -1) {

            // Header rows come before the list in adapter positions, so their count is added to
            // the list index.
            int adapterPos = position + mArticleAdapter.getHeaderLayoutCount();
            final View stickyInfoView = decoration.getHeaderView(rvContent, adapterPos);
            // The sticky header's measured height is used as the offset so the match lands below
            // that header rather than behind it.
            int offset = stickyInfoView.getMeasuredHeight();

            // When the adapter position equals the start index of its date run, the offset is
            // dropped to 0.
            if (adapterPos == dateStartPos) {
                offset = 0;
            }

            mLayoutManager.scrollToPositionWithOffset(adapterPos, offset);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停刷新
        if (mUpdateDataHandler != null)
            mUpdateDataHandler.removeMessages(MAIN_MATCH_POST);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling 200 ms after resume, but only if this page is still the one on screen.
        if (mainPagePos == 1 && currentPagePos == index && parIndex == 0) {
            sendRefreshHandler(false);
        }
    }

    @Override
    public void onDestroy() {
        // Bus and receiver are removed before the handlers are stopped, so no broadcast can queue
        // more work after this point.
        BusUtils.unregister(this);
        if (mReceiver != null) {
            BroadcastHelper.unregister(mContext, mReceiver);
        }
        super.onDestroy();
        if (mUpdateDataHandler != null) {
            mUpdateDataHandler.removeMessages(MAIN_MATCH_POST);
            // Nulling the handler makes sendRefreshHandler and the scroll listener skip any later
            // calls.
            mUpdateDataHandler = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(3);
        }
    }

    private void startArticleDetail(MatchItem.MatchBean matchItem) {
        Intent intent = new Intent(mContext, MatchDetailActivity.class);
        // The detail screen gets the match id and its current status as extras.
        intent.putExtra("id", matchItem.getMatch_id());
        intent.putExtra("status", matchItem.getStatus());
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cbListBtn) {
            // The new style is written to storage before the broadcast, because each receiver
            // reads it from there and not from the intent.
            SPStaticUtils.put("SP_IS_MATCH_LIST", !isMatchList);
            BroadcastHelper.send(mContext, Config.BROADCAST_CHANGE_MATCH_LIST);
        }
    }
}
