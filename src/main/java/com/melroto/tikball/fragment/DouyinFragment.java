/*
 * Shows a vertical feed of videos, one page at a time. initData wires a DyLayoutManager and a
 * DyAdapter over mDataList and fetches page 1 from /home/videos. The page-slide listener then
 * plays the selected video, releases the one leaving, and asks for the next page at the bottom.
 * Paging cursors (three last ids and the lowest video weight seen) are read from and written back
 * to SPStaticUtils, so they carry over between launches. Like flags live in mDataList and are
 * refreshed through the adapter from the like button, bus events and login changes, while
 * visibility callbacks pause or resume the player at playIndex.
 */
package com.melroto.tikball.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.melroto.tikball.R;
import com.melroto.tikball.activity.DefWebActivity;
import com.melroto.tikball.adapter.DyAdapter;
import com.melroto.tikball.base.BaseFragment;
import com.melroto.tikball.bean.DyMode;
import com.melroto.tikball.config.Common;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.config.GlideApp;
import com.melroto.tikball.helper.ClickUtil;
import com.melroto.tikball.helper.ShareSDKUtil;
import com.melroto.tikball.helper.ToastHelper;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import custom.tiktok.DyLayoutManager;
import custom.tiktok.EmptyControlVideo;
import custom.tiktok.OnPageSlideListener;
import custom.tiktok.SampleCoverVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.OnClickATagListener;

public class DouyinFragment extends BaseFragment {

    @BindView(R.id.rvContent)
    protected RecyclerView rvContent;

    /**
     * Backing list shared with DyAdapter; items are appended through Common.setOkCommonResult, and
     * every method below indexes it by adapter position.
     */
    private List<DyMode.DyItem> mDataList = new ArrayList<>();
    private DyAdapter mDyAdapter;
    /**
     * Position of the video now playing; -1 until the first onPageSelected, and the visibility
     * callbacks skip the player while it is negative.
     */
    private int playIndex = -1;
    /**
     * 1-based page number, raised only when the last item is reached with no request in flight.
     */
    private int mPage = 1;
    /**
     * True while a /home/videos request is outstanding, which blocks further page loads until its
     * callback clears it.
     */
    private boolean isRefresh = false;
    /**
     * Set once a response is not OK or has no items; after that no more pages are requested.
     */
    private boolean isDataOver = false;
    private static final int PRELOAD_AHEAD_ITEMS = 5;
    private String curDate; // 当前日期
    /**
     * Server paging cursors, restored in initData, sent with every feed request and replaced by
     * each OK response.
     */
    private int lastNewId;
    private int lastRecommendId;
    private int lastNormalId;
    /**
     * Starts at 10000 when nothing is stored and only ever decreases, tracking the smallest weight
     * among viewed items.
     */
    private int lastVideoWeight;

