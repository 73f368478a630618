/*
 * Shows and edits a teacher's personal profile. It first paints the cached PersonalInfoModel from
 * user settings, then asks UserManager for fresh details and repaints when the
 * ACTION_GET_TEACHER_DETAIL broadcast arrives. Each row either opens an inline text dialog or
 * launches another screen, and results come back through onActivityResult or through broadcasts
 * handled in onReceive. Edited values go into update, which uses isShouldUpdate to skip values
 * equal to what the model already holds, sends a one-key JSON body, and keeps the latest pending
 * request for each key in mCallMap. mPersonalModel is the shared state: updateUI fills it, and the
 * click handlers and comparisons read it.
 */
package com.valravia.education.ui.activitys.profile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.StorageApi;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.PersonalInfoModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.location.DistanceActivity;
import com.valravia.education.ui.activitys.person.MeInfoTagActivity;
import com.valravia.education.ui.activitys.person.MyCaseActivity;
import com.valravia.education.ui.activitys.person.MyEduChooseActivity;
import com.valravia.education.ui.activitys.person.MyOrganizationActivity;
import com.valravia.education.ui.activitys.person.MyResumeActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.util.HashMap;
import java.util.Map;

import util.misc.JsonUtils;

/**
 * The activity is the single click listener for every row. onClick tells rows apart by comparing
 * the clicked view with each stored layout, so a new row needs a field, a setOnClickListener call
 * in initDate and a branch in onClick.
 */
