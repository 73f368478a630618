package com.baijiahulian.common.push;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the maker's push SDK, whose channels run on vendor push services (Xiaomi, Baidu,
 * Huawei) that can't be had. It keeps each channel's options and started state; no channel ever
 * registers with a service, so getPushId is null and no push id is bound. Messages reach the app
 * only as the broadcasts that BJPushReceiver reads.
 */
public class BJPushManager {
    private static BJPushManager sInstance;

    private final Map<BJPlatformType, BJPushOptions> mOptions = new EnumMap<BJPlatformType, BJPushOptions>(BJPlatformType.class);

    private BJPushManager() {
    }

    public static synchronized BJPushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BJPushManager();
        }
        return sInstance;
    }

    public void init(BJPlatformType platform, BJPushOptions options) {
        mOptions.put(platform, options);
    }

    public void start(BJPlatformType platform) {
    }

    /**
     * The id that the channel's service gave this device: none, as no service is reached.
     */
    public String getPushId(BJPlatformType platform) {
        return null;
    }
}
