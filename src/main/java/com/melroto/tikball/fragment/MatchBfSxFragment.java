/*
 * Lets the user pick leagues to filter match scores by. Arguments supply tab, type, date and the
 * previously chosen league ids. The /scorematch/screen response is marked against those ids and
 * shown as a grouped three-column grid, with a side index bar built from the group codes. Cell
 * taps and the select-all and cancel-all buttons keep selTotalNum in step, and selTotalNum drives
 * the total label and the submit button. Submit broadcasts tab, type and the chosen ids, then
 * finishes the host activity.
 */
package com.melroto.tikball.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.melroto.tikball.R;
import com.melroto.tikball.adapter.MatchBfSxAdapter;
import com.melroto.tikball.base.BaseFragment;
import com.melroto.tikball.bean.MatchBfSxItem;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.BroadcastHelper;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;

import custom.sidebar.MySideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchBfSxFragment extends BaseFragment implements View.OnClickListener {

    private MySideBar sideBar;
    private RecyclerView rvContent;
    private TextView tvTotal, tvSelAll, tvCancelAll;
    private Button btnSubmit;
    private GroupedGridLayoutManager gridLayoutManager;
    private MatchBfSxAdapter mMatchBfSxAdapter;

    /**
     * These are starting index labels only; initSideBar replaces them with the group codes once
     * data arrives.
     */
    String[] DEFAULT_INDEX_ITEMS = {"★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private int tab;
    private int type;

    /**
     * leaIds is a comma-separated list of league ids to preselect; when it is empty, the selected
     * flags stay as the server sent them.
     */
    private String date, leaIds;

    /**
     * This list is shared by the adapter, the click listener, the side bar and the totals, and it
     * is refilled in place so the adapter keeps the same reference.
     */
    private List<MatchBfSxItem> mDataList = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_match_bifen_shaixuan;
    }

    @Override
    protected int setTitleTextId() {
        return 0;
    }

    @Override
    protected boolean setGoBackEnable() {
        return false;
    }

    @Override
    protected void initView() {
        sideBar = findViewById(R.id.side_bar);
        rvContent = findViewById(R.id.rvContent);
        tvTotal = findViewById(R.id.tvTotal);
        tvSelAll = findViewById(R.id.tvSelAll);
        tvCancelAll = findViewById(R.id.tvCancelAll);
        btnSubmit = findViewById(R.id.btnSubmit);

        tvSelAll.setOnClickListener(this);
        tvCancelAll.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        Bundle bundle = getArguments();
        // getArguments must not be null here; a missing tab or type reads as 0.
        tab = bundle.getInt("tab");
        type = bundle.getInt("type");
        date = bundle.getString("date");
        leaIds = bundle.getString("leaIds");
        // The bar stays hidden until initSideBar has loaded real codes.
        sideBar.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        mMatchBfSxAdapter = new MatchBfSxAdapter(mContext, mDataList);
        gridLayoutManager = new GroupedGridLayoutManager(mContext, 3, mMatchBfSxAdapter);
        rvContent.setLayoutManager(gridLayoutManager);
        rvContent.setAdapter(mMatchBfSxAdapter);
        ((DefaultItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);

        mMatchBfSxAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                MatchBfSxItem item = mDataList.get(groupPosition);
                List<MatchBfSxItem.ListBean> list = item.getList();
                MatchBfSxItem.ListBean bean = list.get(childPosition);
                // Toggling keeps the total in step: if the total is 12 and a selected league with
                // num 5 is tapped, the total becomes 7 and the league is cleared.
                if (bean.getSelected() == 1) {
                    selTotalNum -= bean.getNum();
                    bean.setSelected(0);
                } else {
                    selTotalNum += bean.getNum();
                    bean.setSelected(1);
                }
                setTotal();
                mMatchBfSxAdapter.notifyChildChanged(groupPosition, childPosition);
            }
        });

        getNetData();
    }

    private void initSideBar() {
        List<String> list = new ArrayList<>();
        for (MatchBfSxItem item : mDataList) {
            // Groups with an empty code are skipped, so the bar can list fewer entries than there
            // are groups.
            if (item != null && !TextUtils.isEmpty(item.getCode())) {
                list.add(item.getCode());
            }
        }
        String[] codes = new String[list.size()];
        list.toArray(codes);
        DEFAULT_INDEX_ITEMS = codes;
        sideBar.setIndexItems(DEFAULT_INDEX_ITEMS);
        sideBar.setOnSelectIndexItemListener(new MySideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                if ("★".equals(index)) {
                    gridLayoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    // 每个分组占一个头部位置加上其子项数量
                    int itemPos = 0;
                    // Each group takes one header position plus one per child. For example, with
                    // groups of 3 and 2 children the third header sits at (1+3)+(1+2)=7. Matching
                    // uses getKey while the labels come from getCode, and if no key matches
                    // nothing scrolls.
                    for (int section = 0; section < mDataList.size(); section++) {
                        MatchBfSxItem item = mDataList.get(section);
                        if (index.equals(item.getKey())) {
                            gridLayoutManager.scrollToPositionWithOffset(itemPos, 0);
                            break;
                        }
                        int size = item.getList().size();
                        itemPos += size + 1;
                    }
                }
            }
        });
        sideBar.setVisibility(View.VISIBLE);
    }

    private void getNetData() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tab", tab + "");
        paramsMap.put("type", type + "");
        paramsMap.put("date", date);

        Net.defRequire(mContext, "/scorematch/screen", paramsMap, new Net.SimpleCallback() {
            @Override
            public void callback(BaseResult result) {
                // For any code other than OK the list and totals are left as they were.
                if (result.getCode() == Net.OK) {
                    List<MatchBfSxItem> items = JSON.parseArray(result.getData(), MatchBfSxItem.class);
                    if (!TextUtils.isEmpty(leaIds)) {
                        // Each league is selected only when its lea_id equals one of the pieces.
                        // For example, "7,12" selects leagues 7 and 12 and clears all others.
                        // Every piece must parse as an integer, or parseInt throws
                        // NumberFormatException.
                        String[] split = leaIds.split(",");
                        for (MatchBfSxItem item : items) {
                            for (MatchBfSxItem.ListBean listBean : item.getList()) {
                                boolean isInLeaIds = false;
                                for (String leaId : split) {
                                    if (listBean.getLea_id() == Integer.parseInt(leaId)) {
                                        isInLeaIds = true;
                                        break;
                                    }
                                }
                                if (isInLeaIds) {
                                    listBean.setSelected(1);
                                } else {
                                    listBean.setSelected(0);
                                }
                            }
                        }
                    }

                    // The same list is cleared and refilled, so the adapter built in initData sees
                    // the new data.
                    mDataList.clear();
                    mDataList.addAll(items);
                    mMatchBfSxAdapter.notifyDataSetChanged();

                    // The total is recomputed from the fresh flags before the side bar is built
                    // and shown.
                    initTotal();
                    initSideBar();
                }
            }
        });
    }

    /**
     * This field is the sum of num over the selected leagues. Clicks adjust it step by step, while
     * initTotal and updateAll recompute it outright.
     */
    int selTotalNum = 0;

    private void setTotal() {
        // A total of zero disables submit, so nothing can be sent while no counted match is
        // selected.
        if (selTotalNum == 0) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }

        tvTotal.setText("已选比赛:" + selTotalNum + "场");
    }

    private void initTotal() {
        int num = 0;
        for (MatchBfSxItem item : mDataList) {
            List<MatchBfSxItem.ListBean> list = item.getList();
            for (MatchBfSxItem.ListBean listBean : list) {
                if (listBean.getSelected() == 1) {
                    num += listBean.getNum();
                }
            }
        }
        selTotalNum = num;
        setTotal();
    }

    /**
     * The flag 1 or 0 is applied to every league, and the total becomes either the sum of all nums
     * or 0.
     */
    private void updateAll(int selected) {
        int num = 0;
        for (MatchBfSxItem item : mDataList) {
            List<MatchBfSxItem.ListBean> list = item.getList();
            for (MatchBfSxItem.ListBean listBean : list) {
                listBean.setSelected(selected);
                num += listBean.getNum();
            }
        }
        if (selected == 1) {
            selTotalNum = num;
        } else {
            selTotalNum = 0;
        }
        setTotal();
        mMatchBfSxAdapter.notifyDataSetChanged();
    }

    private void clickSubmit() {
        List<Integer> selIds = new ArrayList<>();
        String idsStr = null;
        // isSelAll stays true only if no league is unselected, which also holds when the list is
        // empty.
        boolean isSelAll = true;
        for (MatchBfSxItem item : mDataList) {
            List<MatchBfSxItem.ListBean> list = item.getList();
            for (MatchBfSxItem.ListBean listBean : list) {
                if (listBean.getSelected() == 1) {
                    selIds.add(listBean.getLea_id());
                    // This builds "a,b,c" in group and child order; idsStr stays null if nothing
                    // is selected.
                    if (TextUtils.isEmpty(idsStr)) {
                        idsStr = listBean.getLea_id() + "";
                    } else {
                        idsStr += "," + listBean.getLea_id();
                    }
                } else {
                    isSelAll = false;
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        bundle.putInt("type", type);
        // 全部选中时不传具体id
        if (isSelAll) {
            bundle.putString("idsStr", "");
        } else {
            bundle.putString("idsStr", idsStr);
        }
        // The receiver of this broadcast gets tab, type and idsStr, and then the activity hosting
        // this screen is closed.
        BroadcastHelper.send(mContext, Config.BROADCAST_CHANGE_MATCH_BF_SX, bundle);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id to select-all, cancel-all or submit.
        int id = v.getId();
        if (id == R.id.tvSelAll) {
            updateAll(1);
        } else if (id == R.id.tvCancelAll) {
            updateAll(0);
        } else if (id == R.id.btnSubmit) {
            clickSubmit();
        }
    }
}
