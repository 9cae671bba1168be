/* Stand-in for ImagePicker (com.lzy.imagepicker, not served by any registry here): written from this app's callers. */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

/** How the picker shows an image: the app plugs in its own loader. */
public interface ImageLoader {

    void displayImage(Activity activity, Uri path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
