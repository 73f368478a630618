package com.baijiahulian.common.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The crop view of the cropper library (com.edmodo.cropper), under this library's package: an
 * image with a movable crop frame, fixed to an aspect ratio or free.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    /** The picture shown, as rotated (the library's rotation sets it again). */
    private Bitmap mBitmap;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmap = bitmap;
    }

    /**
     * The part of the picture in the crop frame. The library's own rounds a frame that starts at
     * half a pixel off the picture to outside it (y -2 of a picture centred 44.5 pixels down); its
     * actual crop rect keeps inside the picture.
     */
    @Override
    public Bitmap getCroppedImage() {
        RectF rect = getActualCropRect();
        return Bitmap.createBitmap(mBitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
    }
}
