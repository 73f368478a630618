package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * A down payment installment order: the down payment part, the installment part and the step the
 * order is in (1 down payment due, 2 installment due, 3 done).
 */
public class DownpaymentFenqiModel extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data implements Serializable {
        public String base_purchase_id;
        public String title;
        public String real_purchase_money;
        public int step;
        public int chosed_periods;
        public DownpaymentDetail downpayment_purchase_detail;
        public FenqiDetail fenqi_purchase_detail;
    }

    public static class DownpaymentDetail implements Serializable {
        public String downpayment_purchase_id;
        public String downpayment;
        public int pay_status;
    }

    public static class FenqiDetail implements Serializable {
        public String fenqi_purchase_id;
        public String fenqi_money;
        // seconds left to pay the installment part
        public int deadline_time_remain;
    }
}
