/*
 * Hosts two child fragments, a MatchFragment and a MatchBfFragmetn, switched by two header tabs.
 * It keeps three header states in SPStaticUtils: the selected tab, a list toggle and a type
 * toggle. On first creation it adds both children; after recreation it finds the existing ones
 * instead. Every tab change goes through sel, which updates the header, tells both children the
 * new index, stores it and swaps which child is shown. The toggles are sent as broadcasts, and a
 * receiver shows or hides the filter button by the index it receives.
 */
package com.melroto.tikball.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.melroto.tikball.R;
import com.melroto.tikball.activity.MatchBfSettingActivity;
import com.melroto.tikball.base.BaseFragment;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.BroadcastHelper;
import com.melroto.tikball.helper.ImageHelper;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MatchParentFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvNavLeft;
    private TextView tvNavRight;
    private RelativeLayout cbListBtn;
    private RelativeLayout rlBifen;
    private RelativeLayout rlSet;
    private RelativeLayout rlMatchSx;
    /**
     * List toggle state, stored as SP_IS_MATCH_LIST and shown as cbListBtn's selected state.
     */
    private boolean isMatchList;
    private RelativeLayout rlBifenType;
    private ImageView ivBfType;
    /**
     * Type toggle state, stored as SP_MATCH_TYPE; it picks the icon and is broadcast as "status".
     */
    private boolean matchBfType;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    /**
     * Index of the child now shown; sel compares against it and then updates it.
     */
    private int preIndex;

    public static MatchParentFragment newInstance() {
        return new MatchParentFragment();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_match_parent;
    }

    @Override
    protected boolean setGoBackEnable() {
        return false;
    }

    @Override
    protected int setTitleTextId() {
        return 0;
    }

    @Override
    protected void initView() {
        tvNavLeft = findViewById(R.id.tvNavLeft);
        tvNavRight = findViewById(R.id.tvNavRight);
        cbListBtn = findViewById(R.id.cbListBtn);
        rlBifen = findViewById(R.id.rlBifen);
        ivBfType = findViewById(R.id.ivBfType);
        rlBifenType = findViewById(R.id.rlBifenType);
        rlSet = findViewById(R.id.rlSet);
        rlMatchSx = findViewById(R.id.rlMatchSx);

        tvNavLeft.setOnClickListener(this);
        tvNavRight.setOnClickListener(this);
        cbListBtn.setOnClickListener(this);
        rlBifenType.setOnClickListener(this);
        rlSet.setOnClickListener(this);
        rlMatchSx.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        StatusBarUtil.setFullScreenAndStatueBar(getActivity(), 0);
        // The stored toggles are read before the children are set up, so the header reflects them
        // at once.
        isMatchList = SPStaticUtils.getBoolean("SP_IS_MATCH_LIST", false);
        cbListBtn.setSelected(isMatchList);
        matchBfType = SPStaticUtils.getBoolean("SP_MATCH_TYPE", false);
        // Besides setting the icon, this broadcasts the restored type, so listeners start from the
        // stored value.
        setMatchType(matchBfType);
        preIndex = SPStaticUtils.getInt("SP_MATCH_PARENT_INDEX", 0);

        MatchFragment mMatchFragment = findChildFragment(MatchFragment.class);
        // A found MatchFragment means the fragment manager kept the children; the list is rebuilt
        // from those instances rather than adding new ones.
        if (mMatchFragment == null) {
            mFragmentList.add(MatchFragment.newInstance(null));
            mFragmentList.add(MatchBfFragmetn.newInstance(null));
            // Both children are added to fl_container, and preIndex is passed as the one to show.
            loadMultipleRootFragment(R.id.fl_container, preIndex,
                    mFragmentList.get(0),
                    mFragmentList.get(1));
        } else {
            mFragmentList.clear();
            mFragmentList.add(mMatchFragment);
            mFragmentList.add(findChildFragment(MatchBfFragmetn.class));
        }
        // Both children hear the restored index. Here index equals preIndex, so sel only updates
        // the header views and nothing is shown or hidden.
        ((MatchFragment) mFragmentList.get(0)).setParentIndex(preIndex);
        ((MatchBfFragmetn) mFragmentList.get(1)).setParentIndex(preIndex);
        sel(preIndex);
        BroadcastHelper.register(mContext, "BROADCAST_MATCH_BF_COLLECT", mReceiver);
    }

    /**
     * Saves the type, picks the icon by it and broadcasts it as "status" under
     * BROADCAST_CHANGE_MATCH_BF_LIST.
     */
    private void setMatchType(boolean matchBfType) {
        this.matchBfType = matchBfType;
        SPStaticUtils.put("SP_MATCH_TYPE", matchBfType);
        if (this.matchBfType) {
            ImageHelper.displayImg(mContext, R.drawable.icon_zhishu, ivBfType);
        } else {
            ImageHelper.displayImg(mContext, R.drawable.icon_bifen, ivBfType);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("status", this.matchBfType);
        BroadcastHelper.send(mContext, Config.BROADCAST_CHANGE_MATCH_BF_LIST, bundle);
    }

    /**
     * Index 0 shows the list toggle and hides the score controls; any other index does the
     * reverse.
     */
    private void sel(int index) {
        if (index == 0) {
            tvNavLeft.setSelected(true);
            tvNavRight.setSelected(false);
            cbListBtn.setVisibility(View.VISIBLE);
            rlBifen.setVisibility(View.GONE);
        } else {
            tvNavLeft.setSelected(false);
            tvNavRight.setSelected(true);
            cbListBtn.setVisibility(View.GONE);
            rlBifen.setVisibility(View.VISIBLE);
        }

        // With the same index, only the header is refreshed. This also stops showHideFragment from
        // showing and hiding one child in the same call.
        if (index == preIndex) {
            return;
        }
        ((MatchFragment) mFragmentList.get(0)).setParentIndex(index);
        ((MatchBfFragmetn) mFragmentList.get(1)).setParentIndex(index);

        SPStaticUtils.put("SP_MATCH_PARENT_INDEX", index);

        // Trace: preIndex 0, then a tap on the right tab calls sel(1). Both children get 1, 1 is
        // stored, child 1 is shown, child 0 is hidden, and preIndex becomes 1.
        showHideFragment(mFragmentList.get(index), mFragmentList.get(preIndex));
        preIndex = index;

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "BROADCAST_MATCH_BF_COLLECT") {
                Bundle bundle = intent.getBundleExtra("ARGS");
                if (bundle != null) {
                    int index = bundle.getInt("index");
                    // A received index of 3 hides the filter button; any other index shows it. A
                    // broadcast without a bundle changes nothing.
                    if (index == 3) {
                        rlMatchSx.setVisibility(View.GONE);
                    } else {
                        rlMatchSx.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Balances the single registration made in initData.
        BroadcastHelper.unregister(mContext, mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNavLeft:
                sel(0);
                break;
            case R.id.tvNavRight:
                sel(1);
                break;
            case R.id.cbListBtn:
                // Flip, store, then broadcast; the broadcast carries no extras.
                isMatchList = !isMatchList;
                cbListBtn.setSelected(isMatchList);
                SPStaticUtils.put("SP_IS_MATCH_LIST", isMatchList);
                BroadcastHelper.send(mContext, Config.BROADCAST_CHANGE_MATCH_LIST);
                break;
            case R.id.rlSet:
                // The settings screen opens only if the login callback returns a user; a cancelled
                // login does nothing.
                UserHelper.needLogin(mContext, new UserHelper.LoginCallback() {
                    @Override
                    public void onBack(User user, boolean isChangeStatue) {
                        if (user != null) {
                            startActivity(MatchBfSettingActivity.class);
                        }
                    }
                });
                break;
            case R.id.rlMatchSx:
                // Same login gate; with a user, the filter request goes to the second child.
                UserHelper.needLogin(mContext, new UserHelper.LoginCallback() {
                    @Override
                    public void onBack(User user, boolean isChangeStatue) {
                        if (user != null) {
                            ((MatchBfFragmetn) mFragmentList.get(1)).setOnShaixuanClickListener();
                        }
                    }
                });
                break;
            case R.id.rlBifenType:
                // Each tap flips the type, which stores it, swaps the icon and broadcasts the new
                // value.
                setMatchType(!matchBfType);
                break;
        }
    }
}
