/* Stand-in for ShareSDK (cn.sharesdk, not served by any registry here): written from this app's callers. */
package cn.sharesdk.framework;

import android.app.Activity;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static Activity activity;

    /** The platform of that name (only WeChat here), or null. */
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }

    /** The activity the platform pages would open from. */
    public static void setActivity(Activity a) {
        activity = a;
    }
}
