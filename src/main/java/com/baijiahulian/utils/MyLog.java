/*
 * Thin wrappers that pass tag and message to android.util.Log at debug, info and error level.
 */
package com.baijiahulian.utils;

import android.util.Log;

/**
 * The utilities' log.
 */
public class MyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
