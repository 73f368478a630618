/*
 * Runs a points screen: a header view showing the user's points summary above a paged list of
 * tasks that can be claimed or opened. initDate calls initListManager before initListView, because
 * the adapter is seeded from the list manager. Each page result from ListDataManager arrives in
 * its listener, which regroups the whole list into adapter rows. Header data and point claims are
 * requested through PointsManager, and their results come back as the ACTION_POINTS_HEADER and
 * ACTION_GET_POINTS broadcasts handled in onReceive. getPointsMap links each pending claim to the
 * task row it came from. onResume refreshes on every return except the first one after creation.
 */
package com.valravia.education.ui.activitys.points;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.tools.url.BJUrl;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.PointsManager;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.PointsHeaderModel;
import com.valravia.education.models.PointsTaskModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分中心
 */

public class MyPointsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_points;
    }


    /**
     * Paging wrapper that owns the real ListView, the pull-to-refresh state and the load-more
     * footer.
     */
    private PagingListView mPagingListView;
    private ListView      mListView;
    private TextView      mEmptyTipTextView;

    /**
     * Holds every loaded page of task groups. The adapter is always rebuilt from this manager's
     * full list rather than appended to.
     */
    private ListDataManager<PointsTaskModel>       mListManager;
    private PointsTaskAdapter mAdapter;
    private MyPointsHeaderView mHeaderView;
    /**
     * The single task-help dialog being tracked. Each call to taskHelpDialog replaces it.
     */
    private BJDialog mDialog;
    @Override
    protected void findViewById() {
        // mListView is taken from the paging wrapper rather than looked up by id, so it is only
        // valid once mPagingListView has been found here.
        mPagingListView = (PagingListView) findViewById(R.id.my_points_listView);
        mEmptyTipTextView = (TextView) findViewById(R.id.my_points_empty_tip_textView);

        mListView = mPagingListView.getListView();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        // Sets up the back arrow, the title and one menu entry that opens the points rules page.
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.my_points);
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_points_help_doc, -1, R.string.points_rules, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()){
                    case R.id.menu_points_help_doc:
                        // The rules URL is read from the cached header model. If that model or its
                        // URL is missing, a header request is sent instead, so a later tap can
                        // succeed once the header arrives.
                        PointsHeaderModel headerModel = AppContext.getInstance().userSetting.getPointsHeader();
                        if (headerModel != null && !TextUtils.isEmpty(headerModel.getRuleUrl())) {
                            Intent intent = ActivityHelper.getWebViewIntent(MyPointsActivity.this, headerModel.getRuleUrl());
                            startActivity(intent);
                        } else {
                            requestHeader();
                        }
                        // The analytics event is logged on every tap, whether or not the rules
                        // page was opened.
                        CommonEvent.EventHandler.umengOnEvent(MyPointsActivity.this, CommonEvent.UmengEvent.SMS_CENTER_HELP_DOC);
                        break;
                    default:
                        break;
                }
                return false;
            }

        });
    }
    /**
     * Set in initDate and cleared by the first onResume that follows it. This stops the first
     * resume after creation from starting a second refresh on top of the one initDate already
     * started.
     */
    private boolean isFromCreate = false;

    @Override
    protected void initDate(Bundle savedInstanceState) {
        isFromCreate = true;
        initListManager();
        initListView();

        if (mAdapter.isEmpty()) {
            showLoadingDialog();
            refreshData();
        } else {
            // Posting through the list view runs the refresh on the UI thread 500 ms after
            // initDate returns.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagingListView.setRefreshing(true);
                    refreshData();
                }
            }, 500);
        }
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        // The wrapper's own empty view is turned off; updateEmptyTip shows or hides
        // mEmptyTipTextView instead.
        mPagingListView.setShowEmptyView(false);

        //添加頭部視圖
        mHeaderView = new MyPointsHeaderView(this);
        // The header is filled at once from the cached model, which may be null. It is replaced
        // later when the ACTION_POINTS_HEADER broadcast arrives.
        PointsHeaderModel headerModel = AppContext.getInstance().userSetting.getPointsHeader();
        mHeaderView.setModel(headerModel);

        mListView.setDivider(getResources().getDrawable(R.drawable.shape_sms_center_list_divider));
        mListView.setDividerHeight(1);

        // Added as a non-selectable header before setAdapter, which older platform versions
        // require. Because it lives in the ListView and not in the adapter, mAdapter.isEmpty()
        // ignores it.
        mListView.addHeaderView(mHeaderView, null, false);

        mAdapter = new PointsTaskAdapter(this);
        // Seeds the adapter with whatever the manager already holds. An empty or null list leaves
        // it with no rows.
        mAdapter.updateData(mListManager.getList());

        mListView.setAdapter(mAdapter);
        updateEmptyTip();

        // Pull-to-refresh reloads both the header and the first page. Reaching the footer asks the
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

        // The footer stays hidden until a page result reports hasNext.
        mPagingListView.hiddenFooterView();
    }

    /**
     * 初始化ListManager
     */
    private void initListManager() {
        // Builds a GET request for the task list. SaveMode.NEVER and an empty list tag are passed
        // to the manager as they are.
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.POINTS_TASK_LIST);
        params.setHttpMethod(RequestParams.HttpMethod.GET);

        String tag = "";
        mListManager = new ListDataManager<PointsTaskModel>(params, PointsTaskModel.class, CustomerDBUtil.DBType.TYPE_USER);
        mListManager.setListTag(tag);
        mListManager.setSaveMode(ListDataManager.SaveMode.NEVER);
        mListManager.setListener(new IDataListener<PointsTaskModel>() {
            @Override
            public void onEvent(int result, String message,
                                ListDataManager<PointsTaskModel> list,
                                boolean hasNext, int count,
                                int totalPages, HttpResponse context, Bundle bundle) {

                // Results that arrive after the activity starts finishing are dropped, so views of
                // a closing screen are not touched.
                if (isFinishing()) {
                    return;
                }

                dismissLoadingDialog();

                if (mPagingListView.isRefreshing()) {
                    mPagingListView.setRefreshing(false);
                }

                dismissLoadingDialog();

                // Result 0 only hides the footer. Result 2 shows the server message as a toast.
                // Results 1 and 3 rebuild the rows and show the footer only when hasNext is true.
                // Other codes change nothing but the empty tip.
                switch (result) {
                    case 0:
                        mPagingListView.hiddenFooterView();
                        break;

                    case 2:
                        BJToast.makeToastAndShow(message);
                        break;

                    case 1:
                    case 3:
                        // updateData regroups the list it is given from scratch. It returns
                        // without changes for a null or empty list, so existing rows remain in
                        // that case.
                        mAdapter.updateData(list.getList());
                        mAdapter.notifyDataSetChanged();
                        if (hasNext) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        break;

                    default:
                        break;
                }

                // Runs after every result, errors included, so the tip always matches the
                // adapter's current rows.
                updateEmptyTip();
            }
        });
    }

    /**
     * 加载數據
     */
    private void refreshData() {
        requestHeader();
        mListManager.refresh();
    }

    private void loadData() {
        // Appends the next page. Its result comes back through the same listener as a refresh.
        mListManager.next();
    }

    /**
     * Keeps at most one header request pending: requestHeader cancels the previous call before
     * starting a new one, and onDestroy cancels the last one.
     */
    private RequestCall mRequestHeaderCall;

    private void requestHeader() {
        CommonUtils.cancelRequest(mRequestHeaderCall);
        mRequestHeaderCall = PointsManager.getInstance().requestPointsHeader();
    }

    private void updateEmptyTip() {
        // Counts only adapter rows, so the header view alone still counts as empty.
        if (mAdapter.isEmpty()) {
            mEmptyTipTextView.setVisibility(View.VISIBLE);
        } else {
            mEmptyTipTextView.setVisibility(View.GONE);
        }
    }


    @Override
    protected boolean registerReceiver() {
        // Opts in to broadcasts; setBroadcastFilter lists the two actions this screen handles.
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_GET_POINTS");
        filter.addAction("ACTION_POINTS_HEADER");
    }

    @Override
    public void onReceive(String action, int eventCode, Bundle bundle) {
        super.onReceive(action, eventCode, bundle);
        if ("ACTION_POINTS_HEADER".equals(action)) {
            switch (eventCode) {
                case 1048580:
                    // On code 1048580 the bundle's "item" entry is cast to PointsHeaderModel and
                    // shown. Only the view is updated here.
                    PointsHeaderModel model = (PointsHeaderModel) bundle.get("item");
                    mHeaderView.setModel(model);

                    break;
                case 1048581:
                    String message = bundle.getString("message");
                    if (!TextUtils.isEmpty(message)) {
                        BJToast.makeToastAndShow(message);
                    }
                    break;
                default:
                    break;
            }
        } else if ("ACTION_GET_POINTS".equals(action)) {
            // The pending entry is removed before the event code is checked, so a failed claim
            // also clears it and a later tap can retry. An id not in the map gives a null model,
            // and nothing is restyled.
            Long id = (Long) bundle.get("id");

            PointsTaskModel.ItemsEntity model = null;
            if (id != null) {
                model = mAdapter.getPointsMap.remove(id);
            }

            switch (eventCode) {
                case 1048580:

                    // The entity is the same object held in the adapter's rows, because updateData
                    // copies references. Editing it in place and notifying the adapter greys the
                    // button and relabels it, and initView then makes it unclickable.
                    if (model != null) {
                        model.getButton().setDisabled(true);
                        model.getButton().setName(getString(R.string.common_completed));

                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1048581:
                    String message = bundle.getString("message");
                    if (!TextUtils.isEmpty(message)) {
                        BJToast.makeToastAndShow(message);
                    }
                    break;
                default:
                    break;
            }
        }

        // Closes the loading dialog shown when a claim started or at first load.
        dismissLoadingDialog();
    }



    private void dismissTipDialog(){
        // Checks the static BJDialog.isShowing flag together with the tracked instance.
        if (mDialog != null && BJDialog.isShowing){
            mDialog.dismiss();
        }
    }
    /**
     * Shows the task's help text with two buttons. If the cached rules URL is missing, a header
     * request is sent first, so the rules button has a chance to work when pressed. Button 0 just
     * closes the dialog. Any other button opens the rules page, or sends another header request if
     * the URL is still missing. The dialog is then closed in both cases. A null model shows
     * nothing.
     */
    public void taskHelpDialog(PointsTaskModel.ItemsEntity model) {

        if (model != null) {
            dismissTipDialog();
            final PointsHeaderModel headerModel = AppContext.getInstance().userSetting.getPointsHeader();
            if (headerModel == null || TextUtils.isEmpty(headerModel.getRuleUrl())) {
                requestHeader();
            }

            mDialog = new BJDialog.Builder(this).setCancelable(true).
                    setMessage(model.getHelp()).
                    setButtons(new String[]{getString(R.string.common_known), getString(R.string.detail_rules)}).
                    setButtonColors(new int[]{getResources().
                                    getColor(R.color.ns_grey_500),
                            getResources().getColor(R.color.ns_blue)}).
                    setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                @Override
                public boolean onClick(View v, int which, EditText editText) {

                    if (which == 0) {
                        dismissTipDialog();
                    }else {
                        final PointsHeaderModel headerModel = AppContext.getInstance().userSetting.getPointsHeader();
                        if (headerModel != null && !TextUtils.isEmpty(headerModel.getRuleUrl())) {
                            Intent intent = ActivityHelper.getWebViewIntent(MyPointsActivity.this, headerModel.getRuleUrl());
                            startActivity(intent);
                        } else {
                            requestHeader();
                        }
                    }
                    dismissTipDialog();
                    return false;
                }
            }).build();

            mDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on each return to the screen, so task states changed elsewhere are shown. Only
        // the first resume after initDate is skipped.
        if (!isFromCreate) {
            refreshData();
        }
        isFromCreate = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the list manager and cancels any pending header call once the screen is gone.
        mListManager.release();

        CommonUtils.cancelRequest(mRequestHeaderCall);
    }

    /**
     * One adapter row. type holds one of the four PointsTaskAdapter constants (updateData always
     * sets it; -1 is only the initial value). typeName is the group's name. itemList holds one
     * task for vertical rows and one to three tasks for horizontal rows.
     */
    public class TaskListAdapterModel {
        public int type = -1;
        public String typeName;
        List<PointsTaskModel.ItemsEntity> itemList = new ArrayList<PointsTaskModel.ItemsEntity>();

    }

    /**
     * Flattens task groups into rows of four view types and binds each row's tasks to its buttons.
     * It also tracks which tasks have a claim request pending.
     */
    public class PointsTaskAdapter extends AbstractAdapter<TaskListAdapterModel> {

        /**
         * The WIDTH_TYPE variants mark the first row of each group. initView sets the group name
         * only where the inflated layout contains task_type_textView.
         */
        public static final int TYPE_VERTICAL_TASKS = 0;
        public static final int TYPE_VERTICAL_TASKS_WIDTH_TYPE = 1;
        public static final int TYPE_HORIZONTAL_TASKS = 2;
        public static final int TYPE_HORIZONTAL_TASKS_WIDTH_TYPE = 3;

        /**
         * Tasks with a claim request sent but not yet answered, keyed by task id. A second tap on
         * the same task overwrites its entry. onReceive removes the entry when the result arrives.
         */
        public Map<Long, PointsTaskModel.ItemsEntity> getPointsMap = new HashMap<Long, PointsTaskModel.ItemsEntity>();

        public PointsTaskAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           if (convertView == null) {
               int viewTypeCount = getItemViewType(position);
               int layoutId = R.layout.item_task_vertical;
               if (viewTypeCount == TYPE_VERTICAL_TASKS) {
                   layoutId = R.layout.item_task_vertical;
               } else if (TYPE_VERTICAL_TASKS_WIDTH_TYPE == viewTypeCount) {
                   layoutId = R.layout.item_task_vertical_width_type;
               } else if (TYPE_HORIZONTAL_TASKS == viewTypeCount) {
                   layoutId = R.layout.item_task_horizontal;
               } else if (TYPE_HORIZONTAL_TASKS_WIDTH_TYPE == viewTypeCount) {
                   layoutId = R.layout.item_task_horizontal_width_type;
               }

               if (layoutId > 0) {
                   convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
                } else {
                    convertView = getLayoutView();
                }
            }
            TaskListAdapterModel model = getItem(position);
            convertView.setTag(model);

            initView(position, convertView, model);

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // ListView requires values from 0 to getViewTypeCount() - 1. updateData assigns only
            // the four constants 0 to 3.
            TaskListAdapterModel model = getItem(position);
            return model.type;
        }


        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public void initView(int position, View convertView, TaskListAdapterModel item) {

            int viewTypeCount = getItemViewType(position);

            if (viewTypeCount == TYPE_VERTICAL_TASKS || TYPE_VERTICAL_TASKS_WIDTH_TYPE == viewTypeCount) {
                TextView taskTypeTextView = (TextView) convertView.findViewById(R.id.task_type_textView);
                TextView taskTextView = (TextView) convertView.findViewById(R.id.task_textView);
                FrameLayout taskHelpLayout = (FrameLayout) convertView.findViewById(R.id.task_help_layout);
                TextView getPointsByTaskTextView = (TextView) convertView.findViewById(R.id.get_points_by_task_textView);
                TextView taskActionTextView = (TextView) convertView.findViewById(R.id.task_action_textView);

                if (taskTypeTextView != null) {
                    taskTypeTextView.setText(item.typeName);
                }

                if (item.itemList.size() > 0) {
                    PointsTaskModel.ItemsEntity model = item.itemList.get(0);

                    taskTextView.setText(model.getName());
                    getPointsByTaskTextView.setText(model.getDescription());
                    taskActionTextView.setText(model.getButton().getName());

                    taskHelpLayout.setTag(model);
                    taskActionTextView.setTag(model);

                    taskHelpLayout.setOnClickListener(mTaskHelpListener);
                    taskActionTextView.setOnClickListener(mTaskActionListener);

                    // Enabled tasks get the blue selectable style and a clickable button. Disabled
                    // ones are grey, and setClickable(false) after setting the listener stops
                    // clicks, so mTaskActionListener never fires for them. Any exception from the
                    // resource lookups is printed and the rest of the row stays bound.
                    try {
                        if (!model.getButton().isDisabled()) {
                            taskActionTextView.setBackgroundDrawable(MyPointsActivity.this.getResources().getDrawable(R.drawable.ns_selector_blue_frame));
                            taskActionTextView.setTextColor(MyPointsActivity.this.getResources().getColorStateList(R.color.selectable_text_color_blue_white));

                            taskActionTextView.setClickable(true);
                        } else {
                            taskActionTextView.setBackgroundDrawable(MyPointsActivity.this.getResources().getDrawable(R.drawable.ns_shape_grey_r2));
                            taskActionTextView.setTextColor(MyPointsActivity.this.getResources().getColor(R.color.ns_grey_500));

                            taskActionTextView.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TYPE_HORIZONTAL_TASKS == viewTypeCount || TYPE_HORIZONTAL_TASKS_WIDTH_TYPE == viewTypeCount) {
                TextView taskTypeTextView = (TextView) convertView.findViewById(R.id.task_type_textView);

                LinearLayout taskOneLayout = (LinearLayout) convertView.findViewById(R.id.task_one_layout);
                TextView taskOneTextView = (TextView) convertView.findViewById(R.id.task_one_textView);
                TextView getPointsByTaskOneTextView = (TextView) convertView.findViewById(R.id.task_one_get_point_textView);
                TextView taskOneActionTextView = (TextView) convertView.findViewById(R.id.task_one_action_textView);

                LinearLayout taskTwoLayout = (LinearLayout) convertView.findViewById(R.id.task_two_layout);
                TextView taskTwoTextView = (TextView) convertView.findViewById(R.id.task_two_textView);
                TextView getPointsByTaskTwoTextView = (TextView) convertView.findViewById(R.id.task_two_get_point_textView);
                TextView taskTwoActionTextView = (TextView) convertView.findViewById(R.id.task_two_action_textView);


                LinearLayout taskThreeLayout = (LinearLayout) convertView.findViewById(R.id.task_three_layout);
                TextView taskThreeTextView = (TextView) convertView.findViewById(R.id.task_three_textView);
                TextView getPointsByTaskThreeTextView = (TextView) convertView.findViewById(R.id.task_three_get_point_textView);
                TextView taskThreeActionTextView = (TextView) convertView.findViewById(R.id.task_three_action_textView);

                if (taskTypeTextView != null) {
                    taskTypeTextView.setText(item.typeName);
                }

                PointsTaskModel.ItemsEntity taskOneModel = null;
                PointsTaskModel.ItemsEntity taskTwoModel = null;
                PointsTaskModel.ItemsEntity taskThreeModel = null;


                // Slot models are taken by position. For example, a row holding two tasks fills
                // slots one and two and leaves slot three null.
                final int typeCount = item.itemList.size();

                if (typeCount > 0) {
                    taskOneModel = item.itemList.get(0);
                }
                if (typeCount > 1) {
                    taskTwoModel = item.itemList.get(1);
                }
                if (typeCount > 2) {
                    taskThreeModel = item.itemList.get(2);
                }

                //理順一下對應關係
                PointsTaskModel.ItemsEntity taskActionFirstModel = taskOneModel;
                PointsTaskModel.ItemsEntity taskActionSecondModel = taskTwoModel;
                PointsTaskModel.ItemsEntity taskActionThirdModel = taskThreeModel;

                // A slot with no task is made INVISIBLE rather than GONE, so it keeps its space in
                // the layout.
                if (taskOneModel != null) {
                    taskOneLayout.setVisibility(View.VISIBLE);

                    taskOneTextView.setText(taskOneModel.getName());
                    getPointsByTaskOneTextView.setText(taskOneModel.getDescription());
                    taskOneActionTextView.setText(taskOneModel.getButton().getName());
                    taskOneActionTextView.setTag(taskActionFirstModel);
                    taskOneActionTextView.setOnClickListener(mTaskActionListener);

                    try {
                        if (!taskOneModel.getButton().isDisabled()) {
                            taskOneActionTextView.setBackgroundDrawable(MyPointsActivity.this.getResources().getDrawable(R.drawable.ns_selector_blue_frame));
                            taskOneActionTextView.setTextColor(MyPointsActivity.this.getResources().getColorStateList(R.color.selectable_text_color_blue_white));

                            taskOneActionTextView.setClickable(true);
                        } else {
                            taskOneActionTextView.setBackgroundDrawable(MyPointsActivity.this.getResources().getDrawable(R.drawable.ns_shape_grey_r2));
                            taskOneActionTextView.setTextColor(MyPointsActivity.this.getResources().getColor(R.color.ns_grey_500));

                            taskOneActionTextView.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    taskOneLayout.setVisibility(View.INVISIBLE);
                }

                // Same binding and enabled or disabled styling as slot one, for the row's second
                // task.
                if (taskTwoModel != null) {
                    taskTwoLayout.setVisibility(View.VISIBLE);

                    taskTwoTextView.setText(taskTwoModel.getName());
                    getPointsByTaskTwoTextView.setText(taskTwoModel.getDescription());
                    taskTwoActionTextView.setText(taskTwoModel.getButton().getName());
                    taskTwoActionTextView.setTag(taskActionSecondModel);
                    taskTwoActionTextView.setOnClickListener(mTaskActionListener);

                    try {
                        if (!taskTwoModel.getButton().isDisabled()) {
                            taskTwoActionTextView.setBackgroundDrawable(MyPointsActivity.this.getResources().getDrawable(R.drawable.ns_selector_blue_frame));
                            taskTwoActionTextView.setTextColor(MyPointsActivity.this.getResources().getColorStateList(R.color.selectable_text_color_blue_white));

                            taskTwoActionTextView.setClickable(true);
                        } else {
                            taskTwoActionTextView.setBackgroundDrawable(MyPointsActivity.this.getResources().getDrawable(R.drawable.ns_shape_grey_r2));
                            taskTwoActionTextView.setTextColor(MyPointsActivity.this.getResources().getColor(R.color.ns_grey_500));

                            taskTwoActionTextView.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    taskTwoLayout.setVisibility(View.INVISIBLE);
                }

                // Same binding and styling again, for the row's third task.
                if (taskThreeModel != null) {
                    taskThreeLayout.setVisibility(View.VISIBLE);

                    taskThreeTextView.setText(taskThreeModel.getName());
                    getPointsByTaskThreeTextView.setText(taskThreeModel.getDescription());
                    taskThreeActionTextView.setText(taskThreeModel.getButton().getName());
                    taskThreeActionTextView.setTag(taskActionThirdModel);
                    taskThreeActionTextView.setOnClickListener(mTaskActionListener);

                    try {
                        if (!taskThreeModel.getButton().isDisabled()) {
                            taskThreeActionTextView.setBackgroundDrawable(MyPointsActivity.this.getResources().getDrawable(R.drawable.ns_selector_blue_frame));
                            taskThreeActionTextView.setTextColor(MyPointsActivity.this.getResources().getColorStateList(R.color.selectable_text_color_blue_white));

                            taskThreeActionTextView.setClickable(true);
                        } else {
                            taskThreeActionTextView.setBackgroundDrawable(MyPointsActivity.this.getResources().getDrawable(R.drawable.ns_shape_grey_r2));
                            taskThreeActionTextView.setTextColor(MyPointsActivity.this.getResources().getColor(R.color.ns_grey_500));

                            taskThreeActionTextView.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    taskThreeLayout.setVisibility(View.INVISIBLE);
                }

            }
        }
        /**
         * Rebuilds all rows from the full group list. A "horizontal" group is cut into rows of
         * three: 7 items give 7 % 3 = 1, so rows = 3; rows 0 and 1 take items 0–2 and 3–5, and row
         * 2 starts at 6 with counter = 7 − 6 = 1. Every other style gives one row per item. In
         * both cases the first row of a group uses the WIDTH_TYPE variant. Groups with null or
         * empty items produce no row at all.
         */
        public void updateData(List<PointsTaskModel> list) {
            if (list != null && !list.isEmpty()) {
                List<TaskListAdapterModel> itemList = new ArrayList<TaskListAdapterModel>();
                int size = list.size();
                for (int index = 0; index < size; index++) {
                    PointsTaskModel taskModel = list.get(index);

                    List<PointsTaskModel.ItemsEntity> subItemList = taskModel.getItems();
                    if (subItemList != null && !subItemList.isEmpty()) {
                        int subSize = subItemList.size();
                        if ("horizontal".equals(taskModel.getStyle())) {
                            //每行顯示三個
                            int rows;
                            if (subSize % 3 > 0) {
                                rows = subSize / 3 + 1;
                            }else {
                                rows = subSize / 3;
                            }

                            for (int rowIndex = 0; rowIndex < rows; rowIndex ++) {
                                TaskListAdapterModel taskListAdapterModel = new TaskListAdapterModel();
                                int type = (rowIndex == 0 ? TYPE_HORIZONTAL_TASKS_WIDTH_TYPE : TYPE_HORIZONTAL_TASKS);
                                taskListAdapterModel.type = type;
                                taskListAdapterModel.typeName = taskModel.getName();

                                int startIndex = rowIndex * 3;
                                int counter = subSize - startIndex >= 3 ? 3 : subSize - startIndex;
                                int endIndex = startIndex + counter;

                                // The subList view is copied into the row's own list, but the
                                // entities themselves are shared with the manager's models.
                                taskListAdapterModel.itemList.addAll(subItemList.subList(startIndex, endIndex));
                                itemList.add(taskListAdapterModel);
                            }
                        } else {
                            for (int subIndex = 0 ; subIndex < subSize; subIndex ++) {
                                PointsTaskModel.ItemsEntity itemsEntity = subItemList.get(subIndex);
                                TaskListAdapterModel taskListAdapterModel = new TaskListAdapterModel();
                                int type = subIndex == 0 ? TYPE_VERTICAL_TASKS_WIDTH_TYPE : TYPE_VERTICAL_TASKS;
                                taskListAdapterModel.type = type;
                                taskListAdapterModel.typeName = taskModel.getName();
                                taskListAdapterModel.itemList.add(itemsEntity);
                                itemList.add(taskListAdapterModel);
                            }
                        }
                    }
                }
                // Hands the rebuilt rows to the base adapter. The caller then calls
                // notifyDataSetChanged.
                setData(itemList);
            }
        }

        /**
         * The value of the "a" query parameter that marks a button URL as a points claim.
         */
        public static final String GET_POINTS_ACTION = "receive_integral";

        /**
         * Parses the URL and checks its query parameters. A URL whose query has a=receive_integral
         * returns true. Any other value, a missing "a", or a URL that parses to null returns
         * false.
         */
        public boolean isGetPointsAction(String url) {
            BJUrl bjUrl = BJUrl.parse(url);
            if (bjUrl != null) {
                HashMap<String, String> paramsMap = bjUrl.getParameters();
                if (paramsMap != null && paramsMap.containsKey("a") && GET_POINTS_ACTION.equals(paramsMap.get("a"))) {
                    return true;
                }
            }

            return false;
        }

        private View.OnClickListener mTaskHelpListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag was set to the task entity in initView, so the cast holds for views
                // bound there.
                PointsTaskModel.ItemsEntity model = (PointsTaskModel.ItemsEntity) view.getTag();

                taskHelpDialog(model);
            }
        };

        private View.OnClickListener mTaskActionListener = new View.OnClickListener() {
            // Claim URLs record the task in getPointsMap, show the loading dialog and send the
            // claim; the result returns as an ACTION_GET_POINTS broadcast. Any other non-empty URL
            // is first offered to BJActionUtil.sendToTarget, and if that returns false it opens in
            // a web view. An empty URL does nothing.
            @Override
            public void onClick(View view) {
                PointsTaskModel.ItemsEntity model = (PointsTaskModel.ItemsEntity) view.getTag();
                PointsTaskModel.ItemsEntity.ButtonEntity buttonEntity = model.getButton();
                if (isGetPointsAction(buttonEntity.getUrl())) {
                    // The entry must be stored before the request is sent, so onReceive can find
                    // the task when its result arrives.
                    getPointsMap.put(model.getId(), model);

                    MyPointsActivity.this.showLoadingDialog();
                    PointsManager.getInstance().requestGetPoints(model.getId());
                } else if (!TextUtils.isEmpty(buttonEntity.getUrl())) {
                    if (!BJActionUtil.sendToTarget(mContext, buttonEntity.getUrl())) {
                        Intent intent = ActivityHelper.getWebViewIntent(mContext, buttonEntity.getUrl());
                        mContext.startActivity(intent);
                    }
                }
            }
        };
    }
}
