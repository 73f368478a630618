package com.valravia.education.base.store.db.base;

import com.android.api.database.annotation.Column;
import com.android.api.model.DBEntity;

/**
 * Row of a model table: the model's seq id, its JSON and the time used for ordering.
 */
public class DBTableEntity extends DBEntity {

    @Column(column = "seq_id")
    public String seq_id;

    @Column(column = "content")
    public String content;

    @Column(column = "timestamp")
    public long timestamp;

    public DBTableEntity() {
        timestamp = System.currentTimeMillis();
    }
}
