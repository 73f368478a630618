/*
 * Lists the user's valid courses in a paged list, each with a switch, and lets the user set which
 * single course takes part in share rewards. The list comes from a ListDataManager that is
 * refreshed on every resume. Its listener pushes the list into the adapter and shows the paging
 * footer. Toggling a switch opens a confirmation dialog picked by mLeftCount. Confirming posts a
 * delayed ChooseCourseSwitch that sends the request, and on success mChooseNumber and mLeftCount
 * change and the rows redraw. The adapter, the dialogs and the request callback all read and write
 * the same mChooseNumber, mLeftCount, mDialog and mChooseSwitchRunnable state.
 */
package com.valravia.education.ui.activitys.share;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.ShareGetApi;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.CourseShareModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.ui.widget.TagSpan;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

/**
 * 分享选择课程
 */
public class CourseShareChooseCourseActivity extends BaseActivity implements View.OnClickListener {

    private PagingListView mPagingListView;
    private ListView mListView;
    private ImageView mCloseTipImageView;
    private TextView mTipCallTextView;
    private View mTipLayout;
    private CourseShareChooseCourseAdapter mAdapter;
    private ListDataManager mListManager;
    /**
     * Holds the in-flight choose or close request so requestSwitch can cancel it before sending a
     * new one.
     */
    private RequestCall mRequestSwitchCall;
    /**
     * The one confirmation dialog slot; every show method dismisses the current dialog before
     * replacing it.
     */
    private BJDialog mDialog;
    //原有的选中
    private long mChooseNumber;
    //剩余次数
    private int mLeftCount;
    /**
     * Phone number from the intent; when null or empty, the tip link and the zero-count dialog's
     * contact button do nothing.
     */
    private String mCallPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_share_choose_course_list;
    }

    @Override
    protected void findViewById() {
        mPagingListView = (PagingListView) findViewById(R.id.course_share_choose_listView);
        mListView = mPagingListView.getListView();
        mCloseTipImageView = (ImageView) findViewById(R.id.course_share_choose_close_tip_imageView);
        mTipCallTextView = (TextView) findViewById(R.id.course_share_choose_call_tip_textView);
        mTipLayout = findViewById(R.id.course_share_choose_close_tip_layout);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // With no "id" extra the chosen number is 0, the same value a close sets; with no "COUNT"
        // extra the remaining count defaults to 5.
        mChooseNumber = intent.getLongExtra("id", 0);
        mLeftCount = intent.getIntExtra("COUNT", 5);
        mCallPhone = intent.getStringExtra("phone");
        // initListManager must run first, because initListView reads mListManager.getList() to
        // seed the adapter.
        initListManager();
        initListView();
        initEmptyView();

        mCloseTipImageView.setOnClickListener(this);

        String tip = "仅可设置一门课程参加分享奖励，若要开通多门课程请联系服务专员购买U盟。立即联系";
        SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
        // Grey covers every character except the last four; those four ("立即联系") get the clickable
        // span below, so the 4 must match the link text's length if the tip changes.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ns_grey_400)), 0, tip.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.ns_orange_500));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(mCallPhone)) {
                    // ACTION_CALL dials straight away instead of opening the dialer, which Android
                    // allows only with the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mCallPhone));
                    startActivity(intent);
                }
            }
        };

        ssb.setSpan(clickSpan, tip.length() - 4, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTipCallTextView.setText(ssb);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        mTipCallTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.course_share_choose);

        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_recommend_student_help_doc, R.drawable.ic_help,
                        R.string.course_share_help, 0, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_recommend_student_help_doc: {
                        //跳转帮助页面
                        Intent intent = ActivityHelper.getCourseShareRewardHelpIntent(CourseShareChooseCourseActivity.this);
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
                // Returns false for every item, including the help item it has already handled.
                return false;
            }

        });
    }

    private void initListView() {
        mPagingListView.setShowEmptyView(true);
        mPagingListView.hiddenFooterView();
        mAdapter = new CourseShareChooseCourseAdapter(this);
        // The adapter starts with the manager's current list; the manager's listener replaces it
        // after each load.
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
    }

    private void initEmptyView() {
        EmptyLayout mEmptyLayout = mPagingListView.getEmptyView();
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.img_book_empty);
        mEmptyLayout.setEmptyLayoutInstructionText("你还没有可报名的课程，\n快去添加课程吧～");
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
    }

    private void initListManager() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", "valid");
        requestParams.setUrl(UrlConstainer.GET_SHARE_COURSE_LIST);
        requestParams.setHttpMethod(RequestParams.HttpMethod.GET);
        // Requests the share course list by GET with type=valid, parsed into CourseShareModel
        // items.
        mListManager = new ListDataManager<CourseShareModel>(requestParams, CourseShareModel.class, CustomerDBUtil.DBType.TYPE_USER);
        mListManager.setListener(new IDataListener<CourseShareModel>() {
            @Override
            public void onEvent(int responseType, String message, ListDataManager<CourseShareModel> listDataManager, boolean hasMore, int countPerPage, int currentCount, HttpResponse response, Bundle extra) {
                // Once the activity is finishing, the result is dropped so no views are touched.
                if (isFinishing()) return;
                dismissLoadingDialog();
                // Stops the pull-to-refresh indicator whichever response type arrived.
                if (mPagingListView.isRefreshing()) {
                    mPagingListView.setRefreshing(false);
                }
                dismissLoadingDialog();
                // Type 0 only hides the footer. Types 1 and 3 rebind the whole list and show the
                // footer only when hasMore is true, so onLoading can fetch the next page. Type 2
                // toasts the message and leaves the list as it is.
                switch (responseType) {
                    case 0: {
                        mPagingListView.hiddenFooterView();
                        break;
                    }
                    case 1:
                    case 3: {
                        mAdapter.setData(listDataManager.getList());
                        mAdapter.notifyDataSetChanged();
                        if (hasMore) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        break;
                    }
                    case 2: {
                        BJToast.makeToastAndShow(message);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        mListManager.setListTag("items");
        mListManager.setDBType(CustomerDBUtil.DBType.TYPE_USER);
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
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches refresh; the loading dialog appears only while the adapter is empty, so
        // coming back to a filled list refreshes without blocking it.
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
        // Releases the list manager and closes any open confirmation dialog as the activity is
        // destroyed.
        mListManager.release();
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        if (mCloseTipImageView.equals(v)) {
            mTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Carries one confirmed choose or close so it can run after a delay. run() sends the request,
     * then logs the choose event when isChoose is true and the close event otherwise.
     */
    private class ChooseCourseSwitch implements Runnable {

        private long number;
        private int type;
        private boolean isChoose = false;

        public ChooseCourseSwitch(long number, int type, boolean isChoose) {
            this.number = number;
            this.type = type;
            this.isChoose = isChoose;
        }

        @Override
        public void run() {
            requestSwitch(number, type, isChoose);
            if (isChoose) {
                CommonEvent.EventHandler.umengOnEvent(CourseShareChooseCourseActivity.this, CommonEvent.UmengEvent.COURSE_SHARE_REWARD_CHOOSE_COURSE);
            } else {
                CommonEvent.EventHandler.umengOnEvent(CourseShareChooseCourseActivity.this, CommonEvent.UmengEvent.COURSE_SHARE_REWARD_CLOSE_COURSE);
            }
        }
    }

    /**
     * U盟剩余1个的时候，打开分享，弹出二次确认提示
     */
    private void showOpenForOneCountTipDialog(final long number, String courseName, final int courseType) {
        // For both confirmation dialogs: Cancel (index 0) closes the dialog and rebinds the rows,
        // so the toggled switch returns to the state given by mChooseNumber. Confirm (index 1)
        // posts a ChooseCourseSwitch 200 ms later and stores it in the adapter, where the next
        // switch click can remove it.
        dismissDialog();
        mDialog = new BJDialog.Builder(this)
                .setTitle(getString(R.string.common_warm_tips))
                .setMessage(getString(R.string.course_share_choose_course_tip))
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_confirm)})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            dismissDialog();
                            mAdapter.notifyDataSetChanged();
                        } else if (buttonIndex == 1) {
                            // The request is posted rather than sent here; a new switch click
                            // within the 200 ms removes it before it runs.
                            mAdapter.mChooseSwitchRunnable = new ChooseCourseSwitch(number, courseType, true);
                            mListView.postDelayed(mAdapter.mChooseSwitchRunnable, 200);
                        }
                        return false;
                    }
                }).setCancelable(false).build();
        mDialog.show();
    }

    /**
     * 关闭分享时，弹出二次确认提示
     */
    private void showCloseTipDialog(final long number, final int courseType) {
        dismissDialog();
        mDialog = new BJDialog.Builder(this)
                .setTitle("关闭课程分享奖励")
                .setMessage("请您确认是否关闭课程分享奖励的课程")
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_confirm)})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            dismissDialog();
                            mAdapter.notifyDataSetChanged();
                        } else if (buttonIndex == 1) {
                            // Passes isChoose false, so requestSwitch clears mChooseNumber on
                            // success and leaves mLeftCount as it is.
                            mAdapter.mChooseSwitchRunnable = new ChooseCourseSwitch(number, courseType, false);
                            mListView.postDelayed(mAdapter.mChooseSwitchRunnable, 200);
                        }
                        return false;
                    }
                }).setCancelable(false).build();
        mDialog.show();
    }


    /**
     * 剩余次数大于1的时候，打开分享，弹出二次确认提示
     */
    private void showOpenTipDialog(final long number, String courseName, final int courseType) {
        dismissDialog();
        // Shows the count before the change is made; for example, with mLeftCount 3 and course "A"
        // the line reads "设置为：A" then "(剩余课程更换次数为3)", and a successful request then lowers it to
        // 2.
        final String message = "请您确认是否将参加分享奖励的课程设置为：" + courseName + "\n(剩余课程更换次数为" + mLeftCount + ")";
        mDialog = new BJDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(message)
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_confirm)})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            dismissDialog();
                            mAdapter.notifyDataSetChanged();
                        } else if (buttonIndex == 1) {
                            mAdapter.mChooseSwitchRunnable = new ChooseCourseSwitch(number, courseType, true);
                            mListView.postDelayed(mAdapter.mChooseSwitchRunnable, 200);
                        }
                        return false;
                    }
                }).setCancelable(false).build();
        mDialog.show();
    }

    /**
     * 剩余次数为0的时候，再次打开课程，弹出提示
     */
    private void showOpenForZeroTipDialog(final long number, String courseName, final int courseType) {
        dismissDialog();
        final String message = "本年度课程分享奖励次数已经用尽，成为U盟用户可以获得更多权益。\n请联系您的师资，了解U盟详情！";
        mDialog = new BJDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(message)
                .setButtons(new String[]{getString(R.string.common_cancel), "立即联系"})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText editText) {
                        // This dialog never sends a request: Cancel rebinds the rows so the switch
                        // turns back off, and the second button only places a call.
                        if (buttonIndex == 0) {
                            dismissDialog();
                            mAdapter.notifyDataSetChanged();
                        } else if (buttonIndex == 1) {
                            if (!TextUtils.isEmpty(mCallPhone)) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mCallPhone));
                                startActivity(intent);
                            }
                        }
                        return false;
                    }
                }).setCancelable(false).build();
        mDialog.show();
    }

    private void dismissDialog() {
        // Dismisses only when a dialog has been built and BJDialog's static isShowing flag is
        // true.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    private void requestSwitch(final long number, int type, final boolean isChecked) {
        // Cancelling the earlier call means only the latest toggle's response can change
        // mChooseNumber and mLeftCount.
        CommonUtils.cancelRequest(mRequestSwitchCall);
        mRequestSwitchCall = ShareGetApi.requestChooseCourse(number, type, isChecked, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                if (isFinishing()) {
                    return;
                }
                // On success a choose records the course and uses up one change, for example
                // mLeftCount 2 becomes 1, so the next open goes to the one-count dialog. A close
                // resets the choice to 0 and gives back no count.
                if (isChecked) {
                    mChooseNumber = number;
                    mLeftCount--;
                } else {
                    mChooseNumber = 0;
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (isFinishing()) {
                    return;
                }
                // On failure the state is left as it was; rebinding the rows puts the switch back
                // where mChooseNumber says.
                BJToast.makeToastAndShow(message);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    public class CourseShareChooseCourseAdapter extends AbstractAdapter<CourseShareModel> {

        /**
         * The last posted confirmation runnable; switchListener removes it from the list view
         * before it opens a new dialog.
         */
        public ChooseCourseSwitch mChooseSwitchRunnable;

        public CourseShareChooseCourseAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_course_share_choose;
        }

        @Override
        public void initView(int position, View view, CourseShareModel courseShareModel) {
            TextView typeAndTitleTextView = (TextView) view.findViewById(R.id.course_share_choose_course_type_and_title_textView);
            TextView priceTextView = (TextView) view.findViewById(R.id.course_share_choose_course_price_textView);
            Switch chooseSwitch = (Switch) view.findViewById(R.id.course_share_choose_course_switch);

            SpannableStringBuilder ssb = new SpannableStringBuilder();

            String courseTypeName = courseShareModel.getTypeCn();
            if (!TextUtils.isEmpty(courseTypeName)) {
                ssb.append(courseTypeName);
                // The type name is appended first to an empty builder, so the span's range 0 to
                // its length covers exactly the type tag ahead of the course name.
                ssb.setSpan(new TagSpan(mContext, R.drawable.ns_shape_blue_r2_frame, R.color.ns_blue, 9, 3, 1, 6), 0, courseTypeName.length(), 0);
            }
            String courseName = courseShareModel.getName();
            if (!TextUtils.isEmpty(courseName)) {
                ssb.append(courseName);
            }
            typeAndTitleTextView.setText(ssb);

            priceTextView.setText(courseShareModel.getPrice());

            // The checked state is worked out from mChooseNumber on every bind, never kept on the
            // view. That makes recycled rows and every notifyDataSetChanged show only the chosen
            // course as on.
            if (courseShareModel.getNumber() == mChooseNumber) {
                chooseSwitch.setChecked(true);
            } else {
                chooseSwitch.setChecked(false);
            }

            // Stores the row's model on the switch so the one shared listener can tell which
            // course was toggled.
            chooseSwitch.setTag(courseShareModel);
            chooseSwitch.setOnClickListener(switchListener);
        }

        private View.OnClickListener switchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof Switch) {
                    Switch chooseSwitch = (Switch) v;
                    CourseShareModel model = (CourseShareModel) chooseSwitch.getTag();
                    mListView.removeCallbacks(mChooseSwitchRunnable);
                    // A checked switch means the user is turning sharing on, and the dialog
                    // depends on mLeftCount: 1 shows the last-change warning, 0 shows the contact
                    // prompt, and any other value, such as 5, shows the normal confirmation with
                    // the count.
                    if (chooseSwitch.isChecked()) {
                        if (mLeftCount == 1) {//U盟剩余1门的时候，有一个二次确认框
                            showOpenForOneCountTipDialog(model.getNumber(), model.getName(), model.getRealCourseType());
                        } else if (mLeftCount == 0) {//一旦选择的次数用尽，直接弹框提示去联系U盟
                            showOpenForZeroTipDialog(model.getNumber(), model.getName(), model.getRealCourseType());
                        } else {
                            showOpenTipDialog(model.getNumber(), model.getName(), model.getRealCourseType());
                        }
                    } else if (!chooseSwitch.isChecked()) {
                        // Turning a switch off always asks for confirmation before any request is
                        // sent.
                        showCloseTipDialog(model.getNumber(), model.getRealCourseType());
                    }
                }
            }
        };
    }
}
