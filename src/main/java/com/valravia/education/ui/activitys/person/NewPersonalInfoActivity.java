/*
 * Shows the user's profile as a list of sections, each with a status line coloured by its audit
 * state, and opens the matching editor screen when a row is tapped. Every onResume calls
 * requestData, which shows a loading dialog and asks PersonInfoManager for the profile. onReceive
 * handles the ACTION_PERSONAL_FETCH_INFO broadcast, hands the model to refreshUI and dismisses the
 * dialog. refreshUI stores the profile in mProfile, which onClick reads to fill the editors, so
 * taps before the first successful fetch only show a toast. The basic-info tip combines three
 * fields through getBasicInfoStatus and refreshStatus.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.image.CircleImageView;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.manager.PersonInfoManager;
import com.valravia.education.models.EditParam;
import com.valravia.education.models.PersonalInfoNewModel;
import com.valravia.education.models.PersonalParam;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.profile.NewIntroductionActivity;
import com.valravia.education.ui.activitys.school.GraduationSchoolActivity;
import com.valravia.education.ui.activitys.voice.MySpeakToStudentActicity;
import com.valravia.education.uikits.StatusTipUtil;
import com.valravia.education.utils.PersonalUtil;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.StatusTipView;
import com.valravia.education.views.dialog.BJDialog;

/**
 * Implements View.OnClickListener so that one onClick switch serves all fourteen row layouts
 * registered in findViewById.
 */
