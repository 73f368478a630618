package com.baijiahulian.pay.sdk.api.model;

/**
 * Reply of asking for a card binding SMS code: the card's id and the token the code pairs with.
 */
public class RenmaiRequestCaptchaModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public String bankUUID;
        public String token;
    }
}
