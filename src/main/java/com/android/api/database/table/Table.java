package com.android.api.database.table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import com.android.api.database.DbUtils;
import com.android.api.database.annotation.Column;
import com.android.api.database.annotation.Id;
import com.android.api.database.annotation.NoAutoIncrement;

/**
 * How an entity class maps to its table: the table name (@Table, else the class name) and its
 * columns by name, the @Id field first. A subclass's @Id hides its superclasses' ones.
 */
public class Table {
    public final String tableName;
    public final Map<String, Field> columnMap = new LinkedHashMap<String, Field>();
    public final Field id;

    private Table(Class<?> type) {
        com.android.api.database.annotation.Table table = type.getAnnotation(
                com.android.api.database.annotation.Table.class);
        tableName = table != null ? table.name() : type.getName().replace('.', '_');
        Field idField = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Id key = field.getAnnotation(Id.class);
                Column column = field.getAnnotation(Column.class);
                if (key != null && idField == null) {
                    idField = field;
                    field.setAccessible(true);
                } else if (column != null) {
                    field.setAccessible(true);
                    columnMap.put(column.column(), field);
                }
            }
        }
        id = idField;
        if (id != null) {
            Map<String, Field> columns = new LinkedHashMap<String, Field>(columnMap);
            columnMap.clear();
            columnMap.put(id.getAnnotation(Id.class).column(), id);
            columnMap.putAll(columns);
        }
    }

    /**
     * The mapping of an entity class; db is the database it is used with.
     */
    public static Table get(DbUtils db, Class<?> type) {
        return new Table(type);
    }

    /**
     * A key of a whole-number type that the database counts up, unless @NoAutoIncrement.
     */
    public boolean isCountedId() {
        if (id == null || id.isAnnotationPresent(NoAutoIncrement.class)) {
            return false;
        }
        Class<?> t = id.getType();
        return t == long.class || t == int.class || t == Long.class || t == Integer.class;
    }
}
