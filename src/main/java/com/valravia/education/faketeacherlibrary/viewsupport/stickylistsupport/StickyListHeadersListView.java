/*
 * The scroll listener calls pin with the first visible position on each scroll callback. pin swaps
 * a fresh header view, laid over the list, into the FrameLayout. setAdapter wraps the caller's
 * adapter so that each row view is built as a column of an optional header and the item.
 */
package com.valravia.education.faketeacherlibrary.viewsupport.stickylistsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list whose rows are grouped under headers: each row whose header id differs from the row
 * before shows its header above it, and the header of the first visible row stays pinned at the
 * top while its rows scroll under it.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private View mPinned;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is added first, so any header that pin adds later is drawn above it.
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                pin(first);
            }
        });
    }

    public void setAdapter(final StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        // The wrapper passes count, item and id straight through, so positions in the list equal
        // positions in the caller's adapter.
        mList.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every call builds a new row and asks for a new header
                // and item view, each with a null convertView.
                android.widget.LinearLayout row = new android.widget.LinearLayout(parent.getContext());
                row.setOrientation(android.widget.LinearLayout.VERTICAL);
                // For header ids A, A, B, the rows at positions 0 and 2 carry a header and
                // position 1 does not.
                if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                    row.addView(adapter.getHeaderView(position, null, row));
                }
                row.addView(adapter.getView(position, null, row));
                return row;
            }
        });
        // Pinning at once shows the first header before any scroll, and with a null adapter it
        // only removes the old pinned header.
        pin(0);
    }

    /**
     * The old pinned view is always removed first, so at most one header sits over the list.
     */
    private void pin(int first) {
        if (mPinned != null) {
            removeView(mPinned);
            mPinned = null;
        }
        // With an empty adapter, first 0 is not below the count of 0, so nothing is pinned.
        if (mAdapter != null && first < mAdapter.getCount()) {
            mPinned = mAdapter.getHeaderView(first, null, this);
            addView(mPinned, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }

    public void setFastScrollEnabled(boolean enabled) {
        mList.setFastScrollEnabled(enabled);
    }
}
