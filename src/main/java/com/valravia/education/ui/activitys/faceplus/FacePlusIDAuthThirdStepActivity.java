/*
 * Runs the last step of the ID check as a chain of callbacks. A tap starts the camera,
 * onActivityResult saves the returned bitmap to a cache file and appends its path, uploadImage
 * sends the three images, and saveInfoToServer submits the returned ids with the card details.
 * mPathList is shared along the chain and also handed to the failure screen, so its order must
 * stay front, back, face. Either network failure ends in onCommitFailed, which closes this screen.
 */
package com.valravia.education.ui.activitys.faceplus;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.api.FacePlusApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.IDCardModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Third step of the ID check: a photo of the teacher's face is taken with the camera, then the
 * two sides of the ID card ("front_image_path", "back_image_path") and the face are uploaded and
 * saved with the card's details ("model_str", the IDCardModel JSON). Success opens
 * FacePlusAuthSuccessActivity; a failed submission opens FacePlusCommitFailedActivity, which can
 * send it again.
 */
public class FacePlusIDAuthThirdStepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult ignores results that carry any other request code.
     */
    private static final int REQUEST_FACE_PHOTO = 1;

    private String mModelStr;
    private ArrayList<String> mPathList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_plus_id_auth_third_step;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.activity_face_plus_id_auth_third_step_btn).setOnClickListener(this);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("身份认证");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The card details stay as JSON text; they are parsed only at submission and are handed
        // unchanged to the failure screen.
        mModelStr = intent.getStringExtra("model_str");
        // Upload order: front, back, then the face photo once it is taken.
        mPathList = new ArrayList<String>();
        mPathList.add(intent.getStringExtra("front_image_path"));
        mPathList.add(intent.getStringExtra("back_image_path"));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app on the device handles the capture intent;
        // starting the intent then would throw, so a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtils.showShortToast(this, "没有可用的相机");
            return;
        }
        // No output URI is passed, so the camera app returns only a small bitmap in the "data"
        // extra, which onActivityResult reads.
        startActivityForResult(intent, REQUEST_FACE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, other request codes and empty results return without touching the
        // list.
        if (requestCode != REQUEST_FACE_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap face = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        String facePath = face == null ? null : saveFace(face);
        if (facePath == null) {
            ToastUtils.showShortToast(this, "拍摄失败，请重新拍摄");
            return;
        }
        // Trims the list back to the two card sides so that a retaken photo replaces the earlier
        // face. After a failed upload the list holds three paths; index 2 is removed and the new
        // face goes back at index 2.
        while (mPathList.size() > 2) {
            mPathList.remove(2);
        }
        mPathList.add(facePath);
        uploadImage();
    }

    private String saveFace(Bitmap face) {
        // The face always goes to the same cache file, so each photo overwrites the last one.
        File file = new File(getCacheDir(), "faceplus_face.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Failing to open the file yields null, which onActivityResult reports as a failed
            // shot.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void uploadImage() {
        // The dialog stays up across both requests and is dismissed only when the save succeeds or
        // either step fails.
        showLoadingDialog();
        String authToken = AppContext.getInstance().commonSetting.getAuthToken();
        FacePlusApi.uploadImage(authToken, mPathList, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                // The reply is a JSON array of upload results. The ids are collected in the order
                // the server lists them, and saveInfoToServer reads them by position.
                List<UploadImageModel> list = JSONObject.parseArray(httpResponse.result, UploadImageModel.class);
                List<Long> ids = new ArrayList<Long>();
                for (UploadImageModel model : list) {
                    ids.add(Long.valueOf(model.getId()));
                }
                saveInfoToServer(ids);
            }

            @Override
            public void onFailure(int code, String message, RequestParams requestParams) {
                onCommitFailed(message);
            }
        });
    }

    /** ids are in upload order, so the face is the third; saveInfo takes it before the sides. */
    private void saveInfoToServer(List<Long> ids) {
        String authToken = AppContext.getInstance().commonSetting.getAuthToken();
        IDCardModel idCardModel = JSON.parseObject(mModelStr, IDCardModel.class);
        FacePlusApi.saveInfo(authToken, 0, idCardModel.id_card_number, idCardModel.name, 1,
                ids.get(2), ids.get(0), ids.get(1), true, new HttpListener() {
                    @Override
                    public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                        dismissLoadingDialog();
                        AppContext.getBroadcast().sendBroadcast("ACTION_AUTO_AUTH_SUCCESS", 1048580);
                        startActivity(new Intent(FacePlusIDAuthThirdStepActivity.this, FacePlusAuthSuccessActivity.class));
                        // finish takes this step off the back stack, so Back from the success
                        // screen does not return to the camera.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message, RequestParams requestParams) {
                        onCommitFailed(message);
                    }
                });
    }

    private void onCommitFailed(String message) {
        dismissLoadingDialog();
        // The failure screen gets the same card JSON and path list. When the server sends no
        // message, a default text is shown.
        FacePlusCommitFailedActivity.actionStart(this, mModelStr, mPathList,
                TextUtils.isEmpty(message) ? "身份认证失败，请重新提交" : message);
        finish();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
    }
}
