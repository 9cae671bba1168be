/*
 * Binds the same short-video row layout as DyAdapter but with a simpler row: no cover image, no
 * seek handling, only the like button registered for clicks and no Glide preloading. Callers use
 * playVideo and releaseVideo by position to start or free a player, and the refresh methods update
 * the like count or button of a shown row without rebinding it.
 */
package com.melroto.tikball.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.DyMode.DyItem;
import com.melroto.tikball.helper.ImageHelper;

import custom.tiktok.EmptyControlVideo;

import java.util.List;

public class DyAdapter1 extends BaseQuickAdapter<DyItem,BaseViewHolder> {
    private Context mContext;
    private Activity mActivity;

    public DyAdapter1(List<DyItem> data,Context c,Activity a) {
        super(R.layout.item_douyin,data);
        mContext =c;mActivity=a;
    }

    @Override
    protected void convert(BaseViewHolder helper, DyItem item) {
        // Here the row's player is typed as EmptyControlVideo, the same type that playVideo and
        // releaseVideo cast it to.
        EmptyControlVideo videoDetailPlayer = helper.getView(R.id.emVideo);
        videoDetailPlayer.setLooping(true);
        videoDetailPlayer.setUp(item.getUrl(),true, "");
        helper.setText(R.id.tvTitle,item.getTitle());
        // Counts are turned into strings so that setText does not take the int as a string
        // resource id.
        helper.setText(R.id.tvLikeNum,""+item.getLikes_num());
        helper.setText(R.id.tvCommentNum,""+item.getReview_num());
        ImageView head = helper.getView(R.id.ivHeadImg);
        ImageHelper.displayImg(mContext,item.getAuthor_img(),head);
        ShineButton button = helper.getView(R.id.sbtnLike);
        button.setChecked(item.getHas_like()==1);
        button.init(mActivity);
        // Only the like button is routed to the item-child click listener in this adapter.
        helper.addOnClickListener(R.id.sbtnLike);
    }

    private int playIndex = -1;
    public void playVideo(int index,boolean autoPlay){
        // An index outside the data gives a null item and is ignored.
        if(getItem(index)==null)return;
        playIndex=index;
        // The row must be bound and attached for its player view to be found.
        final EmptyControlVideo emVideo = (EmptyControlVideo) getViewByPosition(index, R.id.emVideo);
        emVideo.setOnSigleTouchListener(new EmptyControlVideo.OnSigleTouchListener() {
            @Override
            public void onTouch(MotionEvent e) {
                emVideo.setPauseOrResume();
            }
        });
        if(autoPlay){
            emVideo.startPlayLogic();
        }
    }
    public void releaseVideo(int index){
        final EmptyControlVideo emVideo = (EmptyControlVideo) getViewByPosition(index, R.id.emVideo);
        // The tap handler is cleared first so the released player stops toggling on taps.
        emVideo.setOnSigleTouchListener(null);
        emVideo.release();
    }

    public EmptyControlVideo getPlayerByPos(int pos){
        return  (EmptyControlVideo) getViewByPosition(pos, R.id.emVideo);

    }

    /**
     * Updates only the count text so the player is not set up again by a full rebind; a row not on
     * screen gives a null view and is skipped.
     */
    public void refreshLikeTxtStatus(int pos){
        if(pos>=0){
            TextView txtLike =(TextView)getViewByPosition(pos,R.id.tvLikeNum);
            DyItem item = getItem(pos);
            if(txtLike!=null){
                txtLike.setText(""+item.getLikes_num());
            }
        }
    }

    public void refreshLikeBtnStatus(int pos){
        if(pos>=0){
            ShineButton button =(ShineButton) getViewByPosition(pos,R.id.sbtnLike);
            DyItem item = getItem(pos);
            if(button!=null){
                button.setChecked(item.getHas_like()==1);
            }
        }
    }

}
