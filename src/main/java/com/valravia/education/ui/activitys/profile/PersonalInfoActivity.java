/*
 * Shows and edits a teacher's personal profile: avatar, real name, nickname, birthday, sex,
 * category, teaching age and organization status. A cached PersonalInfoModel is drawn first, then
 * a fresh one arrives through the ACTION_GET_TEACHER_DETAIL broadcast and is drawn again by
 * updateUI, which also greys out and disables each field the model marks real-only. A row click
 * opens an edit dialog, a date picker or another activity, and accepted input is shown at once and
 * handed to update. update skips unchanged values through isShouldUpdate and sends a one-key JSON
 * body through UserApi. Avatar changes pass through crop, preview and upload results in
 * onActivityResult before they reach update.
 */
package com.valravia.education.ui.activitys.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.AvatarImageModel;
import com.valravia.education.models.PersonalInfoModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.person.MyOrganizationActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

/**
 * 功能：个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mWarmingInfoTextView;
    private View mWarmingLayout;

    private View mPlaceholderViewForWarming;

    private View mAvatarLayout;
    private ResourceImageView mAvatarImageView;

    private View mQRCodeLayout;

    private View mRealNameLayout;
    private TextView mRealNameTextView;

    private View mNickNameLayout;
    private TextView mNickNameTextView;

    private View mBirthLayout;
    private TextView mBirthTextView;

    private View mGenderLayout;
    private TextView mGenderTextView;

    private View mCategoryLayout;
    private TextView mCategoryTextView;

    private View mTeachingAgeLayout;
    private TextView mTeachingAgeTextView;

    private View mOrganizationLayout;
    private TextView mOrganizationTextView;

    private TextView mTeacherIDTextView;

    /**
     * Holds the request still in flight for each field key, so that a newer edit of the same field
     * cancels the older one in update. Entries are removed when their request succeeds or fails.
     */
    private Map<String, RequestCall> mCallMap;
    private RequestCall mUploadAvatarCall;

    /**
     * Set to true after a successful update response, whether or not the activity is finishing.
     */
    private boolean isModified = false;

    /**
     * The last model passed to updateUI. isShouldUpdate compares new values against it, and until
     * it is set every edit is dropped.
     */
    private PersonalInfoModel mPersonalModel;

    /**
     * Only one BJDialog is kept at a time. dismissDialog closes it before each handler builds a
     * new one.
     */
    private BJDialog mDialog;
    private DatePickerDialog mDataDialog;
    /**
     * Date picker state shared by onBirthClick, mDateListener and mUpdateBirthRunnable. mMonth is
     * zero-based, as DatePickerDialog expects. All three stay 0 until a birthday is parsed or
     * picked.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void findViewById() {
        mWarmingLayout = findViewById(R.id.warning);
        mWarmingInfoTextView = (TextView) findViewById(R.id.warning_text);
        mPlaceholderViewForWarming = findViewById(R.id.placeholder);

        mAvatarLayout = findViewById(R.id.avatar_layout);
        mAvatarImageView = (ResourceImageView) findViewById(R.id.avatar_imageView);
        mQRCodeLayout = findViewById(R.id.qr_code_layout);
        mRealNameLayout = findViewById(R.id.real_name_layout);
        mRealNameTextView = (TextView) findViewById(R.id.real_name_textView);
        mNickNameLayout = findViewById(R.id.nick_name_layout);
        mNickNameTextView = (TextView) findViewById(R.id.nick_name_textView);
        mBirthLayout = findViewById(R.id.birth_layout);
        mBirthTextView = (TextView) findViewById(R.id.birth_textView);
        mGenderLayout = findViewById(R.id.gender_layout);
        mGenderTextView = (TextView) findViewById(R.id.gender_textView);
        mCategoryLayout = findViewById(R.id.category_layout);
        mCategoryTextView = (TextView) findViewById(R.id.category_textView);
        mTeachingAgeLayout = findViewById(R.id.teaching_age_layout);
        mTeachingAgeTextView = (TextView) findViewById(R.id.teaching_age_textView);
        mOrganizationLayout = findViewById(R.id.my_organization_layout);
        mOrganizationTextView = (TextView) findViewById(R.id.my_organization_textView);
        mTeacherIDTextView = (TextView) findViewById(R.id.teacher_id_textView);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Created before any handler can call update, because update reads and writes this map
        // without a null check.
        mCallMap = new HashMap<>();

        mWarmingLayout.setOnClickListener(this);
        mAvatarLayout.setOnClickListener(this);
        mQRCodeLayout.setOnClickListener(this);
        mRealNameLayout.setOnClickListener(this);
        mNickNameLayout.setOnClickListener(this);
        mBirthLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mCategoryLayout.setOnClickListener(this);
        mTeachingAgeLayout.setOnClickListener(this);
        mOrganizationLayout.setOnClickListener(this);

        // Draws the locally stored profile at once. loadData then asks for a fresh copy, and that
        // copy comes back through onReceive.
        PersonalInfoModel model = AppContext.getInstance().userSetting.getPersonalInfo();
        updateUI(model);
        loadData();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("个人资料");
    }

    /**
     * The loading dialog shown here is dismissed in onReceive as soon as any
     * ACTION_GET_TEACHER_DETAIL broadcast arrives, whatever its type.
     */
    private void loadData() {
        showLoadingDialog();
        UserManager.getInstance().requestDetailV1();
    }

    /**
     * Checks the static BJDialog.isShowing flag rather than a per-instance state. The date picker
     * is checked through its own isShowing.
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

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // These are the action strings registered for this activity. onReceive acts on only the
        // first two. Broadcasts with the other actions fall through both branches and do nothing.
        filter.addAction("ACTION_ACCEPT_INVITATION_OF_ORGANIZATION");
        filter.addAction("ACTION_GET_TEACHER_DETAIL");
        filter.addAction("ACTION_COMMON_ADDRESS");
        filter.addAction("ACTION_PAST_EXPERIENCE");
        filter.addAction("ACTION_CASE_CONTENT");
        filter.addAction("ACTION_MEINFO_SAVE_TAG");
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        if ("ACTION_ACCEPT_INVITATION_OF_ORGANIZATION".equals(action)) {
            switch (type) {
                // When the type equals 1048580 and the bundle carries a non-empty "id", the
                // organization row is set to "已签约". The "name" extra is read but not used.
                case 1048580:
                    String orgNumber = bundle.getString("id");
                    bundle.getString("name");
                    if (!TextUtils.isEmpty(orgNumber)) {
                        mOrganizationTextView.setText("已签约");
                    }
                    break;
                default:
                    break;
            }
        } else if ("ACTION_GET_TEACHER_DETAIL".equals(action)) {
            dismissLoadingDialog();
            switch (type) {
                // Type 1048580 carries the new model under "item", and updateUI redraws every row
                // from it. Type 1048581 carries a "message" that is shown as a toast.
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
        }
    }

    /**
     * The teacher ID comes from the global userAccount and is refreshed before the null-model
     * return. Because of this, a null model still updates that row.
     */
    private void updateUI(PersonalInfoModel model) {
        if (AppContext.getInstance().userAccount != null) {
            mTeacherIDTextView.setText(String.valueOf(AppContext.getInstance().userAccount.number));
            mTeacherIDTextView.setVisibility(View.VISIBLE);
        } else {
            mTeacherIDTextView.setVisibility(View.GONE);
        }

        if (model == null) {
            return;
        }

        mPersonalModel = model;

        PersonalInfoModel.VerifyEntity verify = mPersonalModel.getVerify();
        // The warning banner and its placeholder are shown together only when the model has a
        // verify entry with non-empty status text. Otherwise both are hidden.
        if (verify != null && !TextUtils.isEmpty(verify.getStatusText())) {
            mWarmingLayout.setVisibility(View.VISIBLE);
            mPlaceholderViewForWarming.setVisibility(View.VISIBLE);
            mWarmingInfoTextView.setText(verify.getStatusText());
        } else {
            mWarmingLayout.setVisibility(View.GONE);
            mPlaceholderViewForWarming.setVisibility(View.GONE);
        }

        // An empty avatar URL leaves whatever image is already displayed.
        if (!TextUtils.isEmpty(model.getInformation().getAvatar())) {
            mAvatarImageView.setImageUri(Uri.parse(model.getInformation().getAvatar()));
        }

        // For the avatar, real-only only disables the row. The text rows below are also greyed.
        if (mPersonalModel.isRealOnly("avatar")) {
            //真实数据头像编辑禁用
            mAvatarLayout.setEnabled(false);
        } else {
            mAvatarLayout.setEnabled(true);
        }

        String realName = mPersonalModel.getInformation().getRealName();
        mRealNameTextView.setText(TextUtils.isEmpty(realName) ? "" : realName);
        if (mPersonalModel.isRealOnly("real_name")) {
            mRealNameTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
            mRealNameLayout.setEnabled(false);
        } else {
            mRealNameTextView.setTextColor(getResources().getColor(R.color.black));
            mRealNameLayout.setEnabled(true);
        }

        String nickName = mPersonalModel.getInformation().getNickname();
        mNickNameTextView.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
        if (mPersonalModel.isRealOnly("nickname")) {
            mNickNameTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
            mNickNameLayout.setEnabled(false);
        } else {
            mNickNameTextView.setTextColor(getResources().getColor(R.color.black));
            mNickNameLayout.setEnabled(true);
        }


        String birth = mPersonalModel.getInformation().getBirthday();
        mBirthTextView.setText(TextUtils.isEmpty(birth) ? "" : birth);
        if (mPersonalModel.isRealOnly("birthday")) {
            mBirthTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
            mBirthLayout.setEnabled(false);
        } else {
            mBirthTextView.setTextColor(getResources().getColor(R.color.black));
            mBirthLayout.setEnabled(true);
        }

        String gender = CommonUtils.getSexDisplay(mPersonalModel.getInformation().getSex());
        mGenderTextView.setText(TextUtils.isEmpty(gender) ? "" : gender);
        if (mPersonalModel.isRealOnly("sex")) {
            mGenderTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
            mGenderLayout.setEnabled(false);
        } else {
            mGenderTextView.setTextColor(getResources().getColor(R.color.black));
            mGenderLayout.setEnabled(true);
        }

        String teacherIdentity = CommonUtils.getCategoryDisplay(mPersonalModel.getInformation().getCategory());
        mCategoryTextView.setText(TextUtils.isEmpty(teacherIdentity) ? "" : teacherIdentity);
        if (mPersonalModel.isRealOnly("category")) {
            mCategoryTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
            mCategoryLayout.setEnabled(false);
        } else {
            mCategoryTextView.setTextColor(getResources().getColor(R.color.black));
            mCategoryLayout.setEnabled(true);
        }

        String address = mPersonalModel.getInformation().getLocation();
        if (TextUtils.isEmpty(address)) {
        }

        // Example: 35 shows "30年以上", 0 or a negative value shows an empty row, and 7 shows "7年".
        // onTeachAgeClick uses the same display rule.
        int teachingAge = mPersonalModel.getInformation().getSchoolAge();
        if (teachingAge >= 30) {
            mTeachingAgeTextView.setText("30年以上");
        } else if (teachingAge <= 0) {
            mTeachingAgeTextView.setText("");
        } else {
            mTeachingAgeTextView.setText(teachingAge + "年");
        }
        if (mPersonalModel.isRealOnly("school_age")) {
            mTeachingAgeTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
            mTeachingAgeLayout.setEnabled(false);
        } else {
            mTeachingAgeTextView.setTextColor(getResources().getColor(R.color.black));
            mTeachingAgeLayout.setEnabled(true);
        }

        String organizationStatus = mPersonalModel.getInformation().getOrganizationStatus();
        mOrganizationTextView.setText(TextUtils.isEmpty(organizationStatus) ? "" : organizationStatus);
        if (mPersonalModel.isRealOnly("organization_status")) {
            mOrganizationTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));
            mOrganizationLayout.setEnabled(false);
        } else {
            mOrganizationTextView.setTextColor(getResources().getColor(R.color.black));
            mOrganizationLayout.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches the clicked view by equals, runs its handler, then records a
        // CommonEvent for that row. The handler runs before the event is recorded.
        if (mWarmingLayout.equals(v)) {
            onWaringTextClick();
        } else if (mAvatarLayout.equals(v)) {
            onAvatarClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_AVATAR);
        } else if (mQRCodeLayout.equals(v)) {
            onQRCodeClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_QR_CODE);
        } else if (mRealNameLayout.equals(v)) {
            onNameClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_NAME);
        } else if (mNickNameLayout.equals(v)) {
            onNickNameClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_NICK_NAME);
        } else if (mBirthLayout.equals(v)) {
            onBirthClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_BIRTH);
        } else if (mGenderLayout.equals(v)) {
            onGenderClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_SEX);
        } else if (mCategoryLayout.equals(v)) {
            onTeachIdentityClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_CATEGORY);
        } else if (mTeachingAgeLayout.equals(v)) {
            onTeachAgeClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_TEACHING_AGE);
        } else if (mOrganizationLayout.equals(v)) {
            onMyOrganizationClick();
            CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.PERSONINFO_CLICK_MY_ORG);
        }
    }

    public void onAvatarClick() {
        dismissDialog();
        mDialog = new BJDialog.Builder(PersonalInfoActivity.this).setButtons
                (new String[]{"拍照", "选择照片"})
                .setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Index 0 asks for the camera permission and index 1 for storage read.
                        // Either grant starts CropImageActivity with a fixed 100 by 100 crop. The
                        // crop result comes back in onActivityResult under
                        // CropImageActivity.REQUEST_CODE.
                        if (buttonIndex == 0) {
                            AppPermissions newInstance = AppPermissions.newPermissions(PersonalInfoActivity.this);
                            newInstance.request("android.permission.CAMERA").subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        CropImageActivity.crop(PersonalInfoActivity.this,
                                                CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 100);
                                    } else {
                                        BJToast.makeToastAndShow(R.string.common_permission_camera);
                                    }
                                }
                            });

                        } else if (buttonIndex == 1) {
                            AppPermissions newInstance = AppPermissions.newPermissions(PersonalInfoActivity.this);
                            newInstance.request("android.permission.READ_EXTERNAL_STORAGE")
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                CropImageActivity.crop(PersonalInfoActivity.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 100);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                            }
                                        }
                                    });
                        }
                        // The listener returns false for either index.
                        return false;
                    }
                })
                .build();

        mDialog.show();
    }

    public void onQRCodeClick() {
        Intent intent = ActivityHelper.getTeacherQRCodeIntent(this);
        startActivity(intent);
    }

    public void onNameClick() {
        dismissDialog();
        mDialog = new BJDialog.Builder(PersonalInfoActivity.this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTopNotice("一旦身份认证成功，不允许修改")
                .setTitle("请输入真实姓名")
                .setMessage(mRealNameTextView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Returns true only after it sets an error on the input. A non-empty
                        // trimmed name is shown in the row at once and passed to update. Example:
                        // "  " trims to empty, so the field is cleared and flagged.
                        boolean result = false;
                        String name = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            editText.setText("");
                            editText.setError("请填写姓名     ");
                            result = true;
                        } else {
                            mRealNameTextView.setText(name);
                            update("real_name", name);
                        }

                        return result;
                    }
                })
                .build();
        mDialog.show();
    }

    public void onNickNameClick() {
        dismissDialog();
        mDialog = new BJDialog.Builder(PersonalInfoActivity.this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTitle("请输入昵称")
                .setMessage(mNickNameTextView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        boolean result = false;
                        String name = editText.getText().toString().trim();
                        // Checks run in order: empty, then a trimmed length of 2 to 40, then the
                        // allowed characters. Example: "A" fails the length check, and "Tom!"
                        // passes the length check but fails the pattern, which allows CJK
                        // ideographs, ASCII letters, digits, underscore, hyphen and space.
                        if (TextUtils.isEmpty(name)) {
                            editText.setText("");
                            editText.setError("请填写昵称");
                            result = true;
                        } else if (name.length() < 2 || name.length() > 40) {
                            editText.setError("昵称字数请控制在2-40字内");
                            result = true;
                        } else if (!name.matches("^[\u4e00-\u9fa5a-zA-Z0-9_\\- ]*")) {
                            editText.setError("昵称只支持字母，数字，-，_，空格和中文");
                            result = true;
                        } else {
                            mNickNameTextView.setText(name);
                            update("nickname", name);
                        }
                        return result;
                    }
                })
                .build();
        mDialog.show();
    }

    @SuppressLint("NewApi")
    public void onBirthClick() {
        dismissDialog();
        // Only the part before the first space is parsed, so a value that carries a time still
        // yields a date. If the row is empty, the picker opens with the current field values.
        String birthday = mBirthTextView.getText().toString();
        if (!TextUtils.isEmpty(birthday)) {
            Date date = TimeUtils.parse(birthday.split(" ")[0]);
            mYear = TimeUtils.getYear(date);
            // DatePickerDialog takes a zero-based month. If getMonth yields 5 for a May birthday,
            // the picker receives 4.
            mMonth = TimeUtils.getMonth(date) - 1;
            mDay = TimeUtils.getDay(date);
        }
        // The window background is made transparent after the dialog's own onCreate. Done before
        // that call, the window background would not yet be set up to be replaced.
        mDataDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, mDateListener, mYear, mMonth, mDay) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // 对话框窗口背景设为透明
                getWindow().setBackgroundDrawable(new ColorDrawable(PersonalInfoActivity.this.getResources().getColor(R.color.transparent)));
            }
        };

        // On API 17 and later, the dialog cannot be dismissed by back or outside touch. Below that
        // level, both are allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mDataDialog.setCancelable(false);
            mDataDialog.setCanceledOnTouchOutside(false);
        } else {
            mDataDialog.setCancelable(true);
            mDataDialog.setCanceledOnTouchOutside(true);
        }

        //生日不能大于当前时间
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // setMaxDate exists only above API 10, so the guard keeps older devices from calling
            // it.
            mDataDialog.getDatePicker().setMaxDate(new Date().getTime());
        }
        mDataDialog.show();
    }

    @SuppressLint("NewApi")
    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,
                              int dayOfMonth) {
            // The picker delivers a zero-based month, so the month is stored as is. updateDate
            // adds one back when it builds the text.
            mYear = myyear;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDate();
        }

        // 更新日期
        private void updateDate() {
            // Example: 1990, month 3, day 7 builds "1990-4-7". The row shows it reformatted as
            // "1990-04-07", and the runnable sends the unpadded form.
            String birthday = mYear + "-" + (mMonth + 1) + "-" + mDay;
            mBirthTextView.setText(TimeUtils.format("yyyy-MM-dd", TimeUtils.parse(birthday)));
            /*
             *防止多次更新提交，使用Runnable让日期更新和提交异步进行
             */
            mBirthLayout.removeCallbacks(mUpdateBirthRunnable);
            // Removing the pending runnable before posting a new one means that several date sets
            // within 200 ms produce only one request. That request uses the latest mYear, mMonth
            // and mDay.
            mBirthLayout.postDelayed(mUpdateBirthRunnable, 200);
        }
    };

    private Runnable mUpdateBirthRunnable = new Runnable() {
        @Override
        public void run() {
            // 发送日期更新请求
            String birthday = mYear + "-" + (mMonth + 1) + "-" + mDay;
            // The birthday string is rebuilt from the fields when the runnable runs, not taken
            // from the row text.
            update("birthday", birthday);
        }
    };

    public void onGenderClick() {
        dismissDialog();
        mDialog = new BJDialog.Builder(PersonalInfoActivity.this).setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"女", "男"})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // The sex value sent is the button index: 0 for "女", 1 for "男".
                        if (buttonIndex == 0) {
                            mGenderTextView.setText("女");
                            update("sex", 0);
                        } else if (buttonIndex == 1) {
                            mGenderTextView.setText("男");
                            update("sex", 1);
                        }
                        return false;
                    }
                })
                .build();
        mDialog.show();
    }

    public void onTeachIdentityClick() {
        dismissDialog();
        mDialog = new BJDialog.Builder(PersonalInfoActivity.this).setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"老师", "在校生", "其他"})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // The category code is the button index plus one, so "老师" sends 1, "在校生"
                        // sends 2 and "其他" sends 3. The same code is used to render the row text.
                        mCategoryTextView.setText(CommonUtils.getCategoryDisplay(buttonIndex + 1));
                        update("category", buttonIndex + 1);
                        return false;
                    }
                })
                .build();
        mDialog.show();
    }

    public void onAddressManagementClick() {
        Intent intent = new Intent(this, NewAddressListActivity.class);
        startActivity(intent);
    }

    public void onTeachAgeClick() {
        dismissDialog();
        mDialog = new BJDialog.Builder(PersonalInfoActivity.this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                .setTitle("请输入教龄")
                .setPlaceHolder(mTeachingAgeTextView.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        boolean result = false;
                        // The input is not trimmed. Anything that Integer.parseInt rejects,
                        // including values beyond int range, lands in the catch block and sets the
                        // same error as an out-of-range age.
                        String age_str = editText.getText().toString();
                        if (TextUtils.isEmpty(age_str)) {
                            editText.setError("请输入教龄     ");
                            result = true;
                        } else {
                            try {
                                int age = Integer.parseInt(age_str);
                                // Ages from 1 to 90 are accepted. Example: 45 shows "30年以上" but
                                // sends 45, while 12 shows "12年" and sends 12.
                                if (age < 1 || age > 90) {
                                    editText.setError("请输入正确的教龄");
                                    result = true;
                                } else {
                                    if (age >= 30) {
                                        mTeachingAgeTextView.setText("30年以上");
                                    } else {
                                        mTeachingAgeTextView.setText((age + "年"));
                                    }
                                    update("school_age", age);
                                    result = false;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                editText.setError("请输入正确的教龄");
                                result = true;
                            }
                        }

                        return result;
                    }
                })
                .build();
        mDialog.show();
    }

    public void onMyOrganizationClick() {
        Intent intent = new Intent(this, MyOrganizationActivity.class);
        startActivity(intent);
    }

    public void onWaringTextClick() {
        // Reads mPersonalModel directly. The banner becomes visible in updateUI only after that
        // field has been assigned. The dialog is built only when the verify entry has a non-empty
        // title.
        PersonalInfoModel.VerifyEntity verify = mPersonalModel.getVerify();
        if (verify != null) {
            String title = verify.getTitle();
            String detail = verify.getTips();
            if (!TextUtils.isEmpty(title)) {
                dismissDialog();
                mDialog = new BJDialog.Builder(PersonalInfoActivity.this).setTitle(title)
                        .setMessage(detail)
                        .setButtons(new String[]{"知道了"}).build();
                mDialog.show();
            }
        }
    }

    /**
     * 判断是否需要提交数据
     */
    public boolean isShouldUpdate(String key, Object value) {
        // Returns false when the key is empty, the value is null or no model has been drawn yet.
        // Each branch below sets the result for its own key.
        boolean result = false;

        if (TextUtils.isEmpty(key) || value == null || mPersonalModel == null) {

        } else if ("real_name".equals(key)) {
            if (value == null) {
                result = false;
            } else {
                String realName = (String) value;
                // An empty string never triggers a request, and any other value triggers one only
                // if it differs from the stored field. Example: "Tom" against a stored "Tom"
                // returns false, so update sends nothing.
                result = TextUtils.isEmpty(realName) ? false : !realName.equals(mPersonalModel.getInformation().getRealName());
            }
        } else if ("nickname".equals(key)) {
            if (value == null) {
                result = false;
            } else {
                String nickName = (String) value;
                result = TextUtils.isEmpty(nickName) ? false : !nickName.equals(mPersonalModel.getInformation().getNickname());
            }
        } else if ("birthday".equals(key)) {
            if (value == null) {
                result = false;
            } else {
                String birth = (String) value;
                result = TextUtils.isEmpty(birth) ? false : !birth.equals(mPersonalModel.getInformation().getBirthday());
            }
        } else if ("sex".equals(key)) {
            if (value == null) {
                result = false;
            } else {
                // The value is unboxed as Integer and compared with the stored int. Passing a
                // String for these keys would throw ClassCastException.
                int sex = (Integer) value;
                result = sex != mPersonalModel.getInformation().getSex();
            }
        } else if ("category".equals(key)) {
            if (value == null) {
                result = false;
            } else {
                int category = (Integer) value;
                result = category != mPersonalModel.getInformation().getCategory();
            }
        } else if ("school_age".equals(key)) {
            if (value == null) {
                result = false;
            } else {
                int schoolAge = (Integer) value;
                result = schoolAge != mPersonalModel.getInformation().getSchoolAge();
            }
        } else if ("private_domain".equals(key)) {
            // For these keys a null value counts as the empty string. For the keys above, a null
            // value gives false.
            String domain = value == null ? "" : (String) value;
            result = !domain.equals(mPersonalModel.getInformation().getPrivateDomain());
        } else if ("graduation_school".equals(key)) {
            String university = value == null ? "" : (String) value;
            result = !university.equals(mPersonalModel.getInformation().getGraduationSchool());
        } else if ("graduation_major".equals(key)) {
            String major = value == null ? "" : (String) value;
            result = !major.equals(mPersonalModel.getInformation().getGraduationMajor());
        } else if ("institution".equals(key)) {
            String company = value == null ? "" : (String) value;
            result = !company.equals(mPersonalModel.getInformation().getInstitution());
        } else if ("introduce".equals(key)) {
            String introduction = value == null ? "" : (String) value;
            result = !introduction.equals(mPersonalModel.getInformation().getShortIntroduce());
        } else if ("short_introduce".equals(key)) {
            String briefIntroduction = value == null ? "" : (String) value;
            result = !briefIntroduction.equals(mPersonalModel.getInformation().getShortIntroduce());
        } else if ("edu_back".equals(key)) {
            // A null value falls back to the stored value, so the comparison is false.
            int educationBackground = value == null ? mPersonalModel.getInformation().getEduBack() : (Integer) value;
            result = educationBackground != mPersonalModel.getInformation().getEduBack();
        } else if ("subject_id".equals(key)) {
            // "subject_id" and every unlisted key return true. This includes "avatar", so each
            // avatar upload is always sent.
            result = true;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Flow: drop empty, null or unchanged values, cancel any pending call for the same key, build
     * a JSON object holding only this key, send it, and remember the call under that key.
     */
    public void update(final String key, final Object value) {
        if (TextUtils.isEmpty(key)
                || value == null
                || !isShouldUpdate(key, value)) {
            return;
        }

        // Cancelling the earlier request for this key keeps a stale response from arriving after a
        // newer edit.
        CommonUtils.cancelRequest(mCallMap.get(key));

        JSONObject jsonObj = (JSONObject) JsonUtils.New(false);
        if (value instanceof Integer) {
            JsonUtils.setInteger(jsonObj, key, (Integer) value);
        } else if (value instanceof String) {
            JsonUtils.setString(jsonObj, key, (String) value);
        } else if (value instanceof AvatarImageModel) {
            AvatarImageModel model = (AvatarImageModel) value;
            if (model == null || model.uploadModel == null) {
                BJToast.makeToastAndShow(this, "图片上传失败");
                return;
            }
            // The avatar is sent as the uploaded image's id, written as a string. Types other than
            // Integer, String and AvatarImageModel send nothing.
            JsonUtils.setString(jsonObj, key, String.valueOf(model.uploadModel.getId()));
        } else {
            return;
        }

        RequestCall call = UserApi.requestUpdateTeacherDetail(jsonObj.toJSONString(), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // The map entry is removed only while the activity is not finishing. A "user"
                // object in the reply is parsed into a UserAccount and passed to UserManager.
                if (!isFinishing()) {
                    mCallMap.remove(key);
                    JSONObject resultObj = result.getResultJSONObject();
                    if (resultObj.containsKey("user")) {
                        UserAccount account = JSON.parseObject(resultObj.getJSONObject("user").toJSONString(), UserAccount.class);
                        UserManager.getInstance().onUserAccountUpdate(account);
                    }
                    // For an avatar, the local cropped file is shown and the model's avatar is set
                    // to the uploaded URL. Other keys leave mPersonalModel's fields as they were.
                    if (value instanceof AvatarImageModel) {
                        AvatarImageModel model = (AvatarImageModel) value;
                        mAvatarImageView.setImageUri(Uri.fromFile(new File(model.filePath)));
                        mPersonalModel.getInformation().setAvatar(model.uploadModel.getUrl());
                        BJToast.makeToastAndShow("上传头像成功");
                    }
                }
                // These two lines run even when the activity is finishing.
                isModified = true;
                BJTSocialManager.notifyUserAccountChanged();
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (!isFinishing()) {
                    mCallMap.remove(key);
                    BJToast.makeToastAndShow(message);
                }
            }
        });
        // The call is stored after the request is created. A response that completed before this
        // line would leave a finished call in the map.
        mCallMap.put(key, call);
    }

    /**
     * Path of the image currently in the avatar flow, set from each activity result step.
     */
    String filepath;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both kinds of dialog are closed so that none stays attached to the destroyed activity's
        // window.
        dismissLoadingDialog();
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Step one: the crop result gives a file path, which is opened in the photo preview
            // with request code 1.
            if (CropImageActivity.REQUEST_CODE == requestCode) {
                CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
                filepath = item.file;
                Intent intent = ActivityHelper.getPhotoPreviewIntent(this, filepath);
                startActivityForResult(intent, 1);
            } else if (requestCode == 1) {
                UploadImageModel uploadImage = (UploadImageModel) data.getSerializableExtra("content");
                filepath = data.getStringExtra("name");
                if (uploadImage != null) {
                    AvatarImageModel model = new AvatarImageModel();
                    model.uploadModel = uploadImage;
                    model.filePath = filepath;
                    update("avatar", model);
                }
            }
        }
    }
}
