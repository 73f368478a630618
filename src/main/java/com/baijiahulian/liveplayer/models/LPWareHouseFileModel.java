package com.baijiahulian.liveplayer.models;

/**
 * A file in the teacher's warehouse.
 */
public class LPWareHouseFileModel {
    public long fid;
    public String name;
}
