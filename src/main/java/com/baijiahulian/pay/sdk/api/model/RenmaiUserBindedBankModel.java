/*
 * Lists the user's bound cards. Each Data is Serializable, so a chosen card can be put into an
 * Intent or Bundle.
 */
package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * Bank cards the user has bound before.
 */
public class RenmaiUserBindedBankModel extends BaseResultModel {
    public Data[] data;

    public static class Data implements Serializable {
        public String bankUUID;
        public String bankNo;
        public String bankName;
        public String bankIconUrl;
        public String cardNo;
        public String ownerName;
    }
}
