/*
 * One callback fired when the setting control for a discount model is clicked.
 */
package com.valravia.education.faketeacherlibrary.listeners;

import com.valravia.education.faketeacherlibrary.model.DiscountModel;

public interface OnDiscountSettingListener {
    void onSettingClicked(DiscountModel courseModel);
}
