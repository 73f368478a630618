package com.valravia.plugins.database.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions of a query, joined by AND; values are bound as parameters.
 */
public class WhereBuilder {

    private final StringBuilder mClause = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    /**
     * The first condition is added without AND, so a builder may start empty.
     */
    public WhereBuilder and(String column, String op, Object value) {
        if (mClause.length() > 0) {
            mClause.append(" AND ");
        }
        if (value == null) {
            mClause.append('"').append(column).append("\" IS NULL");
        } else {
            mClause.append('"').append(column).append("\" ").append(op).append(" ?");
            mArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public String getClause() {
        return mClause.toString();
    }

    public String[] getArgs() {
        return mArgs.toArray(new String[mArgs.size()]);
    }
}
