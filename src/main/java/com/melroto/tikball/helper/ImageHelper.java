package com.melroto.tikball.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melroto.tikball.config.GlideApp;

/**
 * 图片加载
 */
public class ImageHelper {

    public static void displayImg(Context mContext, String img, ImageView target){
        if(target == null || mContext == null) return;
        // thumbnail(0.3f) shows a quick copy at 30 percent of the target size, such as 90 by 90
        // for a 300 by 300 view, until the full image arrives.
        Glide.with(mContext)
                .load(img)
                .thumbnail(0.3f)
                .addListener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still sets the drawable or the error
                    // state itself.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(target);
    }

    public static void displayImg(Context mContext, int resId,ImageView target){
        if(target == null || mContext == null) return;
        Glide.with(mContext)
                .load(resId)
                .thumbnail(0.3f)
                .into(target);
    }

    public static void displayGif(Context mContext, String imgUrl,ImageView target){
        if(target == null || mContext == null) return;
        // GlideApp is the app's generated Glide API; ARGB_8888 asks for full 32-bit colour rather
        // than the cheaper default.
        GlideApp.with(mContext)
                .load(imgUrl)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(target);
    }

    public static void displayGif(Context mContext, int resId,ImageView target){
        if(target == null || mContext == null) return;
        GlideApp.with(mContext)
                .load(resId)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(target);
    }
}
