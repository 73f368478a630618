/*
 * Points page header: the total points, today's points, and two URLs from "rule_url" and
 * "store_url", parsed by fastjson. It implements the database model interface, yet all four of its
 * methods return null, so the model provides no table class, sequence id or entity.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;

import java.io.Serializable;

/**
 * Description: 新用户招生中心积分页面头-实体
 */

public class PointsHeaderModel implements DBDataModel, Serializable, IBaseCacheModel {

    /**
     * Both counts stay 0 when their keys are missing.
     */
    private int total;

    private int today;
    /**
     * Used exactly as received; nothing here checks the form of either URL.
     */
    @JSONField(name = "rule_url")
    private String ruleUrl;
    @JSONField(name = "store_url")
    private String storeUrl;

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

    /**
     * Unlike PointsDetailModel, this returns null too, so no table class is tied to this header.
     */
    @Override
    public Class getDBClass() {
        return null;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}
