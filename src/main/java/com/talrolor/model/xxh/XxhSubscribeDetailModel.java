/*
 * Holds two separate subscription-account records of the same type, xxhInto and xxhInfo; both
 * start null, and setting one leaves the other unchanged.
 */
package com.talrolor.model.xxh;

public class XxhSubscribeDetailModel {


    private XxhSubscribeList.XxhIntosBean xxhInto;

    public XxhSubscribeList.XxhIntosBean getXxhInto() {
        return xxhInto;
    }

    public void setXxhInto(XxhSubscribeList.XxhIntosBean xxhInto) {
        this.xxhInto = xxhInto;
    }



    private XxhSubscribeList.XxhIntosBean xxhInfo;

    public XxhSubscribeList.XxhIntosBean getXxhInfo() {
        return xxhInfo;
    }

    public void setXxhInfo(XxhSubscribeList.XxhIntosBean xxhInfo) {
        this.xxhInfo = xxhInfo;
    }
}
