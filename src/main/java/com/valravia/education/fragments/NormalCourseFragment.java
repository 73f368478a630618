/*
 * Lets a user create or edit a normal course: the name, the prices, the subject and the intro
 * text, and then save it. onCreate takes the course number and model from the arguments. It starts
 * a detail request for an existing course, or prefills a new model with the account's subject, and
 * sizes mCounter to the number of startup requests still pending. onViewCreated copies mModel into
 * the views and asks for the subject's tags. The price, subject and intro child screens report
 * back through onActivityResult, which writes into mModel. Submitting validates the fields, saves
 * the course and then opens the tag screen or the template screen, or finishes.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.api.CourseO2OApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.CourseModel;
import com.valravia.education.models.Event;
import com.valravia.education.models.NormalCourseModel;
import com.valravia.education.models.NormalCourseResultModel;
import com.valravia.education.models.TagGroupModel;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.course.CourseMoneySetFragment;
import com.valravia.education.ui.activitys.course.CourseTemplateSelectFragment;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Holds the course being edited in mModel; the views are filled from it and written back to it, so
 * it is the single source for what gets submitted.
 */
public class NormalCourseFragment extends BaseFragment implements View.OnClickListener {
    Handler mHandler;
    RequestCall mDetailCall;
    RequestCall mSubjectTagCall;
    Button mSubmitButton;
    EditText mNameEdit;
    TextView mPriceView;
    TextView mSubjectView;
    Button mIntroEnterButton;
    EditText mIntroText;
    /**
     * Passed to the save request; it turns true only after the user picks the resubmit button in
     * the warning dialog that submitCourse shows for one failure code.
     */
    boolean mIsIgnorePrice = false;
    /**
     * Formats prices with at most two decimals, for example 120.5f gives "¥120.5" and 100f gives
     * "¥100".
     */
    DecimalFormat mFormatter;
    private TextView mTagTeacher;
    private TextView mTagStudent;
    private TextView mTagOnline;
    private TextView mTagDiscuss;

    /**
     * Filled by the arguments, by the detail load or as a new empty model, then updated by the
     * child screens and by validation.
     */
    NormalCourseModel mModel;
    String mSubjectName;
    ArrayList<TagGroupModel> mTagGroups;
    /**
     * Zero means a new course, so no detail load is started; after a successful save it holds the
     * number the server returned.
     */
    long mNumber;
    /**
     * Read as a sticky event and not removed; when its number equals mNumber, the screen is
     * editing that course, which changes the submit button text and the step that follows a save.
     */
    CourseModel mCourseModel;

    /**
     * Counts startup requests still pending (the detail load and the first subject-tag load); the
     * progress dialog is dismissed once it reaches zero.
     */
    CountDownLatch mCounter;

    public static final String EXTRA_NUMBER = "extra_number";
    public static final String EXTRA_COURES = "extra_course";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    static final int COURSE_INTRO = 33;
    static final int COURSE_SUBJECT = 34;
    static final int COURSE_MONEY = 35;
    static final int COURSE_NUMBER = 36;

