/*
 * Base fragment that shows a pull-to-refresh ListView. The constructor puts an optional
 * FragmentConfig and two optional label sets into the arguments Bundle, and getLayoutId and
 * createView read them back from there. createView must run before init, because init uses the
 * list view that createView finds. init sets the header and footer labels, installs the subclass
 * adapter, chooses the pull mode, wires the refresh and load-more callbacks, and then hands off to
 * initData. Subclasses call notifyDataSetChanged when a load finishes, which ends the refresh
 * animation and redraws the list.
 */
package com.valravia.education.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.api.appcompat.AbstractAdapter;
import com.valravia.education.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;

public abstract class BaseListViewFragment<T> extends BaseFragment {
    
    
    /**
     * Supplies text for one end's loading header or footer. It is Serializable so it can travel in
     * the arguments Bundle.
     */
    public interface PullRefreshLabel extends Serializable {
        String getReleaseLabel();

        String getPullLabel();

        String getRefreshingLabel();

        Drawable getLoadingDrawable();
    }

    /**
     * Lets a subclass choose its own layout and look up its own views once the layout is inflated.
     */
    public interface FragmentConfig extends Serializable {
        int getLayoutId();
        void findViewById(View parentView);
    }
    
    private static final String FRAGMENT_CONFIG_KEY = "fragment_config_key";
    private static final String REFRESH_LABEL_KEY = "refresh_label_key";
    private static final String LOADING_LABEL_KEY = "loading_babel_key";
    protected PullToRefreshListView mPullToRefreshListView;
    protected ListView mListView;
    protected FragmentConfig mFragmentConfig;
    protected PullRefreshLabel mRefreshLabel;
    protected PullRefreshLabel mLoadingLabel;
    protected AbstractAdapter<T> mAdapter;

    /**
     * A null argument is left out of the Bundle and its field stays null. The Bundle is still set
     * even when all three arguments are null.
     */
    public BaseListViewFragment(FragmentConfig fragmentConfig, PullRefreshLabel refreshLabel, PullRefreshLabel loadingLabel) {
        Bundle bundle = new Bundle();
        if (fragmentConfig != null) {
            mFragmentConfig = fragmentConfig;
            bundle.putSerializable(FRAGMENT_CONFIG_KEY, fragmentConfig);
        }

        if (refreshLabel != null) {
            mRefreshLabel = refreshLabel;
            bundle.putSerializable(REFRESH_LABEL_KEY, refreshLabel);
        }

        if (loadingLabel != null) {
            mLoadingLabel = loadingLabel;
            bundle.putSerializable(LOADING_LABEL_KEY, loadingLabel);
        }
        setArguments(bundle);
    }

    @Override
    public int getLayoutId() {
        // The config is read from the arguments rather than taken from the field. A layout id of 0
        // or less falls back to the default; for example, getLayoutId() returning 0 gives
        // R.layout.fragment_base_listview.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFragmentConfig = (FragmentConfig) bundle.getSerializable(FRAGMENT_CONFIG_KEY);
            if (mFragmentConfig != null && mFragmentConfig.getLayoutId() > 0) {
                return mFragmentConfig.getLayoutId();
            }
        }
        return R.layout.fragment_base_listview;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        if (bundle != null) {
            mFragmentConfig = (FragmentConfig) bundle.getSerializable(FRAGMENT_CONFIG_KEY);

            mRefreshLabel = (PullRefreshLabel) bundle.getSerializable(REFRESH_LABEL_KEY);

            mLoadingLabel = (PullRefreshLabel) bundle.getSerializable(LOADING_LABEL_KEY);
        }

        // A custom layout must still contain a PullToRefreshListView with id rlistview_base, or
        // the next line fails.
        mPullToRefreshListView = (PullToRefreshListView) parentView.findViewById(R.id.rlistview_base);
        mListView = mPullToRefreshListView.getRefreshableView();
        if (mFragmentConfig != null) {
            // The config looks up its views only after the base list view has been found.
            mFragmentConfig.findViewById(parentView);
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // Labels are set first, before the adapter and mode are applied.
        initRListViewHeaderAndFooterState();

        mAdapter = getAdapter();

        mPullToRefreshListView.setAdapter(mAdapter);

        // With auto loading, more items load when the last row becomes visible, so pulling from
        // the end is removed. BOTH becomes PULL_FROM_START and PULL_FROM_END becomes DISABLED. Any
        // other mode is not applied in this branch, so the list keeps the mode it already had.
        if (isAutoLoadingData()) {
            if (getMode() == PullToRefreshBase.Mode.BOTH) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            if (getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    onLoadData();
                }
            });
        } else {
            mPullToRefreshListView.setMode(getMode());
        }

        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The trigger is routed by which end was pulled: the start refreshes and the end
                // loads more. Any other mode does nothing.
                switch (refreshView.getCurrentMode()) {
                    case PULL_FROM_START:
                        onRefreshData();
                        break;
                    case PULL_FROM_END:
                        onLoadData();
                        break;
                    default:
                        break;
                }
            }
        });

        // initData runs last, after the adapter and listeners are in place.
        initData(savedInstanceState);
    }

    /**
     * onRefreshComplete hides the active header or footer, and then the adapter redraws the rows.
     * Subclasses call this after a refresh or load finishes.
     */
    protected void notifyDataSetChanged() {
        mPullToRefreshListView.onRefreshComplete();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a refresh from code, passing doScroll straight to the library.
     */
    protected void setRefreshing(boolean doScroll) {
        mPullToRefreshListView.setRefreshing(doScroll);
    }

    private void initRListViewHeaderAndFooterState() {
        // The proxy (true, false) covers the start header and (false, true) covers the end footer.
        // Each label falls back to built-in text when its label set is null or the getter returns
        // an empty string.
        ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);

        startLabels.setPullLabel(mRefreshLabel != null && !TextUtils.isEmpty(mRefreshLabel.getPullLabel()) ? mRefreshLabel.getPullLabel() : "下拉刷新...");

        startLabels.setRefreshingLabel(mRefreshLabel != null && !TextUtils.isEmpty(mRefreshLabel.getRefreshingLabel()) ? mRefreshLabel.getRefreshingLabel() : "正在载入...");

        startLabels.setReleaseLabel(mRefreshLabel != null && !TextUtils.isEmpty(mRefreshLabel.getReleaseLabel()) ? mRefreshLabel.getReleaseLabel() : "放开刷新...");

        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);

        endLabels.setPullLabel(mLoadingLabel != null && !TextUtils.isEmpty(mLoadingLabel.getPullLabel()) ? mLoadingLabel.getPullLabel() : "上拉刷新...");

        endLabels.setRefreshingLabel(mLoadingLabel != null && !TextUtils.isEmpty(mLoadingLabel.getRefreshingLabel()) ? mLoadingLabel.getRefreshingLabel() : "正在载入...");

        endLabels.setReleaseLabel(mLoadingLabel != null && !TextUtils.isEmpty(mLoadingLabel.getReleaseLabel()) ? mLoadingLabel.getReleaseLabel() : "放开刷新...");
    }

    /**
     * 是否自动加载数据（true，增加加载更多）
     */
    protected abstract boolean isAutoLoadingData();

    /**
     * This is the requested mode. When isAutoLoadingData() is true, only its start side is
     * applied.
     */
    protected abstract PullToRefreshBase.Mode getMode();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Called when the list is pulled from the start.
     */
    protected abstract void onRefreshData();

    /**
     * Called when the list is pulled from the end, or when the last item becomes visible in
     * auto-loading mode.
     */
    protected abstract void onLoadData();

    protected abstract AbstractAdapter<T> getAdapter();
}
