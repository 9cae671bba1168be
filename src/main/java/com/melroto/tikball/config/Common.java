package com.melroto.tikball.config;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.net.Net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers for lists, per-user settings and the run report.
 */
public class Common {

    /**
     * Invite code sent as parent_icode at sign-in. Empty: this install came with none.
     */
    public static String INVITE_CODE = "";

    /**
     * Reports a step of the sign-in flow: type 1 is the SMS login page (step 0 opened, 1 signed
     * in), type 2 the one-tap login (step 0 started, 2 signed in). No answer is awaited.
     */
    public static void setRunInfo(Context context, int type, int step) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("step", "" + step);
        Net.defRequire(context, Net.SET_RUN_INFO, params, null);
    }

    /**
     * The setting key of the signed-in user, e.g. "12_SP_LIKE_LIST" for user 12.
     */
    private static String getUKey(String key) {
        User user = UserHelper.getUser();
        return (user == null ? "" : "" + user.getId()) + "_" + key;
    }

    public static String getSpUKeyData(String key) {
        return SPStaticUtils.getString(getUKey(key));
    }

    public static void putSpUKeyData(String key, String value) {
        SPStaticUtils.put(getUKey(key), value);
    }

    /**
     * Page 1 replaces the list, later pages append to it. The adapter is left holding dataList
     * itself, so the caller's list and the adapter's stay one.
     */
    public static <T> void setOkCommonResult(List<T> items, int page, List<T> dataList, BaseQuickAdapter<T, ?> adapter) {
        if (items == null || items.isEmpty()) {
            adapter.loadMoreEnd();
            return;
        }
        if (page <= 1) {
            dataList.clear();
            dataList.addAll(items);
            adapter.setNewData(dataList);
        } else {
            adapter.addData(items);
        }
        adapter.loadMoreComplete();
    }

    public static void setFailCommonResult(BaseQuickAdapter adapter) {
        adapter.loadMoreFail();
    }

    /**
     * Shows goTop once the list has scrolled more than distanceDp down; a tap on it goes back to
     * the top.
     */
    public static void setScrollTopHelper(Context context, RecyclerView recyclerView, ImageView goTop, int distanceDp) {
        final float distance = distanceDp * context.getResources().getDisplayMetrics().density;
        goTop.setVisibility(View.GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                goTop.setVisibility(rv.computeVerticalScrollOffset() > distance ? View.VISIBLE : View.GONE);
            }
        });
        goTop.setOnClickListener(v -> {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
            goTop.setVisibility(View.GONE);
        });
    }
}
