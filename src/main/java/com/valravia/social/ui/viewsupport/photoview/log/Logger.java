/*
 * Logging contract with debug, error, info, verbose and warning levels; each takes a tag and a
 * message, optionally with a throwable, and returns an int.
 */
package com.valravia.social.ui.viewsupport.photoview.log;

public interface Logger {

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

}
