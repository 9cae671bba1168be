/*
 * Phone-number and SMS-code login screen. Text watchers on the two fields enable the code button
 * once the number is 11 characters and a valid mobile number, and enable the login button once a
 * 6-character code is also present. Requesting a code starts a 60-second countdown on the button
 * and posts the phone to the SMS endpoint; the countdown is rolled back when the server does not
 * answer OK. Login needs the agreement ticked and sends the code with hashed device identifiers
 * and an optional invite code. On success it stores the phone for prefill, hands the parsed user
 * to UserHelper and closes the screen, while the shared timer and wait dialog are released in
 * onDestroy.
 */
package com.melroto.tikball.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.qq.gdt.action.ActionUtils;
import com.melroto.tikball.R;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.base.BaseListener;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.config.Common;
import com.melroto.tikball.config.Config;
import com.melroto.tikball.helper.DialogHelper;
import com.melroto.tikball.helper.TimeDownHelper;
import com.melroto.tikball.helper.ToastHelper;
import com.melroto.tikball.helper.UserHelper;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆页
 */
@SuppressWarnings("ALL")
public class LoginActivity extends BaseActivity {

    /**
     * The view fields are non-private so that LoginActivity_ViewBinding, in the same package, can
     * assign them directly.
     */
    @BindView(R.id.etPhone)
    protected EditText etPhone;
    @BindView(R.id.etCode)
    protected EditText etCode;
    @BindView(R.id.tvCodeBtn)
    protected TextView tvCodeBtn;
    @BindView(R.id.btnLogin)
    protected Button btnLogin;
    @BindView(R.id.tvArgument)
    protected TextView tvArgument;
    @BindView(R.id.ivCheck)
    protected ImageView ivCheck;
    @BindView(R.id.tvLoginPwd)
    protected TextView tvLoginPwd;

    /**
     * Countdown shown on the code button. It is set by getCode and cleared to null only when it is
     * cancelled, either after a failed code request or in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Created once in initData and reused by both requests: it is shown before each request and
     * dismissed in its callback. It is null after onDestroy, which is why the callbacks check it.
     */
    private Dialog mWaitDialog;

