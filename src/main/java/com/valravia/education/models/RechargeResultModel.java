/*
 * Holds the purchase id that comes back after a payment, read by fastjson from "purchase_id".
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户通过苹果支付后返回的实体
 */

public class RechargeResultModel implements Serializable {

    /**
     * purchase_id : 1234564635672
     */
    @JSONField(name = "purchase_id")
    long purchaseId;

    /**
     * A long, since a 13-digit id like the one in the field comment exceeds the int range.
     */
    public long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(long purchaseId) {
        this.purchaseId = purchaseId;
    }
}
