package com.valravia.hubble.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.LogLevel;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.hubble.sdk.upgrade.AppCheckUpdateCallback;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;

import java.util.Map;

/**
 * Stand-in for the maker's statistics SDK, which can't be had: it accepts the app's calls and
 * reports nothing; its update check answers, on the main thread, that there is no update.
 */
public class HubbleStatisticsSDK {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void setDebug(LogLevel level) {
    }

    public static void setRestrictNetwork(boolean restrict) {
    }

    public static void setReportNetwork(int networks) {
    }

    public static void initSDK(Context context, AppInfo appInfo, ReportMode mode) {
    }

    /**
     * page is the activity or fragment that the event happened in.
     */
    public static void onEvent(Object page, String type, String eventId, String value, Map<String, String> params) {
    }

    public static void onCreate(Object page, String sku, boolean autoSend) {
    }

    public static void onResume(Object page) {
    }

    public static void onPause(Object page) {
    }

    public static void onStop(Object page) {
    }

    public static void onDestroy(Object page) {
    }

    public static void checkUpdate(Context context, int appType, String version, String channel, final AppCheckUpdateCallback callback) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new AppUpdateModel());
            }
        });
    }
}
