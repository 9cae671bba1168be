/*
 * A player view that reacts to touch only through a GestureDetector. Every touch goes to the
 * detector, and a completed single tap is passed to the listener; setPauseOrResume switches
 * between playing and paused.
 */
package custom.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * The feed's player view, without controls: a single tap is handed to the OnSigleTouchListener.
 */
public class EmptyControlVideo extends GSYVideoPlayer {

    public interface OnSigleTouchListener {
        void onTouch(MotionEvent e);
    }

    private OnSigleTouchListener mOnSigleTouchListener;
    private GestureDetector mGestureDetector;

    public EmptyControlVideo(Context context) {
        super(context);
        init(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnSigleTouchListener != null) {
                    mOnSigleTouchListener.onTouch(e);
                }
                return true;
            }
        });
    }

    public void setOnSigleTouchListener(OnSigleTouchListener listener) {
        mOnSigleTouchListener = listener;
    }

    /** Pauses when playing, resumes when paused. */
    public void setPauseOrResume() {
        // Any other state leaves the player as it is.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // With a listener set, returning true keeps the rest of the gesture coming to this view,
        // so the detector also gets the ACTION_UP that onSingleTapUp needs. Without a listener,
        // the player's own handling decides.
        return mOnSigleTouchListener != null || super.onTouchEvent(event);
    }
}
