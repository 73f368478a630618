/*
 * Serializable pair of a subscription-account record (xxhInto) and an article item, each with a
 * plain getter and setter and no checks, so either may be null.
 */
package com.talrolor.model;

import com.talrolor.model.xxh.XxhSubscribeList;

import java.io.Serializable;

public class XXTT_ArticleDetailMoreModel implements Serializable{

    private XxhSubscribeList.XxhIntosBean xxhInto;

    public XxhSubscribeList.XxhIntosBean getXxhInto() {
        return xxhInto;
    }

    public void setXxhInto(XxhSubscribeList.XxhIntosBean xxhInto) {
        this.xxhInto = xxhInto;
    }

    private XXTT_ItemArticleModel item;

    public XXTT_ItemArticleModel getItem() {
        return item;
    }

    public void setItem(XXTT_ItemArticleModel item) {
        this.item = item;
    }

}
