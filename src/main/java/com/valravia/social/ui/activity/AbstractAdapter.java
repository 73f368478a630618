package com.valravia.social.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items: each row is inflated from getLayoutId(position), or taken
 * from getLayoutView() when that id is 0, and filled by initView.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list;

    public AbstractAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId(int position);

    public abstract void initView(int position, View convertView, T item);

    /**
     * The row view for a layout id of 0; none by default.
     */
    public View getLayoutView() {
        return null;
    }

    public void setData(List<T> data) {
        list = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int layoutId = getLayoutId(position);
            convertView = layoutId > 0 ? LayoutInflater.from(mContext).inflate(layoutId, parent, false) : getLayoutView();
        }
        // the lists' item clicks read the row's item from its tag
        convertView.setTag(getItem(position));
        initView(position, convertView, getItem(position));
        return convertView;
    }
}
