package com.android.api.database.exception;

public class DbException extends Exception {
}
