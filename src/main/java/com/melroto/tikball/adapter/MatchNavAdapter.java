/*
 * Lists leagues in a popup and marks one row as selected by its adapter position, where -1 means
 * none. notifyRefresh moves the mark and rebinds only the old and new rows.
 */
package com.melroto.tikball.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.NavMatchItem;

import java.util.List;

public class MatchNavAdapter extends BaseQuickAdapter<NavMatchItem, BaseViewHolder> {
    private int selPos =-1;
    public MatchNavAdapter(List<NavMatchItem> data,int sel) {
        super(R.layout.item_pop_match_nav,data);
        this.selPos = sel;
    }

    @Override
    protected void convert(BaseViewHolder helper, NavMatchItem item) {
        final TextView textView = helper.getView(R.id.tvContent);
        helper.setText(R.id.tvContent,item.getLeague_name());
        // The mark follows the position rather than the item, so it stays on the same position if
        // the data is reordered.
        if(selPos==helper.getAdapterPosition()){
            textView.setSelected(true);
        }else{
            textView.setSelected(false);
        }
    }

    /**
     * With the mark on row 2, notifyRefresh(5) rebinds rows 2 and 5; a negative old or new
     * position is skipped.
     */
    public void notifyRefresh(int newSelPos){
        int oldSelPos = selPos;
        selPos = newSelPos;
        if(oldSelPos>=0) {
            refreshNotifyItemChanged(oldSelPos);
        }
        if(selPos>=0) {
            refreshNotifyItemChanged(selPos);
        }
    }
}
