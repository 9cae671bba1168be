package custom.tiktok;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that pages one full-screen item at a time. It reports the page that settles
 * (and the first page once laid out) and a page as left when its view goes off screen.
 */
public class DyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnPageSlideListener mOnPageSlideListener;
    private RecyclerView mRecyclerView;
    /** The last scroll step: positive when moving on to the next page. */
    private int mDrift;
    /** The page last reported as selected and its view, so a layout reports only a new page. */
    private int mSelectedPos = RecyclerView.NO_POSITION;
    private View mSelectedView;

    public DyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnPageSlideListener(OnPageSlideListener listener) {
        mOnPageSlideListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
        mSnapHelper.attachToRecyclerView(null);
        mRecyclerView = null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (mRecyclerView != null && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            selectPage(false);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            selectPage(true);
        }
    }

    private void selectPage(boolean always) {
        View view = mSnapHelper.findSnapView(this);
        if (view == null || mOnPageSlideListener == null) {
            return;
        }
        int position = getPosition(view);
        if (!always && position == mSelectedPos && view == mSelectedView) {
            return;
        }
        mSelectedPos = position;
        mSelectedView = view;
        mOnPageSlideListener.onPageSelected(position, position == getItemCount() - 1);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
    }

    /**
     * Reports the page as left only while its view is still a child (not when a layout drops it from the scrap,
     * detached already), so the page's views can still be found by position.
     */
    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        int position = getPosition(view);
        if (view == mSelectedView) {
            mSelectedView = null;
            mSelectedPos = RecyclerView.NO_POSITION;
        }
        if (mOnPageSlideListener != null && position != RecyclerView.NO_POSITION && view.getParent() != null) {
            mOnPageSlideListener.onPageRelease(position, mDrift >= 0);
        }
    }
}
