package com.baijiahulian.pay.sdk.image;

import android.content.Context;

import java.io.File;

/**
 * Image settings of the pay SDK: the application context and the folder for cached images. The
 * screens themselves load bank and pay-way icons through Glide.
 */
public class ImageLoader {

    private static Context appContext;
    private static File cacheDir;

    public static void init(Context context, File dir) {
        appContext = context.getApplicationContext();
        cacheDir = dir;
    }
}
