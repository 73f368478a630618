package com.baijiahulian.common.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baijiahulian.common.push.receiver.BJPushReceiver;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's push SDK, whose channels run on vendor push services (Xiaomi, Baidu,
 * Huawei) that can't be had. It keeps each channel's options; starting a channel plays the
 * service's part of the registration: the device gets an id on that channel (made once, kept in
 * the preferences "bj_push" across starts), which getPushId answers from then on, and the start
 * reaches the app's receivers as the ACTION_STARTED broadcast that the service's callback would
 * send. Messages reach the app only as the broadcasts that BJPushReceiver reads.
 */
public class BJPushManager {
    private static BJPushManager sInstance;

    private final Map<BJPlatformType, BJPushOptions> mOptions = new EnumMap<BJPlatformType, BJPushOptions>(BJPlatformType.class);
    private final Map<BJPlatformType, String> mPushIds = new EnumMap<BJPlatformType, String>(BJPlatformType.class);
    private Context mContext;

    private BJPushManager() {
    }

    public static synchronized BJPushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BJPushManager();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void init(BJPlatformType platform, BJPushOptions options) {
        mOptions.put(platform, options);
    }

    public void start(BJPlatformType platform) {
        SharedPreferences preferences = mContext.getSharedPreferences("bj_push", Context.MODE_PRIVATE);
        String pushId = preferences.getString(platform.getKey(), null);
        if (pushId == null) {
            pushId = platform.getKey() + "-" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(platform.getKey(), pushId).apply();
        }
        mPushIds.put(platform, pushId);
        mContext.sendBroadcast(new Intent(BJPushReceiver.ACTION_STARTED).setPackage(mContext.getPackageName())
                .putExtra(BJPushReceiver.EXTRA_PLATFORM, platform.getId())
                .putExtra(BJPushReceiver.EXTRA_TOKEN, pushId));
    }

    /**
     * The id that the channel's service gave this device; null until the channel started.
     */
    public String getPushId(BJPlatformType platform) {
        return mPushIds.get(platform);
    }
}
