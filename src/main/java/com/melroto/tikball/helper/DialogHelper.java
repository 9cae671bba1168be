package com.melroto.tikball.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.melroto.tikball.R;

public class DialogHelper {

    /**
     * 等待提示框
     * @param mContext 上下文
     * @return 等待框
     */
    public static Dialog showWaitDialog(Context mContext){
        Dialog dialog = alphaInDialog(mContext,R.layout.dialog_wait);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 渐变进入布局dialog，点击外围消失
     * @param mContext 上下文
     * @param layoutId 布局id
     * @return dialog
     */
    public static Dialog alphaInDialog(Context mContext, int layoutId){
        Dialog dialog = customDialog(mContext, layoutId, R.style.BottomDialogBgTran);
        dialog.getWindow().setWindowAnimations(R.style.AlphaAnimation);
        return dialog;
    }

    /**
     * 从底部向上划入的dialog，点击外围消失
     * @param mContext 上下文
     * @param layoutId 布局id
     * @return dialog
     */
    public static Dialog bottomInDialog(Context mContext, int layoutId){
        return customDialog(mContext,layoutId,R.style.BottomDialogBgTran);
    }

    /**
     * 从底部向上划入的全屏宽度的dialog
     * @param mContext 上下文
     * @param layoutId 布局id
     * @return dialog
     */
    public static Dialog bottomFullDialog(Context mContext,int layoutId){
        Dialog dialog = bottomInDialog(mContext,layoutId);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return dialog;
    }

    /**
     * 自定义dialog
     * @param mContext 上下文
     * @param layoutId 布局id
     * @param styleId style
     * @return dialog
     */
    public static Dialog customDialog(Context mContext, int layoutId, int styleId){
        Dialog dialog = new Dialog(mContext,styleId);
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
