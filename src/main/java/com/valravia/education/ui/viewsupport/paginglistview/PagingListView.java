package com.valravia.education.ui.viewsupport.paginglistview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valravia.education.R;
import com.valravia.education.ui.viewsupport.EmptyLayout;

/**
 * A list that pages: pulling down asks the DataListener to refresh, and reaching the last row
 * while the footer shows (there is a next page) and loading is enabled asks it to load the next
 * page, once until the caller shows or hides the footer again. An EmptyLayout stands in for an
 * empty list unless setShowEmptyView(false).
 */
public class PagingListView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    public interface DataListener {
        void onRefresh();

        void onLoading();
    }

    /** Rows scrolled past before the back-to-top button shows. */
    private static final int BACK_TO_TOP_POSITION = 10;

    private ListView mListView;
    private View mFooterView;
    private EmptyLayout mEmptyView;
    private ImageView mBackToTop;
    private DataListener mDataListener;
    private boolean mLoadingEnable = true;
    private boolean mFooterShown;
    private boolean mLoading;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_paging_listview, this, false);
        addView(content);
        mListView = (ListView) content.findViewById(R.id.paging_listview_list);
        mEmptyView = (EmptyLayout) content.findViewById(R.id.paging_listview_empty);
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_paging_listview_footer, mListView, false);
        mListView.addFooterView(mFooterView, null, false);
        mListView.setOnScrollListener(this);
        mListView.setEmptyView(mEmptyView);
        setOnRefreshListener(this);
        hiddenFooterView();
    }

    public ListView getListView() {
        return mListView;
    }

    public EmptyLayout getEmptyView() {
        return mEmptyView;
    }

    public void setDataListener(DataListener listener) {
        mDataListener = listener;
    }

    public void setLoadingEnable(boolean enable) {
        mLoadingEnable = enable;
    }

    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setShowEmptyView(boolean show) {
        if (show) {
            mListView.setEmptyView(mEmptyView);
        } else {
            mListView.setEmptyView(null);
            mEmptyView.setVisibility(GONE);
        }
    }

    public void setEmptyViewTip(int resId) {
        mEmptyView.setEmptyLayoutInstructionText(resId);
    }

    /** Shown while there is a next page; reaching it then loads that page. */
    public void showFooterView() {
        mFooterShown = true;
        mLoading = false;
        mFooterView.setVisibility(VISIBLE);
        mFooterView.setPadding(0, 0, 0, 0);
    }

    public void hiddenFooterView() {
        mFooterShown = false;
        mLoading = false;
        mFooterView.setVisibility(GONE);
        // A GONE footer still takes a row of the list; a negative padding folds it away.
        mFooterView.setPadding(0, -mFooterView.getLayoutParams().height, 0, 0);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            mLoading = false;
        }
    }

    /** The pull starts only when the list itself is at its top. */
    @Override
    public boolean canChildScrollUp() {
        return ViewCompat.canScrollVertically(mListView, -1);
    }

    public void setFastScrollEnabled(boolean enabled) {
        mListView.setFastScrollEnabled(enabled);
    }

    public void smoothScrollToPosition(int position) {
        mListView.smoothScrollToPosition(position);
    }

    /** The button shows once the list has scrolled down and takes it back to the top. */
    public void setBackToTop(ImageView backToTop) {
        mBackToTop = backToTop;
        mBackToTop.setVisibility(GONE);
        mBackToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
                mBackToTop.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        if (mDataListener != null) {
            mDataListener.onRefresh();
        } else {
            setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mBackToTop != null) {
            mBackToTop.setVisibility(firstVisibleItem > BACK_TO_TOP_POSITION ? VISIBLE : GONE);
        }
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && mFooterShown && mLoadingEnable && !mLoading && !isRefreshing() && mDataListener != null) {
            mLoading = true;
            mDataListener.onLoading();
        }
    }
}
