package com.android.api.appcompat;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * The list adapter of the app's screens: the forum's adapter, with one row layout for every
 * position, and rows that can be added or cleared.
 */
public abstract class AbstractAdapter<T> extends com.valravia.social.ui.activity.AbstractAdapter<T> {

    public AbstractAdapter(Context context) {
        super(context);
    }

    /**
     * The row layout; 0 takes rows from getLayoutView().
     */
    public abstract int getLayoutId();

    @Override
    public int getLayoutId(int position) {
        return getLayoutId();
    }

    public void addData(List<T> data) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }
}
