/*
 * Edits the class-course settings held in one CourseClassDetailModel (address, schedule plan,
 * cancel and insert flags, a checkbox state and covers) and saves them through
 * CourseApi.saveClassCourse. onCreate reads the model, flag choices, read-only field names and a
 * course number from the arguments, and takes the sticky CourseModel from EventBus. onViewCreated
 * fills the views from the model and starts loading subject tags. Address, plan and price edits
 * come back through onActivityResult and are written into the model, while the flag choices are
 * made in item dialogs. Submitting validates the model, waits for a pending tag request, then
 * saves; the save result chooses the next screen, and two server failure codes open a dialog that
 * either reopens an editor or resubmits with a force or ignore flag set.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.CourseClassDetailModel;
import com.valravia.education.models.CourseClassResultModel;
import com.valravia.education.models.CourseClassResultModel.FlagModel;
import com.valravia.education.models.CourseCoverModel;
import com.valravia.education.models.CourseModel;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.models.Event;
import com.valravia.education.models.TagGroupModel;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.course.CourseTemplateSelectFragment;
import com.valravia.education.ui.activitys.course.classes.ClassCourseSettingPriceActivity;
import com.valravia.education.ui.activitys.person.SelectAddressFromAddressBookActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJDialog.BJDialogMode;
import com.valravia.education.views.dialog.BJDialog.OnBJDialogButtonClick;
import com.valravia.education.views.dialog.BJToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every settings row and the submit button; onClick tells them
 * apart by comparing the clicked view with the stored view fields.
 */
