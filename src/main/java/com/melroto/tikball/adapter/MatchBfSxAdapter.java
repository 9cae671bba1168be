/*
 * Shows league filters as a grouped list: each MatchBfSxItem is a group whose header shows its key
 * and whose children show the league names from its list. A child is drawn selected only when its
 * selected field is 1. A null data list gives no groups and a null child list gives no children,
 * and groups have headers but never footers.
 */
package com.melroto.tikball.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.MatchBfSxItem;

import java.util.List;

public class MatchBfSxAdapter extends GroupedRecyclerViewAdapter {
    private List<MatchBfSxItem> mDataList;

    public MatchBfSxAdapter(Context context, List<MatchBfSxItem> list) {
        super(context);
        mDataList = list;
    }

    @Override
    public int getGroupCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No group index is asked for when mDataList is null, because getGroupCount then reports
        // zero groups.
        List<MatchBfSxItem.ListBean> list = mDataList.get(groupPosition).getList();
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_match_bf_sx_head;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Returns 0 because hasFooter is false for every group, so no footer is ever inflated.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_match_bf_sx_item;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tvTitle,mDataList.get(groupPosition).getKey());
        // Only the first group's header shows the icon, and every later header hides it.
        if(groupPosition==0){
            holder.setVisible(R.id.ivIcon,true);
        }else{
            holder.setVisible(R.id.ivIcon,false);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        LinearLayout llMatchSx = holder.get(R.id.llMatchSx);
        // The child list is non-null here, since getChildrenCount reports zero children when it is
        // null.
        final MatchBfSxItem.ListBean listBean =mDataList.get(groupPosition).getList().get(childPosition);
        holder.setText(R.id.tvTeamName,listBean.getLeague_name());
        // Only selected equal to 1 marks the row selected, and any other value clears the state
        // left by a recycled view.
        if(listBean.getSelected()==1){
            llMatchSx.setSelected(true);
        }else{
            llMatchSx.setSelected(false);
        }
    }
}
