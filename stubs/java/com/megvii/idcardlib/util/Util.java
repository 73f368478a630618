// Stand-in for the Megvii ID-card scan library's helpers (com.megvii.idcardlib), which no
// registry serves. getUUIDString gives this install's id for licence requests: made once at
// random and kept in the app's preferences.
package com.megvii.idcardlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Util {
    private static final String PREFS = "megvii_uuid";
    private static final String KEY = "uuid";

    public static String getUUIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
