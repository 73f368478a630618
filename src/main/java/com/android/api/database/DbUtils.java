package com.android.api.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.android.api.database.annotation.Column;
import com.android.api.database.annotation.Id;
import com.android.api.database.annotation.NoAutoIncrement;
import com.android.api.database.annotation.Table;
import com.android.api.database.exception.DbException;
import com.android.api.database.sqlite.Selector;
import com.android.api.database.sqlite.WhereBuilder;

/**
 * Stores entity objects in an SQLite file. The table is named by @Table (else the class name),
 * each field marked @Column is a column, and the field marked @Id keys the rows: counted up by
 * the database unless it is @NoAutoIncrement or not a number. A table is made on the first save
 * into it; reading a table that was never made gives null.
 */
public class DbUtils {

    private static final Map<String, DbUtils> sInstances = new HashMap<String, DbUtils>();

    private final String mName;
    private final SQLiteDatabase mDatabase;
    private boolean mAllowTransaction;

    private DbUtils(Context context, String name) {
        mName = name;
        mDatabase = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    /**
     * One instance per database file while it is open.
     */
    public static synchronized DbUtils create(Context context, String dbName) {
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
            sInstances.remove(mName);
        }
        mDatabase.close();
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try {
            Cursor cursor = mDatabase.rawQuery(
                    "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[] { tableName(entityType) });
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
        if (!tableIsExist(type)) {
            return;
        }
        try {
            ContentValues values = values(entity, false);
            if (columns != null && columns.length > 0) {
                ContentValues chosen = new ContentValues();
                for (String column : columns) {
                    if (values.containsKey(column)) {
                        putValue(chosen, column, values.get(column));
                    }
                }
                values = chosen;
            }
            WhereBuilder w = where == null ? WhereBuilder.b() : where;
            mDatabase.update(tableName(type), values, w.getClause(), w.getArgs());
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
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
            mDatabase.delete(tableName(entityType), w.getClause(), w.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    private void saveAll(List<?> entities, boolean replace) throws DbException {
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
                    saveOne(entity, replace);
                }
                if (transaction) {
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
        Field id = idField(entity.getClass());
        boolean newCounted = id != null && isCounted(id) && ((Number) id.get(entity)).longValue() == 0;
        ContentValues values = values(entity, !newCounted);
        String table = tableName(entity.getClass());
        if (replace && !newCounted) {
            mDatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return;
        }
        long rowId = mDatabase.insertOrThrow(table, null, values);
        if (newCounted) {
            setNumber(id, entity, rowId);
        }
    }

    private <T> List<T> find(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableIsExist(type)) {
            return null;
        }
        WhereBuilder where = selector.getWhere();
        List<T> result = new ArrayList<T>();
        try {
            Cursor cursor = mDatabase.query(tableName(type), null, where.getClause(), where.getArgs(),
                    null, null, selector.getOrderBy(), limit);
            try {
                List<Field> fields = fields(type);
                while (cursor.moveToNext()) {
                    @SuppressWarnings("unchecked")
                    T entity = (T) type.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(columnName(field));
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, readValue(cursor, index, field));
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
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        String separator = "";
        for (Field field : fields(type)) {
            sql.append(separator).append('"').append(columnName(field)).append("\" ").append(sqlType(field.getType()));
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(isCounted(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            separator = ", ";
        }
        mDatabase.execSQL(sql.append(')').toString());
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    private static String columnName(Field field) {
        Id id = field.getAnnotation(Id.class);
        return id != null ? id.column() : field.getAnnotation(Column.class).column();
    }

    /**
     * The @Id and @Column fields of the class and its superclasses; a subclass's @Id hides its
     * superclasses' ones.
     */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        boolean haveId = false;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                boolean isId = field.isAnnotationPresent(Id.class);
                if (Modifier.isStatic(field.getModifiers()) || (isId && haveId)
                        || (!isId && !field.isAnnotationPresent(Column.class))) {
                    continue;
                }
                haveId |= isId;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        return null;
    }

    private static boolean isCounted(Field id) {
        Class<?> t = id.getType();
        return !id.isAnnotationPresent(NoAutoIncrement.class)
                && (t == long.class || t == int.class || t == Long.class || t == Integer.class);
    }

    private static void setNumber(Field field, Object entity, long value) throws IllegalAccessException {
        Class<?> t = field.getType();
        field.set(entity, t == int.class || t == Integer.class ? (Object) (int) value : (Object) value);
    }

    private static ContentValues values(Object entity, boolean withCountedId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            if (withCountedId || !field.isAnnotationPresent(Id.class) || !isCounted(field)) {
                putValue(values, columnName(field), field.get(entity));
            }
        }
        return values;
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

    /**
     * Numbers and text go in as such; any other object is stored as its JSON text.
     */
    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else {
            values.put(column, JSON.toJSONString(value));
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
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == String.class) {
            return cursor.getString(index);
        }
        return JSON.parseObject(cursor.getString(index), field.getGenericType());
    }
}
