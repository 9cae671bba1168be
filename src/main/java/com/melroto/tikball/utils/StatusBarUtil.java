/*
 * Makes the activity's status bar transparent and uses dark status bar icons only when isDarkFont
 * is 1.
 */
package com.melroto.tikball.utils;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

public class StatusBarUtil {
    public static void setFullScreenAndStatueBar(Activity activity, int isDarkFont) {
        BarUtils.transparentStatusBar(activity);
        BarUtils.setStatusBarLightMode(activity, (isDarkFont == 1));
    }

}