    @Override
    protected int setTitleTextId() {
        return R.string.login;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean setGoBackEnable() {
        return true;
    }

    @Override
    protected void initView() {
        // Binds the annotated fields and click handlers; every view field is null until this runs.
        ButterKnife.bind(this);

        // The agreement starts unticked, so login() refuses until the user taps ivCheck.
        ivCheck.setSelected(false);
    }

    @Override
    protected void initData() {
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, false);

        etPhone.addTextChangedListener(new BaseListener.BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only content that is exactly one space is cleared, so "1 " is kept. The setText
                // call re-enters this watcher with an empty string, which just re-runs the status
                // checks.
                if (" ".equals(s.toString())) {
                    etPhone.setText("");
                }

                // The login state also depends on the phone, so both checks run on each phone
                // edit.
                updateGetCodeStatus();

                updateLoginStatus();
            }
        });

        etCode.addTextChangedListener(new BaseListener.BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (" ".equals(s.toString())) {
                    etCode.setText("");
                }

                updateLoginStatus();
            }
        });

        // Prefill with the number saved by the last successful login, but only if it still passes
        // the exact mobile check. The setText call fires the watcher above, so a valid saved
        // number also enables the code button.
        String phoneNum = SPStaticUtils.getString("SP_PHONE_NUM");
        if (!TextUtils.isEmpty(phoneNum) && RegexUtils.isMobileExact(phoneNum)) {
            etPhone.setText(phoneNum);
            etPhone.setSelection(phoneNum.length());
        }

        // Kept in mWaitDialog so getCode and login can show and dismiss the same instance.
        mWaitDialog = DialogHelper.showWaitDialog(mContext);

        // Reports run info with (1, 0); a successful login makes the same call with (1, 1).
        Common.setRunInfo(mContext, 1, 0);
    }

    /**
     * Enables the code button only for an 11-character number that passes the exact mobile regex.
     * An 11-character number that fails the regex shows a toast and leaves the enabled state as it
     * was, and any other length disables the button. Example: each edit that leaves an invalid
     * number at 11 characters toasts again.
     */
    private void updateGetCodeStatus() {
        String phone = etPhone.getText().toString().trim();
        if (phone.length() == 11) {
            if (RegexUtils.isMobileExact(phone)) {
                tvCodeBtn.setEnabled(true);
            } else {
                ToastHelper.showMsg(mContext, "手机号格式不正确");
            }
        } else {
            tvCodeBtn.setEnabled(false);
        }
    }

    /**
     * Enabled only when the phone passes the same length and regex checks and the trimmed code is
     * exactly 6 characters, so "12345" disables the button and "123456" enables it. The agreement
     * checkbox is not part of this; login() tests it on click.
     */
    private void updateLoginStatus() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (phone.length() == 11 && RegexUtils.isMobileExact(phone) && code.length() == 6) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    /**
     * Re-checks the phone on click, because the button state can lag the field. It then disables
     * the button, starts a 60-second countdown on it and requests an SMS code. The server's
     * message is toasted whether the request succeeds or fails.
     */
    @OnClick(R.id.tvCodeBtn)
    void getCode() {
        String phone = etPhone.getText().toString().trim();
        if (phone.length() == 11 && RegexUtils.isMobileExact(phone)) {
            // Disabled before the countdown so taps while it runs do not reach getCode again.
            tvCodeBtn.setEnabled(false);
            mCountDownTimer = TimeDownHelper.startTimeDown(tvCodeBtn, 60, "秒", new TimeDownHelper.TimeDownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // On a successful request the button stays disabled until this point.
                    tvCodeBtn.setText("获取验证码");
                    tvCodeBtn.setEnabled(true);
                }
            });

            mWaitDialog.show();

            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);

            Net.defRequire(mContext, "/member/getSmscode", params, new Net.SimpleCallback() {
                @Override
                public void callback(BaseResult result) {
                    // onDestroy may have cleared the dialog before the response arrives.
                    if (mWaitDialog != null) {
                        mWaitDialog.dismiss();
                    }

                    // On failure the countdown is stopped early, so the user can ask for a new
                    // code right away.
                    if (result.getCode() != Net.OK) {
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }

                        tvCodeBtn.setText("获取验证码");
                        tvCodeBtn.setEnabled(true);
                    }

                    ToastHelper.showMsg(mContext, result.getMsg());
                }
            });
        } else {
            ToastHelper.showMsg(mContext, "手机号码格式不正确");
        }
    }

    /**
     * Checks run in order (phone format, 6-character code, agreement ticked), and each failure
     * toasts and returns before any request is made.
     */
    @OnClick(R.id.btnLogin)
    void login() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (phone.length() == 11 && RegexUtils.isMobileExact(phone)) {
            if (code.length() != 6) {
                ToastHelper.showMsg(mContext, "验证码格式不正确");
                return;
            }

            if (!ivCheck.isSelected()) {
                ToastHelper.showMsg(mContext, "请先阅读并同意用户协议和隐私政策");
                return;
            }

            mWaitDialog.show();

            Map<String, String> params = new HashMap<>();

            // The device token is added without an emptiness check, unlike the optional fields
            // below.
            String deviceToken = SPStaticUtils.getString("SP_DEVICE_TOKEN");

            params.put("phone", phone);
            params.put("vcode", code);
            // Device identifiers are sent only as lowercase MD5 hex digests: sgq from the MAC
            // address and, when non-empty, sgq2 from the unique device id.
            params.put("sgq", EncryptUtils.encryptMD5ToString(DeviceUtils.getMacAddress()).toLowerCase());
            if (!TextUtils.isEmpty(DeviceUtils.getUniqueDeviceId())) {
                params.put("sgq2", EncryptUtils.encryptMD5ToString(DeviceUtils.getUniqueDeviceId()).toLowerCase());
            }
            params.put("deviceToken", deviceToken);
            if (!TextUtils.isEmpty(Common.INVITE_CODE)) {
                params.put("parent_icode", Common.INVITE_CODE);
            }

            if (!TextUtils.isEmpty(DeviceUtils.getSDKVersionName())) {
                params.put("phonemodel", DeviceUtils.getSDKVersionName());
            }

            if (!TextUtils.isEmpty(DeviceUtils.getManufacturer())) {
                params.put("phoneversion", DeviceUtils.getManufacturer());
            }

            params.put("create_from", "1");

            Net.defRequire(mContext, "/member/checkLogin", params, result -> {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }

                // Success path: record run info, parse data into User, remember the phone for the
                // next prefill and pass the user to UserHelper. A registration action is reported
                // when the server marks the user new (isnew == 1), and a login action always
                // follows.
                if (result.getCode() == Net.OK) {
                    Common.setRunInfo(mContext, 1, 1);

                    User user = JSON.parseObject(result.getData(), User.class);
                    SPStaticUtils.put("SP_PHONE_NUM", phone);

                    UserHelper.loginCallback(user);

                    if (user.getIsnew() == 1) {
                        ActionUtils.onRegister("Mobile", true);
                    }

                    ActionUtils.onLogin("Mobile", true);

                    // The toast below sits outside the if, so the server message shows for success
                    // and failure alike.
                    finish();
                }

                ToastHelper.showMsg(mContext, result.getMsg());
            });
        } else {
            ToastHelper.showMsg(mContext, "手机号码格式不正确");
        }
    }

    /**
     * Cancelling stops countdown ticks and onFinish from touching the button after the screen is
     * gone. Both fields become null, which the request callbacks test before use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Both link handlers open a static page built by Config.getStaticFullLink in DefWebActivity.
     * tvYinsi has no bound field, only this click method.
     */
    @OnClick(R.id.tvYinsi)
    public void openYinsi(){
        DefWebActivity.startUrl(mContext, Config.getStaticFullLink(Config.USER_YS_ARGUMENT));
    }

    @OnClick(R.id.tvArgument)
    public void openArgument(){
        DefWebActivity.startUrl(mContext, Config.getStaticFullLink(Config.USER_ARGUMENT));
    }

    /**
     * The selected state is the only record of agreement, and login() reads it.
     */
    @OnClick(R.id.ivCheck)
    void clickCheck() {
        if (ivCheck.isSelected()) {
            ivCheck.setSelected(false);
        } else {
            ivCheck.setSelected(true);
        }
    }
}
