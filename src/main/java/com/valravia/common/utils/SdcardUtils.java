package com.valravia.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage state and root path.
 */
public class SdcardUtils {

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The external storage root, ending in a file separator.
     */
    public static String getSDCardPathWithFileSeparators() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
