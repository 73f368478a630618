/*
 * Holds one visitor record parsed from the server and exposes it to the database list cache
 * through the DBDataModel methods: getSeqId gives the record's key, getDataClass the model class
 * and getDBClass the table class.
 */
package com.valravia.education.models;

import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;
import com.valravia.education.base.store.db.table.RecentVisitorTable;

import java.io.Serializable;

/**
 * A recent visitor of the teacher's home page. ListDataManager caches the list in its own table.
 */
public class RecentVisitorModel implements DBDataModel, Serializable {
    public long number;
    public String display_name;
    public String avatar;
    public String visit_at;
    public String home_url;

    public String getDisplay_name() {
        return display_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVisit_at() {
        return visit_at;
    }

    public String getHome_url() {
        return home_url;
    }

    @Override
    public String getSeqId() {
        // The numeric number field serves as the sequence id as its decimal string, so a number of
        // 123 becomes the key "123".
        return String.valueOf(number);
    }

    @Override
    public Class getDataClass() {
        return RecentVisitorModel.class;
    }

    @Override
    public DBTableEntity convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return RecentVisitorTable.class;
    }
}
