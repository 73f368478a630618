package com.valravia.education.faketeacherlibrary.model.request;

/**
 * Address text fields default to empty strings, not null, until assigned.
 */
public class NewAddressRequest {

    /**
     * addressId : 地址ID
     * areaId : 区域ID
     * locationAddr : 地址商圈
     * detailedAddress : 详细地址
     * lng : 经度
     * lat : 纬度
     */

    public long addressId;
    public int status;
    public long areaId;
    public String locationAddr = "";
    public String detailedAddress = "";
    public double lng;
    public double lat;
}
