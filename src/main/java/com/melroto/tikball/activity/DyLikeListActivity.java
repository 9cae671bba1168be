/*
 * Plays the liked videos one full-screen page at a time, starting at the position passed in. The
 * paging layout manager reports page changes: the page left behind has its video released and the
 * newly selected page is played. playIndex remembers that page, so onResume and onPause act only
 * on its player. Like and share buttons go through the adapter's child-click listener. A like asks
 * for login, posts to the server and, on success, updates the item's count and flag, refreshes its
 * text and posts the change on the bus. Glide preloads thumbnails ahead of scrolling and clears
 * them when a page is recycled.
 */
package com.melroto.tikball.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.melroto.tikball.R;
import com.melroto.tikball.adapter.DyAdapter;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.bean.DyMode;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.config.GlideApp;
import com.melroto.tikball.helper.ClickUtil;
import com.melroto.tikball.helper.ShareSDKUtil;
import com.melroto.tikball.helper.ToastHelper;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.net.Net;
import com.melroto.tikball.utils.StatusBarUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import custom.tiktok.DyLayoutManager;
import custom.tiktok.EmptyControlVideo;
import custom.tiktok.OnPageSlideListener;
import custom.tiktok.SampleCoverVideo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DyLikeListActivity extends BaseActivity {

    /**
     * Number of items ahead of the visible page whose thumbnails the Glide preloader requests
     * while scrolling.
     */
    private static final int PRELOAD_AHEAD_ITEMS = 5;

    @BindView(R.id.rvContent)
    protected RecyclerView rvContent;

    /**
     * Adapter position of the page being played; it stays -1 until the first page is selected, and
     * in that state onResume and onPause do nothing.
     */
    private int playIndex = -1;

    private DyLayoutManager mDyLayoutManager;
    private DyAdapter mDyAdapter;

    /**
     * Items read from the intent extra; like, share and release all look them up by adapter
     * position.
     */
    private List<DyMode.DyItem> mDataList;

    private int index;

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
    }

    @Override
    protected void initData() {
        StatusBarUtil.setFullScreenAndStatueBar(this, 0);
        // Thumbnails are preloaded at a fixed 720 by 1280 size, and the same size provider is
        // passed to the adapter.
        FixedPreloadSizeProvider preloadSizeProvider = new FixedPreloadSizeProvider<>(720,
                1280);

        mDataList = getIntent().getParcelableArrayListExtra("likeList");
        index = getIntent().getIntExtra("index", 0);

        mDyLayoutManager = new DyLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        rvContent.setLayoutManager(mDyLayoutManager);
        mDyAdapter = new DyAdapter(mDataList, mContext, this, preloadSizeProvider);
        mDyAdapter.bindToRecyclerView(rvContent);

        mDyLayoutManager.setOnPageSlideListener(new OnPageSlideListener() {
            @Override
            public void onPageRelease(int position, boolean isNext) {
                LogUtils.dTag("DouyinFragment", "onPageRelease", position, isNext);
                mDyAdapter.releaseVideo(position);
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // If the current page is selected again, the method returns early so its video is
                // not restarted.
                if (playIndex == position) {
                    return;
                }
                playIndex = position;

                mDyAdapter.playVideo(position, true);

                LogUtils.dTag("DouyinFragment", "onPageSelected", position, isNext);
            }
        });

        mDyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.sbtnLike:
                        clickLike(position, (ShineButton) view);
                        break;

                    case R.id.llShare:
                        shareVideo(position);
                        break;
                }
            }
        });

        // Index 0 is already the first page, so a scroll is needed only for later items; an offset
        // of 0 lines the page up with the top.
        if (index > 0) {
            mDyLayoutManager.scrollToPositionWithOffset(index, 0);
        }

        RecyclerViewPreloader preloader = new RecyclerViewPreloader<>(GlideApp.with(this), mDyAdapter,
                preloadSizeProvider, PRELOAD_AHEAD_ITEMS);
        rvContent.addOnScrollListener(preloader);
        // With no item view cache, views leaving the screen go straight to recycling, which fires
        // the listener below and frees their thumbnails.
        rvContent.setItemViewCacheSize(0);
        rvContent.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // The cast requires every holder to contain an emVideo view of type
                // SampleCoverVideo.
                ImageView image = ((SampleCoverVideo) ((BaseViewHolder) holder).getView(R.id.emVideo)).getThumbImageView();
                Glide.with(mContext).clear(image);
            }
        });
    }

    private void shareVideo(int position) {
        DyMode.DyItem item = mDataList.get(position);

        ShareSDKUtil.shareVideo("\u6296\u4e2a\u7403", item.getTitle(), item.getImage(), Config.SHARE_WX + item.getId(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before any page has been selected there is no player to resume.
        if (playIndex < 0) {
            return;
        }
        if (mDyAdapter != null) {
            EmptyControlVideo gsyVideoPlayer = mDyAdapter.getPlayerByPos(playIndex);

            // A paused player continues from where it stopped; a player in any other state
            // restarts through startPlayLogic.
            if (gsyVideoPlayer != null && gsyVideoPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PAUSE) {
                gsyVideoPlayer.setPauseOrResume();
            } else if (gsyVideoPlayer != null) {
                gsyVideoPlayer.startPlayLogic();
            }
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_dy_like_list;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playIndex < 0) {
            return;
        }
        if (mDyAdapter != null) {
            EmptyControlVideo gsyVideoPlayer = mDyAdapter.getPlayerByPos(playIndex);

            // A playing video is toggled to paused; otherwise onVideoPause is still called on the
            // player.
            if (gsyVideoPlayer != null && gsyVideoPlayer.getGSYVideoManager().isPlaying()) {
                gsyVideoPlayer.setPauseOrResume();
            } else if (gsyVideoPlayer != null) {
                gsyVideoPlayer.onVideoPause();
            }
        }
    }

    private void clickLike(int position, ShineButton shineButton) {
        // Result code 1 makes DyLikeActivity refetch its grid, and it is set before the login and
        // fast-click checks, so even a like that is never sent triggers the refetch.
        setResultCode(1);

        // With no user, the button's own toggle is reversed at once, since no request can go out
        // before login.
        if (UserHelper.getUser() == null) {
            shineButton.setChecked(!shineButton.isChecked());
        }

        // A rapid repeat tap reverts the toggle and sends nothing.
        if (ClickUtil.isFastClick(shineButton)) {
            shineButton.setChecked(!shineButton.isChecked());
            return;
        }

        // The request runs only when a user exists and no login prompt was shown.
        UserHelper.needLogin(mContext, (user, isShow) -> {
            if (user == null || isShow) return;
            clickLikeNet(position, shineButton);
        });


        LogUtils.dTag("ShineButton:", shineButton.isChecked(), position);
    }

    private void clickLikeNet(int position, ShineButton shineButton) {
        DyMode.DyItem item = mDataList.get(position);

        Map<String, String> params = new HashMap<>();
        params.put("id", "" + item.getId());
        params.put("token", UserHelper.getUser().getToken());

        Net.defRequire(mContext, "/member/likeVideo", params, result -> {
            if (result.getCode() == Net.OK) {

                // By now the button has already toggled, so its checked state is the new like
                // state. Checked adds one; unchecked subtracts one but never goes below zero, e.g.
                // a count of 0 stays 0.
                if (shineButton.isChecked()) {
                    item.setLikes_num(item.getLikes_num() + 1);
                } else {
                    item.setLikes_num(item.getLikes_num() - 1 < 0 ? 0 : (item.getLikes_num() - 1));
                }
                item.setHas_like(shineButton.isChecked() ? 1 : 0);

                mDyAdapter.refreshLikeTxtStatus(position);

                Map<String, Object> busParams = new HashMap<>();
                busParams.put("id", item.getId());
                busParams.put("status", shineButton.isChecked());
                // Posts the item id and new like status under BUS_VIDEO_LIKE for any subscriber.
                BusUtils.post("BUS_VIDEO_LIKE", busParams);
            } else {
                // On a failed reply the button is flipped back so it matches the unchanged item.
                shineButton.setChecked(!shineButton.isChecked());
            }

            ToastHelper.show(result.getMsg());
        });

    }

    @Override
    public void onDestroy() {
        // A player is looked up for every item position and released before teardown; positions
        // with no player return null and are skipped.
        for (int i = 0; i < mDataList.size(); i++) {
            EmptyControlVideo v = mDyAdapter.getPlayerByPos(i);
            if (v != null) {
                v.release();
            }
        }

        super.onDestroy();
    }
}
