package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * An order to pay: its amount, the user's balance, the pay ways offered and the installment
 * providers it may be paid through.
 */
public class OrderInfoModel extends BaseResultModel {
    public OrderInfo data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class OrderInfo implements Serializable {
        public long purchase_id;
        public String title;
        public String money;
        public String balance;
        // 1 once the user has set a pay password
        public int has_password;
        // pay type values of BJPay.PayType that the order may use
        public int[] pay_types;
        // null when the order can't be paid in installments
        public FinanceInfo fenqi;
    }

    public static class FinanceInfo implements Serializable {
        public FinancePayItem[] list;
    }

    public static class FinancePayItem implements Serializable {
        // "renmai" or "huabai"
        public String action;
        public String name;
        public String help;
        public String icon;
    }
}
