/*
 * Shows centred toasts. showMsg inflates a custom layout with a message and an optional icon. It
 * skips a message equal to the last one shown if that was less than 2000 ms ago. The last message
 * and its time are static fields shared by every showMsg call. show uses ToastUtils with a fixed
 * style and no repeat check.
 */
package com.melroto.tikball.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.melroto.tikball.R;

/**
 * toast工具类
 */
public class ToastHelper {
    /**
     * The repeat window, in milliseconds, used only by showMsg.
     */
    private static final int TOAST_DURATION = 2000;
    /**
     * Time of the last toast that showMsg actually showed.
     */
    private static long lastShowTime;
    private static String curMsg;

    public static void showMsg(Context context, String msg) {
        // Long duration and no icon, since 0 means no icon.
        showMsg(context, msg,Toast.LENGTH_LONG, 0);
    }

    public static void showMsg(Context context, String msg, int iconRes) {
        showMsg(context, msg,Toast.LENGTH_LONG, iconRes);
    }

    public static void showMsg(Context context, String msg, int duration, int iconRes) {
        // Null or empty messages are ignored and leave the repeat state as it is.
        if(TextUtils.isEmpty(msg)) return;
        long tempTime = System.currentTimeMillis();
        // Suppression applies only to the same text. For example, "A" at t=0 and again at t=1500
        // shows once, but at t=2100 it shows again, and a different message shows at any time.
        if(msg.equals(curMsg) && tempTime - lastShowTime < TOAST_DURATION) return;
        curMsg = msg;
        lastShowTime = tempTime;

        Toast toast = new Toast(context);

        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        TextView tvMessage = view.findViewById(R.id.tvMsg);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);

        // Zero means no icon. Any other value must be a drawable resource id.
        if (iconRes != 0) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(iconRes);
        }

        tvMessage.setText(msg);
        toast.setView(view);

        toast.setGravity(Gravity.CENTER, 0, 0);
        // duration is given to Toast as it is, so it should be Toast.LENGTH_SHORT or LENGTH_LONG.
        toast.setDuration(duration);
        toast.show();
    }

    public static void show(String msg)
    {
        // Neither reads nor updates curMsg or lastShowTime, so these toasts are never suppressed
        // and do not affect showMsg.
        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
                            .setBgResource(R.drawable.sharp_toast_bg)
                            .setTextColor(Color.WHITE)
                            .setDurationIsLong(true)
                            .setTextSize(12)
                            .setNotUseSystemToast()
                            .show(msg);
    }
}
