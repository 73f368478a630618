/*
 * Shows a course preview page inside the inherited web view, with a toolbar of up to four action
 * buttons whose set depends on whether the course is a normal or a class course. onCreate reads
 * the course number and type and calls refresh, which loads the course: normal courses get a fixed
 * edit/template/delete set, while class courses get the actions the server lists plus an optional
 * review-status banner. Either response can also install a share menu in the nav bar. A response
 * can arrive before the view exists or while the fragment is paused, so the action list is parked
 * in mPreviewButtonModels and applied again in onCreateCustomView and onResume. Tapping a button
 * passes its action string to doAction, which opens an editor or template picker, copies the
 * course, asks for confirmation, or sends the action to the server.
 */
package com.valravia.education.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.models.CourseClassResultModel;
import com.valravia.education.models.CourseModel;
import com.valravia.education.models.CoursePreviewButtonModel;
import com.valravia.education.models.Event;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.NormalCourseResultModel;
import com.valravia.education.models.ShareResultModel;
import com.valravia.education.models.VerifyModel;
import com.valravia.education.ui.activitys.course.CourseTemplateSelectFragment;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

public class CoursePreviewFragment extends WebShowFragment implements View.OnClickListener{
    /**
     * Argument keys read in onCreate; changeTemplate passes the same literal strings on to the
     * template picker.
     */
    public static final String EXTRA_NUMBER = "extra_number";
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Values of mType. doAction compares against the literal 0, which equals TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CLASS = 1;

    /**
     * Course number from the arguments; it stays 0 when EXTRA_NUMBER is absent, and every request
     * and every screen opened from here uses it.
     */
    long mNumber;
    /**
     * Defaults to TYPE_NORMAL when no type argument is given.
     */
    int mType = 0;

    /**
     * The action list last shown, or waiting to be shown because it arrived while the fragment was
     * not resumed. refreshButtons always overwrites it, so it also lets onResume redraw the
     * toolbar.
     */
    List<ClassCourseModel.ResultModel.AllowActions> mPreviewButtonModels;
    /**
     * The four toolbar TextViews in fill order: button1, button2, button3, closeButton. It is null
     * until onCreateCustomView runs.
     */
    List<TextView> mButtons;

    /**
     * Class-course data from the last getButtons response; gotoCopyClassCourse passes it to the
     * copy screen.
     */
    private ClassCourseModel.ResultModel classCourseModel;
    private RequestCall mReadVerifyFailedMsgCall;
    /**
     * The pending course-load request; refresh cancels it before starting a new one, and
     * onDestroyView cancels it too.
     */
    private RequestCall mGetStatusCall;
    /**
     * Review status of a class course; when it is non-null after a load, showTips displays a
     * banner built from it.
     */
    VerifyModel mVerify;
    /**
     * Created in onCreate on the main thread, so the Runnables posted from network callbacks run
     * on the UI thread after the callback returns.
     */
    private Handler mHandler;
    /**
     * The banner currently shown. It has infinite duration, so it is hidden explicitly before a
     * new one appears and in onDestroyView.
     */
    Crouton mCrouton;

