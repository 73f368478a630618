/*
 * Shows a paged history of points changes in a pull-to-refresh list, with a menu entry that opens
 * the points rules page. A list data manager fetches pages from the points records endpoint and
 * reports back through one listener, which updates the adapter, the load-more footer and the empty
 * view. Pull-to-refresh, load-more and the retry button all call back into that manager. Setup
 * order matters: the empty view and the list manager are created before the list view, because the
 * adapter is seeded from the manager's list. On destroy the manager is released and any pending
 * header request is cancelled.
 */
package com.valravia.education.ui.activitys.points;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.utils.NetWorkUtils;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.PointsManager;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.PointsDetailModel;
import com.valravia.education.models.PointsHeaderModel;
import com.valravia.education.models.SMSCenterHeaderModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.dialog.BJToast;

import util.misc.TimeUtils;

/**
 * 历史积分明细查询页面
 */
public class PointsDetailActivity extends BaseActivity {
    private PagingListView mPagingListView;
    private ListView mListView;
    private ListDataManager mListManager;
    private EmptyLayout mEmptyLayout;
    private PointsDetailAdapter mAdapter;
    /**
     * Holds the latest points-header request, so that a new request can cancel the previous one
     * and onDestroy can cancel whatever is still pending.
     */
    private RequestCall mRequestHeaderCall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_points_detail;
    }

    @Override
    protected boolean registerReceiver() {
        // No broadcast receiver is registered, so the filter hook below is left empty.
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    protected void findViewById() {
        mPagingListView = (PagingListView) findViewById(R.id.points_detail_listView);
        mListView = mPagingListView.getListView();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.credits_details);
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_points_help_doc, -1, R.string.points_rules, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_points_help_doc://积分规则
                        // The rule URL comes from the locally saved points header. When there is
                        // no header, or its rule URL is empty, this tap only starts a header
                        // request and opens no page.
                        PointsHeaderModel headerModel = AppContext.getInstance().userSetting.getPointsHeader();
                        if (headerModel == null || TextUtils.isEmpty(headerModel.getRuleUrl())) {
                            requestHeader();
                        } else {
                            Intent intent = ActivityHelper.getWebViewIntent(PointsDetailActivity.this, headerModel.getRuleUrl());
                            PointsDetailActivity.this.startActivity(intent);
                        }
                        // An analytics event is logged on every tap of this item, whether or not a
                        // page was opened.
                        CommonEvent.EventHandler.umengOnEvent(PointsDetailActivity.this, CommonEvent.UmengEvent.SMS_CENTER_HELP_DOC);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        initEmptyLayout();
        initListManager();
        initListView();
        // The adapter was seeded from the manager's current list. When that list is empty, a
        // blocking loading dialog is shown. Otherwise the existing rows stay visible, and a
        // pull-to-refresh spinner starts after 500 ms before the reload.
        if (mAdapter.isEmpty()) {
            showLoadingDialog();
            refreshData();
        } else {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagingListView.setRefreshing(true);
                    refreshData();
                }
            }, 500);
        }
    }

    private void initListManager() {
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.POINTS_RECORDS_LIST);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        mListManager = new ListDataManager<>(params, PointsDetailModel.class,
                CustomerDBUtil.DBType.TYPE_USER);
        mListManager.setSaveMode(ListDataManager.SaveMode.NEVER);
        // Each response's list is read from its "items" key.
        mListManager.setListTag("items");
        mListManager.setListener(new IDataListener<PointsDetailModel>() {

            @Override
            public void onEvent(int event, String msg, ListDataManager<PointsDetailModel> model, boolean hasMore, int size, int total, HttpResponse response, Bundle extraData) {
                // Callbacks can arrive after the activity has started finishing; in that case they
                // are dropped, so no view or toast is touched.
                if (isFinishing()) return;
                dismissLoadingDialog();
                // Every event ends the refresh spinner and the loading dialog, whether the load
                // began in initDate, from a pull or from the retry button.
                if (mPagingListView.isRefreshing()) {
                    mPagingListView.setRefreshing(false);
                }
                dismissLoadingDialog();
                // Only events 1 and 3 reach the adapter update below. Event 0 just hides the
                // footer, event 2 shows the message and the failure empty view, and any other code
                // is ignored.
                switch (event) {
                    case 0:
                        mPagingListView.hiddenFooterView();
                        return;
                    case 1:
                        break;
                    case 2:
                        BJToast.makeToastAndShow(msg);
                        updateEmptyLayout(true);
                        return;
                    case 3:
                        try {
                            // Besides the list rows, this branch saves an "account" object and a
                            // "help_url" string into user settings when the response has them. A
                            // parse error is printed, and the list still updates afterward.
                            JSONObject json = response.getResultJSONObject();

                            if (json.containsKey("account")) {
                                SMSCenterHeaderModel accountModel = JSON.parseObject(
                                        json.getJSONObject("account").toJSONString(), SMSCenterHeaderModel.class);
                                AppContext.getInstance().userSetting.saveSMSCenterHeader(accountModel);
                            }

                            if (json.containsKey("help_url")) {
                                String smsDoc = json.getString("help_url");
                                AppContext.getInstance().userSetting.saveSMSCenterHelpUrl(smsDoc);
                            }
                        } catch (Exception e) {
                            // json error
                            e.printStackTrace();
                        }
                        break;
                    default:
                        return;
                }
                // On each update the adapter is set to the manager's list and redrawn; the
                // load-more footer then shows only while hasMore is true.
                mAdapter.setData(model.getList());
                mAdapter.notifyDataSetChanged();
                if (hasMore) {
                    mPagingListView.showFooterView();
                } else {
                    mPagingListView.hiddenFooterView();
                }

                // An empty result resets the empty view to its plain no-records text, which clears
                // any failure text or retry button left by an earlier error.
                if (mAdapter.isEmpty()) {
                    updateEmptyLayout(false);
                }
            }
        });
    }

    private void initListView() {
        mListView.setDivider(getResources().getDrawable(R.drawable.shape_sms_center_list_divider));
        mListView.setDividerHeight(1);

        mAdapter = new PointsDetailAdapter(this);
        // This needs initListManager to have run first, because the adapter starts from the
        // manager's list.
        mAdapter.setData(mListManager.getList());
        mListView.setAdapter(mAdapter);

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

        // 去除一开始的底部加载更多
        mPagingListView.hiddenFooterView();
    }

    private void refreshData() {
        // Restarts from the first page; results arrive through the listener set in
        // initListManager.
        mListManager.refresh();
    }

    private void loadData() {
        // Requests the next page; it is called from the paging list's loading callback.
        mListManager.next();
    }

    private void requestHeader() {
        // Any earlier header request is cancelled first so that only one is in flight. This
        // activity does not read the result itself.
        CommonUtils.cancelRequest(mRequestHeaderCall);
        mRequestHeaderCall = PointsManager.getInstance().requestPointsHeader();
    }


    public void initEmptyLayout() {
        mEmptyLayout = mPagingListView.getEmptyView();
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_points_detail_for_common);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
    }

    public void updateEmptyLayout(boolean isFailed) {
        if (isFailed) {
            // A failure with no network shows the offline icon and text, and any other failure
            // shows the generic no-content text. In both cases a visible retry button calls
            // refreshData.
            boolean isNoNet = NetWorkUtils.getNetType(PointsDetailActivity.this) == NetWorkUtils.NET_TYPE_NONE;
            if (isNoNet) {
                mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_find_wifi_n);
                mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_internet);
            } else {
                mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
                mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_content);
            }
            mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
            mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {

                @Override
                public void onEmptyLayoutButtonClick(View v) {
                    refreshData();
                }
            });
            mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(
                    R.string.empty_list_no_internet_retry));
        } else {
            // When the load did not fail, this restores the same defaults set in initEmptyLayout
            // and hides the button.
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_points_detail_for_common);
            mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
        }
    }

    public class PointsDetailAdapter extends AbstractAdapter<PointsDetailModel> {

        public PointsDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_points_detail;
        }

        @Override
        public void initView(int position, View convertView, PointsDetailModel item) {
            TextView pointsDetailInfoTextView = (TextView) convertView.findViewById(R.id.points_detail_info_textView);
            TextView pointsDetailTimeTextView = (TextView) convertView.findViewById(R.id.points_detail_time_textView);
            TextView pointsDetailChangeTextView = (TextView) convertView.findViewById(R.id.points_detail_change_textView);

            pointsDetailInfoTextView.setText(item.getOpInfo());
            pointsDetailTimeTextView.setText(TimeUtils.getFormatDateTimeForLiveCourse(item.getCreatedAt()));

            // For example, "+20" is shown in green, while "-5", an empty string or null is shown
            // in red, because only a plus sign anywhere in the text selects green.
            String pointsChange = item.getChange();
            // 包含加号时显示绿色，否则显示红色
            if (!TextUtils.isEmpty(pointsChange) && pointsChange.contains("+")) {
                pointsDetailChangeTextView.setTextColor(PointsDetailActivity.this.getResources().getColor(R.color.ns_green));
            } else {
                pointsDetailChangeTextView.setTextColor(PointsDetailActivity.this.getResources().getColor(R.color.ns_red));
            }
            pointsDetailChangeTextView.setText(item.getChange());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the list manager is released and any pending header request is
        // cancelled.
        mListManager.release();

        CommonUtils.cancelRequest(mRequestHeaderCall);
    }
}
