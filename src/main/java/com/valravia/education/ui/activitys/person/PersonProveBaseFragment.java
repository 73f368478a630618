/*
 * Runs the teacher verification "basic information" form: one profile load, then each field saved
 * to the server as soon as it is edited. loadData asks UserManager for the profile, and the answer
 * comes back as the ACTION_GET_TEACHER_EFFECTIVE broadcast. onReceive passes it to updateUI, which
 * fills the views and keeps the model in mPersonalModel. Each edit dialog calls update(key,
 * value). update skips values equal to the stored model, cancels any pending request for the same
 * key held in mCallMap, and writes accepted values back into the model. The avatar goes through
 * permission, crop, preview/upload and then update; the address and history texts arrive through
 * activity results and broadcasts.
 */
package com.valravia.education.ui.activitys.person;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;
import com.valravia.education.api.UserApi;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.PersonalInfoModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

import util.misc.JsonUtils;

/**
 * 认证-基本资料
 */
public class PersonProveBaseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the address list screen. onActivityResult tells it apart from
     * CropImageActivity.REQUEST_CODE and from the literal 1 used for the photo preview.
     */
    private static final int REQUEST_CODE_ADDRESS = 1000;
    /**
     * Path of the cropped image, kept between the crop result and the preview result. The preview
     * result carries only the upload model, so this path is copied into AvatarImageModel there.
     */
    String filepath;

    public static final String INTRODUCTION = "introduce";
    /**
     * JSON key for the avatar; the value sent is the uploaded image's id as a string, not its URL.
     */
    public static final String AVATAR = "avatar";
    /**
     * JSON key for the one-sentence introduction; the edit dialog only lets through 1 to 20
     * characters.
     */
    public static final String BRIEF_INTRODUCTION = "short_introduce";//简短

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_prove_base;
    }

    /**
     * No setup here; views are bound in createView and data is requested in onViewCreated.
     */
    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        // mBack is bound to the save button. Its click checks the form before leaving rather than
        // simply going back.
        mBack = (Button) parentView.findViewById(R.id.fragment_person_prove_save);
        mWarmingLayout = parentView.findViewById(R.id.warning);
        mLayoutPhoto = (FrameLayout) parentView.findViewById(R.id.fragment_person_prove_base_photo);
        mImgAvatar = (ResourceImageView) parentView.findViewById(R.id.fragment_person_prove_photo);
        mPlaceholderViewForWarming = parentView.findViewById(R.id.placeholder);
        mWarmingInfoTextView = (TextView) parentView.findViewById(R.id.warning_text);
        mTxtIdentity = (TextView) parentView.findViewById(R.id.fragment_person_prove_identity);
        mTxtTeachAge = (TextView) parentView.findViewById(R.id.fragment_person_prove_teach_age);
        mTxtAddress = (TextView) parentView.findViewById(R.id.fragment_person_prove_address_txt);
        mTxtOneSentence = (TextView) parentView.findViewById(R.id.fragment_person_prove_one_sentence_txt);
        mTxtHistory = (TextView) parentView.findViewById(R.id.fragment_person_prove_history);
        mLayoutIdentity = (FrameLayout) parentView.findViewById(R.id.fragment_person_prove_base_identity);
        mLayoutHIstory = (FrameLayout) parentView.findViewById(R.id.fragment_person_prove_base_history);
        mLayoutAddress = (FrameLayout) parentView.findViewById(R.id.fragment_person_prove_base_address);
        mLayoutTeachAge = (FrameLayout) parentView.findViewById(R.id.fragment_person_prove_base_teach_age);
        mLayoutONeSentence = (FrameLayout) parentView.findViewById(R.id.fragment_person_prove_base_one_sentence);

        // Every clickable row, the warning bar and the save button share this fragment as
        // listener; onClick tells them apart by view identity.
        mLayoutTeachAge.setOnClickListener(this);
        mLayoutPhoto.setOnClickListener(this);
        mLayoutAddress.setOnClickListener(this);
        mLayoutIdentity.setOnClickListener(this);
        mLayoutONeSentence.setOnClickListener(this);
        mLayoutHIstory.setOnClickListener(this);
        mWarmingLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // Created before any update can run. It holds at most one in-flight request per field key.
        mCallMap = new HashMap<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // loadData shows a loading dialog that stays until onReceive gets the profile broadcast
        // and dismisses it.
        initTitle();
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mLayoutIdentity))
            onTeachIdentityClick();
        else if (v.equals(mLayoutONeSentence))
            onBriefIntroductionClick();
        else if (v.equals(mLayoutAddress))
            onAddressManagementClick();
        else if (v.equals(mLayoutHIstory))
            onExperienceClick();
        else if (v.equals(mLayoutTeachAge))
            onTeachAgeClick();
        else if (v.equals(mWarmingLayout))
            onWaringTextClick();
        else if (v.equals(mBack)) {
            // Leaving needs all five text rows non-empty; the avatar is not checked. Nothing is
            // sent here, because each field was already saved when edited. If any row is empty,
            // the click does nothing and shows no message.
            if (!TextUtils.isEmpty(mTxtIdentity.getText()) && !TextUtils.isEmpty(mTxtTeachAge.getText())
                    && !TextUtils.isEmpty(mTxtAddress.getText())
                    && !TextUtils.isEmpty(mTxtOneSentence.getText())
                    && !TextUtils.isEmpty(mTxtHistory.getText())){
                // Logs the submit event before leaving the screen.
                HubbleStatisticsSDK.onEvent(this, "2", "Val_sub", "", null);
                getActivity().onBackPressed();}
        } else if (v.equals(mLayoutPhoto))
            onAvatarClick();
    }

    @Override
    public void onLeftButtonClick() {
        // The navigation back button leaves without the completeness check that the save button
        // applies.
        getActivity().onBackPressed();
    }

    private void initTitle() {
        initNavigationbar(this);
        setBack();
        mNavigationBar.setCenterString("填写基本资料");
    }

    /*头像相关*/
    private ResourceImageView mImgAvatar;
    private Button mBack;
    private View mPlaceholderViewForWarming;
    private TextView mWarmingInfoTextView;
    private FrameLayout mLayoutPhoto;/*照片*/

    /**
     * Item dialog: index 0 takes a photo, which needs the CAMERA permission, and index 1 picks
     * from the album, which needs READ_EXTERNAL_STORAGE. Both start a fixed crop with the
     * arguments 100 and 56. Because the fragment is passed to crop, the result comes back to this
     * fragment's onActivityResult under CropImageActivity.REQUEST_CODE.
     */
    public void onAvatarClick() {
        mDialog = new BJDialog.Builder(getActivity())
                .setButtons(new String[]{"拍照", "选择照片"})
                .setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, final int buttonIndex, EditText editText) {
                        if (buttonIndex == 0 ) {
                            AppPermissions.newPermissions(getActivity())
                                    .request(Manifest.permission.CAMERA)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean granted) {
                                            // If the permission is denied, a toast names it and no
                                            // picker opens.
                                            if (granted) {
                                                CropImageActivity.crop(PersonProveBaseFragment.this, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA, CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 56);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                            }
                                        }
                                    });
                        } else if (buttonIndex == 1) {
                            AppPermissions.newPermissions(getActivity())
                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean granted) {
                                            if (granted) {
                                                CropImageActivity.crop(PersonProveBaseFragment.this, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM, CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 56);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                            }
                                        }
                                    });
                        }
                        // Returns false, the same value the edit dialogs return once their input
                        // is accepted.
                        return false;
                    }
                }).build();
        mDialog.show();
    }

    /**
     * Shows the verification title and tips from the loaded model in a one-button dialog. Nothing
     * appears when the title is empty. The bar that triggers this is only visible after updateUI
     * has stored a model with a status text.
     */
    public void onWaringTextClick() {
        PersonalInfoModel.VerifyEntity audit = mPersonalModel.getVerify();
        if (audit != null) {
            String title = audit.getTitle();
            String detail = audit.getTips();
            if (!TextUtils.isEmpty(title)) {
                BJDialog.Builder builder = new BJDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(detail)
                        .setButtons(new String[]{"知道了"});
                builder.build().show();
            }
        }
    }

    /**
     * JSON key for the identity; the values are 1 for 老师, 2 for 在校生 and 3 for 其他, as mapped both
     * here and in updateUI.
     */
    public static final String CATEGORY = "category";
    /**
     * Result code constant for introductions.
     */
    public static final int RESULT_FLAG_INTRODUCTION = 1005;
    private TextView mTxtIdentity;/*老师身份*/
    private FrameLayout mLayoutIdentity;/*老师身份*/

    /**
     * Maps the chosen item index to a category code by adding one. For example, 在校生 is index 1,
     * which sends category 2, and updateUI turns 2 back into 在校生.
     */
    public void onTeachIdentityClick() {
        BJDialog.Builder builder = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"老师", "在校生", "其他"})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            mTxtIdentity.setText("老师");
                        } else if (buttonIndex == 1) {
                            mTxtIdentity.setText("在校生");
                        } else if (buttonIndex == 2) {
                            mTxtIdentity.setText("其他");
                        }
                        // Called even when the same identity is picked again; isShouldUpdate
                        // inside update drops the request if the code matches the loaded category.
                        update(CATEGORY, buttonIndex + 1);
                        return false;
                    }
                });
        BJDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * JSON key for teaching age, sent as an integer number of years.
     */
    public static final String SCHOOL_AGE = "school_age";
    private FrameLayout mLayoutTeachAge;/*教龄*/
    private TextView mTxtTeachAge;/*教龄*/

    /**
     * Text dialog prefilled with the current sentence. An empty entry or one longer than 20
     * characters shows an error and returns true. A valid entry updates the label, sends it, and
     * returns false.
     */
    public void onBriefIntroductionClick() {
        BJDialog.Builder builder = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTopNotice("请控制在20字内")
                .setTitle("自我介绍")
                .setMessage(mTxtOneSentence.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        boolean isKeyboardDismiss = true;
                        String one_intro = editText.getText().toString();
                        if (TextUtils.isEmpty(one_intro)) {
                            editText.setError("请输入自我介绍     ");
                        } else if (one_intro.length() > 20) {
                            editText.setError("一句话介绍请限定在20字以内     ");
                        } else {
                            mTxtOneSentence.setText(one_intro);
                            update(BRIEF_INTRODUCTION, one_intro);
                            // false marks the input as accepted, the same convention as the
                            // teaching-age dialog.
                            isKeyboardDismiss = false;
                        }
                        return isKeyboardDismiss;
                    }
                });
        BJDialog dialog = builder.build();
        dialog.show();
    }

    /*一句话介绍*/
    private FrameLayout mLayoutONeSentence;
    private TextView mTxtOneSentence;
    /*常用地址*/
    private FrameLayout mLayoutAddress;
    private TextView mTxtAddress;

    /**
     * Opens the address list. The picked name comes back in onActivityResult, while the
     * ACTION_COMMON_ADDRESS broadcast also sets the text and the model's location. The address is
     * never sent through update here.
     */
    public void onAddressManagementClick() {
        Intent intent = new Intent(getActivity(), NewAddressListActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }

    /**
     * Numeric dialog whose placeholder is the current label, e.g. "12年" or "30年以上", not the raw
     * number.
     */
    public void onTeachAgeClick() {
        BJDialog.Builder builder = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM)
                .setTitle("请输入教龄")
                .setPlaceHolder(mTxtTeachAge.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        boolean isKeyboardDismiss = true;
                        String age_str = editText.getText().toString();
                        // Empty input shows an error and keeps the dialog's input open.
                        if (TextUtils.isEmpty(age_str)) {
                            editText.setError("请输入教龄     ");
                        } else {
                            try {
                                // parseInt throws for digit strings beyond the int range, e.g.
                                // "99999999999", which lands in the catch below with the same
                                // error.
                                int age = Integer.parseInt(age_str);
                                // Accepted range is 1 to 90 years. Ages of 30 and above only show
                                // as "30年以上", as on load, but the exact number is sent, e.g. 45
                                // shows "30年以上" and sends 45.
                                if (age >= 1 && age <= 90) {
                                    if (age >= 30) {
                                        mTxtTeachAge.setText("30年以上");
                                    } else {
                                        mTxtTeachAge.setText(age + "年");
                                    }
                                    update(SCHOOL_AGE, age);
                                    isKeyboardDismiss = false;
                                } else {
                                    editText.setError("请输入正确的教龄");
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                editText.setError("请输入正确的教龄");
                            }
                        }
                        return isKeyboardDismiss;
                    }
                });
        BJDialog dialog = builder.build();
        dialog.show();

    }

    private FrameLayout mLayoutHIstory;
    private TextView mTxtHistory;/*成长史*/

    /**
     * Opens the resume screen with an empty "content" extra, whatever history is currently shown.
     * The fragment learns the new history text only through the ACTION_PAST_EXPERIENCE broadcast
     * handled in onReceive; there is no result handling for it.
     */
    public void onExperienceClick() {
        String exp = "";
        Intent intent = new Intent(getActivity(), MyResumeActivity.class);
        intent.putExtra("content", exp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /*update*/

    /**
     * 认证情况的更新
     *
     * @param value 自我简介可能为空 需要传""
     */
    public void update(final String key, final Object value) {
        // A missing key or null value sends nothing, so an empty introduction has to be passed as
        // "" to be saved.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        // Skips the request when the value equals what the loaded model already holds. Before
        // updateUI has set mPersonalModel, the request is always sent.
        if (!isShouldUpdate(key, value)) {
            return;
        }
        //重复发送同一个请求的可能性
        CommonUtils.cancelRequest(mCallMap.get(key));

        // Each request body carries exactly one key.
        final JSONObject jsonObj = (JSONObject) JsonUtils.New(false);
        // Integer values come from identity and teaching age, and String values from the
        // introduction. For the avatar the upload id is sent as a string. Any other type returns
        // without sending and without touching mCallMap.
        if (value instanceof Integer) {
            JsonUtils.setInteger(jsonObj, key, (Integer) value);
        } else if (value instanceof String) {
            JsonUtils.setString(jsonObj, key, (String) value);
        } else if (value instanceof AvatarImageModel) {//头像  需要上传
            AvatarImageModel model = (AvatarImageModel) value;
            JsonUtils.setString(jsonObj, key, String.valueOf(model.uploadModel.getId()));
        } else {
            return;
        }

        RequestCall call = UserApi.requestUpdateTeacherDetail(jsonObj.toJSONString(), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {

                // UI work, and removal of the map entry, happen only while the host activity is
                // alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mCallMap.remove(key);
                    JSONObject resultObj = result.getResultJSONObject();
                    // When the response contains a "user" object, it is parsed into UserAccount
                    // and pushed to UserManager so other screens see the change.
                    if (resultObj.containsKey("user")) {
                        UserAccount account = JSON.parseObject(resultObj.getJSONObject("user").toJSONString(),
                                UserAccount.class);
                        UserManager.getInstance().onUserAccountUpdate(account);
                    }
                    /*头像需要单独处理*/
                    if (value instanceof AvatarImageModel) {
                        AvatarImageModel model = (AvatarImageModel) value;
                        if (!TextUtils.isEmpty(model.filePath)) {
                            File imgFile = new File(model.filePath);
                            if (imgFile != null) {
                                mImgAvatar.setImageUri(Uri.fromFile(imgFile));
                                if (mPersonalModel != null) {
                                    mPersonalModel.getInformation().setAvatar(model.uploadModel.getUrl());
                                }
                                BJToast.makeToastAndShow("上传头像成功");
                            }
                        }
                    }
                    // Mirrors the sent value into the model so later isShouldUpdate checks compare
                    // against it. For example, once age 5 is saved, entering 5 again sends
                    // nothing.
                    if (mPersonalModel != null) {
                        if (SCHOOL_AGE.equals(key)) {
                            mPersonalModel.getInformation().setSchoolAge((Integer) value);
                        } else if (CATEGORY.equals(key)) {
                            mPersonalModel.getInformation().setCategory((Integer) value);
                        } else if (BRIEF_INTRODUCTION.equals(key)) {
                            mPersonalModel.getInformation().setShortIntroduce((String) value);
                        }
                    }
                }
                // Runs even when the activity is finishing, so the change flag and the social
                // notification still reflect the saved edit.
                isModifyed = true;
                BJTSocialManager.notifyUserAccountChanged();
            }

            @Override
            public void onFailure(int errCode, String message, RequestParams params) {
                // Shows the server message; the label set by the dialog before the call is left as
                // it is.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mCallMap.remove(key);
                    BJToast.makeToastAndShow(message);
                }
            }
        });
        // Stored after the request has started; both callbacks remove it once the activity is
        // still alive.
        mCallMap.put(key, call);
    }

    /**
     * Decides per key whether a value differs from the loaded model. For example, with schoolAge 3
     * loaded, an input of 3 returns false and 4 returns true. Keys not listed here, such as
     * AVATAR, always return true, so each avatar upload is sent.
     */
    public boolean isShouldUpdate(String key, Object valueObj) {

        if (TextUtils.isEmpty(key) || valueObj == null) {
            return false;
        }
        if (mPersonalModel == null) {
            return true;
        }

        if (SCHOOL_AGE.equals(key)) {
            int schoolAge = 0;
            if (valueObj != null) {
                schoolAge = (Integer) valueObj;
                if (schoolAge != mPersonalModel.getInformation().getSchoolAge()) {
                    return true;
                }
            }
        } else if (CATEGORY.equals(key)) {
            int category = 0;
            if (valueObj != null) {
                category = (Integer) valueObj;
                if (category != mPersonalModel.getInformation().getCategory()) {
                    return true;
                }
            }
        } else if (BRIEF_INTRODUCTION.equals(key)) {
            // Compared with equals, so when the model holds no introduction any entered string
            // counts as changed.
            String briefIntroduction = "";
            if (valueObj == null) {
                briefIntroduction = "";
            } else {
                briefIntroduction = (String) valueObj;
            }
            if (!briefIntroduction.equals(mPersonalModel.getInformation().getShortIntroduce())) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    private Map<String, RequestCall> mCallMap;
    private BJDialog mDialog;

    /**
     * Pairs the server upload result, whose id is sent and whose URL is kept in the model, with
     * the local file path used for immediate display.
     */
    public class AvatarImageModel {
        public UploadImageModel uploadModel;
        public String filePath;
    }
/*end update*/

    /*load*/

    @Override
    protected boolean registerReceiver() {
        // Turns on the broadcast receiver whose actions are listed in setBroadcastFilter.
        return true;
    }

    @Override
    public void onReceive(String action, int pid, Bundle bundle) {
        if ("ACTION_GET_TEACHER_EFFECTIVE".equals(action)) {
            // The loading dialog from loadData is closed for both the success and the failure pid.
            dismissLoadingDialog();
            switch (pid) {
                // This pid carries the loaded model under "item"; the next one carries an error
                // text under "message".
                case 1048580:
                    if (bundle != null) {
                        PersonalInfoModel model = (PersonalInfoModel) bundle.getSerializable("item");
                        if (model != null) {
                            updateUI(model);
                        }
                    }
                    break;
                case 1048581:
                    if (bundle != null) {
                        String msg = bundle.getString("message");
                        BJToast.makeToastAndShow(msg);
                    }
                    break;
            }
        } else if ("ACTION_PAST_EXPERIENCE".equals(action)) {
            if (bundle != null) {
                // is_empty defaults to false. When it is true the history text and the model's bio
                // are cleared.
                boolean isEmpty = bundle.getBoolean("is_empty", false);
                if (!isEmpty) {
                    String content = bundle.getString("data");
                    mTxtHistory.setText(content);
                    mPersonalModel.getInformation().setBioContent(content);
                } else {
                    mTxtHistory.setText("");
                    mPersonalModel.getInformation().setBioContent("");
                }
            }
        } else if ("ACTION_COMMON_ADDRESS".equals(action)) {
            if (bundle != null) {
                boolean isEmpty = bundle.getBoolean("is_empty", false);
                // The address ends up empty when is_empty is set or the detail is missing, and the
                // model's location is set to match.
                StringBuilder addressBuilder = new StringBuilder();
                if (!isEmpty) {
                    String addressDetail = bundle.getString("address_detail");
                    if (!TextUtils.isEmpty(addressDetail)) {
                        addressBuilder.append(addressDetail);
                    }
                }
                String addressStr = addressBuilder.toString();
                mTxtAddress.setText(addressStr);
                mPersonalModel.getInformation().setLocation(addressStr);
            }
        }
    }

    /**
     * Null until the first profile broadcast. While it is null, update skips the comparison and
     * the write-back.
     */
    private PersonalInfoModel mPersonalModel;
    /**
     * Set after each successful update.
     */
    private boolean isModifyed = false;

    /**
     * Stores the model, then fills every row from it. Rows with no value mostly stay as they are,
     * apart from identity, address and age, which are reset.
     */
    private void updateUI(PersonalInfoModel model) {
        this.mPersonalModel = model;
        PersonalInfoModel.VerifyEntity verify = mPersonalModel.getVerify();

        // The warning bar and its placeholder are shown only when the verification status text is
        // non-empty.
        if (verify != null && !TextUtils.isEmpty(verify.getStatusText())) {
            mWarmingLayout.setVisibility(View.VISIBLE);
            mPlaceholderViewForWarming.setVisibility(View.VISIBLE);
            mWarmingInfoTextView.setText(verify.getStatusText());
        } else {
            mWarmingLayout.setVisibility(View.GONE);
            mPlaceholderViewForWarming.setVisibility(View.GONE);
        }
        if (model != null) {

            // Category codes 1 to 3 map to the same labels the identity dialog offers; any other
            // code clears the label.
            if (mPersonalModel.getInformation().getCategory() == 1){
                mTxtIdentity.setText("老师");
            }else if (mPersonalModel.getInformation().getCategory() == 2){
                mTxtIdentity.setText("在校生");
            }else if (mPersonalModel.getInformation().getCategory() == 3){
                mTxtIdentity.setText("其他");
            }else{
                mTxtIdentity.setText("");
            }

            // The introduction is only overwritten when non-empty, so an empty server value keeps
            // whatever is shown.
            if (!TextUtils.isEmpty(mPersonalModel.getInformation().getShortIntroduce()))
                mTxtOneSentence.setText(mPersonalModel.getInformation().getShortIntroduce());

            {
                String address = mPersonalModel.getInformation().getLocation();
                if (TextUtils.isEmpty(address)) {
                    address = "";
                }
                mTxtAddress.setText(address);
            }
            if (!TextUtils.isEmpty(model.getInformation().getAvatar())) {
                mImgAvatar.setImageUri(Uri.parse(model.getInformation().getAvatar()));
            }
            /*教龄*/
            {
                // The 30-or-more check comes before the range check, so 95 shows "30年以上", 0 shows
                // an empty label, and 12 shows "12年".
                int age = mPersonalModel.getInformation().getSchoolAge();
                if (age >= 30) {
                    mTxtTeachAge.setText("30年以上");
                } else if (age < 1 || age > 90) {
                    mTxtTeachAge.setText("");
                } else {
                    mTxtTeachAge.setText(age + "年");
                }
            }
            /*成长史*/
            if (!TextUtils.isEmpty(mPersonalModel.getInformation().getBioContent())) {
                mTxtHistory.setText(mPersonalModel.getInformation().getBioContent());
            }

        }
    }

    private View mWarmingLayout;

    /**
     * Nothing is returned here; the result arrives later as the ACTION_GET_TEACHER_EFFECTIVE
     * broadcast.
     */
    private void loadData() {
        showLoadingDialog();
        UserManager.getInstance().requestTeacherBaseEffective();
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // These are the three actions onReceive handles.
        filter.addAction("ACTION_GET_TEACHER_EFFECTIVE");
        filter.addAction("ACTION_COMMON_ADDRESS");
        filter.addAction("ACTION_PAST_EXPERIENCE");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled crop, preview or address pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (CropImageActivity.REQUEST_CODE == requestCode) {
                // The crop result starts the photo preview with request code 1. The preview
                // returns the UploadImageModel under "content".
                CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
                filepath = item.file;
                Intent intent = ActivityHelper.getPhotoPreviewIntent(getActivity(), filepath);
                startActivityForResult(intent, 1);
            } else if (requestCode == 1) {
                UploadImageModel uploadImage = (UploadImageModel) data.getSerializableExtra("content");
                AvatarImageModel model = new AvatarImageModel();
                model.uploadModel = uploadImage;
                model.filePath = filepath;
                // Sent through update under AVATAR, which isShouldUpdate always lets through.
                update(AVATAR, model);
            } else if (requestCode == REQUEST_CODE_ADDRESS) { //选择地址回来
                // The picked name only changes the label; neither the model's location nor the
                // server is updated here.
                String address = data.getStringExtra("name");//有可能为空
                if (!TextUtils.isEmpty(address))
                    mTxtAddress.setText(address);
            }
        }
    }
}
