/*
 * Base adapter that binds a ListView, optionally inside a pull-to-refresh view, to a
 * reference-counted ListData. alloc retains the data and registers as its listener. dealloc
 * cancels work, unregisters and releases, so each alloc must be paired with one later dealloc. The
 * row count comes from the data status and whether operation 1 is running, plus loading, ending or
 * error rows and any header or footer. DataEvent redraws the list and ends the pull-to-refresh.
 * Subclasses supply the data lookup, the cell type and click handling.
 */
package com.valravia.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.education.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import me.data.Data;
import me.data.DataListener;
import me.data.ListData;

import util.misc.Environment;

@SuppressWarnings("rawtypes")
public abstract class ListDataAdapter extends android.widget.BaseAdapter implements DataListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {
	PullToRefreshBase<ListView> mPullRefreshView;
	ListView mListView;
	ListData mData;
	LayoutInflater mInflater;
	public AdatperListener mListener;
	public String mEmptyDataHint;

	protected int loadingView = -1;  //loading图标的ID
	View mLoadingView;
	View mHeaderView;
	View mFooterView;
	View mEndingView;
	View mErrorView;
	View mMoreDataView;

	String mErrorDataHint = null;
	protected boolean m_bHideEndingView;  //是否隐藏没有更多数据对应的cell
	protected boolean m_bHasErrorCell = true;  //是否有无数据对应cell

	int[] mEnvironment;

	public void setPullRefresh(PullToRefreshBase<ListView> pull) {
		mPullRefreshView = pull;
	}

	public void setListView(ListView listview) {
		mListView = listview;
	}

	public void alloc(Context context, ListData data) {
		mData = data;
		data.retain();
		mInflater = LayoutInflater.from(context);
		data.AddListener(this);
	}

	public void dealloc() {
		// Operations are cancelled under this adapter's hashCode, the same tag Refresh uses. After
		// dealloc, mData is null, and only getCount and GetDataAtIndex check for that.
		mData.CancleOperation(5, hashCode());
		mData.RemoveListener(this);
		mData.release();
		mData = null;
		notifyDataSetInvalidated();
		Environment.Cancel(mEnvironment);
	}

	public void SetEnvironment(int[] environment) {
		// Example: environment {7, 9} becomes {7, 9, hashCode()}, so Environment.Cancel in dealloc
		// also covers work tagged with this adapter.
		mEnvironment = new int[environment.length + 1];
		System.arraycopy(environment, 0, mEnvironment, 0, environment.length);
		mEnvironment[environment.length] = hashCode();
	}

	public void SetHeaderView(View header) {
		// The list is redrawn only when a different view is set.
		if (mHeaderView != header) {
			mHeaderView = header;
			notifyDataSetChanged();
		}
	}

	public void SetFooterView(View footer) {
		if (mFooterView != footer) {
			mFooterView = footer;
			notifyDataSetChanged();
		}
	}

	public void Refresh() {
		if (mData != null) {
			mData.Refresh(hashCode());
			// While operation 1 runs with no rows yet, this redraw lets getCount show its single
			// loading row.
			if (mData.IsOperation(1)
					&& GetWrapRowNumber() == 0) {
				notifyDataSetChanged();
			}
		}
	}

	public int getFirstVisiblePosition(ListView lv) {
		// Returns -1 whenever the status is not 3, which SetFirstVisiblePosition treats as a
		// reason to reload instead of restore.
		return mData == null ? 0 : ((mData.GetStatus() != 3) ? -1
				: lv.getFirstVisiblePosition());
	}

	public void SetFirstVisiblePosition(ListView lv, int position) {
		// A negative position or an empty list triggers a reload. Otherwise the list jumps to the
		// position and scrolls there.
		if (position < 0 || GetWrapRowNumber() == 0) {
			Refresh();
		} else {
			lv.setSelection(position);
			lv.smoothScrollToPosition(position);
		}
	}

	public int GetWrapRowNumber() {
		return mData.mList.length;
	}

	abstract Object GetWrapDataAtIndex(int index);

