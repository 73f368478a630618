/*
 * Keeps one DbUtils per database file path in a static map, and replaces an entry whose database
 * has been closed. create is synchronized so concurrent callers get the same instance.
 */
package com.valravia.plugins.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The social part's {@link com.android.api.database.DbUtils}: one instance of its own per database
 * file path, reopened after close.
 */
public class DbUtils extends com.android.api.database.DbUtils {

    /**
     * Keyed by the full path from getDatabasePath, so callers asking for the same name share one
     * instance.
     */
    private static final Map<String, DbUtils> sInstances = new HashMap<String, DbUtils>();

    private DbUtils(Context context, String name) {
        super(context, name);
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils db = sInstances.get(path);
        if (db == null || !db.mDatabase.isOpen()) {
            Context app = context.getApplicationContext();
            // The cached instance keeps the application context when there is one, instead of the
            // caller's context.
            db = new DbUtils(app != null ? app : context, dbName);
            sInstances.put(path, db);
        }
        return db;
    }
}
