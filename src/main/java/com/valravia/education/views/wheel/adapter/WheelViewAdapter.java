/*
 * Supplies a wheel's item views by index, each given an optional view to reuse. It also supplies
 * an empty filler view and an item count, and lets data-set observers register and unregister.
 */
package com.valravia.education.views.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    public View getItem(int index, View convertView, ViewGroup parent);

    public int getItemsCount();

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);

    public View getEmptyItem(View convertView, ViewGroup parent);
}
