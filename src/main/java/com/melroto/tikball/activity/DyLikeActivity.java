/*
 * Shows the user's liked videos in a three-column grid. Any list cached in preferences fills the
 * grid first. A request for liked videos then replaces it and rewrites the cache, while an empty
 * or failed reply goes to the shared failure handler. Tapping a cell opens the full-screen player
 * with the whole list and the tapped position. A result code of 1 coming back from that screen
 * triggers a fresh fetch.
 */
package com.melroto.tikball.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melroto.tikball.R;
import com.melroto.tikball.adapter.DyLikeAdapter;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.bean.DyMode;
import com.melroto.tikball.config.Common;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.net.Net;
import com.melroto.tikball.utils.StatusBarUtil;

import custom.recyclerview.MyLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DyLikeActivity extends BaseActivity {

    /**
     * This list is given to the adapter at construction and is also sent whole as the intent extra
     * when a cell is tapped.
     */
    private ArrayList<DyMode.DyItem> mDyItemList = new ArrayList<>();
    private DyLikeAdapter mDyLikeAdapter;

    @BindView(R.id.rvContent)
    protected RecyclerView rvContent;

    @Override
    protected int setTitleTextId() {
        return R.string.like;
    }

    @Override
    protected boolean setGoBackEnable() {
        return true;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenAndStatueBar(this, 0);
    }

    @Override
    protected void initData() {
        rvContent.setLayoutManager(new GridLayoutManager(mContext, 3));
        mDyLikeAdapter = new DyLikeAdapter(mDyItemList, mContext);
        rvContent.setAdapter(mDyLikeAdapter);

        mDyLikeAdapter.setLoadMoreView(new MyLoadMoreView());

        mDyLikeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, DyLikeListActivity.class);
                // The full list goes along with the position, so the player screen can open at the
                // tapped item and still page through all the others.
                intent.putExtra("likeList", mDyItemList);
                intent.putExtra("index", position);

                // Request code 1 is the one checked in onActivityResult, and the player screen
                // calls setResultCode(1) whenever a like button is tapped.
                startActivityForResult(intent, 1);
            }
        });

        // Cached JSON is shown at once so the grid is not blank while the request runs; a missing
        // or empty cache skips parsing.
        String likeStr = Common.getSpUKeyData("SP_LIKE_LIST");
        if (!TextUtils.isEmpty(likeStr)) {
            List<DyMode.DyItem> tempList = JSON.parseArray(likeStr, DyMode.DyItem.class);
            mDyLikeAdapter.replaceData(tempList);
        }

        getNetData();
    }

    private void getNetData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserHelper.getUser().getToken());

        Net.defRequire(mContext, "/member/getLikeVideos", params, result -> {
            if (result.getCode() == Net.OK) {
                JSONObject jsonObject = JSON.parseObject(result.getData());
                // A reply without an items field, or with an empty one, is treated as a failure:
                // neither the adapter data nor the cache is replaced.
                if (!jsonObject.containsKey("items") || TextUtils.isEmpty(jsonObject.getString("items"))) {
                    Common.setFailCommonResult(mDyLikeAdapter);
                    return;
                }

                String itemsStr = jsonObject.getString("items");
                List<DyMode.DyItem> tempList = JSON.parseArray(itemsStr, DyMode.DyItem.class);
                mDyLikeAdapter.replaceData(tempList);
                // The raw items string is cached so the next launch can show it before the request
                // returns.
                Common.putSpUKeyData("SP_LIKE_LIST", jsonObject.getString("items"));

            } else {
                Common.setFailCommonResult(mDyLikeAdapter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 on request 1 refetches; leaving the player screen without tapping
        // like leaves the grid as it is.
        if (requestCode == 1 && resultCode == 1) {
            getNetData();
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_dy_like;
    }
}
