/*
 * Helpers that choose a cache folder path and make sure a folder exists.
 */
package com.baijiahulian.pay.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The external cache folder while external storage is mounted, else the internal one.
     */
    public static String tryGetGoodDiskCacheDir(Context context) {
        File dir = null;
        // External storage is tried only while mounted. getExternalCacheDir can still return null,
        // and then the internal cache folder is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static File createDirIfNotExists(String path) {
        File file = new File(path);
        // The result of mkdirs is not checked, so the returned File may not exist if creation
        // failed.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
