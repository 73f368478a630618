/*
 * Describes one discounted course with display strings and a nested DiscountLimitModel for the
 * limited discount. Both classes are Serializable, so the pair can be serialized together.
 */
package com.valravia.education.faketeacherlibrary.model;

import java.io.Serializable;

/**
 * 折扣列表返回信息
 */
public class DiscountModel implements Serializable {

    public String name;
    public int type;
    public int lesson_way;
    public String m_detail_url;
    public String price;
    public String total_pay;
    public DiscountLimitModel limit_discount;
    public long number;
    public String update_time;
    public String cover_url;

    /**
     * 限制折扣的具体信息
     */
    public static class DiscountLimitModel implements Serializable {

        /**
         * Rate and reduction are floats, while discount_price and the amounts are Strings that
         * need parsing before arithmetic.
         */
        public float discount_rate;
        public int status;
        public float reduce_price;
        public String discount_price;
        /** 开始时间 length == 0 没有设置开始时间 */
        public String start_time;
        public String total_amount;
        public String use_amount;

        /** 0 不使用 1使用 */
        public int support_coupon;
    }
}
