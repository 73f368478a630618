/*
 * Abstract activity that shows a ListData through a ListDataAdapter subclass created by
 * reflection. initWith builds the data and finds the list, which may be plain or pull-to-refresh.
 * onStart creates a fresh adapter each time and wires it as the click, scroll or refresh listener.
 * onStop saves the list state and position and tears the adapter down, and onDestroy releases the
 * data. setAdapterClass swaps adapters while one is live. initWith must run after setContentView
 * and before onStart, because onStart reads mData, mListView and mAdapterClass.
 */
package com.valravia.education;

import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valravia.education.adapter.AdatperListener;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.utils.LoadingTipsHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import me.data.Common;
import me.data.Data;
import me.data.DataTransit;
import me.data.ListData;

import util.misc.Environment;

public abstract class ListDataActivity extends BaseActivity implements AdatperListener {
	protected ListDataAdapter mAdapter;
	/**
	 * newInstance() needs a public no-argument constructor on this class.
	 */
	protected Class<? extends ListDataAdapter> mAdapterClass;
	protected ListView mListView;
	protected PullToRefreshListView mPullToRefreshListView;
	protected FrameLayout mNoDataView;
	protected ListData mData;
	/**
	 * Stays -1 until onStop or setAdapterClass records the first visible position.
	 */
	protected int mPosition = -1;
	protected int mTop = 0;
	/**
	 * List state saved in onStop and restored in onStart.
	 */
	protected Parcelable mSavedState = null;

	public void initWith(Class<? extends Data> _class, DataTransit transit, Class<? extends ListDataAdapter> simpleAdapter) {
		// The given class must yield a ListData, or this cast throws.
		mData = (ListData) Common.GetSingletonsInstance().mDataFactory.CreateData(_class, transit);
		View listView = findViewById(R.id.listview);
		if (listView instanceof PullToRefreshListView) {
			mPullToRefreshListView = (PullToRefreshListView) listView;
			mListView = mPullToRefreshListView.getRefreshableView();

			// Placeholders; onStart replaces both listeners with the adapter.
			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				}
			});

			mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
				}
			});

			LoadingTipsHelper.setTips(mPullToRefreshListView);

		} else {
			mListView = (ListView) listView;
		}
		mAdapterClass = simpleAdapter;
	}

	public void setAdapterClass(Class<? extends ListDataAdapter> simpleAdapter) {
		mAdapterClass = simpleAdapter;
		// With no live adapter, before onStart or after onStop, only the class is stored, for use
		// at the next onStart.
		if (mAdapter != null) {
			mPosition = mAdapter.getFirstVisiblePosition(mListView);
			// Detached before dealloc so the list stops reading from the old adapter.
			mListView.setAdapter(null);
			mAdapter.dealloc();
			mAdapter = null;
			// Keyed on this activity's hashCode, the same key that SetEnvironment receives below.
			Environment.Cancel(new int[] { hashCode() });

			try {
				// Failures here are printed and leave mAdapter null, which the later null checks
				// guard.
				mAdapter = mAdapterClass.newInstance();
				mAdapter.alloc(this, mData);
				mAdapter.mListener = this;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mAdapter != null && mPullToRefreshListView != null) {
				mPullToRefreshListView.setOnRefreshListener(mAdapter);
				mPullToRefreshListView.setOnLastItemVisibleListener(mAdapter);
				mPullToRefreshListView.setOnItemClickListener(mAdapter);
				mListView.setOnItemLongClickListener(mAdapter);
				mAdapter.setPullRefresh(mPullToRefreshListView);

			} else if (mAdapter != null) {
				mListView.setOnScrollListener(mAdapter);
				mListView.setOnItemClickListener(mAdapter);
				mListView.setOnItemLongClickListener(mAdapter);

				mAdapter.setListView(mListView);
			}

			if (mAdapter != null) {
				mAdapter.SetEnvironment(new int[] { hashCode() });
				mListView.setAdapter(mAdapter);
				mAdapter.SetFirstVisiblePosition(mListView, mPosition);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A new adapter is built on every start, since onStop discards the old one; an
			// exception is printed and skips the rest of this block.
			mAdapter = mAdapterClass.newInstance();
			mAdapter.alloc(this, mData);
			mAdapter.mListener = this;

			if (mPullToRefreshListView != null) {
				// Clears a refresh indicator that may still be showing from before the stop.
				mPullToRefreshListView.onRefreshComplete();
				mPullToRefreshListView.setOnRefreshListener(mAdapter);
				mPullToRefreshListView.setOnLastItemVisibleListener(mAdapter);
				mPullToRefreshListView.setOnItemClickListener(mAdapter);
				mListView.setOnItemLongClickListener(mAdapter);
				mAdapter.setPullRefresh(mPullToRefreshListView);

			} else {
				mListView.setOnScrollListener(mAdapter);
				mListView.setOnItemClickListener(mAdapter);
				mListView.setOnItemLongClickListener(mAdapter);
				mAdapter.setListView(mListView);
			}

			mAdapter.SetEnvironment(new int[] { hashCode() });
			mListView.setAdapter(mAdapter);
			mAdapter.SetFirstVisiblePosition(mListView, mPosition);

			// Restored only after setAdapter, once the list has items to position.
			if (mSavedState != null) {
				mListView.onRestoreInstanceState(mSavedState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mListView != null) {
			// Saves the list state before the adapter is detached.
			mSavedState = mListView.onSaveInstanceState();

			if (mAdapter != null) {
				mData.CancleOperation(5, mAdapter.hashCode());
				// Remembered so that onStart can reopen the list at the same position.
				mPosition = mAdapter.getFirstVisiblePosition(mListView);
				View v = mListView.getChildAt(mPosition);
				mTop = v == null ? 0 : v.getTop();
				mListView.setAdapter(null);
				mAdapter.dealloc();
			}

			mAdapter = null;
			Environment.Cancel(new int[] { hashCode() });
		}
	}

	@Override
	public Object Ask(String client, Object obj) {
		return null;
	}

	public void Refresh() {
		if (mAdapter != null) {
			mAdapter.Refresh();
		}
	}

	public void RefreshAndDisplay() {
		if (mAdapter != null) {
			if (mPullToRefreshListView != null) {
				LoadingTipsHelper.setTips(mPullToRefreshListView);
				// Starts a visible pull-to-refresh; the adapter, set in onStart, is its refresh
				// listener.
				mPullToRefreshListView.setRefreshing();
			} else {
				Refresh();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after onStop, which still needs mData.
		mData.release();
		mData = null;
	}

	@Override
	public void onItemClick(String pageId, int position, Object object) {

	}

	@Override
	public void onItemLongClick(String pageId, int position, Object object) {

	}
}
