/*
 * Subclass of the library WhereBuilder whose and() returns this type, so chained calls stay on it.
 */
package com.valravia.plugins.database.sqlite;

/**
 * The social part's {@link com.android.api.database.sqlite.WhereBuilder}.
 */
public class WhereBuilder extends com.android.api.database.sqlite.WhereBuilder {

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    /**
     * Starts a builder that already holds one condition.
     */
    public static WhereBuilder b(String column, String op, Object value) {
        return b().and(column, op, value);
    }

    @Override
    public WhereBuilder and(String column, String op, Object value) {
        super.and(column, op, value);
        return this;
    }
}
