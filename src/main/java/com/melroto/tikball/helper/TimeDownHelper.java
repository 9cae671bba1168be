/*
 * Starts a CountDownTimer that writes the remaining whole seconds, followed by the danwei suffix,
 * into a TextView once per second. It also passes each tick and the finish to an optional
 * listener. It returns the running timer so the caller can cancel it.
 */
package com.melroto.tikball.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeDownHelper {

    /**
     * Counts down from seconds to 0, e.g. 10 counts down from 10 to 0. Values above about
     * 2,147,483 overflow the int millisecond product.
     */
    public static CountDownTimer startTimeDown(final TextView tv, final int seconds, final String danwei, final TimeDownListener listener){

        // Shows the starting value at once, before the first tick arrives.
        tv.setText(seconds + danwei);

        CountDownTimer timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can come in a few milliseconds early, for example with 8998 ms left.
                // Adding 15 turns that into (8998 + 15) / 1000 = 9 instead of 8.
                String s = "" + (millisUntilFinished + 15)/ 1000;
                tv.setText(s + danwei);
                if(listener != null){
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The finish writes "0" directly, so the display ends at zero however the last
                // tick was rounded.
                tv.setText("0" + danwei);
                if(listener != null){
                    listener.onFinish();
                }
            }
        };

        timer.start();

        // Returned already started; cancel() stops the tick and finish callbacks.
        return timer;
    }


    /**
     * Optional. When null, the timer only updates the TextView.
     */
    public interface TimeDownListener{
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
