/* Stand-in for ImagePicker (com.lzy.imagepicker, not served by any registry here): written from this app's callers. */
package com.lzy.imagepicker.view;

public class CropImageView {

    /** The shape of the crop frame. */
    public enum Style {
        RECTANGLE
    }
}
