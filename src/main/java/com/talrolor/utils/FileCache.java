package com.talrolor.utils;

import android.content.Context;

import java.io.File;

/**
 * The folder where the news module's images are cached.
 */
public class FileCache {
    private final File dir;

    public FileCache(Context context) {
        dir = new File(context.getCacheDir(), "xxtt_images");
        dir.mkdirs();
    }

    public String getFilePath() {
        return dir.getAbsolutePath();
    }
}
