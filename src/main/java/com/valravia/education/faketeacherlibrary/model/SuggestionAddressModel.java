package com.valravia.education.faketeacherlibrary.model;

import java.io.Serializable;

/**
 * 地址搜索返回的数据结构
 */
public class SuggestionAddressModel implements Serializable {
    /**
     * 市名
     */
    public String city;
    /**
     * 省名
     */
    public String province;
    /**
     * 区名
     */
    public String district;
    /**
     * 关键字
     */
    public String key;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 经度
     */
    public double lng;
}
