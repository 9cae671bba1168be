/*
 * Adapts Glide to ImagePicker's loader interface and configures the shared picker. getPictures
 * installs this loader and sets camera capture, a rectangular 800 by 800 crop frame saved as 1000
 * by 1000 pixels, and at most nine images per pick. getImgPicker returns that same singleton.
 */
package com.melroto.tikball.helper;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, Uri path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(path)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }

    /**
     * 配置照片选择器
     */
    public static void getPictures(){
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());//设置加载器
        imagePicker.setShowCamera(true);//显示拍照按钮
        imagePicker.setCrop(true);//设置允许裁剪
        imagePicker.setSaveRectangle(true);//设置裁剪框为矩形
        imagePicker.setSelectLimit(9);//单次最多选择照片数量
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//设置矩形裁剪框
        imagePicker.setFocusWidth(800);//裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);//裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    public static ImagePicker getImgPicker(){
        return ImagePicker.getInstance();
    }
}
