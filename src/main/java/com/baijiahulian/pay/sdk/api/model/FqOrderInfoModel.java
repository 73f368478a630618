/*
 * Holds the reply of an installment plan query: the order, whether it may use installments and why
 * not, the chosen plan, and every offered plan, one FenqiItem per period count.
 */
package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * Installment plans of one order.
 */
public class FqOrderInfoModel extends BaseResultModel {
    public Data data;

    /**
     * Narrows the return type to Data, so callers read its fields without a cast.
     */
    @Override
    public Data getResult() {
        return data;
    }

    public static class Data implements Serializable {
        public long purchase_id;
        public String course_name;
        public float purchase_money;
        public boolean can_use_fenqi;
        // why the order can't be paid in installments
        public String fenqi_message;
        public FenqiItem chosed_fenqi_type;
        public FenqiItem[] fenqi_detail;
    }

    public static class FenqiItem implements Serializable {
        public int periods;
        public float every_periods_money;
        public float every_periods_fee;
        public float fenqi_total_money;
        public float fenqi_need_all_money;
        public float fenqi_need_all_rate_fee;
    }
}
