package com.baijiahulian.pay.sdk.api.model;

/**
 * Reply of creating a VIP order: the order to pay.
 */
public class CreateVipModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public long purchase_id;
    }
}
