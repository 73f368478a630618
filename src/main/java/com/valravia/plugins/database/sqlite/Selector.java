/*
 * Subclass of the library Selector whose overrides return this type, so chains can go on to and().
 */
package com.valravia.plugins.database.sqlite;

/**
 * The social part's {@link com.android.api.database.sqlite.Selector}, with and() to add a
 * condition to its where.
 */
public class Selector extends com.android.api.database.sqlite.Selector {

    /**
     * Private: instances are made through from().
     */
    private Selector(Class<?> entityType) {
        super(entityType);
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    @Override
    public Selector where(com.android.api.database.sqlite.WhereBuilder where) {
        super.where(where);
        return this;
    }

    @Override
    public Selector where(String column, String op, Object value) {
        super.where(column, op, value);
        return this;
    }

    /**
     * Adds one more condition to the where built by an earlier where() call.
     */
    public Selector and(String column, String op, Object value) {
        getWhere().and(column, op, value);
        return this;
    }

    @Override
    public Selector orderBy(String column, boolean desc) {
        super.orderBy(column, desc);
        return this;
    }
}
