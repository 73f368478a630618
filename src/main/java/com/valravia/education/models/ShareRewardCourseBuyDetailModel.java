/*
 * One purchase row for a shared reward course: the date, buyer name, amount paid and purchase
 * count, all kept as strings mapped from snake_case keys by fastjson. It implements DBDataModel
 * with ShareRewardCourseBuyDetailTable as the type argument, so convertToDBEntity is typed to that
 * table and getDBClass returns it.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.table.ShareRewardCourseBuyDetailTable;

import java.io.Serializable;

public class ShareRewardCourseBuyDetailModel implements IBaseCacheModel, Serializable, DBDataModel<ShareRewardCourseBuyDetailTable> {

    /**
     * Mapped from date_time, though the field is spelled dataTime.
     */
    @JSONField(name = "date_time")
    public String dataTime;
    @JSONField(name = "user_name")
    public String userName;
    /**
     * A string, so any arithmetic on the amount needs a parse first.
     */
    @JSONField(name = "pay_money")
    public String payMoney;//元
    @JSONField(name = "purchase_count")
    public String purchaseCount;//购买次数

    @Override
    public String getSeqId() {
        return null;
    }

    @Override
    public Class getDataClass() {
        return null;
    }

    @Override
    public ShareRewardCourseBuyDetailTable convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return ShareRewardCourseBuyDetailTable.class;
    }
}
