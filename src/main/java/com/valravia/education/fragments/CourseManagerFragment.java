/*
 * Runs the course management screen, which has three tabs: all courses, past courses
 * (CourseExpiredFragment) and course sorting (CourseSortFragment). The "page" argument picks the
 * first tab. Tab clicks go through displayPage, which sets mType, swaps fragments[mType] into the
 * content frame and recolours the tab labels. While the sort tab is attached, leaving it by tab,
 * navigation back button or back key first calls CourseSortFragment.isDataChanged, and a result of
 * 1 blocks the move. EventBus events keep the right navigation icon and isEdit in step with the
 * sort fragment; the bus is registered in onCreate and released in onDestroy.
 */
package com.valravia.education.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.faketeacherlibrary.model.ChangeEditToCompleteModel;
import com.valravia.education.faketeacherlibrary.model.CourseTypeCompleteEvent;
import com.valravia.education.faketeacherlibrary.model.CourseTypeEditEvent;
import com.valravia.education.faketeacherlibrary.model.OpenFirstTabModel;
import com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.coursetypesortrelated.CourseSortFragment;
import com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.leftallcourse.AllCourseTypeShowFragment;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.CourseAdditional;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.course.CourseTime4Activity;
import com.valravia.education.ui.activitys.course.trail.TrialCourseSettingActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

public class CourseManagerFragment extends Fragment implements View.OnClickListener, NavigationBar.NavigationBarClickListener {

    /**
     * These values are also indices into fragments in switchFragment, so 0, 1 and 2 must match the
     * order onViewCreated fills the array: TYPE_BEFORE_COURSE = 1 selects CourseExpiredFragment.
     */
    private static final int TYPE_BEFORE_COURSE = 1;
    private static final int TYPE_ALL_COURSE = 0;
    private static final int TYPE_COURSE_SORT = 2;

    /**
     * Request code used by every startActivityForResult call that showCourseDialog makes.
     */
    public static final int REQ_CREATE = 18;

    /**
     * Current tab type, read by switchFragment to pick the fragment and by onRightButtonClick to
     * choose its action.
     */
    private int mType;

    /**
     * Size of the fragments array; onViewCreated writes indices 0 to 2, so it must be at least 3.
     */
    private int count = 3;
    private LinearLayout tabLayout;
    private TextView all;
    private TextView ago;
    private TextView type;
    Button mButton;

    private Fragment[] fragments;

    private View naviBarView;

    /**
     * Mirrors the sort fragment's edit state as reported by events; onRightButtonClick posts its
     * negation to request a toggle.
     */
    private boolean isEdit = false;

    /**
     * Any value other than 0 or 1 opens the sort tab in selectedPage; displayPage also stores here
     * the tab a blocked switch was aiming for.
     */
    private int page = 0;// 0表示进入的是全部课程，1表示进入的是之前课程

    private LoadingDialog loadingDialog;
    private NavigationBar navigationBar;

    /**
     * Tab last highlighted by setTabTextIndex; the back key and left navigation button guard only
     * when it is 2.
     */
    private int index = 0;

