package com.valravia.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a list of items of one type: subclasses make a row's view in
 * {@link #newView} and fill it in {@link #bindView}; the list methods change the items and
 * redraw.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    private final List<T> mList = new ArrayList<T>();
    protected Context mContext;

    public BaseAdapter() {
    }

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public BaseAdapter(Context context, List<T> list) {
        mContext = context;
        if (list != null) {
            mList.addAll(list);
        }
    }

    protected abstract View newView(Context context, int position, ViewGroup parent);

    protected abstract void bindView(View view, int position, T item);

    @Override
    public int getCount() {
        return mList.size();
    }

    /** The item at the position; null past the list, for the rows that a subclass adds after it (an "add" cell). */
    @Override
    public T getItem(int position) {
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent.getContext(), position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    /** The child of view with the given id, as the type that the caller assigns it to. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(View view, int id) {
        return (V) view.findViewById(id);
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The position of the item in the list, or -1 when it is not there. */
    public int findPosition(T item) {
        return mList.indexOf(item);
    }

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void addCollection(Collection<? extends T> items) {
        if (items != null) {
            mList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mList.remove(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void removeAll() {
        clear();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
