package com.baijiahulian.pay.sdk.api.model;

/**
 * Reply of asking for a registration SMS code; test servers also return the code.
 */
public class RenmaiSendCaptchaModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public String code;
    }
}
