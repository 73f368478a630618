package com.baijiahulian.common.push.base.log;

import android.util.Log;

/**
 * Stand-in for the maker's push SDK (see BJPushManager): its log.
 */
public class BJLog {
    private static final String TAG = "BJPush";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
