/*
 * Reads the screen height in pixels from the context's display metrics.
 */
package com.baijiahulian.common.utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class DisplayUtils {

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
