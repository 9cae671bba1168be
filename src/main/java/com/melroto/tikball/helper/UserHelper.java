/*
 * Keeps the logged-in User in a static cache backed by the SP_KEY_USER preferences entry, and
 * drives one-tap login. getUser fills the cache lazily, modifyUserInfo and removeUserInfo keep
 * cache and storage in step, and refreshUser reloads the profile from the server. needLogin
 * returns the cached user at once, or parks its callback and starts SecVerify. A successful
 * freeLogin goes through loginCallback, which saves the user, broadcasts the change and delivers
 * the parked callback.
 */
package com.melroto.tikball.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.qq.gdt.action.ActionUtils;
import com.melroto.tikball.App;
import com.melroto.tikball.activity.LoginActivity;
import com.melroto.tikball.bean.User;
import com.melroto.tikball.config.Common;
import com.melroto.tikball.net.BaseResult;
import com.melroto.tikball.net.Net;

import java.util.HashMap;
import java.util.Map;

public class UserHelper {
    public static final String BROADCAST_LOGIN_STATUE = "loginStatue";
    private static final String LOGIN_CALLBACK = "LOGIN_CALLBACK";
    private static User user;
    /**
     * Holds at most one pending callback, since LOGIN_CALLBACK is the only key used; a new
     * needLogin call replaces an earlier one.
     */
    private static Map<String, LoginCallback> callbackMap = new HashMap<>();
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public final static Long SUBTIME = 24 * 60 * 60 * 1000L;

    public static User getUser() {
        // Reads storage only while the cache is empty; with no saved JSON it returns null and
        // reads again on the next call.
        if (user == null) {
            String json = SPStaticUtils.getString("SP_KEY_USER");
            if (TextUtils.isEmpty(json)) return null;
            user = JSON.parseObject(json, User.class);
        }
        return user;
    }

    public static void refreshUser(Context context, Net.SimpleCallback callback) {
        final String getInfoUrl = "/member/getInfo";
        final String reFreshUrl = "/member/refreshToken";
        User user = getUser();
        if (user != null) {
            Map<String, String> map = new HashMap<>();
            map.put("token", user.getToken());
            Long nowTime = System.currentTimeMillis();
            Long lastGetTime = 1000000000L;
            String url;
            // The refresh endpoint is chosen only when lastGetTime is ahead of now by less than
            // SUBTIME; with lastGetTime at 1,000,000,000 and a present-day clock far above it, the
            // outer test fails and getInfo is used.
            if (lastGetTime > nowTime) {
                if (lastGetTime - nowTime < SUBTIME) {
                    url = reFreshUrl;
                } else {
                    url = getInfoUrl;
                }
            } else {
                url = getInfoUrl;
            }

            Net.defRequire(context, url, map, result -> {
                // Only an OK result with non-empty data replaces the stored user; the callback
                // still receives every result, failures included.
                if (result.getCode() == Net.OK && !TextUtils.isEmpty(result.getData())) {
                    modifyUserInfo(JSON.parseObject(result.getData(), User.class));
                }
                if (callback != null) callback.callback(result);
            });
        }
    }

    public static void modifyUserInfo(User u) {
        // Null means logout: the stored entry is removed rather than saving the JSON of null.
        if (u == null) {
            removeUserInfo();
        } else {
            SPStaticUtils.put("SP_KEY_USER", JSON.toJSONString(u));
        }
        user = u;
    }

    public static void removeUserInfo() {
        SPStaticUtils.remove("SP_KEY_USER");
        user = null;
    }

    public static void needLogin(final Context context, LoginCallback callback) {
        User user = getUser();
        if (user != null) {
            if (callback != null) callback.onBack(user, false);
        } else {
            // A null callback discards any parked one, so a login that finishes later notifies
            // nobody.
            if (callback != null) {
                putLoginCallback(LOGIN_CALLBACK, callback);
            } else {
                getLoginCallback(LOGIN_CALLBACK);
                callbackMap.clear();
            }
            Common.setRunInfo(context, 2, 0);
            SecVerifyUtil.verify(new VerifyCallback() {
                @Override
                public void onOtherLogin() {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onUserCanceled() {

                }

                @Override
                public void onComplete(VerifyResult data) {
                    // Invite code and device details are sent only when non-empty; the device
                    // token and the three SecVerify values are always sent.
                    Map<String, String> map = new HashMap<>();
                    map.put("deviceToken", SPStaticUtils.getString("SP_DEVICE_TOKEN"));
                    if (!TextUtils.isEmpty(Common.INVITE_CODE))
                        map.put("parent_icode", Common.INVITE_CODE);
                    if (!TextUtils.isEmpty(DeviceUtils.getSDKVersionName()))
                        map.put("phonemodel", DeviceUtils.getSDKVersionName());
                    if (!TextUtils.isEmpty(DeviceUtils.getManufacturer()))
                        map.put("phoneversion", DeviceUtils.getManufacturer());
                    map.put("opToken", data.getOpToken());
                    map.put("token", data.getToken());
                    map.put("operator", data.getOperator());
                    Net.defRequire(context, "/whq2021/user/freeLogin", map, new Net.SimpleCallback() {
                        @Override
                        public void callback(BaseResult result) {
                            if (result.getCode() == Net.OK) {
                                Common.setRunInfo(context,2,2);
                                User user = JSON.parseObject(result.getData(), User.class);
                                UserHelper.loginCallback(user);
                                // Only a new account is reported as a registration; every success
                                // is reported as a login.
                                if(user.getIsnew()==1){
                                    ActionUtils.onRegister("MobileOnKey", true);
                                }
                                ActionUtils.onLogin("MobileOnKey", true);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(VerifyException e) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    public static void loginCallback(User user) {
        UserHelper.modifyUserInfo(user);
        // Listeners are told through both the local broadcast and BusUtils with the same
        // BROADCAST_LOGIN_STATUE key, before the parked callback runs with isChangeStatue true.
        LocalBroadcastManager.getInstance(App.mApplication).sendBroadcast(new Intent(BROADCAST_LOGIN_STATUE));
        BusUtils.post(BROADCAST_LOGIN_STATUE);
        LoginCallback backCallback = getLoginCallback(LOGIN_CALLBACK);
        if (backCallback != null) backCallback.onBack(user, true);
    }

    private static LoginCallback getLoginCallback(String key) {
        // Uses remove rather than get, so each parked callback runs at most once.
        return callbackMap.remove(key);
    }

    private static void putLoginCallback(String key, LoginCallback callback) {
        callbackMap.put(key, callback);
    }

    public interface LoginCallback {
        void onBack(User user, boolean isChangeStatue);
    }

}
