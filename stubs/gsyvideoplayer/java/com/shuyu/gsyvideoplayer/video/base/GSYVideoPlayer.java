/* Stand-in for GSYVideoPlayer's base player view (a FrameLayout; no renderer, nothing is decoded): written from this
 * app's callers. It keeps the URL it was given and the play state it is moved through, and shows a thumb (cover) view. */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class GSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    /** Kept as given: with nothing decoded, playback never reaches an end to loop from. */
    protected boolean mLooping;
    protected View mThumbImageView;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new source stops the old one; the same source keeps its state. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (!TextUtils.equals(url, mUrl) && mCurrentState != CURRENT_STATE_NORMAL) {
            release();
        }
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        return true;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            changeState(CURRENT_STATE_ERROR);
            return;
        }
        GSYVideoManager.instance().setCurrent(this);
        changeState(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            changeState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().setCurrent(this);
            changeState(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        GSYVideoManager.instance().clearCurrent(this);
        changeState(CURRENT_STATE_NORMAL);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** The thumb sits under everything else and stays shown: no frame is ever drawn over it. */
    public void setThumbImageView(View view) {
        if (mThumbImageView != null) {
            removeView(mThumbImageView);
        }
        mThumbImageView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    /** Subclasses refresh their controls here. */
    protected void changeState(int state) {
        mCurrentState = state;
    }
}
