/*
 * Adds a centre-cropped cover image and sideways-drag detection on top of EmptyControlVideo's tap
 * handling. Each event goes to the parent class first. Then, when a seek listener is set, the down
 * point is kept, and a mostly horizontal move past the touch slop starts a seek that the next up
 * or cancel ends.
 */
package custom.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The feed's player view with a cover image. A sideways drag on it is a seek: the seek listener
 * hears true when the drag starts and false when it ends (nothing is decoded, so no position moves).
 */
public class SampleCoverVideo extends EmptyControlVideo {

    public interface OnSeekListener {
        void onSeek(boolean isSeeking);
    }

    private OnSeekListener mOnSeekListener;
    private boolean mSeeking;
    private float mDownX, mDownY;
    private int mTouchSlop;

    public SampleCoverVideo(Context context) {
        super(context);
        init(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover becomes the player's thumb view, which getThumbImageView hands back as an
        // ImageView.
        setThumbImageView(cover);
    }

    @Override
    public ImageView getThumbImageView() {
        return (ImageView) mThumbImageView;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        mOnSeekListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (mOnSeekListener == null) {
            return handled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX);
                // A seek starts at most once per gesture. With a slop of 16 px, a move of dx 20
                // and dy 5 starts one, but dx 20 and dy 25 does not, which leaves vertical drags
                // to the paging list.
                if (!mSeeking && dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY)) {
                    mSeeking = true;
                    // Keeps the parent list from taking the rest of the drag as a page swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mOnSeekListener.onSeek(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSeeking) {
                    mSeeking = false;
                    mOnSeekListener.onSeek(false);
                }
                break;
        }
        return true;
    }
}
