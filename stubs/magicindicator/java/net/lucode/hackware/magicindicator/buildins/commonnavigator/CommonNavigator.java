/* Stand-in for net.lucode.hackware.magicindicator (not served by any registry here): written from this app's callers. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's titles in a horizontal row, scrollable unless in adjust mode (which spreads them evenly
 * over the width), with the adapter's indicator drawn over the row's bottom under the selected title.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private float mScrollPivotX = 0.5f;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<Rect> mTitleBounds = new ArrayList<>();
    private int mSelectedIndex;
    private int mScrollPosition;
    private float mScrollOffset;
    private float mLastScroll;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Setting an adapter only registers for its change notices and builds nothing, whereas the
     * library rebuilds at once when the navigator is already built; so here titles appear only on
     * attach or on a change notice.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /** Where the selected title is scrolled to, as a fraction of the width (0.5 = centre). */
    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void notifyDataSetChanged() {
        build();
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    private int count() {
        return mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    private void build() {
        removeAllViews();
        mScrollView = null;
        mTitleBounds.clear();
        Context context = getContext();
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View titleView = (View) mAdapter.getTitleView(context, i);
            // In adjust mode every title gets weight 1, whereas the library takes each weight from
            // the adapter's getTitleWeight, which gives 1 unless overridden.
            mTitleContainer.addView(titleView, mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(context);

        FrameLayout content = new FrameLayout(context);
        content.addView(mTitleContainer, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        // The indicator is added after the titles, so it is drawn over them, whereas the library
        // by default keeps it behind the titles unless it is set to be on top.
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (mSelectedIndex >= count) {
            mSelectedIndex = 0;
        }
        mScrollPosition = mSelectedIndex;
        mScrollOffset = 0;
        mLastScroll = mSelectedIndex;
        for (int i = 0; i < count; i++) {
            if (i == mSelectedIndex) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
        dispatchEnterLeave(mSelectedIndex, 0);
        if (mIndicator != null) {
            mIndicator.onPageSelected(mSelectedIndex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        mTitleBounds.clear();
        for (int i = 0; i < count(); i++) {
            View v = mTitleContainer.getChildAt(i);
            mTitleBounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mTitleBounds);
            mIndicator.onPageScrolled(mScrollPosition, mScrollOffset, 0);
        }
        scrollToCurrent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position < 0 || position >= count()) {
            return;
        }
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        dispatchEnterLeave(position, positionOffset);
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToCurrent();
    }

    @Override
    public void onPageSelected(int position) {
        int count = count();
        if (position < 0 || position >= count) {
            return;
        }
        if (position != mSelectedIndex) {
            int old = mSelectedIndex;
            mSelectedIndex = position;
            if (old < count) {
                title(old).onDeselected(old, count);
            }
            title(position).onSelected(position, count);
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    /**
     * Between page position and position + 1 at the given offset: the title moved away from is left
     * and the one moved toward is entered by that share; at rest the page's title is fully entered and
     * every other title fully left.
     */
    private void dispatchEnterLeave(int position, float offset) {
        int count = count();
        float scroll = position + offset;
        boolean leftToRight = scroll >= mLastScroll;
        mLastScroll = scroll;
        for (int i = 0; i < count; i++) {
            IPagerTitleView t = title(i);
            if (i == position && offset == 0) {
                t.onEnter(i, count, 1f, leftToRight);
            } else if (i == position) {
                if (leftToRight) {
                    t.onLeave(i, count, offset, true);
                } else {
                    t.onEnter(i, count, 1f - offset, false);
                }
            } else if (i == position + 1 && offset > 0) {
                if (leftToRight) {
                    t.onEnter(i, count, offset, true);
                } else {
                    t.onLeave(i, count, 1f - offset, false);
                }
            } else {
                t.onLeave(i, count, 1f, leftToRight);
            }
        }
    }

    private void scrollToCurrent() {
        if (mScrollView == null || mScrollPosition >= mTitleBounds.size()) {
            return;
        }
        Rect current = mTitleBounds.get(mScrollPosition);
        Rect next = mTitleBounds.get(Math.min(mScrollPosition + 1, mTitleBounds.size() - 1));
        float centerX = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * mScrollOffset;
        mScrollView.scrollTo((int) (centerX - getWidth() * mScrollPivotX), 0);
    }
}
