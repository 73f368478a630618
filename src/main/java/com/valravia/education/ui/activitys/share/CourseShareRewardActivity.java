/*
 * Lists the courses the user has set up for share rewards and lets them add one, open help or
 * history, and share a course. A ListDataManager fetches the course list from the "course" key.
 * Its listener also reads vip_level from "info" once, and that level gates addShareRewardCourse
 * with a 10 or 20 course limit. Broadcast actions for rate updates, closing, adding and share info
 * drive loading dialogs, refreshes and toasts. Share-info results are cached per course number and
 * type in mShareDataCache, which the card share listener checks before asking the card to request
 * new data. isResume limits toasts and the share panel to times between onResume and onStop.
 */
package com.valravia.education.ui.activitys.share;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.ShareRewardCourseModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.ShareRewardCourseInfoCard;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.util.HashMap;

// 分享课程奖励页面
public class CourseShareRewardActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private PagingListView mPagingListView;
    private CourseShareRewardHistoryAdapter mAdapter;
    private ListDataManager<ShareRewardCourseModel> mListManager;
    private View mHeaderView;

    /**
     * Shown instead of the list when the list is empty. Its button and the list header button both
     * lead to addShareRewardCourse.
     */
    private View mAddLayout; // 添加页面
    private BJDialog mDialog;

    /**
     * Keys come from getShareDataCacheKey. The map is filled only by successful
     * ACTION_SHARE_REWARD_COURSE_SHARE_INFO broadcasts and is cleared in onDestroy.
     */
    private HashMap<String, MultiShareData> mShareDataCache; // 分享数据缓存

    /**
     * Set true in onResume and false in onStop, so it stays true while the screen is paused but
     * still visible.
     */
    private boolean isResume;

    /**
     * Stays -1 until a response carries info.vip_level; while it is -1, addShareRewardCourse does
     * nothing.
     */
    private int mVipLevel = -1; // 会员等级，3：超级版

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_share_reward_list;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.course_share_reward_add).setOnClickListener(this);
        mAddLayout = findViewById(R.id.course_share_reward_add_layout);
        mPagingListView = (PagingListView) findViewById(R.id.course_share_reward_listView);
        mListView = mPagingListView.getListView();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // initListManager must run before initListView, because the adapter is seeded with
        // mListManager.getList(). The loading dialog shown here is dismissed by the list listener.
        // mShareDataCache is created only after the first refresh has been started.
        initListManager();
        initListView();
        showLoadingDialog();
        refreshData(false);
        mShareDataCache = new HashMap<>();
    }

    @Override
    public void initTitle(NavBarLayout customNavBar) {
        customNavBar.setHomeAsUp(this);
        customNavBar.setTitle(R.string.course_share_setting);
        customNavBar.setListItemWidth(100);
        customNavBar.setMoreIcon(R.drawable.ic_new_more);
        customNavBar.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The framework ids button1 and button2 serve only as menu item ids, and
                // onOptionsItemSelected matches them to open the help and history screens.
                menu.addItem(android.R.id.button1, R.drawable.ic_course_share_reward_help, R.string.help, 1, 4);
                menu.addItem(android.R.id.button2, R.drawable.ic_course_share_reward_history, R.string.history, 1, 4);

                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case android.R.id.button1:
                        Intent intent = ActivityHelper.getCourseShareRewardHelpIntent(CourseShareRewardActivity.this);
                        startActivity(intent);
                        break;
                    case android.R.id.button2:
                        intent = ActivityHelper.getCourseShareRewardHistoryIntent(CourseShareRewardActivity.this);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_share_reward_add:
                addShareRewardCourse();
                break;
        }
    }

    private void initListView() {
        mPagingListView.setShowEmptyView(false);
        mPagingListView.hiddenFooterView();
        mHeaderView = createHeaderView();
        mListView.addHeaderView(mHeaderView);
        mAdapter = new CourseShareRewardHistoryAdapter(this);
        // The adapter receives the manager's list before the first response arrives. The listener
        // later sets it again on every code 1 or 3.
        mAdapter.setData(mListManager.getList());
        mListView.setAdapter(mAdapter);
        mPagingListView.setDataListener(new PagingListView.DataListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoading() {
                loadData();
            }
        });
    }

    private void initListManager() {
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.COURSE_SHARE_COURSE_LIST);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        mListManager = new ListDataManager<>(params, ShareRewardCourseModel.class, CustomerDBUtil.DBType.TYPE_USER);
        // Course items are parsed from the "course" key of each response.
        mListManager.setListTag("course");
        mListManager.setLastTagForList("info");
        mListManager.setSaveMode(ListDataManager.SaveMode.NEVER);
        mListManager.setDBType(CustomerDBUtil.DBType.TYPE_USER);
        mListManager.setListener(new IDataListener<ShareRewardCourseModel>() {
            @Override
            public void onEvent(int code, String error, ListDataManager<ShareRewardCourseModel> listManager, boolean hasNext, int nextPage, int pageCount, HttpResponse response, Bundle extra) {
                if (isFinishing()) return;
                // vip_level is read only while mVipLevel is still -1, so the first response
                // carrying it fixes the level for the activity's life. For example,
                // {"info":{"vip_level":3}} sets 3, which selects the 20-course limit.
                if (mVipLevel == -1 && response != null) {
                    JSONObject jsonObject = response.getResultJSONObject();
                    // Each step is checked for null, so a missing result object or a missing
                    // "info" leaves mVipLevel at -1.
                    jsonObject = jsonObject == null ? null : jsonObject.getJSONObject("info");
                    if (jsonObject != null && jsonObject.containsKey("vip_level")) {
                        mVipLevel = jsonObject.getInteger("vip_level");
                    }
                }
                dismissLoadingDialog();

                if (mPagingListView.isRefreshing()) {
                    mPagingListView.setRefreshing(false);
                }

                switch (code) {
                    case 0:
                        mPagingListView.hiddenFooterView();
                        break;
                    case 1:
                    case 3:
                        mAdapter.setData(listManager.getList());
                        mAdapter.notifyDataSetChanged();

                        // With zero courses, the add layout replaces the list, and the list header
                        // button is then out of sight.
                        if (mAdapter.getCount() > 0) {
                            mAddLayout.setVisibility(View.GONE);
                            mPagingListView.setVisibility(View.VISIBLE);
                        } else {
                            mAddLayout.setVisibility(View.VISIBLE);
                            mPagingListView.setVisibility(View.GONE);
                        }

                        //更新下一页标记
                        if (hasNext) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        break;
                    case 2:
                        BJToast.makeToastAndShow(error);
                        break;
                }
            }
        });
    }

    /**
     * Only broadcasts pass true. Setting the refreshing state here lets the listener's
     * isRefreshing check turn the spinner off when the response arrives.
     */
    private void refreshData(boolean showLoadingImmediately) {
        mListManager.refresh();
        if (showLoadingImmediately) mPagingListView.setRefreshing(true);
    }

    private void loadData() {
        mListManager.next();
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true enables receiving the actions added in setBroadcastFilter, which
        // onReceive then dispatches.
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intent) {
        intent.addAction("ACTION_SHARE_REWARD_COURSE_UPDATE_RATE");
        intent.addAction("ACTION_SHARE_REWARD_COURSE_CLOSE");
        intent.addAction("ACTION_SHARE_REWARD_COURSE_ADD");
        intent.addAction("ACTION_SHARE_REWARD_COURSE_SHARE_INFO");
    }

    // type：1048576 请求开始，1048580 请求成功，其余为失败
    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        // Rate updates and closes follow the same pattern: a loading dialog on start and a refresh
        // with a spinner on success. Any other type dismisses the dialog and toasts only while
        // isResume is true; otherwise nothing is done.
        if ("ACTION_SHARE_REWARD_COURSE_UPDATE_RATE".equals(action)) {
            if (type == 1048576) {
                showLoadingDialog();
            } else if (type == 1048580) {
                dismissLoadingDialog();
                refreshData(true);
            } else if (isResume) {
                dismissLoadingDialog();
                // The two-argument getString falls back to the Chinese default text when the
                // bundle has no "message".
                String msg = bundle.getString("message", "佣金比例修改失败");
                ToastUtils.showShortToast(this, msg);
            }
        } else if ("ACTION_SHARE_REWARD_COURSE_CLOSE".equals(action)) {
            if (type == 1048576) {
                showLoadingDialog();
            } else if (type == 1048580) {
                dismissLoadingDialog();
                refreshData(true);
            } else if (isResume) {
                dismissLoadingDialog();
                String msg = bundle.getString("message", "关闭课程分享奖励失败");
                ToastUtils.showShortToast(this, msg);            }
        } else if ("ACTION_SHARE_REWARD_COURSE_ADD".equals(action)) {
            // For the add action only success is handled: the list refreshes so the new course
            // appears, and no dialog is shown at start.
            if (type == 1048580) {
                refreshData(true);
            }
        } else if ("ACTION_SHARE_REWARD_COURSE_SHARE_INFO".equals(action)) {
            // The dialog is dismissed for every type of this action before the type is checked.
            dismissLoadingDialog();
            if (type == 1048580) {
                if (bundle != null) {
                    MultiShareData data = (MultiShareData) bundle.getSerializable("data");
                    if (data != null) {
                        long courseNumber = bundle.getLong("id");
                        int courseType = bundle.getInt("type");
                        // The key is built from the "id" and "type" extras the same way
                        // onShareClick builds it from the course info, so a later click on the
                        // same course finds the data and skips the request.
                        String key = getShareDataCacheKey(courseNumber, courseType);
                        mShareDataCache.put(key, data);
                        // The data is cached even when the screen is not in front, but the share
                        // panel opens only while isResume is true.
                        if (isResume) {
                            ShareHelper.show(this, data, 0);
                        }
                    }
                }
            } else if (isResume) {
                String msg = bundle.getString("message", "获取分享信息失败，请稍后再试");
                ToastUtils.showShortToast(this, msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the list manager and empties the share cache when the activity is destroyed.
        mListManager.release();
        mShareDataCache.clear();
    }

    /**
     * 创建列表头部
     */
    private View createHeaderView() {
        // The header is built in code: a 44dp-tall centered text button inset 90dp on each side,
        // inside a container padded 20dp at the top and 10dp at the bottom.
        int dp10 = DipPixUtil.dip2px(this, 10);
        int dp20 = DipPixUtil.dip2px(this, 20);
        int dp90 = DipPixUtil.dip2px(this, 90);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        RelativeLayout headerView = new RelativeLayout(this);
        headerView.setLayoutParams(headerParams);
        headerView.setPadding(0, dp20, 0, dp10);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DipPixUtil.dip2px(this, 44));
        btnParams.setMargins(dp90, 0, dp90, 0);
        TextView btn = new TextView(this);
        btn.setText("添加分享奖励课程");
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(getResources().getColor(R.color.ns_blue));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btn.setBackgroundResource(R.drawable.selectable_rim_blue_tran_gray200_radius3);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShareRewardCourse();
            }
        });
        headerView.addView(btn, btnParams);
        return headerView;
    }

    // 添加奖励课程
    private void addShareRewardCourse() {
        // Returns early until a response has set the member level.
        if (mVipLevel == -1) return;
        switch (mVipLevel) {
            // The default branch covers every level other than 3 with a limit of 10. For example,
            // level 1 with 10 loaded courses shows the dialog and returns without navigating.
            default :
                if (mAdapter.getCount() >= 10) {
                    // Any earlier dialog is dismissed before mDialog is replaced, so only one
                    // warning shows at a time.
                    dismissDialog();
                    mDialog = new BJDialog.Builder(this)
                            .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                            .setButtons(new String[]{"我知道了"})
                            .setTitle(R.string.course_submit_warning_title)
                            .setMessage("最多只能分享10门课程，您可开通超级会员分享更多课程")
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View v, int index, EditText editText) {
                                    return false;
                                }
                            })
                            .build();
                    mDialog.show();
                    return;
                }
                break;
            case 3 : // 超级会员
                // Level 3 raises the limit to 20, so 19 courses still pass and 20 shows the
                // dialog.
                if (mAdapter.getCount() >= 20) {
                    dismissDialog();
                    mDialog = new BJDialog.Builder(this)
                            .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                            .setButtons(new String[]{"我知道了"})
                            .setTitle(R.string.course_submit_warning_title)
                            .setMessage("最多只能分享20门课程")
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View v, int index, EditText editText) {
                                    return false;
                                }
                            })
                            .build();
                    mDialog.show();
                    return;
                }
                break;
        }
        // Reached only when the count is under the limit for the level.
        Intent intent = ActivityHelper.getAddCourseShareRewardIntent(this);
        startActivity(intent);
    }

    // 创建分享缓存键
    private String getShareDataCacheKey(long id, int type) {
        // For example, course 1001 with type 2 gives "1001_2".
        return String.valueOf(id) + "_" + String.valueOf(type);
    }

    // 奖励课程列表适配器
    public class CourseShareRewardHistoryAdapter extends AbstractAdapter<ShareRewardCourseModel> {

        public CourseShareRewardHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_share_reward_course;
        }

        @Override
        public void initView(int position, View view, ShareRewardCourseModel item) {
            // Every row's card gets its item, shows its operation buttons, and shares the single
            // mOnShareClickListener.
            ShareRewardCourseInfoCard card = (ShareRewardCourseInfoCard) view.findViewById(R.id.item_share_reward_course_card);
            card.setShareRewardCourseModel(item);
            card.showOperationButton(true);
            card.setOnShareClickListener(mOnShareClickListener);
        }
    }

    /**
     * On a cache hit the share panel opens directly. On a miss the card's requestShareInfo is
     * called, and the cache is filled later only by the SHARE_INFO broadcast handled in onReceive.
     */
    private ShareRewardCourseInfoCard.OnShareClickListener mOnShareClickListener = new ShareRewardCourseInfoCard.OnShareClickListener() {
        @Override
        public void onShareClick(ShareRewardCourseInfoCard view, ShareRewardCourseModel item) {
            String key = getShareDataCacheKey(item.courseInfo.number, item.courseInfo.type);
            MultiShareData data = mShareDataCache.get(key);
            if (data == null) {
                view.requestShareInfo();
            } else {
                dismissLoadingDialog();
                ShareHelper.show(CourseShareRewardActivity.this, data, 0);
            }
        }
    };

    // 关闭弹框
    private void dismissDialog() {
        // The check combines a null test on mDialog with the static BJDialog.isShowing flag, not a
        // state kept on this dialog instance.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }
}
