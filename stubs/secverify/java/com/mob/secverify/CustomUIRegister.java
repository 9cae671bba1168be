/* Stand-in for MobTech SecVerify (com.mob.secverify / com.mob.MobSDK, not served by any registry here): written from this app's callers. */
package com.mob.secverify;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Views the app adds to the authorization page (body and title bar) with their click listeners. */
public class CustomUIRegister {

    static final List<View> bodyViews = new ArrayList<>();
    static final List<View> titleBarViews = new ArrayList<>();
    static CustomViewClickListener bodyListener;
    static CustomViewClickListener titleBarListener;

    public static void addCustomizedUi(List<View> views, CustomViewClickListener listener) {
        bodyViews.addAll(views);
        bodyListener = listener;
    }

    public static void addTitleBarCustomizedUi(List<View> views, CustomViewClickListener listener) {
        titleBarViews.addAll(views);
        titleBarListener = listener;
    }
}