    public NormalCourseFragment() {
        mTagGroups = new ArrayList<>();
        mFormatter = new DecimalFormat("¥#.##");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Without arguments, mNumber stays 0 and mModel stays null, so a new course is started
        // below.
        if (getArguments() != null) {
            mNumber = getArguments().getLong(EXTRA_NUMBER);
            mModel = getArguments().getParcelable(EXTRA_COURES);
        }

        mCourseModel = EventBus.getDefault().getStickyEvent(CourseModel.class);

        int countTime = 0;

        // Only an existing course has details to load; each request started here adds one to the
        // latch size.
        if (mNumber != 0){
            countTime ++;
            mDetailCall = CourseApi.getNormalCourse(mNumber, new ServiceApi.HttpResultListener<NormalCourseResultModel>(NormalCourseResultModel.class) {
                @Override
                public void onSuccess(NormalCourseResultModel result, RequestParams params) {
                    // This counts down the latch that is created at the end of onCreate.
                    mCounter.countDown();
                    if (mCounter.getCount() == 0) {
                        dismissProgressDialog();
                    }
                    mModel = result.getCourse();
                    mDetailCall = null;

                    // Posted so the UI is touched on the handler's thread; onViewCreated is run
                    // again on the existing view to refill every field from the loaded model.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumed()) {
                                dismissProgressDialog();

                                onViewCreated(getContainerView(), null);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int code, final String message, RequestParams params) {
                    mCounter.countDown();
                    if (mCounter.getCount() == 0) {
                        dismissProgressDialog();
                    }
                    mDetailCall = null;

                    // The failure message is shown only while the fragment is resumed; otherwise
                    // it is dropped.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumed()) {
                                dismissProgressDialog();

                                BJToast.makeToastAndShow(getContext(), message);
                            }
                        }
                    });
                }
            });
        }

        // Reached when no model came in through the arguments; the new model takes the account's
        // subject, and the count rises because onViewCreated will then request that subject's
        // tags.
        if (mModel == null) {
            mModel = new NormalCourseModel();
            if ((int) AppContext.getInstance().userAccount.subject_id > 0) {
                countTime ++;
                mModel.setSubjectId((int) AppContext.getInstance().userAccount.subject_id);
                mModel.setSubjectPathFormatted(AppContext.getInstance().userAccount.subject_path_formatted);
            }
        }

        // For example, an existing course with no model argument and an account subject gives a
        // count of 2: the detail load plus the tag load.
        mCounter = new CountDownLatch(countTime);
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is shown only while some startup request is pending, so a new course with no
        // account subject shows none.
        if (mCounter.getCount() > 0) {
            showProgressDialog();
        }
        View v = inflater.inflate(R.layout.fragment_normal_course, container, false);

        mNameEdit = (EditText) findViewById(v, R.id.fragment_course_name_edit);
        mPriceView = (TextView) findViewById(v, R.id.fragment_course_price_edit);
        mSubjectView = (TextView) findViewById(v, R.id.fragment_course_subject_edit);
        mIntroText = (EditText) findViewById(v, R.id.fragment_course_intro_edit);
        mIntroEnterButton = (Button) findViewById(v, R.id.fragment_course_intro_enter);
        mSubmitButton = (Button) findViewById(v, R.id.fragment_course_submit);
        mTagTeacher = (TextView) findViewById(v, R.id.course_set_price_teacher);
        mTagStudent = (TextView) findViewById(v, R.id.course_set_price_student);
        mTagOnline = (TextView) findViewById(v, R.id.course_set_price_online);
        mTagDiscuss = (TextView) findViewById(v, R.id.course_set_price_discuss);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs once from the framework and again after the detail load, so each step here has to
        // be safe to repeat on the same views.
        mNameEdit.setText(mModel.getName());
        // setNumber must run first, because it writes the min and max fields read just below.
        setNumber(mModel.getPriceTeacher(), mModel.getPriceStudent(), mModel.getPriceOnline(), mModel.getPriceDiscuss());
        // Both zero shows the hint; equal nonzero prices show one value such as "¥80"; anything
        // else shows a range such as "¥50-¥80".
        if (min == 0 && max == 0) {
            mPriceView.setText("");
            mPriceView.setHint(R.string.course_normal_price_hint);
        } else if (min != 0 && max != 0 && min == max){
            mPriceView.setText(mFormatter.format(min));
        } else {
            mPriceView.setText(mFormatter.format(min) + "-" + mFormatter.format(max));
        }

        if (!TextUtils.isEmpty(mModel.getSubjectPathFormatted()))
            mSubjectView.setText(mModel.getSubjectPathFormatted());

        // Each call resets mTagGroups and counts down mCounter when it finishes, so the detail
        // reload that calls this again counts down once more.
        if (mModel.getSubjectId() != 0) {
            getSubjectTags(mModel.getSubjectId());
        }

        if (!TextUtils.isEmpty(mModel.getRemark()))
            mIntroText.setText(mModel.getRemark());

        // A price-type tag is shown for each non-empty price; nothing here hides a tag, so only a
        // result from the price screen hides one.
        if (!TextUtils.isEmpty(mModel.getPriceTeacher())) {
            mTagTeacher.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mModel.getPriceStudent())) {
            mTagStudent.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mModel.getPriceOnline())) {
            mTagOnline.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mModel.getPriceDiscuss())) {
            mTagDiscuss.setVisibility(View.VISIBLE);
        }

        mPriceView.setOnClickListener(this);
        mSubjectView.setOnClickListener(this);
        mIntroEnterButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);

        // A model number of 0 picks the create title, and any other number picks the modify title.
        getNavBar().setTitle((mModel.getNumber() == 0 ? getString(R.string.course_create_title) : getString(R.string.course_modify_title)) + getString(R.string.course_normal_title));
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The tip is posted so it is shown after the view setup in this method has finished.
        if (AppContext.getInstance().userAccount == null || !AppContext.getInstance().userAccount.certified) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAuthIncompleteTips();
                }
            });
        }

        // Set here and again when tags arrive, because the button text depends on how many tags
        // there are.
        initButton();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, one branch per clickable view.
        if (v.equals(mPriceView)) {
            enterPrice();
        } else if (v.equals(mSubjectView)) {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("FRAGMENT", SubjectFragment.class.getName());
            // Passes the current subject so the subject screen can preselect it.
            if (mModel.getSubjectId() != 0)
                intent.putExtra("extra_subject", mModel.getSubjectId());

            startActivityForResult(intent, COURSE_SUBJECT);
        } else if (v.equals(mIntroEnterButton)) {
            CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_normal_intro_template);
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("FRAGMENT", IntroExampleFragment.class.getName());
            intent.putExtra("extra_content", getString(R.string.course_intro_example));

            startActivityForResult(intent, COURSE_INTRO);
        } else if (v.equals(mSubmitButton)) {
            // validateButton already stores the remark and the name in mModel when it passes.
            if (validateButton()) {
                mModel.setName(mNameEdit.getText().toString());
                submitCourse(mIsIgnorePrice);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void enterPrice(){
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT", CourseMoneySetFragment.class.getName());

        if (mModel.getPriceTeacher() != null) {
            intent.putExtra("teacher_fee", mModel.getPriceTeacher());
        }
        if (mModel.getPriceStudent() != null) {
            intent.putExtra("student_fee", mModel.getPriceStudent());
        }
        if (mModel.getPriceOnline() != null) {
            intent.putExtra("online_fee", mModel.getPriceOnline());
        }
        if (mModel.getPriceDiscuss() != null) {
            intent.putExtra("discuss_fee", mModel.getPriceDiscuss());
        }

        startActivityForResult(intent, COURSE_MONEY);
    }

    /**
     * The checks run in order: intro, subject, at least one price, then name. The first one that
     * fails shows its toast and returns false. The remark is written to mModel even when a later
     * check fails.
     */
    private boolean validateButton() {
        boolean passValid = false;
        if (TextUtils.isEmpty(mIntroText.getText())) {
            BJToast.makeToastAndShow(getContext(), R.string.course_validate_info);
        } else {
            mModel.setRemark(mIntroText.getText().toString());
            if (mModel.getSubjectId() == 0) {
                BJToast.makeToastAndShow(getContext(), R.string.course_validate_subject);
            } else if ((!TextUtils.isEmpty(mModel.getPriceDiscuss()) || !TextUtils.isEmpty(mModel.getPriceOnline())
                    || !TextUtils.isEmpty(mModel.getPriceStudent()) || !TextUtils.isEmpty(mModel.getPriceTeacher())) == false) {
                BJToast.makeToastAndShow(getContext(), R.string.course_validate_price);
            } else if (TextUtils.isEmpty(mNameEdit.getText())) {
                BJToast.makeToastAndShow(getContext(), R.string.course_validate_info);
            } else {
                mModel.setName(mNameEdit.getText().toString());
                passValid = true;
            }
        }
        return passValid;
    }

    /**
     * Shows the progress dialog and saves mModel; the success path then picks the next screen and
     * the failure path may offer to resubmit.
     */
    private void submitCourse(boolean ignorePrice) {
        showProgressDialog();
        CourseO2OApi.requestSaveCourse(mModel, ignorePrice, new ServiceApi.HttpResultListener<NormalCourseModel>(NormalCourseModel.class) {
            @Override
            public void onSuccess(NormalCourseModel info, RequestParams params) {
                // The response can arrive after the fragment has left its activity, in which case
                // nothing is done.
                if (getActivity() == null) {
                    return;
                }
                // The returned number is stored in both places, so initButton and any later save
                // or screen use the saved course.
                mModel.setNumber(info.getNumber());
                mNumber = info.getNumber();

                dismissProgressDialog();
                // If tags exist, the tag screen opens. If the saved course is the sticky course
                // being edited, the screen finishes and posts a list refresh. Otherwise the
                // template screen opens.
                if (mTagGroups.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("extra_tags", mTagGroups);
                    bundle.putInt("extra_type", 0);
                    bundle.putLong("extra_num", mModel.getNumber());

                    startFragmentForResult(CourseTagFragment.class, bundle);
                } else if (mCourseModel != null && (mCourseModel.getNumber() == mNumber)){
                    BJToast.makeToastAndShow(getActivity(), R.string.course_modify_success);
                    getActivity().finish();

                    EventBus.getDefault().post(new Event.RefreshCourseList());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("extra_number", mModel.getNumber());
                    bundle.putInt("extra_type", 0);

                    startFragmentForResult(CourseTemplateSelectFragment.class, bundle);
                }
            }

            @Override
            public void onFailure(final int code, final String message, RequestParams params) {
                // The dialog is dismissed before the activity check, so it is closed even when the
                // fragment has already detached.
                dismissProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                // For this code the dialog shows the server message with two buttons: the first
                // reopens price entry, and the other submits again with the ignore flag set.
                if (code == 2012000024) {
                    new BJDialog.Builder(getActivity())
                            .setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                            .setButtons(getResources().getStringArray(R.array.course_submit_warning_button))
                            .setTitle(R.string.course_submit_warning_title)
                            .setMessage(message)
                            .setButtonColors(new int[]{getActivity().getResources().getColor(R.color.ns_blue),
                                    getActivity().getResources().getColor(R.color.ns_blue)})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    if (buttonIndex == 0){
                                        enterPrice();
                                    } else {
                                        if (code == 2012000024)
                                            mIsIgnorePrice = true;
                                        submitCourse(mIsIgnorePrice);
                                    }
                                    return false;
                                }
                            }).build().show();
                } else {
                    BJToast.makeToastAndShow(getContext(), message);
                }
            }
        });
    }

    /**
     * Inflates the incomplete-authorization layout and passes it to showTip; its button opens
     * TakeEffectActivity.
     */
    private void showAuthIncompleteTips() {
        View v = getLayoutInflater(null).inflate(R.layout.layout_teacher_auth_incomplete, null);
        TextView messageView = (TextView) findViewById(v, android.R.id.message);
        Button button = (Button) findViewById(v, android.R.id.button1);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_normal_validate);
                TakeEffectActivity.start(getActivity());
            }
        });

        showTip(v);
    }

    /**
     * Clears mTagGroups at once, so the old subject's tags are dropped while the request is
     * running.
     */
    private void getSubjectTags(final int subject_id) {
        mTagGroups = new ArrayList<>();
        mSubjectTagCall = CourseApi.getSubjectTags(subject_id, new ServiceApi.HttpListResultListener<TagGroupModel>(TagGroupModel.class) {
            @Override
            public void onSuccess(List<TagGroupModel> t, RequestParams params) {
                // Every response counts down, even a stale one, so the latch can reach zero before
                // the tags for the current subject have arrived.
                mCounter.countDown();

                // A latch at zero stays at zero, so a tag request made after a subject change
                // dismisses the dialog as soon as it finishes.
                if (mCounter.getCount() <= 0)
                    dismissProgressDialog();

                // A response for a subject other than the current one is ignored.
                if (subject_id != mModel.getSubjectId())
                    return;

                // The list is copied into a new ArrayList because it is later put into a Bundle as
                // a parcelable list.
                mTagGroups = new ArrayList<>(t);
                mSubjectTagCall = null;

                // Updates the button now that the tag count is known.
                initButton();
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                mCounter.countDown();

                if (mCounter.getCount() <= 0)
                    dismissProgressDialog();

                // A failure for an older subject leaves the handle of the newer request in place.
                if (subject_id == mModel.getSubjectId())
                    mSubjectTagCall = null;

                // The toast is skipped when the fragment is no longer attached.
                if (getActivity() != null)
                    BJToast.makeToastAndShow(getActivity(), message);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels whichever requests are still in flight; each callback clears its handle once it
        // completes.
        if (mDetailCall != null)
            mDetailCall.cancel();
        if (mSubjectTagCall != null)
            mSubjectTagCall.cancel();
        super.onDestroy();
    }

    /**
     * Shows "save" only when a save will finish the screen, which is when editing the sticky
     * course with no tags; this matches the branches in submitCourse.
     */
    private void initButton() {
        if (mCourseModel != null && mCourseModel.getNumber() == mNumber && mTagGroups.size() == 0)
            mSubmitButton.setText(R.string.save);
        else
            mSubmitButton.setText(R.string.course_next);
    }

    /**
     * Written only by setNumber and read right after each call to format the price text.
     */
    float min;
    float max;
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled results are ignored, and super is called only for OK results.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == COURSE_INTRO) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIntroText.setText(data.getStringExtra("extra_content"));
                    }
                });
            } else if (requestCode == COURSE_SUBJECT) {
                // A missing or zero subject extra leaves the old subject name and tags in place.
                mModel.setSubjectId(data.getIntExtra("extra_subject", 0));
                if (mModel.getSubjectId() != 0) {
                    mSubjectName = data.getStringExtra("extra_subject_name");
                    mModel.setSubjectPathFormatted(mSubjectName);
                    // Showing the dialog and fetching the new subject's tags are posted to the
                    // handler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog();
                            getSubjectTags(mModel.getSubjectId());
                            mSubjectView.setText(mSubjectName);
                        }
                    });
                }
            } else if (requestCode == COURSE_MONEY){
                // A missing extra makes getStringExtra return null, which clears that price in the
                // model and hides its tag.
                final Intent resultData = data;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!data.hasExtra("teacher_fee")) {
                            mTagTeacher.setVisibility(View.GONE);
                        } else {
                            mTagTeacher.setVisibility(View.VISIBLE);
                        }
                        mModel.setPriceTeacher(resultData.getStringExtra("teacher_fee"));

                        if (!data.hasExtra("student_fee")) {
                            mTagStudent.setVisibility(View.GONE);
                        } else {
                            mTagStudent.setVisibility(View.VISIBLE);
                        }
                        mModel.setPriceStudent(resultData.getStringExtra("student_fee"));

                        if (!data.hasExtra("online_fee")) {
                            mTagOnline.setVisibility(View.GONE);
                        } else {
                            mTagOnline.setVisibility(View.VISIBLE);
                        }

                        mModel.setPriceOnline(resultData.getStringExtra("online_fee"));

                        if (!data.hasExtra("discuss_fee")) {
                            mTagDiscuss.setVisibility(View.GONE);
                        } else {
                            mTagDiscuss.setVisibility(View.VISIBLE);
                        }

                        mModel.setPriceDiscuss(resultData.getStringExtra("discuss_fee"));

                        // Recomputes the price range from the new prices and then applies the same
                        // three display cases as onViewCreated.
                        setNumber(mModel.getPriceTeacher(), mModel.getPriceStudent(), mModel.getPriceOnline(), mModel.getPriceDiscuss());

                        if (min == 0 && max == 0){
                            mPriceView.setText("");
                            // This sets a literal hint rather than the string resource that
                            // onViewCreated uses.
                            mPriceView.setHint("请设置课程价格");
                        } else if (min != 0 && max != 0 && min == max){
                            mPriceView.setText(mFormatter.format(min));
                        } else {
                            mPriceView.setText(mFormatter.format(min) + "-" + mFormatter.format(max));
                        }
                    }
                });
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Empty or null prices count as 0, and a non-numeric string throws NumberFormatException. For
     * example, "100", "", "60" and null give max 100; the zeros become 100, so min is 60 and the
     * text reads "¥60-¥100".
     */
    private void setNumber(String priceTeacher, String priceStudent, String priceOnline, String priceDiscuss) {
        float teacherPrice = TextUtils.isEmpty(priceTeacher) ? 0 : Float.parseFloat(priceTeacher);
        float studentPrice = TextUtils.isEmpty(priceStudent) ? 0 : Float.parseFloat(priceStudent);
        float onlinePrice = TextUtils.isEmpty(priceOnline) ? 0 : Float.parseFloat(priceOnline);
        float discussPrice = TextUtils.isEmpty(priceDiscuss) ? 0 : Float.parseFloat(priceDiscuss);

        max = Math.max(teacherPrice, studentPrice);
        max = Math.max(max, onlinePrice);
        max = Math.max(max, discussPrice);

        // When every price is empty or zero, both bounds are 0, which selects the hint case.
        if (max == 0){
            min = 0;
        } else {
            // unset prices count as the maximum so they don't pull the minimum down to zero
            teacherPrice = teacherPrice == 0 ? max : teacherPrice;
            studentPrice = studentPrice == 0 ? max : studentPrice;
            onlinePrice = onlinePrice == 0 ? max : onlinePrice;
            discussPrice = discussPrice == 0 ? max : discussPrice;

            min = Math.min(teacherPrice, studentPrice);
            min = Math.min(min, onlinePrice);
            min = Math.min(min, discussPrice);
        }
    }
}
