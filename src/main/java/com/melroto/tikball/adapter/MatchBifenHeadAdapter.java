package com.melroto.tikball.adapter;

import android.annotation.SuppressLint;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.MatchBfDayItem;

import java.util.List;

/**
 * Binds a day selector in which each cell shows the date and the weekday on two lines, and only a
 * cell whose selected field is 1 is drawn selected.
 */
public class MatchBifenHeadAdapter extends BaseQuickAdapter<MatchBfDayItem, BaseViewHolder> {

    public MatchBifenHeadAdapter(List<MatchBfDayItem> data){
        super(R.layout.item_match_bf_head,data);
    }
    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, MatchBfDayItem item) {
        helper.setText(R.id.tvContent,item.getDate()+"\n" + item.getWeek());
        RelativeLayout rlItem = helper.getView(R.id.rlItem);
        if(item.getSelected()==1){
            rlItem.setSelected(true);
        }else{
            rlItem.setSelected(false);
        }
    }
}
