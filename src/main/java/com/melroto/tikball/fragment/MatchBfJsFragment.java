/*
 * Shows a list of match scores for one of three tabs chosen by the "index" argument: 0 loads the
 * current list, 1 loads finished matches for a date and 2 loads the schedule for a date, with tabs
 * 1 and 2 also showing a horizontal day strip. Every list fetch goes through getNetData into
 * mSimpleCallback, which replaces mDataList and can pin followed matches to the top on tab 0. The
 * first tab-0 response that carries a socket address opens a WebSocket, and its event messages are
 * passed through mHandler to a short-lived notice popup. Broadcasts from other screens change the
 * display mode, the league filter and the followed ids, and mUpdateDataHandler reloads the list
 * every 30 seconds while this tab-0 instance is the page in view.
 */
package com.melroto.tikball.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melroto.tikball.R;
import com.melroto.tikball.activity.MatchBfSxActivity;
import com.melroto.tikball.activity.MatchDetailActivity;
import com.melroto.tikball.adapter.MatchBifenAdapter;
import com.melroto.tikball.adapter.MatchBifenHeadAdapter;
import com.melroto.tikball.base.BaseFragment;
import com.melroto.tikball.bean.MatchBfDayItem;
import com.melroto.tikball.bean.MatchBfItem;
import com.melroto.tikball.bean.MatchBfSetting;
import com.melroto.tikball.bean.MatchSock;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.BroadcastHelper;
import com.melroto.tikball.helper.DialogHelper;
import com.melroto.tikball.helper.ImageHelper;
import com.melroto.tikball.helper.SocketHelper;
import com.melroto.tikball.helper.SoundHelper;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.helper.ZhendongHelper;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;

