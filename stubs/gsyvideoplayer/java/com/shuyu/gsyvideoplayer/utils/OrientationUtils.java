/* Stand-in for GSYVideoPlayer's OrientationUtils (not served by any registry here): written from this app's callers.
 * While enabled, it turns the activity to landscape when the device is tilted sideways and back to portrait when
 * it is held upright; the screen type is the activity's requested orientation. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mListener;
    /** The last tilt acted on, so a button-chosen orientation stays until the device is tilted again. */
    private int mLastTilt = -1;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                int tilt;
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                } else if (degrees < 30 || degrees > 330) {
                    tilt = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
                    tilt = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }
                if (tilt != mLastTilt) {
                    mLastTilt = tilt;
                    mActivity.setRequestedOrientation(tilt);
                }
            }
        };
    }

    public void setEnable(boolean enable) {
        if (enable) {
            mListener.enable();
        } else {
            mListener.disable();
            mLastTilt = -1;
        }
    }

    public int getScreenType() {
        return mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void releaseListener() {
        mListener.disable();
    }
}
