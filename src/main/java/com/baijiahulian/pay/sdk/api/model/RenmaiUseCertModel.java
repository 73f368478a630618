package com.baijiahulian.pay.sdk.api.model;

/**
 * The user's verified identity; data is null while the user has none.
 */
public class RenmaiUseCertModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public String userName;
        public String userIdNumber;
    }
}