public class PersonalBaseInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult. The
     * crop result uses the separate literal 9999 there, so these values must not collide with it.
     */
    public static final int RESULT_FLAG_ON_SITE_RANGE = 1001;
    public static final int RESULT_FLAG_SUBJECT = 1002;
    public static final int RESULT_FLAG_EDUCATION_BACKGROUND = 1003;
    public static final int RESULT_FLAG_ADDRESS_MANAGEMENT = 1004;
    public static final int RESULT_FLAG_INTRODUCTION = 1005;

    /**
     * Field names used as JSON keys in the body that update sends. isShouldUpdate picks its
     * comparison by these same strings, so renaming one changes both the key sent to the server
     * and which stored value it is compared against.
     */
    public static final String REAL_NAME = "real_name";
    public static final String NICK_NAME = "nickname";
    public static final String AVATAR = "avatar";
    public static final String BIRTHDAY = "birthday";
    public static final String SEX = "sex";
    public static final String CATEGORY = "category";
    public static final String SCHOOL_AGE = "school_age";
    public static final String PRIVATE_DOMAIN = "private_domain";
    public static final String EDUCATION_BACKGROUND = "edu_back";
    public static final String UNIVERSITY = "graduation_school";
    public static final String MAJOR = "graduation_major";
    public static final String COMPANY = "institution";
    public static final String INTRODUCTION = "introduce";
    public static final String BRIEF_INTRODUCTION = "short_introduce";
    public static final String MAIN_SUBJECT = "subject_id"; //主授科目Id

    /**
     * Each profile row is a pair: a clickable layout that routes to onClick and a TextView that
     * shows the value. updateUI sets both, and greys out and disables the layout when the server
     * marks that field read-only.
     */
    private View mAddressManagementLayout; //通用地址
    private TextView mAddressManagementTextView; //通用地址
    private View mOnSiteRegionsLayout;  //上门区域
    private TextView mOnSiteRegionsTextView; //上门区域
    private View mMainSubjectLayout;  //主授科目
    private TextView mMainSubjectTextView;  //主授科目
    private View mDomainLayout;
    private TextView mDomainTextView;
    private View mEducationalBackgroundLayout; //学历
    private TextView mEducationalBackgroundTextView; //学历
    private View mUniversityLayout;  // 毕业院校
    private TextView mUniversityTextView;  // 毕业院校
    private View mMajorLayout; // 专业
    private TextView mMajorTextView; // 专业
    private View mCompanyLayout;  // 工作单位
    private TextView mCompanyTextView; // 工作单位
    private View mIntroductionLayout; //个人介绍
    private TextView mIntroductionTextView; //个人介绍
    private View mBriefIntroductionLayout; //自我介绍
    private TextView mBriefIntroductionTextView;
    private View mExperienceLayout; //任教经历
    private TextView mExperienceTextView; //任教经历
    private View mCaseShareLayout; //案例分享
    private TextView mCaseShareTextView; //案例分享
    private View mPersonalLabelLayout; //个人标签
    private TextView mPersonalLabelTextView; //个人标签
    private View mMoreInfoLayout; //更多信息
    private TextView mMoreInfoTextView; //更多信息
    /**
     * The warning banner and its placeholder are shown or hidden together from the verify entity
     * in updateUI. Tapping the banner calls onWaringTextClick.
     */
    private View mWarmingLayout;
    private TextView mWarmingInfoTextView;
    private View mPlaceholderViewForWarming;

    /**
     * Holds whichever BJDialog editor was built last. Each editor overwrites this one reference,
     * and dismissDialog closes it before most new editors are built and again on destroy.
     */
    private BJDialog mDialog;
    private DatePickerDialog mDataDialog;
    private int mYear, mMonth, mDay;
    /**
     * The pending avatar upload. A new crop result cancels it before starting another upload.
     */
    private RequestCall mUploadAvatarCall;
    /**
     * The latest profile model. It stays null until updateUI receives a non-null model. The click
     * handlers, onReceive branches and isShouldUpdate all read it, and isShouldUpdate returns
     * false while it is null.
     */
    private PersonalInfoModel mPersonalModel;
    private boolean isModified = false;
    /**
     * The pending update request for each JSON key. Its callbacks remove the entry only while the
     * activity is not finishing.
     */
    private Map<String, RequestCall> mCallMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_base_info;
    }

    /**
     * Binds every row's views. initDate attaches listeners to these fields and updateUI writes to
     * them, so this binding has to happen before either of them runs.
     */
    @Override
    protected void findViewById() {
        mWarmingLayout = findViewById(R.id.warning);
        mWarmingInfoTextView = (TextView) findViewById(R.id.warning_text);
        mPlaceholderViewForWarming = findViewById(R.id.placeholder);
        mAddressManagementLayout = findViewById(R.id.address_management_layout);
        mAddressManagementTextView = (TextView) findViewById(R.id.address_management_textView);
        mOnSiteRegionsLayout = findViewById(R.id.onSite_regions_layout);
        mOnSiteRegionsTextView = (TextView) findViewById(R.id.onSite_regions_textView);
        mMainSubjectLayout = findViewById(R.id.main_subject_layout);
        mMainSubjectTextView = (TextView) findViewById(R.id.main_subject_textView);
        mDomainLayout = findViewById(R.id.domain_layout);
        mDomainTextView = (TextView) findViewById(R.id.domain_textView);
        mEducationalBackgroundLayout = findViewById(R.id.educational_background_layout);
        mEducationalBackgroundTextView = (TextView) findViewById(R.id.educational_background_textView);
        mUniversityLayout = findViewById(R.id.university_layout);
        mUniversityTextView = (TextView) findViewById(R.id.university_textView);
        mMajorLayout = findViewById(R.id.major_layout);
        mMajorTextView = (TextView) findViewById(R.id.major_textView);
        mCompanyLayout = findViewById(R.id.company_layout);
        mCompanyTextView = (TextView) findViewById(R.id.company_textView);
        mIntroductionLayout = findViewById(R.id.introduction_layout);
        mIntroductionTextView = (TextView) findViewById(R.id.introduction_textView);
        mBriefIntroductionLayout = findViewById(R.id.brief_introduction_layout);
        mBriefIntroductionTextView = (TextView) findViewById(R.id.brief_introduction_textView);
        mExperienceLayout = findViewById(R.id.experience_layout);
        mExperienceTextView = (TextView) findViewById(R.id.experience_textView);
        mCaseShareLayout = findViewById(R.id.case_share_layout);
        mCaseShareTextView = (TextView) findViewById(R.id.case_share_textView);
        mPersonalLabelLayout = findViewById(R.id.personal_label_layout);
        mPersonalLabelTextView = (TextView) findViewById(R.id.personal_label_textView);
        mMoreInfoLayout = findViewById(R.id.more_info_layout);
        mMoreInfoTextView = (TextView) findViewById(R.id.more_info_textView);
    }

    /**
     * mCallMap is created before anything else because update may run after any edit. All rows
     * then get this activity as their listener. The cached profile is painted so the screen is
     * filled at once, and finally the network refresh starts, whose broadcast repaints the rows.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        mCallMap = new HashMap<>();
        mWarmingLayout.setOnClickListener(this);
        mAddressManagementLayout.setOnClickListener(this);
        mOnSiteRegionsLayout.setOnClickListener(this);
        mMainSubjectLayout.setOnClickListener(this);
        mDomainLayout.setOnClickListener(this);
        mEducationalBackgroundLayout.setOnClickListener(this);
        mUniversityLayout.setOnClickListener(this);
        mMajorLayout.setOnClickListener(this);
        mCompanyLayout.setOnClickListener(this);
        mIntroductionLayout.setOnClickListener(this);
        mBriefIntroductionLayout.setOnClickListener(this);
        mExperienceLayout.setOnClickListener(this);
        mCaseShareLayout.setOnClickListener(this);
        mPersonalLabelLayout.setOnClickListener(this);
        mMoreInfoLayout.setOnClickListener(this);
        // The cached model may be null. In that case updateUI returns without touching the rows,
        // and they keep their layout defaults until the detail broadcast arrives.
        PersonalInfoModel model = AppContext.getInstance().userSetting.getPersonalInfo();
        updateUI(model);
        loadData();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.personal_info);
    }

    /**
     * Shows the loading dialog and starts the detail request. The answer comes back asynchronously
     * through the ACTION_GET_TEACHER_DETAIL branch of onReceive, which dismisses this dialog
     * whatever code it carries.
     */
    private void loadData() {
        showLoadingDialog();
        UserManager.getInstance().requestDetailV1();
    }

    /**
     * Closes the current edit dialog and the date picker if either is showing. The BJDialog check
     * reads a static isShowing flag on the class instead of asking the mDialog instance.
     */
    private void dismissDialog() {
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }

        if (mDataDialog != null && mDataDialog.isShowing()) {
            mDataDialog.dismiss();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * These are the actions delivered to onReceive. ACTION_ACCEPT_INVITATION_OF_ORGANIZATION is
     * registered here, but no branch in onReceive matches it.
     */
    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_ACCEPT_INVITATION_OF_ORGANIZATION");
        filter.addAction("ACTION_GET_TEACHER_DETAIL");
        filter.addAction("ACTION_COMMON_ADDRESS");
        filter.addAction("ACTION_PAST_EXPERIENCE");
        filter.addAction("ACTION_CASE_CONTENT");
        filter.addAction("ACTION_MEINFO_SAVE_TAG");
    }

    /**
     * Dispatches on the action string. For the teacher detail action, one code carries a
     * PersonalInfoModel under "item", which goes to updateUI; another carries a message to toast;
     * any other code only dismisses the loading dialog. The remaining branches copy a value edited
     * on another screen into both the row text and mPersonalModel, so later editors and
     * isShouldUpdate comparisons see it without a reload.
     */
    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        if ("ACTION_GET_TEACHER_DETAIL".equals(action)) {
            dismissLoadingDialog();
            switch (code) {
                case 1048580:
                    if (bundle != null) {
                        PersonalInfoModel model = (PersonalInfoModel) bundle.getSerializable("item");
                        updateUI(model);
                    }
                    break;
                case 1048581:
                    if (bundle != null) {
                        String msg = bundle.getString("message");
                        BJToast.makeToastAndShow(msg);
                    }
                    break;
            }
        } else if ("ACTION_COMMON_ADDRESS".equals(action)) {
            if (bundle != null) {
                // is_empty defaults to false, so a bundle that lacks it is treated as holding an
                // address. A missing or empty address_detail still produces an empty string, never
                // null, for both the row and the model's location.
                boolean isEmpty = bundle.getBoolean("is_empty", false);
                StringBuilder addressBuilder = new StringBuilder();
                if (!isEmpty) {
                    String addressDetail = bundle.getString("address_detail");
                    if (!TextUtils.isEmpty(addressDetail)) {
                        addressBuilder.append(addressDetail);
                    }
                }
                String addressStr = addressBuilder.toString();
                mAddressManagementTextView.setText(addressStr);
                mPersonalModel.getInformation().setLocation(addressStr);
            }
        } else if ("ACTION_PAST_EXPERIENCE".equals(action)) {
            if (bundle != null) {
                boolean isEmpty = bundle.getBoolean("is_empty", false);
                if (!isEmpty) {
                    String content = bundle.getString("data");
                    // When content exists, the row shows a single space instead of the text. This
                    // makes the row non-empty while the full experience text stays only in the
                    // model. updateUI applies the same empty-or-space rule to this row.
                    mExperienceTextView.setText(" ");
                    mPersonalModel.getInformation().setBioContent(content);
                } else {
                    mExperienceTextView.setText("");
                    mPersonalModel.getInformation().setBioContent("");
                }
            }
        } else if ("ACTION_CASE_CONTENT".equals(action)) {
            if (bundle != null) {
                boolean isEmpty = bundle.getBoolean("is_empty", false);
                if (!isEmpty) {
                    String title = bundle.getString("title");
                    // The case title is stored as the model's case content, and the row again
                    // shows only a space. Empty input clears both the row and the model.
                    mCaseShareTextView.setText(" ");
                    mPersonalModel.getInformation().setCaseContent(title);
                } else {
                    mCaseShareTextView.setText("");
                    mPersonalModel.getInformation().setCaseContent("");
                }

            }
        } else if ("ACTION_MEINFO_SAVE_TAG".equals(action)) {
            if (bundle != null) {
                // The tags string is shown and stored exactly as received, with no empty check. A
                // null from the bundle is passed straight to both the row and the model.
                String tags = bundle.getString("data");
                mPersonalLabelTextView.setText(tags);
                mPersonalModel.getInformation().setTagNames(tags);
            }
        }
    }

    /**
     * Copies a model into the rows. A null model is ignored and the previous mPersonalModel is
     * kept. For each row the value is shown, with null or empty turned into an empty string. The
     * row is then greyed out and disabled when isRealOnly reports its server field name. A
     * disabled layout does not call onClick, so read-only fields cannot be opened for editing.
     */
    private void updateUI(PersonalInfoModel model) {
        if (model != null) {
            mPersonalModel = model;
            //提示警告警告文案
            PersonalInfoModel.VerifyEntity verify = mPersonalModel.getVerify();
            if (verify != null && !TextUtils.isEmpty(verify.getStatusText())) {
                mWarmingLayout.setVisibility(View.VISIBLE);
                mPlaceholderViewForWarming.setVisibility(View.VISIBLE);
                // The banner becomes visible whenever a status text exists. Its text, however, is
                // set only when the app config work time is non-empty, and otherwise keeps
                // whatever it showed before. Literal backslash-n sequences in the status text are
                // turned into real line breaks.
                if (!TextUtils.isEmpty(AppContext.getInstance().userSetting.getAppConfig().getVerfiy()
                        .getWork_time())) {
                    String temp = verify.getStatusText().replace("\\n", "\n");
                    mWarmingInfoTextView.setText(temp);
                }
            } else {
                mWarmingLayout.setVisibility(View.GONE);
                mPlaceholderViewForWarming.setVisibility(View.GONE);
            }
            //通用地址
            String address = mPersonalModel.getInformation().getLocation();
            if (TextUtils.isEmpty(address)) address = "";
            mAddressManagementTextView.setText(address);
            // Read-only status is looked up by the server field name, here "location", not by the
            // JSON key constants above.
            if (mPersonalModel.isRealOnly("location")) {
                mAddressManagementTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mAddressManagementLayout.setEnabled(false);
            } else {
                mAddressManagementTextView.setTextColor(getResources().getColor(R.color.black));
                mAddressManagementLayout.setEnabled(true);
            }
            // 上门区域
            String regions_formatted = mPersonalModel.getInformation().getRegions_formatted();
            mOnSiteRegionsTextView.setText(TextUtils.isEmpty(regions_formatted) ? "" : regions_formatted);

            // Regions count as read-only if either the raw or the formatted field is flagged. The
            // subject row below uses the same either-of-two rule with subject_path and
            // subject_name.
            if (mPersonalModel.isRealOnly("regions") || mPersonalModel.isRealOnly("regions_formatted")) {
                mOnSiteRegionsTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mOnSiteRegionsLayout.setEnabled(false);
            } else {
                mOnSiteRegionsTextView.setTextColor(getResources().getColor(R.color.black));
                mOnSiteRegionsLayout.setEnabled(true);
            }
            //主授科目
            String subjectDisplay = mPersonalModel.getInformation().getSubjectPathFormatted();
            mMainSubjectTextView.setText(TextUtils.isEmpty(subjectDisplay) ? "" : subjectDisplay);
            if (mPersonalModel.isRealOnly("subject_path") || mPersonalModel.isRealOnly("subject_name")) {
                mMainSubjectTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mMainSubjectLayout.setEnabled(false);
            } else {
                mMainSubjectTextView.setTextColor(getResources().getColor(R.color.black));
                mMainSubjectLayout.setEnabled(true);
            }
            //个人别称
            String domain = mPersonalModel.getInformation().getPrivateDomainFull();
            // The full domain is set without the empty check the other rows use, so a null value
            // reaches setText directly.
            mDomainTextView.setText(domain);
            if (mPersonalModel.isRealOnly("private_domain")) {
                mDomainTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mDomainLayout.setEnabled(false);
            } else {
                mDomainTextView.setTextColor(getResources().getColor(R.color.black));
                mDomainLayout.setEnabled(true);
            }
            //学历
            int educationBackground = mPersonalModel.getInformation().getEduBack();
            // A stored 6 is shown as EDUS entry 5, and 10 clears the text. Any other value outside
            // 0 to EDUS.length - 1 leaves the previous text in place instead of indexing out of
            // bounds. For example, a stored 6 becomes 5 and shows EDUS[5] when EDUS has at least
            // six entries, while a stored -1 changes nothing.
            if (educationBackground == 6)
                educationBackground = 5;
            if (educationBackground == 10) {
                mEducationalBackgroundTextView.setText("");
            } else if (educationBackground >= 0 && educationBackground < MyEduChooseActivity.EDUS.length) {
                mEducationalBackgroundTextView.setText(MyEduChooseActivity.EDUS[educationBackground]);
            }
            if (mPersonalModel.isRealOnly("edu_back")) {
                mEducationalBackgroundTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mEducationalBackgroundLayout.setEnabled(false);
            } else {
                mEducationalBackgroundTextView.setTextColor(getResources().getColor(R.color.black));
                mEducationalBackgroundLayout.setEnabled(true);
            }
            //毕业院校
            String university = mPersonalModel.getInformation().getGraduationSchool();
            mUniversityTextView.setText(TextUtils.isEmpty(university) ? "" : university);
            if (mPersonalModel.isRealOnly("graduation_school")) {
                mUniversityTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mUniversityLayout.setEnabled(false);
            } else {
                mUniversityTextView.setTextColor(getResources().getColor(R.color.black));
                mUniversityLayout.setEnabled(true);
            }
            //专业
            String major = mPersonalModel.getInformation().getGraduationMajor();
            mMajorTextView.setText(TextUtils.isEmpty(major) ? "" : major);
            if (mPersonalModel.isRealOnly("graduation_major")) {
                mMajorTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mMajorLayout.setEnabled(false);
            } else {
                mMajorTextView.setTextColor(getResources().getColor(R.color.black));
                mMajorLayout.setEnabled(true);
            }
            //工作单位
            String company = mPersonalModel.getInformation().getInstitution();
            mCompanyTextView.setText(TextUtils.isEmpty(company) ? "" : company);
            if (mPersonalModel.isRealOnly("institution")) {
                mCompanyTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mCompanyLayout.setEnabled(false);
            } else {
                mCompanyTextView.setTextColor(getResources().getColor(R.color.black));
                mCompanyLayout.setEnabled(true);
            }
            //个人介绍
            String introduction = mPersonalModel.getInformation().getIntroduce();
            // The introduction row shows only a space when text exists, like the experience and
            // case rows. The actual text is passed to the editor from the model in
            // onIntroductionClick.
            mIntroductionTextView.setText(TextUtils.isEmpty(introduction) ? "" : " ");
            if (mPersonalModel.isRealOnly("introduce")) {
                mIntroductionTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mIntroductionLayout.setEnabled(false);
            } else {
                mIntroductionTextView.setTextColor(getResources().getColor(R.color.black));
                mIntroductionLayout.setEnabled(true);
            }
            //自我介绍
            String briefIntroduction = mPersonalModel.getInformation().getShortIntroduce();
            mBriefIntroductionTextView.setText(TextUtils.isEmpty(briefIntroduction) ? "" : briefIntroduction);
            if (mPersonalModel.isRealOnly("short_introduce")) {
                mBriefIntroductionTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mBriefIntroductionLayout.setEnabled(false);
            } else {
                mBriefIntroductionTextView.setTextColor(getResources().getColor(R.color.black));
                mBriefIntroductionLayout.setEnabled(true);
            }
            //任教经历
            String experience = mPersonalModel.getInformation().getBioContent();
            mExperienceTextView.setText((TextUtils.isEmpty(experience) ? "" : " "));
            if (mPersonalModel.isRealOnly("bio_content")) {
                mExperienceTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mExperienceLayout.setEnabled(false);
            } else {
                mExperienceTextView.setTextColor(getResources().getColor(R.color.black));
                mExperienceLayout.setEnabled(true);
            }
            //案例分享
            String caseContent = mPersonalModel.getInformation().getCaseContent();
            mCaseShareTextView.setText((TextUtils.isEmpty(caseContent) ? "" : " "));
            if (mPersonalModel.isRealOnly("case_content")) {
                mCaseShareTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mCaseShareLayout.setEnabled(false);
            } else {
                mCaseShareTextView.setTextColor(getResources().getColor(R.color.black));
                mCaseShareLayout.setEnabled(true);
            }
            //个人标签
            String tagName = mPersonalModel.getInformation().getTagNames();
            mPersonalLabelTextView.setText((TextUtils.isEmpty(tagName) ? "" : tagName));
            if (mPersonalModel.isRealOnly("tag_names")) {
                mPersonalLabelTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
                mPersonalLabelLayout.setEnabled(false);
            } else {
                mPersonalLabelTextView.setTextColor(getResources().getColor(R.color.black));
                mPersonalLabelLayout.setEnabled(true);
            }
            //其他信息
            String moreInfo = mPersonalModel.getInformation().getOtherInfo();
            // This row follows the same space-or-empty rule but has no read-only check. It is only
            // viewed, through the web page opened by onOthersClick.
            if (!TextUtils.isEmpty(moreInfo)) {
                mMoreInfoTextView.setText(" ");
            } else {
                mMoreInfoTextView.setText("");
            }

        }
    }

    /**
     * Pairs an upload result with the local path of the cropped avatar file. update recognises it
     * by its type and sends only uploadModel's id, converted to a string, under the avatar key.
     * filePath is carried along but not sent.
     */
    public class AvatarImageModel {
        public UploadImageModel uploadModel;
        public String filePath;
    }

    /**
     * Compares the view with each row layout in turn and runs the matching handler first, then
     * records an analytics event for that row. The warning banner records no event.
     */
    @Override
    public void onClick(View v) {
        if (mWarmingLayout.equals(v)) {
            onWaringTextClick();
        } else if (mAddressManagementLayout.equals(v)) {
            onAddressManagementClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_ADDRESS_MANAGEMENT);
        } else if (mOnSiteRegionsLayout.equals(v)) {
            //上门区域
            onOnSiteRegionClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_ON_SITE_REGIONS);
        } else if (mMainSubjectLayout.equals(v)) {
            //主授科目
            onSubjectSelectClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_MAIN_SUBJECT);
        } else if (mDomainLayout.equals(v)) {
            onDomainClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_DOMAIN);
        } else if (mEducationalBackgroundLayout.equals(v)) {
            //学历
            onEducationBackgroundClick();
            CommonEvent.EventHandler.umengOnEvent(this,
                    CommonEvent.UmengEvent.PERSONINFO_CLICK_EDUCATIONAL_BACKGROUND);
        } else if (mUniversityLayout.equals(v)) {
            //毕业院校
            onUniversityClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_GRADUATION_SCHOOL);
        } else if (mMajorLayout.equals(v)) {
            //专业
            onMajorClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_GRADUATION_MAJOR);
        } else if (mCompanyLayout.equals(v)) {
            //工作单位
            onCompanyClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_COMPANY);

        } else if (mIntroductionLayout.equals(v)) {
            //个人介绍
            onIntroductionClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_INTRODUCTION);
        } else if (mBriefIntroductionLayout.equals(v)) {
            //自我介绍
            onBriefIntroductionClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_SHORT_INTRODUCTION);
        } else if (mExperienceLayout.equals(v)) {
            //任教经历
            onExperienceClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_PAST_EXPERIENCE);
        } else if (mCaseShareLayout.equals(v)) {
            //案例分享
            onCaseClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_CASE_CONTENT);
        } else if (mPersonalLabelLayout.equals(v)) {
            //个人标签
            onPersonalTagClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_TAGS);
        } else if (mMoreInfoLayout.equals(v)) {
            //其他信息
            onOthersClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_MORE_INFO);
        }
    }

    /**
     * The result comes back to onActivityResult under this code, and it only refreshes the row
     * text from the "name" extra when that extra is non-empty. The model's location is changed
     * only by the ACTION_COMMON_ADDRESS broadcast.
     */
    public void onAddressManagementClick() {
        Intent intent = new Intent(this, NewAddressListActivity.class);
        startActivityForResult(intent, RESULT_FLAG_ADDRESS_MANAGEMENT);
    }

    //上门区域
    public void onOnSiteRegionClick() {
        // has_region tells the distance screen whether a region is currently shown. It is judged
        // from the row text after trimming, so a row holding only spaces counts as having no
        // region. The result handler stores the regions in the model and the row but sends no
        // update request.
        Intent intent = new Intent(this, DistanceActivity.class);
        if (TextUtils.isEmpty(mOnSiteRegionsTextView.getText().toString().trim()))
            intent.putExtra("has_region", false);
        else
            intent.putExtra("has_region", true);
        startActivityForResult(intent, RESULT_FLAG_ON_SITE_RANGE);
    }


    //主授科目
    public void onSubjectSelectClick() {
        // The subject picker's intent comes from ActivityHelper. Its result returns under
        // RESULT_FLAG_SUBJECT with the id and a hyphen-separated name.
        Intent intent = ActivityHelper.getSubjectIntent(this);
        startActivityForResult(intent, RESULT_FLAG_SUBJECT);
    }

    /**
     * Opens an edit dialog titled with the domain prefix and prefilled with the current private
     * domain. When the model has no prefix, a fixed default prefix is used, and that same string
     * is also used when colouring the saved value.
     */
    public void onDomainClick() {
        dismissDialog();
        String domainPrefix;
        if (TextUtils.isEmpty(mPersonalModel.getInformation().getPrivateDomainPrefix())) {
            domainPrefix = "http://teacher-site.example/";
        } else {
            domainPrefix = mPersonalModel.getInformation().getPrivateDomainPrefix();
        }


        final String defaultDomain = domainPrefix;
        final String privateDomain = mPersonalModel.getInformation().getPrivateDomain();
        mDialog = new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTopNotice("4至20位的英文,数字组合,重设成功后将无法修改")
                .setTitle(domainPrefix)
                .setMessage(privateDomain)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText editText) {
                        // Checks run in order: empty, equal to the account's person id, all
                        // digits, length from 4 to 20, and letters and digits only. Each error
                        // returns true; a valid save returns false, like keepDialog in the other
                        // editors. Entering the person id also returns false, but updates neither
                        // the row nor the server. For example, "12ab" is not all digits, has
                        // length 4 and is alphanumeric, so it is saved.
                        String domain = editText.getText().toString();
                        if (TextUtils.isEmpty(domain)) {
                            editText.setError("请填写域名     ");
                            return true;
                        }

                        if (domain.equals(String.valueOf(AppContext.getInstance().userAccount.getPersonID()))) {
                            return false;
                        }

                        // matches has to cover the whole string, so this pattern rejects only
                        // input made entirely of digits. "1234" fails here, while "a123" goes on
                        // to the next checks.
                        if (domain.matches("^[0-9]*")) {
                            editText.setError("不能全为数字     ");
                            return true;
                        }

                        if (domain.length() < 4 || domain.length() > 20) {
                            editText.setError("自定义域名4到20位     ");
                            return true;
                        }

                        // Because matches needs the whole input to fit, any character other than
                        // an ASCII letter or digit fails. For example, "ab_cd" or a name with a
                        // space is refused.
                        if (!domain.matches("^[a-zA-Z0-9][a-zA-Z0-9]*")) {
                            editText.setError("只能填写数字和字母     ");
                            return true;
                        }

                        // Only the typed part is coloured black. With a prefix of 20 characters
                        // and the domain "abcd", the span covers offsets 20 to 24, and the prefix
                        // keeps the view's default colour.
                        SpannableString sp = new SpannableString(defaultDomain + domain);
                        sp.setSpan(new ForegroundColorSpan(Color.BLACK), defaultDomain.length(), defaultDomain
                                .length() + domain.length() , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        mDomainTextView.setText(sp);
                        // The row is changed before the request is sent. update then compares
                        // against the model's private domain, so entering the stored domain again
                        // sends nothing.
                        update(PRIVATE_DOMAIN, domain);
                        return false;
                    }
                }).build();
        mDialog.show();
    }

    //学历
    public void onEducationBackgroundClick() {
        Intent intent = new Intent(this, MyEduChooseActivity.class);
        startActivityForResult(intent, RESULT_FLAG_EDUCATION_BACKGROUND);
    }

    //毕业院校
    public void onUniversityClick() {
        // Any open dialog is closed first, because mDialog holds only one reference. The editor is
        // prefilled from the row text, not from the model. Empty input keeps the dialog open with
        // an error. Otherwise the row changes at once, before the server answers, and update sends
        // the value.
        dismissDialog();
        mDialog = new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT).setTitle("请输入院校")
                .setMessage(mUniversityTextView.getText().toString()).setOnBJDialogButtonClick(new BJDialog
                        .OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText editText) {
                        boolean keepDialog;
                        String university = editText.getText().toString();
                        if (TextUtils.isEmpty(university)) {
                            editText.setError("请输入院校     ");
                            keepDialog = true;
                        } else {
                            mUniversityTextView.setText(university);
                            update(UNIVERSITY, university);
                            keepDialog = false;
                        }
                        return keepDialog;
                    }

                }).build();
        mDialog.show();
    }

    //专业
    public void onMajorClick() {
        // Same flow as the university editor: prefilled from the row text, empty input refused,
        // and the row set before update is called with the major key.
        dismissDialog();
        mDialog = new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT).setTitle("请输入专业")
                .setMessage(mMajorTextView.getText().toString()).setOnBJDialogButtonClick(new BJDialog
                        .OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText editText) {
                        boolean keepDialog;
                        String major = editText.getText().toString();
                        if (TextUtils.isEmpty(major)) {
                            editText.setError("请输入专业     ");
                            keepDialog = true;
                        } else {
                            mMajorTextView.setText(major);
                            update(MAJOR, major);
                            keepDialog = false;
                        }
                        return keepDialog;
                    }
                }).build();
        mDialog.show();
    }

    //工作单位
    public void onCompanyClick() {
        // Same flow again for the institution key. The row text keeps the new name even if the
        // request later fails, since the failure callback only shows a toast.
        dismissDialog();
        mDialog = new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT).setTitle("请输入单位名称")
                .setMessage(mCompanyTextView.getText().toString()).setOnBJDialogButtonClick(new BJDialog
                        .OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText editText) {
                        boolean keepDialog;
                        String company = editText.getText().toString();
                        if (TextUtils.isEmpty(company)) {
                            editText.setError("请输入单位名称     ");
                            keepDialog = true;
                        } else {
                            mCompanyTextView.setText(company);
                            update(COMPANY, company);
                            keepDialog = false;
                        }
                        return keepDialog;
                    }
                }).build();
        mDialog.show();
    }

    public void onMyOrganizationClick() {
        // Opens the organization screen without asking for a result, so nothing on this screen
        // refreshes when it closes.
        Intent intent = new Intent(this, MyOrganizationActivity.class);
        startActivity(intent);
    }

    public void onIntroductionClick() {
        // Passes the model's current introduction to the editor. The edited text comes back under
        // RESULT_FLAG_INTRODUCTION and is handled in onActivityResult.
        Intent intent = ActivityHelper.getIntroductionIntent(this, mPersonalModel.getInformation().getIntroduce());
        startActivityForResult(intent, RESULT_FLAG_INTRODUCTION);
    }

    public void onBriefIntroductionClick() {
        // Unlike the other text editors, this one does not call dismissDialog before replacing
        // mDialog. Length is counted with String.length, so 20 characters are accepted and 21 are
        // refused with an error. This matches the 20 in the top notice.
        mDialog = new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT).setTopNotice("请控制在20字内")
                .setTitle("自我介绍").setMessage(mBriefIntroductionTextView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View view, int buttonIndex, EditText editText) {
                        String one_intro = editText.getText().toString();
                        if (TextUtils.isEmpty(one_intro)) {
                            editText.setError("请输入自我介绍     ");
                            return true;
                        } else if (one_intro.length() > 20) {
                            editText.setError("一句话介绍请限定在20字以内     ");
                            return true;
                        }
                        mBriefIntroductionTextView.setText(one_intro);
                        update(BRIEF_INTRODUCTION, one_intro);
                        return false;
                    }
                }).build();
        mDialog.show();
    }

    public void onExperienceClick() {
        // The current experience text is sent as "content". The screen is started without asking
        // for a result, so this row is refreshed only by the ACTION_PAST_EXPERIENCE branch of
        // onReceive.
        String exp = mPersonalModel.getInformation().getBioContent();

        Intent intent = new Intent(this, MyResumeActivity.class);
        intent.putExtra("content", exp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onCaseClick() {
        // The stored case content is sent as "cases". As with experience, the row is refreshed
        // only through the ACTION_CASE_CONTENT broadcast.
        String cases = mPersonalModel.getInformation().getCaseContent();

        Intent intent = new Intent(this, MyCaseActivity.class);
        intent.putExtra("cases", cases);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onPersonalTagClick() {
        // No extras are passed. The tag row and the model change only when ACTION_MEINFO_SAVE_TAG
        // arrives with the saved tags under "data".
        Intent intent = new Intent(this, MeInfoTagActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onOthersClick() {
        // The stored HTML is sent to the web view, with its own title shown and IS_RECEIVE_TITLE
        // set to false. When the stored value is null or empty, a grey HTML notice is sent
        // instead, saying this field can only be edited on the website.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "图文介绍");
        intent.putExtra("IS_RECEIVE_TITLE", false);
        String htmldata;
        if (TextUtils.isEmpty(mPersonalModel.getInformation().getOtherInfo())) {
            htmldata = "";
        } else {
            htmldata = mPersonalModel.getInformation().getOtherInfo();
        }
        if (htmldata.length() > 0) {
            intent.putExtra("htmldata", htmldata);
        } else {
            intent.putExtra("htmldata", "<span style=\"color:#6d6d6d;\">其他信息为空，该信息在手机端不可编辑，如需编辑请到示例学堂官网操作。</span>");
        }
        startActivity(intent);
    }

    public void onWaringTextClick() {
        // Shows the verify title and tips with a single acknowledgement button. Nothing happens
        // when verify is missing or its title is empty, even if the banner is visible.
        PersonalInfoModel.VerifyEntity verify = mPersonalModel.getVerify();
        if (verify != null) {
            String title = verify.getTitle();
            String detail = verify.getTips();

            if (!TextUtils.isEmpty(title)) {
                dismissDialog();
                mDialog = new BJDialog.Builder(this).setTitle(title)
                        .setMessage(detail)
                        .setButtons(new String[]{"知道了"})
                        .build();
                mDialog.show();
            }
        }
    }


    /**
     * Decides whether value differs from what mPersonalModel holds for key. A null or empty key, a
     * null value or a missing model all give false. Real name, nickname and birthday also refuse
     * empty strings. The other text fields compare directly, so an empty value still counts as a
     * change from a stored one. Numeric keys compare as ints. The subject key and any unknown key,
     * including the avatar key, always return true.
     */
    public boolean isShouldUpdate(String key, Object value) {
        boolean isUpdate = false;
        if (TextUtils.isEmpty(key) || value == null || mPersonalModel == null) {
            return false;
        }
        if (REAL_NAME.equals(key)) {
            if (value == null) {
                isUpdate = false;
            } else {
                String temp = (String) value;
                if (TextUtils.isEmpty(temp)) {
                    isUpdate = false;
                } else if (temp.equals(mPersonalModel.getInformation().getRealName())) {
                    isUpdate = false;
                } else {
                    isUpdate = true;
                }
            }
        } else if (NICK_NAME.equals(key)) {
            if (value == null) {
                isUpdate = false;
            } else {
                String temp = (String) value;
                if (TextUtils.isEmpty(temp)) {
                    isUpdate = false;
                } else if (temp.equals(mPersonalModel.getInformation().getNickname())) {
                    isUpdate = false;
                } else {
                    isUpdate = true;
                }
            }
        } else if (BIRTHDAY.equals(key)) {
            if (value == null) {
                isUpdate = false;
            } else {
                String temp = (String) value;
                if (TextUtils.isEmpty(temp)) {
                    isUpdate = false;
                } else if (temp.equals(mPersonalModel.getInformation().getBirthday())) {
                    isUpdate = false;
                } else {
                    isUpdate = true;
                }
            }
        } else if (SEX.equals(key)) {
            if (value == null) {
                isUpdate = false;
            } else {
                // This is an unboxing cast, so the value must be an Integer. Any other type throws
                // a ClassCastException here, before update reaches its own type checks.
                int sex = (int) value;
                if (sex == mPersonalModel.getInformation().getSex()) {
                    isUpdate = false;
                } else {
                    isUpdate = true;
                }
            }
        } else if (CATEGORY.equals(key)) {
            if (value == null) {
                isUpdate = false;
            } else {
                int category = (int) value;
                if (category == mPersonalModel.getInformation().getCategory()) {
                    isUpdate = false;
                } else {
                    isUpdate = true;
                }
            }
        } else if (SCHOOL_AGE.equals(key)) {
            if (value == null) {
                isUpdate = false;
            } else {
                int schoolAge = (int) value;
                if (schoolAge == mPersonalModel.getInformation().getSchoolAge()) {
                    isUpdate = false;
                } else {
                    isUpdate = true;
                }
            }
        } else if (PRIVATE_DOMAIN.equals(key)) {
            // A stored domain of null never equals a string, so when the model has no domain yet
            // the first save is always sent.
            String domain = value == null ? "" : (String) value;
            if (domain.equals(mPersonalModel.getInformation().getPrivateDomain())) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } else if (UNIVERSITY.equals(key)) {
            String university = value == null ? "" : (String) value;
            if (university.equals(mPersonalModel.getInformation().getGraduationSchool())) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } else if (MAJOR.equals(key)) {
            String major = value == null ? "" : (String) value;
            if (major.equals(mPersonalModel.getInformation().getGraduationMajor())) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } else if (COMPANY.equals(key)) {
            String company = value == null ? "" : (String) value;
            if (company.equals(mPersonalModel.getInformation().getInstitution())) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } else if (INTRODUCTION.equals(key)) {
            String introduction = value == null ? "" : (String) value;
            if (introduction.equals(mPersonalModel.getInformation().getIntroduce())) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } else if (BRIEF_INTRODUCTION.equals(key)) {
            String briefIntroduction = value == null ? "" : (String) value;
            if (briefIntroduction.equals(mPersonalModel.getInformation().getShortIntroduce())) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } else if (EDUCATION_BACKGROUND.equals(key)) {
            // The choice is compared with the raw stored value, before updateUI maps 6 to 5. For
            // example, a stored 6 and a chosen 5 display the same entry but still count as
            // different, so the request is sent.
            int educationBackground = value == null ? mPersonalModel.getInformation().getEduBack() : (int) value;
            if (educationBackground == mPersonalModel.getInformation().getEduBack()) {
                isUpdate = false;
            } else {
                isUpdate = true;
            }
        } else if (MAIN_SUBJECT.equals(key)) {
            // The subject always counts as changed, because the model's subject path is a
            // formatted string and is not compared with the id.
            isUpdate = true;
        } else {
            isUpdate = true;
        }
        return isUpdate;
    }


    /**
     * Sends one field to the server. It returns without a request for an empty key, a null value,
     * an unchanged value, or a value that is not an Integer, String or AvatarImageModel. Any
     * pending request for the same key is cancelled first, so two quick edits of one field leave
     * only the later request in flight, and that new call replaces the old one under the key.
     */
    public void update(final String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        if (!isShouldUpdate(key, value)) {
            return;
        }

        CommonUtils.cancelRequest(mCallMap.get(key));
        // The body is a fastjson JSONObject holding exactly one entry, for example
        // graduation_school mapped to the new text. Avatar uploads send their upload id as a
        // string, not an integer.
        JSONObject jsonObj = (JSONObject) JsonUtils.New(false);
        if (value instanceof Integer) {
            JsonUtils.setInteger(jsonObj, key, (Integer) value);
        } else if (value instanceof String) {
            JsonUtils.setString(jsonObj, key, (String) value);
        } else if (value instanceof AvatarImageModel) {

            AvatarImageModel model = (AvatarImageModel) value;

            JsonUtils.setString(jsonObj, key, String.valueOf(model.uploadModel.getId()));
        } else {
            return;
        }

        RequestCall call = UserApi.requestUpdateTeacherDetail(jsonObj.toJSONString(), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // While the activity is alive, the key's entry is dropped. If the response carries
                // a user object, it is parsed into a UserAccount and handed to UserManager.
                // isModified and the social notification run even after the activity finishes.
                // mPersonalModel is not updated here; the rows already show the value set before
                // the call.
                if (!PersonalBaseInfoActivity.this.isFinishing()) {
                    mCallMap.remove(key);
                    JSONObject resultObj = result.getResultJSONObject();
                    if (resultObj.containsKey("user")) {
                        UserAccount account = JSON.parseObject(resultObj.getJSONObject("user")
                                .toJSONString(), UserAccount.class);
                        UserManager.getInstance().onUserAccountUpdate(account);
                    }

                }
                isModified = true;
                BJTSocialManager.notifyUserAccountChanged();
            }

            @Override
            public void onFailure(int errorCode, String msg, RequestParams params) {
                // The server message is toasted and the key is freed. The row text set before the
                // request is not reverted.
                if (!PersonalBaseInfoActivity.this.isFinishing()) {
                    mCallMap.remove(key);
                    BJToast.makeToastAndShow(msg);
                }
            }
        });
        mCallMap.put(key, call);
    }

    @Override
    protected void onDestroy() {
        // Both the loading dialog and any edit dialog are closed here, so none of them outlives
        // the activity.
        super.onDestroy();
        dismissLoadingDialog();
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a screen closed without OK changes nothing. Each
        // branch reads its extras from data.
        if (resultCode == RESULT_OK) {
            // 裁剪头像返回
            if (9999 == requestCode) {
                // Request code 9999 returns a CropItem. The cropped file is uploaded first, and
                // only when that succeeds is the upload id sent as the avatar through update. The
                // loading dialog stays up until one of the two callbacks runs.
                CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
                final String filepath = item.file;
                showLoadingDialog();
                CommonUtils.cancelRequest(mUploadAvatarCall);
                mUploadAvatarCall = StorageApi.uploadImageV1(filepath, 0, new HttpListener() {
                    @Override
                    public void onSucceed(HttpResponse result, RequestParams params) {
                        if (!PersonalBaseInfoActivity.this.isFinishing()) {
                            dismissLoadingDialog();
                            JSONObject jsonObj = result.getResultJSONObject();
                            UploadImageModel uploadImage = JSON.parseObject(jsonObj.toJSONString(), UploadImageModel
                                    .class);
                            AvatarImageModel model = new AvatarImageModel();
                            model.uploadModel = uploadImage;
                            model.filePath = filepath;

                            update(AVATAR, model);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, RequestParams params) {
                        if (!PersonalBaseInfoActivity.this.isFinishing()) {
                            dismissLoadingDialog();
                            BJToast.makeToastAndShow(msg);
                        }
                    }
                });
            } else if (RESULT_FLAG_SUBJECT == requestCode) {
                // An id of 0 or below, including a missing extra, leaves the row text unchanged.
                // update is still called with that id, and isShouldUpdate always accepts the
                // subject key.
                int subjectId = data.getIntExtra("extra_subject", 0);
                if (subjectId > 0) {
                    String subjectName = data.getStringExtra("extra_subject_name");
                    subjectName = subjectName == null ? "" : subjectName;
                    try {
                        // The parts of the hyphen-separated name are joined with '>'. For example,
                        // "A-B-C" is shown as "A>B>C", and a name without hyphens is shown
                        // unchanged. An empty name yields an empty row.
                        String[] names = subjectName.split("-");
                        StringBuilder sb = new StringBuilder();
                        int length = names.length;
                        for (int i = 0; i < length; i++) {
                            sb.append(names[i]);
                            if (i < length - 1) {
                                sb.append(">");
                            }
                        }
                        mMainSubjectTextView.setText(sb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                update(MAIN_SUBJECT, subjectId);
            } else if (RESULT_FLAG_ON_SITE_RANGE == requestCode) {
                // Both forms of the regions are stored in the model, and the formatted one is
                // shown. No request is sent from this branch.
                String regions = data.getStringExtra("regions");
                String regionsFormatted = data.getStringExtra("regions_formatted");
                mPersonalModel.getInformation().setRegions(regions);
                mPersonalModel.getInformation().setRegionsFormatted(regionsFormatted);
                mOnSiteRegionsTextView.setText(regionsFormatted);
            } else if (RESULT_FLAG_EDUCATION_BACKGROUND == requestCode) {
                // A missing extra gives index 0. The index selects an entry of EDUS directly, and
                // that same raw index is sent through update under edu_back.
                int educationBackgroundIndex = data.getIntExtra("edu_back", 0);
                String educationBackgroundDisplay = MyEduChooseActivity.EDUS[educationBackgroundIndex];
                mEducationalBackgroundTextView.setText(educationBackgroundDisplay);
                update(EDUCATION_BACKGROUND, educationBackgroundIndex);
            } else if (RESULT_FLAG_ADDRESS_MANAGEMENT == requestCode) {
                // Only the row text changes, and only for a non-empty name. The model's location
                // follows the ACTION_COMMON_ADDRESS broadcast.
                String address = data.getStringExtra("name");
                if (!TextUtils.isEmpty(address)) mAddressManagementTextView.setText(address);
            } else if (RESULT_FLAG_INTRODUCTION == requestCode) {
                String introduction = data.getStringExtra("introduction_content");
                // The model is updated right after the request is made, so the next editor opens
                // with the new text even while the request is pending.
                mIntroductionTextView.setText(TextUtils.isEmpty(introduction) ? "" : " ");
                // update runs before the model setter because isShouldUpdate compares the new text
                // with the stored introduction. Setting the model first would make the two equal,
                // and no request would be sent.
                update(INTRODUCTION, introduction);
                mPersonalModel.getInformation().setIntroduce(introduction);
            }
        }
    }

}
