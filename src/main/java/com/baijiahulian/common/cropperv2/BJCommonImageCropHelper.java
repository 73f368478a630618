package com.baijiahulian.common.cropperv2;

import android.content.Context;

import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;

import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick one picture from the album (on CropImageActivity) and hands it to a
 * callback.
 */
public class BJCommonImageCropHelper {

    public enum PhotoCropType {
        /** The picture is returned as picked. */
        None
    }

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(List<PhotoInfo> resultList);

        void onHandlerFailure(String errorMsg);
    }

    private static OnHandlerResultCallback sCallback;

    public static void openImageSingleAblum(Context context, PhotoCropType cropType, ThemeConfig theme, OnHandlerResultCallback callback) {
        sCallback = callback;
        CropImageActivity.cropForHelper(context, CropImageActivity.CropImageType.TYPE_CROP_IMAGE_NONE, theme);
    }

    /**
     * Called by CropImageActivity when it closes: the picture's path, or null when none was
     * chosen.
     */
    public static void deliver(String path) {
        OnHandlerResultCallback callback = sCallback;
        sCallback = null;
        if (callback == null) {
            return;
        }
        if (path != null) {
            callback.onHandlerSuccess(Collections.singletonList(new PhotoInfo(path)));
        } else {
            callback.onHandlerFailure("no picture chosen");
        }
    }
}
