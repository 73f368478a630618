/*
 * Holds down payment plans for one order: union_detail has one item per period count and
 * chosed_union_detail is the selected one. All amounts arrive as strings.
 */
package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * Down payment installment plans of one order for a chosen down payment.
 */
public class SfFqOrderInfoModel extends BaseResultModel {
    public Data data;

    /**
     * Returns Data rather than Object, so callers skip the cast.
     */
    @Override
    public Data getResult() {
        return data;
    }

    public static class Data implements Serializable {
        public UnionDetailItem[] union_detail;
        public UnionDetailItem chosed_union_detail;
    }

    public static class UnionDetailItem implements Serializable {
        public int periods;
        public String every_periods_repayment;
        public String every_period_fee;
        public String fenqi_total_money;
        public String purchase_total_money;
        public String plat_fee;
        public String downpayment;
        public String chosed_fenqi_money;
    }
}
