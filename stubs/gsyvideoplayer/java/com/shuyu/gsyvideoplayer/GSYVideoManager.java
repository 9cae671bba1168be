/* Stand-in for GSYVideoPlayer's video manager (no decoding; not served by any registry here): written from this
 * app's callers. Like the one media player it stands for, it holds the single player that is playing or paused. */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager sInstance = new GSYVideoManager();
    private GSYVideoPlayer mCurrent;

    public static GSYVideoManager instance() {
        return sInstance;
    }

    public boolean isPlaying() {
        return mCurrent != null && mCurrent.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING;
    }

    /** A player that starts takes the media player over: the one that held it is released. */
    public void setCurrent(GSYVideoPlayer player) {
        GSYVideoPlayer old = mCurrent;
        mCurrent = player;
        if (old != null && old != player) {
            old.release();
        }
    }

    public void clearCurrent(GSYVideoPlayer player) {
        if (mCurrent == player) {
            mCurrent = null;
        }
    }
}
