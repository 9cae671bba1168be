/* Stand-in for the GDT action SDK (com.qq.gdt.action, ad tracking; not served by any registry here): written from this app's callers. Records nothing beyond a log line. */
package com.qq.gdt.action;

import android.util.Log;

public class GDTAction {

    public static void logAction(String action) {
        Log.d("GDTAction", "logAction " + action);
    }
}
