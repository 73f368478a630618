package com.valravia.plugins.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valravia.plugins.database.annotation.Column;
import com.valravia.plugins.database.annotation.Table;
import com.valravia.plugins.database.exception.DbException;
import com.valravia.plugins.database.sqlite.Selector;
import com.valravia.plugins.database.sqlite.WhereBuilder;
import com.valravia.plugins.model.DBEntity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores {@link DBEntity} objects in an SQLite file: the table is named by {@link Table}, each
 * field marked {@link Column} is a column, and the entity's id is the row key. A table is created
 * on the first save into it.
 */
public class DbUtils {

    private static final String ID = "id";
    private static final Map<String, DbUtils> sInstances = new HashMap<String, DbUtils>();

    private final String mName;
    private final SQLiteDatabase mDatabase;
    private boolean mAllowTransaction;

    private DbUtils(String path) {
        mName = path;
        new File(path).getParentFile().mkdirs();
        mDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
    }

    /**
     * One instance per database file, reopened after close.
     */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils db = sInstances.get(path);
        if (db == null || !db.mDatabase.isOpen()) {
            db = new DbUtils(path);
            sInstances.put(path, db);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        mAllowTransaction = allowTransaction;
        return this;
    }

    public void close() {
        synchronized (DbUtils.class) {
            sInstances.remove(mName);
        }
        mDatabase.close();
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try {
            Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName(entityType)});
            try {
                return cursor.moveToFirst() && cursor.getInt(0) > 0;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        saveAll(single(entity), false);
    }

    public void saveAll(List<?> entities) throws DbException {
        saveAll(entities, false);
    }

    /**
     * An entity with an id of a stored row replaces that row; others are added.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        saveAll(single(entity), true);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        saveAll(entities, true);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = find(selector, "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Null when the table does not exist yet.
     */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector, null);
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        try {
            String clause = where == null ? "" : where.getClause();
            mDatabase.delete(tableName(entityType), clause.length() == 0 ? null : clause,
                    where == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static List<Object> single(Object entity) {
        List<Object> list = new ArrayList<Object>();
        list.add(entity);
        return list;
    }

    private void saveAll(List<?> entities, boolean update) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        boolean transaction = mAllowTransaction;
        try {
            createTableIfNotExist(entities.get(0).getClass());
            if (transaction) {
                mDatabase.beginTransaction();
            }
            try {
                for (Object entity : entities) {
                    saveOne(entity, update);
                }
                if (transaction) {
                    mDatabase.setTransactionSuccessful();
                }
            } finally {
                if (transaction) {
                    mDatabase.endTransaction();
                }
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void saveOne(Object entity, boolean update) throws IllegalAccessException {
        String table = tableName(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            putValue(values, field.getAnnotation(Column.class).column(), field.get(entity));
        }
        DBEntity row = entity instanceof DBEntity ? (DBEntity) entity : null;
        if (update && row != null && row.id > 0
                && mDatabase.update(table, values, ID + " = ?", new String[]{String.valueOf(row.id)}) > 0) {
            return;
        }
        long id = mDatabase.insertOrThrow(table, null, values);
        if (row != null) {
            row.id = id;
        }
    }

    private <T> List<T> find(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableIsExist(type)) {
            return null;
        }
        WhereBuilder where = selector.getWhere();
        String clause = where.getClause();
        List<T> result = new ArrayList<T>();
        try {
            Cursor cursor = mDatabase.query(tableName(type), null, clause.length() == 0 ? null : clause,
                    where.getArgs(), null, null, selector.getOrderBy(), limit);
            try {
                List<Field> fields = columns(type);
                while (cursor.moveToNext()) {
                    Object entity = type.newInstance();
                    if (entity instanceof DBEntity) {
                        ((DBEntity) entity).id = cursor.getLong(cursor.getColumnIndex(ID));
                    }
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getAnnotation(Column.class).column());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, readValue(cursor, index, field.getType()));
                        }
                    }
                    result.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } catch (InstantiationException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return result;
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (tableIsExist(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type))
                .append("\" (\"" + ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", \"").append(field.getAnnotation(Column.class).column()).append("\" ")
                    .append(sqlType(field.getType()));
        }
        mDatabase.execSQL(sql.append(')').toString());
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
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
            values.put(column, String.valueOf(value));
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }
}
