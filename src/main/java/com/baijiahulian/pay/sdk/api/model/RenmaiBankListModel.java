package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * Bank types a card can be bound for.
 */
public class RenmaiBankListModel extends BaseResultModel {
    public Data[] data;

    public static class Data implements Serializable {
        public String bankNo;
        public String name;
        // icon address
        public String url;
    }
}
