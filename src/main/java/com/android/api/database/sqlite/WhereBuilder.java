package com.android.api.database.sqlite;

public class WhereBuilder {
}
