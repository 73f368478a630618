/*
 * Shows one course's share-reward details: a header card built from the course model passed in the
 * intent, above a paged list of detail rows loaded through a ListDataManager filtered by course
 * number and time range. Pull-to-refresh and load-more call refresh or next on that manager, and
 * its listener pushes the manager's full list into the adapter and shows or hides the footer.
 * Changing the commission rate, closing the reward and sharing all go through the
 * CourseShareRewardManager singleton after a loading dialog is shown. Their results come back as
 * broadcasts, which onReceive handles by dismissing that loading dialog and updating the screen.
 */
package com.valravia.education.ui.activitys.share;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.CourseShareRewardManager;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.CourseShareDetailItem;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.ShareRewardCourseModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.ShareRewardCourseInfoCard;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

public class CourseShareRewardDetailActivity extends BaseActivity implements View.OnClickListener {

    private PagingListView mPagingListView;
    private ListView mListView;
    private PurchaseAdapter mAdapter;
    private View mHeaderView;
    private View mButtonLayout;
    /**
     * Header card showing mShareCourse; onReceive rebinds it after a rate change.
     */
    private ShareRewardCourseInfoCard mCard;
    /**
     * Last dialog built here; showMoreOperation and changeCommissionRate dismiss the previous one
     * before replacing it.
     */
    private BJDialog mDialog;
    /**
     * Rate the user entered, already checked to be 1 to 50, kept until the update-rate broadcast
     * arrives and is then copied into mShareCourse.
     */
    private int mCommissionRate;
    private ListDataManager mListManager;
    /**
     * Read from the intent and possibly null; every use in this class checks it for null first.
     */
    private ShareRewardCourseModel mShareCourse;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_share_reward_detail;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.activity_course_share_reward_detail_more_operation).setOnClickListener(this);
        findViewById(R.id.activity_course_share_reward_detail_share).setOnClickListener(this);
        mButtonLayout = findViewById(R.id.activity_course_share_reward_detail_button_layout);

        mPagingListView = (PagingListView) findViewById(R.id.activity_course_share_reward_detail_list);
        mListView = mPagingListView.getListView();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The course model arrives as a Serializable extra under "data"; the "flag" extra decides
        // whether the bottom action buttons are shown and defaults to hidden.
        mShareCourse = (ShareRewardCourseModel) getIntent().getSerializableExtra("data");
        boolean isShowButton = getIntent().getBooleanExtra("flag", false);
        mButtonLayout.setVisibility(isShowButton ? View.VISIBLE : View.GONE);
        // Order matters here. The manager must exist before refreshData runs, and the adapter set
        // up in initListView must exist before the listener's first result calls setData.
        // initListView also builds the header card from mShareCourse, so the extra has to be read
        // first.
        initListManager();
        initListView();

        refreshData();
    }

    @Override
    protected boolean registerReceiver() {
        // Paired with setBroadcastFilter, which adds the three actions that onReceive handles.
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_SHARE_REWARD_COURSE_CLOSE");
        intentFilter.addAction("ACTION_SHARE_REWARD_COURSE_UPDATE_RATE");
        intentFilter.addAction("ACTION_SHARE_REWARD_COURSE_SHARE_INFO");
    }

    @Override
    public void onReceive(String action, int type, Bundle data) {
        if ("ACTION_SHARE_REWARD_COURSE_CLOSE".equals(action)) {
            dismissLoadingDialog();
            // For the close action, type 1048580 finishes the screen, and type 1048581 shows the
            // bundle's "message" text, or a default text, as a short toast.
            if (1048580 == type) {
                CourseShareRewardDetailActivity.this.finish();
            } else if (1048581 == type) {
                String msg = data.getString("message", "关闭课程分享奖励失败");
                ToastUtils.showShortToast(CourseShareRewardDetailActivity.this, msg);
            }
        } else if ("ACTION_SHARE_REWARD_COURSE_UPDATE_RATE".equals(action)) {
            dismissLoadingDialog();
            if (1048580 == type) {
                if (mShareCourse != null) {
                    // The rate is not in the broadcast, so the value saved in mCommissionRate
                    // before the request is written into the model and the card is rebound to show
                    // it.
                    mShareCourse.courseInfo.commissionRate = mCommissionRate;
                    mCard.setShareRewardCourseModel(mShareCourse);
                }
            } else if (1048581 == type) {
                String msg = data.getString("message", "佣金比例修改失败");
                ToastUtils.showShortToast(CourseShareRewardDetailActivity.this, msg);
            }
        } else if ("ACTION_SHARE_REWARD_COURSE_SHARE_INFO".equals(action)) {
            dismissLoadingDialog();
            if (1048580 == type) {
                if (data != null) {
                    // The share payload is a MultiShareData stored under "data"; nothing is shown
                    // if the bundle or the payload is null.
                    MultiShareData shareData = (MultiShareData) data.getSerializable("data");
                    if (shareData != null) {
                        ShareHelper.show(CourseShareRewardDetailActivity.this, shareData, 0);
                    }
                }
            } else if (1048581 == type) {
                String msg = data.getString("message", "获取分享信息失败，请稍后再试");
                ToastUtils.showShortToast(CourseShareRewardDetailActivity.this, msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is created in initDate, so it exists here once initDate has run.
        mListManager.release();
    }

    @Override
    public void initTitle(NavBarLayout navBar) {
        navBar.setHomeAsUp(this);
        navBar.setTitle("课程分享奖励详情");
        navBar.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // Adds a single help item; selecting it opens the course-share help screen, and
                // onOptionsItemSelected returns false in every case.
                menu.addItem(R.id.menu_recommend_student_help_doc, R.drawable.ic_help, R.string.course_share_help, 0, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_recommend_student_help_doc:
                        Intent intent = ActivityHelper.getCourseShareRewardHelpIntent(CourseShareRewardDetailActivity.this);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_course_share_reward_detail_more_operation:
                showMoreOperation();
                break;
            case R.id.activity_course_share_reward_detail_share:
                share();
                break;
        }
    }

    private void initListManager() {
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.COURSE_SHARE_DETAIL_LIST);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // Without a course model the request is sent with no course number or time filters.
        if (mShareCourse != null) {
            params.put("course_number", String.valueOf(mShareCourse.courseInfo.number));
            params.put("start_time", String.valueOf(mShareCourse.courseInfo.startTimeLong));
            params.put("end_time", String.valueOf(mShareCourse.courseInfo.endTimeLong));
        }
        mListManager = new ListDataManager<>(params, CourseShareDetailItem.class, CustomerDBUtil.DBType.TYPE_USER);
        // Sets the page parameter name "current_page" and the list tag "list" for the manager's
        // requests and responses.
        mListManager.requestPageTag = "current_page";
        mListManager.setListTag("list");
        mListManager.setSaveMode(ListDataManager.SaveMode.NEVER);
        mListManager.setListener(new IDataListener<CourseShareDetailItem>() {
            @Override
            public void onEvent(int type, String message, ListDataManager<CourseShareDetailItem> listManager, boolean hasMore, int totalPage, int totalCount, HttpResponse response, Bundle session) {
                // Results that arrive after the activity starts finishing are ignored, so views
                // are not touched once the screen is closing.
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    if (mPagingListView.isRefreshing()) {
                        mPagingListView.setRefreshing(false);
                    }
                    dismissLoadingDialog();
                    // Type 0 only hides the footer. Types 1 and 3 replace the adapter data with
                    // the manager's whole accumulated list, so both refresh and next-page results
                    // redraw every row, and hasMore decides whether the footer stays. Type 2
                    // toasts the message.
                    switch (type) {
                        case 0:
                            mPagingListView.hiddenFooterView();
                            break;
                        case 1:
                        case 3:
                            mAdapter.setData(listManager.getList());
                            mAdapter.notifyDataSetChanged();
                            if (hasMore) {
                                mPagingListView.showFooterView();
                            } else {
                                mPagingListView.hiddenFooterView();
                            }
                            break;
                        case 2:
                            BJToast.makeToastAndShow(message);
                            break;
                    }
                }
            }
        });
    }

    private void initListView() {
        // The empty view is turned off because the header card is always in the list. The footer
        // stays hidden until a result reports more pages.
        mPagingListView.setShowEmptyView(false);
        mPagingListView.hiddenFooterView();
        mHeaderView = createHeaderView();
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        mListView.addHeaderView(mHeaderView);

        mAdapter = new PurchaseAdapter(this);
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
    }

    private void refreshData() {
        mListManager.refresh();
    }

    private void loadData() {
        mListManager.next();
    }

    private View createHeaderView() {
        // Inflated with no parent because ListView.addHeaderView attaches it afterwards.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_course_share_reward_detail_header, null);
        mCard = (ShareRewardCourseInfoCard) view.findViewById(R.id.layout_course_share_reward_detail_header_card);
        // The card is read-only here: its own operation button is hidden and clicks are disabled,
        // so actions come from the bottom buttons instead.
        mCard.showOperationButton(false);
        mCard.disableClick(true);
        if (mShareCourse != null) {
            mCard.setShareRewardCourseModel(mShareCourse);
        }
        return view;
    }

    /**
     * 关闭dialog
     */
    private void dismissDialog() {
        // Relies on the isShowing flag read from the BJDialog class, not a check on this dialog
        // instance.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    /**
     * 显示更多操作
     */
    private void showMoreOperation() {
        dismissDialog();
        // Item list dialog: index 0 opens the commission-rate editor and index 1 opens the close
        // confirmation.
        mDialog = new BJDialog.Builder(this)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"修改佣金比例", "关闭课程分享奖励"})
                .setCancelable(true)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText etInput) {
                        if (buttonIndex == 0) {//修改佣金比例
                            changeCommissionRate();
                        } else if (buttonIndex == 1) {//关闭课程分享奖励
                            closeShare();
                        }
                        return false;
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * 修改佣金比例
     */
    private void changeCommissionRate() {
        int num = 0;
        if (mShareCourse != null) {
            num = mShareCourse.courseInfo.commissionRate;
        }
        // The placeholder shows the current rate when one is set, so a rate of 15 appears as
        // "15%". When the rate is 0 or there is no model, a prompt asking for an integer from 1 to
        // 50 is shown instead.
        String rate = num > 0 ? String.valueOf(num) + "%" : "请输入1-50的整数";
        dismissDialog();
        mDialog = new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                .setTitle("请输入佣金比例")
                .setPlaceHolder(rate)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText etInput) {
                        String rate_str = etInput.getText().toString();
                        // The handler returns true for empty, out-of-range or non-numeric input
                        // after setting an error on the field, and false once the value is
                        // accepted.
                        if (TextUtils.isEmpty(rate_str)) {
                            etInput.setError("请输入佣金比例     ");
                            return true;
                        } else {
                            try {
                                // For example, "8" is accepted and "60" fails the range check.
                                // "abc", or a number too large for an int, throws
                                // NumberFormatException and gets the same error.
                                int rate = Integer.parseInt(rate_str);
                                if (rate >= 1 && rate <= 50) {
                                    // Stored before the request so onReceive can apply it. Without
                                    // a model the value is kept but no request is sent.
                                    mCommissionRate = rate;
                                    if (mShareCourse != null) {
                                        showLoadingDialog();
                                        CourseShareRewardManager.getInstance().updateCommissionRate(mCommissionRate, mShareCourse.courseInfo.id);
                                    }
                                    return false;
                                } else {
                                    etInput.setError("请输入正确的佣金比例");
                                    return true;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                etInput.setError("请输入正确的佣金比例");
                                return true;
                            }
                        }
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * 关闭课程分享奖励
     */
    private void closeShare() {
        // Index 0 cancels and dismisses the dialog. Index 1 sends the close request with the
        // course id, and the close broadcast then finishes the screen.
        mDialog = new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                .setButtons(new String[]{"取消", "确定"})
                .setTitle("关闭课程分享奖励")
                .setMessage("确定关闭该课程的课程分享奖励？")
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText etInput) {
                        if (buttonIndex == 0) {// 取消
                            dismissDialog();
                        } else if (buttonIndex == 1 && mShareCourse != null) {// 确定
                            showLoadingDialog();
                            CourseShareRewardManager.getInstance().closeCourseShareReward(mShareCourse.courseInfo.id);
                        }
                        return false;
                    }
                })
                .build();
        mDialog.show();
    }


    /**
     * 分享
     */
    private void share() {
        // The share content is fetched by course number and type. It arrives in onReceive, which
        // hands it to ShareHelper.show, and nothing happens without a model.
        if (mShareCourse != null) {
            showLoadingDialog();
            CourseShareRewardManager.getInstance().requestShareInfo(mShareCourse.courseInfo.number, mShareCourse.courseInfo.type);
        }
    }

    /**
     * 适配器
     */
    private class PurchaseAdapter extends AbstractAdapter<CourseShareDetailItem> {

        public PurchaseAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_purchase_share_course;
        }

        @Override
        public void initView(int position, View convertView, CourseShareDetailItem item) {
            // Each row shows the sharing student's name, the purchase count and the reward amount.
            View bottom = convertView.findViewById(R.id.item_purchase_share_course_bottom);
            View layout = convertView.findViewById(R.id.item_purchase_share_course_layout);
            TextView tvName = (TextView) convertView.findViewById(R.id.item_purchase_share_course_name);
            TextView tvCourseCount = (TextView) convertView.findViewById(R.id.item_purchase_share_course_count);
            TextView tvMoney = (TextView) convertView.findViewById(R.id.item_purchase_share_course_commission);

            tvName.setText(item.shareStudentName);
            tvCourseCount.setText(String.valueOf(item.purchaseCount));
            tvMoney.setText(item.rewardMoney);
            // The row's item is stored as the view tag so the shared click listener can find the
            // item for whichever row was tapped.
            convertView.setOnClickListener(itemClickListener);
            convertView.setTag(item);
            // Only the last adapter row shows the bottom view and the rounded-bottom background.
            // With three items, positions 0 and 1 get a plain white background and position 2 gets
            // the rounded one. The header is not counted here, because it belongs to the ListView
            // and not the adapter.
            if (position == getCount() - 1) {
                bottom.setVisibility(View.VISIBLE);
                layout.setBackgroundResource(R.drawable.shape_white_bottom_radius3dp);
            } else {
                bottom.setVisibility(View.GONE);
                layout.setBackgroundResource(R.color.white);
            }
        }

        /**
         * A single listener serves all rows. It opens the purchase detail for the tapped item with
         * the course number and the same start and end times used to filter the list request.
         */
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseShareDetailItem item = (CourseShareDetailItem) v.getTag();
                if (item != null && mShareCourse != null) {
                    Intent intent = ActivityHelper.getCourseSharePurchaseDetailIntent(CourseShareRewardDetailActivity.this, item, mShareCourse.courseInfo.number, mShareCourse.courseInfo.startTimeLong, mShareCourse.courseInfo.endTimeLong);
                    startActivity(intent);
                }
            }
        };
    }
}
