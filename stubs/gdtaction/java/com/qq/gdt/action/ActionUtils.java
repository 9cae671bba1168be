/* Stand-in for the GDT action SDK (com.qq.gdt.action, ad tracking; not served by any registry here): written from this app's callers. Records nothing beyond a log line. */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        Log.d("GDTAction", "onRegister " + method + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        Log.d("GDTAction", "onLogin " + method + " " + success);
    }

    public static void onShare(String channel, boolean success) {
        Log.d("GDTAction", "onShare " + channel + " " + success);
    }
}
