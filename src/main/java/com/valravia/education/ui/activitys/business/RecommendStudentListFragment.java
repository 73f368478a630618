/*
 * Shows a paged list of recommended students that a ListDataManager fetches by GET, rendered row
 * by row by the inner RecommendStudentAdapter. init must run initEmptyLayout, then
 * initListManager, then initListView, because the adapter is seeded from the manager's list and
 * the adapter's emptiness decides how the first refresh starts. Pull-to-refresh and paging go
 * through the manager, and its listener copies the manager list into the adapter, toggles the
 * paging footer, updates the empty layout and may show a membership tip. Tapping a row's action
 * area opens a confirm dialog whose confirm button starts a call screen for that row's student.
 */
package com.valravia.education.ui.activitys.business;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.android.api.utils.DipPixUtil;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.models.RecommendStudentNewModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

/**
 * 为你推荐
 */
public class RecommendStudentListFragment extends BaseFragment {

    /**
     * Wrapper that owns refresh, paging footer and empty view; mListView is the ListView inside
     * it.
     */
    private PagingListView mPagingListView;
    private ListView mListView;

    /**
     * Holds the loaded rows across pages; the adapter is always given this manager's list, never a
     * copy it builds itself.
     */
    private ListDataManager mListManager;
    private RecommendStudentAdapter mAdapter;

    /**
     * Taken from the paging view, so it is shown by that view when the adapter has no rows.
     */
    private EmptyLayout mEmptyLayout;

    /**
     * Only the latest call-confirm dialog is kept here so it can be dismissed before a new one or
     * when the view is destroyed.
     */
    private BJDialog mDialog;

