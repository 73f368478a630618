/*
 * A result model holding its whole result as one string, fixed at construction.
 */
package com.baijiahulian.common.network.model;

public final class BaseStringModel implements IBaseModel {
    private String mResult;

    public BaseStringModel(String result) {
        mResult = result;
    }

    public String getResult() {
        return mResult;
    }
}
