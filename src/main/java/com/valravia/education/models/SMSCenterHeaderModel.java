/*
 * Holds the SMS center header state behind plain getters and setters: the remaining count, an
 * opened flag, a tip and a unit price. The fastjson JSONField names map the keys left_count and
 * unit_price onto the camelCase fields.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

public class SMSCenterHeaderModel implements IBaseCacheModel, Serializable {
    @JSONField(name = "left_count")
    private int leftCount;
    private boolean opened;

    private String tip;
    //单价,默认0.01
    @JSONField(name = "unit_price")
    private float unitPrice = 0.01f;

    public SMSCenterHeaderModel() {

    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public boolean isOpened() {
        return opened;
    }

    public String getTip() {
        return tip;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }
}
