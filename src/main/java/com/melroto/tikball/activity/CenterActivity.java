package com.melroto.tikball.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.melroto.tikball.R;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.bean.User;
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
        UserHelper.refreshUser(mContext, result -> showUser());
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
