package com.android.api.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.graphics.Bitmap;

/**
 * The bitmap helpers, with a JPEG stream of a bitmap for storing it.
 */
public class BitmapUtils extends com.valravia.common.utils.BitmapUtils {

    public static InputStream bitmap2InputStream(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
