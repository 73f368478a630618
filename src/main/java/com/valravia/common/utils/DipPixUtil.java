package com.valravia.common.utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * Converts dip to pixels and gives the default display.
 */
public class DipPixUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Display getWindowDiaplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
