/*
 * Detects repeated taps on one view by keeping the last tap time in a tag on that view.
 */
package com.melroto.tikball.helper;

import android.view.View;

import com.melroto.tikball.R;

public class ClickUtil {
    /**
     * 快速点击最小时间间隔
     */
    private static final int MIN_DELAY_TIME= 1000;


    /**
     * True when under MIN_DELAY_TIME since this view's previous call; the first call is false.
     * Every call restamps, so taps at 0, 800 and 1600 ms give false, true, true.
     */
    public static boolean isFastClick(View view) {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        long lastClickTime ;
        if(view.getTag(R.id.viewTagFastClick)!=null){
            lastClickTime = (long) view.getTag(R.id.viewTagFastClick);
            if ((currentClickTime - lastClickTime) < MIN_DELAY_TIME) {
                flag = true;
            }else {
                flag = false;
            }
        }
        view.setTag(R.id.viewTagFastClick,currentClickTime);
        
        return flag;
    }
}
