/*
 * Shows a paged list of purchase records for one shared course, filtered by course number, sharer
 * and time range taken from the launching intent. initDate runs four steps in a fixed order: it
 * reads the extras, builds the request and list manager, builds the list view with its header and
 * adapter, and then starts the first refresh. PagingListView pull-to-refresh and load-more
 * callbacks drive the manager's refresh and next calls. The manager's listener copies the
 * manager's list into the adapter and shows or hides the footer according to hasNext.
 */
package com.valravia.education.ui.activitys.share;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.CourseShareDetailItem;
import com.valravia.education.models.ShareRewardCourseBuyDetailModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.dialog.BJToast;

/**
 * 功能描述:分享课程-购买明细<br/>
 */
public class CourseSharePurchaseDetailActivity extends BaseActivity{
    private ListView mListView; //列表
    private PagingListView mPagingListView;
    private ListDataManager mListManager;  //列表数据管理

    private PurchaseAdapter mAdapter;   // 列表适配器

    private long mCourseNumber;         // 课程号
    private long mStartTime;        // 开始时间
    private long mEndTime;       // 结束时间
    /**
     * Read from the Serializable extra "data" and may be null, in which case the request omits
     * share_student_number and the header keeps its layout text.
     */
    private CourseShareDetailItem mShareDetail;     // 分享数据

    private View mHeaderView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_share_purchase_detail;
    }

    @Override
    protected void findViewById() {
        mPagingListView = (PagingListView) findViewById(R.id.activity_course_share_purchase_detail_list);
        mListView = mPagingListView.getListView();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The order matters: initListManager reads the fields set by initData, createHeaderView
        // reads mShareDetail, and the listener uses mAdapter, which exists only after
        // initListView.
        initData();
        initListManager();
        initListView();
        refreshData();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }

    @Override
    public void initTitle(NavBarLayout customNavBar) {
        customNavBar.setHomeAsUp(this);
        customNavBar.setTitle("分享课程购买明细");
    }

    // 初始化数据
    private void initData() {
        Intent intent = getIntent();
        mShareDetail = (CourseShareDetailItem) intent.getSerializableExtra("data");
        // Missing extras default to 0 and are sent as the string "0".
        mCourseNumber = intent.getLongExtra("id", 0l);
        mStartTime = intent.getLongExtra("start_time", 0l);
        mEndTime = intent.getLongExtra("end_time", 0l);
    }

    // 初始化管理器
    private void initListManager() {
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.COURSE_SHARE_BUY_DETAIL_LIST);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("course_number", String.valueOf(mCourseNumber));
        if (mShareDetail != null) {
            params.put("share_student_number", mShareDetail.shareStudentNumber);
        }
        params.put("start_time", String.valueOf(mStartTime));
        params.put("end_time", String.valueOf(mEndTime));
        mListManager = new ListDataManager<>(params, ShareRewardCourseBuyDetailModel.class, CustomerDBUtil.DBType.TYPE_USER);
        // The page number is sent under "current_page", and items are read from the "list" key of
        // each response.
        mListManager.requestPageTag = "current_page";
        mListManager.setListTag("list");
        mListManager.setSaveMode(ListDataManager.SaveMode.NEVER);
        mListManager.setListener(new IDataListener<ShareRewardCourseBuyDetailModel>() {
            @Override
            public void onEvent(int code, String error, ListDataManager<ShareRewardCourseBuyDetailModel> listManager, boolean hasNext, int nextPage, int pageCount, HttpResponse response, Bundle extra) {
                // Callbacks can arrive while the activity is finishing, so returning early keeps
                // the listener from touching views of a closing screen.
                if (isFinishing()) { return; }
                dismissLoadingDialog();

                // The pull-to-refresh spinner is stopped for every result code, including errors.
                if (mPagingListView.isRefreshing()) { mPagingListView.setRefreshing(false); }
                dismissLoadingDialog();

                switch (code) {
                    // Code 0 only hides the footer and leaves the adapter data unchanged.
                    case 0:
                        mPagingListView.hiddenFooterView();
                        break;
                    case 1:
                    case 3:
                        // The adapter is handed the manager's current list on both code 1 and code
                        // 3, so a refresh and a next page are rendered the same way.
                        mAdapter.setData(listManager.getList());
                        mAdapter.notifyDataSetChanged();

                        //更新下一页标记
                        if (hasNext) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        break;
                    case 2:
                        // Code 2 only toasts the error text, and the list and footer keep their
                        // previous state.
                        BJToast.makeToastAndShow(error);
                        break;
                }
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        // With the empty view turned off, an empty result leaves only the header visible.
        mPagingListView.setShowEmptyView(false);
        mPagingListView.hiddenFooterView();
        mHeaderView = createHeaderView();
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeaderView);       // 添加头部
        mAdapter = new PurchaseAdapter(this);
        mListView.setAdapter(mAdapter);
        // Pull-to-refresh restarts the list through refreshData, and reaching the footer asks for
        // the next page through loadData.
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

    /**
     * 刷新列表
     */
    private void refreshData() {
        mListManager.refresh();
    }

    /**
     * 加载更多
     */
    private void loadData() {
        mListManager.next();
    }

    /**
     * 创建列表头部
     */
    private View createHeaderView() {
        // The layout is inflated with a null parent, so the ListView supplies the header's layout
        // params when it is added.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_course_share_purchase_detail_header, null);
        TextView name = (TextView) headerView.findViewById(R.id.layout_course_share_purchase_detail_header_name);
        TextView data = (TextView) headerView.findViewById(R.id.layout_course_share_purchase_detail_header_data);
        if (mShareDetail != null) {
            name.setText(mShareDetail.shareStudentName);
            // For example, purchaseCount 3 and rewardMoney 12.5 give "分享购买数量：3   获得奖励金：￥12.5".
            data.setText("分享购买数量：" + mShareDetail.purchaseCount + "   获得奖励金：￥" + mShareDetail.rewardMoney);
        }
        return headerView;
    }

    // 列表适配器
    private class PurchaseAdapter extends AbstractAdapter<ShareRewardCourseBuyDetailModel> {
        public PurchaseAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_purchase_share_course_detail;
        }

        @Override
        public void initView(int position, View view, ShareRewardCourseBuyDetailModel item) {
            View timeView = view.findViewById(R.id.item_purchase_share_course_detail_bottom);
            TextView time = (TextView) view.findViewById(R.id.item_purchase_share_course_detail_time);
            TextView name = (TextView) view.findViewById(R.id.item_purchase_share_course_detail_name);
            TextView count = (TextView) view.findViewById(R.id.item_purchase_share_course_detail_count);
            TextView money = (TextView) view.findViewById(R.id.item_purchase_share_course_detail_money);

            time.setText(item.dataTime);
            name.setText(item.userName);
            count.setText(String.valueOf(item.purchaseCount));
            money.setText(String.valueOf(item.payMoney));
            // position counts adapter items only, with the header excluded, so the bottom view is
            // shown only on the last row; with 5 items, only position 4 shows it.
            timeView.setVisibility((position == getCount() - 1) ? View.VISIBLE : View.GONE);
        }
    }
}
