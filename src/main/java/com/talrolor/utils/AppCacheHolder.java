package com.talrolor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrolor.xxtt.ToutiaoApplication;

/**
 * The news module's saved values, kept in one SharedPreferences file.
 */
public class AppCacheHolder {
    private static final String NAME = "xxtt_cache";
    private static AppCacheHolder holder;
    private final SharedPreferences share;

    private AppCacheHolder(Context context) {
        share = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static AppCacheHolder getAppCacheHolder(Context context) {
        if (holder == null) {
            holder = new AppCacheHolder(context);
        }
        return holder;
    }

    private static SharedPreferences share() {
        return getAppCacheHolder(ToutiaoApplication.getContext()).share;
    }

    public void saveKeyValue(String key, String value) {
        share.edit().putString(key, value).apply();
    }

    public static void save(String key, String value) {
        share().edit().putString(key, value).apply();
    }

    public static void baseSaveKeyValue(String key, int value) {
        share().edit().putInt(key, value).apply();
    }

    public static String getStringValue(String key) {
        return share().getString(key, null);
    }

    public static int getIntValue(String key) {
        return share().getInt(key, 0);
    }
}
