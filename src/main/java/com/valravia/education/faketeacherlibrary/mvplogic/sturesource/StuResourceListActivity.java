/*
 * Screen showing a paged list of student resource reservations. onCreate clears the new-resource
 * flag, builds the navigation bar and views, then requests page 1 under a loading dialog. The
 * presenter answers with onGetListDataSuccess, onGetListDataFail or showErrorMsg. A page-1
 * response with no adapter builds a new adapter; any other response is appended to the existing
 * one. Pull-to-refresh drops the adapter so the next page-1 response rebuilds it, and stopping the
 * scroll on the last item requests the next page when the pager says more exist.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.sturesource;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valravia.education.BaseActivity;
import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.adapter.StuResourceAdapter;
import com.valravia.education.faketeacherlibrary.model.StuResourceModel;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class StuResourceListActivity extends BaseActivity implements NavigationBar.NavigationBarClickListener
        ,StuResuourceListContract.StuResourceListView {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.empty_stu_res)
    FrameLayout mFrameLayout;

    private StuResourceAdapter mStuResourceAdapter = null;
    private LinearLayoutManager mLinearLayoutManager;
    private StuResourceModel.PagerInfo mPagerInfo;
    private List<StuResourceModel.ReservationsItem> mDatas;
    private List<StuResourceModel.ReservationsItem> tmpDatas;
    private StuResourceListPresenter mPresenter;
    /**
     * Static, so one value is shared by all instances of this activity. Each response's pager
     * overwrites it.
     */
    public static int currentPage = 1;
    /**
     * Footer state handed to the adapter constructor, chosen only when page 1 builds the adapter.
     */
    public int BOTTOM_LINE_STATUS = StuResourceAdapter.No_HAS_MORE;


    private TextView titleView;
    private LoadingDialog loadingDialog;
    /**
     * Copied from each response's pager. The scroll listener reads it to decide between loading
     * another page and showing the end state.
     */
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_resource_list);
        ButterKnife.bind(this);
        // Runs before any view setup. The stored flag is written only when it is currently set.
        cleanNewStuResourceStatus();
        initNavigationbar(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mSwipeRefreshLayout.setColorSchemeColors(
                Color.RED, Color.BLUE, Color.GREEN);
        loadingDialog = LoadingDialog.createLoadingDialog(this);

    }

    private void initData() {
        mPresenter = new StuResourceListPresenter(this);
        loadingDialog.show();
        // Page 1 is requested directly. currentPage is then taken from the response pager, not
        // from this argument.
        mPresenter.getListData(1);
    }

    private void initListener() {
        initPullRefresh();
        initLoadMoreListener();
    }

    private void initPullRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mStuResourceAdapter != null) {
                    // With the adapter gone, the next page-1 response builds a fresh adapter
                    // instead of appending to the old one.
                    mStuResourceAdapter = null;
                }
                mPresenter.getListData(1);
                // The spinner is cleared right after the request is sent, not when its result
                // arrives.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires only when scrolling stops and the last adapter position is visible.
                // lastVisibleItem is zero-based, so with getItemCount() of 11, position 10 must be
                // on screen.
                if (mStuResourceAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == mStuResourceAdapter.getItemCount()) {

                    if (hasMore) {
                        // Incremented before the request. The response's current_page then
                        // replaces this value.
                        currentPage++;
                        mStuResourceAdapter.changeMoreStatus(StuResourceAdapter.LOADING_MORE);
                        mPresenter.getListData(currentPage);
                    } else {
                        mStuResourceAdapter.changeMoreStatus(StuResourceAdapter.No_HAS_MORE);
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Recorded on every scroll so the idle check sees the latest position. The cast
                // relies on the LinearLayoutManager set when page 1 arrived.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });
    }

    @Override
    protected void initNavigationbar(NavigationBar.NavigationBarClickListener listener) {
        // The bar is configured only when the layout contains navi_bar; otherwise titleView stays
        // null.
        View bar = this.findViewById(R.id.navi_bar);
        if (bar != null) {
            mNavigationbar = new NavigationBar(this, bar, listener);
            mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
            View customTitleView = LayoutInflater.from(this).inflate(R.layout.layout_custom_chat_title, null);
            mNavigationbar.setTitleView(customTitleView);
            titleView = (TextView) customTitleView.findViewById(R.id.layout_custom_title_text);
            titleView.setText("我的生源");
        }
    }


    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        // Clears the loading dialog and the refresh spinner along with showing the message.
        loadingDialog.dismiss();
        BJToast.makeToastAndShow(errorMsg);
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onGetListDataSuccess(List<StuResourceModel.ReservationsItem> data, StuResourceModel.PagerInfo pagerInfo) {
        if (tmpDatas != null) {
            tmpDatas = null;
        }
        tmpDatas = data;
        mPagerInfo = pagerInfo;

        // Reads has_more and current_page straight from pagerInfo, so a response must carry a
        // pager.
        hasMore = mPagerInfo.has_more;
        currentPage = mPagerInfo.current_page;
        // The adapter is built only for page 1 with no existing adapter. Later pages are appended
        // to it.
        if (mStuResourceAdapter == null && currentPage == 1) {
            mDatas = tmpDatas;
            // Last page: the footer starts in the no-more state. Otherwise it starts in the
            // pull-up state.
            if (!hasMore) {
                BOTTOM_LINE_STATUS = StuResourceAdapter.No_HAS_MORE;
            } else {
                BOTTOM_LINE_STATUS = StuResourceAdapter.PULLUP_LOAD_MORE;
            }
            mStuResourceAdapter = new StuResourceAdapter(this, mDatas, BOTTOM_LINE_STATUS);
            mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setAdapter(mStuResourceAdapter);
            // The header is added only after the adapter is attached. This branch is the only
            // place the loading dialog is dismissed on success.
            mStuResourceAdapter.AddHeaderItemFirst();
            loadingDialog.dismiss();
        } else if (mStuResourceAdapter != null) {
            // The footer state for appended pages follows hasMore. A later-page response arriving
            // while the adapter is null, such as after a refresh, matches neither branch and is
            // discarded.
            mStuResourceAdapter.AddFooterItem(tmpDatas, hasMore ? StuResourceAdapter.PULLUP_LOAD_MORE : StuResourceAdapter.No_HAS_MORE);
        }
    }

    @Override
    public void onGetListDataFail() {
        // Reached when the result, its paginated block or its reservation list is missing or
        // empty. The empty-state frame is then made visible.
        loadingDialog.dismiss();
        mFrameLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void setPresenter(StuResuourceListContract.StuResourceListPresenter presenter) {

    }

    public void cleanNewStuResourceStatus(){
        if (AppContext.getInstance().userSetting.getRecReceiveNewStuResource()) {
            AppContext.getInstance().userSetting.setReceiveNewStuResource(false);
        }
    }
}