    /**
     * Inflates the toolbar and wires all four buttons to this fragment's onClick. If a load
     * finished before the view existed, the parked action list is drawn at once.
     */
    @Override
    View onCreateCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_course_toolbar, container, false);
        mButtons = new ArrayList<>();
        // The order of these adds decides which button gets which action: the first action goes to
        // button1, the fourth to closeButton.
        mButtons.add((TextView) findViewById(view, android.R.id.button1));
        mButtons.add((TextView) findViewById(view, android.R.id.button2));
        mButtons.add((TextView) findViewById(view, android.R.id.button3));
        mButtons.add((TextView) findViewById(view, android.R.id.closeButton));

        for (TextView item : mButtons) {
            item.setOnClickListener(this);
        }
        // Covers responses that came in during onCreate, before mButtons existed.
        if (mPreviewButtonModels != null) {
            refreshButtons(mPreviewButtonModels);
        }
        return view;
    }

    /**
     * Reads the arguments and starts loading right away, before any view exists; this early start
     * is why results are parked instead of drawn directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_NUMBER)) {
                mNumber = getArguments().getLong(EXTRA_NUMBER);
            }
            if (getArguments().containsKey(EXTRA_TYPE)) {
                mType = getArguments().getInt(EXTRA_TYPE);
            }
        }
        // Must be created before refresh, because both response paths post to it.
        mHandler = new Handler();
        refresh();
    }

    /**
     * Reloads the course and its toolbar actions, taking the normal-course path or the
     * class-course path according to mType.
     */
    private void refresh() {
        // Drops an earlier load still in flight, so only the latest response updates the screen.
        CommonUtils.cancelRequest(mGetStatusCall);
        if (mType == TYPE_NORMAL) {
            mGetStatusCall = CourseApi.getNormalCourse(mNumber, new ServiceApi.HttpResultListener<NormalCourseResultModel>(NormalCourseResultModel.class) {
                @Override
                public void onSuccess(NormalCourseResultModel model, RequestParams params) {
                    ShareResultModel shareResultModel = model.getShare();
                    // With no share data, the share menu item is simply not installed.
                    if (shareResultModel != null) {
                        MultiShareData multiShareData =
                                ShareResultModel.transMutiShare(shareResultModel.getWeixinFriend(),
                                        shareResultModel.getWeixinTimeline(), shareResultModel.getQq(),
                                        shareResultModel.getQzone(), shareResultModel.getWeibo(), shareResultModel.getSms());
                        initMenu(multiShareData);
                    }
                    // Normal courses get a fixed action list built here instead of one from the
                    // server: three actions with the names "toEdit", "changeTemplate" and
                    // "deleteCourse", which doAction's normal branch switches on.
                    final List<ClassCourseModel.ResultModel.AllowActions> normalACtions = new ArrayList<>();

                    ClassCourseModel.ResultModel.AllowActions normalAc1 = new ClassCourseModel.ResultModel.AllowActions();
                    ClassCourseModel.ResultModel.AllowActions normalAc2 = new ClassCourseModel.ResultModel.AllowActions();
                    ClassCourseModel.ResultModel.AllowActions normalAc3 = new ClassCourseModel.ResultModel.AllowActions();
                    normalAc1.setAction("toEdit");
                    normalAc1.setName("编辑");
                    normalAc1.setApp_url("bjhlteacher://o.c?a=normal_course_edit");
                    normalAc2.setAction("changeTemplate");
                    normalAc2.setName("模板");
                    normalAc2.setApp_url("bjhlteacher://o.c?a=normal_course_template");
                    normalAc3.setAction("deleteCourse");
                    normalAc3.setName("删除");
                    normalAc3.setApp_url("bjhlteacher://o.c?a=normal_course_delete");
                    normalACtions.add(normalAc1);
                    normalACtions.add(normalAc2);
                    normalACtions.add(normalAc3);

                    // Skips all UI work when the fragment is no longer attached to its activity.
                    if (isAdded()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // refreshButtons needs mButtons, which exists only once the view
                                // is created; a resumed fragment is sure to have it. Otherwise the
                                // list is parked for onCreateCustomView or onResume.
                                if (isResumed()) {
                                    refreshButtons(normalACtions);
                                } else {
                                    mPreviewButtonModels = normalACtions;
                                }
                            }
                        });

                        dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams params) {
                    if (isAdded()) {
                        BJToast.makeToastAndShow(getContext(), message);
                        dismissProgressDialog();
                    }
                }
            });
        } else {
            // Class courses take their actions from the server.
            getButtons();
        }
    }

    /**
     * Loads a class course: stores its data and review status, installs the share menu, then draws
     * or parks the server's action list. It is called from refresh, which cancels the previous
     * load first, and from doCourse after a successful action.
     */
    private void getButtons() {
        mGetStatusCall = CourseApi.getNewOfflineCourse(mNumber, new ServiceApi.HttpResultListener<ClassCourseModel>(ClassCourseModel.class) {
            @Override
            public void onSuccess(final ClassCourseModel model, RequestParams params) {
                // Class courses carry share data inside the course object, unlike normal courses,
                // whose share data is at the top level.
                ShareResultModel shareResultModel = model.getCourse().getShare_info();
                if (shareResultModel != null) {
                    MultiShareData multiShareData =
                            ShareResultModel.transMutiShare(shareResultModel.getWeixinFriend(),
                                    shareResultModel.getWeixinTimeline(), shareResultModel.getQq(),
                                    shareResultModel.getQzone(), shareResultModel.getWeibo(), shareResultModel.getSms());
                    initMenu(multiShareData);
                }
                // Both stores happen before the posted Runnable, so copy and banner logic see this
                // response's values.
                classCourseModel = model.getCourse();
                mVerify = model.getCourse().getVerifyReasons();
                dismissProgressDialog();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the server sends no action list, neither branch runs and the buttons
                        // already on screen stay as they are.
                        if (isResumed() && model.getCourse().getAllow_actions_app() != null) {
                            refreshButtons(model.getCourse().getAllow_actions_app());
                        } else if (model.getCourse().getAllow_actions_app() != null) {
                            mPreviewButtonModels = model.getCourse().getAllow_actions_app();
                        }
                        // A review status in the response brings up the banner once the buttons
                        // are handled.
                        if (mVerify != null) {
                            showTips();
                        }
                    }
                });
            }

            // Unlike the normal path, this failure branch does not check isAdded.
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getContext(), message);
            }
        });
    }

    /**
     * Shows a banner with the review status text that stays until hidden; tapping it opens a
     * dialog with the full tips.
     */
    private void showTips() {
        // Hides the previous banner so repeated loads don't stack banners.
        if (mCrouton != null) {
            mCrouton.hide();
        }
        View view = getLayoutInflater(null).inflate(R.layout.layout_course_verify, null);
        TextView textView = (TextView) findViewById(view, android.R.id.message);

        textView.setText(mVerify.getStatusText());
        // The click reads mVerify at tap time, so it shows the tips from the latest load even if
        // the banner was built earlier.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tips arrive as HTML markup and are rendered as styled text in the dialog.
                CharSequence message = Html.fromHtml(mVerify.getTips());
                BJDialog.Builder builder = new BJDialog.Builder(getActivity())
                        .setCancelable(true)
                        .setMessage(message)
                        .setTitle(mVerify.getTitle())
                        .setButtons(new String[]{getString(R.string.common_known)})
                        .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                return false;
                            }
                        });
                BJDialog bjDialog = builder.build();
                bjDialog.show();
            }
        });

        // The banner is attached to this fragment's container view, not the activity's content
        // root.
        mCrouton = Crouton.make(getActivity(), view, getContainerView());
        // An infinite duration keeps the banner on screen until showTips or onDestroyView hides
        // it.
        mCrouton.setConfiguration(new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build());
        mCrouton.show();
    }

    private void readVerifyFailedMsg() {
        showProgressDialog();
        CommonUtils.cancelRequest(mReadVerifyFailedMsgCall);
        mReadVerifyFailedMsgCall = CourseApi.readVerifyFailedMsg(mNumber, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                if (isAdded()) {
                    refresh();
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (isAdded()) {
                    dismissProgressDialog();
                    BJToast.makeToastAndShow(message);
                }
            }
        });
    }

    /**
     * Redraws any action list that arrived while paused, and also redraws the current list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPreviewButtonModels != null) {
            refreshButtons(mPreviewButtonModels);
        }
    }

    /**
     * Hides the banner and cancels the tracked requests before the view goes, so late callbacks
     * don't act on a torn-down view.
     */
    @Override
    public void onDestroyView() {
        if (mCrouton != null) {
            mCrouton.hide();
        }
        CommonUtils.cancelRequest(mReadVerifyFailedMsgCall);
        CommonUtils.cancelRequest(mGetStatusCall);
        dismissProgressDialog();
        super.onDestroyView();
    }

    @Override
    public String getTitle() {
        return getString(R.string.course_preview_title);
    }

    /**
     * Installs a nav-bar menu with a single share item when share data exists. It runs from the
     * load callbacks, so the item appears only after the course loads.
     */
    private void initMenu(final MultiShareData multiShareData){
        if (multiShareData != null) {
            getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
                @Override
                public NavBarMenu onCreateOptionsMenu() {
                    NavBarMenu menu = new NavBarMenu();
                    // android.R.id.button1 is just the menu item id here; it is separate from the
                    // toolbar TextView with the same id.
                    menu.addItem(android.R.id.button1, -1, R.string.share, 1, 3);
                    return menu;
                }

                @Override
                public void onPrepareOptionsMenu(NavBarMenu menu) {

                }

                @Override
                public boolean onOptionsItemSelected(NavBarMenuItem item) {
                    // Any selection returns true; only the share item opens the share sheet, with
                    // the data captured when the menu was installed.
                    if (item.getItemId() == android.R.id.button1) {
                        ShareHelper.show(getActivity(),multiShareData,0);
                    }
                    return true;
                }
            });
        }

    }


    private List<CoursePreviewButtonModel> initNormalCourseButton() {
        List<CoursePreviewButtonModel> models = new ArrayList<>();
        CoursePreviewButtonModel model1 = new CoursePreviewButtonModel();
        CoursePreviewButtonModel model2 = new CoursePreviewButtonModel();
        CoursePreviewButtonModel model3 = new CoursePreviewButtonModel();
        model1.setName(getResources().getStringArray(R.array.course_show_toolbar_style1)[0]);
        model1.setScheme("bjhlteacher://o.c?a=normal_course_edit");
        model2.setName(getResources().getStringArray(R.array.course_show_toolbar_style1)[1]);
        model2.setScheme("bjhlteacher://o.c?a=normal_course_template");
        model3.setName(getResources().getStringArray(R.array.course_show_toolbar_style1)[2]);
        model3.setScheme("bjhlteacher://o.c?a=normal_course_delete");
        models.add(model1);
        models.add(model2);
        models.add(model3);
        return models;
    }

    /**
     * All four toolbar buttons land here; each button's action comes from the tag set by
     * refreshButtons.
     */
    @Override
    public void onClick(View v) {
        final ClassCourseModel.ResultModel.AllowActions model = (ClassCourseModel.ResultModel.AllowActions) v.getTag();
        // A button that was never filled has no tag, so tapping it does nothing.
        if (model != null) {
            doAction(model.getAction(), model.getApp_url());
        }
    }

    /**
     * 根据工具栏按钮的动作执行对应操作
     *
     * @param action    按钮动作
     * @param url       按钮跳转地址
     */
    private void doAction(final String action, final String url) {
        // The action must be non-null, since a Java switch on a null String throws
        // NullPointerException. Normal courses ignore actions other than their three; class
        // courses send any unknown action to the server through doCourse.
        if (mType == 0) {
            switch (action){
                case "toEdit":
                    // getTipVerify holds the one-time notice flag. While it is set and the app
                    // config has both notice content and working hours, a notice dialog appears
                    // before the editor opens.
                    if (AppContext.getInstance().userSetting.getTipVerify()){
                        if (AppContext.getInstance().userSetting.getAppConfig().getVerfiy() != null && !TextUtils.isEmpty(AppContext.getInstance().userSetting.getAppConfig().getVerfiy().getContent())
                                && !TextUtils.isEmpty(AppContext.getInstance().userSetting.getAppConfig().getVerfiy().getWork_time())){
                            new BJDialog.Builder(getActivity())
                                    .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                                    .setButtons(new String[]{"知道了"})
                                    .setTitle("审核须知")
                                    .setMessage(AppContext.getInstance().userSetting.getAppConfig().getVerfiy().getContent() + "\n"
                                            + AppContext.getInstance().userSetting.getAppConfig().getVerfiy().getWork_time())
                                    .setButtonColors(new int[]{getActivity().getResources().getColor(R.color.ns_blue), getActivity().getResources().getColor(R.color.ns_blue)})
                                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                        @Override
                                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                                            // Both buttons do the same thing: post an empty sticky
                                            // CourseModel and open the normal-course editor for
                                            // mNumber.
                                            if (buttonIndex == 0) {
                                                Bundle bundle = new Bundle();
                                                EventBus.getDefault().postSticky(new CourseModel());
                                                bundle.putLong(EXTRA_NUMBER, mNumber);
                                                startFragmentForResult(NormalCourseFragment.class, bundle);
                                            }else{
                                                Bundle bundle = new Bundle();
                                                EventBus.getDefault().postSticky(new CourseModel());
                                                bundle.putLong(EXTRA_NUMBER, mNumber);
                                                startFragmentForResult(NormalCourseFragment.class, bundle);

                                            }
                                            // Clearing the flag means the notice shows only once;
                                            // later edits go straight to the editor.
                                            AppContext.getInstance().userSetting.saveTipVerify(false);
                                            return false;
                                        }
                                    }).build().show();
                        } else {
                            // Notice text incomplete: the editor opens directly and the flag is
                            // left as it is.
                            Bundle bundle = new Bundle();
                            EventBus.getDefault().postSticky(new CourseModel());
                            bundle.putLong(EXTRA_NUMBER, mNumber);
                            startFragmentForResult(NormalCourseFragment.class, bundle);
                        }
                    }else{
                        // Flag already cleared: open the editor with no notice.
                        Bundle bundle = new Bundle();
                        EventBus.getDefault().postSticky(new CourseModel());
                        bundle.putLong(EXTRA_NUMBER, mNumber);
                        startFragmentForResult(NormalCourseFragment.class, bundle);
                    }
                    break;
                case "changeTemplate":
                    changeTemplate();
                    break;
                case "deleteCourse":
                    // Asks for confirmation before the normal-course delete request is sent.
                    showDeleteNormalCourseDialog(mNumber);
                    break;
                default:
                    break;
            }
        } else {
            // Class-course actions. Edit, template and copy also log an analytics event.
            switch (action) {
                case "toEdit":
                    // The class-course editor is reached through the action's app_url, not a fixed
                    // screen.
                    CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.CLASS_COURSE_EDIT);
                    gotoEditClassCourse(url);
                    break;
                case "changeTemplate":
                    CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.CLASS_COURSE_TEMPLATE);
                    changeTemplate();
                    break;
                // Copying happens locally by opening the creation screen, not through doCourse.
                case "copyCourse":
                    gotoCopyClassCourse();
                    break;
                case "deleteCourse":
                    showDeleteDialog();
                    break;
                // Closing asks for confirmation first, then sends "closeCourse" through doCourse.
                case "closeCourse":
                    closeCourse(action);
                    break;
                // Any other server-supplied action string is sent to the server as it is.
                default:
                    doCourse(action);
                    break;
            }
        }
    }

    /**
     * Sends an action string for this course to the server. On success a delete ends the screen,
     * and any other action reloads the button set through getButtons, which also dismisses the
     * progress dialog.
     */
    private void doCourse(final String action) {
        showProgressDialog();
        CourseApi.doCourse(mNumber, action, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // Deleting also tells course lists to refresh and closes this activity, since the
                // course no longer exists.
                switch (action) {
                    case "deleteCourse":
                        EventBus.getDefault().post(new Event.RefreshCourseList());
                        getActivity().finish();
                        break;
                    default:
                        getButtons();
                        break;
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getContext(), message);
            }
        });
    }

    /**
     * Asks before deleting a class course; button index 1 confirms and index 0 cancels.
     */
    private void showDeleteDialog() {
        BJDialog bjDialog = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                .setTitle(getString(R.string.warm_tip))
                .setCancelable(true)
                .setMessage("被删除的课程将无法恢复，是否确认删除？")
                .setButtons(new String[]{"取消", "确认"})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            doCourse("deleteCourse");
                        }
                        // A list refresh is posted whatever button was pressed.
                        EventBus.getDefault().post(new Event.RefreshCourseList());
                        return false;
                    }
                }).build();
        bjDialog.show();
    }

    /**
     * Hands the action's URL to the app's action router, which picks the screen to open.
     */
    private final void gotoEditClassCourse(String url) {
        BJActionUtil.sendToTarget(getContext(), url);
    }

    /**
     * Opens course creation in copy mode, seeded with the loaded class course, and finishes this
     * screen.
     */
    private final void gotoCopyClassCourse() {
        CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.CLASS_COURSE_COPYCOURSE);
        Intent intent = ActivityHelper.getStartFragmentIntent(getContext(), NewClassCourseFragment.class);
        // classCourseModel comes from the same getButtons response that supplied the copyCourse
        // button, so it is set by the time this runs.
        intent.putExtra("extra_course_copy", classCourseModel);
        intent.putExtra("extra_copy", true);
        startActivity(intent);
        // Guarded because the fragment may already be detached after startActivity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 改变课程模板
     */
    private void changeTemplate() {
        // The template picker gets the course number and a type of 0 for normal or 1 for class,
        // under the same keys this fragment reads.
        Intent intent = ActivityHelper.getStartFragmentIntent(getContext(), CourseTemplateSelectFragment.class);
        intent.putExtra("extra_number", mNumber);
        if (mType == TYPE_NORMAL) {
            intent.putExtra("extra_type", 0);
        } else {
            intent.putExtra("extra_type", 1);
        }
        startActivity(intent);
    }

    /**
     * Confirms closing a class course. Here button index 0 confirms, the reverse of the delete
     * dialogs, where index 1 confirms.
     */
    private void closeCourse(final String action) {
        new BJDialog.Builder(getActivity())
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.course_class_close_tip))
                .setButtons(new String[]{getString(R.string.course_class_close), getString(R.string.course_class_think)})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            doCourse(action);
                        }
                        return false;
                    }
                }).build().show();
    }

    private void deleteClassCourse(final long number) {
        showProgressDialog();
        CourseApi.delClassCourse(number, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                dismissProgressDialog();
                EventBus.getDefault().post(new Event.RefreshCourseList());
                getActivity().finish();
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getContext(), message);
            }
        });
    }

    private void showDeleteNormalCourseDialog(final long number) {
        BJDialog bjDialog = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                .setTitle(getString(R.string.warm_tip))
                .setCancelable(true)
                .setMessage("被删除的课程将无法恢复，是否确认删除？")
                .setButtons(new String[]{"取消", "确认"})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            deleteNormalCourse(number);
                        }
                        EventBus.getDefault().post(new Event.RefreshCourseList());
                        return false;
                    }
                }).build();
        bjDialog.show();
    }

    private void deleteNormalCourse(final long number) {
        showProgressDialog();
        CourseApi.delNormalCourse(number, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                dismissProgressDialog();
                EventBus.getDefault().post(new Event.RefreshCourseList());
                getActivity().finish();
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getContext(), message);
            }
        });
    }

    private void revokeClassCourseEdit(final long number) {
        showProgressDialog();
        CourseApi.revokeAuditClassCourse(number, new ServiceApi.HttpResultListener<CourseClassResultModel>(CourseClassResultModel.class) {
            @Override
            public void onSuccess(CourseClassResultModel model, RequestParams params) {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getContext(), message);
            }
        });
    }

    private void stopEnrollEdit(final long number) {
        showProgressDialog();
        CourseApi.stopEnrollClassCourse(number, new ServiceApi.HttpResultListener<CourseClassResultModel>(CourseClassResultModel.class) {
            @Override
            public void onSuccess(CourseClassResultModel model, RequestParams params) {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getContext(), message);
            }
        });
    }

    private void submitClass(final long number) {
        showProgressDialog();
        CourseApi.submitAuditClassCourse(number, new ServiceApi.HttpResultListener<CourseClassResultModel>(CourseClassResultModel.class) {
            @Override
            public void onSuccess(CourseClassResultModel model, RequestParams params) {
                EventBus.getDefault().post(new Event.RefreshCourseList());
                mWebView.loadUrl(mUrl);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getContext(), message);
            }
        });
    }

    private void stopEnroll(final long number) {
        showProgressDialog();
        CourseApi.stopEnrollClassCourse(number, new ServiceApi.HttpResultListener<CourseClassResultModel>(CourseClassResultModel.class) {
            @Override
            public void onSuccess(CourseClassResultModel model, RequestParams params) {
                EventBus.getDefault().post(new Event.RefreshCourseList());
                mWebView.loadUrl(mUrl);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getContext(), message);
            }
        });
    }

    private void continueEnroll(final long number) {
        showProgressDialog();
        CourseApi.continueEnrollClassCourse(number, new ServiceApi.HttpResultListener<CourseClassResultModel>(CourseClassResultModel.class) {
            @Override
            public void onSuccess(CourseClassResultModel model, RequestParams params) {
                EventBus.getDefault().post(new Event.RefreshCourseList());
                mWebView.loadUrl(mUrl);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getContext(), message);
            }
        });
    }

    private void closeCourse(final long number) {
        showProgressDialog();
        CourseApi.closeClassCourse(number, new ServiceApi.HttpResultListener<CourseClassResultModel>(CourseClassResultModel.class) {
            @Override
            public void onSuccess(CourseClassResultModel model, RequestParams params) {
                EventBus.getDefault().post(new Event.RefreshCourseList());
                mWebView.loadUrl(mUrl);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getContext(), message);
            }
        });
    }

    private void copyClassCourse(final long number) {
        new BJDialog.Builder(getActivity())
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.course_copy_tips))
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_known)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 1) {
                            showProgressDialog();
                            CourseApi.copyClassCourse(number, new ServiceApi.HttpResultListener<CourseClassResultModel>(CourseClassResultModel.class) {
                                @Override
                                public void onSuccess(CourseClassResultModel model, RequestParams params) {
                                    dismissProgressDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("extra_number", model.getCourse().getNumber());
                                    startFragmentForResult(ClassCourseFragment.class, bundle);
                                }

                                @Override
                                public void onFailure(int code, String message, RequestParams params) {
                                    dismissProgressDialog();
                                    BJToast.makeToastAndShow(getContext(), message);
                                }
                            });
                        }
                        return false;
                    }
                })
                .build().show();
    }

    /**
     * Asks for a new maximum enrollment and sends it only when the input is a whole number of at
     * least 1. Returns true for rejected input and false once a count is accepted.
     */
    public void onChangeMember() {
        BJDialog.Builder builder = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                .setTitle("请输入最大招生人数")
                .setPlaceHolder("1")
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Empty input is rejected before parsing and shows an error on the field.
                        String age_str = editText.getText().toString();
                        if (TextUtils.isEmpty(age_str)) {
                            editText.setError("请输入最大招生人数");
                            return true;
                        }
                        int count;
                        // parseInt throws NumberFormatException for non-digits and for values past
                        // Integer.MAX_VALUE; both show the same error. For example "0" fails the
                        // range check, while "30" passes and is sent as 30.
                        try {
                            count = Integer.parseInt(age_str);
                            if (count < 1) {
                                editText.setError("请输入正确的最大招生人数");
                                return true;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            editText.setError("请输入正确的最大招生人数");
                            return true;
                        }
                        // Only input that passed every check reaches the server call.
                        changeMemberCount(count);
                        return false;
                    }
                });

        BJDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Sends the new maximum for mNumber; on success course lists refresh and the web page reloads
     * to show it.
     */
    private void changeMemberCount(int count) {
        showProgressDialog();
        CourseApi.changeMaxClassCourse(mNumber,
                count, new ServiceApi.HttpResultListener<CourseClassResultModel>(CourseClassResultModel.class) {
                    @Override
                    public void onSuccess(CourseClassResultModel courseClassResultModel, RequestParams params) {
                        // On success the progress dialog is not dismissed here; the page reload
                        // follows.
                        EventBus.getDefault().post(new Event.RefreshCourseList());
                        mWebView.loadUrl(mUrl);
                    }

                    @Override
                    public void onFailure(int code, String message, RequestParams params) {
                        dismissProgressDialog();
                        BJToast.makeToastAndShow(getContext(), message);
                    }
                });
    }


    /**
     * Shows one button per action in list order and hides the rest. The list holds at most four
     * entries, one per TextView in mButtons. For example, the three normal-course actions fill
     * button1 to button3 and hide closeButton.
     */
    private void refreshButtons(List<ClassCourseModel.ResultModel.AllowActions> models) {
        mPreviewButtonModels = models;
        // Hiding all four first clears buttons left over from a longer earlier list.
        for (TextView view : mButtons) {
            view.setVisibility(View.GONE);
        }
        int index = 0;
        for (ClassCourseModel.ResultModel.AllowActions item : models) {
            // The tag stores the whole action, which onClick reads back to get its name and URL.
            mButtons.get(index).setVisibility(View.VISIBLE);
            mButtons.get(index).setText(item.getName());
            mButtons.get(index).setTag(item);
            index++;
        }
    }
}
