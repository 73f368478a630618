/*
 * Shows a paged list of the user's course share reward history, loaded by a ListDataManager that
 * sends GET requests to COURSE_SHARE_HISTORY_LIST_V2. initDate builds the manager before the list
 * view, because the adapter is first bound to the manager's list. Pull-to-refresh on the
 * PagingListView calls refresh on the manager, and loading more calls next. Every result comes
 * back through one IDataListener, which rebinds the adapter and toggles the footer and the empty
 * view. Both branches of onResume refresh the list, and onDestroy releases the manager.
 */
package com.valravia.education.ui.activitys.share;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.CourseShareRewardHistoryModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.ShareRewardCourseInfoCard;
import com.valravia.education.views.dialog.BJToast;

public class CourseShareRewardHistoryActivity extends BaseActivity {

    private PagingListView mPagingListView;
    private ListView mListView;
    private CourseShareRewardHistoryAdapter mAdapter;
    /**
     * Declared without a type argument, so the listener reads rows through its typed listManager
     * argument rather than through this field.
     */
    private ListDataManager mListManager;
    private CourseShareRewardHeaderView mHeaderView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_share_reward_history;
    }

    @Override
    protected void findViewById() {
        // The adapter is set on the ListView inside the PagingListView, while refresh state,
        // footer and empty view are driven on the wrapper.
        mPagingListView = (PagingListView) findViewById(R.id.course_share_reward_history_listView);
        mListView = mPagingListView.getListView();
    }

    @Override
    protected void initDate(Bundle bundle) {
        // Order matters: initListView reads mListManager.getList(), so the manager must exist
        // first.
        initListManager();
        initListView();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.course_share_history);
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_recommend_student_help_doc, R.drawable.ic_help, R.string.course_share_help, 0, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    // Opens the help screen whose intent is built by ActivityHelper.
                    case R.id.menu_recommend_student_help_doc:
                        Intent intent = ActivityHelper.getCourseShareRewardHelpIntent(CourseShareRewardHistoryActivity.this);
                        startActivity(intent);
                        break;

                }
                return false;
            }
        });
    }

    private void initListView() {
        // The empty view and the footer start hidden, so neither appears until the first load
        // reports whether rows exist and whether more pages follow.
        mPagingListView.setEmptyViewTip(R.string.course_share_reward_history_empty_tip);
        mPagingListView.setShowEmptyView(false);
        mPagingListView.hiddenFooterView();
        mAdapter = new CourseShareRewardHistoryAdapter(this);
        mAdapter.setData(mListManager.getList());
        mListView.setAdapter(mAdapter);
        // Pull-down refresh calls refresh on the manager, and the loading callback asks the
        // manager for the next page.
        mPagingListView.setDataListener(new PagingListView.DataListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoading() {
                loadData();
            }
        });
    }

    private void initListManager() {
        RequestParams requestParams = new RequestParams();
        requestParams.setUrl(UrlConstainer.COURSE_SHARE_HISTORY_LIST_V2);
        requestParams.setHttpMethod(RequestParams.HttpMethod.GET);
        // Rows are parsed into CourseShareRewardHistoryModel with the user DB type; the save mode
        // is set to NEVER just below.
        mListManager = new ListDataManager<>(requestParams, CourseShareRewardHistoryModel.class, CustomerDBUtil.DBType.TYPE_USER);
        // The paging key and the list key are set to the strings current_page and list before any
        // request is made.
        mListManager.requestPageTag = "current_page";
        mListManager.setListTag("list");
        mListManager.setSaveMode(ListDataManager.SaveMode.NEVER);
        mListManager.setListener(new IDataListener<CourseShareRewardHistoryModel>() {
            @Override
            public void onEvent(int what, String msg, ListDataManager<CourseShareRewardHistoryModel> listManager, boolean hasNext, int rowCount, int oldRowCount, HttpResponse httpResponse, Bundle attachData) {
                // Events that arrive after the activity starts finishing are dropped, so no view
                // on a closing screen is touched.
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    // The pull-to-refresh spinner is stopped whichever way the request ended.
                    if (mPagingListView.isRefreshing()) {
                        mPagingListView.setRefreshing(false);
                    }
                    dismissLoadingDialog();
                    // A what of 0 only hides the footer; 1 and 3 rebind the whole list; 2 shows
                    // msg as a toast; any other code does nothing beyond the loading cleanup
                    // above.
                    switch (what) {
                        case 0:
                            mPagingListView.hiddenFooterView();
                            break;
                        case 1:
                        case 3:
                            mAdapter.setData(listManager.getList());
                            mAdapter.notifyDataSetChanged();
                            // With more pages the footer is shown; otherwise it is hidden, so the
                            // list ends at its last row.
                            if (hasNext) {
                                mPagingListView.showFooterView();
                            } else {
                                mPagingListView.hiddenFooterView();
                            }
                            // The empty tip appears only when a load leaves zero rows, for example
                            // a first page with no items.
                            if (mAdapter.getCount() > 0) {
                                mPagingListView.setShowEmptyView(false);
                            } else {
                                mPagingListView.setShowEmptyView(true);
                            }
                            break;
                        case 2:
                            BJToast.makeToastAndShow(msg);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void refreshData() {
        mListManager.refresh();
    }

    private void loadData() {
        mListManager.next();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }


    /**
     * Binds each history row into the ShareRewardCourseInfoCard of
     * item_course_share_history_list_v2, with the card's operation button hidden.
     */
    public class CourseShareRewardHistoryAdapter extends AbstractAdapter<CourseShareRewardHistoryModel> {

        public CourseShareRewardHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_course_share_history_list_v2;
        }

        @Override
        public void initView(int position, View convertView, CourseShareRewardHistoryModel model) {
            ShareRewardCourseInfoCard card = (ShareRewardCourseInfoCard) convertView.findViewById(R.id.item_course_share_history_list_v2_card);
            card.setShareRewardCourseHistoryModel(model);
            card.showOperationButton(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty adapter means no rows are on screen yet, so the loading dialog is shown. With
        // rows present, the refresh spinner is used instead. Both paths refresh, so every resume
        // fetches the list again.
        if (mAdapter.isEmpty()) {
            showLoadingDialog();
            refreshData();
        } else {
            mPagingListView.setRefreshing(true);
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListManager.release();
    }
}
