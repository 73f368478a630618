package com.baijiahulian.pay.sdk.api.model;

/**
 * Reply of a third-party payment request: query is the signed order string handed to the payment
 * app (Alipay order info, or the WeChat pay parameters as JSON).
 */
public class ThirdPayModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public String query;
    }
}
