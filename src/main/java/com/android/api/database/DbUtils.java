/*
 * Maps annotated entity objects to rows of an SQLite database through reflection, using Table for
 * the table name, the column-to-field map and the key. Saves go through saveAll, which makes the
 * table from the first entity's class, can wrap the batch in a transaction, and stores each entity
 * with saveOne. Finds build a query from a Selector and fill new instances from the cursor. Reads,
 * updates and deletes first check sqlite_master, so a missing table gives null or does nothing
 * instead of an error. Database and reflection failures reach callers as DbException.
 */
package com.android.api.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.api.database.exception.DbException;
import com.android.api.database.sqlite.Selector;
import com.android.api.database.sqlite.WhereBuilder;
import com.android.api.database.table.Table;

/**
 * Stores entity objects in an SQLite file, mapped as Table describes: each field marked @Column
 * is a column, and the field marked @Id keys the rows, counted up by the database unless it is
 * @NoAutoIncrement or not a number. A table is made on the first save
 * into it; reading a table that was never made gives null.
 */
public class DbUtils {

    /**
     * Keyed by database name and guarded by the DbUtils class lock, which both create and close
     * take.
     */
    private static final Map<String, DbUtils> sInstances = new HashMap<String, DbUtils>();

    private final String mName;
    protected final SQLiteDatabase mDatabase;
    /**
     * Off by default, and then each row of a multi-entity save commits on its own.
     */
    private boolean mAllowTransaction;

    protected DbUtils(Context context, String name) {
        mName = name;
        // MODE_PRIVATE creates the file when it is absent and keeps it private to this app.
        mDatabase = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    /**
     * One instance per database file while it is open.
     */
    public static synchronized DbUtils create(Context context, String dbName) {
        // A cached instance is reused only while its database is still open; after a close, the
        // next create opens a fresh instance and replaces the entry.
        DbUtils db = sInstances.get(dbName);
        if (db == null || !db.mDatabase.isOpen()) {
            Context app = context.getApplicationContext();
            db = new DbUtils(app != null ? app : context, dbName);
            sInstances.put(dbName, db);
        }
        return db;
    }

    /**
     * With transactions on, a save of many entities is stored all or nothing.
     */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        mAllowTransaction = allowTransaction;
        return this;
    }

