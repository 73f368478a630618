package com.baijiahulian.common.cropper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The crop view of the cropper library (com.edmodo.cropper), under this library's package: an
 * image with a movable crop frame, fixed to an aspect ratio or free.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
