package com.baijiahulian.pay.sdk.api.model;

/**
 * One cookie, as the pay web page takes it in JSON.
 */
public class CookieModel {
    public String name;
    public String value;
    public String domain;
    public String path;
}
