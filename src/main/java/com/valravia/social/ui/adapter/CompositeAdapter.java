/*
 * Flattens a list of partitions into one run of rows for a ListView: each partition gives its
 * header row, if shown, then its items. locate maps a flat position to a partition and an index by
 * walking the partitions in order, and getItem, getItemViewType, isEnabled and getView all go
 * through it. Headers are view type 0 and disabled; items are type 1. Subclasses create and bind
 * both kinds of view. addPartition copies the given list and notifies, while the append methods
 * change lists in place and need invalidate afterwards.
 */
package com.valravia.social.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter made of partitions, each a list of items shown under an optional header row.
 */
public abstract class CompositeAdapter<T> extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public static class Partition<T> {
        boolean showIfEmpty;
        boolean hasHeader;
        List<T> list;

        public Partition(boolean showIfEmpty, boolean hasHeader, List<T> list) {
            this.showIfEmpty = showIfEmpty;
            this.hasHeader = hasHeader;
            this.list = list;
        }

        public List<T> getList() {
            return list;
        }

        /**
         * Rows taken: the items plus the header, which an empty partition shows only if
         * showIfEmpty.
         */
        int rows() {
            int size = list == null ? 0 : list.size();
            return hasHeader && (size > 0 || showIfEmpty) ? size + 1 : size;
        }
    }

    private final Context mContext;
    private final List<Partition<T>> mPartitions = new ArrayList<Partition<T>>();

    public CompositeAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addPartition(boolean showIfEmpty, boolean hasHeader, List<T> data) {
        // A null list becomes an empty one and a given list is copied, so later changes to the
        // caller's list don't reach the adapter.
        mPartitions.add(new Partition<T>(showIfEmpty, hasHeader, data == null ? new ArrayList<T>() : new ArrayList<T>(data)));
        notifyDataSetChanged();
    }

    public void appendPartitionItems(int partition, List<T> items) {
        if (items != null) {
            // A partition index not yet added throws IndexOutOfBoundsException; the list isn't
            // redrawn until invalidate.
            mPartitions.get(partition).list.addAll(items);
        }
    }

    public void appendPartitionItem(int partition, T item) {
        mPartitions.get(partition).list.add(item);
    }

    public int getPartitionCount() {
        return mPartitions.size();
    }

    public Partition<T> getPartition(int partition) {
        return mPartitions.get(partition);
    }

    /**
     * Redraws the list after its partitions' items were changed in place.
     */
    public void invalidate() {
        notifyDataSetChanged();
    }

    protected abstract View newHeaderView(Context context, int partition, List<T> data, ViewGroup parent);

    protected abstract void bindHeaderView(View view, int partition, List<T> data);

    protected abstract View newView(Context context, int partition, List<T> data, int position, ViewGroup parent);

    protected abstract void bindView(View view, int partition, List<T> data, int position);

    /**
     * {partition, index in it}, where index -1 is the header.
     */
    private int[] locate(int position) {
        // Example: A has a header and 2 items (3 rows), B has a header, no items and showIfEmpty
        // false (0 rows), and C has 1 item and no header (1 row). Position 0 gives {0, -1}, 2
        // gives {0, 1}, 3 passes A and B and gives {2, 0}, and 4 throws.
        int start = 0;
        for (int i = 0; i < mPartitions.size(); i++) {
            Partition<T> p = mPartitions.get(i);
            int rows = p.rows();
            if (position < start + rows) {
                int offset = position - start;
                // Rows exceed the item count only when the header is shown, so the header takes
                // offset 0 and the items shift down by one.
                boolean header = rows > (p.list == null ? 0 : p.list.size());
                return new int[]{i, header ? offset - 1 : offset};
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Partition<T> p : mPartitions) {
            count += p.rows();
        }
        return count;
    }

    @Override
    public T getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : mPartitions.get(at[0]).list.get(at[1]);
    }

    @Override
    public long getItemId(int position) {
        // Ids are flat positions, so an item's id changes when rows are added before it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Together with getItemViewType, this makes the list hand only header views back as
        // convertView for header rows, and only item views for item rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        List<T> data = mPartitions.get(at[0]).list;
        if (at[1] < 0) {
            View view = convertView != null ? convertView : newHeaderView(mContext, at[0], data, parent);
            bindHeaderView(view, at[0], data);
            return view;
        }
        // A recycled view is rebound without being recreated; newView and bindView get the index
        // within the partition, not the flat position.
        View view = convertView != null ? convertView : newView(mContext, at[0], data, at[1], parent);
        bindView(view, at[0], data, at[1]);
        return view;
    }
}
