/*
 * Describes a gift reward (its price, its type, and the Sender's avatar and display name) and
 * links itself to RewardTeacherTable through the DBDataModel methods.
 */
package com.valravia.education.models;

import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;
import com.valravia.education.base.store.db.table.RewardTeacherTable;

import java.io.Serializable;

public class RewardTeacherModel implements DBDataModel, Serializable {
    public double gift_price;
    public String gift_type;
    public Sender sender;

    @Override
    public String getSeqId() {
        return null;
    }

    @Override
    public Class getDataClass() {
        return null;
    }

    @Override
    public DBTableEntity convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        // The table class is the only storage detail given here; getSeqId, getDataClass and
        // convertToDBEntity all return null.
        return RewardTeacherTable.class;
    }


    public static class Sender {
        public String avatar_url;
        public String display_name;
    }

}
