/*
 * One callback that hands over the chosen suggestion-address model for an area.
 */
package com.valravia.education.faketeacherlibrary.listeners;

import com.valravia.education.faketeacherlibrary.model.SuggestionAddressModel;

/**
 * 区域选择监听器
 */

public interface OnAreaSelectedListener {
    void onAreaSelected(SuggestionAddressModel suggestionAddressModel);
}
