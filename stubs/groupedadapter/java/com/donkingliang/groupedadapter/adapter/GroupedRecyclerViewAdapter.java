/* Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), not served by any registry here: written from this app's callers. */
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * A list of groups, each laid out as an optional header, its children, then an optional footer.
 * Positions are mapped to groups and children on every call, so the subclass's counts are always
 * current.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 0x11;
    public static final int TYPE_FOOTER = 0x12;
    public static final int TYPE_CHILD = 0x13;

    protected Context mContext;
    private OnChildClickListener mOnChildClickListener;

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    /** Rebinds one child's row. */
    public void notifyChildChanged(int groupPosition, int childPosition) {
        int position = getPositionForChild(groupPosition, childPosition);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /** The adapter position of a child, or -1 when there is no such child. */
    public int getPositionForChild(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()
                || childPosition < 0 || childPosition >= getChildrenCount(groupPosition)) {
            return -1;
        }
        int position = 0;
        for (int g = 0; g < groupPosition; g++) {
            position += groupSize(g);
        }
        return position + (hasHeader(groupPosition) ? 1 : 0) + childPosition;
    }

    private int groupSize(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    /** {type, group, child} for an adapter position (child is -1 for a header or footer). */
    private int[] locate(int position) {
        if (position < 0) {
            return null;
        }
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            int size = groupSize(g);
            if (position < start + size) {
                int offset = position - start;
                if (hasHeader(g)) {
                    if (offset == 0) {
                        return new int[]{TYPE_HEADER, g, -1};
                    }
                    offset--;
                }
                if (offset < getChildrenCount(g)) {
                    return new int[]{TYPE_CHILD, g, offset};
                }
                return new int[]{TYPE_FOOTER, g, -1};
            }
            start += size;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += groupSize(g);
        }
        return count;
    }

    /**
     * The view type here is always one of the three constants. As a result, getHeaderLayout,
     * getFooterLayout and getChildLayout only ever receive those values. The library itself also
     * lets a subclass return its own types per group or child through getHeaderViewType,
     * getFooterViewType and getChildViewType.
     */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at == null ? TYPE_CHILD : at[0];
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        // Only child rows get a click listener in this stub. The library also has header and
        // footer click listeners, but taps on headers and footers do nothing here.
        if (viewType == TYPE_CHILD) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] at = locate(holder.getAdapterPosition());
                    if (mOnChildClickListener != null && at != null && at[0] == TYPE_CHILD) {
                        mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, at[1], at[2]);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int[] at = locate(position);
        if (at == null) {
            return;
        }
        if (at[0] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, at[1]);
        } else if (at[0] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, at[1]);
        } else {
            onBindChildViewHolder(holder, at[1], at[2]);
        }
    }
}
