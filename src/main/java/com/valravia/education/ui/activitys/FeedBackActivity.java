/*
 * Collects a feedback message and up to five cropped images, then submits them with any stored
 * crash logs. init wires the views, a live 200-character counter and a copy dialog for the QQ
 * group number, and asks FeedbackApi for that number. Picked images come back through
 * onActivityResult, where each view uploads itself and adds its server id to mImageIdList. The
 * right nav button checks the text and upload state before commit sends everything. onReceive
 * handles the two actions registered in setBroadcastFilter, refreshing the QQ number or ending the
 * submit.
 */
package com.valravia.education.ui.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.utils.FileUtils;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.api.FeedbackApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CrashHandler;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.views.UploadImageLayout;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cap on image views in mImagesLayout, counting images still uploading as well as uploaded
     * ones.
     */
    private static final int IMAGE_MAX_COUNT = 5;

    private BJDialog mDialog;

    private TextView qqGroupNumber;

    private TextView feedbackLabel;

    private EditText feedbackContent;
    private LoadingDialog loadingDialog;
    /**
     * Send request from commit, cancelled in onDestroy if still running.
     */
    private RequestCall mCall;
    private ViewGroup mImagesLayout;
    /**
     * Server ids of finished uploads in the order their uploads succeeded; fewer ids than image
     * views means some image has no id.
     */
    private List<Long> mImageIdList = new ArrayList<>();

    private String mWXPublic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        init();
        super.onCreate(savedInstanceState);

    }

    private void init() {
        initNavigationbar(this);
        initNavigationbarView();
        findViewById(R.id.activity_feedback_upload_image_layout).setOnClickListener(this);
        qqGroupNumber = (TextView) this.findViewById(R.id.qq_group_number);
        feedbackLabel = (TextView) this.findViewById(R.id.fb_label);
        feedbackContent = (EditText) this.findViewById(R.id.fb_reply_content);
        mImagesLayout = (ViewGroup) findViewById(R.id.activity_feedback_image_layout);

        // Tapping the number opens a one-item dialog whose button copies it to the clipboard.
        qqGroupNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJDialog dialog = new BJDialog.Builder(FeedBackActivity.this).
                        setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS).
                        setButtons(new String[]{"复制"}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        FeedBackActivity.this.copyQQGroupNumber();
                        return false;
                    }
                }).build();
                dialog.show();
            }
        });
        feedbackContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count out of 200, e.g. 15 typed characters display 185/200.
                int i = 200 - s.length();
                feedbackLabel.setText(String.valueOf(i) + "/200");
            }
        });


        // setContent fills the number when ACTION_FEEDBACK_QQ arrives in onReceive with type
        // 1048580.
        FeedbackApi.requestContentQQ();

        TextView wxPublicTipTV = (TextView) findViewById(R.id.activity_feedback_weixin_public);
        String wxPublic = "【跟谁学老师版】";
        final String wxPublicTip = "2、关注微信公众号【跟谁学老师版】随时和我们沟通吧";
        // The span covers the bracketed account name in the tip: it starts at index 9 and spans
        // its 8 characters, ending at 17.
        int index = wxPublicTip.indexOf(wxPublic);
        SpannableString wxSpannable = new SpannableString(wxPublicTip);
        wxSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.aq_bg_confirm)), index, wxPublic.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wxPublicTipTV.setText(wxSpannable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_feedback_upload_image_layout:
                // Child count includes images still uploading, so the limit holds whatever their
                // upload state.
                if (mImagesLayout.getChildCount() < IMAGE_MAX_COUNT) {
                    selectImage();
                } else {
                    ToastUtils.showShortToast(this, "最多只能上传五张图片");
                }
                break;
        }
    }

    private void initNavigationbarView() {
        mNavigationbar.setCenterString("问题与建议");
        mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
        mNavigationbar.setRightButtonString("提交");
        mNavigationbar.setRightButtonColor(getResources().getColor(R.color.aq_bg_confirm));
    }

    private void setContent() {
        // Shows the QQ number saved in commonSetting, keeping the layout's text when none is
        // stored.
        String qq = AppContext.getInstance().commonSetting.getFeedbackQQ();
        if (!TextUtils.isEmpty(qq)) {
            qqGroupNumber.setText(qq);
        }
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void copyQQGroupNumber() {
        // Before Honeycomb only the android.text clipboard is available; later versions use
        // android.content.ClipboardManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager cmb = (ClipboardManager) FeedBackActivity.this.getSystemService(FeedBackActivity.this.CLIPBOARD_SERVICE);
            cmb.setText(qqGroupNumber.getText());
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) FeedBackActivity.this.getSystemService(FeedBackActivity.this.CLIPBOARD_SERVICE);
            cmb.setText(qqGroupNumber.getText());
        }
        BJToast.makeToastAndShow(this, "已复制至剪切版");
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        final String content = feedbackContent.getEditableText().toString();
        // Only a completely empty field is refused; whitespace-only text is submitted.
        if (TextUtils.isEmpty(content)) {
            BJToast.makeToastAndShow(this, "内容不能为空哦");
        } else {
            // Ids arrive only from successful uploads, so an image still uploading or one whose
            // upload failed triggers a confirm prompt; only button index 1 submits, sending just
            // the ids gathered so far.
            if (mImageIdList.size() < mImagesLayout.getChildCount()) {
                new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_TEXT_MESSAGE)
                        .setButtons(getResources().getStringArray(R.array.confirm_and_cancel))
                        .setTitle(R.string.course_submit_warning_title)
                        .setMessage("还有图片没有上传完成，是否继续提交？")
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                if (buttonIndex == 1) {
                                    FeedBackActivity.this.commit(content);
                                }
                                return false;
                            }
                        })
                        .build().show();
            } else {
                commit(content);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a send still in flight when the screen is destroyed.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    @Override
    protected boolean registerReceiver() {
        // True turns on the broadcast receiver whose actions setBroadcastFilter lists and
        // onReceive handles.
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_FEEDBACK_QQ");
        filter.addAction("ACTION_FEEDBACK_SEND");
    }

    @Override
    public void onReceive(final String action, int type, Bundle bundle) {
        if (action.equals("ACTION_FEEDBACK_QQ")) {
            if (type == 1048580) {
                setContent();
            }
        } else if (action.equals("ACTION_FEEDBACK_SEND")) {
            // The loading dialog shown by commit is dismissed for every ACTION_FEEDBACK_SEND,
            // whatever its type.
            loadingDialog.dismiss();
            // With type 1048580 the server message, or a default thank-you, is shown, the crash
            // logs that commit attached are deleted, and the screen closes.
            if (type == 1048580) {
                String message = bundle.getString("message");
                if (TextUtils.isEmpty(message)) {
                    BJToast.makeToastAndShow(this, "感谢你的反馈~");
                } else {
                    BJToast.makeToastAndShow(this, message);
                }
                CrashHandler.getInstance().deleteAllCrashFile();
                finish();
            } else if (type == 1048581 && bundle != null) {
                String message = bundle.getString("message");
                BJToast.makeToastAndShow(this, message);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop result adds an image; its file path comes from the CropItem
        // extra.
        if (resultCode == RESULT_OK && CropImageActivity.REQUEST_CODE == requestCode) {
            CropItem cropItem = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
            File file = new File(cropItem.file);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            final UploadImageLayout layout = new UploadImageLayout(this);
            layout.setImageFile(file);
            // Deleting drops the view and, when its id is above zero, that id; Long.valueOf
            // selects List.remove(Object) so the id is not taken as an index.
            layout.setDeleteClickListener(new UploadImageLayout.OnDeleteListener() {
                @Override
                public void onDelete(View view, long id) {
                    if (id > 0) {
                        mImageIdList.remove(Long.valueOf(id));
                    }
                    mImagesLayout.removeView(view);
                }
            });
            mImagesLayout.addView(layout, imageParams);
            // Upload starts right after the view is added; on success the response JSON is mapped
            // to UploadImageModel and its id appended, while a failure leaves the view with no id.
            layout.startUpload(new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams params) {
                    JSONObject jsonObj = result.getResultJSONObject();
                    UploadImageModel uploadImage = JSON.parseObject(jsonObj.toJSONString(), UploadImageModel.class);
                    mImageIdList.add(Long.valueOf(uploadImage.getId()));
                }

                @Override
                public void onFailure(int statusCode, String errorMessage, RequestParams params) {

                }
            });
        }
    }

    private void dismissDialog() {
        // Closes the previous picker only when BJDialog's static isShowing flag is set.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

    /**
     * 选择图片
     */
    private void selectImage() {
        dismissDialog();
        // Item 0 requests the camera permission and item 1 storage read; once granted
        // CropImageActivity opens with a fixed 100 by 100 crop, and its result comes back to
        // onActivityResult.
        mDialog = new BJDialog.Builder(this)
                .setButtons(new String[]{"拍照", "选择照片"})
                .setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            AppPermissions.newPermissions(FeedBackActivity.this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        CropImageActivity.crop(FeedBackActivity.this, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA, CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 100);
                                    } else {
                                        BJToast.makeToastAndShow(R.string.common_permission_camera);
                                    }
                                }
                            });
                        } else if (buttonIndex == 1) {
                            AppPermissions.newPermissions(FeedBackActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        CropImageActivity.crop(FeedBackActivity.this, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM, CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 100);
                                    } else {
                                        BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                    }
                                }
                            });

                        }
                        return false;
                    }
                }).build();
        mDialog.show();
    }

    private void commit(String content) {
        // Kept in a field so onReceive can dismiss it when the send broadcast arrives.
        loadingDialog = LoadingDialog.createLoadingDialog(this, true);
        loadingDialog.setLoadingText(getString(R.string.isLoading));
        loadingDialog.show();

        StringBuilder sb = new StringBuilder();
        File crashFileDir = CrashHandler.getInstance().getCrashFileDir();
        // Each file in the crash directory is appended in listFiles order, followed by two
        // separator lines; a missing directory leaves the log empty.
        if (crashFileDir != null && crashFileDir.exists()) {
            File[] files = crashFileDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    sb.append(FileUtils.readFile(file));
                    sb.append("\n------------------------------------------\n");
                    sb.append("\n------------------------------------------\n");
                }
            }
        }
        StringBuilder idBuilder = new StringBuilder();
        for (int i = 0; i < mImageIdList.size(); i++) {
            idBuilder.append(mImageIdList.get(i)).append(":");
        }
        // Ids are joined with colons and the trailing one cut, e.g. 12 and 34 give 12:34: then
        // 12:34; no ids give an empty string.
        if (idBuilder.length() > 0) {
            idBuilder.delete(idBuilder.length() - 1, idBuilder.length());
        }
        // Sends text, account mobile, image ids and crash log together, keeping the call so
        // onDestroy can cancel it.
        mCall = FeedbackApi.requestSendMessage(content, AppContext.getInstance().userAccount.mobile, idBuilder.toString(), sb.toString());
    }
}
