/*
 * Shows the signed-in user's avatar and nickname, or a default head with a login prompt when
 * UserHelper has no user, and sends row taps to login, the user center, the like list, two web
 * pages or a logout dialog. initData registers on BusUtils and renders once. Later the
 * login-status bus event and updateUserInfo both re-render through initUser, which reads the user
 * again each time. The logout dialog is built lazily, reused, and has this fragment as its button
 * listener.
 */
package com.melroto.tikball.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BusUtils;
import com.melroto.tikball.R;
import com.melroto.tikball.activity.CenterActivity;
import com.melroto.tikball.activity.DefWebActivity;
import com.melroto.tikball.activity.DyLikeActivity;
import com.melroto.tikball.base.BaseFragment;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.ClickUtil;
import com.melroto.tikball.helper.DialogHelper;
import com.melroto.tikball.helper.ImageHelper;
import com.melroto.tikball.helper.ToastHelper;
import com.melroto.tikball.helper.UserHelper;

public class MineFragment extends BaseFragment implements View.OnClickListener{

    @BindView(R.id.rivHead)
    protected ImageView rivHead;
    @BindView(R.id.tvNickName)
    protected TextView tvNickName;
    @BindView(R.id.llLogout)
    protected LinearLayout llLogout;

    /**
     * Built on the first logout tap and then reused, so its two button listeners are attached only
     * once; null until then.
     */
    private Dialog logoutDialog;

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_mine;
    }

    public static MineFragment newInstance(){
        return new MineFragment();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean setGoBackEnable() {
        return false;
    }

    @Override
    protected int setTitleTextId() {
        return R.string.mine;
    }

    /**
     * Registering here pairs with the unregister in onDestroy; without it loginChanged never runs
     * and the header keeps its first state.
     */
    @Override
    protected void initData() {
        BusUtils.register(this);
        initUser();
    }

    /**
     * Runs on the main thread, since it changes views, for each post tagged
     * UserHelper.BROADCAST_LOGIN_STATUE.
     */
    @BusUtils.Bus(tag = UserHelper.BROADCAST_LOGIN_STATUE, threadMode = BusUtils.ThreadMode.MAIN)
    public void loginChanged (){
        initUser();
    }

    //用户信息修改时在此更新
    public void updateUserInfo(){
        initUser();
    }

    /**
     * Both branches set the avatar, the name and the logout row, so repeated calls after login or
     * logout leave nothing stale.
     */
    private void initUser(){
        if(UserHelper.getUser() == null){
            ImageHelper.displayImg(mContext,R.drawable.head_def,rivHead);
            tvNickName.setText("登录 / 注册");
            llLogout.setVisibility(View.GONE);
        }else {
            User user = UserHelper.getUser();
            ImageHelper.displayImg(mContext,user.getAvatar(),rivHead);
            tvNickName.setText(user.getNickname());
            llLogout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.llUserInfo,R.id.rivHead})
    public void clickUserInfo(){
        // needLogin gets a null callback, so nothing is opened after a login started from this
        // tap.
        if(UserHelper.getUser() == null){
            //需要登录
            UserHelper.needLogin(mContext,null);
        }else {
            //已登录
            startActivity(CenterActivity.class);//中心页面
        }
    }

    @OnClick(R.id.llLike)
    public void clickLikeItem(){
        // Only a non-null user opens the like page; the logined flag is not read.
        UserHelper.needLogin(mContext, (user, logined) -> {
            if(user!=null){
                startActivity(DyLikeActivity.class);
            }
        });
    }

    @OnClick(R.id.llLogout)
    public void clickLogout(){
        showLogoutDialog();
    }

    private void showLogoutDialog(){
        if(logoutDialog == null){
            logoutDialog = DialogHelper.alphaInDialog(mContext,R.layout.dialog_logout);
            logoutDialog.findViewById(R.id.tvCancel).setOnClickListener(this);
            logoutDialog.findViewById(R.id.tvSubmit).setOnClickListener(this);
        }
        logoutDialog.show();
    }

    @OnClick({R.id.llYhxy,R.id.llYszc})
    public void commonClick(View v){
        if (ClickUtil.isFastClick(v)) return;
        switch (v.getId()){
            case R.id.llYhxy://用户协议
                DefWebActivity.startUrl(
                        mContext,
                        Config.USER_ARGUMENT);
                break;
            case R.id.llYszc://隐私政策
                DefWebActivity.startUrl(
                        mContext,
                        Config.USER_YS_ARGUMENT);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Other ids return before dismiss, and the buttons exist only once showLogoutDialog has
        // built the dialog, so logoutDialog is set when dismiss runs.
        switch (v.getId()){
            case R.id.tvCancel:
                break;
            case R.id.tvSubmit:
                //退出登录
                UserHelper.loginCallback(null);
                ToastHelper.showMsg(mContext,"退出成功");
                break;
            default:
                return;
        }
        logoutDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        BusUtils.unregister(this);
        super.onDestroy();
    }
}
