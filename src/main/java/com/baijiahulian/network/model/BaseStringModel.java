/*
 * Wraps a raw string result so it can be delivered as an IBaseModel through the request listeners.
 */
package com.baijiahulian.network.model;

public final class BaseStringModel implements IBaseModel {
    public BaseStringModel(String result) {
        mResult = result;
    }
    private String mResult = null;
    public String getResult() {
        return mResult;
    }
    public void setResult(String result) {
        mResult = result;
    }
}