    /**
     * Arguments are attached only when non-null, so otherwise getArguments() stays null.
     */
    public static DouyinFragment newInstance(Bundle mArgs) {
        DouyinFragment fragment = new DouyinFragment();
        if (mArgs != null) {
            fragment.setArguments(mArgs);
        }
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_douyin;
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
    protected void initView() {
    }

    private DyLayoutManager mDyLayoutManager;

    /**
     * Order matters here: the cursors must be restored before the first getNetDataByPage, and the
     * adapter must be bound to rvContent before the listeners and the preloader are attached.
     */
    @Override
    protected void initData() {
        lastNewId = SPStaticUtils.getInt("SP_NEW_LAST_ID", 0);
        lastRecommendId = SPStaticUtils.getInt("SP_RECOMMEND_LAST_ID", 0);
        lastNormalId = SPStaticUtils.getInt("SP_NORMAL_LAST_ID", 0);
        lastVideoWeight = SPStaticUtils.getInt("SP_VIDEO_WEIGHT", 10000);
        // Covers are preloaded at a fixed 720x1280 size; the same provider goes to both the
        // adapter and the preloader.
        FixedPreloadSizeProvider mPreSizeProvider = new FixedPreloadSizeProvider(720, 1280);
        //创建布局管理
        mDyLayoutManager = new DyLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        rvContent.setLayoutManager(mDyLayoutManager);
        //创建数据
        mDyAdapter = new DyAdapter(mDataList, mContext, getActivity(), mPreSizeProvider);
        //加入适配器
        mDyAdapter.bindToRecyclerView(rvContent);
        mDyLayoutManager.setOnPageSlideListener(new OnPageSlideListener() {
            @Override
            public void onPageRelease(int position, boolean isNext) {
                LogUtils.dTag("DouyinFragment","onPageRelease", position, isNext);
                // Frees the player of the page that has left the screen.
                mDyAdapter.releaseVideo(position);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Guards against a selection that arrives before any data has loaded.
                if (position < 0 || mDataList.size() == 0) {
                    return;
                }
                DyMode.DyItem itemMode = mDataList.get(position);
                // Keeps the smallest weight seen. For example, a stored 10000 and an item of
                // weight 850 lower it to 850 and persist it, while a later item of weight 900
                // leaves it unchanged.
                if (lastVideoWeight > itemMode.getVideo_weight()) {
                    lastVideoWeight = itemMode.getVideo_weight();
                    SPStaticUtils.put("SP_VIDEO_WEIGHT", lastVideoWeight);
                }
                // Loads the next page at the last item, unless a request is running or an earlier
                // response ended the data.
                if (isBottom && !isRefresh && !isDataOver) {
                    mPage++;
                    getNetDataByPage(mPage);
                }
                // Selecting the same page again does not restart playback, although the paging
                // check above still runs.
                if (playIndex == position) {
                    return;
                }
                playIndex = position;

                // Passes whether the fragment is currently visible along with the position to
                // play.
                mDyAdapter.playVideo(position, isSupportVisible());
            }
        });
        mDyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.llShare:
                        shareVideo(position);
                        break;
                    case R.id.sbtnLike:
                        clickLike(position, (ShineButton) view);
                        break;
                }
            }
        });

        // Preloads cover images for the next PRELOAD_AHEAD_ITEMS positions as the list scrolls.
        RecyclerViewPreloader mPreLoader = new RecyclerViewPreloader<>(
                GlideApp.with(this), mDyAdapter, mPreSizeProvider, PRELOAD_AHEAD_ITEMS);
        rvContent.addOnScrollListener(mPreLoader); // 视频预加载
        rvContent.setItemViewCacheSize(0); // 清除RecycleView的缓存机制，避免视频重复
        rvContent.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                // Each recycled holder is cast to the emVideo SampleCoverVideo, and its cover
                // image request is cleared so the recycled view drops the old thumbnail.
                ImageView mCoverView = ((SampleCoverVideo) ((BaseViewHolder) viewHolder).getView(R.id.emVideo)).getThumbImageView();
                Glide.with(mContext).clear(mCoverView);
            }
        });

        // Both bus handlers loop over mDataList, so an event arriving before data loads finds an
        // empty list and does nothing.
        getNetDataByPage(mPage);
        BusUtils.register(this);
        // Shown on every start until the user accepts, which stores false under this key.
        if (SPStaticUtils.getBoolean("SP_SHOW_AGREEMENT", true)) {
            showUserArgumentDialog();
        }
    }

    /**
     * On logout every item's like flag is cleared and its button redrawn; on login the server is
     * asked for the like flags of the loaded ids.
     */
    @BusUtils.Bus(tag = UserHelper.BROADCAST_LOGIN_STATUE, threadMode = BusUtils.ThreadMode.MAIN)
    public void onLoginChange() {
        if (UserHelper.getUser() == null) {
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setHas_like(0);
                mDyAdapter.refreshLikeBtnStatus(i);
            }
        } else {
            getLikeStatusByIds();
        }
    }

    /**
     * Expects an Integer under id and a Boolean under status; a missing key or another type throws
     * on the cast or unboxing. Each item with a matching id moves its count by one, floored at 0
     * (0 likes plus an unlike stays 0), and then its text and button are refreshed.
     */
    @BusUtils.Bus(tag = "BUS_VIDEO_LIKE", threadMode = BusUtils.ThreadMode.MAIN)
    public void onVideoLikeChange(Map<String, Object> mapData) {
        int vid = (int) mapData.get("id");
        boolean isLike = (boolean) mapData.get("status");
        int like = isLike ? 1 : 0;
        for (int i = 0; i < mDataList.size(); i++) {
            DyMode.DyItem data = mDataList.get(i);
            if (data.getId() == vid) {
                if (like != 0) {
                    data.setLikes_num(data.getLikes_num() + 1);
                } else {
                    int num = data.getLikes_num() - 1;
                    if (num < 0) {
                        num = 0;
                    }
                    data.setLikes_num(num);
                }
                data.setHas_like(like);
                mDyAdapter.refreshLikeTxtStatus(i);
                mDyAdapter.refreshLikeBtnStatus(i);
            }
        }
    }

    /**
     * Fast repeated taps are undone and dropped; otherwise UserHelper.needLogin runs the callback,
     * and the request is sent only when a user exists and no login was needed.
     */
    private void clickLike(int position, ShineButton shineButton) {
        if (UserHelper.getUser() == null) {
            // With no logged-in user the checked state is inverted before the checks below, and
            // the fast-click branch may invert it again.
            shineButton.setChecked(!shineButton.isChecked());
        }
        if (ClickUtil.isFastClick(shineButton)) {
            shineButton.setChecked(!shineButton.isChecked());
            return;
        }
        UserHelper.needLogin(mContext, (user, isNeedLogin) -> {
            if (user != null && !isNeedLogin) {
                clickLikeNet(position, shineButton);
            }
        });
        LogUtils.dTag("ShineButton:", shineButton.isChecked(), position);
    }

    /**
     * Treats the button's current checked state as the intended one. On success the count moves by
     * one (floored at 0) and has_like follows it, while on failure the button is flipped back; the
     * server message is shown either way.
     */
    private void clickLikeNet(int position, ShineButton shineButton) {
        DyMode.DyItem dyItem = mDataList.get(position);
        Map<String, String> param = new HashMap<>();
        param.put("id", "" + dyItem.getId());
        // getUser() is non-null here because clickLike calls this only after needLogin reports a
        // user.
        param.put("token", UserHelper.getUser().getToken());
        Net.defRequire(mContext, "/member/likeVideo", param, result -> {
            if (result.getCode() == Net.OK) {
                if (shineButton.isChecked()) {
                    dyItem.setLikes_num(dyItem.getLikes_num() + 1);
                } else {
                    int num = dyItem.getLikes_num() - 1;
                    if (num < 0) {
                        num = 0;
                    }
                    dyItem.setLikes_num(num);
                }
                dyItem.setHas_like(shineButton.isChecked() ? 1 : 0);
                mDyAdapter.refreshLikeTxtStatus(position);
            } else {
                shineButton.setChecked(!shineButton.isChecked());
            }
            ToastHelper.show(result.getMsg());
        });
    }

    /**
     * Marks a request as in flight and sends the page, the three cursors, the weight, and a token
     * when logged in.
     */
    private void getNetDataByPage(int page) {
        isRefresh = true;
        Map<String, String> param = new HashMap<>();
        param.put("page", "" + page);
        param.put("new_last_id", "" + lastNewId);
        param.put("recommend_last_id", "" + lastRecommendId);
        param.put("normal_last_id", "" + lastNormalId);
        param.put("video_weight", "" + lastVideoWeight);
        if (UserHelper.getUser() != null) {
            param.put("token", UserHelper.getUser().getToken());
        }
        Net.defGet(mContext, "/home/videos", param, result -> {
            // Cleared on every response, whether it succeeded or not.
            isRefresh = false;
            if (result.getCode() == Net.OK) {
                DyMode.DyData dyData = JSON.parseObject(result.getData(), DyMode.DyData.class);
                // The cursors from the response replace the stored ones even when the page carries
                // no items.
                lastNewId = dyData.getNew_last_id();
                lastRecommendId = dyData.getRecommend_last_id();
                lastNormalId = dyData.getNormal_last_id();
                SPStaticUtils.put("SP_NEW_LAST_ID", lastNewId);
                SPStaticUtils.put("SP_RECOMMEND_LAST_ID", lastRecommendId);
                SPStaticUtils.put("SP_NORMAL_LAST_ID", lastNormalId);
                if (dyData.getItems() != null && dyData.getItems().size() > 0) {
                    Common.setOkCommonResult(dyData.getItems(), mPage, mDataList, mDyAdapter);
                    return;
                }
            }
            // A non-OK code and an empty item list both end paging, and isDataOver is never reset
            // in this fragment.
            isDataOver = true;
            Common.setFailCommonResult(mDyAdapter);
        });
    }

    /**
     * Sends the loaded ids as a List toString, so ids 3 and 7 become "[3, 7]". Only flags equal to
     * 1 in the response are copied, so this never clears a local like.
     */
    private void getLikeStatusByIds() {
        Map<String, String> param = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        for (DyMode.DyItem data : mDataList) {
            ids.add(data.getId());
        }
        // Reached only from onLoginChange's logged-in branch, so getUser() is non-null here.
        param.put("token", UserHelper.getUser().getToken());
        param.put("ids", ids.toString());
        Net.defGet(mContext, "/member/getVideosByIds", param, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                if (result.getCode() == Net.OK) {
                    JSONObject obj = JSON.parseObject(result.getData());
                    // A missing or empty items field leaves every flag unchanged.
                    if (obj.containsKey("items") && !TextUtils.isEmpty(obj.getString("items"))) {
                        List<DyMode.DyItem> items = JSON.parseArray(obj.getString("items"), DyMode.DyItem.class);
                        for (int i = 0; i < mDataList.size(); i++) {
                            DyMode.DyItem data = mDataList.get(i);
                            for (DyMode.DyItem item : items) {
                                if (data.getId() == item.getId() && item.getHas_like() == 1) {
                                    data.setHas_like(item.getHas_like());
                                    mDyAdapter.refreshLikeBtnStatus(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shares the title, the cover image and a link formed by appending the item id to
     * Config.SHARE_WX.
     */
    private void shareVideo(int position) {
        DyMode.DyItem dyItem = mDataList.get(position);
        ShareSDKUtil.shareVideo("抖个球", dyItem.getTitle(), dyItem.getImage(), Config.SHARE_WX + dyItem.getId(), null);
    }


    /**
     * The dialog is built once and reused, and because it cannot be cancelled, one of its two
     * buttons must be tapped to close it.
     */
    private void showUserArgumentDialog() {
        if (agreementDialog == null) {
            agreementDialog = new Dialog(mContext);
            agreementDialog.setContentView(R.layout.dialog_agreement);
            agreementDialog.setCancelable(false);
            String str = "感谢您信任并使用" + AppUtils.getAppName() + "！\n" +
                    "        <br/><br/>" +
                    "我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用我们的产品前，" +
                    "请您认真阅读<a>《用户协议》</a>和<a>《隐私政策》</a>的全部内容，" +
                    "同意并接受全部条款后开始使用我们的产品和服务。\n" +
                    "        <br/><br/>" +
                    "若选择不同意，将无法使用我们的产品和服务，并会退出应用。";
            HtmlTextView tvAgree = agreementDialog.findViewById(R.id.htvAgree);
            agreementDialog.findViewById(R.id.tvBtnLeft).setOnClickListener(onDialogListener);
            agreementDialog.findViewById(R.id.tvBtnRight).setOnClickListener(onDialogListener);
            // The links in the text carry no href, so the tapped text decides which page opens.
            tvAgree.setOnClickATagListener(new OnClickATagListener() {
                @Override
                public boolean onClick(View widget, String spanText, String href) {
                    if (spanText.contains("用户协议")) {
                        DefWebActivity.startUrl(mContext, Config.getStaticFullLink(Config.USER_ARGUMENT));
                    } else if (spanText.contains("隐私政策")) {
                        DefWebActivity.startUrl(mContext, Config.getStaticFullLink(Config.USER_YS_ARGUMENT));
                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            });
            tvAgree.setHtml(str);
        }
        agreementDialog.show();
    }

    /**
     * Created lazily by showUserArgumentDialog, and onDialogListener runs only from its buttons,
     * so it is non-null there.
     */
    private Dialog agreementDialog;
    private View.OnClickListener onDialogListener = view -> {
        switch (view.getId()) {
            // Declining closes the host activity and leaves the flag set, so the dialog appears
            // again on the next start.
            case R.id.tvBtnLeft:
                agreementDialog.dismiss();
                getActivity().finish();
                break;
            // Accepting stores false, so initData stops showing the dialog.
            case R.id.tvBtnRight:
                agreementDialog.dismiss();
                SPStaticUtils.put("SP_SHOW_AGREEMENT", false);
                break;
        }
    };

    /**
     * On becoming visible, a paused player at playIndex is resumed and a player in any other state
     * is started with startPlayLogic.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (playIndex >= 0 && mDyAdapter != null) {
            EmptyControlVideo emptyControlVideo = mDyAdapter.getPlayerByPos(playIndex);
            if (emptyControlVideo != null && emptyControlVideo.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PAUSE) {
                emptyControlVideo.setPauseOrResume();
            } else if (emptyControlVideo != null) {
                emptyControlVideo.startPlayLogic();
            }
        }
    }

    /**
     * On hiding, a playing video is toggled to paused; otherwise onVideoPause is called on the
     * player.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (playIndex >= 0 && mDyAdapter != null) {
            EmptyControlVideo emptyControlVideo = mDyAdapter.getPlayerByPos(playIndex);
            if (emptyControlVideo != null
                    && emptyControlVideo.getGSYVideoManager().isPlaying()) {
                emptyControlVideo.setPauseOrResume();
            } else if (emptyControlVideo != null) {
                emptyControlVideo.onVideoPause();
            }
        }
    }

    /**
     * Unregisters from the bus before the base teardown, matching the register call in initData.
     */
    @Override
    public void onDestroy() {
        BusUtils.unregister(this);
        super.onDestroy();
    }
}
