package com.valravia.plugins.database.exception;

/**
 * A database operation of {@link com.valravia.plugins.database.DbUtils} failed.
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
