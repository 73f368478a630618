/*
 * Abstract base fragment that shows a list backed by a SingleApiList, which it gets from the
 * shared data factory. Subclasses supply the data class, the transit, the adapter class and the
 * layout. onCreateView must run first: it inflates the layout, creates the data object, finds the
 * list view and stores the adapter class. onStart builds a fresh adapter over that data each time
 * and restores the saved scroll offset. onStop saves the offset and tears the adapter down, and
 * onDestroy releases the data. Adapter work is tagged with this fragment's hashCode so that both
 * stops can cancel it.
 */
package com.valravia.education;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.education.adapter.AdatperListener;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.utils.LoadingTipsHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import me.data.Common;
import me.data.Data;
import me.data.DataTransit;
import me.data.SingleApiList;

import util.misc.Environment;

public abstract class ListDataFragment extends BaseFragment implements AdatperListener {
    protected abstract Class<? extends Data> getDataClass();

    protected abstract DataTransit getTransit();

    protected abstract Class<? extends ListDataAdapter> getAdapterClass();

    protected abstract int getFrameLayoutID();

    protected SingleApiList mData;

    protected ListView mListView;
    protected PullToRefreshListView mPullToRefreshListView;

    protected ListDataAdapter mAdapter;

    /**
     * Adapter position of the row to show first, saved in onStop and onStart and restored in
     * onStart; -1 until one has been saved.
     */
    protected int mPosition = -1;
    /**
     * Pixel top of the saved row within the list, so the list comes back to the same offset and
     * not only the same row.
     */
    protected int mTop = 0;

    /**
     * Runs on every onCreateView; the factory hands back the data object that it still holds.
     */
    private void initWith(
            Class dataClass,
            DataTransit widgetUID,
            Class simpleAdapter,
            View fragmentView) {

        SingleApiList old = mData;
        mData = (SingleApiList) Common.GetSingletonsInstance().mDataFactory.CreateData(dataClass, widgetUID);
        // Released after the new one is created, so a list that the factory still holds keeps its data.
        if (old != null) {
            old.release();
        }

        // The layout's R.id.listview can be a pull-to-refresh wrapper or a plain ListView; for a
        // wrapper, mListView is the inner list it manages.
        View v = fragmentView.findViewById(R.id.listview);
        if (v instanceof PullToRefreshListView) {
            mPullToRefreshListView = (PullToRefreshListView)v;
            mListView = mPullToRefreshListView.getRefreshableView();
        }
        else {
            mListView = (ListView)v;
        }

        mAdapterClass = simpleAdapter;
    }

    /**
     * Raw class from getAdapterClass, instantiated again on every onStart.
     */
    Class<ListDataAdapter> mAdapterClass;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected boolean willShowNaviBar() { return true; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(getFrameLayoutID(), container, false);
        initWith(getDataClass(), getTransit(), getAdapterClass(), v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mAdapter != null) {
            // An adapter left from an earlier start is torn down here the same way onStop does it,
            // so only one adapter is ever bound.
            mPosition = mAdapter.getFirstVisiblePosition(mListView);
            mListView.setAdapter(null);
            mAdapter.dealloc();
            mAdapter = null;
            // Cancels work registered under the same hashCode key that SetEnvironment gives the
            // adapter below.
            Environment.Cancel(new int[] {hashCode()});
        }


        try {
            // newInstance needs a public no-argument constructor; any failure here is only logged
            // and is not rethrown.
            mAdapter = mAdapterClass.newInstance();
            mAdapter.alloc(getActivity(), mData);
            mAdapter.mListener = this;
        } catch (Exception e) {
            Log.e("ListDataFragment", "catch exception when create adapter instance e:" + e.getMessage());
        }

        // With the wrapper, the adapter handles refresh, last-item, click and scroll events; a
        // plain ListView gets only the click listener.
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.setOnRefreshListener(mAdapter);
            mPullToRefreshListView.setOnLastItemVisibleListener(mAdapter);
            mPullToRefreshListView.setOnItemClickListener(mAdapter);
            mPullToRefreshListView.setOnScrollListener(mAdapter);
            mAdapter.setPullRefresh(mPullToRefreshListView);
            LoadingTipsHelper.setTips(mPullToRefreshListView);
        }
        else {
            mListView.setOnItemClickListener(mAdapter);
            mAdapter.setListView(mListView);
        }

        mAdapter.SetEnvironment(new int[] {hashCode()});
        mListView.setAdapter(mAdapter);

        mAdapter.SetFirstVisiblePosition(mListView, mPosition);
        mListView.setSelectionFromTop(mPosition, mTop);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        mData.CancleOperation(5, mAdapter.hashCode());
        if (mAdapter != null) {
            mPosition = mAdapter.getFirstVisiblePosition(mListView);
            // The row is found by its offset from the first visible child, e.g. saved position 12
            // with first visible 10 reads child 2; a row outside the visible children gives null
            // and a top of 0.
            View v = mListView.getChildAt(mPosition - mListView.getFirstVisiblePosition());
            mTop = v == null ? 0 : v.getTop();

            mListView.setAdapter(null);
            mAdapter.dealloc();
            mAdapter = null;
        }

        Environment.Cancel(new int[] {hashCode()});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mData != null) {
            mData.release();
            mData = null;
        }

    }

    /**
     * Shows the loading tips and the refresh indicator, then asks the adapter to reload; either
     * step is skipped when its object is absent.
     */
    public void Refresh() {
        if (mPullToRefreshListView != null) {
            LoadingTipsHelper.setTips(mPullToRefreshListView);
            mPullToRefreshListView.setRefreshing();
        }

        if (mAdapter != null) {
            mAdapter.Refresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(String action, int position, Object cookie) {

    }

    @Override
    public void onItemLongClick(String action, int position, Object cookie) {

    }

    @Override
    public Object Ask(String action, Object cookie) {
        return null;
    }

    /**
     * Jumps to the first row and shows the refresh indicator without calling the adapter directly.
     */
    public void setRefreshing() {
        if (mListView != null) {
            mListView.setSelection(0);
        }

        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.setRefreshing();
        }
    }

    /**
     * Does nothing while the first row is already at the top; otherwise scrolls back to it and
     * reloads.
     */
    public void onDoubleClick() {
        if (mListView != null) {
            int position = mListView.getFirstVisiblePosition();
            if (position > 0) {
                mListView.smoothScrollToPosition(0);
                Refresh();
            }
        }
    }
}