	public Object GetDataAtIndex(int index) {
		Object data = null;
		// A header takes list row 0, which yields null, and shifts the remaining rows down by one.
		// For example, list row 3 maps to data index 2.
		if (mHeaderView != null) {
			if (index == 0) {
				return data;
			}
			index--;
		}

		if (mData != null) {
			int ds = mData.GetStatus();
			boolean have;
			if (mData.IsOperation(1)) {
				have = GetWrapRowNumber() != 0;
			}else {
				// This expression is true only when ds is 3.
				have = ds != 2 && ds != 0 && ds != 1 && (ds == 0 || ds == 3);
			}
			
			if (have) {
				// Rows past the data, such as the loading or ending row, get null.
				if (index < GetWrapRowNumber() && index >= 0) {
					data = GetWrapDataAtIndex(index);
				}
			}
		}

		return data;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mData != null) {
			int ds = mData.GetStatus();

			// Example: with operation 1 running, 10 rows and m_bHasMore set, the count is 11. With
			// no more data it is 11 if the ending row is shown and 10 if it is hidden. A header
			// and a footer each add one.
			if (mData.IsOperation(1)) {
				if (this.GetWrapRowNumber() == 0) {
					count = 1;  //loading图标
				} else {
					count = GetWrapRowNumber();
					if (mData.m_bHasMore) {   //如果有更多数据则显示loading图标
						count++;
					} else if (!m_bHideEndingView) {
						count++;
					}
				}
			} else if (ds == 2) {
				// Statuses 1 and 2, and any status other than 0 and 3, show a single error row if
				// m_bHasErrorCell is set. Status 0 shows nothing.
				count = (m_bHasErrorCell ? 1 : 0);
			} else if (ds == 0) {
				count = 0;
			} else if (ds == 1) {
				count = (m_bHasErrorCell ? 1 : 0);
			} else if (ds == 3) {
				count = GetWrapRowNumber();

				if (mData.m_bHasMore) {
					count++;
				} else if (!m_bHideEndingView) {
					count++;
				}
			} else {
				count = (m_bHasErrorCell ? 1 : 0);
			}
		}

		if (mHeaderView != null) {    //如果有headerView则多显示一个顶部的cell
			count++;
		}
		
		if (mFooterView != null) {   //如果有footerView则多显示一个底部的cell
			count++;
		}

		return count;
	}
	
	int getPositionForRow(int row){
		// Example with 3 rows: row 0 is FIRST, row 1 is MIDDLE and row 2 is LAST. With exactly one
		// row, MaxRow is 0 and the row is ONLY_ONE.
		int MaxRow = GetWrapRowNumber()-1;
		if(MaxRow == 0)
			return ListCell.CELL_POSITION_ONLY_ONE;
		return row == 0?ListCell.CELL_POSITION_FIRST:(row == MaxRow?ListCell.CELL_POSITION_LAST : ListCell.CELL_POSITION_MIDDLE);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void DataEvent(Data data, int result, int operation,
			String hint_text, Object[] param) {
		// Operations 3 and 4 redraw only on success. Every other operation redraws whatever the
		// result.
		if (operation == 4) {
			if (result == Data.ERROR_SUCCESSFULL) {
				notifyDataSetChanged();
			}
		} else if (operation != 3
				|| result == Data.ERROR_SUCCESSFULL) {
			notifyDataSetChanged();
		}

		if (operation == 1) {
			if (mPullRefreshView != null) {
				mPullRefreshView.onRefreshComplete();
				// After operation 1 finishes, the refresh indicator stops and the list jumps back
				// to the top.
				mPullRefreshView.getRefreshableView().setSelection(0);
			}
			if (result == Data.ERROR_SUCCESSFULL) {
				// The failure hint is kept for the error view and cleared when the operation
				// succeeds.
				mErrorDataHint = null;
			} else {
				mErrorDataHint = hint_text;
			}
		} else if (operation == 2) {
			if (mMoreDataView != null) {
				// After operation 2, the progress indicator in the more-data row is hidden.
				View progress = mMoreDataView.findViewById(R.id.view216);   //更多数据进度条ID
				progress.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public abstract void onItemClick(AdapterView<?> parent, View view,
			int position, long id);

	@Override
	public abstract boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires whenever the last item is within the visible range, which also includes an empty
		// list.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			onLastItemVisible();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling beyond the fourth row while operation 1 runs cancels it and stops the refresh
		// indicator.
		if (view.getFirstVisiblePosition() > 3 && mData.IsOperation(1)) {
			mData.CancleOperation(1, hashCode());
			if (mPullRefreshView != null) {
				mPullRefreshView.onRefreshComplete();
			}
		}
	}

	abstract public Class<? extends ListCell> GetCellType(Object data);
	/**
	 * By default the position is ignored and the choice is passed to the one-argument form.
	 */
	public Class<? extends ListCell> GetCellType(Object data, int postion){
		return GetCellType(data); 
	}

}
