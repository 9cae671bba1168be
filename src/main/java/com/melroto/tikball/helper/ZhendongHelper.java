/*
 * Plays fixed vibration patterns through the system Vibrator, doing nothing on devices without
 * one.
 */
package com.melroto.tikball.helper;

import android.content.Context;
import android.os.Vibrator;

public class ZhendongHelper {
    public Vibrator mVibrator;
    /**
     * Read by Android as alternating off and on milliseconds: wait 500, buzz 1000, wait 500, buzz
     * 1000; a repeat of -1 plays it once.
     */
    long[] pattern = {500, 1000, 500, 1000};
    long[] banPattern = {500, 1000};

    public ZhendongHelper(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void playOne() {
        play(pattern, -1);
    }

    public void playBan() {
        play(banPattern, -1);
    }

    public void play(long[] st, int repeat) {
        if (!mVibrator.hasVibrator()) return;
        mVibrator.vibrate(st, repeat);
    }
}
