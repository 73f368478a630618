package com.talrolor.utils;

import android.util.Log;

/**
 * The news module's log.
 */
public class MyLog {
    private static final String TAG = "XXTT";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
