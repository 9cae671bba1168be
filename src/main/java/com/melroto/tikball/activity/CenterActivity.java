package com.melroto.tikball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.melroto.tikball.R;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.helper.BroadcastHelper;
import com.melroto.tikball.helper.ImageHelper;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.utils.StatusBarUtil;

/**
 * 中心页面: the signed-in user's avatar and nickname. The stored user is shown at once, then again
 * after UserHelper.refreshUser has fetched it from the server.
 */
public class CenterActivity extends BaseActivity {

    private ImageView ivAvatar;
    private TextView tvNickname;

    /** A logout elsewhere (e.g. a 202 answer, which never reaches refreshUser's callback) closes the page. */
    private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUser();
        }
    };

    @Override
    protected int setContentViewId() {
        return R.layout.activity_center;
    }

    @Override
    protected int setTitleTextId() {
        return 0;
    }

    @Override
    protected boolean setGoBackEnable() {
        return true;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setFullScreenAndStatueBar(this, 0);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvNickname = findViewById(R.id.tvNickname);
    }

    @Override
    protected void initData() {
        showUser();
        BroadcastHelper.register(mContext, UserHelper.BROADCAST_LOGIN_STATUE, mLoginReceiver);
        UserHelper.refreshUser(mContext, result -> showUser());
    }

    @Override
    protected void onDestroy() {
        BroadcastHelper.unregister(mContext, mLoginReceiver);
        super.onDestroy();
    }

    /**
     * Closes the page when no one is signed in any more.
     */
    private void showUser() {
        User user = UserHelper.getUser();
        if (user == null) {
            finish();
            return;
        }
        ImageHelper.displayImg(mContext, user.getAvatar(), ivAvatar);
        tvNickname.setText(user.getNickname());
    }
}
