/*
 * One callback that hands over the address list item the user picked.
 */
package com.valravia.education.faketeacherlibrary.listeners;

import com.valravia.education.faketeacherlibrary.model.AddressListModel;

/**
 * 通用地址选择监听器
 */

public interface OnAddressSelectListener {
    void onAddressSelected(AddressListModel.AddressListItem addressListItem);
}
