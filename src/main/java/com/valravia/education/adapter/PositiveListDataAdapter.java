/*
 * getView picks, for each position, the header, the footer, a data cell or one of four status rows
 * (loading, more, ending, error) from mData's operations and status; the status rows are inflated
 * once and kept in inherited fields. Data cells come from getCellView, which keeps the ListCell in
 * its view's tag so recycled views and clicks reach the same cell. Clicks and long clicks turn the
 * list position into a row, let the cell handle them first and otherwise pass the row and data to
 * mListener. Pull to refresh calls Refresh, and showing the last item asks mData for the next
 * page.
 */
package com.valravia.education.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valravia.education.R;

/**
 * A {@link ListDataAdapter} that shows the data rows in their order, each through the
 * {@link ListCell} that {@link #GetCellType(Object, int)} names, with a loading row, a
 * "more" row, an ending row or an error row as the data's state asks. Pull to refresh reloads
 * the list; reaching its end loads the next page.
 */
@SuppressWarnings("rawtypes")
public abstract class PositiveListDataAdapter extends ListDataAdapter {

    /**
     * Reads the wrapped array directly; an index past mData.mList throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    Object GetWrapDataAtIndex(int index) {
        return mData.mList[index];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // row counts data rows only: with a header view, position 0 is the header and position 3
        // becomes row 2.
        int row = position;
        if (mHeaderView != null) {
            if (row == 0) {
                return mHeaderView;
            }
            row--;
        }
        // The footer always takes the last position that getCount reports.
        if (mFooterView != null && position == getCount() - 1) {
            return mFooterView;
        }
        // A position with no data is one of the status rows chosen below.
        Object data = GetDataAtIndex(position);
        if (data != null) {
            return getCellView(row, data, convertView, parent);
        }
        // The loading row appears only while operation 1 runs on a list with no wrapped rows yet;
        // once rows exist, a running operation 1 shows the more or ending row instead.
        if (mData.IsOperation(1) && GetWrapRowNumber() == 0) {
            if (mLoadingView == null) {
                mLoadingView = mInflater.inflate(R.layout.list_cell_loading, parent, false);
            }
            return mLoadingView;
        }
        int status = mData.GetStatus();
        // Status 3 or a running operation 1 ends the list with the more row when mData.m_bHasMore
        // is set, else with the ending row; any other status falls through to the error row.
        if (status == 3 || mData.IsOperation(1)) {
            if (mData.m_bHasMore) {
                if (mMoreDataView == null) {
                    mMoreDataView = mInflater.inflate(R.layout.list_cell_more, parent, false);
                }
                return mMoreDataView;
            }
            if (mEndingView == null) {
                mEndingView = mInflater.inflate(R.layout.list_cell_ending, parent, false);
            }
            return mEndingView;
        }
        if (mErrorView == null) {
            mErrorView = loadErrorView(mInflater);
        }
        // Status 2 takes the empty hint, any other status the error hint; an empty hint leaves
        // whatever text the cached view already shows, possibly from an earlier call.
        TextView hint = (TextView) mErrorView.findViewById(R.id.list_cell_error_hint);
        if (hint != null) {
            String text = status == 2 ? mEmptyDataHint : mErrorDataHint;
            if (!TextUtils.isEmpty(text)) {
                hint.setText(text);
            }
        }
        return mErrorView;
    }

    private View getCellView(int row, Object data, View convertView, ViewGroup parent) {
        Class<? extends ListCell> type = GetCellType(data, row);
        ListCell cell = null;
        View view = convertView;
        // The tag's class must equal the type exactly, so a recycled view holding another cell
        // type, or no cell, gets a new cell and view.
        if (view != null && view.getTag() != null && view.getTag().getClass() == type) {
            cell = (ListCell) view.getTag();
        } else {
            try {
                // newInstance needs an accessible no-argument constructor; any failure becomes an
                // IllegalStateException naming the type.
                cell = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create cell " + type, e);
            }
            // The listener is set before LoadView so the cell has it while building its view; the
            // tag lets later calls reuse the cell and lets onItemClick reach it.
            cell.mListener = mListener;
            view = cell.LoadView(parent, row);
            view.setTag(cell);
        }
        // Reused and new cells alike are rebound, with the row and the position that
        // getPositionForRow gives for it.
        cell.SetData(row, data, getPositionForRow(row));
        return view;
    }

    /**
     * The row shown when the list failed to load or is empty; its text view
     * {@code R.id.list_cell_error_hint}, if any, shows the hint.
     */
    protected View loadErrorView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        return inflater.inflate(R.layout.list_cell_error, null);
    }

    /**
     * ListView positions count its header views; subtracting them gives an adapter index, e.g.
     * position 3 with one header gives 2. Other AdapterViews keep the position unchanged.
     */
    private int rowOf(AdapterView<?> parent, int position) {
        if (parent instanceof ListView) {
            position -= ((ListView) parent).getHeaderViewsCount();
        }
        return position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int row = rowOf(parent, position);
        Object data = GetDataAtIndex(row);
        // Status rows carry no data, so clicks on them are ignored.
        if (data == null) {
            return;
        }
        if (mHeaderView != null) {
            row--;
        }
        Object tag = view.getTag();
        // The cell gets the click first; when it returns true mListener is not called, otherwise
        // mListener gets a null view, the row and the data.
        if (tag instanceof ListCell && ((ListCell) tag).onCellClick(view, data)) {
            return;
        }
        if (mListener != null) {
            mListener.onItemClick(null, row, data);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int row = rowOf(parent, position);
        Object data = GetDataAtIndex(row);
        if (data == null) {
            return false;
        }
        if (mHeaderView != null) {
            row--;
        }
        Object tag = view.getTag();
        // The long click counts as consumed when the cell or mListener takes it; with neither,
        // false is returned.
        if (tag instanceof ListCell && ((ListCell) tag).onCellLongClick(view, data)) {
            return true;
        }
        if (mListener != null) {
            mListener.onItemLongClick(null, row, data);
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Refresh();
    }

    @Override
    public void onLastItemVisible() {
        // The next page is asked for only when mData has more and reports neither operation 2 nor
        // operation 1 running, so reaching the end again during a load starts no second request.
        if (mData != null && mData.m_bHasMore && !mData.IsOperation(2) && !mData.IsOperation(1)) {
            // GetMore gets this adapter's hash code; only when it returns true and the more row
            // was already inflated is that row's view216 made visible.
            if (mData.GetMore(hashCode()) && mMoreDataView != null) {
                mMoreDataView.findViewById(R.id.view216).setVisibility(View.VISIBLE);
            }
        }
    }
}
