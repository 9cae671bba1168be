/*
 * Draws a list of index strings as a column in the middle of the view and turns a touch or drag
 * over one into a selection. itemHeight and top lay out the column: each slot is at most 1.6 times
 * the text size and shrinks to fit, and the block is centred vertically. onDraw and onTouchEvent
 * both use these two methods, so a touch maps to the slot that was drawn. The selected item is
 * highlighted while the finger is down and reported once per change; lifting or cancelling clears
 * it.
 */
package custom.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The league filter's index bar: its letters drawn top to bottom, centred as a block; touching or
 * dragging over a letter selects it.
 */
public class MySideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private String[] mIndexItems = new String[0];
    private OnSelectIndexItemListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxItemHeight;
    private int mSelected = -1;

    public MySideBar(Context context) {
        this(context, null);
    }

    public MySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // At 12 sp on a 2x density screen the text is 24 px, so a slot is at most 38.4 px.
        mMaxItemHeight = mPaint.getTextSize() * 1.6f;
    }

    public void setIndexItems(String[] indexItems) {
        mIndexItems = indexItems;
        // A new list starts unselected, so an old index cannot point into it.
        mSelected = -1;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // Math.max avoids dividing by zero on an empty list. With a 600 px view, 5 items and 38.4
        // px slots, top() gives (600 − 192) / 2 = 204.
        return Math.min(mMaxItemHeight, (float) getHeight() / Math.max(1, mIndexItems.length));
    }

    private float top() {
        return (getHeight() - itemHeight() * mIndexItems.length) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float y = top() + (itemHeight - mPaint.descent() - mPaint.ascent()) / 2;
        for (int i = 0; i < mIndexItems.length; i++) {
            mPaint.setColor(i == mSelected ? Color.parseColor("#FF5722") : Color.parseColor("#666666"));
            canvas.drawText(mIndexItems[i], getWidth() / 2f, y + i * itemHeight, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((event.getY() - top()) / itemHeight());
                if (index >= 0 && index < mIndexItems.length && index != mSelected) {
                    mSelected = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onSelectIndexItem(mIndexItems[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
