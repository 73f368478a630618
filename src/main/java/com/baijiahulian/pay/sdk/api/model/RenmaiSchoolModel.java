package com.baijiahulian.pay.sdk.api.model;

/**
 * Schools whose names match a search.
 */
public class RenmaiSchoolModel extends BaseResultModel {
    public String[] data;
}