    private ContainerActivity.OnKeyStatusListener mOnKeyStatusListener = new ContainerActivity.OnKeyStatusListener() {

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            // Only the back key is handled; every other key up, and any tab but sort, returns
            // false.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (index == 2) {
                    // Passing true and getting 1 back consumes the back key by returning true.
                    if (((CourseSortFragment) fragments[2]).isDataChanged(true) == 1) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so the onEventMainThread methods receive events for
        // the fragment's lifetime.
        EventBus.getDefault().register(this);
        // The arguments bundle must be set; a missing "page" key reads as 0 and opens the
        // all-courses tab.
        page = getArguments().getInt("page");
        CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_main);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_manager, container, false);

        naviBarView = view.findViewById(R.id.navi_bar);
        tabLayout = (LinearLayout) view.findViewById(R.id.tab_layout);
        all = (TextView) view.findViewById(R.id.all_course_rb);
        ago = (TextView) view.findViewById(R.id.before_course_rb);
        type = (TextView) view.findViewById(R.id.new_course_sort_rb);

        mButton = (Button) view.findViewById(R.id.button1);

        loadingDialog = LoadingDialog.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        navigationBar = new NavigationBar(getContext(), naviBarView);
        navigationBar.setCenterString("课程管理");
        navigationBar.setLeftButtonResource(R.drawable.icon_navbar_back);
        navigationBar.setNavigationBarClickListener(this);

        // The fragments are rebuilt on every view creation, so displayPage's isAdded checks refer
        // to these new instances.
        fragments = new Fragment[count];

        fragments[0] = new AllCourseTypeShowFragment();//全部课程
        fragments[1] = new CourseExpiredFragment();//课程回顾
        fragments[2] = new CourseSortFragment();//课程排序

        all.setOnClickListener(this);
        ago.setOnClickListener(this);
        type.setOnClickListener(this);
        // selectedPage runs with checkDataChange false, so the first tab opens without consulting
        // the sort fragment.
        selectedPage();
        requestAppConfig();
        mButton.setOnClickListener(this);
        ((ContainerActivity) getActivity()).setOnKeyStatusListener(mOnKeyStatusListener);
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Maps page to a tab id and always skips the unsaved-change check. The OpenFirstTabModel
     * handler reuses it to open whatever page was stored.
     */
    private void selectedPage() {
        if (page == 0) {
            displayPage(R.id.all_course_rb, false);
        } else if (page == 1) {
            displayPage(R.id.before_course_rb, false);
        } else {
            displayPage(R.id.new_course_sort_rb, false);
        }
    }

    /**
     * Example: sort tab shown with pending changes, user taps all courses. fragments[2] is added,
     * checkDataChange is true and isDataChanged(false) returns 1, so page becomes 0 and break
     * leaves mType and the highlighted tab alone. A later OpenFirstTabModel event calls
     * selectedPage, which opens page 0 with no check.
     */
    private void displayPage(int checkedId, boolean checkDataChange) {
        switch (checkedId) {
            case R.id.all_course_rb://全部课程
                // With the sort fragment not attached there is nothing to guard, so the switch
                // happens directly.
                if (!fragments[2].isAdded()) {
                    mType = TYPE_ALL_COURSE;
                    mButton.setVisibility(View.VISIBLE);
                    switchFragment();
                    setTabTextIndex(0);
                } else {
                    if (checkDataChange) {
                        if (((CourseSortFragment) fragments[2]).isDataChanged(false) == 1) {
                            page = 0;
                            break;
                        }
                    }
                    mType = TYPE_ALL_COURSE;
                    mButton.setVisibility(View.VISIBLE);
                    switchFragment();
                    setTabTextIndex(0);
                }
                break;
            case R.id.before_course_rb://之前课程
                if (!fragments[2].isAdded()) {
                    mType = TYPE_BEFORE_COURSE;
                    mButton.setVisibility(View.VISIBLE);
                    switchFragment();
                    setTabTextIndex(1);
                } else {
                    if (checkDataChange) {
                        if (((CourseSortFragment) fragments[2]).isDataChanged(false) == 1) {
                            page = 1;
                            break;
                        }
                    }
                    mType = TYPE_BEFORE_COURSE;
                    mButton.setVisibility(View.VISIBLE);
                    switchFragment();
                    setTabTextIndex(1);
                }
                break;
            // Entering the sort tab is never guarded; it hides mButton and puts the edit icon on
            // the right navigation button.
            case R.id.new_course_sort_rb://新建课程精简排序
                mType = TYPE_COURSE_SORT;
                mButton.setVisibility(View.GONE);
                navigationBar.setRightButtonResource(R.drawable.ic_course_type_edit);
                switchFragment();
                setTabTextIndex(2);
                break;
        }
    }

    /**
     * Assumes every child of tab_layout is a TextView, ordered all, past, sort to match indices 0
     * to 2; the selected one turns blue and the rest grey.
     */
    private void setTabTextIndex(int index) {
        this.index = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tabView = (TextView) tabLayout.getChildAt(i);
            if (i == index) {
                tabView.setTextColor(getResources().getColor(R.color.ns_blue));
            } else {
                tabView.setTextColor(getResources().getColor(R.color.ns_grey_600));
            }
        }
    }

    //切换fragment
    private void switchFragment() {
        // replace swaps whatever fragment is in the frame for this one. commitAllowingStateLoss
        // lets the commit run even after the activity has saved its state, for example from an
        // EventBus callback, at the cost of the change being missing from that saved state.
        Fragment fragment = fragments[mType];
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.course_sort_content_frame, fragment).commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        // mButton only shows a toast pointing the user elsewhere; it is hidden on the sort tab.
        if (v.equals(mButton)) {
            ToastUtils.showLongToast(getActivity(), R.string.open_class_on_computer);
        }
        if (v.equals(all) || v.equals(ago) || v.equals(type)) {
            // Tab clicks pass true so that leaving the sort tab is checked for unsaved changes.
            displayPage(v.getId(), true);
        }
    }

    private RequestCall mAppConfigCall;

    /**
     * Only requests when UserManager allows it by time; any earlier call is cancelled first, so
     * mAppConfigCall holds at most one pending request.
     */
    private void requestAppConfig() {
        if (UserManager.getInstance().isCanRequestAppConfigByTime()) {
            CommonUtils.cancelRequest(mAppConfigCall);
            mAppConfigCall = UserManager.getInstance().requestConfigV1();
        }
    }

    /**
     * Shows the loading dialog, fetches CourseAdditional and dismisses the dialog on both
     * outcomes. On success the creation dialog is skipped if the fragment is no longer attached.
     */
    private void openClass() {
        loadingDialog.show();
        CourseApi.additional(new ServiceApi.HttpResultListener<CourseAdditional>(CourseAdditional.class) {
            @Override
            public void onSuccess(CourseAdditional courseAdditional, RequestParams requestParams) {
                loadingDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                showCourseDialog(courseAdditional);
            }

            @Override
            public void onFailure(int i, String s, RequestParams requestParams) {
                loadingDialog.dismiss();
                BJToast.makeToastAndShow(getActivity(), s);
            }
        });
    }

    /**
     * Reopens the tab stored in page without the unsaved-change check.
     */
    public void onEventMainThread(OpenFirstTabModel openFirstTabModel) {
        selectedPage();
    }

    /**
     * Options come from course_create_options: index 0 creates a normal course, 1 an offline class
     * course (extra_type 4), 2 an online class course (extra_type 2), and any other index opens
     * trial course settings.
     */
    private void showCourseDialog(final CourseAdditional additional) {
        CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_create);
        new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(getResources().getStringArray(R.array.course_create_options))
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            // A non-empty normal-course overflow message blocks creation; each
                            // vip_level branch shows the same one-button tip dialog with that
                            // message.
                            if (!TextUtils.isEmpty(additional.getNormalCourseOverflow())) {
                                if (AppContext.getInstance().userAccount.vip_level == 3) {
                                    new BJDialog.Builder(getActivity())
                                            .setTitle(getString(R.string.tip))
                                            .setMessage(additional.getNormalCourseOverflow())
                                            .setButtons(new String[]{getString(R.string.common_confirm)})
                                            .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                        @Override
                                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                                            return false;
                                        }
                                    }).build().show();
                                } else if (AppContext.getInstance().userAccount.vip_level == 0) {
                                    new BJDialog.Builder(getActivity())
                                            .setTitle(getString(R.string.tip))
                                            .setMessage(additional.getNormalCourseOverflow())
                                            .setButtons(new String[]{getString(R.string.common_confirm)})
                                            .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                        @Override
                                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                                            return false;
                                        }
                                    }).build().show();
                                } else {
                                    new BJDialog.Builder(getActivity())
                                            .setTitle(getString(R.string.tip))
                                            .setMessage(additional.getNormalCourseOverflow())
                                            .setButtons(new String[]{getString(R.string.common_confirm)})
                                            .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                        @Override
                                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                                            return false;
                                        }
                                    }).build().show();
                                }
                            } else {
                                CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_create_normal);
                                Intent intent = new Intent(getContext(), ContainerActivity.class);
                                // ContainerActivity receives the fragment class name to host under
                                // the "FRAGMENT" extra.
                                intent.putExtra("FRAGMENT", NormalCourseFragment.class.getName());
                                startActivityForResult(intent, REQ_CREATE);
                            }
                        } else if (buttonIndex == 1) {
                            // Both class course options are blocked by a non-empty class overflow
                            // message, which is shown as a toast.
                            if (!TextUtils.isEmpty(additional.getClassCourseOverflow())) {
                                BJToast.makeToastAndShow(getContext(), additional.getClassCourseOverflow());
                            } else {
                                CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.CLASS_COURSE_NEW_OFFLINE);
                                Intent intent = new Intent(getContext(), ContainerActivity.class);
                                intent.putExtra("FRAGMENT", NewClassCourseFragment.class.getName());
                                intent.putExtra("extra_type", 4);
                                startActivityForResult(intent, REQ_CREATE);
                            }
                        } else if (buttonIndex == 2) {
                            if (!TextUtils.isEmpty(additional.getClassCourseOverflow())) {
                                BJToast.makeToastAndShow(getContext(), additional.getClassCourseOverflow());
                            } else {
                                CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.CLASS_COURSE_NEW_ONLINE);
                                Intent intent = new Intent(getContext(), ContainerActivity.class);
                                intent.putExtra("FRAGMENT", NewClassCourseFragment.class.getName());
                                intent.putExtra("extra_type", 2);
                                startActivityForResult(intent, REQ_CREATE);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), TrialCourseSettingActivity.class);
                            startActivity(intent);
                        }
                        return false;
                    }
                }).build().show();
    }

    @Override
    public void onLeftButtonClick() {
        // Uses the same guard as the back key; if the sort fragment reports 1 the screen stays,
        // otherwise the host activity finishes.
        if (index == 2) {
            if (((CourseSortFragment) fragments[2]).isDataChanged(true) == 1) {
                return;
            }
        }
        getActivity().finish();
    }

    @Override
    public void onRightButtonClick() {
        // The all and past tabs open CourseTime4Activity. The sort tab posts the opposite of
        // isEdit as a request. isEdit itself changes only when CourseTypeCompleteEvent or
        // ChangeEditToCompleteModel arrives.
        if (mType == TYPE_ALL_COURSE | mType == TYPE_BEFORE_COURSE) {
            Intent intent = new Intent(getContext(), CourseTime4Activity.class);
            startActivity(intent);
        } else {
            EventBus.getDefault().post(new CourseTypeEditEvent(!isEdit));
        }
    }

    @Override
    public void onCenterClick() {

    }

    /**
     * isChange true forces the not-editing state and edit icon; false leaves both unchanged.
     */
    public void onEventMainThread(ChangeEditToCompleteModel changeEdit) {
        if (changeEdit.isChange) {
            navigationBar.setRightButtonResource(R.drawable.ic_course_type_edit);
            isEdit = false;
        }
    }

    /**
     * true shows the edit icon and clears isEdit, false shows the finish icon and sets it, so the
     * next right tap posts the opposite request.
     */
    public void onEventMainThread(CourseTypeCompleteEvent event) {
        if (event.completeState) {
            navigationBar.setRightButtonResource(R.drawable.ic_course_type_edit);
            isEdit = false;
        } else {
            navigationBar.setRightButtonResource(R.drawable.ic_nav_finish);
            isEdit = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
