/* Stand-in for MobTech SecVerify (com.mob.secverify / com.mob.MobSDK, not served by any registry here): written from this app's callers. */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static boolean policyGranted;

    /** The application context (nothing in the app calls an init, so it is taken from the running process). */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Records the user's answer to the privacy policy and reports it back. */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
