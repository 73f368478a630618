/*
 * Shows a teacher's profile checklist: avatar, category, seniority, identity check, summary,
 * experience and teaching address each appear as a row with its value and a colored status, under
 * an overall status tip. onResume calls requestData, which opens a loading dialog and asks
 * PersonInfoNewManager for the data; the answer arrives as an ACTION_EFFECT_INFO broadcast, and
 * onReceive hands the model to refreshUI. Row taps open editors or other screens. Values chosen
 * here return through onActivityResult or the seniority dialog, are shown at once, and are saved
 * field by field through update.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.image.CircleImageView;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;
import com.valravia.education.manager.PersonInfoNewManager;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.AvatarImageModel;
import com.valravia.education.models.EditParam;
import com.valravia.education.models.PersonalParam;
import com.valravia.education.models.TeacherEffectiveModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.SelectActivity;
import com.valravia.education.ui.activitys.profile.NewIntroductionActivity;
import com.valravia.education.uikits.StatusTipUtil;
import com.valravia.education.utils.PersonalUtil;
import com.valravia.education.views.StatusTipView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TakeEffectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes: 0 comes back from the category SelectActivity, 1 from the photo preview
     * carrying the uploaded image, and 2 from UploadPortraitActivity carrying the chosen photo
     * path.
     */
    private static final int REQUEST_CODE_IDENTITY = 0;
    private static final int REQUEST_CODE_UPLOAD_PORTRAIT = 1;
    private static final int REQUEST_CODE_SELECT_PORTRAIT = 2;

    private CircleImageView mPortraitIV;
    private TextView mPortraitStatusTV;
    private TextView mCategoryTV;
    private TextView mCategoryStatusTV;
    private TextView mSeniorityTV;
    private TextView mSeniorityStatusTV;
    private TextView mIdentityAuthStatusTV;
    private TextView mSummaryStatusTV;
    private TextView mExperienceStatusTV;
    private TextView mTeachingAddressStatusTV;
    private TextView mOpenClassTV;
    private StatusTipView mStatusTipView;

    /**
     * Created in initDate and passed to every PersonalUtil.updateInfo call made by update.
     */
    private Map<String, RequestCall> mCallMap;

    /**
     * Set by refreshUI from the last broadcast; it stays null until the first load, and while it
     * is null the summary and experience rows ignore taps.
     */
    private TeacherEffectiveModel.Profile mProfile;
    /**
     * Starts at "-1", then takes the server value in refreshUI or the picked key in
     * onActivityResult, and is passed to getTeacherCategoryList whenever the picker opens.
     */
    private String mCategoryKey = "-1";
    /**
     * 头像本地路径
     */
    private String mPortraitLocalPath;
    /**
     * The seniority dialog last built; dismissDialog closes it before a new one replaces it.
     */
    private BJDialog mDialog;

    /**
     * Cleared just before the category picker opens, so the next onResume skips one reload and
     * only sets this back to true.
     */
    private boolean isNeedRequestData = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, TakeEffectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_effect;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.activity_take_effect_portrait_layout).setOnClickListener(this);
        findViewById(R.id.activity_take_effect_category_layout).setOnClickListener(this);
        findViewById(R.id.activity_take_effect_seniority_layout).setOnClickListener(this);
        findViewById(R.id.activity_take_effect_identity_auth_layout).setOnClickListener(this);
        findViewById(R.id.activity_take_effect_summary_layout).setOnClickListener(this);
        findViewById(R.id.activity_take_effect_experience_layout).setOnClickListener(this);
        findViewById(R.id.activity_take_effect_teaching_address_layout).setOnClickListener(this);
        findViewById(R.id.activity_take_effect_teaching_time_layout).setOnClickListener(this);

        mPortraitIV = (CircleImageView) findViewById(R.id.activity_take_effect_portrait);
        mPortraitStatusTV = (TextView) findViewById(R.id.activity_take_effect_portrait_status);
        mCategoryTV = (TextView) findViewById(R.id.activity_take_effect_category_txt);
        mCategoryStatusTV = (TextView) findViewById(R.id.activity_take_effect_category_status);
        mSeniorityTV = (TextView) findViewById(R.id.activity_take_effect_seniority_txt);
        mSeniorityStatusTV = (TextView) findViewById(R.id.activity_take_effect_seniority_status);
        mIdentityAuthStatusTV = (TextView) findViewById(R.id.activity_take_effect_identity_auth_status);
        mSummaryStatusTV = (TextView) findViewById(R.id.activity_take_effect_summary_status);
        mExperienceStatusTV = (TextView) findViewById(R.id.activity_take_effect_experience_status);
        mTeachingAddressStatusTV = (TextView) findViewById(R.id.activity_take_effect_teaching_address_status);

        mOpenClassTV = (TextView) findViewById(R.id.activity_take_effect_open_class);
        mStatusTipView = (StatusTipView) findViewById(R.id.activity_take_effect_status);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mCallMap = new HashMap<>();
        mOpenClassTV.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the data except the one right after the category picker, so the
        // category set in onActivityResult (which runs before onResume) stays on screen instead of
        // being replaced by a fresh load.
        if (isNeedRequestData) {
            requestData();
        } else {
            isNeedRequestData = true;
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // The load started by requestData answers through this action, handled in onReceive.
        filter.addAction("ACTION_EFFECT_INFO");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle resultData) {
        if ("ACTION_EFFECT_INFO".equals(action)) {
            // Only result code 1048580 is read as carrying a TeacherEffectiveModel under "data";
            // any other code toasts the "message" string, or the default text when it is absent.
            if (resultCode == 1048580) {
                TeacherEffectiveModel model = (TeacherEffectiveModel) resultData.getSerializable("data");
                if (model != null) {
                    refreshUI(model);
                }
            } else {
                String msg = resultData.getString("message", "获取生效信息失败");
                ToastUtils.showShortToast(this, msg);
            }

            // Runs in both branches, closing the dialog opened by requestData, even when the model
            // was null.
            dismissLoadingDialog();
        }
    }

    @Override
    public void initTitle(NavBarLayout navBar) {
        navBar.setHomeAsUp(this);
        navBar.setTitle("成为生效老师");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IDENTITY:

                    if (data != null) {
                        SelectActivity.ItemModel itemModel = (SelectActivity.ItemModel) data.getSerializableExtra("data");
                        if (itemModel != null) {
                            // The key is kept for the next picker launch, the title is shown at
                            // once, and the key is saved under "category".
                            mCategoryKey = itemModel.key;
                            mCategoryTV.setText(itemModel.title);
                            update("category", mCategoryKey);
                        }
                    }

                    break;
                case REQUEST_CODE_UPLOAD_PORTRAIT:

                    if (data != null) {
                        UploadImageModel uploadModel = (UploadImageModel) data.getSerializableExtra("content");
                        // "name" holds the local file path, kept in mPortraitLocalPath so
                        // refreshUI can show it while the server reports avatar status 3; the
                        // upload result and the path are then sent together under "avatar".
                        mPortraitLocalPath = data.getStringExtra("name");
                        if (uploadModel != null) {
                            AvatarImageModel model = new AvatarImageModel();
                            model.uploadModel = uploadModel;
                            model.filePath = mPortraitLocalPath;

                            update("avatar", model);
                        }
                    }

                    break;
                case REQUEST_CODE_SELECT_PORTRAIT:

                    if (data != null) {
                        // 图片路径
                        String photoPath = data.getStringExtra("path");
                        // 有图片，展示预览页面
                        Intent intent = ActivityHelper.getPhotoPreviewIntent(this,
                                photoPath, true);
                        // Second step of the portrait flow: the chosen photo opens in a preview,
                        // whose result returns under REQUEST_CODE_UPLOAD_PORTRAIT.
                        startActivityForResult(intent, REQUEST_CODE_UPLOAD_PORTRAIT);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_take_effect_portrait_layout:
                //上传头像界面
                UploadPortraitActivity.start(this, REQUEST_CODE_SELECT_PORTRAIT);
                // The result comes back as REQUEST_CODE_SELECT_PORTRAIT and starts the preview
                // step.
                break;
            case R.id.activity_take_effect_category_layout:
                //老师类目界面
                isNeedRequestData = false;
                SelectActivity.start(this, PersonalUtil.getTeacherCategoryList(mCategoryKey), REQUEST_CODE_IDENTITY);
                break;
            case R.id.activity_take_effect_seniority_layout:
                //teacher seniority
                dismissDialog();
                // Any earlier dialog is closed first; the placeholder shows the current label, for
                // example "5年".
                mDialog = new BJDialog.Builder(this)
                        .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                        .setTitle("请输入教龄")
                        .setPlaceHolder(mSeniorityTV.getText().toString())
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View view, int index, EditText editText) {
                                String age_str = editText.getText().toString();

                                // Empty text, a value that does not parse and a value outside
                                // 1..90 each set an error on the field and return true; for
                                // example "0" and "abc" are both rejected.
                                if (TextUtils.isEmpty(age_str)){
                                    editText.setError("请输入教龄     ");
                                    return true;
                                }else {
                                    try {
                                        int age =Integer.parseInt(age_str);
                                        if (age <1||age>90){
                                            editText.setError("请输入正确的教龄");
                                            return true;
                                        }else{
                                            // For "45" the range check passes, the label shows
                                            // "30年以上" because 45 > 30, and 45 itself is sent as
                                            // school_age; this is the only branch that returns
                                            // false.
                                            updateSeniority(age);
                                            update("school_age", age);
                                            return false;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        editText.setError("请输入正确的教龄");
                                        return true;
                                    }
                                }
                            }
                        })
                        .build();
                mDialog.show();
                break;
            case R.id.activity_take_effect_identity_auth_layout:
                //身份认证界面
                Intent intent = ActivityHelper.getAuthSettingIntent(this);
                startActivity(intent);
                break;
            case R.id.activity_take_effect_summary_layout:
                //一句话简介界面
                if (mProfile == null) {
                    break;
                }
                EditParam param = new EditParam();
                param.title = "一句话简介";
                param.hint = "一句话简单介绍下自己，让学生更加了解您，限20字以内";
                param.tip = getString(R.string.input_ps);
                param.content = mProfile.summary.value;
                param.maxCount = 20;
                NewIntroductionActivity.start(this, PersonalUtil
                                .getSummaryDemoList(), param,
                        getAuditMessage(mProfile.summary), mProfile.summary.status, 1, false);
                break;
            case R.id.activity_take_effect_experience_layout:
                //我的履历界面
                if (mProfile == null) {
                    break;
                }
                // The current experience text goes along as "content", and the screen is started
                // with FLAG_ACTIVITY_NEW_TASK.
                Intent resume = new Intent(this, MyResumeActivity.class);
                resume.putExtra("content", mProfile.experience.value);
                resume.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(resume);
                break;
            case R.id.activity_take_effect_teaching_address_layout:
                //教学地址
                Intent address = new Intent(this, NewAddressListActivity.class);
                startActivity(address);
                break;
            default:
                break;
        }
    }

    private void requestData() {
        // Paired with dismissLoadingDialog in onReceive when the ACTION_EFFECT_INFO broadcast
        // arrives.
        showLoadingDialog();
        PersonInfoNewManager.getInstance().requestEffective();
    }

    private void dismissDialog() {
        // Requires both an existing mDialog and the static BJDialog.isShowing flag.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    private void refreshUI(TeacherEffectiveModel model) {
        // model.result is dereferenced without a check; the rows and the status tip are updated
        // only when the profile is present.
        mProfile = model.result.profile;
        if (mProfile != null) {
            // For any avatar status other than 3, the server URL is shown when present; with 3 the
            // image falls back to the local upload path, then the account avatar, then the bundled
            // icon_head_home drawable through an android.resource URI.
            if (mProfile.avatar.status != 3) {
                if (mProfile.avatar.value != null) {
                    mPortraitIV.setImageURI(Uri.parse(mProfile.avatar.value));
                }
            } else { //未填写
                if (!TextUtils.isEmpty(mPortraitLocalPath)) {
                    mPortraitIV.setImageURI(Uri.parse(mPortraitLocalPath));
                } else if (AppContext.getInstance().userAccount != null && !TextUtils.isEmpty(AppContext.getInstance().userAccount.avatar)) {
                    mPortraitIV.setImageURI(AppContext.getInstance().userAccount.avatar);
                } else {
                    mPortraitIV.setImageURI(Uri.parse("android.resource://"
                            + getPackageName() + "/" +R.drawable.icon_head_home));
                }
            }
            mPortraitStatusTV.setText(mProfile.avatar.tips);
            mPortraitStatusTV.setTextColor(getStatusColor(mProfile.avatar.status));

            // mCategoryKey takes the raw value even at status 3, while the label goes through
            // getParamValue, which turns status 3 into "".
            mCategoryKey = mProfile.category.value;
            mCategoryTV.setText(PersonalUtil.getTeacherCategoryByKey(getParamValue(mProfile.category)));
            mCategoryStatusTV.setText(mProfile.category.tips);
            mCategoryStatusTV.setTextColor(getStatusColor(mProfile.category.status));

            // At status 3 the empty value makes updateSeniority(String) return without touching
            // the label, so only the status text changes.
            updateSeniority(getParamValue(mProfile.seniority));
            mSeniorityStatusTV.setText(mProfile.seniority.tips);
            mSeniorityStatusTV.setTextColor(getStatusColor(mProfile.seniority.status));

            mIdentityAuthStatusTV.setText(mProfile.identityAuth.tips);
            mIdentityAuthStatusTV.setTextColor(getStatusColor(mProfile.identityAuth.status));

            mSummaryStatusTV.setText(mProfile.summary.tips);
            mSummaryStatusTV.setTextColor(getStatusColor(mProfile.summary.status));

            mExperienceStatusTV.setText(mProfile.experience.tips);
            mExperienceStatusTV.setTextColor(getStatusColor(mProfile.experience.status));

            mTeachingAddressStatusTV.setText(mProfile.teachingAddress.tips);
            mTeachingAddressStatusTV.setTextColor(getStatusColor(mProfile.teachingAddress.status));

            // Only overall status 2 selects the Refuse style; any other value uses Def, both with
            // total.tip.
            boolean isRefuse = model.result.total.status == 2;
            StatusTipUtil.AuditStatus status = isRefuse ? StatusTipUtil.AuditStatus.Refuse : StatusTipUtil.AuditStatus.Def;
            StatusTipUtil.settingStatusTip(mStatusTipView, status, model.result.total.tip);
        }
    }

    /**
     * Maps a field status to its label color: 0 orange, 1 grey 400, and any other value red 200.
     */
    private int getStatusColor(int status) {
        switch (status) {
            case 0:
                return getResources().getColor(R.color.ns_orange);
            case 1:
                return getResources().getColor(R.color.ns_grey_400);
            default:
                return getResources().getColor(R.color.ns_red_200);
        }
    }

    private String getParamValue(PersonalParam param) {
        // Status 3 yields "" whatever the stored value; other statuses return the value unchanged.
        return param.status == 3 ? "" : param.value;
    }

    /**
     * Message for the summary editor: status 0 gives the auditing string, 2 the server's reason,
     * and anything else null.
     */
    private String getAuditMessage(PersonalParam param) {
        if (param.status == 0) {
            //待审核
            return getString(R.string.audit_status_txt_info_auditing);
        } else if (param.status == 2) {
            //失败
            return param.reason;
        }
        return null;
    }

    private void update(final String key, final Object value) {
        // Sends one field to the server, with key as the field name and value as a String, an int
        // or an AvatarImageModel, sharing mCallMap with every other update.
        PersonalUtil.updateInfo(this, key, value, mCallMap, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                JSONObject resultObj = result.getResultJSONObject();
                // When the response carries "user", it is reparsed as a UserAccount and handed to
                // UserManager.onUserAccountUpdate.
                if (resultObj.containsKey("user")) {
                    UserAccount account = JSON.parseObject(resultObj.getJSONObject("user").toJSONString(), UserAccount.class);
                    UserManager.getInstance().onUserAccountUpdate(account);
                }
                // Only avatar updates change a view here, showing the local file and a toast;
                // category and seniority views are already updated before the request is sent.
                if (value instanceof AvatarImageModel) {
                    AvatarImageModel model = (AvatarImageModel) value;
                    mPortraitIV.setImageURI(Uri.fromFile(new File(model.filePath)));
                    BJToast.makeToastAndShow("上传头像成功");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, RequestParams params) {
            }

        });
    }

    private void updateSeniority(String ageStr) {
        // Null or empty text is skipped, and a non-numeric value is caught and logged, leaving the
        // label unchanged.
        if (!TextUtils.isEmpty(ageStr)) {
            int age;
            try {
                age = Integer.parseInt(ageStr);
                updateSeniority(age);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateSeniority(int age){
        // Values above 30 share the capped "30年以上" label, so 31 and 90 look the same, while 12
        // shows "12年"; the status becomes "已填写" in grey 400, the color getStatusColor uses for
        // status 1.
        if (age > 30) {
            mSeniorityTV.setText("30年以上");
        } else {
            String str = age + "年";
            mSeniorityTV.setText(str);
        }
        mSeniorityStatusTV.setText("已填写");
        mSeniorityStatusTV.setTextColor(getResources().getColor(R.color.ns_grey_400));
    }
}
