package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;
import com.valravia.education.base.store.db.table.SMSCenterStateTable;

import java.io.Serializable;

/**
 * A record of the SMS centre: type 1 a purchase, 2 a gift, 3 a sending with its status and how
 * many messages went out or failed. ListDataManager caches the list in its own table.
 */
public class SMSCenterStateModel implements DBDataModel, Serializable {
    public String id;
    public int type;
    public String title;
    public String time;
    public int status;
    @JSONField(name = "deduct_amount")
    public int deductAmount;
    @JSONField(name = "success_amount")
    public int successAmount;
    @JSONField(name = "fail_amount")
    public int failAmount;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public int getDeductAmount() {
        return deductAmount;
    }

    public int getSuccessAmount() {
        return successAmount;
    }

    public int getFailAmount() {
        return failAmount;
    }

    @Override
    public String getSeqId() {
        return id;
    }

    @Override
    public Class getDataClass() {
        return SMSCenterStateModel.class;
    }

    @Override
    public DBTableEntity convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return SMSCenterStateTable.class;
    }
}
