/*
 * Binds match entries to one of two row layouts by item type, and supplies sticky date headers
 * above groups of rows. Each bind sets the follow state, team names, score or "VS", and live-match
 * extras. For live matches (status 1), a bind shows a dot string and advances a counter stored on
 * the match item. It then schedules a rebind of the same row 800 ms later, so the dots animate for
 * as long as the match stays live. Header ids and header text are both read from the same data
 * list, after subtracting the adapter's header-layout rows.
 */
package com.melroto.tikball.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.MatchItem;
import com.melroto.tikball.helper.ImageHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class NewMatchAdapter1 extends BaseMultiItemQuickAdapter<MatchItem.MatchBean, BaseViewHolder> implements
        StickyRecyclerHeadersAdapter<BaseViewHolder> {
    /**
     * View-type keys: DEFAULT rows inflate item_match and LIST rows inflate item_match_list. The
     * type is also folded into getHeaderId.
     */
    public static final int DEFAULT = 0;
    public static final int LIST = DEFAULT + 1;
    private Context mContext;

    /**
     * The context is kept for image loading and colour lookups during binding.
     */
    public NewMatchAdapter1(List<MatchItem.MatchBean> data, Context context) {
        super(data);
        mContext = context;
        addItemType(DEFAULT, R.layout.item_match);
        addItemType(LIST, R.layout.item_match_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MatchItem.MatchBean item) {
        // Routes taps on the collect area to the adapter's child-click listener rather than the
        // whole-row listener.
        helper.addOnClickListener(R.id.rlCollect);
//        绑定数据到View中

        RelativeLayout rlCollect = helper.getView(R.id.rlCollect);
        // Both branches are needed because holders are recycled; without the else, a reused row
        // would keep a previous match's selected state.
        if(item.getFollow()==1){
            rlCollect.setSelected(true);
        }else{
            rlCollect.setSelected(false);
        }
        // Any item type other than DEFAULT takes the default branch, which binds the list-style
        // layout.
        switch (item.getItemType()) {
            case DEFAULT:

                ImageView ivTeamALogo = helper.getView(R.id.ivTeamALogo);
                ImageHelper.displayImg(mContext, item.getTeam_A_logo(), ivTeamALogo);
                helper.setText(R.id.tvTeamAName, item.getTeam_A_name());

                ImageView ivTeamBLogo = helper.getView(R.id.ivTeamBLogo);
                ImageHelper.displayImg(mContext, item.getTeam_B_logo(), ivTeamBLogo);
                helper.setText(R.id.tvTeamBName, item.getTeam_B_name());


                helper.setText(R.id.tvTitle, item.getTime_utc()+" "+item.getMatch_title());

                // Statuses 1 and 2 show the score as "A  -  B"; every other status shows "VS".
                if (item.getStatus() == 1 || item.getStatus() == 2) {
                    helper.setText(R.id.tvMiddleDesc, item.getFs_A() + "  -  " + item.getFs_B());
                } else {
                    helper.setText(R.id.tvMiddleDesc, "VS");
                }

                // In this holder, a true second argument to setGone makes the view visible and
                // false removes it from layout; status 1 is the live case.
                if (item.getStatus() == 1) {
                    helper.setGone(R.id.rlTime, true);
                    helper.setText(R.id.tvGameTime, item.getMinute());
                    helper.setTextColor(R.id.tvGameTime, Color.parseColor("#ff4141"));
                    helper.setGone(R.id.tvDotStr, true);
                    final TextView tvDotStr=helper.getView(R.id.tvDotStr);
                    // The row position is captured now, so the delayed runnable refreshes this
                    // same slot.
                    final int position = helper.getAdapterPosition();

                    String str="";
                    // The string gets one dot per dotCount, so a count of 2 shows "..".
                    for(int i=0;i<item.getDotCount();i++){
                        str+=".";
                    }
                    helper.setText(R.id.tvDotStr, str);
                    // The counter cycles through 0,1,2,3: a count of 3 shows three dots, then
                    // becomes 4 and resets to 0, so the next bind shows none.
                    item.setDotCount(item.getDotCount()+1);
                    if(item.getDotCount()==4){
                        item.setDotCount(0);
                    }

                    // The tag marks a pending runnable on this view, so repeated binds within the
                    // 800 ms window post only one refresh.
                    if(tvDotStr.getTag()==null) {
                        Runnable dotRunnable = new Runnable() {
                            @Override
                            public void run() {
                                tvDotStr.setTag(null);
                                // Clearing the tag before the refresh lets the rebind schedule the
                                // next tick, which keeps the animation going.
                                refreshNotifyItemChanged(position);
                            }
                        };
                        tvDotStr.postDelayed(dotRunnable, 800);
                        tvDotStr.setTag(dotRunnable);
                    }
                } else {
                    // Non-live matches hide the whole time block.
                    helper.setGone(R.id.rlTime, false);
                }
                break;
            default:


                helper.setText(R.id.tvTeamAName, item.getTeam_A_name());
                helper.setText(R.id.tvTeamBName, item.getTeam_B_name());
                helper.setText(R.id.tvGameName, item.getMatch_title());
                helper.setText(R.id.tvGameStartTime, item.getTime_utc());
                helper.setText(R.id.tvGameStartTime, item.getTime_utc());
                // This layout separates the score with a colon; both branches use the same white
                // colour.
                if (item.getStatus() == 1 || item.getStatus() == 2) {
                    helper.setText(R.id.tvScore, item.getFs_A() + "  :  " + item.getFs_B());
                    helper.setTextColor(R.id.tvScore, mContext.getResources().getColor(R.color.mainWhite));
                } else {
                    helper.setText(R.id.tvScore, "VS");
                    helper.setTextColor(R.id.tvScore, mContext.getResources().getColor(R.color.mainWhite));
                }
                // Status 2 keeps the game-time view visible with a fixed grey label and removes
                // the dots.
                if (item.getStatus() == 2) {
                    helper.setVisible(R.id.tvGameTime, true);
                    helper.setText(R.id.tvGameTime, "已结束");
                    helper.setTextColor(R.id.tvGameTime, Color.parseColor("#5f6065"));
                    helper.setGone(R.id.tvDotStr, false);
                } else if (item.getStatus() == 1) {
                    helper.setVisible(R.id.tvGameTime, true);
                    helper.setText(R.id.tvGameTime, item.getMinute());
                    helper.setTextColor(R.id.tvGameTime, Color.parseColor("#ff4141"));
                    helper.setGone(R.id.tvDotStr, true);
                    final TextView tvDotStr=helper.getView(R.id.tvDotStr);
                    final int position = helper.getAdapterPosition();

                    String str="";
                    for(int i=0;i<item.getDotCount();i++){
                        str+=".";
                    }
                    helper.setText(R.id.tvDotStr, str);
                    item.setDotCount(item.getDotCount()+1);
                    if(item.getDotCount()==4){
                        item.setDotCount(0);
                    }

                    if(tvDotStr.getTag()==null) {
                        Runnable dotRunnable = new Runnable() {
                            @Override
                            public void run() {
                                tvDotStr.setTag(null);
                                refreshNotifyItemChanged(position);
                            }
                        };
                        tvDotStr.postDelayed(dotRunnable, 800);
                        tvDotStr.setTag(dotRunnable);
                    }
                } else {
                    // For other statuses, setVisible(false) keeps the game-time view's space,
                    // while the dots are removed from layout.
                    helper.setVisible(R.id.tvGameTime, false);
                    helper.setGone(R.id.tvDotStr, false);
                }

                if (TextUtils.isEmpty(item.getTeam_A_rank())) {
                    helper.setGone(R.id.tvTeamAIndex, false);
                } else {
                    helper.setGone(R.id.tvTeamAIndex, false);
                }

                if (TextUtils.isEmpty(item.getTeam_B_rank())) {
                    helper.setGone(R.id.tvTeamBIndex, false);
                } else {
                    helper.setGone(R.id.tvTeamBIndex, false);
                }
                break;
        }
    }


    /*
     * Sticky部分
     */
    @Override
    public long getHeaderId(int position) {
        // Adapter positions include header-layout rows, so those are subtracted to index into the
        // data list.
        int pos= position- getHeaderLayoutCount();
        // Positions inside the header area, or an empty list, get -1 instead of a group id.
        if(pos<0||getData().size()==0){
            return -1;
        }
        // Positions past the data, such as a trailing footer row, are clamped to the last item, so
        // they share its header.
        if(pos>=getData().size()){
            pos=getData().size()-1;
        }
        // Rows with the same date_prc and type share a header; for example, a LIST row adds 10000
        // to the date's hash, so it gets a different id from a DEFAULT row on that date.
        return getData().get(pos).getDate_prc().hashCode() + 10000L*getData().get(pos).getItemType();
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_match_head, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        // Uses the same offset and clamping as getHeaderId, so the text shown matches the group
        // the id came from.
        int pos= position- getHeaderLayoutCount();
        if(pos<0||getData().size()==0){
            return;
        }
        if(pos>=getData().size()){
            pos=getData().size()-1;
        }
        // The header shows date_utc, while grouping is keyed on date_prc.
        holder.setText(R.id.tvDate, getData().get(pos).getDate_utc());
    }
}