public class NewPersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView mPortraitIV;
    private TextView mNameTV;
    private TextView mBasicTipTV;
    private TextView mSummaryStatusTV;
    private TextView mTagStatusTV;
    private TextView mIntroduceStatusTV;
    private TextView mSchoolStatusTV;
    private TextView mExperienceStatusTV;
    private TextView mCaseStatusTV;
    private TextView mAudioStatusTV;
    private TextView mPhotoLifeStatusTV;
    private TextView mPhotoHonourStatusTV;
    private TextView mVideoStatusTV;
    private TextView mTxtImageStatusTV;
    private BJDialog mDialog;
    private TextView mDomainTV;
    private TextView mOrgStatusTV;
    private StatusTipView mStatusTipView;

    /**
     * Last profile received in refreshUI; it is null until then, and onClick refuses to act while
     * it is null. It is replaced on every successful fetch, so editors opened later see the newest
     * values.
     */
    private PersonalInfoNewModel.Profile mProfile;

    /**
     * Launches with a plain intent and no extras, because all data is fetched after the screen
     * resumes.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_personal_info;
    }

    @Override
    protected void findViewById() {
        // Every row container routes its taps to onClick, which tells them apart by view id, so a
        // new row needs both a listener here and a case there.
        findViewById(R.id.activity_new_personal_info_basic_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_summary_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_tag_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_introduce_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_school_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_experience_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_case_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_audio_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_my_image_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_honor_image_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_video_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_text_image_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_domain_layout).setOnClickListener(this);
        findViewById(R.id.activity_new_personal_info_org_layout).setOnClickListener(this);

        // Views filled by refreshUI: the portrait and name come from the avatar and realName
        // fields, and each status view from its section's tips and status.
        mPortraitIV = (CircleImageView) findViewById(R.id.activity_new_personal_info_basic_portrait);
        mNameTV = (TextView) findViewById(R.id.activity_new_personal_info_basic_name);
        mBasicTipTV = (TextView) findViewById(R.id.activity_new_personal_info_basic_tip);
        mSummaryStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_summary_status);
        mTagStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_tag_status);
        mIntroduceStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_introduce_status);
        mSchoolStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_school_status);
        mExperienceStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_experience_status);
        mCaseStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_case_status);
        mAudioStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_audio_status);
        mPhotoLifeStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_my_image_status);
        mPhotoHonourStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_honor_image_status);
        mVideoStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_video_status);
        mTxtImageStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_text_image_status);
        mDomainTV = (TextView) findViewById(R.id.activity_new_personal_info_domain_txt);
        mOrgStatusTV = (TextView) findViewById(R.id.activity_new_personal_info_org_status);
        mStatusTipView = (StatusTipView) findViewById(R.id.activity_new_personal_info_status);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // Only the profile-fetch action is subscribed, and onReceive ignores any other action.
        filter.addAction("ACTION_PERSONAL_FETCH_INFO");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if ("ACTION_PERSONAL_FETCH_INFO".equals(action)) {
            // Type 1048580 is handled as a result carrying the PersonalInfoNewModel under "data".
            // Any other type is handled as a failure, showing the bundle's "message" or the
            // default failure text when that key is absent.
            if (type == 1048580) {
                PersonalInfoNewModel model = (PersonalInfoNewModel) bundle.getSerializable("data");
                refreshUI(model);
            } else if (bundle != null) {
                String message = bundle.getString("message", "获取个人资料失败");
                ToastUtils.showShortToast(this, message);
            }
            // Runs for both outcomes, closing the dialog opened by requestData.
            dismissLoadingDialog();
        }
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("个人资料");
        // Adds a single menu item that opens the user's home page in a web view.
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navBarMenu = new NavBarMenu();
                navBarMenu.addItem(android.R.id.button1, -1,
                        R.string.person_info_view_homepage, 1, 3);
                return navBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case android.R.id.button1:
                        // home_scheme comes from the app-wide account, and when it is null or
                        // empty the tap does nothing.
                        if (!TextUtils
                                .isEmpty(AppContext.getInstance().userAccount.home_scheme)) {
                            Intent intent = ActivityHelper.getWebViewIntent(NewPersonalInfoActivity.this,
                                    AppContext.getInstance().userAccount.home_scheme);
                            startActivity(intent);
                        }
                        break;
                }
                // Returns false for every item, including the one handled above.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from any editor screen refreshes the statuses
        // shown here.
        requestData();
    }

    @Override
    public void onClick(View v) {
        // Every row needs the profile, so until the first successful fetch sets mProfile, taps are
        // refused with a toast.
        if (mProfile == null) {
            ToastUtils.showShortToast(this, "个人资料同步失败，无法操作");
            return;
        }
        switch (v.getId()) {
            case R.id.activity_new_personal_info_basic_layout:
                NewPersonalBasicInfoActivity.start(this);
                break;
            case R.id.activity_new_personal_info_summary_layout:
                // The summary editor is limited to 20 characters. getAuditMessage supplies the
                // auditing note or the refusal reason, and the raw status is passed alongside it.
                EditParam summary = new EditParam();
                summary.title = "一句话简介";
                summary.hint = "一句话简单介绍下自己，让学生更加了解您，限20字以内";
                summary.tip = getString(R.string.input_ps);
                summary.content = mProfile.summary.value;
                summary.maxCount = 20;
                NewIntroductionActivity.start(this, PersonalUtil.getSummaryDemoList(), summary,
                        getAuditMessage(mProfile.summary), mProfile.summary.status,
                        1, false);
                break;
            case R.id.activity_new_personal_info_tag_layout:
                // The tag screen receives only the audit state and message as extras, not the tag
                // value itself.
                Intent intent = new Intent(this, MeInfoTagActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("state", mProfile.tagName.status);
                intent.putExtra("message", getAuditMessage(mProfile.tagName));
                startActivity(intent);
                break;
            case R.id.activity_new_personal_info_introduce_layout:
                // Uses the same editor as the summary, but with a 200-character limit and the
                // introduction examples.
                EditParam introEdit = new EditParam();
                introEdit.title = "自我介绍";
                introEdit.hint = "描述您的职务和您的教学科目相关的经历，以及您获得过的奖励、荣誉和教学特点等，200字以内";
                introEdit.tip = getString(R.string.input_ps);
                introEdit.content = mProfile.introduce.value;
                introEdit.maxCount = 200;
                NewIntroductionActivity.start(this, PersonalUtil.getIntroductionDemoList(), introEdit,
                        getAuditMessage(mProfile.introduce), mProfile.introduce.status,
                        0, true);
                break;
            case R.id.activity_new_personal_info_school_layout:
                GraduationSchoolActivity.start(this);
                break;
            case R.id.activity_new_personal_info_experience_layout:
                // The experience text goes in the "content" extra; the case screen below receives
                // its data the same way under "cases".
                Intent personalIntent = new Intent(this, MyResumeActivity.class);
                personalIntent.putExtra("content",
                        mProfile.experience.value);
                personalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(personalIntent);
                break;
            case R.id.activity_new_personal_info_case_layout:
                Intent caseIntent = new Intent(this, MyCaseActivity.class);
                caseIntent.putExtra("cases", mProfile.excellentCase.value);
                caseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(caseIntent);
                break;
            case R.id.activity_new_personal_info_audio_layout:
                Intent voiceIntent = new Intent(this, MySpeakToStudentActicity.class);
                voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(voiceIntent);
                break;
            case R.id.activity_new_personal_info_my_image_layout:
                // Both photo rows open the same chooser, and only the "flag" extra tells them
                // apart: 1 for the my_image row and 2 for the honor_image row.
                Intent myIntent = new Intent(this, BJTChooseMorePhotoActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra("flag", 1);
                startActivity(myIntent);
                break;
            case R.id.activity_new_personal_info_honor_image_layout:
                Intent honorIntent = new Intent(this, BJTChooseMorePhotoActivity.class);
                honorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                honorIntent.putExtra("flag", 2);
                startActivity(honorIntent);
                break;
            case R.id.activity_new_personal_info_video_layout:
                Intent videoIntent = new Intent(this, MyVideosActivity.class);
                videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(videoIntent);
                break;
            case R.id.activity_new_personal_info_text_image_layout:
                Intent htmlIntent = new Intent(this, WebViewActivity.class);
                htmlIntent.putExtra("title", "图文介绍");
                htmlIntent.putExtra("IS_RECEIVE_TITLE", false);
                // TextUtils.isEmpty treats null as empty, so html is never null when length() is
                // checked below.
                String html;
                if (TextUtils.isEmpty(mProfile.otherInfo.value)) {
                    html = "";
                } else {
                    html = mProfile.otherInfo.value;
                }
                // status 2: refused, show the refusal reason
                if (mProfile.otherInfo.status == 2) {
                    htmlIntent.putExtra("htmldata",
                            "<font color=\"#FF5850\">" + mProfile.otherInfo.reason + "</font>");
                } else if (html.length() > 0) {
                    htmlIntent.putExtra("htmldata", html);
                } else {
                    htmlIntent.putExtra("htmldata", "<span style"
                            + "=\"color:#6d6d6d;\">其他信息为空，该信息在"
                            + "手机端不可编辑，如"
                            + "需编辑请到跟谁学官网操作。"
                            + "</span>");
                }
                startActivity(htmlIntent);
                break;
            case R.id.activity_new_personal_info_domain_layout:
                Intent domainIntent = new Intent(this, EditDomainActivity.class);
                // The whole privateDomain param goes under "data"; its tips and status also drive
                // the domain row in refreshUI.
                domainIntent.putExtra("data", mProfile.privateDomain);
                startActivity(domainIntent);
                break;
            case R.id.activity_new_personal_info_org_layout:
                Intent orgIntent = new Intent(this, MyOrganizationActivity.class);
                startActivity(orgIntent);
                break;
        }
    }

    /**
     * A null model is ignored, leaving the previous display and mProfile unchanged. Each row shows
     * the tips text from the model, coloured by getStatusColor from that field's status.
     */
    private void refreshUI(PersonalInfoNewModel model) {
        if (model != null) {
            mProfile = model.result.profile;
            // Avatar status 3 shows the bundled default head icon instead of loading the avatar
            // URL.
            if (mProfile.avatar.status != 3) {
                mPortraitIV.setImageURI(Uri.parse(mProfile.avatar.value));
            } else {
                mPortraitIV.setImageResource(R.drawable.icon_head_home);
            }
            // Refuse outranks Auditing, so if any of avatar, nickname or schoolAge is refused, the
            // tip reports refusal even while others are still in audit. Any other combined state
            // shows the active-user text.
            StatusTipUtil.AuditStatus basicStatus = getBasicInfoStatus();
            if (basicStatus == StatusTipUtil.AuditStatus.Refuse) {
                mBasicTipTV.setText("有审核被拒的信息");
                mBasicTipTV.setTextColor(getResources().getColor(R.color.audit_font_refuse));
            } else if (basicStatus == StatusTipUtil.AuditStatus.Auditing) {
                mBasicTipTV.setText("有审核中的信息");
                mBasicTipTV.setTextColor(getResources().getColor(R.color.audit_font_auditing));
            } else {
                mBasicTipTV.setText("已生效用户");
                mBasicTipTV.setTextColor(getResources().getColor(R.color.ns_grey_400));
            }
            mNameTV.setText(mProfile.realName.value);
            mSummaryStatusTV.setText(mProfile.summary.tips);
            mSummaryStatusTV.setTextColor(getStatusColor(mProfile.summary.status));
            mTagStatusTV.setText(mProfile.tagName.tips);
            mTagStatusTV.setTextColor(getStatusColor(mProfile.tagName.status));
            mIntroduceStatusTV.setText(mProfile.introduce.tips);
            mIntroduceStatusTV.setTextColor(getStatusColor(mProfile.introduce.status));
            mSchoolStatusTV.setText(mProfile.graduateInstitutions.tips);
            mSchoolStatusTV.setTextColor(getStatusColor(mProfile.graduateInstitutions.status));
            mExperienceStatusTV.setText(mProfile.experience.tips);
            mExperienceStatusTV.setTextColor(getStatusColor(mProfile.experience.status));
            mCaseStatusTV.setText(mProfile.excellentCase.tips);
            mCaseStatusTV.setTextColor(getStatusColor(mProfile.excellentCase.status));
            mAudioStatusTV.setText(mProfile.audio.tips);
            mAudioStatusTV.setTextColor(getStatusColor(mProfile.audio.status));
            mPhotoLifeStatusTV.setText(mProfile.photoLife.tips);
            mPhotoLifeStatusTV.setTextColor(getStatusColor(mProfile.photoLife.status));
            mPhotoHonourStatusTV.setText(mProfile.photoHonour.tips);
            mPhotoHonourStatusTV.setTextColor(getStatusColor(mProfile.photoHonour.status));
            mVideoStatusTV.setText(mProfile.video.tips);
            mVideoStatusTV.setTextColor(getStatusColor(mProfile.video.status));
            mTxtImageStatusTV.setText(mProfile.otherInfo.tips);
            mTxtImageStatusTV.setTextColor(getStatusColor(mProfile.otherInfo.status));
            mDomainTV.setText(mProfile.privateDomain.tips);
            mDomainTV.setTextColor(getStatusColor(mProfile.privateDomain.status));
            mOrgStatusTV.setText(mProfile.organization.tips);
            mOrgStatusTV.setTextColor(getStatusColor(mProfile.organization.status));
            // The banner at the top reflects the overall audit state and tip from result.total,
            // separately from the per-row statuses.
            StatusTipUtil.AuditStatus totalStatus =
                    StatusTipUtil.getAuditStatus(model.result.total.status);
            StatusTipUtil.settingStatusTip(mStatusTipView, totalStatus,
                    model.result.total.tip);

        }
    }

    private View.OnClickListener mTipClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When invoked, opens AuditStatusActivity with this activity as the context.
            AuditStatusActivity.start(NewPersonalInfoActivity.this);
        }
    };

    /**
     * Pairs with onReceive: the loading dialog shown here stays up until the fetch broadcast
     * arrives.
     */
    private void requestData() {
        showLoadingDialog();
        PersonInfoManager.getInstance().requestPersonalInfo();
    }

    /**
     * Status 0 maps to orange and 1 to grey; every other value, including 2 for refused, maps to
     * red.
     */
    private int getStatusColor(int status) {
        int color;
        switch (status) {
            case 0:
                color = getResources().getColor(R.color.ns_orange);
                break;
            case 1:
                color = getResources().getColor(R.color.ns_grey_400);
                break;
            default:
                color = getResources().getColor(R.color.ns_red_200);
                break;
        }
        return color;
    }

    /**
     * Returns the auditing text for status 0, the refusal reason for status 2, and null for any
     * other status, so the editors then receive no message.
     */
    private String getAuditMessage(PersonalParam param) {
        String message = null;
        if (param.status == 0) {
            message = getString(R.string.audit_status_txt_info_auditing);
        } else if (param.status == 2) {
            message = param.reason;
        }
        return message;
    }

    /**
     * Folds the three fields in order through refreshStatus, starting from Def, so later fields
     * only matter while the running value allows it.
     */
    private StatusTipUtil.AuditStatus getBasicInfoStatus() {
        StatusTipUtil.AuditStatus status = StatusTipUtil.AuditStatus.Def;
        status = refreshStatus(mProfile.avatar, status);
        status = refreshStatus(mProfile.nickname, status);
        status = refreshStatus(mProfile.schoolAge, status);
        return status;
    }

    /**
     * Refuse is sticky, and Auditing can only change to Refuse, on a status of 2. From any other
     * state, the field's own status mapped by StatusTipUtil.getAuditStatus replaces the running
     * value. Example: if avatar maps to Auditing, a nickname status of 1 keeps Auditing, while a
     * status of 2 turns it to Refuse and schoolAge can no longer change it.
     */
    private StatusTipUtil.AuditStatus refreshStatus(PersonalParam param, StatusTipUtil.AuditStatus def) {
        if (def != StatusTipUtil.AuditStatus.Refuse) {
            if (def == StatusTipUtil.AuditStatus.Auditing) {
                if (param.status == 2) {
                    def = StatusTipUtil.AuditStatus.Refuse;
                }
            } else {
                def = StatusTipUtil.getAuditStatus(param.status);
            }
        }
        return def;
    }

    private void dismissDialog() {
        // Dismisses only when the dialog exists and BJDialog's static isShowing flag is set.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }
}
