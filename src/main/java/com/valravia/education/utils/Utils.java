package com.valravia.education.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravia.education.MyApplication;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for the app's own bookkeeping: task ids unique within the process, and ids for local items
 * (such as videos waiting for upload) that stay unique across starts.
 */
public class Utils {

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public static int generateUniqueId() {
        return sNextId.getAndIncrement();
    }

    /**
     * The last id given out is kept in the "unique_id" preferences, so ids never repeat.
     */
    public static synchronized int generateUniqueIdByStorage() {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("unique_id", Context.MODE_PRIVATE);
        int id = sp.getInt("last_id", 0) + 1;
        sp.edit().putInt("last_id", id).commit();
        return id;
    }
}
