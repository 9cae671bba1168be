/* Stand-in for MobTech SecVerify (com.mob.secverify / com.mob.MobSDK, not served by any registry here): written from this app's callers. */
package com.mob.secverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

import java.util.UUID;

/**
 * Operator one-tap sign-in. The setting: this device's phone number is the Java system property
 * "secverify.phone" (e.g. -Dsecverify.phone=13800138000). No operator is reached and no page is shown:
 * verify completes on the main thread with a VerifyResult whose token is that number as given (digits,
 * an optional leading "+"), opToken a new random id and operator the SIM's MCC+MNC ("" without a SIM).
 * Without a number set (or with one that is not a number) preVerify and verify fail with a VerifyException.
 */
public class SecVerify {

    public static final String PHONE_PROPERTY = "secverify.phone";

    private static Runnable pendingVerify;
    private static int timeOut;
    private static boolean debugMode;
    private static UiSettings uiSettings;

    private static String phone() {
        String phone = System.getProperty(PHONE_PROPERTY);
        return phone != null && phone.trim().matches("\\+?\\d+") ? phone.trim() : null;
    }

    public static void setTimeOut(int millis) {
        timeOut = millis;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    /** True when this device has a number to sign in with. */
    public static boolean isVerifySupport() {
        return phone() != null;
    }

    public static void preVerify(final PreVerifyCallback callback) {
        final String phone = phone();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phone != null) {
                callback.onComplete(null);
            } else {
                callback.onFailure(noNumber());
            }
        });
    }

    public static void verify(final VerifyCallback callback) {
        final String phone = phone();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (pendingVerify != this) return;
                pendingVerify = null;
                if (phone != null) {
                    callback.onComplete(new VerifyResult(UUID.randomUUID().toString(), phone, operator()));
                } else {
                    callback.onFailure(noNumber());
                }
            }
        };
        pendingVerify = r;
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Closes the (pending) authorization without reporting a result. */
    public static void finishOAuthPage() {
        pendingVerify = null;
    }

    private static VerifyException noNumber() {
        return new VerifyException(-1, "no phone number in system property " + PHONE_PROPERTY);
    }

    private static String operator() {
        Context context = MobSDK.getContext();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }
}
