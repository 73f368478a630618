package com.android.api.model;

import com.android.api.database.annotation.Id;

/**
 * A row of a DbUtils table keyed by a number the database counts up: 0 until the row is saved
 * or read.
 */
public class DBEntity {

    @Id(column = "id")
    public long id;
}
