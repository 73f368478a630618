/*
 * Groups countries under alphabet headings: list holds one AddressAlphabet per letter, and each
 * has its own array of country items.
 */
package com.valravia.education.faketeacherlibrary.model;

import java.io.Serializable;

/**
 * 国家列表
 */
public class CountryListModel implements Serializable {
    public AddressAlphabet[] list;

    /**
     * 国家字母数据结构
     */
    public static class AddressAlphabet implements Serializable {
        public String alphabet;
        public AddressAlphabetItem[] list;
    }

    /**
     * 国家数据结构
     */
    public static class AddressAlphabetItem implements Serializable {
        public long id;
        public int level;
        public String name;
        /**
         * display_order is a String, so sorting by it compares text, not numbers.
         */
        public String display_order;
    }
}
