package com.android.api.database.sqlite;

public class Selector {
}