public class ClassCourseSettingFragment extends BaseFragment implements
        OnClickListener {

    /**
     * Argument keys read in onCreate. EXTRA_COURSE carries a CourseClassDetailModel, the two flag
     * keys carry FlagModel lists that replace the built-in defaults, and EXTRA_READ_ONLY carries
     * field names that lock rows.
     */
    public static final String EXTRA_COURSE = "extra_course";
    public static final String EXTRA_CANCEL_FLAG = "extra_cancel_flag";
    public static final String EXTRA_INSERT_FLAG = "extra_insert_flag";
    public static final String EXTRA_READ_ONLY = "extra_read_only";
    public static final String EXTRA_NUMBER = "extra_number";

    /**
     * Request codes for the plan editor, the address book picker and the price editor;
     * onActivityResult dispatches on them.
     */
    static final int REQ_PLAN = 33;
    static final int REQ_ADDRESS = 34;
    static final int COURSE_MONEY = 35;

    /**
     * Working copy of the course settings. Every editor writes into it, it is saved under a state
     * key across recreation, and a successful save replaces it with the course the server returns.
     */
    CourseClassDetailModel mModel;
    /**
     * Choices for the two flag rows. Dialog item positions index straight into these lists, so the
     * labels must be built from them in list order.
     */
    List<FlagModel> mCancelFlags, mInsertFlags;
    List<String> mReadOnlyFields;
    /**
     * Course number from the arguments, compared with the sticky course in initButton; replaced by
     * the saved course's number after each successful save.
     */
    long mNumber;
    /**
     * Sticky CourseModel from EventBus, or null when none is posted. A matching number means an
     * existing course is being edited, and then a save ends the flow instead of opening the next
     * screen.
     */
    CourseModel mCourseModel;
    /**
     * Pending subject-tag request. While it is non-null, tags are still loading and submit waits.
     * It is cleared when that request succeeds or fails.
     */
    RequestCall mSubjectTagCall;
    Handler mHandler;
    /**
     * Set when submit is tapped while tags are loading; the tag success callback then runs the
     * save and clears it.
     */
    boolean mSubmitFlag;
    /**
     * Once a warning dialog sets one of these to true, it stays true, so every later save in this
     * fragment also passes it to saveClassCourse.
     */
    boolean mIsForceSave = false;
    boolean mIsIgnorePrice = false;
    /**
     * Tag groups for the course subject, empty until the tag request succeeds. A non-empty list
     * sends the user to CourseTagFragment after saving.
     */
    ArrayList<TagGroupModel> mTagGroups = new ArrayList<TagGroupModel>();

    // views
    TextView mAddressView, mPlanView, mCancelView, mInsertView;
    CheckBox mPhoneInvalidateView;
    Button mSubmitView;
    ViewGroup mAddressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each argument is optional; an absent key leaves its field null so the defaults further
        // down apply.
        if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_COURSE)) {
                mModel = getArguments().getParcelable(EXTRA_COURSE);
            }

            if (getArguments().containsKey(EXTRA_CANCEL_FLAG)) {
                mCancelFlags = getArguments().getParcelableArrayList(
                        EXTRA_CANCEL_FLAG);
            }

            if (getArguments().containsKey(EXTRA_INSERT_FLAG)) {
                mInsertFlags = getArguments().getParcelableArrayList(
                        EXTRA_INSERT_FLAG);
            }

            if (getArguments().containsKey(EXTRA_READ_ONLY)) {
                mReadOnlyFields = getArguments()
                        .getStringArrayList(EXTRA_READ_ONLY);
            }
            if (getArguments().containsKey(EXTRA_NUMBER)) {
                mNumber = getArguments().getLong(EXTRA_NUMBER);
            }
        }

        // getStickyEvent gives the last posted CourseModel, or null if none was posted.
        mCourseModel = EventBus.getDefault().getStickyEvent(CourseModel.class);

        if (null == mModel) {
            mModel = new CourseClassDetailModel();
        }

        // Defaults come from string-array resources; see getDefaultCancelFlag and
        // getDefaultInsertFlag.
        if (null == mCancelFlags) {
            mCancelFlags = getDefaultCancelFlag();
        }

        if (null == mInsertFlags) {
            mInsertFlags = getDefaultInsertFlag();
        }

        // Created on the main thread, so runnables posted to it run on the UI thread.
        mHandler = new Handler();
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_class_setting,
                container, false);

        getNavBar().setTitle("课程设置");

        // The back arrow uses the activity's own back handling rather than finishing the activity
        // directly.
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });

        mAddressView = (TextView) findViewById(view,
                R.id.fragment_course_class_address);
        mPlanView = (TextView) findViewById(view,
                R.id.fragment_course_class_plan);
        mCancelView = (TextView) findViewById(view,
                R.id.fragment_course_class_cancel);
        mInsertView = (TextView) findViewById(view,
                R.id.fragment_course_class_insert);
        mPhoneInvalidateView = (CheckBox) findViewById(view,
                R.id.fragment_course_invalidate_phone);
        mSubmitView = (Button) findViewById(view, R.id.fragment_course_submit);
        mAddressLayout = (ViewGroup) findViewById(view,
                R.id.fragment_course_class_address_layout);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A model saved by onSaveInstanceState replaces the one from the arguments, so edits
        // survive recreation.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(Intent.EXTRA_DOCK_STATE))
            mModel = savedInstanceState.getParcelable(Intent.EXTRA_DOCK_STATE);

        mAddressView.setOnClickListener(this);
        mPlanView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mInsertView.setOnClickListener(this);
        mPhoneInvalidateView.setOnClickListener(this);
        mSubmitView.setOnClickListener(this);

        // Only the address row depends on lesson way: with value 2 it is hidden, and
        // validateButton requires an address only for value 4.
        if (mModel.getLessonWay() == 2) {
            mAddressLayout.setVisibility(View.GONE);
        }

        if (null != mModel.getArrangement())
            mPlanView.setText(mModel.getArrangement());

        if (null != mModel.getLocation())
            mAddressView.setText(mModel.getLocation());

        // Shows the name of the flag whose value equals the model's. With the default cancel flags
        // [0, 1] and a model flag of 1, the row shows the second option. With no match the
        // layout's text stays, and flags with a null value are skipped.
        if (null != mModel.getCancelFlag()) {
            for (FlagModel item : mCancelFlags) {
                if (item.getFlag() != null) {
                    if (item.getFlag().equals(mModel.getCancelFlag()))
                        mCancelView.setText(item.getName());
                }
            }
        }

        if (null != mModel.getInsertFlag()) {
            for (FlagModel item : mInsertFlags) {
                if (item.getFlag() != null) {
                    if (item.getFlag().equals(mModel.getInsertFlag()))
                        mInsertView.setText(item.getName());
                }
            }
        }

        // The checkbox is only ticked here; a false value leaves the layout default. Its state
        // goes back into the model in validateButton.
        if (mModel.isBsSwitch())
            mPhoneInvalidateView.setChecked(mModel.isBsSwitch());

        // Starts the tag load at once so that the submit label and the route after saving can use
        // the tag list.
        getSubjectTags(mModel.getSubjectId());
        if (mModel.getNumber() != 0) {
            mSubmitView.setText(R.string.course_template_create_submit);
        }

        // Of the read-only names, only retire_flag is checked; it disables the cancel row.
        if (mReadOnlyFields != null && mReadOnlyFields.contains("retire_flag")) {
            mCancelView.setEnabled(false);
        }

        // mTagGroups is empty at this point because getSubjectTags just reset it. The label can
        // therefore change from save to next when the tags arrive and initButton runs again.
        initButton();

        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Clicks on the checkbox also arrive here but match no branch; its state is read only at
     * submit.
     */
    @Override
    public void onClick(final View v) {

        // The result arrives in onActivityResult under REQ_ADDRESS, with an id and the address
        // text.
        if (v.equals(mAddressView)) {
            Intent intent = new Intent();
            intent.setClass(v.getContext(),
                    SelectAddressFromAddressBookActivity.class);
            startActivityForResult(intent, REQ_ADDRESS);
        }

        else if (v.equals(mPlanView)) {
            enterCoursePlan(getContext());
        }

        else if (v.equals(mCancelView)) {

            // Labels are built in list order, so the dialog's button index maps back to the same
            // FlagModel.
            String[] strings = new String[mCancelFlags.size()];
            int i = 0;
            for (FlagModel item : mCancelFlags) {
                strings[i++] = item.getName();
            }
            new BJDialog.Builder(getActivity())
                    .setDialogMode(BJDialogMode.MODE_ITEMS)
                    .setButtons(strings).setOnBJDialogButtonClick(new OnBJDialogButtonClick() {

                        @Override
                        public boolean onClick(View button, int buttonIndex,
                                EditText editText) {
                            // Updates both the row label and the model value from the chosen
                            // FlagModel.
                            mCancelView.setText(mCancelFlags.get(buttonIndex)
                                    .getName());
                            mModel.setCancelFlag(mCancelFlags.get(buttonIndex)
                                    .getFlag());
                            return false;
                        }
                    }).build().show();
        }

        else if (v.equals(mInsertView)) {
            String[] strings = new String[mInsertFlags.size()];
            int i = 0;
            for (FlagModel item : mInsertFlags) {
                strings[i++] = item.getName();
            }

            new BJDialog.Builder(getActivity())
                    .setDialogMode(BJDialogMode.MODE_ITEMS)
                    .setButtons(strings).setOnBJDialogButtonClick(new OnBJDialogButtonClick() {

                        @Override
                        public boolean onClick(View button, int buttonIndex,
                                EditText editText) {
                            mInsertView.setText(mInsertFlags.get(buttonIndex)
                                    .getName());
                            mModel.setInsertFlag(mInsertFlags.get(buttonIndex)
                                    .getFlag());
                            return false;
                        }
                    }).build().show();

        }

        else if (v.equals(mSubmitView)) {
            // A failed validation shows its own toast and stops here. While the tag request is
            // still running, the save is deferred to its success callback, so the tag list is
            // known when the next screen is chosen.
            if (validateButton()) {
                showProgressDialog();
                if (mSubjectTagCall != null) {
                    mSubmitFlag = true;
                } else {
                    submitCourse(mIsForceSave, mIsIgnorePrice);
                }
            }
        }
    }

    /*
     * Returns true if the model may be submitted; a missing cover only shows
     * a warning.
     */
    private boolean validateButton() {
        // Copies the checkbox into the model before any check, so the current tick is kept even
        // when validation fails.
        mModel.setBsSwitch(mPhoneInvalidateView.isChecked());
        // Checks run in a fixed order, and only the first failing one is reported.
        if (mModel.getUserAddressId() == null && mModel.getLessonWay() == 4) {
            BJToast.makeToastAndShow(getContext(),
                    R.string.course_validate_address);
        } else if (mModel.getSchedules() == null
                || mModel.getSchedules().size() == 0) {
            BJToast.makeToastAndShow(getContext(),
                    R.string.course_validate_plan);
        } else if (mModel.getInsertFlag() == null) {
            BJToast.makeToastAndShow(getContext(),
                    R.string.course_validate_insert);
        } else if (mModel.getCancelFlag() == null) {
            BJToast.makeToastAndShow(getContext(),
                    R.string.course_validate_cancel);
        } else if (mModel.getArrangement() == null) {
            BJToast.makeToastAndShow(getContext(),
                    R.string.course_validate_plan);
        } else if (mModel.getCovers() == null || mModel.getCovers().size() == 0) {
            BJToast.makeToastAndShow(getContext(),
                    R.string.course_validate_cover);
            return true;
        } else {
            ArrayList<Long> ids = new ArrayList<Long>();
            for (CourseCoverModel item : mModel.getCovers()) {
                ids.add(item.getStorageId());
            }
            mModel.setCoverStorageIds(ids);
            return true;
        }
        return false;
    }

    /**
     * Reports the current model through setResult as the fragment goes away, whether or not it was
     * saved.
     */
    @Override
    public void onDestroy() {
        setResult(mModel);
        super.onDestroy();
    }

    /**
     * Shows save only when the sticky course has the same number and no tag groups are known. This
     * mirrors the success callback in submitCourse, which also checks for tags first.
     */
    private void initButton() {
        if (mCourseModel != null && mCourseModel.getNumber() == mNumber
                && mTagGroups.size() == 0) {
            mSubmitView.setText(R.string.save);
        } else {
            mSubmitView.setText(R.string.course_next);
        }
    }

    /**
     * Sends the whole model. The two flags are passed as given; every call here passes the fields
     * mIsForceSave and mIsIgnorePrice.
     */
    public void submitCourse(boolean forceSave, boolean ignorePrice) {
        showProgressDialog();
        CourseApi.saveClassCourse(mModel, forceSave,ignorePrice,
                new ServiceApi.HttpResultListener<CourseClassResultModel>(
                        CourseClassResultModel.class) {

                    @Override
                    public void onSuccess(CourseClassResultModel t,
                            RequestParams params) {
                        dismissProgressDialog();
                        // The activity may be gone by the time the response arrives; nothing is
                        // shown in that case.
                        if (getActivity() == null)
                            return;

                        // The server's course replaces the local model, so its number is the one
                        // used for the next screen and for the edit check below.
                        mNumber = t.getCourse().getNumber();
                        mModel = t.getCourse();
                        // There are three routes. Tag groups present open CourseTagFragment; a
                        // number matching the sticky course means an edit, which finishes the
                        // activity and posts a list refresh; otherwise the template selection
                        // screen opens.
                        if (mTagGroups.size() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList(
                                    "extra_tags", mTagGroups);
                            bundle.putLong("extra_num",
                                    mModel.getNumber());
                            bundle.putInt("extra_type",
                                    1);
                            startFragmentForResult(CourseTagFragment.class,
                                    bundle);

                        } else if (mCourseModel != null
                                && mCourseModel.getNumber() == mModel
                                        .getNumber()) {
                            BJToast.makeToastAndShow(getActivity(),
                                    R.string.course_modify_success);
                            getActivity().finish();
                            EventBus.getDefault().post(
                                    new Event.RefreshCourseList());

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putLong("extra_number",
                                    mModel.getNumber());
                            bundle.putInt("extra_type",
                                    1);
                            startFragmentForResult(
                                    CourseTemplateSelectFragment.class, bundle);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message,
                            RequestParams params) {
                        dismissProgressDialog();

                        if (getActivity() == null)
                            return;

                        // This server code opens a warning dialog: the first button reopens the
                        // plan editor, the second resubmits with force save set.
                        if (code == 2012000017) {
                            new BJDialog.Builder(getActivity())
                                    .setDialogMode(BJDialogMode.MODE_TEXT_MESSAGE)
                                    .setButtons(getResources().getStringArray(R.array.course_submit_warning_button))
                                    .setTitle(R.string.course_submit_warning_title).setMessage(message)
                                    .setButtonColors(new int[] {
                                            getActivity().getResources().getColor(R.color.ns_blue),
                                            getActivity().getResources().getColor(R.color.ns_blue)})
                                    .setOnBJDialogButtonClick(new OnBJDialogButtonClick() {
                                
                                        @Override
                                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                                            if (buttonIndex == 0) {
                                                enterCoursePlan(getContext());
                                            } else {
                                                mIsForceSave = true;
                                                submitCourse(mIsForceSave, mIsIgnorePrice);
                                            }
                                            return false;
                                        }
                                    }).build().show();
                        } else if (code == 2012000020) {
                            new BJDialog.Builder(getActivity())
                                    .setDialogMode(BJDialogMode.MODE_TEXT_MESSAGE).setButtons(getResources().getStringArray(R.array.course_submit_warning_button))
                                    .setTitle(R.string.course_submit_warning_title).setMessage(message)
                                    .setButtonColors(new int[]{
                                            getActivity().getResources().getColor(R.color.ns_blue),
                                            getActivity().getResources().getColor(R.color.ns_blue)})
                                    .setOnBJDialogButtonClick(new OnBJDialogButtonClick() {
                            
                                        @Override
                                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                                            if (buttonIndex == 0) {
                                                Intent intent = new Intent(getContext(), ClassCourseSettingPriceActivity.class);
                                                if (mModel.getOriginalPrice() != null) {
                                                    intent.putExtra("ORI_PRICE", mModel.getOriginalPrice());
                                                }
                                                if (mModel.getPrice() != null) {
                                                    intent.putExtra("PRICE", mModel.getPrice());
                                                }
                                                startActivityForResult(intent, COURSE_MONEY);
                                            } else {
                                                mIsIgnorePrice = true;
                                                submitCourse(mIsForceSave, mIsIgnorePrice);
                                            }
                                            return false;
                                        }
                                    }).build().show();
                        } else {
                            // Any other failure just shows the server message.
                            BJToast.makeToastAndShow(getContext(), message);
                        }
                    }
                });
    }

    /**
     * Builds the two default cancel choices with flag values 0 and 1, named from the first two
     * entries of course_class_cancel_options; that resource array must have at least two entries.
     */
    private ArrayList<FlagModel> getDefaultCancelFlag() {

        FlagModel flag1 = new FlagModel();
        flag1.setFlag(0);
        flag1.setName(getResources().getStringArray(
                R.array.course_class_cancel_options)[0]);

        FlagModel flag2 = new FlagModel();
        flag2.setFlag(1);
        flag2.setName(getResources().getStringArray(
                R.array.course_class_cancel_options)[1]);

        ArrayList<FlagModel> flags = new ArrayList<FlagModel>();
        flags.add(flag1);
        flags.add(flag2);

        return flags;
    }

    /**
     * Same as the cancel defaults, but with flag values 1 and 3 and names from
     * course_class_insert_options.
     */
    private ArrayList<FlagModel> getDefaultInsertFlag() {
        FlagModel flag1 = new FlagModel();
        flag1.setFlag(1);
        flag1.setName(getResources().getStringArray(
                R.array.course_class_insert_options)[0]);

        FlagModel flag2 = new FlagModel();
        flag2.setFlag(3);
        flag2.setName(getResources().getStringArray(
                R.array.course_class_insert_options)[1]);

        ArrayList<FlagModel> flags = new ArrayList<FlagModel>();
        flags.add(flag1);
        flags.add(flag2);

        return flags;

    }

    /**
     * Opens ClassCoursePlanFragment inside ContainerActivity with the current arrangement text
     * and, when present, the schedules. The edited values return under the same extra keys in
     * onActivityResult for REQ_PLAN.
     */
    private void enterCoursePlan(Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("FRAGMENT",
                ClassCoursePlanFragment.class.getName());
        intent.putExtra("extra_plan_intro",
                mModel.getArrangement());

        if (null != mModel.getSchedules() && mModel.getSchedules().size() > 0)
            intent.putParcelableArrayListExtra(
                    "extra_plans", mModel.getSchedules());

        startActivityForResult(intent, REQ_PLAN);
    }

    /**
     * Resets the tag list and cancels any earlier request before starting a new one, so only the
     * latest response fills mTagGroups.
     */
    private void getSubjectTags(int subjectId) {
        mTagGroups = new ArrayList<TagGroupModel>();
        showProgressDialog();
        if (mSubjectTagCall != null)
            mSubjectTagCall.cancel();

        mSubjectTagCall = CourseApi.getSubjectTags(subjectId,
                new ServiceApi.HttpListResultListener<TagGroupModel>(TagGroupModel.class) {

                    @Override
                    public void onSuccess(List<TagGroupModel> t,
                            RequestParams params) {
                        dismissProgressDialog();
                        // Copies the response into a new list, then clears the pending call so
                        // later submits go straight to saving.
                        mTagGroups = new ArrayList<TagGroupModel>(t);
                        mSubjectTagCall = null;
                        initButton();
                        // Runs the save that was deferred by a submit tap made while tags were
                        // loading.
                        if (mSubmitFlag) {
                            mSubmitFlag = false;
                            submitCourse(mIsForceSave, mIsIgnorePrice);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message,
                            RequestParams params) {
                        // On failure a deferred submit is dropped, and the user has to tap submit
                        // again.
                        if (getActivity() != null) {
                            dismissProgressDialog();
                            mSubjectTagCall = null;
                            mSubmitFlag = false;
                            BJToast.makeToastAndShow(getActivity(), message);
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under Intent.EXTRA_DOCK_STATE, the same key onViewCreated checks when restoring.
        outState.putParcelable(Intent.EXTRA_DOCK_STATE, mModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_ADDRESS) {
                final String id = data.getStringExtra("address_id");
                final String address = data.getStringExtra("address_detail");
                // Both extras must be non-empty; the id string is parsed as an integer for the
                // model.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(address)) {
                    mModel.setUserAddressId(Integer.parseInt(id));
                    mModel.setLocation(address);
                    // The label update is posted to the handler, so it runs after this callback
                    // returns.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mAddressView.setText(address);

                        }
                    });

                }
            } else if (requestCode == REQ_PLAN) {
                // The arrangement text is always taken, even when null. The schedule list replaces
                // the model's only when the result carries one.
                String planIntro = data
                        .getStringExtra("extra_plan_intro");
                ArrayList<CourseScheduleModel> list = data.getParcelableArrayListExtra("extra_plans");
                if (list != null) {
                    mModel.setSchedules(list);
                }
                mModel.setArrangement(planIntro);

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        mPlanView.setText(mModel.getArrangement());
                    }
                });
            } else if (requestCode == COURSE_MONEY) {
                // Each price is written only if its extra is present, so an absent key keeps the
                // model's value, while a present key with a null value clears it.
                String ori = data.getStringExtra("ORI_PRICE");
                String price = data.getStringExtra("PRICE");
                if (data.hasExtra("ORI_PRICE")) {
                    mModel.setOriginalPrice(ori);
                }
                if (data.hasExtra("PRICE")) {
                    mModel.setPrice(price);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