    public void close() {
        synchronized (DbUtils.class) {
            // The two-argument remove drops the entry only if it still maps to this instance, so
            // closing a stale instance leaves a newer one for the same name cached.
            sInstances.remove(mName, this);
        }
        mDatabase.close();
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try {
            // The table name is bound as a parameter, and a count above zero means the table
            // exists.
            Cursor cursor = mDatabase.rawQuery(
                    "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[] { Table.get(this, entityType).tableName });
            try {
                return cursor.moveToFirst() && cursor.getInt(0) > 0;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            // Also wraps failures from building the Table mapping, so callers see only
            // DbException.
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        // With replace false, an entity whose key is already stored makes insertOrThrow fail, and
        // that failure surfaces as a DbException.
        saveAll(Arrays.asList(entity), false);
    }

    public void saveAll(List<?> entities) throws DbException {
        saveAll(entities, false);
    }

    /**
     * An entity whose key matches a stored row replaces that row; others are added.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        saveAll(Arrays.asList(entity), true);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        saveAll(entities, true);
    }

    /**
     * Sets the named columns (all columns when none is named) of the rows that where matches to
     * the entity's values.
     */
    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        Class<?> type = entity.getClass();
        // A missing table means there are no rows to change, so the update is skipped without an
        // error.
        if (!tableIsExist(type)) {
            return;
        }
        try {
            // Passing false leaves out a database-counted key, so the row's id column is never
            // overwritten.
            ContentValues values = values(entity, false);
            // Example: columns {"name", "other"} keeps only name's value when the entity maps no
            // column called other; unmapped names are dropped instead of failing.
            if (columns != null && columns.length > 0) {
                ContentValues chosen = new ContentValues();
                for (String column : columns) {
                    if (values.containsKey(column)) {
                        putValue(chosen, column, values.get(column));
                    }
                }
                values = chosen;
            }
            // A null where becomes an empty builder whose clause is null, and that makes the
            // update apply to every row of the table.
            WhereBuilder w = where == null ? WhereBuilder.b() : where;
            mDatabase.update(Table.get(this, type).tableName, values, w.getClause(), w.getArgs());
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        // The limit "1" asks SQLite for one row; both a missing table (null) and no matching row
        // give null.
        List<T> list = find(selector, "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector, null);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return find(Selector.from(entityType), null);
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        try {
            WhereBuilder w = where == null ? WhereBuilder.b() : where;
            // As with update, a null or empty where deletes every row, which is how deleteAll
            // clears a table.
            mDatabase.delete(Table.get(this, entityType).tableName, w.getClause(), w.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    private void saveAll(List<?> entities, boolean replace) throws DbException {
        // Nothing to store, so the method returns before any table is made.
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // Copied into a local so that a change to the flag during the save cannot unbalance begin
        // and end.
        boolean transaction = mAllowTransaction;
        try {
            // The table comes from the first entity's class and is made before the transaction
            // starts.
            createTableIfNotExist(entities.get(0).getClass());
            if (transaction) {
                mDatabase.beginTransaction();
            }
            try {
                for (Object entity : entities) {
                    saveOne(entity, replace);
                }
                if (transaction) {
                    // Reached only when every saveOne succeeded; otherwise endTransaction in the
                    // finally rolls back all rows of this call.
                    mDatabase.setTransactionSuccessful();
                }
            } finally {
                if (transaction) {
                    mDatabase.endTransaction();
                }
            }
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * A counted key of 0 is left to the database, which fills it in; a set key goes in as given.
     */
    private void saveOne(Object entity, boolean replace) throws IllegalAccessException {
        Table table = Table.get(this, entity.getClass());
        // Example: a DBEntity with id 0 is new, so its id column is left out and the database
        // assigns the id; an id of 7 is stored as 7.
        boolean newCounted = table.isCountedId() && ((Number) table.id.get(entity)).longValue() == 0;
        ContentValues values = values(entity, !newCounted);
        // saveOrUpdate with a set key uses REPLACE, which removes any row holding that key and
        // inserts this one; a new counted entity always takes the plain insert.
        if (replace && !newCounted) {
            mDatabase.insertWithOnConflict(table.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return;
        }
        long rowId = mDatabase.insertOrThrow(table.tableName, null, values);
        if (newCounted) {
            // Writes the assigned row id back, so a later saveOrUpdate of the same object replaces
            // this row.
            setNumber(table.id, entity, rowId);
        }
    }

    private <T> List<T> find(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        // Returns null rather than an empty list when the table was never made, so callers must
        // handle both.
        if (!tableIsExist(type)) {
            return null;
        }
        WhereBuilder where = selector.getWhere();
        List<T> result = new ArrayList<T>();
        try {
            Table table = Table.get(this, type);
            // A null column list selects all columns; a null order leaves the row order to SQLite.
            Cursor cursor = mDatabase.query(table.tableName, null, where.getClause(), where.getArgs(),
                    null, null, selector.getOrderBy(), limit);
            try {
                while (cursor.moveToNext()) {
                    @SuppressWarnings("unchecked")
                    T entity = (T) type.newInstance();
                    for (Map.Entry<String, Field> column : table.columnMap.entrySet()) {
                        int index = cursor.getColumnIndex(column.getKey());
                        // Columns absent from the result or holding NULL leave the field at
                        // whatever value the constructor set.
                        if (index >= 0 && !cursor.isNull(index)) {
                            column.getValue().set(entity, readValue(cursor, index, column.getValue()));
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (RuntimeException | InstantiationException | IllegalAccessException e) {
            throw new DbException(e);
        }
        return result;
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (tableIsExist(type)) {
            return;
        }
        Table table = Table.get(this, type);
        // Example: a class com.a.Note that extends DBEntity and has @Column(column = "title")
        // String title gives CREATE TABLE IF NOT EXISTS "com_a_Note" ("id" INTEGER PRIMARY KEY
        // AUTOINCREMENT, "title" TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.tableName).append("\" (");
        String separator = "";
        for (Map.Entry<String, Field> column : table.columnMap.entrySet()) {
            Field field = column.getValue();
            sql.append(separator).append('"').append(column.getKey()).append("\" ").append(sqlType(field.getType()));
            if (field == table.id) {
                // Only a counted key gets AUTOINCREMENT; a @NoAutoIncrement key or a non-number
                // key is a plain PRIMARY KEY that the entity must fill.
                sql.append(table.isCountedId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            separator = ", ";
        }
        mDatabase.execSQL(sql.append(')').toString());
    }

    private static void setNumber(Field field, Object entity, long value) throws IllegalAccessException {
        Class<?> t = field.getType();
        // An int or Integer key gets the row id narrowed to int; long and Long keys take the whole
        // value.
        field.set(entity, t == int.class || t == Integer.class ? (Object) (int) value : (Object) value);
    }

    private ContentValues values(Object entity, boolean withCountedId) throws IllegalAccessException {
        Table table = Table.get(this, entity.getClass());
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : table.columnMap.entrySet()) {
            // Skips a column only when it is the counted key and withCountedId is false; every
            // other column is included.
            if (withCountedId || column.getValue() != table.id || !table.isCountedId()) {
                putValue(values, column.getKey(), column.getValue().get(entity));
            }
        }
        return values;
    }

    private static String sqlType(Class<?> type) {
        // Booleans are stored as INTEGER 0 or 1 to match putValue; any type not listed here,
        // String included, becomes TEXT.
        if (type == long.class || type == int.class || type == short.class || type == boolean.class
                || type == Long.class || type == Integer.class || type == Short.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            // Any other value, such as a String, is stored as its String.valueOf text.
            values.put(column, String.valueOf(value));
        }
    }

    private static Object readValue(Cursor cursor, int index, Field field) {
        Class<?> type = field.getType();
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            // Reverses putValue's boolean encoding, so any nonzero integer reads as true.
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        // A field of any type not listed above receives the column's text.
        return cursor.getString(index);
    }
}
