/*
 * Wraps the saved discount record: ids, times as strings, status, rate or reduction and the amount
 * limits. Here the amount limits are ints, unlike the String amounts in DiscountModel.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 设置限额优惠返回的model数据
 */

public class SetQuotaDiscountModel {
    public DiscountDetailModel discount;

    /**
     * 折扣的详细情况
     */
    public static class DiscountDetailModel {
        public long id;
        public long user_id;
        public String end_time;
        public int type;
        public String start_time;
        /** 0 未启动 1启动 */
        public int status;
        /** 限制的总数 */
        public int total_amount;

        /** 已经使用的数量 */
        public int use_amount;

        public float discount_rate;

        public String created_at;

        public float reduce_price;
        /** 折扣活动名称 */
        public String name;

        public String updated_at;
    }
}
