/*
 * Binds match rows in two layouts chosen by item type: DEFAULT shows one score line or "VS", and
 * LIST shows separate scores and a nested odds list. Every row shows follow state, names, status
 * text or live minute, optional team ranks and a live or animation icon. For a match with status 1
 * the row animates trailing dots: each bind shows the item's dot count, advances it modulo 4, and
 * posts an 800 ms runnable that rebinds the row, with the view tag marking a pending tick. The
 * nested OddsAdapter is created once per row view and reused on later binds by refilling its data
 * list.
 */
package com.melroto.tikball.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melroto.tikball.R;
import com.melroto.tikball.bean.MatchBfItem;
import com.melroto.tikball.bean.MatchBfItem.OddsBean;
import com.melroto.tikball.helper.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class MatchBifenAdapter extends BaseMultiItemQuickAdapter<MatchBfItem, BaseViewHolder> {

    /**
     * Item types returned by MatchBfItem.getItemType, each registered with its own row layout in
     * the constructors.
     */
    public static final int DEFAULT = 0, LIST = 1;
    private Context mContext;
    /**
     * When true, team ranks are shown where present; setShowLspm changes it without rebinding, so
     * shown rows change on their next bind.
     */
    private boolean showLspm = false;

    public MatchBifenAdapter(List<MatchBfItem> data,Context c){
        super(data);
        mContext = c;
        addItemType(DEFAULT, R.layout.item_match_list);
        addItemType(LIST, R.layout.item_match_list2);
    }

    public MatchBifenAdapter(List<MatchBfItem> data,Context c,boolean lspm){
        super(data);
        mContext = c;
        this.showLspm  =lspm;
        addItemType(DEFAULT, R.layout.item_match_list);
        addItemType(LIST, R.layout.item_match_list2);
    }

    @Override
    protected void convert(BaseViewHolder helper, MatchBfItem item) {
        helper.addOnClickListener(R.id.rlCollect);
        RelativeLayout rlCollect = helper.getView(R.id.rlCollect);
        // Only follow equal to 1 marks the collect area selected, and the else branch clears the
        // state left by a recycled view.
        if(item.getFollow()==1){
            rlCollect.setSelected(true);
        }else{
            rlCollect.setSelected(false);
        }
        helper.setText(R.id.tvGameName,item.getCompetition());
        helper.setText(R.id.tvTeamAName,item.getTeam_A_name());
        helper.setText(R.id.tvTeamBName,item.getTeam_B_name());
        // Every status except 1 shows the status text, while status 1 puts the minute in the same
        // view below.
        if(item.getStatus()!=1){
            helper.setText(R.id.tvGameTime,item.getStatus_text());
        }
        if(item.getStatus()==2){
            helper.setVisible(R.id.tvGameTime,true);
            helper.setGone(R.id.tvDotStr,false);
        }else if(item.getStatus()==1){
            helper.setVisible(R.id.tvGameTime,true);
            helper.setText(R.id.tvGameTime,""+item.getMinute());
            helper.setGone(R.id.tvDotStr,true);
            final TextView tvDotStr = helper.getView(R.id.tvDotStr);
            // After 800 ms the runnable rebinds the row this view shows then (a recycled view may
            // show another match by then), and that rebind schedules the next tick, so the loop
            // runs while status stays 1.
            String dot = "";
            // Builds as many dots as the stored count and then advances it, so count 3 shows "..."
            // and wraps to 0; over 800 ms ticks the text cycles "", ".", "..", "...".
            for(int i=0;i<item.getDotCount();i++ ){
                dot +=".";
            }
            helper.setText(R.id.tvDotStr,dot);
            item.setDotCount(item.getDotCount()+1);
            if(item.getDotCount()==4){
                item.setDotCount(0);
            }
            // A non-null tag means a tick is already pending for this view, so a rebind within the
            // 800 ms posts no second runnable.
            if(tvDotStr.getTag()==null){
                Runnable dotRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The tag is cleared before the rebind so that the rebind can post the
                        // next tick.
                        tvDotStr.setTag(null);
                        //通过刷新对应位置的item 刷新点
                        refreshNotifyItemChanged(helper.getAdapterPosition());
                    }
                };
                tvDotStr.postDelayed(dotRunnable,800);
                tvDotStr.setTag(dotRunnable);
            }
        }else{
            helper.setVisible(R.id.tvGameTime,true);
            helper.setGone(R.id.tvDotStr,false);
        }
        // A rank is shown only when its string is non-empty, and both ranks are hidden when
        // showLspm is false.
        if(showLspm){
            if(!TextUtils.isEmpty(item.getTeam_A_rank())){
                helper.setGone(R.id.tvTeamAIndex,true);
                helper.setText(R.id.tvTeamAIndex,item.getTeam_A_rank());
            }else{
                helper.setGone(R.id.tvTeamAIndex,false);
            }
            if(!TextUtils.isEmpty(item.getTeam_B_rank())) {
                helper.setGone(R.id.tvTeamBIndex, true);
                helper.setText(R.id.tvTeamBIndex, item.getTeam_B_rank());
            }else{
                helper.setGone(R.id.tvTeamBIndex, false);
            }
        }else{
            helper.setGone(R.id.tvTeamAIndex, false);
            helper.setGone(R.id.tvTeamBIndex, false);
        }
        // livingFlag 0 hides the icon, 1 shows the live icon, and any other value shows the
        // animation icon.
        if(item.getLivingFlag()==0){
            helper.setGone(R.id.ivStatus,false);
        }else{
            helper.setGone(R.id.ivStatus,true);
            ImageView ivStatus = helper.getView(R.id.ivStatus);
            if(item.getLivingFlag()==1){
                ImageHelper.displayImg(mContext,R.drawable.icon_zhibo,ivStatus);
            }else{
                ImageHelper.displayImg(mContext,R.drawable.icon_donghua,ivStatus);
            }
        }
        helper.setText(R.id.tvGameStartTime,item.getTime_prc());
        if(item.getItemType()==DEFAULT){
            // Scores appear only for statuses 1 and 2; with Fs_A 2 and Fs_B 1 the text is "2  :
            // 1", and every other status shows "VS".
            if(item.getStatus()==1 || item.getStatus()==2) {
                helper.setText(R.id.tvScore,item.getFs_A()+"  "+":"+"  "+item.getFs_B());
                helper.setTextColor(R.id.tvScore,mContext.getResources().getColor(R.color.mainWhite));
            }else {
                helper.setText(R.id.tvScore, "VS");
                helper.setTextColor(R.id.tvScore,mContext.getResources().getColor(R.color.mainWhite));
            }
        }else{
            helper.setText(R.id.tvScoreA,""+item.getFs_A());
            helper.setText(R.id.tvScoreB,""+item.getFs_B());
            RecyclerView recyclerView = helper.getView(R.id.rvOdds);
            // The first bind of this row view creates the odds adapter; a null odds list leaves it
            // with an empty list.
            if(recyclerView.getAdapter()==null){
                List<OddsBean> list = new ArrayList<>();
                if(item.getOdds()!=null){
                    list.addAll(item.getOdds());
                }
                OddsAdapter adapter = new OddsAdapter(list);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext) );
            }else{
                // On later binds the same adapter keeps its list object, which is cleared and
                // refilled with this item's odds so a recycled row shows no odds from its earlier
                // match.
                OddsAdapter adapter = (OddsAdapter) recyclerView.getAdapter();
                List<OddsBean> list = adapter.getData();
                list.clear();
                if(item.getOdds()!=null){
                    list.addAll(item.getOdds());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds each odds entry's away win, home win and draw strings into one nested row.
     */
    class OddsAdapter extends BaseQuickAdapter<OddsBean, BaseViewHolder> {
        public OddsAdapter(List<OddsBean> data) {
            super(R.layout.item_match_bf_odds,data);
        }
        @Override
        protected void convert(BaseViewHolder helper, OddsBean item) {
            helper.setText(R.id.awayWin,item.getAwayWin());
            helper.setText(R.id.homeWin,item.getHomeWin());
            helper.setText(R.id.draw,item.getDraw());
        }
    }

    public void setShowLspm(boolean b){
        showLspm =b;
    }


}
