/*
 * Serializable result of an SMS purchase, holding an id and the payment amount; fastjson fills
 * payMoney from the pay_money key, and the amount is kept as a float.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BuySmsResultModel implements Serializable {

    /**
     * id : 6857
     * pay_money : 500
     */

    private long id;
    @JSONField(name = "pay_money")
    private float payMoney;

    public void setId(long id) {
        this.id = id;
    }

    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }

    public long getId() {
        return id;
    }

    public float getPayMoney() {
        return payMoney;
    }

}