    public static RecommendStudentListFragment newIstance() {

        RecommendStudentListFragment fragment = new RecommendStudentListFragment();

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_student_list;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        mPagingListView = (PagingListView) parentView.findViewById(R.id.recommend_student_listView);
        mListView = mPagingListView.getListView();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initEmptyLayout();

        initListManager();
        initListView();
        // If the manager has no rows yet, a blocking loading dialog covers the first fetch.
        // Otherwise the existing rows stay visible and, 500 ms later, the pull-to-refresh
        // indicator is shown while fresh data is fetched.
        if (mAdapter.isEmpty()) {
            showLoadingDialog();
            this.refreshData();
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

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(getActivity());
        navBarLayout.setTitle(R.string.recommend_student);

        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // Adds one help item to the nav bar menu; choosing it opens the help document
                // screen.
                menu.addItem(R.id.menu_recommend_student_help_doc, R.drawable.ic_help,
                        R.string.recommend_student_help_document,
                        0, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_recommend_student_help_doc: {
                        Intent intent = ActivityHelper.getRecommendStudentHelpDocIntent(getActivity());
                        startActivity(intent);
                    }
                    break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * No broadcasts are filtered or received by this fragment.
     */
    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    /**
     * 初始化列表管理器
     */
    private void initListManager() {
        // The request has no extra parameters here; paging is left to ListDataManager's refresh
        // and next calls.
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.GET_RECOMMEND_STUDENT_LIST_URL);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        mListManager = new ListDataManager<RecommendStudentNewModel>(params,
                RecommendStudentNewModel.class, CustomerDBUtil.DBType.TYPE_USER);
        mListManager.setListener(new IDataListener<RecommendStudentNewModel>() {

            // Single callback for both refresh and next-page results; state selects the handling,
            // and any state other than 0 to 3 only clears the loading indicators.
            @Override
            public void onEvent(int state, String tip, ListDataManager<RecommendStudentNewModel> manager, boolean hasMore, int currentPage, int totalPage,
                                HttpResponse response, Bundle extra) {
                // Skips all work once the fragment is detached, since the code below touches views
                // and getResources, which need an attached fragment.
                if (isAdded()) {
                    dismissLoadingDialog();

                    // Ends the pull-to-refresh animation for whichever path started the fetch, the
                    // 500 ms delayed refresh or a user pull.
                    if (mPagingListView.isRefreshing()) {
                        mPagingListView.setRefreshing(false);
                    }
                    dismissLoadingDialog();
                    switch (state) {
                        case 0:
                            // State 0 only hides the paging footer; the adapter data is not
                            // touched.
                            mPagingListView.hiddenFooterView();
                            break;
                        case 1:
                        case 3: {
                            // States 1 and 3 both replace the adapter data with the manager's
                            // whole accumulated list, so a later page shows earlier rows plus the
                            // new ones.
                            mAdapter.setData(manager.getList());
                            mAdapter.notifyDataSetChanged();
                            // The footer is shown only while the manager reports more pages, so
                            // onLoading is not triggered past the last page.
                            if (hasMore) {
                                mPagingListView.showFooterView();
                            } else {
                                mPagingListView.hiddenFooterView();
                            }
                            // Errors while updating the empty layout or scheduling the tip are
                            // printed and swallowed so the list update above still stands.
                            try {
                                updateEmptyLayout();
                                if (!mAdapter.isEmpty()) {
                                    // Posted to the list's message queue so the tip is added after
                                    // the current update finishes; it is only offered when at
                                    // least one row exists.
                                    mListView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAuthIncompleteTips(false);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        break;
                        // State 2 only shows the tip text as a toast; list data and footer are
                        // left as they were.
                        case 2: {
                            BJToast.makeToastAndShow(tip);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Must run after initListManager because the adapter is seeded from mListManager.getList().
     */
    private void initListView() {
        // 列表底部留白
        View footView = new View(getContext());
        // A blank 20 dp view, converted to pixels, is added as a list footer to leave space under
        // the last row.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipPixUtil.dip2px(getContext(), 20));
        footView.setLayoutParams(params);
        mListView.addFooterView(footView);

        mAdapter = new RecommendStudentAdapter(getActivity());
        mAdapter.setData(mListManager.getList());
        mListView.setAdapter(mAdapter);

        // Pull-down calls refresh and reaching the footer calls next on the manager; results
        // arrive through the listener set in initListManager.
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
        // The footer starts hidden and is shown only after a result reports more pages.
        mPagingListView.hiddenFooterView();
    }

    /**
     * Sets the default empty state (common text, no button), used until the first result calls
     * updateEmptyLayout.
     */
    public void initEmptyLayout() {
        mEmptyLayout = mPagingListView.getEmptyView();

        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_recommend_student_for_common);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
    }

    /**
     * Chooses empty-state text and button from the current user's VIP level, read each time it
     * runs. For example, a non-VIP user gets the common text plus a visible open-membership
     * button.
     */
    public void updateEmptyLayout() {
        int vipLevel = AppContext.getInstance().userAccount.vip_level;
        AppConfigModel config = AppContext.getInstance().userSetting.getAppConfig();
        // Falls back to an empty URL when no app config is stored.
        String vipUrl = (config == null) ? "" : config.getVipScheme();

        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
        // VIP users, senior or not, get the senior-VIP text and an invisible button, which keeps
        // its space in the layout.
        if (UserAccount.isVip(vipLevel)) {
            if (UserAccount.isSeniorVip(vipLevel)) {
                mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_recommend_student_for_senior_vip);
                mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
            } else {
                mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_recommend_student_for_senior_vip);
                mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
            }

        } else {
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.no_recommend_student_for_common);
            mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
            mEmptyLayout.setEmptyLayoutButtonText(R.string.common_open_membership);
            mEmptyLayout.setEmptyLayoutButtonTextColor(getResources().getColor(R.color.white));
            mEmptyLayout.setEmptyLayoutButtonBackgroundResource(R.drawable.selectable_blue_blue_radius);
            // The URL is captured when the layout is updated, so a config change is only picked up
            // on the next update.
            final String schemeUrl = vipUrl;
            mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {

                @Override
                public void onEmptyLayoutButtonClick(View v) {
                    Intent intent = ActivityHelper.getWebViewIntent(getActivity(), schemeUrl);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Starts a fresh fetch through the manager; the listener later replaces the adapter data.
     */
    private void refreshData() {
        mListManager.refresh();
    }

    /**
     * Asks the manager for the next page, triggered by the paging footer.
     */
    private void loadData() {
        mListManager.next();
    }

    /**
     * Limits the membership tip to one showing per fragment instance unless a forced call is made.
     */
    private boolean isShowed = false;

    private void showAuthIncompleteTips(boolean isForceShow) {
        // Shown only to non-VIP users while the stored counter is at most 3; for example a stored
        // value of 3 still shows it and 4 does not.
        if ((isForceShow || !isShowed) && !AppContext.getInstance().userAccount.isVip() &&
                AppContext.getInstance().userSetting.getOpenVipForRecommendStudentCount() <= 3) {
            // The tip view is inflated fresh each time and handed to showTip; both its buttons
            // hide this same view.
            final View view = getLayoutInflater(null).inflate(R.layout.layout_teacher_auth_incomplete, null);
            TextView message = (TextView) view.findViewById(android.R.id.message);
            Button button = (Button) view.findViewById(android.R.id.button1);
            button.setText(R.string.common_goto_open);
            ImageView closeImageView = (ImageView) view.findViewById(R.id.auth_incomplete);
            message.setText(getString(R.string.recommend_student_for_open_vip_tip));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTip(view);
                    // Unlike the empty-layout button, this reads the VIP URL at click time,
                    // falling back to an empty string when there is no config.
                    AppConfigModel config = AppContext.getInstance().userSetting.getAppConfig();
                    String schemeUrl = (config == null) ? "" : config.getVipScheme();
                    Intent intent = ActivityHelper.getWebViewIntent(getActivity(), schemeUrl);
                    startActivity(intent);
                }
            });
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTip(view);
                }
            });
            // The flag and the stored counter are updated only when the tip is actually shown, so
            // later calls are gated by both.
            showTip(view);
            isShowed = true;
            AppContext.getInstance().userSetting.saveOpenVipForRecommendStudentCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Closes any open call dialog so it does not outlive the fragment's views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissTipDialog();
    }

    /**
     * Builds a two-button image dialog for calling the student of the given row.
     */
    private void showThirdCallTipDialog(final RecommendStudentNewModel item) {
        // Closes a previous dialog first so a single call dialog is open at a time.
        dismissTipDialog();
        final String message = getString(R.string.recommend_student_third_call);
        mDialog = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_IMAGE_TEXT)
                .setImage(R.drawable.img_tuijian_calling)
                .setMessage(message)
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_confirm_call)}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Button 0 is cancel and button 1 is confirm, in the order of the strings
                        // passed to setButtons.
                        if (buttonIndex == 0) {
                            dismissTipDialog();
                        } else if (buttonIndex == 1) {
                            // With no student entity the confirm button does nothing; otherwise
                            // the row id is passed as a string with the student's name, avatar and
                            // mobile.
                            RecommendStudentNewModel.StudentEntity studentEntity = item.getStudent();
                            if (studentEntity != null) {
                                Intent intent = ActivityHelper.getThirdCallIntent(getActivity(),
                                        String.valueOf(item.getId()),
                                        studentEntity.getDisplayName(),
                                        studentEntity.getAvatar(),
                                        studentEntity.getMobile());
                                startActivity(intent);
                            }
                        }
                        return false;
                    }
                }).setCancelable(true)
                .build();
        mDialog.show();
    }

    /**
     * Dismisses only when a dialog exists and BJDialog reports one showing; mDialog is not cleared
     * afterwards.
     */
    private void dismissTipDialog() {

        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    /**
     * Inner class so row clicks can call the fragment's showThirdCallTipDialog and getActivity.
     */
    public class RecommendStudentAdapter extends AbstractAdapter<RecommendStudentNewModel> {

        public RecommendStudentAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_recommend_student_list;
        }

        /**
         * Binds one row; each branch sets visibility explicitly so a reused row view does not keep
         * a previous item's state.
         */
        @Override
        public void initView(int position, View convertView, RecommendStudentNewModel item) {

            View time_tip_layout = convertView.findViewById(R.id.time_tip_layout);
            View action_layout = convertView.findViewById(R.id.action_layout);

            ImageView order_state_imageView = (ImageView) convertView.findViewById(R.id.order_state_imageView);
            ResourceImageView student_avatar_imageView = (ResourceImageView) convertView.findViewById(R.id.student_avatar_imageView);
            TextView student_name_textView = (TextView) convertView.findViewById(R.id.student_name_textView);
            TextView student_accept_price_textView = (TextView) convertView.findViewById(R.id.student_accept_price_textView);
            TextView student_phone_textView = (TextView) convertView.findViewById(R.id.student_phone_textView);
            TextView student_subject_textView = (TextView) convertView.findViewById(R.id.student_subject_textView);
            TextView student_class_time_textView = (TextView) convertView.findViewById(R.id.student_class_time_textView);
            TextView student_class_location_textView = (TextView) convertView.findViewById(R.id.student_class_location_textView);
            TextView student_class_way_textView = (TextView) convertView.findViewById(R.id.student_class_way_textView);
            TextView student_introduction_textView = (TextView) convertView.findViewById(R.id.student_introduction_textView);
            TextView student_time_tip_textView = (TextView) convertView.findViewById(R.id.student_time_tip_textView);

            // Completed rows get a green icon and show the phone, broken rows get a grey icon and
            // hide the phone while keeping its space, and any other row shows no icon.
            if (item.isCompleted()) {
                order_state_imageView.setVisibility(View.VISIBLE);
                order_state_imageView.setImageResource(R.drawable.ic_complete_green);
                student_phone_textView.setVisibility(View.VISIBLE);
            } else if (item.isBroken()) {
                order_state_imageView.setVisibility(View.VISIBLE);
                order_state_imageView.setImageResource(R.drawable.ic_miss_grey);
                student_phone_textView.setVisibility(View.INVISIBLE);
            } else {
                order_state_imageView.setVisibility(View.GONE);
                student_phone_textView.setVisibility(View.VISIBLE);
            }

            // Broken rows lose the action area, so they cannot open the call dialog.
            if (item.isBroken()) {
                action_layout.setVisibility(View.GONE);
            } else {
                action_layout.setVisibility(View.VISIBLE);
            }

            // A missing student clears avatar, name and phone; otherwise the masked mobile is
            // shown, not the full number used for the call.
            RecommendStudentNewModel.StudentEntity student = item.getStudent();
            if (student != null) {
                student_avatar_imageView.setImageUrl(student.getAvatar());
                student_name_textView.setText(student.getDisplayName());
                student_phone_textView.setText(student.getMobileMask());
            } else {
                student_avatar_imageView.setImageUrl(null);
                student_name_textView.setText("");
                student_phone_textView.setText("");
            }

            student_accept_price_textView.setText(item.getPrice());
            student_subject_textView.setText(item.getSubjectName());

            // Lesson time, address and way are set only when lesson details exist.
            RecommendStudentNewModel.LessonDetailEntity lesson = item.getLessonDetail();
            if (lesson != null) {
                student_class_time_textView.setText(lesson.getLessonTime());
                student_class_location_textView.setText(lesson.getLessonAddress());
                student_class_way_textView.setText(lesson.getLessonWay());
            }

            student_introduction_textView.setText(item.getDescription());

            // The time tip is shown only when the remind entity exists and has non-empty text;
            // otherwise it is hidden.
            RecommendStudentNewModel.RemindDeleteEntity remindDelete = item.getRemindDelete();
            if (remindDelete != null) {
                String remindDesc = remindDelete.getDescription();
                if (!TextUtils.isEmpty(remindDesc)) {
                    student_time_tip_textView.setVisibility(View.VISIBLE);
                    student_time_tip_textView.setText(remindDesc);
                    String color = remindDelete.getColor();
                    if (!TextUtils.isEmpty(color)) {
                        try {
                            // Color.parseColor throws on an unparseable string; the error is
                            // printed and the text keeps whatever color it had before.
                            student_time_tip_textView.setTextColor(Color.parseColor(color));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    student_time_tip_textView.setVisibility(View.GONE);
                }
            } else {
                student_time_tip_textView.setVisibility(View.GONE);
            }

            // The item is stored as the view's tag so one shared listener can find which row was
            // tapped.
            action_layout.setTag(item);
            action_layout.setOnClickListener(mPhoneListener);
        }

        /**
         * Shared by every row; it reads the item from the tapped view's tag, opens the call dialog
         * and logs a contact-by-phone analytics event.
         */
        private View.OnClickListener mPhoneListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RecommendStudentNewModel item = (RecommendStudentNewModel) v.getTag();
                if (item != null) {
                    showThirdCallTipDialog(item);
                    CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.RECOMMEND_STUDENT_CONTACT_BY_PHONE);
                }
            }
        };

        private View.OnClickListener mChatListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };


    }
}
