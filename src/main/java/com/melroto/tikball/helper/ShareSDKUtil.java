/*
 * Helpers around ShareSDK for WeChat. init records the privacy-policy consent. platAuth clears the
 * stored WeChat account and then asks for the user's profile. The share methods each build a
 * ShareParams, look up the platform by name, attach the caller's listener and call share. The
 * results arrive only through that listener. The image-URL and video shares also report a share to
 * ActionUtils under the fixed name "Wechat".
 */
package com.melroto.tikball.helper;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.mob.MobSDK;
import com.qq.gdt.action.ActionUtils;

import java.util.HashMap;

public class ShareSDKUtil {

    //初始化ShareSDK
    public static void init() {
        // Passes true as the consent result with no callback. The shown code calls no other Mob
        // SDK function before this.
        MobSDK.submitPolicyGrantResult(true, null);
    }

    /**
     * Empty default implementations, so subclasses override only the callbacks they need. The
     * class is a non-static inner class, so creating one needs an enclosing ShareSDKUtil instance.
     */
    public abstract class BasePlatformActionListener implements PlatformActionListener {


        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }

    //平台授权
    public static void platAuth(Activity activity, PlatformActionListener l)
    {
        //创建微信平台对象
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        // The activity is set before the account is removed and showUser is called, so the
        // authorization UI has an activity to run from.
        ShareSDK.setActivity(activity);
        //删除认证
        plat.removeAccount(true);
        //回调信息
        plat.setPlatformActionListener(l);
        //获取用户信息
        plat.showUser(null);
    }

    /**
     * Shorthand for shareImgUrl with the WeChat platform name.
     */
    public static void shareImgUrlToWechat(String imgUrl, PlatformActionListener listener)
    {
        shareImgUrl(Wechat.NAME, imgUrl, listener);
    }

    /**
     * The title is always the app name; only the image URL and the platform come from the caller.
     */
    public static void shareImgUrl(String platName, String imgUrl, PlatformActionListener listener)
    {
        //设置分享内容
        Platform.ShareParams oks = new Platform.ShareParams();
        oks.setTitle(AppUtils.getAppName());  //分享标题
        oks.setShareType(Platform.SHARE_IMAGE);
        oks.setImageUrl(imgUrl);

        // platName must be a platform name that ShareSDK knows, such as Wechat.NAME.
        Platform chat = ShareSDK.getPlatform(platName);
        chat.setPlatformActionListener(listener);
        chat.share(oks);
        //上报分享行为
        ActionUtils.onShare("Wechat", true);
    }

    /**
     * Shorthand for shareCurScreen with the WeChat platform name.
     */
    public static void shareCurScreenToWechat(Activity activity, PlatformActionListener listener){
        shareCurScreen(activity, Wechat.NAME, listener);
    }

    /**
     * Sends the bitmap itself rather than a URL, and reports nothing to ActionUtils.
     */
    public static void shareCurScreen(Activity activity, String platformName, PlatformActionListener listener){
        //设置分享内容
        Bitmap bg = ScreenUtils.screenShot(activity, true);

        // The screenshot is taken before the params are built, so the share shows the screen as it
        // was at the moment of the call.
        Platform.ShareParams oks = new Platform.ShareParams();
        oks.setTitle(AppUtils.getAppName());  //分享标题
        oks.setShareType(Platform.SHARE_IMAGE);
        oks.setImageData(bg);

        Platform chat = ShareSDK.getPlatform(platformName);
        chat.setPlatformActionListener(listener);
        chat.share(oks);
    }

    /**
     * Always shares to WeChat. text becomes the text body and videoUrl the link.
     */
    public static void shareVideo(String title, String text, String img, String videoUrl, PlatformActionListener listener)
    {
        Platform.ShareParams oks = new Platform.ShareParams();
        oks.setTitle(title);
        oks.setImageUrl(img);
        oks.setText(text);
        oks.setUrl(videoUrl);
        // With the web-page type, title, text and img appear as the card content, and tapping the
        // card leads to videoUrl.
        oks.setShareType(Platform.SHARE_WEBPAGE);

        //构造平台对象
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(listener);
        weChat.share(oks);
        ActionUtils.onShare("Wechat", true);
    }
}
