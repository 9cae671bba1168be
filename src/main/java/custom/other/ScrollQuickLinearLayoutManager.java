/*
 * Makes smoothScrollToPosition fast and leaves the target item at the top of the list. Each call
 * builds its own LinearSmoothScroller with a shorter time per pixel and a snap to start, then
 * hands it to startSmoothScroll.
 */
package custom.other;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scroll to a position is quick and brings it to the top.
 */
public class ScrollQuickLinearLayoutManager extends LinearLayoutManager {

    public ScrollQuickLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi, 5 / 480 ≈ 0.0104 ms, so 1000 px take about
                // 11 ms.
                return 5f / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
