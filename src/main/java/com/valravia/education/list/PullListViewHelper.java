/*
 * Connects a pull-to-refresh list view to an IData source. getListView must run first to find the
 * view and register this helper as its listener. setData then installs a status listener whose
 * work is posted to the view, ends the refresh animation and turns pulling from the end on or off
 * according to hasNext. Pulling from the start calls refresh; pulling from the end calls next.
 */
package com.valravia.education.list;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullListViewHelper implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
    protected ListView mListView;
    protected PullToRefreshListView mPullToRefreshListView;
    private Activity mContext;

    private IData mData;

    public PullListViewHelper(Activity context) {
        mContext = context;
    }

    /**
     * The id must name a PullToRefreshListView or the cast fails; only pulling from the start is
     * enabled until data reports more pages.
     */
    public ListView getListView(int id) {
        mPullToRefreshListView = (PullToRefreshListView) mContext.findViewById(id);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnLastItemVisibleListener(this);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        com.valravia.education.utils.LoadingTipsHelper.setTips(mPullToRefreshListView);
        return mListView;
    }

    /**
     * Same setup as the activity version, but searches inside the given parent view.
     */
    public ListView getListView(View paretView, int id) {
        mPullToRefreshListView = (PullToRefreshListView) paretView.findViewById(id);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnLastItemVisibleListener(this);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        com.valravia.education.utils.LoadingTipsHelper.setTips(mPullToRefreshListView);
        return mListView;
    }

    public void setData(IData data) {
        mData = data;
        data.setNotifyStatusListener(new NotifyStatusListener() {

            @Override
            public void onNotify(final int status, final int orientation) {
                // Posting runs the UI work on the view's thread, whatever thread the notification
                // arrives on.
                mPullToRefreshListView.post(new Runnable() {

                    @Override
                    public void run() {
                        com.valravia.education.utils.LoadingTipsHelper.setTips(mPullToRefreshListView);
                        if (status == NotifyStatusListener.SUCCESS) {
                            mPullToRefreshListView.onRefreshComplete();
                            // Only a top change scrolls back to the first row; appending keeps the
                            // position.
                            if (orientation == NotifyStatusListener.ORIENTATION_TOP) {
                                mPullToRefreshListView.getRefreshableView().setSelection(0);
                            }
                        } else if (status == NotifyStatusListener.FAILED || status == NotifyStatusListener.NO_MORE) {
                            mPullToRefreshListView.onRefreshComplete();
                        }

                        // Recomputed after every status, so pulling from the end goes away once
                        // the source has no next page.
                        setMode(mData.hasNext());
                    }
                });
            }
        });
    }

    /**
     * BOTH also allows pulling from the end to load the next page.
     */
    private void setMode(boolean hasmore) {
        if (hasmore)
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        else
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void refresh() {
        // setRefreshing only shows the header; the pull-to-refresh library calls no listener for it
        mPullToRefreshListView.setRefreshing();
        // setData must have run first, or mData is null.
        mData.refresh();
    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // The mode tells which end was pulled; other modes do nothing.
        PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
        switch (mode) {
            case PULL_FROM_START:
                mData.refresh();
                break;
            case PULL_FROM_END:
                mData.next();
                break;
            default:
                break;
        }

    }

}
