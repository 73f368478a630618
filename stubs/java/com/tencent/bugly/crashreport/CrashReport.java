// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly), which no registry serves.
// Crash reports go to an outside service: the stand-in accepts the calls and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void setUserId(String userId) {
    }
}
