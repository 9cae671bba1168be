/*
 * A RecyclerView with an on/off switch. After setScrollable(false), both interception and its own
 * touch handling return false, so drags reach the children and the list neither scrolls nor pages
 * until it is set back to true.
 */
package custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The feed's RecyclerView; while not scrollable it takes no touch, so its children keep theirs.
 */
public class DyRecyclerView extends RecyclerView {

    /**
     * Starts true, so the list scrolls by default.
     */
    private boolean mScrollable = true;

    public DyRecyclerView(Context context) {
        super(context);
    }

    public DyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mScrollable && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mScrollable && super.onTouchEvent(e);
    }
}
