package com.baijiahulian.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app cache's preferences file: strings and longs by key.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "app_cache";

    private SharedPreferences mSp;

    private SharedPreferencesUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil cerateShare(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public void save(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    /**
     * Null when the key is not stored.
     */
    public String read(String key) {
        return mSp.getString(key, null);
    }

    public void saveLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    /**
     * 0 when the key is not stored.
     */
    public long readLong(String key) {
        return mSp.getLong(key, 0);
    }

    public void clean(String key) {
        mSp.edit().remove(key).apply();
    }
}
