/*
 * One entry in the points history, parsed by fastjson from "op_info", "change" and "created_at".
 * It also implements the database model interface, but only getDBClass returns a value,
 * PointsDetailTable. The other three interface methods return null, so a caller gets no sequence
 * id, no data class and no table entity from this model.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;
import com.valravia.education.base.store.db.table.PointsDetailTable;

import java.io.Serializable;

/**
 * Description: 新用户招生中心积分详情页-实体
 */

public class PointsDetailModel  implements DBDataModel, Serializable, IBaseCacheModel {

    @JSONField(name = "op_info")
    private String opInfo;
    /**
     * Kept as text exactly as the server sends it; parse it before doing any arithmetic.
     */
    private String change;
    @JSONField(name ="created_at" )
    private String createdAt;

    /**
     * Returns null, so any code that keys records by this id gets no key for these entries.
     */
    @Override
    public String getSeqId() {
        return null;
    }

    @Override
    public Class getDataClass() {
        return null;
    }

    /**
     * Returns null; no table entity is built from this model.
     */
    @Override
    public DBTableEntity convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return PointsDetailTable.class;
    }

    public String getOpInfo() {
        return opInfo;
    }

    public void setOpInfo(String opInfo) {
        this.opInfo = opInfo;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
