/*
 * Binds each liked video as a cell showing its cover image through ImageHelper and its like count
 * as text.
 */
package com.melroto.tikball.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.DyMode.DyItem;
import com.melroto.tikball.helper.ImageHelper;

import java.util.List;

public class DyLikeAdapter extends BaseQuickAdapter<DyItem,BaseViewHolder> {
    private Context mContext;

    public DyLikeAdapter(List<DyItem> data,Context c) {
        super(R.layout.item_douyin_like,data);
        mContext =c;
    }

    @Override
    protected void convert(BaseViewHolder helper, DyItem item) {
        ImageView imageView = helper.getView(R.id.ivImg);
        ImageHelper.displayImg(mContext,item.getImage(),imageView);
        // The count is made a string so setText does not treat the int as a resource id.
        helper.setText(R.id.tvLikeNum,""+item.getLikes_num());
    }
}
