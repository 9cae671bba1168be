/* Stand-in for ShareSDK (cn.sharesdk, not served by any registry here): written from this app's callers. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** WeChat (friends). */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
