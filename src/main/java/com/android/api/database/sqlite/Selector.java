/*
 * Collects a query's entity class, a WHERE builder and an ORDER BY clause for DbUtils to run,
 * through chainable setters.
 */
package com.android.api.database.sqlite;

/**
 * A query for the rows of one entity class: conditions and an order.
 */
public class Selector {

    private final Class<?> mEntityType;
    /**
     * Starts as an empty builder, so getWhere never returns null and a query with no conditions
     * matches every row.
     */
    private WhereBuilder mWhere = WhereBuilder.b();
    private String mOrderBy;

    protected Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    public Selector where(WhereBuilder where) {
        mWhere = where == null ? WhereBuilder.b() : where;
        return this;
    }

    public Selector where(String column, String op, Object value) {
        return where(WhereBuilder.b(column, op, value));
    }

    public Selector orderBy(String column, boolean desc) {
        // Example: orderBy("time", true) gives "time" DESC with the column in double quotes; a
        // later call replaces the order instead of adding a second key.
        mOrderBy = '"' + column + '"' + (desc ? " DESC" : " ASC");
        return this;
    }

    public WhereBuilder getWhere() {
        return mWhere;
    }

    public String getOrderBy() {
        return mOrderBy;
    }
}
