/*
 * Callback receiving a loaded ListData together with its url string.
 */
package com.valravia.education.views.fragments;

import me.data.ListData;

public interface OnPageDataListener {
    void onDataLoadFinished(ListData mListData, String url);
}
