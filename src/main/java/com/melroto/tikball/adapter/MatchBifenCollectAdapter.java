/*
 * Adds sticky date headers to the match list: items with the same date_prc string share a header
 * id, made from the hash of that string, and the header view shows the date. Adapter positions are
 * shifted by the header view count to reach the data, so positions before the data get -1, an
 * empty list gets -1, and positions after the data use the last item's date.
 */
package com.melroto.tikball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.MatchBfItem;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class MatchBifenCollectAdapter extends MatchBifenAdapter implements StickyRecyclerHeadersAdapter<BaseViewHolder> {
    /**
     * Kept as its own field because the superclass field of this name is private.
     */
    private Context mContext;

    public MatchBifenCollectAdapter(List<MatchBfItem> data,Context c){
        super(data,c);
        mContext = c;
    }

    public MatchBifenCollectAdapter(List<MatchBfItem> data,Context c,boolean lspm){
        super(data,c,lspm);
        mContext = c;
    }

    @Override
    public long getHeaderId(int position) {
        // With one header view, adapter position 3 maps to data item 2.
        int pos = position - getHeaderLayoutCount();
        if(pos<0){
            return -1;
        }
        if(getData().size()==0){
            return -1;
        }
        if(pos>=getData().size()){
            // Rows after the data, such as footer rows, take the last item's date so they stay
            // under the last header.
            pos = getData().size()-1;
        }
        return getData().get(pos).getDate_prc().hashCode();
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_head, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        // Uses the same position mapping and bounds as getHeaderId, so the date shown always
        // belongs to the header id chosen there.
        int pos = position - getHeaderLayoutCount();
        if(pos<0){
           return;
        }
        if(getData().size()==0){
            return ;
        }
        if(pos>=getData().size()){
            pos = getData().size()-1;
        }
        String date = getData().get(pos).getDate_prc();
        holder.setBackgroundColor(R.id.rlHead, ColorUtils.getColor(R.color.mainBg));
        holder.setBackgroundColor(R.id.tvDate,mContext.getResources().getColor(R.color.mainWhite));
        holder.setText(R.id.tvDate,date);
    }
}
