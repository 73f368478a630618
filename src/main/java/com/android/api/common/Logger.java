package com.android.api.common;

import android.util.Log;

/**
 * The app's debug log, with info and error lines besides the debug ones; silent unless
 * initLogger turned it on.
 */
public class Logger extends com.valravia.common.utils.Logger {
    private static boolean sShow = false;

    public static void initLogger(String tag, boolean show) {
        com.valravia.common.utils.Logger.initLogger(tag, show);
        sShow = show;
    }

    public static void i(String tag, String msg) {
        if (sShow) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sShow) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable e) {
        if (sShow) {
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