import custom.recyclerview.MyLoadMoreView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class MatchBfJsFragment extends BaseFragment {
    /**
     * Display mode applied to every item through setMatchList; loaded from "SP_MATCH_TYPE" and
     * replaced by the list-mode broadcast.
     */
    private boolean bifenStatus;
    private List<MatchBfItem> mDataList = new ArrayList<>();
    private MatchBifenAdapter mMatchBifenAdapter;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rvContent;
    /**
     * Tab this instance serves, or -1 before initData reads it; it picks the endpoint, whether the
     * day strip is shown (above 0) and whether follows, the socket and auto refresh apply (0).
     */
    private int index = -1;

    //---head
    private RelativeLayout headView;
    private MatchBifenHeadAdapter mMatchBifenHeadAdapter;
    private List<MatchBfDayItem> mDayList = new ArrayList<>();
    /**
     * Followed match ids in server order; setUpCol keeps that order when pinning, and
     * showMatchPopup filters against it when only followed matches should notify.
     */
    private List<Integer> mColIds = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * One receiver handles four actions; it is registered in initData and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getBundleExtra("ARGS");
            if (intent.getAction() == Config.BROADCAST_CHANGE_MATCH_BF_LIST) {
                bifenStatus = bundle.getBoolean("status");
                // Re-flagging the items already held and notifying the whole range redraws rows in
                // the new mode without a new request.
                changeShowType(mDataList, bifenStatus);
                mMatchBifenAdapter.notifyItemRangeChanged(0, mDataList.size());
            }
            else if (intent.getAction() == Config.BROADCAST_CHANGE_MATCH_BF_SX) {
                int showIndex = bundle.getInt("tab");
                // Filter results carry the tab they were made for, the same "tab" extra that
                // setOnShaixuanClickListener sends, so only the matching instance takes the new
                // league ids and reloads.
                if (showIndex == index) {
                    leaIds = bundle.getString("idsStr");
                    getNetData();
                }
            }
            else if (intent.getAction() == "loginStatue" || intent.getAction() == Config.BROADCAST_MATCH_COLLECT) {
                // After logout the ids are dropped, so later loads neither pin nor filter notices
                // by them.
                if (UserHelper.getUser() == null) {
                    mColIds.clear();
                } else {
                    // Only tab 0 tracks followed ids; reloading them keeps pinning and notice
                    // filtering in step after a login or a follow change.
                    if (index == 0) {
                        getColMatchIds();
                        //刷新列表
                        if (mainPagePos == 1 && currentPagePos == 0 && index == currentPagePos && parIndex == 1) {
                            sendRefreshHandler(false);
                        }
                    }
                }
            }
        }
    };

    /**
     * League filter sent as "filter_lea"; an empty string sends no filter. It is set by the filter
     * broadcast and cleared when a day is picked.
     */
    private String leaIds = "";
    /**
     * Day sent to tabs 1 and 2; it stays empty until a day in the strip is tapped.
     */
    private String date = "";
    /**
     * The scroll step in mSimpleCallback runs only while this is 1 and then sets it to 2, so it
     * can happen at most once.
     */
    private int isFirstReq = 0;
    @Override
    protected int setContentViewId() {
        return R.layout.fragment_match_bifen_jishi;
    }
    /**
     * Match to scroll to after the first tab-0 load; -1 means no scroll. judgeNearByMatch sets it.
     */
    int lastMatchId = -1;
    private Net.SimpleCallback mSimpleCallback = new Net.SimpleCallback() {
        @Override
        public void callback(BaseResult result) {
            // Stops the refresh spinner before the code is checked, so a failed load still ends
            // the pull gesture.
            swipeLayout.setRefreshing(false);
            if (result.getCode() == Net.OK) {
                List<MatchBfItem> list = JSON.parseArray(result.getData(), MatchBfItem.class);
                // Pinning happens only on tab 0, with the setting on and at least one followed id;
                // otherwise the server order is kept.
                if (index == 0 && mMatchBfSetting.isUpColSet() && mColIds.size() > 0) {
                    list = setUpCol(list);
                }
                // New items get the current display mode before they replace the list, so rows
                // bind in that mode.
                changeShowType(list, bifenStatus);
                mDataList.clear();
                mDataList.addAll(list);
                mMatchBifenAdapter.notifyDataSetChanged();
                if (index > 0) {
                    // For tabs 1 and 2 "other" holds the day strip, which is replaced wholesale on
                    // each load.
                    List<MatchBfDayItem> dayList = JSON.parseArray(result.getOther(), MatchBfDayItem.class);
                    mDayList.clear();
                    mDayList.addAll(dayList);
                    mMatchBifenHeadAdapter.notifyDataSetChanged();
                } else if (index == 0 && !TextUtils.isEmpty(result.getOther())) {
                    // On tab 0 "other" holds the socket address; because socketUrl is set only
                    // once, sound, vibration and the socket are created on the first such response
                    // and later reloads reuse them.
                    if (TextUtils.isEmpty(socketUrl)) {
                        socketUrl = result.getOther();
                        mSoundHelper = new SoundHelper(mContext);
                        mZhendongHelper = new ZhendongHelper(mContext);
                        initSocket();
                    }
                }
                if (list.size() > 0 && isFirstReq == 1 && index == 0) {
                    isFirstReq = 2;
                    // Example: if lastMatchId is 812 and that match now sits at position 5,
                    // scrollToPositionWithOffset(5, 0) brings row 5 to the top; if the id is
                    // absent, no scroll happens.
                    if (lastMatchId != -1) {
                        for(int i =0;i<mDataList.size();i++) {
                            if (mDataList.get(i).getMatch_id() == lastMatchId) {
                                mLayoutManager.scrollToPositionWithOffset(i, 0);
                                break;
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void initView() {
        rvContent = findViewById(R.id.rvContent);
        swipeLayout = findViewById(R.id.swipeLayout);
        headView = findViewById(R.id.headView);
        // Hidden by default; initData shows it only for tabs above 0.
        headView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        mLayoutManager = new LinearLayoutManager(mContext);
        rvContent.setLayoutManager(mLayoutManager);
        // Read before the adapter and header are built, because both branch on it; it assumes the
        // fragment was created with an arguments bundle.
        index = getArguments().getInt("index", -1);
        //进入比分页面之前的相关设置
        mMatchBfSetting = getMatchSetting();
        // The adapter wraps mDataList itself, so callbacks that clear and refill that list only
        // need to notify.
        mMatchBifenAdapter = new MatchBifenAdapter(mDataList, mContext, mMatchBfSetting.isLspm());
        mMatchBifenAdapter.setEmptyView(View.inflate(mContext, R.layout.include_nodata, null));
        mMatchBifenAdapter.setLoadMoreView(new MyLoadMoreView());
        mMatchBifenAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rlCollect) {
                    // setCollectMatch runs only when the login check returns a user and
                    // isChangeStatue is false.
                    UserHelper.needLogin(mContext, new UserHelper.LoginCallback() {
                        @Override
                        public void onBack(User user, boolean isChangeStatue) {
                            if (user != null && !isChangeStatue) {
                                setCollectMatch(position);
                            }
                        }
                    });
                }
            }
        });
        mMatchBifenAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                MatchBfItem item = mDataList.get(i);
                startArticleDetail(item);
            }
        });
        if (index > 0) {
            headView.setVisibility(View.VISIBLE);
            RecyclerView rvTopDay = headView.findViewById(R.id.rvTopDay);
            DefaultItemAnimator topDayItemAnimator = (DefaultItemAnimator) rvTopDay.getItemAnimator();
            // Without change animations, re-binding a day row to move the selection redraws it
            // with no cross-fade.
            topDayItemAnimator.setSupportsChangeAnimations(false);
            rvTopDay.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mMatchBifenHeadAdapter = new MatchBifenHeadAdapter(mDayList);
            mMatchBifenHeadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    MatchBfDayItem myItem = mDayList.get(i);
                    // Tapping the day that is already selected does nothing, so no duplicate
                    // request is sent.
                    if (myItem.getSelected() == 1) {
                        return;
                    }
                    // Only one day stays selected: the first selected entry found is cleared, and
                    // then the tapped one is marked.
                    for (int k = 0; k < mDayList.size(); k++) {
                        if (mDayList.get(k).getSelected() == 1) {
                            mDayList.get(k).setSelected(0);
                            mMatchBifenHeadAdapter.refreshNotifyItemChanged(k);
                            break;
                        }
                    }
                    myItem.setSelected(1);
                    mMatchBifenHeadAdapter.refreshNotifyItemChanged(i);
                    date = myItem.getFulldate();
                    // Picking a new day clears the league filter, so the request for that day goes
                    // out unfiltered.
                    leaIds ="";
                    getNetData();
                }
            });
            rvTopDay.setAdapter(mMatchBifenHeadAdapter);
        }
        rvContent.setAdapter(mMatchBifenAdapter);
        DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) rvContent.getItemAnimator();
        // Stops a cross-fade when refreshNotifyItemChanged redraws a row after a follow change.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        //设置下拉进度的主题颜色
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        getNetData();
        BroadcastHelper.register(mContext, Config.BROADCAST_CHANGE_MATCH_BF_LIST, mReceiver);
        BroadcastHelper.register(mContext, Config.BROADCAST_CHANGE_MATCH_BF_SX, mReceiver);
        BroadcastHelper.register(mContext, "loginStatue", mReceiver);
        BroadcastHelper.register(mContext, Config.BROADCAST_MATCH_COLLECT, mReceiver);
        // Defaults to false when no mode has been stored.
        bifenStatus = SPStaticUtils.getBoolean("SP_MATCH_TYPE", false);
        if (index == 0) {
            getColMatchIds();
        }
    }

    /**
     * Looks up the item at tap time and posts its id with the user's token to "/match/addFollow";
     * it is reached only after the login check, so getUser is expected to be non-null here.
     */
    private void setCollectMatch(int position) {
        User user = UserHelper.getUser();
        MatchBfItem matchBfItem = mDataList.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("mid", "" + matchBfItem.getMatch_id());
        params.put("token", user.getToken());
        Net.defRequire(mContext, "/match/addFollow", params, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                if (result.getCode() == Net.OK) {
                    JSONObject json = JSON.parseObject(result.getData());
                    // A null parse result ends the callback with no change.
                    if (json == null) {
                        return;
                    }
                    if (json.containsKey("follow")) {
                        int isOn = json.getInteger("follow");
                        // the tapped match, at the position it has now
                        matchBfItem.setFollow(isOn);
                        int nowPos = mDataList.indexOf(matchBfItem);
                        // A reload in the meantime refills mDataList with newly parsed objects, so
                        // indexOf returns -1, no row is redrawn and only the broadcast goes out.
                        if (nowPos >= 0)
                            mMatchBifenAdapter.refreshNotifyItemChanged(nowPos);
                        // This fragment's own receiver also gets this broadcast; on tab 0 it
                        // reloads followed ids and, when in view, schedules a list refresh.
                        Bundle bundle = new Bundle();
                        bundle.putInt("lea_id", matchBfItem.getLea_id());
                        bundle.putInt("sendId", -1000);
                        bundle.putInt("matchId", matchBfItem.getMatch_id());
                        bundle.putInt("follow", isOn);
                        BroadcastHelper.send(mContext, Config.BROADCAST_MATCH_COLLECT, bundle);
                    }
                }
            }
        });
    }

    /**
     * Opens the filter screen with this tab and date so its result broadcast can be matched back;
     * leaIds is added only when a filter is active.
     */
    public void setOnShaixuanClickListener() {
        Intent intent = new Intent(mContext, MatchBfSxActivity.class);
        intent.putExtra("tab", index);
        intent.putExtra("date", date);
        if (!TextUtils.isEmpty(leaIds)) {
            intent.putExtra("leaIds", leaIds);
        }
        startActivity(intent);
    }

    /**
     * Changes the items in place; no adapter notify is made here.
     */
    private void changeShowType(List<MatchBfItem> list, boolean isOn) {
        for (MatchBfItem item : list) {
            item.setMatchList(isOn);
        }
    }

    /**
     * The token is sent only when logged in, date only for tabs 1 and 2, and the league filter for
     * any tab; every reply goes to mSimpleCallback.
     */
    private void getNetData() {
        Map<String, String> params = new HashMap<>();
        if (UserHelper.getUser() != null) {
            params.put("token", UserHelper.getUser().getToken());
        }
        String url = null;
        if (index == 0) {
            url = "/scorematch/getlist";
        } else if (index == 1) {
            params.put("date", date);
            url = "/scorematch/getEndlist";
        } else if (index == 2) {
            params.put("date", date);
            url = "/scorematch/getSchedulelist";
        }
        if (!TextUtils.isEmpty(leaIds)) {
            params.put("filter_lea", leaIds);
        }
        if (url == null) {
            System.out.println();
        }
        Net.defRequire(mContext, url, params, mSimpleCallback);
    }

    /**
     * Example: mColIds [7,3] and list ids [3,5,7] give colList [3,7] and noColList [5]; walking
     * mColIds yields 7 then 3, so the result is [7,3,5]. Followed ids missing from the list add
     * nothing.
     */
    private List<MatchBfItem> setUpCol(List<MatchBfItem> dataList) {
        List<MatchBfItem> colList = new ArrayList<>();
        List<MatchBfItem> noColList = new ArrayList<>();
        List<MatchBfItem> newDataList = new ArrayList<>();
        for (MatchBfItem item : dataList) {
            if (mColIds.contains(item.getMatch_id())) {
                colList.add(item);
            } else {
                noColList.add(item);
            }
        }
        for (Integer id : mColIds) {
            for (MatchBfItem matchBfItem : colList) {
                if (id == matchBfItem.getMatch_id()) {
                    newDataList.add(matchBfItem);
                }
            }
        }
        newDataList.addAll(noColList);
        return newDataList;
    }

    /**
     * Sets lastMatchId to the last item before the first one with status 2. Example: ids
     * [10,11,12] with statuses [1,1,2] give 11; if the first item has status 2 the value is
     * unchanged, and with no status 2 it ends as the last id.
     */
    private void judgeNearByMatch(List<MatchBfItem> list) {
        for (int i = 0; i < list.size(); i++) {
            MatchBfItem bfItem = list.get(i);
            if (bfItem.getStatus() == 2) {
                break;
            }
            lastMatchId = bfItem.getMatch_id();
        }
    }

    /**
     * Set in onDestroy so that closing or erroring sockets stop asking the heartbeat to reconnect.
     */
    private boolean isLeaveThisPage = false;
    private void initSocket() {
        // connect() returns at once and the handshake finishes in the background; onOpen then
        // starts the heartbeat created here around this client.
        URI uri = URI.create(socketUrl);
        mSocketClient = new JWebSocketClient(uri);
        mSocketClient.connect();
        mHeartCheck = new SocketHelper.HeartCheck(mSocketClient);
    }

    private void closeConnect() {
        try {
            if (null != mSocketClient) {
                mSocketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally, so the field is null even when close throws.
            mSocketClient = null;
        }
    }
    /**
     * Holds messages sent before the socket is open; onOpen sends them in order and empties the
     * list.
     */
    private List<String> socketMsgQueue = new ArrayList<>();

    private void sendMessage(String msg) {
        if (mSocketClient.isOpen()) {
            mSocketClient.send(msg);
        } else {
            socketMsgQueue.add(msg);
        }
    }

    /**
     * Last parsed event; showMatchPopup reads the player name from it.
     */
    MatchSock.Jinqiu mJinqiu;

    /**
     * Runs on the thread that created the fragment: what 2 carries a parsed socket event from the
     * socket thread, and what 1 hides the popup when its 3-second timer ends.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mMatchNoticPopup != null && mMatchNoticPopup.isShowing()) {
                        mMatchNoticPopup.dismiss();
                    }
                    break;
                case 2:
                    BaseResult result = (BaseResult) msg.obj;
                    handlerMsg(result);
                    break;
            }
        }
    };

    private void handlerMsg(BaseResult result) {
        int code = result.getCode();
        // Codes 1, 2 and 3 map in showMatchPopup to the jinqiu, red and yellow settings and icons;
        // any other code is ignored.
        if (code == 1 || code == 2 || code == 3) {
            mJinqiu = JSON.parseObject(result.getData(), MatchSock.Jinqiu.class);
            showMatchPopup(result.getCode(), mJinqiu);
        }
    }

    private Dialog mMatchDialog;
    private void showMatchDialog(int code, MatchSock.Base jinqiu) {
        if (mMatchDialog == null) {
            mMatchDialog = DialogHelper.alphaInDialog(mContext, R.layout.dialog_match_notic);

        }
    }

    /**
     * Built on the first event and reused; the views inside are looked up again on each show.
     */
    private PopupWindow mMatchNoticPopup;
    private View mPopView;
    private SoundHelper mSoundHelper;
    private ZhendongHelper mZhendongHelper;
    private void showMatchPopup(int msgCode, MatchSock.Base base) {
        // With the only-followed setting on, events for matches not in mColIds are dropped before
        // any other check.
        if (mMatchBfSetting.isOnlyColSet() && !mColIds.contains(base.getMatch_id())) {
            return;
        }
        switch (msgCode) {
            case 1:
                if (!mMatchBfSetting.getJinqiuSet().isShow()) {
                    return;
                }
                break;
            case 2:
                if (!mMatchBfSetting.getRedSed().isShow()) {
                    return;
                }
                break;
            case 3:
                if (!mMatchBfSetting.isYellowSet()) {
                    return;
                }
                break;
        }
        // Removing the pending hide restarts the 3-second timer, so each new event keeps the popup
        // up for a full 3 seconds.
        mHandler.removeMessages(1);
        if (mMatchNoticPopup == null) {
            mPopView = View.inflate(mContext, R.layout.dialog_match_notic, null);
            mMatchNoticPopup = new PopupWindow(mPopView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mMatchNoticPopup.setAnimationStyle(R.style.AlphaAnimation);
            mMatchNoticPopup.setOutsideTouchable(true);
            mMatchNoticPopup.setFocusable(true);
        }
        ImageView ivTeamLogo = mPopView.findViewById(R.id.ivTeamLogo);
        ImageView ivCustom = mPopView.findViewById(R.id.ivCustom);
        TextView tvTeamName = mPopView.findViewById(R.id.tvTeamName);
        TextView tvTime= mPopView.findViewById(R.id.tvTime);
        TextView tvCustom = mPopView.findViewById(R.id.tvCustom);
        ImageHelper.displayImg(mContext, base.getTeam_logo(), ivTeamLogo);
        tvTeamName.setText(base.getTeam_name());
        // The minute is shown followed by a double-quote character.
        tvTime.setText(base.getMinute() + "\"");
        switch (msgCode) {
            case 1:
                ImageHelper.displayImg(mContext, R.drawable.icon_zq, ivCustom);
                tvCustom.setText(mJinqiu.getPlayer());
                // Sound is skipped while the fragment is paused (isBack); vibration still plays.
                if (mMatchBfSetting.getJinqiuSet().isSound() && !isBack) {
                    mSoundHelper.playSound("goal", 0);
                }
                if (mMatchBfSetting.getJinqiuSet().isZhendong()) {
                    mZhendongHelper.playOne();
                }
                break;
            case 2:
                ImageHelper.displayImg(mContext, R.drawable.sharp_pai_red, ivCustom);
                tvCustom.setText(mJinqiu.getPlayer());
                if (mMatchBfSetting.getRedSed().isSound() && !isBack) {
                    mSoundHelper.playSound("card", 0);
                }
                if (mMatchBfSetting.getRedSed().isZhendong()) {
                    mZhendongHelper.playOne();
                }
                break;
            case 3:
                // Yellow events show only the icon and player, with no sound or vibration.
                ImageHelper.displayImg(mContext, R.drawable.sharp_pai_yellow, ivCustom);
                tvCustom.setText(mJinqiu.getPlayer());
                break;
        }
        mHandler.sendEmptyMessageDelayed(1, 3000);
        // The popup is anchored to the list's window, centred horizontally and 200 px up from the
        // bottom.
        mMatchNoticPopup.showAtLocation(rvContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
    }

    /**
     * Passes the match id and status to the detail screen.
     */
    private void startArticleDetail(MatchBfItem item) {
        Intent intent = new Intent(mContext, MatchDetailActivity.class);
        intent.putExtra("id", item.getMatch_id());
        intent.putExtra("status", item.getStatus());
        startActivity(intent);
    }

    /**
     * An inner class, so its callbacks reach the fragment's fields; the callbacks run on the
     * socket library's thread, which is why UI work goes through mHandler.
     */
    public class JWebSocketClient extends WebSocketClient {
        public JWebSocketClient(URI serverUri) {
            // Draft_6455 selects the RFC 6455 WebSocket protocol.
            super(serverUri, new Draft_6455());
        }
        @Override
        public void onOpen(ServerHandshake handshakedata) {
            for (String msg : socketMsgQueue) {
                mSocketClient.send(msg);
            }
            socketMsgQueue.clear();
            mHeartCheck.start();
        }

        @Override
        public void onMessage(String message) {
            // Only text containing "code" is parsed and posted; any other text still counts as a
            // sign of life for the heartbeat.
            if (!TextUtils.isEmpty(message) && message.contains("code")) {
                BaseResult baseResult = JSON.parseObject(message, BaseResult.class);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = baseResult;
                mHandler.sendMessage(msg);
            }
            mHeartCheck.reset();
        }


        @Override
        public void onClose(int code, String reason, boolean remote) {
            // Reconnects unless onDestroy has already marked the page as left.
            if (!isLeaveThisPage) {
                mHeartCheck.reconnect();
            }
        }

        @Override
        public void onError(Exception ex) {
            if (!isLeaveThisPage) {
                mHeartCheck.reconnect();
            }
        }
    }

    /**
     * Read from storage in initData and again in every onResume through checkSetting, so changes
     * made on other screens apply when this page is shown again.
     */
    private MatchBfSetting mMatchBfSetting;

    public int currentPagePos = 0;
    private int mainPagePos = 0;
    private int parIndex = 0;
    /**
     * Stores positions even before the view exists; the mContext check skips scheduling then. Only
     * mainPagePos 1, parIndex 1, currentPagePos 0 on the tab-0 instance starts the refresh loop,
     * and any other combination stops it.
     */
    public void onPageChangeListener(int mainPagePos, int parIndex, int currentPagePos) {
        this.currentPagePos = currentPagePos;
        this.mainPagePos = mainPagePos;
        this.parIndex = parIndex;
        if (mContext == null) {
            return;
        }
        if (mainPagePos == 1 && currentPagePos == 0 && index == currentPagePos && this.parIndex == 1) {
            sendRefreshHandler(false);
        } else {
            if (mUpdateDataHandler != null) {
                mUpdateDataHandler.removeMessages(1);
            }
        }
    }

    /**
     * True between onPause and onResume; it mutes popup sounds.
     */
    private boolean isBack = false;
    @Override
    public void onResume() {
        super.onResume();
        isBack = false;
        // Reloads settings and passes the ranking flag to the adapter, so changes made elsewhere
        // show on return.
        checkSetting(getMatchSetting());
        if (mMatchBifenAdapter != null) {
            mMatchBifenAdapter.setShowLspm(mMatchBfSetting.isLspm());
        }
        if (mainPagePos == 1 && currentPagePos == 0 && index == currentPagePos && parIndex == 1) {
            sendRefreshHandler(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isBack = true;
        // Pausing stops the refresh loop; it restarts in onResume or onPageChangeListener.
        if (mUpdateDataHandler != null) {
            mUpdateDataHandler.removeMessages(1);
        }
    }

    @Override
    protected boolean setGoBackEnable() {
        return false;
    }

    @Override
    protected int setTitleTextId() {
        return 0;
    }

    @Override
    public void onDestroy() {
        if (mSoundHelper != null) {
            mSoundHelper.destory();
        }
        // Set before closing, so the onClose that follows does not trigger a reconnect.
        isLeaveThisPage = true;
        closeConnect();
        if (mHeartCheck != null) {
            mHeartCheck.destory();
        }
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        BroadcastHelper.unregister(mContext, mReceiver);
        if (mUpdateDataHandler != null) {
            mUpdateDataHandler.removeMessages(1);
            // Nulling the handler makes later sendRefreshHandler calls, from a late broadcast or
            // page change, do nothing.
            mUpdateDataHandler = null;
        }
        super.onDestroy();
    }

    private MatchBfSetting getMatchSetting() {
        // An empty stored string yields a default MatchBfSetting.
        String setStr = SPStaticUtils.getString("SP_MATCH_SETTING", "");
        MatchBfSetting setting;
        if (!TextUtils.isEmpty(setStr)) {
            setting = JSON.parseObject(setStr, MatchBfSetting.class);
        } else {
            setting = new MatchBfSetting();
        }
        return setting;
    }

    private SocketHelper.HeartCheck mHeartCheck;
    private WebSocketClient mSocketClient;
    private String socketUrl;

    private void getColMatchIds() {
        Map<String, String> params = new HashMap<>();
        if (UserHelper.getUser() != null) {
            params.put("token", UserHelper.getUser().getToken());
        }
        Net.defRequire(mContext, "/scorematch/getFllowmatchids", params, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                if (result.getCode() == Net.OK) {
                    // Empty data keeps the previous ids; only a non-empty reply replaces them.
                    if (!TextUtils.isEmpty(result.getData())) {
                        List<Integer> ids = JSON.parseArray(result.getData(), Integer.class);
                        mColIds.clear();
                        mColIds.addAll(ids);
                    }
                }
            }
        });
    }

    private void checkSetting(MatchBfSetting matchBfSetting) {
        mMatchBfSetting = matchBfSetting;
    }

    /**
     * Each tick schedules the next one 30 s ahead before loading, so the loop runs until pause, a
     * page change or destroy removes message 1.
     */
    private Handler mUpdateDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                sendRefreshHandler(true);
                getNetData();
            }
        }
    };

    private void sendRefreshHandler(boolean delay) {
        if (mUpdateDataHandler != null) {
            // Removing any pending tick first keeps at most one scheduled; for example, onResume
            // gives a load after 200 ms, and after that one every 30000 ms.
            mUpdateDataHandler.removeMessages(1);
            if (delay) {
                mUpdateDataHandler.sendEmptyMessageDelayed(1, 30000);
            } else {
                mUpdateDataHandler.sendEmptyMessageDelayed(1, 200);
            }
        }
    }
}
