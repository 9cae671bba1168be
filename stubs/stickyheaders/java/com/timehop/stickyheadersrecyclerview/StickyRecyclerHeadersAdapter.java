/* Stand-in for sticky-headers-recyclerview (com.timehop.stickyheadersrecyclerview) on androidx RecyclerView: written from this app's callers. */
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Gives each adapter position a header id (rows with the same id share one header; a negative id means no header). */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
