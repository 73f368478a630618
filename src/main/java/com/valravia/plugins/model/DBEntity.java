package com.valravia.plugins.model;

/**
 * A row of a table of {@link com.valravia.plugins.database.DbUtils}: id is the row's key, 0 until
 * the row is saved or read.
 */
public class DBEntity extends com.android.api.model.DBEntity implements BaseModel {
}
