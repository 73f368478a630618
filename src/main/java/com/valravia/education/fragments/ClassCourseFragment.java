/*
 * Drives a form for creating or editing a class or online course, kept in one
 * CourseClassDetailModel. onCreate reads the arguments, creates a default model when none is
 * given, and starts a server load when a course number is present. onViewCreated fills the views
 * from the model, and it runs again once the load arrives. Each tappable field opens a picker
 * screen under its own request code, and onActivityResult writes the reply into both the model and
 * its view. On submit, validateButton copies the typed text into the model and checks it before
 * the model moves on to ClassCourseSettingFragment.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.CourseClassDetailModel;
import com.valravia.education.models.CourseClassResultModel;
import com.valravia.education.models.CourseCoverModel;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.course.classes.ClassCourseSettingPersonNumActivity;
import com.valravia.education.ui.activitys.course.classes.ClassCourseSettingPriceActivity;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;

/**
 * Gets every click through the single onClick below, which tells the views apart by identity.
 */
public class ClassCourseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Made in onCreate on the thread that runs it, which is the thread whose looper it binds to;
     * network callbacks and picker results post their view updates through it.
     */
    Handler mHandler;
    /**
     * The course being edited: each picker result and validateButton write into it, and a server
     * load or a fragment result replaces it whole.
     */
    CourseClassDetailModel mModel;
    /**
     * Not null only while the detail request is still pending; both callbacks clear it, so a rerun
     * of onViewCreated after the load shows no progress dialog.
     */
    RequestCall mDetailCall;
    /**
     * Taken from the arguments: 0, the default, means a new course, and only a positive value
     * starts a load.
     */
    long mNumber;

    EditText mNameView;
    TextView mCoverView;
    TextView mSubjectView;
    TextView mPeopleView;
    TextView mIntroTextView;
    Button mIntroView;
    TextView mPriceView;
    EditText mDetailView;
    Button mButton;

    /**
     * The server reply for an existing course; it stays null until the load succeeds and supplies
     * the read-only fields plus the cancel and insert lists sent on submit.
     */
    CourseClassResultModel mResultModel;

    public static final String EXTRA_COURSE = "extra_course";
    public static final String EXTRA_NUMBER = "extra_number";
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * Request codes for startActivityForResult; each one picks a branch in onActivityResult.
     */
    final static int COURSE_INTRO = 0x21;
    final static int COURSE_SUBJECT = 0x22;
    final static int COURSE_MONEY = 0x23;
    final static int COURSE_NUMBER = 0x24;
    final static int COURSE_COVER = 0x25;
    final static int COURSE_NEXT = 0x30;

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views once; a later rerun of onViewCreated fills these same views again.
        View v = inflater.inflate(R.layout.fragment_create_class_course, container, false);
        mNameView = (EditText) findViewById(v, R.id.fragment_course_name_edit);
        mCoverView = (TextView) findViewById(v, R.id.fragment_course_cover);
        mSubjectView = (TextView) findViewById(v, R.id.fragment_course_subject_edit);
        mPeopleView = (TextView) findViewById(v, R.id.fragment_course_student_num_edit);
        mIntroTextView = (TextView) findViewById(v, R.id.fragment_course_intro_edit);
        mIntroView = (Button) findViewById(v, R.id.fragment_course_intro_enter);
        mPriceView = (TextView) findViewById(v, R.id.fragment_course_price_edit);
        mDetailView = (EditText) findViewById(v, R.id.fragment_course_detail_edit);
        mButton = (Button) findViewById(v, R.id.fragment_course_submit);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Shows the dialog only while the load is still running; the success or failure callback
        // dismisses it.
        if (mDetailCall != null) {
            showProgressDialog();
        }
        // Safe to repeat on a rerun, because setOnClickListener replaces the previous listener
        // instead of adding a second one.
        mButton.setOnClickListener(this);
        mIntroView.setOnClickListener(this);
        mSubjectView.setOnClickListener(this);
        mCoverView.setOnClickListener(this);
        mPriceView.setOnClickListener(this);
        mPeopleView.setOnClickListener(this);
        // Each view is set only when the model holds a value, so on a rerun a view whose model
        // value is empty keeps the text it already had.
        if (!TextUtils.isEmpty(mModel.getName())) {
            mNameView.setText(mModel.getName());
        }
        // Shows how many covers are used and how many remain out of 12, e.g. 5 covers gives the
        // format with 5 and 7; exactly 12 shows the limit text.
        if (mModel.getCovers() != null && mModel.getCovers().size() > 0) {
            int coverSize = mModel.getCovers().size();
            if (coverSize == 12) {
                mCoverView.setText(R.string.course_cover_size_limit);
            } else {
                mCoverView.setText(String.format(getString(R.string.course_cover_size_format), coverSize, 12 - coverSize));
            }
        }
        if (!TextUtils.isEmpty(mModel.getInformation())) {
            mIntroTextView.setText(mModel.getInformation());
        }
        if (!TextUtils.isEmpty(mModel.getIntroduction())) {
            mDetailView.setText(mModel.getIntroduction());
        }
        // When editing an existing course, the detail field is locked until the course has come
        // from the server, and open from then on, also for an empty introduction.
        mDetailView.setEnabled(mNumber == 0 || mResultModel != null);
        if (!TextUtils.isEmpty(mModel.getSubjectPathFormatted())) {
            mSubjectView.setText(mModel.getSubjectPathFormatted());
        }
        // Shows the price first and the original price second, using "" for an empty part; price
        // "100" with original "150" gives "现价100/原价150".
        if (mModel.getPrice() != null) {
            mPriceView.setText(String.format("现价%1$s/原价%2$s",
                    TextUtils.isEmpty(mModel.getPrice()) ? "" : mModel.getPrice(),
                    TextUtils.isEmpty(mModel.getOriginalPrice()) ? "" : mModel.getOriginalPrice()));
        }
        // Joins each value with "" to pass strings to the format.
        if (mModel.getMinStudent() != null) {
            mPeopleView.setText(String.format(getString(R.string.person_num_min_and_max), mModel.getMinStudent() + "", mModel.getMaxStudent() + ""));
        }
        // The title prefix is create when the model number is 0 and modify otherwise; lesson way 4
        // adds the class suffix and any other way adds the online suffix.
        if (mModel.getLessonWay() == 4) {
            getNavBar().setTitle((mModel.getNumber() == 0 ? getString(R.string.course_create_title) : getString(R.string.course_modify_title))
                    + getString(R.string.course_class_title));
        } else {
            getNavBar().setTitle((mModel.getNumber() == 0 ? getString(R.string.course_create_title) : getString(R.string.course_modify_title))
                    + getString(R.string.course_online_title));
        }
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The tip goes through the handler so the dialog opens after this view setup returns; it
        // is posted when there is no account or the account is not certified.
        if (AppContext.getInstance().userAccount == null ||
                !AppContext.getInstance().userAccount.certified) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showAuthIncompleteTips();
                }
            });
        }
        // Fields are locked only after the server reply, since the read-only list comes from it.
        if (mResultModel != null) {
            disableFields(mResultModel);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Disables only the fields named in the list; no field is enabled again here, and the single
     * price view locks if either price key is present.
     */
    private void disableFields(CourseClassResultModel resultModel) {
        if (resultModel.getReadOnlyFields() != null) {
            if (resultModel.getReadOnlyFields().contains("name")) {
                mNameView.setEnabled(false);
            }
            if (resultModel.getReadOnlyFields().contains("subject_id")) {
                mSubjectView.setEnabled(false);
            }
            if (resultModel.getReadOnlyFields().contains("original_price")
                    || resultModel.getReadOnlyFields().contains("price")) {
                mPriceView.setEnabled(false);
            }
        }
    }

    /**
     * Builds the dialog from its layout and hands it to showTip; its button records the event and
     * then opens TakeEffectActivity.
     */
    private void showAuthIncompleteTips() {
        View dialogView = getLayoutInflater(null).inflate(R.layout.layout_teacher_auth_incomplete, null);
        TextView messageView = (TextView) findViewById(dialogView, android.R.id.message);
        Button button = (Button) findViewById(dialogView, android.R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_class_validate);
                TakeEffectActivity.start(getContext());
            }
        });
        showTip(dialogView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks that no type was passed; the type is used only when a new model is built below.
        int type = -1;
        if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_COURSE)) {
                mModel = getArguments().getParcelable(EXTRA_COURSE);
            }
            if (getArguments().containsKey(EXTRA_NUMBER)) {
                mNumber = getArguments().getLong(EXTRA_NUMBER);
            }
            if (getArguments().containsKey(EXTRA_TYPE)) {
                type = getArguments().getInt(EXTRA_TYPE);
            }
        }
        // The request is asynchronous, so the code below still works on the model from the
        // arguments.
        if (mNumber > 0) {
            mDetailCall = CourseApi.getClassCourse(mNumber, new ServiceApi.HttpResultListener<CourseClassResultModel>(CourseClassResultModel.class) {

                @Override
                public void onSuccess(CourseClassResultModel model, RequestParams params) {
                    // Keeps the whole reply for the read-only and list data, and then takes the
                    // course out of it as the new model.
                    mResultModel = model;
                    mModel = model.getCourse();
                    mDetailCall = null;
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // A null view means the fragment's views are gone, so no dialog or
                            // view work happens.
                            if (getView() != null) {
                                dismissProgressDialog();
                                // Runs onViewCreated again with the loaded model so every field is
                                // refilled and the read-only fields are disabled, also when the
                                // reply arrives while the screen is in the background.
                                onViewCreated(getContainerView(), null);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final int code, final String message, RequestParams params) {
                    // On failure the model keeps its argument or default values and only the
                    // server message is shown.
                    mDetailCall = null;
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (getView() != null) {
                                dismissProgressDialog();
                                BJToast.makeToastAndShow(getContext(), message);
                            }
                        }
                    });
                }
            });
        }
        // With no course in the arguments, the new model starts with the passed lesson type and
        // the account's subject id and path; the subject id is cast from long to int.
        if (mModel == null) {
            mModel = new CourseClassDetailModel();
            if (type != -1) {
                mModel.setLessonWay(type);
            }
            mModel.setSubjectId((int) AppContext.getInstance().userAccount.subject_id);
            mModel.setSubjectPathFormatted(AppContext.getInstance().userAccount.subject_path_formatted);
        }
        mHandler = new Handler();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mIntroView)) {
            //跳转模板
            CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_class_intro_template);
            Intent service = new Intent(getActivity(), ContainerActivity.class);
            service.putExtra("FRAGMENT", IntroExampleFragment.class.getName());
            service.putExtra("extra_content", getString(R.string.course_class_intro_example));
            startActivityForResult(service, COURSE_INTRO);
        } else if (v.equals(mSubjectView)) {
            //学科
            Intent service = new Intent(getActivity(), ContainerActivity.class);
            service.putExtra("FRAGMENT", SubjectFragment.class.getName());
            // A subject id of 0 means none is chosen, so the subject screen gets no starting
            // selection; validateButton rejects 0 as well.
            if(mModel.getSubjectId() != 0){
                service.putExtra("extra_subject", mModel.getSubjectId());
            }
            startActivityForResult(service, COURSE_SUBJECT);
        } else if (v.equals(mCoverView)) {
            Intent service = new Intent(getActivity(), ContainerActivity.class);
            service.putExtra("FRAGMENT", CourseCoverSettingFragment.class.getName());
            // Passes the current cover list, which may be null, so the cover screen starts from
            // it.
            service.putParcelableArrayListExtra("extra_covers", mModel.getCovers());
            startActivityForResult(service, COURSE_COVER);
        } else if (v.equals(mButton)) {
            // validateButton also writes the name, introduction and information into mModel, so
            // the model sent on has the typed text.
            if (validateButton()) {
                Bundle args = new Bundle();
                args.putParcelable(EXTRA_COURSE, mModel);
                if (mResultModel != null) {
                    if (mResultModel.getCancelList() != null) {
                        args.putParcelableArrayList("extra_cancel_flag", mResultModel.getCancelList());
                    }
                    if (mResultModel.getInsertList() != null) {
                        args.putParcelableArrayList("extra_insert_flag", mResultModel.getInsertList());
                    }
                    // The read-only list is sent only when it holds at least one entry; the cancel
                    // and insert lists go whenever they are not null.
                    if (mResultModel.getReadOnlyFields() != null && mResultModel.getReadOnlyFields().size() > 0) {
                        args.putStringArrayList("extra_read_only", mResultModel.getReadOnlyFields());
                    }
                }
                // The next screen's result arrives in onFragmentResult.
                startFragmentForResult(ClassCourseSettingFragment.class, args);
            }
        } else if (v.equals(mPriceView)){
            //钱
            Intent service = new Intent(v.getContext(), ClassCourseSettingPriceActivity.class);
            // Each price goes only when it is set, so the price screen opens empty for a new
            // course.
            if (mModel.getOriginalPrice() != null) {
                service.putExtra("ORI_PRICE", mModel.getOriginalPrice());
            }
            if (mModel.getPrice() != null) {
                service.putExtra("PRICE", mModel.getPrice());
            }
            startActivityForResult(service, COURSE_MONEY);
        } else if (v.equals(mPeopleView)) {
            //人
            Intent service = new Intent(v.getContext(), ClassCourseSettingPersonNumActivity.class);
            // Counts go as strings and come back as strings, which onActivityResult parses with
            // Integer.parseInt.
            if (mModel.getMinStudent() != null) {
                service.putExtra("MIN", String.valueOf(mModel.getMinStudent()));
            }
            if (mModel.getMaxStudent() != null) {
                service.putExtra("MAX", String.valueOf(mModel.getMaxStudent()));
            }
            // Lesson way 2 tells the person-count screen the course is online.
            if(mModel.getLessonWay() == 2){
                service.putExtra("extra_online", true);
            }
            startActivityForResult(service, COURSE_NUMBER);
        }
    }

    @Override
    public void onFragmentResult(ResultData data) {
        // Replaces the model only with a CourseClassDetailModel result; the views are not refilled
        // here.
        if (data != null && data.getResult() instanceof CourseClassDetailModel) {
            mModel = (CourseClassDetailModel) data.getResult();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Any result other than RESULT_OK is ignored, though super still receives it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == COURSE_INTRO) {
                final String content = data.getStringExtra("extra_content");
                // Only the view gets the text; validateButton later copies it into the model's
                // information.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mIntroTextView.setText(content);
                    }
                });
            } else if (requestCode == COURSE_COVER) {
                // A null or empty list keeps the old covers; otherwise storage ids are collected
                // in cover order, so 3 covers give 3 ids and a label of 3 used, 9 left.
                ArrayList<CourseCoverModel> covers = data.getParcelableArrayListExtra("extra_covers");
                if (covers != null && covers.size() > 0) {
                    mModel.setCovers(covers);
                    ArrayList<Long> storageIds = new ArrayList<Long>();
                    for (CourseCoverModel model : covers) {
                        storageIds.add(model.getStorageId());
                    }
                    mModel.setCoverStorageIds(storageIds);
                    if (covers.size() == 12) {
                        mCoverView.setText(R.string.course_cover_size_limit);
                    } else {
                        mCoverView.setText(String.format(getString(R.string.course_cover_size_format), covers.size(), 12 - covers.size()));
                    }
                }
            } else if (requestCode == COURSE_MONEY) {
                final String ori = data.getStringExtra("ORI_PRICE");
                final String price = data.getStringExtra("PRICE");
                // A missing extra leaves that model price alone, but the label uses "" for a
                // missing price even when the model still holds one.
                if (data.hasExtra("ORI_PRICE")) {
                    mModel.setOriginalPrice(ori);
                }
                if (data.hasExtra("PRICE")) {
                    mModel.setPrice(price);
                }
                final String str = String.format("现价%1$s/原价%2$s",
                        TextUtils.isEmpty(price) ? "" : price, TextUtils.isEmpty(ori) ? "" : ori);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mPriceView.setText(str);
                    }
                });
            } else if (requestCode == COURSE_NUMBER) {
                // An empty or missing count leaves the model value alone, while the label shows
                // the raw returned strings.
                final String min = data.getStringExtra("MIN");
                final String max = data.getStringExtra("MAX");
                if (!TextUtils.isEmpty(min)) {
                    int minInt = Integer.parseInt(min);
                    mModel.setMinStudent(minInt);
                }
                if (!TextUtils.isEmpty(max)) {
                    int maxInt = Integer.parseInt(max);
                    mModel.setMaxStudent(maxInt);
                }
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mPeopleView.setText(String.format(getString(R.string.person_num_min_and_max), min, max));
                    }
                });
            } else if (requestCode == COURSE_SUBJECT) {
                // 0 is the default when no subject comes back, so only a positive id replaces the
                // subject.
                int subjectId = data.getIntExtra("extra_subject", 0);
                if (subjectId > 0) {
                    final String subjectName = data.getStringExtra("extra_subject_name");
                    mModel.setSubjectId(subjectId);
                    mModel.setSubjectPathFormatted(subjectName);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mSubjectView.setText(subjectName);
                        }
                    });
                }
            } else if (requestCode == COURSE_NEXT) {
                // Hands the next step's result data back to the calling activity and closes this
                // screen.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks in a fixed order and stops at the first failure with a toast; text fields that passed
     * are already written, so with a name and detail but no information the model keeps both, yet
     * false is returned.
     */
    private boolean validateButton() {
        if (TextUtils.isEmpty(mDetailView.getText())) {
            BJToast.makeToastAndShow(getContext(), R.string.course_validate_detail);
            return false;
        }
        mModel.setIntroduction(mDetailView.getText().toString());

        if (TextUtils.isEmpty(mNameView.getText())) {
            BJToast.makeToastAndShow(getContext(), R.string.course_validate_name);
            return false;
        }
        mModel.setName(mNameView.getText().toString());

        if (TextUtils.isEmpty(mIntroTextView.getText())) {
            BJToast.makeToastAndShow(getContext(), R.string.course_validate_info);
            return false;
        }
        mModel.setInformation(mIntroTextView.getText().toString());

        if(mModel.getSubjectId() == 0){
            BJToast.makeToastAndShow(getContext(), R.string.course_validate_subject);
            return false;
        }

        // At least one of the two counts must be set; the price check below likewise needs only
        // one of the two prices.
        if (mModel.getMinStudent() == null && mModel.getMaxStudent() == null) {
            BJToast.makeToastAndShow(getContext(), R.string.course_validate_people);
            return false;
        }

        if (mModel.getPrice() == null && mModel.getOriginalPrice() == null) {
            BJToast.makeToastAndShow(getContext(), R.string.course_validate_price);
            return false;
        }

        // At least one cover is required; a null list counts as none.
        if (mModel.getCovers() == null || mModel.getCovers().size() == 0) {
            BJToast.makeToastAndShow(getContext(), R.string.course_validate_cover);
            return false;
        }

        return true;
    }

}
