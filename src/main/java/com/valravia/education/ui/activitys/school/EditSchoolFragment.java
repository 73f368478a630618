/*
 * Lets the user enter a school, a major and a degree, attach a certificate photo, and submit the
 * record through SchoolManager. Text fields are edited in validating input dialogs and the degree
 * in an item list. The photo goes through CropImageActivity after a camera or storage permission
 * check, and its path comes back as the "ACTION_SELECT_DEGREE_IMAGE" broadcast, which starts an
 * upload that fills mImageStorageId. Saving copies the view values into mSchoolModel, and the
 * "ACTION_SCHOOL_SAVE" broadcast then closes the host or shows the error. Only one mDialog is
 * kept; each opener dismisses the previous one first.
 */
package com.valravia.education.ui.activitys.school;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.api.StorageApi;
import com.valravia.education.manager.SchoolManager;
import com.valravia.education.models.SchoolModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.uikits.StatusTipUtil;
import com.valravia.education.utils.SchoolUtil;
import com.valravia.education.views.StatusTipView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.io.File;

import rx.functions.Action1;

/**
 * 编辑教育经历Fragment
 */
public class EditSchoolFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These text views hold the current edits. clickSave and isChange read the values from the
     * views, not from the model.
     */
    private TextView mSchoolTV;
    private TextView mMajorTV;
    private TextView mDegreeTV;
    private StatusTipView mStatusTipView;
    private NetworkImageView mDegreeImage;
    /**
     * Shown while a certificate upload is running and hidden when the latest upload succeeds or
     * fails.
     */
    private View mLoadingLayout;

    /**
     * Holds the last dialog opened. Every opener calls dismissDialog before replacing it.
     */
    private BJDialog mDialog;
    /**
     * The record being edited. It comes from the arguments, or is a new record with status 3. It
     * is written only in clickSave.
     */
    private SchoolModel mSchoolModel;
    /**
     * Holds a degree key, from SchoolUtil.degreeKeyAt or model.eduBack, not the position in the
     * picker list.
     */
    private int mDegreeIndex;
    /**
     * Storage id of the uploaded certificate. 0 means no usable image, and clickSave refuses to
     * save while it is 0.
     */
    private long mImageStorageId;
    /**
     * Path of the latest upload. Callbacks of older uploads are ignored.
     */
    private String mUploadingPath;
    /**
     * Set once the model has been written and sent, so a later save is sent again.
     */
    private boolean mSaveRequested;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_school;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        parentView.findViewById(R.id.fragment_edit_school_name_layout).setOnClickListener(this);
        parentView.findViewById(R.id.fragment_edit_school_major_layout).setOnClickListener(this);
        parentView.findViewById(R.id.fragment_edit_school_degree_layout).setOnClickListener(this);
        parentView.findViewById(R.id.fragment_edit_school_save).setOnClickListener(this);
        mLoadingLayout = parentView.findViewById(R.id.fragment_edit_school_degree_image_progress_layout);
        mSchoolTV = (TextView) parentView.findViewById(R.id.fragment_edit_school_name_txt);
        mMajorTV = (TextView) parentView.findViewById(R.id.fragment_edit_school_major_txt);
        mDegreeTV = (TextView) parentView.findViewById(R.id.fragment_edit_school_degree_txt);
        mStatusTipView = (StatusTipView) parentView.findViewById(R.id.fragment_edit_school_status);
        mDegreeImage = (NetworkImageView) parentView.findViewById(R.id.fragment_edit_school_degree_image);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mDegreeImage.setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSchoolModel = (SchoolModel) bundle.getSerializable("data");
        }
        // A new record gets status 3, which falls through to the default hint text below.
        if (mSchoolModel == null) {
            mSchoolModel = new SchoolModel();
            mSchoolModel.status = 3;
        } else {
            fillData(mSchoolModel);
        }
        String tipStatusStr;
        // Status 2 shows refuseReasons and status 0 shows the under-review text. Every other
        // status, including 3 for a new record, shows the general privacy hint.
        if (mSchoolModel.status == 2) {
            tipStatusStr = mSchoolModel.refuseReasons;
        } else if (mSchoolModel.status == 0) {
            tipStatusStr = "信息审核中";
        } else {
            tipStatusStr = "学历认证可提升学生对教师学历背景的信任度，我们将保护您的隐私，请务必确保真实、有效的信息";
        }
        StatusTipUtil.settingStatusTip(mStatusTipView, StatusTipUtil.getAuditStatus(mSchoolModel.status), tipStatusStr);
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_SELECT_DEGREE_IMAGE");
        filter.addAction("ACTION_SCHOOL_SAVE");
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        if ("ACTION_SELECT_DEGREE_IMAGE".equals(action)) {
            // The path comes from the host activity's onActivityResult.
            String path = bundle.getString("path");
            File file = new File(path);
            // The id is cleared before uploading, so saving stays blocked until this upload
            // succeeds and can never reuse the previous image's id. The preview switches to the
            // local file at once.
            if (file != null && file.exists()) {
                mImageStorageId = 0;
                mDegreeImage.setImageFile(file);
                uploadImage(path);
            } else {
                ToastUtils.showShortToast(getContext(), "图片不存在");
            }
        } else if ("ACTION_SCHOOL_SAVE".equals(action)) {
            // 1048580 表示保存成功
            if (code == 1048580) {
                // Only an EditSchoolActivity host is finished. Inside GraduationSchoolActivity the
                // host reloads the list instead.
                if (getActivity() instanceof EditSchoolActivity) {
                    getActivity().finish();
                }
            } else {
                // On failure the broadcast carries the error text under "message".
                String message = bundle.getString("message");
                ToastUtils.showShortToast(getActivity(), message);
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle("学历认证");
        OnNavBarMenuListener listener = new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // Adds one menu item, android.R.id.button1, which opens the certificate
                // requirements dialog handled below.
                menu.addItem(android.R.id.button1, -1, R.string.graduation_school_demand, 1, 3, getResources().getColor(R.color.aq_bg_confirm));
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case android.R.id.button1:
                        dismissDialog();
                        String message = "1、上传能证明您学历水平的证件照片，照片信息清晰可见；\n" +
                                "\n" +
                                "2、证件内容真实有效，不能做任何修改；";
                        mDialog = new BJDialog.Builder(getActivity())
                                .setMessage(message)
                                .setButtons(new String[]{ "知道了" })
                                .build();
                        mDialog.show();
                        break;
                }
                return false;
            }
        };
        navBarLayout.setNavBarMenuListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_edit_school_name_layout:
                clickSchool();
                break;
            case R.id.fragment_edit_school_major_layout:
                clickMajor();
                break;
            case R.id.fragment_edit_school_degree_layout:
                clickDegree();
                break;
            case R.id.fragment_edit_school_degree_image:
                selectImage();
                break;
            case R.id.fragment_edit_school_save:
                clickSave();
                break;
        }
    }

    /**
     * eduBack and storageId are mirrored into the fields, so isChange reports no change until the
     * user edits something.
     */
    private void fillData(SchoolModel model) {
        mSchoolTV.setText(model.graduationSchool);
        mMajorTV.setText(model.graduationMajor);
        mDegreeIndex = model.eduBack;
        mDegreeTV.setText(SchoolUtil.getDegreeStr(model.eduBack));
        mImageStorageId = model.storageId;
        mDegreeImage.setImageUrl(model.url);
    }

    private void dismissDialog() {
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    /**
     * Button 0 asks for CAMERA and button 1 asks for READ_EXTERNAL_STORAGE before the cropper
     * opens with no cropping. The cropper is started from the activity, so its result comes back
     * through the host's onActivityResult. Returning false lets the dialog close.
     */
    private void selectImage() {
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setButtons(new String[]{ "拍照", "选择照片" })
                .setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            AppPermissions.newPermissions(getActivity())
                                    .request("android.permission.CAMERA").subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        CropImageActivity.crop(EditSchoolFragment.this.getActivity(),
                                                CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_NONE);
                                    } else {
                                        BJToast.makeToastAndShow(R.string.common_permission_camera);
                                    }
                                }
                            });
                        } else if (buttonIndex == 1) {
                            AppPermissions.newPermissions(getActivity())
                                    .request("android.permission.READ_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        CropImageActivity.crop(EditSchoolFragment.this.getActivity(),
                                                CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_NONE);
                                    } else {
                                        BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                    }
                                }
                            });
                        }
                        return false;
                    }
                })
                .build();
        mDialog.show();
    }

    private void clickSchool() {
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTitle("请输入学校名称")
                .setMessage(mSchoolTV.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // 返回true时保持对话框不关闭
                        boolean result = true;
                        // Input is trimmed first. Whitespace-only text counts as empty, and the
                        // field is cleared so the user starts over.
                        String name = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            editText.setText("");
                            editText.setError("请填写学校名称");
                        } else {
                            // Length is counted after trimming. A two-character name passes, while
                            // one character or 41 characters keeps the dialog open with an error.
                            if (name.length() < 2 || name.length() > 40) {
                                editText.setError("学校名称字数请控制在2-40字内");
                            } else if (!name.matches("^[\u4e00-\u9fa5a-zA-Z0-9]*")) {
                                editText.setError("学校名称只支持字母，数字和中文");
                            } else {
                                mSchoolTV.setText(name);
                                result = false;
                            }
                        }
                        return result;
                    }
                })
                .build();
        mDialog.show();
    }

    private void clickMajor() {
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT)
                .setTitle("请输入专业")
                .setMessage(mMajorTV.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // 返回true时保持对话框不关闭
                        boolean result = true;
                        String name = editText.getText().toString().trim();
                        // Same trimming, 2–40 length and character rules as the school name.
                        if (TextUtils.isEmpty(name)) {
                            editText.setText("");
                            editText.setError("请填写专业");
                        } else {
                            if (name.length() < 2 || name.length() > 40) {
                                editText.setError("专业字数请控制在2-40字内");
                            } else if (!name.matches("^[\u4e00-\u9fa5a-zA-Z0-9]*")) {
                                editText.setError("专业只支持字母，数字和中文");
                            } else {
                                mMajorTV.setText(name);
                                result = false;
                            }
                        }
                        return result;
                    }
                })
                .build();
        mDialog.show();
    }

    private void clickDegree() {
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(SchoolUtil.getDegreeStrArray())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // buttonIndex is a position in getDegreeStrArray(). It is turned into the
                        // degree key stored in eduBack and into the label shown.
                        mDegreeIndex = SchoolUtil.degreeKeyAt(buttonIndex);
                        mDegreeTV.setText(SchoolUtil.degreeValueAt(buttonIndex));
                        return false;
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * Each callback compares its own captured path with mUploadingPath, so a slower, older upload
     * cannot overwrite the id or hide the spinner. Example: pick A, then B; if A's success arrives
     * after B started, "A" does not equal "B" and the callback returns. If the same path is picked
     * twice, both callbacks pass the check.
     */
    private void uploadImage(String path) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        final String uploadPath = path;
        mUploadingPath = path;
        StorageApi.uploadImageV1(path, 0, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                if (!uploadPath.equals(mUploadingPath)) {
                    return;
                }
                JSONObject jsonObj = result.getResultJSONObject();
                // The response object is serialized back to JSON and parsed as UploadImageModel.
                // Its id becomes the storage id that is saved with the record.
                UploadImageModel uploadImage = JSON.parseObject(jsonObj.toJSONString(), UploadImageModel.class);
                mImageStorageId = uploadImage.getId();
                mLoadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String message, RequestParams params) {
                if (!uploadPath.equals(mUploadingPath)) {
                    return;
                }
                // On failure mImageStorageId stays 0, because onReceive cleared it, so saving is
                // blocked until another image uploads.
                BJToast.makeToastAndShow(message);
                mLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void clickSave() {
        // Checks run in order (school, major, degree, image), and only the first missing one is
        // reported.
        String school = mSchoolTV.getText().toString();
        if (TextUtils.isEmpty(school)) {
            ToastUtils.showShortToast(getContext(), "请填写毕业学校");
            return;
        }
        String major = mMajorTV.getText().toString();
        if (TextUtils.isEmpty(major)) {
            ToastUtils.showShortToast(getContext(), "请填写专业");
            return;
        }
        String degree = mDegreeTV.getText().toString();
        if (TextUtils.isEmpty(degree)) {
            ToastUtils.showShortToast(getContext(), "请选择学历");
            return;
        }
        if (mImageStorageId == 0) {
            ToastUtils.showShortToast(getContext(), "请上传学历证书");
            return;
        }
        // A saved record (id > 0) with nothing changed and no earlier save sent closes without a
        // request. A new record is always sent.
        if (mSchoolModel.id > 0 && !isChange() && !mSaveRequested) {
            getActivity().finish();
            return;
        }
        mSchoolModel.graduationSchool = school;
        mSchoolModel.graduationMajor = major;
        mSchoolModel.eduBack = mDegreeIndex;
        mSchoolModel.storageId = mImageStorageId;
        mSaveRequested = true;
        // The outcome is handled in onReceive under "ACTION_SCHOOL_SAVE".
        SchoolManager.getInstance().saveGraduationSchool(mSchoolModel);
    }

    /**
     * Compares the views and fields with the model. For a new record with null text fields, equals
     * returns false, so that counts as changed.
     */
    private boolean isChange() {
        return !(mSchoolTV.getText().toString().equals(mSchoolModel.graduationSchool)
                && mMajorTV.getText().toString().equals(mSchoolModel.graduationMajor)
                && mSchoolModel.eduBack == mDegreeIndex
                && mSchoolModel.storageId == mImageStorageId);
    }
}
