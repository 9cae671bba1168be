/*
 * Binds each live source entry of a match detail to an item_match_source row for a quick-adapter
 * list, showing only its title.
 */
package com.melroto.tikball.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.MatchDetailItem;

import java.util.List;

public class MatchSourceAdapter extends BaseQuickAdapter<MatchDetailItem.LivingBean, BaseViewHolder> {
    public MatchSourceAdapter(List<MatchDetailItem.LivingBean> data) {
        super(R.layout.item_match_source,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MatchDetailItem.LivingBean item) {
        // Only the source title is bound, so the rest of the row comes unchanged from the
        // item_match_source layout.
        helper.setText(R.id.tvTitle,item.getTitle());

    }
}
