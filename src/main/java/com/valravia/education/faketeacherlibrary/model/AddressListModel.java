/*
 * Holds an address list reply as nested records. The wrapper carries an AddressList, whose items
 * each pair a free-text address and a map-located address with coordinates and a RegularAddress.
 * That RegularAddress splits the place into country, province, city and area levels. Every nested
 * class is Serializable too, so serializing the whole model needs no extra work.
 */
package com.valravia.education.faketeacherlibrary.model;

import java.io.Serializable;

/**
 * 地址列表数据结构
 */
public class AddressListModel implements Serializable {
    public AddressList address_list;

    /**
     * 地址列表数据结构
     */
    public static class AddressList implements Serializable {
        public int max_allow;
        /**
         * The array reference stays null until it is assigned, so check it before looping.
         */
        public AddressListItem[] list;
    }

    /**
     * 地址列表项数据结构
     */
    public static class AddressListItem implements Serializable {
        public long id;
        public int object_ref;
        public int object_type;
        public String detailed_address;// 地址
        public String location_addr;// 地图定位地址
        public long area_id;
        public RegularAddress regular_address;
        public int status;
        public float lng;// 经度
        public float lat;// 纬度
    }

    /**
     * 标准地址数据结构
     */
    public static class RegularAddress implements Serializable {
        public DetailAddress country;
        public DetailAddress province;
        public DetailAddress city;
        public DetailAddress area;
    }

    /**
     * 单级地址数据结构（国家/省/市/区）
     */
    public static class DetailAddress implements Serializable {
        public long id;
        public String name;
        public int level;
    }
}
