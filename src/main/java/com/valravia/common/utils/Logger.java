package com.valravia.common.utils;

import android.util.Log;

/**
 * Debug log with one default tag, written only after initLogger turned it on.
 */
public class Logger {
    private static String sTag = "Logger";
    private static boolean sShow;

    public static void initLogger(String tag, boolean show) {
        sTag = tag;
        sShow = show;
    }

    public static void d(String message) {
        d(sTag, message);
    }

    public static void d(String tag, String message) {
        if (sShow) {
            Log.d(tag, message);
        }
    }
}
