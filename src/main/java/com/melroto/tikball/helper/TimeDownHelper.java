package com.melroto.tikball.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeDownHelper {

    /**
     * timeMills is treated as seconds: 10 counts down from 10 to 0. Values above about 2,147,483
     * overflow the int millisecond product.
     */
    public static CountDownTimer startTimeDown(final TextView tv, final int timeMills, final String danwei, final TimeDownListener listener){

        tv.setText(timeMills + danwei);

        CountDownTimer timer = new CountDownTimer(timeMills * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // The 15 ms offset absorbs ticks that arrive slightly early, e.g. 9990 ms shows
                // 10, not 9.
                String s = "" + (l + 15)/ 1000;
                tv.setText(s + danwei);
                if(listener != null){
                    listener.onTick(l);
                }
            }

            @Override
            public void onFinish() {
                tv.setText("0" + danwei);
                if(listener != null){
                    listener.onFinish();
                }
            }
        };

        timer.start();

        return timer;
    }


    public interface TimeDownListener{
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
