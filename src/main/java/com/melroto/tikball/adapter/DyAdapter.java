/*
 * Binds each short-video item into a row with a looping player, a cover loaded by Glide at a fixed
 * 720x1280 size, the title, like and comment counts, the author avatar and a like button. Callers
 * drive playback by position: playVideo wires tap-to-pause on the player found at that position
 * and can start it, and releaseVideo unwires and releases it. The two refresh methods update the
 * like count or like button of a shown row in place after its item changes. As Glide's preload
 * provider it hands out one item per position, requested at the same size as the covers bound in
 * convert.
 */
package com.melroto.tikball.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.DyMode.DyItem;
import com.melroto.tikball.helper.ImageHelper;

import custom.tiktok.EmptyControlVideo;
import custom.tiktok.SampleCoverVideo;
import custom.view.DyRecyclerView;

import java.util.List;

public class DyAdapter extends BaseQuickAdapter<DyItem,BaseViewHolder> implements ListPreloader.PreloadModelProvider<DyItem>{
    private Context mContext;
    private Activity mActivity;
    /**
     * The cover request in convert and the preload request both use this size, so a preloaded
     * cover is requested at the same size as the bound one.
     */
    public static final int imageWidthPixels = 720;
    public static final int imageHeightPixels = 1280;
    /**
     * Set only by the four-argument constructor and null after the three-argument one.
     */
    private ListPreloader.PreloadSizeProvider mPreloadSizeProvider;

    public DyAdapter(List<DyItem> data,Context c,Activity a) {
        super(R.layout.item_douyin,data);
        mContext =c;mActivity=a;
    }

    public DyAdapter(List<DyItem> data, Context c, Activity a,ListPreloader.PreloadSizeProvider mPreloadSizeProvider) {
        super(R.layout.item_douyin,data);
        mContext =c;mActivity=a;
        this.mPreloadSizeProvider=mPreloadSizeProvider;
    }

    @Override
    protected void convert(BaseViewHolder helper, DyItem item) {
        SampleCoverVideo videoDetailPlayer = helper.getView(R.id.emVideo);
        // While seeking, hide the overlay content and lock list scrolling
        videoDetailPlayer.setOnSeekListener(isSeeking -> {
            helper.setGone(R.id.rlContent,!isSeeking);
            RecyclerView rv = getRecyclerView();
            // Only a DyRecyclerView can have its scrolling locked, so with any other RecyclerView
            // the seek just hides the overlay.
            if(rv!=null && rv instanceof DyRecyclerView){
                ((DyRecyclerView)rv).setScrollable(!isSeeking);
            }
        });
        videoDetailPlayer.setLooping(true);
        // The cover goes into the player's thumbnail view, which shows until playback draws
        // frames.
        RequestBuilder requestBuilder=Glide.with(mContext).load(item.getImage()).override(imageWidthPixels, imageHeightPixels);
        requestBuilder.into(videoDetailPlayer.getThumbImageView());
        videoDetailPlayer.setUp(item.getUrl(),true, "");
        helper.setText(R.id.tvTitle,item.getTitle());
        // The int is turned into a string first, because passing an int to setText would be taken
        // as a string resource id.
        helper.setText(R.id.tvLikeNum,""+item.getLikes_num());
        helper.setText(R.id.tvCommentNum,""+item.getReview_num());
        ImageView head = helper.getView(R.id.ivHeadImg);
        ImageHelper.displayImg(mContext,item.getAuthor_img(),head);
        ShineButton button = helper.getView(R.id.sbtnLike);
        // Only has_like equal to 1 shows as liked, and any other value shows as not liked.
        button.setChecked(item.getHas_like()==1);
        button.init(mActivity);
        // Taps on the like button and the share area reach the listener set with
        // setOnItemChildClickListener rather than being handled here.
        helper.addOnClickListener(R.id.sbtnLike,R.id.llShare);
    }

    /**
     * Position last passed to playVideo that had an item, and -1 before any such call.
     */
    private int playIndex = -1;
    public void playVideo(int index,boolean autoPlay){
        // getItem gives null for a position outside the data, so such an index is ignored and
        // playIndex is left unchanged.
        if(getItem(index)==null)return;
        playIndex=index;
        // The player is looked up among the views laid out now, so the row at index must already
        // be bound and attached.
        final EmptyControlVideo emVideo = (EmptyControlVideo) getViewByPosition(index, R.id.emVideo);
        emVideo.setOnSigleTouchListener(new EmptyControlVideo.OnSigleTouchListener() {
            @Override
            public void onTouch(MotionEvent e) {
                emVideo.setPauseOrResume();
            }
        });
        // With autoPlay false only the tap handler is wired, and playback waits for a tap or a
        // later startPlayLogic call.
        if(autoPlay){
            emVideo.startPlayLogic();
        }
    }
    public void releaseVideo(int index){
        final EmptyControlVideo emVideo = (EmptyControlVideo) getViewByPosition(index, R.id.emVideo);
        // The tap handler is removed before release so that a tap on the released player no longer
        // calls setPauseOrResume.
        emVideo.setOnSigleTouchListener(null);
        emVideo.release();
    }

    public EmptyControlVideo getPlayerByPos(int pos){
        return  (EmptyControlVideo) getViewByPosition(pos, R.id.emVideo);
    }

    /**
     * Rewrites only the count text from the item, because a full rebind would run convert again
     * and set up the player anew; a negative position is ignored.
     */
    public void refreshLikeTxtStatus(int pos){
        if(pos>=0){
            TextView txtLike =(TextView)getViewByPosition(pos,R.id.tvLikeNum);
            DyItem item = getItem(pos);
            // The view is null when the row is not shown, and the row then picks up the count from
            // the item the next time it is bound.
            if(txtLike!=null){
                txtLike.setText(""+item.getLikes_num());
            }
        }
    }

    /**
     * Sets the like button from the item's has_like without a full rebind, for the same reason as
     * the count refresh.
     */
    public void refreshLikeBtnStatus(int pos){
        if(pos>=0){
            ShineButton button =(ShineButton) getViewByPosition(pos,R.id.sbtnLike);
            DyItem item = getItem(pos);
            if(button!=null){
                button.setChecked(item.getHas_like()==1);
            }
        }
    }

    @NonNull
    @Override
    public List<DyItem> getPreloadItems(int position) {
        // Preloads exactly one item, the one at position; with 5 items, position 4 gives
        // subList(4, 5), so position must be below the data size.
        return getData().subList(position, position+1);
    }

    @Nullable
    @Override
    public RequestBuilder<Drawable> getPreloadRequestBuilder(@NonNull DyItem item) {
        return Glide.with(mContext)
                .load(item.getImage())
                .override(imageWidthPixels, imageHeightPixels);
    }
}
