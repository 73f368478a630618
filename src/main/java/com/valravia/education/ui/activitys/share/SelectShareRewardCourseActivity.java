/*
 * Lets the user pick one course to take part in share rewards and returns it to the calling
 * screen. A ListDataManager sends GET requests to GET_SHARE_COURSE_LIST2 page by page, and its
 * listener rebinds the adapter and sets the footer and the empty view as pages arrive. Tapping a
 * row marks its checkbox view selected and opens a confirm dialog. Cancel clears that mark;
 * confirm puts the CourseShareModel under the data extra with RESULT_OK and finishes. Both
 * branches of onResume refresh the list, and onDestroy releases the manager.
 */
package com.valravia.education.ui.activitys.share;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.valravia.education.models.CourseShareModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

public class SelectShareRewardCourseActivity extends BaseActivity {

    private PagingListView mPagingListView;
    private ListDataManager<CourseShareModel> mListManager;
    private ShareRewardCourseAdapter mAdapter;
    private ListView mListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_share_reward_course;
    }

    @Override
    protected void findViewById() {
        mPagingListView = (PagingListView) findViewById(R.id.activity_select_share_reward_course_list);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The manager is built first because the adapter is bound to its list a few steps below.
        initListManager();
        // The empty view and the footer stay hidden until the first load says whether rows exist
        // and whether more pages follow.
        mPagingListView.setShowEmptyView(false);
        mPagingListView.hiddenFooterView();
        mPagingListView.setEmptyViewTip(R.string.course_share_reward_select_empty_tip);
        mAdapter = new ShareRewardCourseAdapter(this);
        mAdapter.setData(mListManager.getList());
        mListView = mPagingListView.getListView();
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

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("分享奖励课程选择");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches refresh. An empty adapter also shows the loading dialog, so a first load
        // does not sit on a blank screen; the non-empty case shows no spinner.
        if (mAdapter.isEmpty()) {
            showLoadingDialog();
            refreshData();
        } else {
            refreshData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListManager.release();
    }

    private void initListManager() {
        RequestParams requestParams = new RequestParams();
        requestParams.setUrl(UrlConstainer.GET_SHARE_COURSE_LIST2);
        requestParams.setHttpMethod(RequestParams.HttpMethod.GET);
        // Rows are parsed as CourseShareModel with the user DB type; unlike the history screen, no
        // paging keys or save mode are set here.
        mListManager = new ListDataManager<>(requestParams, CourseShareModel.class, CustomerDBUtil.DBType.TYPE_USER);
        mListManager.setListener(new IDataListener<CourseShareModel>() {
            @Override
            public void onEvent(int what, String msg, ListDataManager<CourseShareModel> listManager, boolean hasNext, int rowCount, int oldRowCount, HttpResponse httpResponse, Bundle attachData) {
                // Events are ignored once the activity is finishing.
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    if (mPagingListView.isRefreshing()) {
                        mPagingListView.setRefreshing(false);
                    }
                    // A what of 0 only hides the footer. 1 and 3 rebind all rows, show the footer
                    // only when hasNext is true, and show the empty tip only when no rows remain.
                    // 2 toasts msg, and other codes do nothing beyond the loading cleanup above.
                    switch (what) {
                        case 0:
                            mPagingListView.hiddenFooterView();
                            break;
                        case 1:
                        case 3:
                            mAdapter.setData(listManager.getList());
                            mAdapter.notifyDataSetChanged();
                            if (hasNext) {
                                mPagingListView.showFooterView();
                            } else {
                                mPagingListView.hiddenFooterView();
                            }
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
        // Sets the same user DB type that was already passed to the constructor.
        mListManager.setDBType(CustomerDBUtil.DBType.TYPE_USER);
    }

    private void refreshData() {
        mListManager.refresh();
    }

    private void loadData() {
        mListManager.next();
    }

    /**
     * Binds course rows and holds the single checked mark that all rows share.
     */
    private class ShareRewardCourseAdapter extends AbstractAdapter<CourseShareModel> {

        public ShareRewardCourseAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_select_share_reward_course;
        }

        @Override
        public void initView(int position, View convertView, CourseShareModel model) {
            TextView courseName = (TextView) convertView.findViewById(R.id.item_select_share_reward_course_name);
            TextView coursePrice = (TextView) convertView.findViewById(R.id.item_select_share_reward_course_price);
            TextView image = (TextView) convertView.findViewById(R.id.item_select_share_reward_course_checkbox);
            // When the course type is present, it is drawn as a tag in front of the name.
            courseName.setText(getTagSpannable(model.getTypeCn(), model.getName()));
            coursePrice.setText(model.getPrice());
            // Each row carries its checkbox view and its model in view tags, so the one shared
            // click listener can find both from the clicked view.
            convertView.setTag(R.id.tag_view, image);
            convertView.setTag(R.id.tag_model, model);
            convertView.setOnClickListener(itemClickListener);
        }

        /**
         * One listener instance serves every row. The clicked row's checkbox replaces mCheckedView
         * and is marked selected before the confirm dialog opens, so a later cancel clears only
         * this most recent mark.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckedView = (TextView) v.getTag(R.id.tag_view);
                if (mCheckedView != null)
                    mCheckedView.setSelected(true);
                CourseShareModel model = (CourseShareModel) v.getTag(R.id.tag_model);
                if (model != null) {
                    showConfirmDialog(model);
                }
            }
        };
        /**
         * Checkbox of the row tapped last; it is the only view cancelChecked clears.
         */
        private TextView mCheckedView;

        /**
         * 取消选中
         */
        private void cancelChecked() {
            // Does nothing when no row has been tapped yet.
            if (mCheckedView != null) {
                mCheckedView.setSelected(false);
            }
        }

        /**
         * 标签Spannable
         *
         * @param tag 课程标签
         * @param msg 课程名称
         */
        private Spannable getTagSpannable(String tag, String msg) {
            // Appends the tag and then the name, with the TagSpan covering characters 0 to
            // tag.length(). For example, a 2-char tag plus the name Math gives a 6-char text with
            // the span on the first 2 chars. An empty tag leaves just the name, and if both are
            // empty the text is empty.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(tag)) {
                ssb.append(tag);
                ssb.setSpan(new TagSpan(SelectShareRewardCourseActivity.this, R.drawable.ns_shape_blue_r2_frame, R.color.ns_blue, 9, 3, 1, 6),
                        0, tag.length(), 0);
            }
            if (!TextUtils.isEmpty(msg)) {
                ssb.append(msg);
            }
            return ssb;
        }
    }

    /**
     * Only one confirm dialog is kept; showConfirmDialog dismisses any showing one before it
     * builds the next.
     */
    private BJDialog mDialog;

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    private void showConfirmDialog(final CourseShareModel model) {
        dismissDialog();
        // The message includes the chosen course name, so the user confirms that exact course.
        String msg = "请您确认是否将参加分享奖励的课程设置为：" + model.getName();
        mDialog = new BJDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_confirm)})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View clickedButton, int which, EditText courseNameEditText) {
                        // Index 0 is cancel and 1 is confirm, matching the order of the button
                        // array above. Cancel only clears the row mark; confirm returns the model
                        // under the data extra with RESULT_OK and closes the screen.
                        if(which==0){
                            mAdapter.cancelChecked();
                        }else if(which==1){
                            Intent intent = new Intent();
                            intent.putExtra("data", model);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        return false;
                    }
                })
                .setCancelable(false)
                .build();
        mDialog.show();
    }
}
