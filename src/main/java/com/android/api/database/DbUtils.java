package com.android.api.database;

public class DbUtils {
}
