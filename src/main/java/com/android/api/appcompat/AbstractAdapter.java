package com.android.api.appcompat;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter over a list of items: each row is inflated from getLayoutId() once and bound
 * by initView.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData = new ArrayList<T>();

    public AbstractAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void initView(int position, View convertView, T item);

    /**
     * Shows a copy of list; null empties the adapter.
     */
    public void setData(List<T> list) {
        mData = new ArrayList<T>();
        addData(list);
    }

    public void addData(List<T> list) {
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        }
        initView(position, convertView, getItem(position));
        return convertView;
    }
}
