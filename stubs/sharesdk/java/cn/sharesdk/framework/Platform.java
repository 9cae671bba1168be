/* Stand-in for ShareSDK (cn.sharesdk, not served by any registry here): written from this app's callers. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * A share target. No client app is reached: share checks that the params hold what their type needs,
 * logs the share and reports it on the main thread to the listener, if any, with the params as the result.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Forgets the signed-in account; this stand-in keeps none. */
    public void removeAccount(boolean removeCookie) {
    }

    /** Signing in to the platform needs its client app, which is not here: reports an error. */
    public void showUser(String account) {
        report(ACTION_USER_INFOR, null, new IllegalStateException(getName() + " sign-in is not available"));
    }

    public void share(ShareParams params) {
        HashMap<String, Object> values = new HashMap<>(params.values);
        Object type = values.get("shareType");
        String missing = null;
        if (Integer.valueOf(SHARE_WEBPAGE).equals(type) && values.get("url") == null) {
            missing = "url";
        } else if (Integer.valueOf(SHARE_IMAGE).equals(type) && values.get("imageUrl") == null && values.get("imageData") == null) {
            missing = "image";
        }
        if (missing != null) {
            report(ACTION_SHARE, null, new IllegalArgumentException("share to " + getName() + " without " + missing));
            return;
        }
        Log.i("ShareSDK", "share to " + getName() + ": " + values.keySet() + " title=" + values.get("title") + " url=" + values.get("url"));
        report(ACTION_SHARE, values, null);
    }

    private void report(final int action, final HashMap<String, Object> result, final Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                l.onComplete(this, action, result);
            } else {
                l.onError(this, action, error);
            }
        });
    }

    /** What to share, kept by name ("title", "text", "url", "imageUrl", "imageData", "shareType"). */
    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
