package com.android.api.database.sqlite;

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
     * The first condition goes in without AND. A null value compares with IS NULL (or IS NOT NULL
     * for "!=" and "<>").
     */
    public WhereBuilder and(String column, String op, Object value) {
        if (mClause.length() > 0) {
            mClause.append(" AND ");
        }
        mClause.append('"').append(column).append('"');
        if (value == null) {
            mClause.append("!=".equals(op) || "<>".equals(op) ? " IS NOT NULL" : " IS NULL");
        } else {
            mClause.append(' ').append(op).append(" ?");
            mArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public String getClause() {
        return mClause.length() == 0 ? null : mClause.toString();
    }

    public String[] getArgs() {
        return mArgs.toArray(new String[mArgs.size()]);
    }
}
