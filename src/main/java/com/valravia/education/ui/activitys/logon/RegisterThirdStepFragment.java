/*
 * Collects a new or returning account's real name, sex, subject and optional avatar, then submits
 * them and opens the home tab container. Fields the account already holds are pre-filled and
 * locked, and a cover view over each locked field shows a hint dialog when tapped. The avatar goes
 * through a two-item picker, a runtime permission request and the crop activity, and
 * onActivityResult uploads the result and keeps the returned image model. The enter button
 * validates the form and sends only changed values through LogonManager. The outcome comes back as
 * the ACTION_COMPLETE_INFO_FOR_REGISTER broadcast handled in onReceive. The back key is swallowed,
 * so the cancel menu's dialog is the only way out.
 */
package com.valravia.education.ui.activitys.logon;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.api.StorageApi;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.manager.BJTPushManager;
import com.valravia.education.manager.LogonManager;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.io.File;

import rx.functions.Action1;

/**
 * 注册成功，完善个人信息页面.
 */
public class RegisterThirdStepFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed when starting the subject picker so onActivityResult can tell course results apart
     * from CropImageActivity.REQUEST_CODE results.
     */
    public static final int REQUEST_CODE_SELECT_COURSE = 1003;

    /**
     * Only one of these two views is visible; init chooses between them from
     * isShowCreateAccountSuccessTip.
     */
    private View mCreateAccountSuccessTipLayout;    //创建账号成功的提示布局
    private View mContinueCompleteInfoTipTextView;  //当完善个人信息时的提示

    private EditText mInputUserNameEditText;
    private RadioGroup mSexRadioGroup;      //选择性别
    private RadioButton mMaleRadioBtn;
    private RadioButton mFeMaleRadioBtn;
    private TextView mSelectCourseTextView;

    private TextView mUploadAvatarFailedTipTextView;
    private ResourceImageView mAvatarImageView;

    private Button mEnterHomePageBtn;

    private String mAuthToken;  //注册成功得到的mAuthToken
    private String mImToken;    //注册成功得到的mImToken

    /**
     * Set from the account's subject_id when it is above 0, or from the picker result. checkCourse
     * fails while it is empty, and it is passed unchanged to completeInfoForRegister.
     */
    private String mCourseId;   //selected course
    /**
     * Receives the ">"-joined subject path built in onActivityResult.
     */
    private String mCourseName; //selected course name

    private UserAccount mUserAccount;

    /**
     * Shared by showTipDialog and onWaringTextClick. Each calls dismissTipDialog before replacing
     * it, so only the latest dialog is tracked and closed in onDestroyView.
     */
    private BJDialog mDialog;

    /**
     * Null until an avatar upload succeeds. Written from the upload callback and read by
     * enterHomePage, which sends its id, or -1 when it is null.
     */
    private volatile UploadImageModel mUploadImage;
    /**
     * Both calls are kept so they can be cancelled before a new request is issued and again in
     * onDestroyView.
     */
    private RequestCall mUploadAvatarCall;
    private RequestCall mCompleteInfoCall;

    /**
     * Cover views laid over locked fields. initViewByUserAccount makes them visible and enabled
     * only when the account already has that value, and onClick routes their taps to
     * onWaringTextClick.
     */
    private View mInputUserCoverView;
    private View mSelectSexCoverView;
    private View mSelectSubjectCoverView;

    /**
     * Defaults to true when the argument is absent. It also picks the cancel menu label and the
     * texts of the exit dialog.
     */
    private boolean isShowCreateAccountSuccessTip = true;   //是否显示 ”注册成功的提示”

    /**
     * @param authToken       auth token
     * @param imToken         im的token
     * @param userAccount     用户信息
     * @param showSuccessFlag 是否显示 ”注册成功的提示”
     */
    public static RegisterThirdStepFragment newInstance(String authToken, String imToken, UserAccount userAccount, boolean showSuccessFlag) {
        // The bundle keys written here must match the ones init reads back; init closes the screen
        // if the tokens or the account are missing.
        RegisterThirdStepFragment fragment = new RegisterThirdStepFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", userAccount);
        bundle.putString("auth_token", authToken);
        bundle.putString("im_token", imToken);
        bundle.putBoolean("flag",showSuccessFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and records the impression event before the base
        // class builds the view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        HubbleStatisticsSDK.onEvent(this, "2", "ImpInfo", "", null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_third_step;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container,
                           View parentView, Bundle savedInstanceState) {

        // Only looks up views here. Listeners and state are set in init, which depends on these
        // fields being non-null.
        mCreateAccountSuccessTipLayout = parentView.findViewById(R.id.create_account_success_tip_layout);
        mContinueCompleteInfoTipTextView = parentView.findViewById(R.id.continue_complete_info_tip_textView);

        mInputUserNameEditText = (EditText) parentView.findViewById(R.id.input_user_name_editText);

        mSexRadioGroup = (RadioGroup) parentView.findViewById(R.id.sex_layout);
        mMaleRadioBtn = (RadioButton) parentView.findViewById(R.id.sex_male_checkBox);
        mFeMaleRadioBtn = (RadioButton) parentView.findViewById(R.id.sex_female_checkBox);
        mSelectCourseTextView = (TextView) parentView.findViewById(R.id.select_course_textView);

        mUploadAvatarFailedTipTextView = (TextView) parentView.findViewById(R.id.upload_avatar_failed_tip_textView);
        mAvatarImageView = (ResourceImageView) parentView.findViewById(R.id.avatar_imageView);
        mEnterHomePageBtn = (Button) parentView.findViewById(R.id.enter_home_page_btn);

        mInputUserCoverView = parentView.findViewById(R.id.input_user_name_cover_view);
        mSelectSexCoverView = parentView.findViewById(R.id.select_sex_cover_view);
        mSelectSubjectCoverView = parentView.findViewById(R.id.select_course_cover_view);

    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads are wrapped so that bad arguments only leave fields null; the check below then
            // closes the screen.
            try {
                mAuthToken = bundle.getString("auth_token");
                mImToken = bundle.getString("im_token");
                mUserAccount = (UserAccount) bundle.getSerializable("item");
                isShowCreateAccountSuccessTip = bundle.getBoolean("flag", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any missing token or a missing account shows a toast and finishes the activity. The
        // return keeps initViewByUserAccount from dereferencing a null account.
        if (TextUtils.isEmpty(mAuthToken) || TextUtils.isEmpty(mImToken) || mUserAccount == null) {
            BJToast.makeToastAndShow("获取信息失败");
            getActivity().finish();
            return;
        }

        if (isShowCreateAccountSuccessTip) {
            mCreateAccountSuccessTipLayout.setVisibility(View.VISIBLE);
            mContinueCompleteInfoTipTextView.setVisibility(View.GONE);
        } else {
            mCreateAccountSuccessTipLayout.setVisibility(View.GONE);
            mContinueCompleteInfoTipTextView.setVisibility(View.VISIBLE);
        }

        mSelectCourseTextView.setOnClickListener(this);
        mAvatarImageView.setOnClickListener(this);
        mEnterHomePageBtn.setOnClickListener(this);

        mInputUserCoverView.setOnClickListener(this);
        mSelectSexCoverView.setOnClickListener(this);
        mSelectSubjectCoverView.setOnClickListener(this);


        // Both the sex group and the name field re-evaluate the button colour on every change, so
        // it tracks form completeness live.
        mSexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setNextBtnState();
            }
        });
        mInputUserNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setNextBtnState();
            }
        });

        //头像
        mUploadAvatarFailedTipTextView.setVisibility(View.INVISIBLE);
        // The default head icon shows until initViewByUserAccount loads the account avatar or an
        // upload replaces it.
        mAvatarImageView.setDefaultDrawable(getResources().getDrawable(R.drawable.icon_head_home));

        //下一步
        setNextBtnState();

        //处理账户信息初始显示
        initViewByUserAccount();
    }

    /**
     * Pre-fills each field from mUserAccount. A field with an existing value is disabled and its
     * cover view enabled; an empty field stays editable with its cover hidden.
     */
    private void initViewByUserAccount() {
        //用户名字
        if (!TextUtils.isEmpty(mUserAccount.real_name)) {
            mInputUserNameEditText.setText(mUserAccount.real_name);
            // The disabled EditText is covered by a view that takes the tap and shows the "cannot
            // edit" hint.
            mInputUserNameEditText.setEnabled(false);

            //不可编辑 ，显示cover遮罩点击出tip
            mInputUserCoverView.setVisibility(View.VISIBLE);
            mInputUserCoverView.setEnabled(true);
            mInputUserNameEditText.setTextColor(getResources().getColor(R.color.ns_grey_400));

        } else {
            mInputUserNameEditText.setEnabled(true);

            //可编辑
            mInputUserCoverView.setVisibility(View.GONE);
            mInputUserCoverView.setEnabled(false);
            mInputUserNameEditText.setTextColor(getResources().getColor(R.color.ns_grey_600));
        }

        //性别
        if (mUserAccount.sex == 1) {
            mSexRadioGroup.check(R.id.sex_male_checkBox);
            mSelectSexCoverView.setVisibility(View.VISIBLE);
            mSelectSexCoverView.setEnabled(true);

            int color = getResources().getColor(R.color.ns_blue);
            // Halves the colour's alpha so the preset option looks dimmed. For example, an opaque
            // colour with alpha 255 gives 255 * 0.5 = 127.5, which rounds to 128.
            int alpha = (int) Math.round(1.0f * Color.alpha(color) * 0.5);
            mMaleRadioBtn.setTextColor(Color.argb(alpha,Color.red(color), Color.green(color), Color.blue(color)));


        } else if (mUserAccount.sex == 0) {
            mSexRadioGroup.check(R.id.sex_female_checkBox);
            mSelectSexCoverView.setVisibility(View.VISIBLE);
            mSelectSexCoverView.setEnabled(true);

            int color = getResources().getColor(R.color.ns_blue);
            int alpha = (int) Math.round(1.0f * Color.alpha(color) * 0.5);
            mFeMaleRadioBtn.setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        } else {
            mSelectSexCoverView.setVisibility(View.GONE);
            mSelectSexCoverView.setEnabled(false);
        }

        //课程
        if(mUserAccount.subject_id > 0){
            mCourseId = String.valueOf(mUserAccount.subject_id);
            if (!TextUtils.isEmpty(mUserAccount.subject_path_formatted)) {
                mSelectCourseTextView.setText(mUserAccount.subject_path_formatted);
            }

            mSelectCourseTextView.setEnabled(false);
            mSelectCourseTextView.setTextColor(getResources().getColor(R.color.ns_grey_400));

            //不可编辑 ，显示cover遮罩点击出tip
            mSelectSubjectCoverView.setVisibility(View.VISIBLE);
            mSelectSubjectCoverView.setEnabled(true);
        } else {
            mSelectCourseTextView.setTextColor(getResources().getColor(R.color.ns_grey_600));
            mSelectCourseTextView.setEnabled(true);
            mSelectSubjectCoverView.setVisibility(View.GONE);
            mSelectSubjectCoverView.setEnabled(false);
        }

        //头像
        if (!TextUtils.isEmpty(mUserAccount.avatar)) {
            // Only displays the existing avatar. mUploadImage stays null, so the request sends
            // file id -1 unless a new upload succeeds.
            mAvatarImageView.setImageUrl(mUserAccount.avatar);
        }

        //setNextBtnState
        setNextBtnState();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        // The navigation bar's only menu item is the cancel entry. It is labelled sign-out for new
        // accounts and cancel otherwise, and both labels open showTipDialog.
        navBarLayout.setHomeIcon(-1);
        navBarLayout.setTitle(R.string.register_complete_personal_info);
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_cancel:  //点击取消或退出时弹出提示框
                        showTipDialog();
                        break;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                if(isShowCreateAccountSuccessTip) {
                    menu.addItem(R.id.menu_cancel, -1, R.string.common_sign_out, 1, 3);
                } else {
                    menu.addItem(R.id.menu_cancel, -1, R.string.common_cancel, 1, 3);
                }

                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }
        });
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        // Subscribes to the completion broadcast. registerReceiver returns true so that the base
        // class registers this filter.
        intentFilter.addAction("ACTION_COMPLETE_INFO_FOR_REGISTER");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle resultData) {
        super.onReceive(action, resultCode, resultData);

        // The loading dialog shown by enterHomePage is closed on every outcome of this broadcast.
        if ("ACTION_COMPLETE_INFO_FOR_REGISTER".equals(action)) {
            dismissLoadingDialog();
            // Result code 1048580 is the only success branch. Any other code shows the "message"
            // string from resultData as a toast.
            if(1048580 == resultCode) {
                //绑定push
                BJTPushManager.bindPush(getActivity());
                // On success, push is bound first, then the home container is started and this
                // activity finishes, so back does not return here.
                Intent homeIntent = new Intent(getActivity(), TabBarContainerActivity.class);
                startActivity(homeIntent);
                getActivity().finish();
            } else {
                String errorMsg = resultData.getString("message");
                BJToast.makeToastAndShow(errorMsg);
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * select upload photo
     */
    private void selectPhoto() {
        // Item 0 requests the camera permission and item 1 the storage-read permission. A grant
        // opens the crop activity from the camera or the album; a denial shows a permission toast.
        // The crop result arrives in onActivityResult under CropImageActivity.REQUEST_CODE.
        new BJDialog.Builder(getActivity())
                .setButtons(new String[]{"拍照", "选择照片"})
                .setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            AppPermissions.newPermissions(getActivity())
                                    .request("android.permission.CAMERA")
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean granted) {
                                            if (granted) {
                                                CropImageActivity.crop(RegisterThirdStepFragment.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 56);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                            }
                                        }
                                    });
                        } else if (buttonIndex == 1) {
                            AppPermissions.newPermissions(getActivity())
                                    .request("android.permission.READ_EXTERNAL_STORAGE")
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean granted) {
                                            if (granted) {
                                                CropImageActivity.crop(RegisterThirdStepFragment.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 56);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                            }
                                        }
                                    });
                        }

                        return false;
                    }
                })
                .build().show();
    }

    /**
     * select course
     */
    private void selectCourse() {
        // The picker gets the auth token. It is expected to return "extra_subject" and
        // "extra_subject_name", which onActivityResult reads.
        Intent intent = ActivityHelper.getSubjectIntent(getActivity(), mAuthToken);
        startActivityForResult(intent, RegisterThirdStepFragment.REQUEST_CODE_SELECT_COURSE);
    }

    /**
     * 进入app首页逻辑
     */
    private void enterHomePage() {
        // Validates with toasts and cancels any earlier submit request before sending a new one.
        // Unchanged values are blanked so that only edits are submitted.
        if (check(true)) {
            //complete info
            CommonUtils.cancelRequest(mCompleteInfoCall);

            String realName = mInputUserNameEditText.getText().toString();
            // A name equal to the account's real_name is sent as an empty string. For example, a
            // locked pre-filled name is always equal, so it is sent as "".
            if (!TextUtils.isEmpty(realName) && realName.equals(mUserAccount.real_name)) {
                realName = "";
            }

            int sex = getSex();
            // A sex equal to the account's is sent as -1. For example, a locked male choice gives
            // getSex() 1 == account sex 1, so it is sent as -1.
            if (sex == mUserAccount.sex) {
                sex = -1;
            }

            long fileId = mUploadImage == null ? -1 : mUploadImage.getId();
            mCompleteInfoCall = LogonManager.getInstance().completeInfoForRegister(mAuthToken, mImToken, mUserAccount, realName, sex, mCourseId, fileId);
            // Stays open until onReceive handles the completion broadcast.
            showLoadingDialog();
        }
    }

    private boolean check(boolean isShowToast) {
        // Checks name, then sex, then course, and stops at the first failure, so only one toast
        // appears per attempt.
        return checkName(isShowToast) && checkSex(isShowToast) && checkCourse(isShowToast);
    }

    private boolean checkName(boolean isShowToast) {
        String name = mInputUserNameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            if (isShowToast) {
                BJToast.makeToastAndShow("请填写姓名");
            }
            return false;
        }
        return true;
    }

    private boolean checkCourse(boolean isShowToast) {
        if (TextUtils.isEmpty(mCourseId)) {
            if (isShowToast) {
                BJToast.makeToastAndShow("请选择科目");
            }
            return false;
        }
        return true;
    }

    private boolean checkSex(boolean isShowToast) {
        // Any value from getSex below 0 means neither radio button is checked.
        boolean sexChecked = getSex() >= 0;
        if (!sexChecked && isShowToast) {
            BJToast.makeToastAndShow("请选择性别");
        }

        return sexChecked;
    }

    /**
     * @return invalid when < 0
     */
    private int getSex() {
        // Maps the checked button to 1 for male and 0 for female, the same codes used for
        // mUserAccount.sex. It returns -1 when nothing is checked.
        int sex = -1;
        int checkId = mSexRadioGroup.getCheckedRadioButtonId();
        if (checkId == R.id.sex_male_checkBox) {
            sex = 1;
        } else if (checkId == R.id.sex_female_checkBox) {
            sex = 0;
        }

        return sex;
    }

    /**
     * Changes only the text colour. The button stays clickable, and enterHomePage runs check(true)
     * again, so an incomplete form gets a toast.
     */
    private void setNextBtnState () {
        if (check(false)) {
            mEnterHomePageBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            mEnterHomePageBtn.setTextColor(getResources().getColor(R.color.transment_white_40));
        }
    }

    /**
     * 当点击取消或者是退出按钮时的提示框
     */
    private void showTipDialog() {
        // Closes any earlier dialog in mDialog before building a new one. The message and
        // left-button text differ for new and returning users.
        dismissTipDialog();

        String message;
        String leftButtonText;  //退出
        String rightButtonText;

        if(isShowCreateAccountSuccessTip) {
            message = getString(R.string.register_third_step_cancel_tip_for_new_user);
            leftButtonText = getString(R.string.common_give_up);
            rightButtonText = getString(R.string.common_continue);
        } else {
            message = getString(R.string.register_third_step_cancel_tip_for_old_user);
            leftButtonText = getString(R.string.common_quit);
            rightButtonText = getString(R.string.common_continue);
        }


        mDialog = new BJDialog.Builder(getActivity())
                .setTitle(getString(R.string.tip))
                .setMessage(message)
                .setButtonColors(new int[]{
                        getResources().getColor(R.color.ns_grey_600),
                        getResources().getColor(R.color.ns_blue)
                })
                .setButtons(new String[]{leftButtonText, rightButtonText})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // The left button (index 0) finishes the activity and opens the logon
                        // screen. The right button (index 1) only closes the dialog and returns to
                        // the form.
                        if (buttonIndex == 0) {
                            getActivity().finish();
                            Intent loginIntent = ActivityHelper.getLogonIntent(getActivity());
                            startActivity(loginIntent);
                        } else if (buttonIndex == 1) {
                            dismissTipDialog();
                        }

                        return false;
                    }
                })
                .setCancelable(true)
                .build();

        mDialog.show();
    }

    private void dismissTipDialog() {
        // Relies on the dialog's isShowing field so that a dialog already closed is not dismissed
        // again.
        if (mDialog != null && mDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view identity. The three cover views share one branch that shows the
        // "cannot edit" hint.
        if (mSelectCourseTextView.equals(v)) {
            selectCourse();
        } else if (mAvatarImageView.equals(v)) {
            selectPhoto();
        } else if (mEnterHomePageBtn.equals(v)) {
            // Records the continue event before validation, so failed attempts are counted too.
            HubbleStatisticsSDK.onEvent(this, "2", "ImpInfo_con", "", null);
            enterHomePage();
        } else if (mInputUserCoverView.equals(v)
                || mSelectSexCoverView.equals(v)
                || mSelectSubjectCoverView.equals(v)) {
            //点击弹出文本提示
            onWaringTextClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker or crop leaves the current state
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE_SELECT_COURSE == requestCode) {
                // A missing extra gives 0, which is ignored and keeps the previous course.
                int subjectId = data.getIntExtra("extra_subject", 0);
                if (subjectId > 0) {
                    mCourseId = String.valueOf(subjectId);
                    String subjectName = data.getStringExtra("extra_subject_name");
                    if (subjectName == null) {
                        subjectName = "";
                    }
                    try {
                        // Replaces each "-" separator with ">". For example, "A-B-C" gives
                        // "A>B>C", while a name without "-" or an empty name stays unchanged.
                        String[] subjectPath = subjectName.split("-");
                        StringBuilder builder = new StringBuilder();
                        final int pathCount = subjectPath.length;
                        for (int i = 0; i < subjectPath.length; i++) {
                            builder.append(subjectPath[i]);
                            if (i < pathCount - 1) {
                                builder.append(">");
                            }
                        }
                        mCourseName = builder.toString();
                        mSelectCourseTextView.setText(builder.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Called for every course result, including an ignored one, so the button colour
                // stays in sync.
                setNextBtnState();
            } else if (requestCode == CropImageActivity.REQUEST_CODE) {
                // 裁剪图片返回
                CropItem cropItem = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
                // The crop activity returns the cropped file path in the CropItem. That file is
                // both uploaded and shown locally after success.
                final String filepath = cropItem.file;

                showLoadingDialog();
                // Cancels any earlier upload so that only the latest crop's response updates
                // mUploadImage.
                CommonUtils.cancelRequest(mUploadAvatarCall);
                mUploadAvatarCall = StorageApi.uploadImageV1(mAuthToken, filepath, 0, new HttpListener() {

                    @Override
                    public void onSucceed(HttpResponse result, RequestParams params) {
                        // Skips UI work if the fragment was detached while the upload was in
                        // flight.
                        if (isAdded()) {
                            HubbleStatisticsSDK.onEvent(RegisterThirdStepFragment.this, "2", "ImpInfo_ava", "", null);

                            JSONObject jsonObj = result.getResultJSONObject();
                            mUploadImage = JSON.parseObject(jsonObj.toJSONString(), UploadImageModel.class);
                            // Shows the local cropped file directly instead of reloading the image
                            // from the server response.
                            mAvatarImageView.setImageUri(Uri.fromFile(new File(filepath)));   //直接显示本地图片
                            mUploadAvatarFailedTipTextView.setVisibility(View.INVISIBLE);
                            dismissLoadingDialog();
                            BJToast.makeToastAndShow("上传头像成功");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, RequestParams params) {
                        dismissLoadingDialog();
                        if (isAdded()) {
                            BJToast.makeToastAndShow(errorMessage);
                            mUploadAvatarFailedTipTextView.setVisibility(View.VISIBLE);
                        }
                    }

                });
            }
        }
    }

    @Override
    public boolean onKeyActionInFragment(int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the back key, so the screen can only be left through the cancel
        // menu or a successful submit. Other keys go to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截返回键
        } else {
            return super.onKeyActionInFragment(keyCode, keyEvent);
        }

        return true;
    }


    @Override
    public void onDestroyView() {
        // Closes the tracked dialog and cancels both requests so that their callbacks do not act
        // on views that were torn down.
        super.onDestroyView();
        dismissTipDialog();
        CommonUtils.cancelRequest(mCompleteInfoCall);
        CommonUtils.cancelRequest(mUploadAvatarCall);
    }

    /**
     * 点击不可编辑的姓名,性别,科目时弹出文本提示
     */
    public void onWaringTextClick() {
        // Replaces any tracked dialog with a single-button hint. No click listener is set, so
        // closing it is left to BJDialog's default handling.
        dismissTipDialog();

        mDialog = new BJDialog.Builder(getActivity())
                .setCancelable(true)
                .setMessage(getString(R.string.register_for_complete_info_un_edit_tip))
                .setButtons(new String[]{getString(R.string.common_known)})
                .build();

        mDialog.show();
    }

}
