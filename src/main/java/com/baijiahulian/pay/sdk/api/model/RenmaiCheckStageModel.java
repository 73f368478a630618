package com.baijiahulian.pay.sdk.api.model;

/**
 * The next stage of an installment application (see FinanceIdentifyActivity's TYPE_ values).
 */
public class RenmaiCheckStageModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public int stage;
        public String money;
        public Ext ext;
    }

    public static class Ext {
        public String orderDetail;
        public String additionAmt;
        public String bankProtocol;
        public String platProtocol;
    }
}
