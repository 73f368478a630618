/*
 * Wraps a CustomerListView in a SwipeRefreshLayout, with an empty-text view laid over it and a
 * progress-bar footer under its rows. A pull-down calls the DataListener's onRefresh. A scroll
 * that reaches the last row calls onLoading once, and only while the footer is visible, loading is
 * enabled and no refresh runs. mLoadingRequested blocks repeat calls until the owner changes the
 * footer, loading or refreshing state, so the owner must call one of those when each page answers.
 * The empty text is re-checked when refreshing stops, when the footer is hidden and when
 * setShowEmptyView is called.
 */
package com.valravia.social.ui.viewsupport.paginglistview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valravia.social.ui.viewsupport.CustomerListView;

/**
 * A list that reloads on pull-down and asks for the next page when scrolled to its end.
 */
public class PagingListView extends FrameLayout {

    public interface DataListener {
        void onRefresh();

        void onLoading();
    }

    private final SwipeRefreshLayout mSwipeLayout;
    private final CustomerListView mListView;
    private final ProgressBar mFooterView;
    private final TextView mEmptyView;
    private DataListener mDataListener;
    private boolean mLoadingEnable = true;
    /**
     * Set when onLoading was called; cleared by the next change of the footer, loading or
     * refreshing state, so one scroll to the end asks for one page.
     */
    private boolean mLoadingRequested;
    private boolean mShowEmptyView = true;

    public PagingListView(Context context) {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeLayout = new SwipeRefreshLayout(context);
        mListView = new CustomerListView(context);
        mSwipeLayout.addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(View.GONE);
        // Added after the swipe layout, so it draws on top of the list while visible.
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFooterView = new ProgressBar(context);
        mFooterView.setVisibility(View.GONE);
        // Not selectable and with no data item; the footer counts in totalItemCount in onScroll
        // even while it is hidden.
        mListView.addFooterView(mFooterView, null, false);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mDataListener != null) {
                    mDataListener.onRefresh();
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 rows plus the footer give totalItemCount 21; with the first visible
                // row at 15 and 6 rows visible, 15 + 6 reaches 21, so the end is reached.
                boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (atEnd && mLoadingEnable && !mLoadingRequested && isFooterShown() && !isRefreshing()
                        && mDataListener != null) {
                    mLoadingRequested = true;
                    mDataListener.onLoading();
                }
            }
        });
    }

    public void setDataListener(DataListener listener) {
        mDataListener = listener;
    }

    public CustomerListView getListView() {
        return mListView;
    }

    public SwipeRefreshLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeLayout.setRefreshing(refreshing);
        // Either way, the next scroll to the end may ask for a page again.
        mLoadingRequested = false;
        if (!refreshing) {
            // The check sees the adapter as it is at this moment; data set afterwards isn't
            // rechecked until hiddenFooterView or setShowEmptyView runs.
            updateEmptyView();
        }
    }

    public boolean isRefreshing() {
        return mSwipeLayout.isRefreshing();
    }

    public void setRefreshEnable(boolean enable) {
        mSwipeLayout.setEnabled(enable);
    }

    /**
     * False while a page request runs: scrolling to the end then asks for nothing.
     */
    public void setLoadingEnable(boolean enable) {
        mLoadingEnable = enable;
        mLoadingRequested = false;
    }

    /**
     * The footer shows while a next page exists; scrolling to it asks the listener for that page.
     */
    public void showFooterView() {
        mFooterView.setVisibility(View.VISIBLE);
        // Unlike hiddenFooterView, this leaves the empty text as it is.
        mLoadingRequested = false;
    }

    public void hiddenFooterView() {
        mFooterView.setVisibility(View.GONE);
        mLoadingRequested = false;
        updateEmptyView();
    }

    boolean isFooterShown() {
        return mFooterView.getVisibility() == View.VISIBLE;
    }

    public void setEmptyViewTip(int resId) {
        mEmptyView.setText(resId);
    }

    public void setShowEmptyView(boolean show) {
        mShowEmptyView = show;
        updateEmptyView();
    }

    private void updateEmptyView() {
        int items = mListView.getAdapter() == null ? 0
                : mListView.getAdapter().getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        mEmptyView.setVisibility(mShowEmptyView && items <= 0 ? View.VISIBLE : View.GONE);
    }
}
