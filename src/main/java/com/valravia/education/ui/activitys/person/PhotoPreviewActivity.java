/*
 * Uploads a local image as soon as the screen opens and shows the returned image URL in both a
 * circular and a square preview. The path arrives in the "content" extra, and the "flag" extra
 * hides the tip texts. The cancel button starts a camera or album pick through CropImageActivity
 * after a permission check. The cropped file comes back through onActivityResult and is uploaded
 * the same way, replacing both filepath and uploadImage. The confirm button returns the latest
 * parsed upload and its path to the caller. The call is cancelled in onDestroy.
 */
package com.valravia.education.ui.activitys.person;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.valravia.education.api.StorageApi;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import rx.functions.Action1;

public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ResourceImageView mImgSq;
    private ResourceImageView mImgCir;
    /**
     * Holds the model parsed from the most recent successful upload; it stays null until an upload
     * succeeds, and it is what confirm returns as "content".
     */
    UploadImageModel uploadImage;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Local path of the image currently previewed; it starts from the launching intent and is
     * replaced by each crop result, and it is returned as "name".
     */
    private String filepath;
    private BJDialog mDialog;
    private boolean isHideTip;

    /**
     * Always the most recently started upload, so onDestroy cancels only the one still tracked
     * here.
     */
    private RequestCall mUploadAvatarCall;
    private TextView mTvTitle;
    private TextView mTvContent;

    @Override
    protected void findViewById() {
        mTvTitle = (TextView) findViewById(android.R.id.text1);
        mTvContent = (TextView) getViewById(android.R.id.text2);
        mBtnCancel = (Button) getViewById(R.id.cancel_photo);
        mBtnConfirm = (Button) getViewById(R.id.set_photo);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mImgSq = (ResourceImageView) getViewById(R.id.avatar_square);
        mImgCir = (ResourceImageView) getViewById(R.id.avatar_circle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Both extras are read before any view text is set, so the visibility choice below applies
        // from the first frame.
        filepath = getIntent().getStringExtra("content");
        isHideTip = getIntent().getBooleanExtra("flag",false);
        // INVISIBLE rather than GONE keeps the space the tips occupy, so the preview images do not
        // shift when the tips are hidden.
        if (isHideTip){
            mTvTitle.setVisibility(View.INVISIBLE);
            mTvContent.setVisibility(View.INVISIBLE);
        }
        mTvTitle.setText(getString(R.string.tip_photo_preview_front) + getString(R.string.tip_photo_preview_percent)
                + getString(R.string.tip_photo_preview_back));
        // The literal text sits between two string resources, so changing the wording needs both
        // the resources and this literal.
        mTvContent.setText(getString(R.string.tip_one_photo_preview) + "圆形和方形" + getString(R.string.tip_two_photo_preview));
        // The dialog stays up until one of the two callbacks dismisses it; a failed upload leaves
        // uploadImage unchanged.
        showLoadingDialog();
        mUploadAvatarCall = StorageApi.uploadImageV1(filepath, 0, new HttpListener() {

            @Override
            public void onSucceed(HttpResponse result, RequestParams inputParams) {
                dismissLoadingDialog();
                JSONObject jsonObj = result.getResultJSONObject();
                // The response object is serialised back to a string and re-parsed into
                // UploadImageModel; both previews are only updated when the parse yields a
                // non-empty URL.
                uploadImage = JSON.parseObject(jsonObj.toJSONString(), UploadImageModel.class);
                if (null != uploadImage && !TextUtils.isEmpty(uploadImage.getUrl())) {
                    mImgCir.setImageUri(Uri.parse(uploadImage.getUrl()));
                    mImgSq.setImageUri(Uri.parse(uploadImage.getUrl()));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, RequestParams inputParams) {
                dismissLoadingDialog();
                BJToast.makeToastAndShow(errorMessage);
            }
        });
    }

    /**
     * Builds an item dialog whose buttons report index 0 for the camera path and 1 for the album
     * path. Each path asks for its own runtime permission first, and only on grant opens
     * CropImageActivity with a fixed crop type. The crop result is delivered to onActivityResult.
     */
    public void onAvatarClick() {
        mDialog = new BJDialog.Builder(this).setButtons(new String[]{"拍照", "选择照片"}).setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View view, int which, EditText editText) {
                        if (which == 0) {
                            //拍照
                            AppPermissions.newPermissions(PhotoPreviewActivity.this)
                                    .request(Manifest.permission.CAMERA)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean b) {
                                            // A denied camera permission only shows a toast; the
                                            // dialog choice is not retried.
                                            if (b) { // 请求权限成功
                                                CropImageActivity.crop(PhotoPreviewActivity.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 100);
                                            } else { // 请求权限失败
                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                            }
                                        }
                                    });
                        } else if (which == 1) {
                            //相册选择
                            AppPermissions.newPermissions(PhotoPreviewActivity.this)
                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean b) {
                                            if (b) { // 请求权限成功
                                                CropImageActivity.crop(PhotoPreviewActivity.this,
                                                        CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                        CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX, 100, 100);
                                            } else { // 请求权限失败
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

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The cancel button does not close the screen; it reopens the picker so another photo can
        // be chosen and uploaded.
        if (v.equals(mBtnCancel)) {
            onAvatarClick();
        } else if (v.equals(mBtnConfirm)){
            // Returns whatever uploadImage holds at tap time, so tapping confirm while an upload
            // is still running returns the previous result.
            Intent intent = new Intent();
            intent.putExtra("content", uploadImage);
            intent.putExtra("name",filepath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results carrying the cropper's request code are handled; any other
        // result is ignored and the current preview stays.
        if (RESULT_OK == resultCode && CropImageActivity.REQUEST_CODE == requestCode) {
            CropItem cropItem = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
            // Replacing filepath here means a later confirm reports the newly cropped file rather
            // than the one passed in by the caller.
            filepath = cropItem.file;
            showLoadingDialog(); // 上传图片
            // Same upload-and-preview handling as in initDate; the new call replaces the tracked
            // one.
            mUploadAvatarCall = StorageApi.uploadImageV1(filepath, 0, new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams inputParams) {
                    dismissLoadingDialog();
                    JSONObject jsonObj = result.getResultJSONObject();
                    uploadImage = JSON.parseObject(jsonObj.toJSONString(), UploadImageModel.class);
                    if (null != uploadImage && !TextUtils.isEmpty(uploadImage.getUrl())) {
                        mImgCir.setImageUri(Uri.parse(uploadImage.getUrl()));
                        mImgSq.setImageUri(Uri.parse(uploadImage.getUrl()));
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, RequestParams inputParams) {
                    dismissLoadingDialog();
                    BJToast.makeToastAndShow(errorMessage);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending callback from touching views after the activity is gone.
        if (mUploadAvatarCall != null) {
            mUploadAvatarCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("预览头像");
    }

    private String getGrey600string(String s) {
        return "<font color=\"#3c3d3d\">"+s+"</font><br>";
    }

    private String getGrey400string(String s) {
        return "<font color=\"#3c3d3d\">"+s+"</font><br>";
    }

    private String getBluestring(String s) {
        return "<font color=\"#9d9e9e\">"+s+"</font><br>";
    }
}
