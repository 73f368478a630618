/*
 * Logs warnings tagged with the simple class name of whoever called w.
 */
package com.android.api.database.utils;

import android.util.Log;

/**
 * Warnings logged under the caller's class name.
 */
public class LogUtils {

    public static void w(String msg) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Element 0 is w itself, so element 1 is the caller; a tag such as com.x.Foo becomes Foo.
        String tag = stack.length > 1 ? stack[1].getClassName() : "LogUtils";
        Log.w(tag.substring(tag.lastIndexOf('.') + 1), msg);
    }
}
