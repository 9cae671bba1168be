/*
 * Wraps the SecVerify one-click phone login. preVerify configures the SDK once per process, behind
 * the static isInit flag: it sets the timeout and debug mode, registers the title-bar view and
 * applies the page UiSettings. It then starts pre-verification. verify opens the verification page
 * and passes each of its four outcomes to the caller's callback. Only preVerify applies the
 * timeout, custom views and UI settings, so they take effect only after preVerify has run at least
 * once. Either callback may be null, in which case results are dropped.
 */
package com.melroto.tikball.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.mob.MobSDK;
import com.mob.secverify.CustomUIRegister;
import com.mob.secverify.CustomViewClickListener;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.melroto.tikball.R;
import com.melroto.tikball.config.Config;

import java.util.ArrayList;
import java.util.List;

public class SecVerifyUtil {

    /**
     * Set to true only after the UI settings are applied, and never reset, so later preVerify
     * calls skip all setup and go straight to pre-verification.
     */
    private static boolean isInit = false;

    /**
     * Runs setup on the first call only, then always starts a new pre-verification; the caller's
     * callback may be null.
     */
    public static void preVerify(final PreVerifyCallback  callback) {
        if(!isInit){
            //一键登录接口初始化参数
            SecVerify.setTimeOut(5000);
            // Debug mode is switched on unconditionally for every build.
            SecVerify.setDebugMode(true);
            // The custom views are registered before the UiSettings are built and applied, as part
            // of the same one-time setup.
            addCustomView();

            // The page stacks its elements by Y offset: logo at 149, number at 254, login button
            // at 295 and agreement row at 351. The switch-account text is placed 47 from the
            // bottom instead. The agreement row is inset 70 from both sides, and its checkbox
            // starts unchecked.
            UiSettings uiSettings = new UiSettings.Builder()
                    .setImmersiveTheme(true)
                    .setImmersiveStatusTextColorBlack(true)//是否将状态栏字体颜色设为黑色
                    .setNavColorId(R.color.navColor)
                    .setNavTextId("一键登录")
                    .setNavTextSize(16)

                    .setNavCloseImgId(R.drawable.sec_verify_demo_back)
                    //Logo位置与大小
                    .setLogoOffsetY(149)
                    .setLogoHeight(71)
                    .setLogoWidth(71)
                    .setLogoImgId(R.drawable.logo_yuan)

                    .setNumberOffsetY(254)
                    .setLoginBtnImgId(R.drawable.sharp_login_btn_shan)
                    .setLoginBtnWidth(241)
                    .setLoginBtnHeight(43)
                    .setLoginBtnTextId("本机号码一键登录")
                    .setLoginBtnTextSize(16)
                    .setLoginBtnOffsetY(295)
                    .setLoginBtnTextColorId(R.color.white)

                    //其他方式登录配置信息如下：
                    .setSwitchAccText("\n\n其他方式登录\n\n")
                    .setSwitchAccColorId(R.color.switchColor)
                    .setSwitchAccTextSize(12)
                    .setSwitchAccOffsetBottomY(47)

                    .setSloganHidden(true)

                    //复选框配置信息
                    .setCheckboxDefaultState(false)  //默认状态下协议栏勾选框是否选中，false表示不勾选
                    .setAgreementColorId(R.color.agreeColor)
                    .setCheckboxImgId(R.drawable.selector_checkbox_1sec)
                    .setAgreementOffsetY(351) //协议配置信息
                    .setAgreementCmccText("《移动统一认证服务条款》")
                    .setAgreementCuccText("《联通统一认证服务条款》")
                    .setAgreementCtccText("《电信统一认证服务条款》")
                    .setCusAgreementNameId1("《用户协议》")
                    .setCusAgreementUrl1(Config.USER_ARGUMENT)
                    .setCusAgreementNameId2("《隐私政策》")
                    .setCusAgreementUrl2(Config.USER_YS_ARGUMENT)
                    .setCusAgreementNameId3("《Mob隐私条款》")
                    .setCusAgreementUrl3(Config.MOB_YS)
                    .setAgreementOffsetX(70)
                    .setAgreementOffsetRightX(70)
                    .build();
            // Applying the settings before setting isInit means a failure while building them
            // leaves the flag false, so the next call tries the setup again.
            SecVerify.setUiSettings(uiSettings);
            isInit = true;
        }
        // An inner callback is passed to the SDK instead of the caller's, so a null caller
        // callback only drops the result rather than going to the SDK.
        SecVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void data) {
                //预登录成功，此处无返回值
                if(callback != null){
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFailure(VerifyException throwable) {
                //预登录失败，返回错误信息
                if(callback != null){
                    callback.onFailure(throwable);
                }
            }
        });
    }

    /**
     * Needs no setup of its own; it relies on whatever preVerify has already configured.
     */
    public static void verify(final VerifyCallback callback){
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                if(callback != null){
                    callback.onOtherLogin();
                }
            }

            @Override
            public void onUserCanceled() {
                if(callback != null){
                    callback.onUserCanceled();
                }
            }

            @Override
            public void onComplete(VerifyResult data) {
                if(callback != null){
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFailure(VerifyException e) {
                if(callback != null){
                    callback.onFailure(e);
                }
            }
        });
    }

        /*
         * 添加自定义控件
         */
        private static void addCustomView() {
            // buildCustomView returns an empty list, so this registers no views in the page body,
            // and there is no click listener.
            CustomUIRegister.addCustomizedUi(buildCustomView(MobSDK.getContext()), null);

            // The title bar gets one extra view: a black 16-size "返回" label, centred vertically
            // and placed 35dp from the left edge through dp2px.
            List<View> lst = new ArrayList<>();
            TextView view = new TextView(MobSDK.getContext());
            view.setText("返回");
            view.setTextColor(Color.BLACK);
            view.setTextSize(16);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.leftMargin = SizeUtils.dp2px(35);
            view.setLayoutParams(lp);

            lst.add(view);
            CustomUIRegister.addTitleBarCustomizedUi(lst, new CustomViewClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the label closes the login page. Which VerifyCallback method, if
                    // any, reports this is up to the SDK.
                    SecVerify.finishOAuthPage();
                }
            });
        }

        /**
         * Returns a new, empty list on each call and reads nothing from ctx.
         */
        public static List<View> buildCustomView(Context ctx) {
            return new ArrayList<>();
        }

}
