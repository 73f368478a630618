/*
 * One callback that hands over the chosen alphabet-indexed country item.
 */
package com.valravia.education.faketeacherlibrary.listeners;

import com.valravia.education.faketeacherlibrary.model.CountryListModel;

/**
 * 通用国家选择监听器
 */

public interface OnCountrySelectedListener {
    void onCountrySelected(CountryListModel.AddressAlphabetItem country);
}
