// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves.
// Push is an outside service: the stand-in accepts the start and remembers that push was started.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static boolean started;

    public static void startWork(Context context, int loginType, String apiKey) {
        started = true;
    }

    public static boolean isPushEnabled(Context context) {
        return started;
    }
}
