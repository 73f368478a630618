/*
 * Lets the user retry a failed identity submission or switch to manual review. actionStart packs
 * the ID card JSON, the local image paths and the failure message into the intent, and initDate
 * reads them back. A retry first uploads the images and turns the response into storage ids, then
 * sends those ids together with the card data. Success broadcasts the result, opens the success
 * screen and finishes; a failure shows a toast and keeps this screen open.
 */
package com.valravia.education.ui.activitys.faceplus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.models.IDCardModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交失败Activity
 *
 */
public class FacePlusCommitFailedActivity extends BaseActivity implements View.OnClickListener{

    private TextView mFailedRessonTV;
    private String mModelStr;
    private List<String> mPathList;
    /**
     * Filled only by a successful upload, in the order of the server's response, because
     * saveInfoToServer reads it by index.
     */
    private List<Long> mStorageIdList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_pluse_commit_failed;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.faceplus_commit_failed_restart_button).setOnClickListener(this);
        findViewById(R.id.faceplus_commit_manualCheck_button).setOnClickListener(this);
        mFailedRessonTV = (TextView) findViewById(R.id.faceplus_commit_failed_tipTextView);
    }

    @Override
    public void initTitle(NavBarLayout navigationbar) {
        navigationbar.setHomeAsUp(this);
        navigationbar.setTitle("审核结果");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mModelStr = intent.getStringExtra("model_str");
        mPathList = intent.getStringArrayListExtra("path_list");
        String message = intent.getStringExtra("message");
        // With no message, the layout's own text stays in place.
        if (!TextUtils.isEmpty(message)){
            mFailedRessonTV.setText(message);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.faceplus_commit_failed_restart_button: {
                //重新提交
                uploadImage();
            }
            break;
            case R.id.faceplus_commit_manualCheck_button: {
                //手动审核
                startActivity(ActivityHelper.getIDPassportIntent(this, null));
            }
            break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // The dialog stays up through both requests. It is dismissed on either failure or on the
        // final save's success, never after the upload alone.
        showLoadingDialog();
        String authToken = AppContext.getInstance().commonSetting.getAuthToken();
        FacePlusApi.uploadImage(authToken,
                mPathList,
                new HttpListener() {
                    @Override
                    public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                        // Each element's id is converted to a Long. Ids are kept in response order
                        // because saveInfoToServer picks them by position.
                        List<UploadImageModel> list = JSONObject.parseArray(httpResponse.result, UploadImageModel.class);
                        mStorageIdList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++){
                            mStorageIdList.add(Long.valueOf(list.get(i).getId()));
                        }
                        saveInfoToServer();
                    }

                    @Override
                    public void onFailure(int i, String s, RequestParams requestParams) {
                        dismissLoadingDialog();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils.showShortToast(FacePlusCommitFailedActivity.this, "信息提交失败，请稍候再试");
                        } else {
                            ToastUtils.showShortToast(FacePlusCommitFailedActivity.this, s);
                        }
                    }
                });
    }

    /**
     * 提交信息
     */
    private void saveInfoToServer() {
        String authToken = AppContext.getInstance().commonSetting.getAuthToken();
        // The card JSON from the intent supplies the number and the name sent along with the
        // images.
        IDCardModel idCardModel = JSON.parseObject(mModelStr, IDCardModel.class);
        // The storage ids are passed as index 2, then 0, then 1, so the upload must have returned
        // at least three entries. With fewer, get throws and the save is never sent.
        FacePlusApi.saveInfo(authToken,
                0,
                idCardModel.id_card_number,
                idCardModel.name,
                1,
                mStorageIdList.get(2),
                mStorageIdList.get(0),
                mStorageIdList.get(1),
                true,
                new HttpListener() {
                    @Override
                    public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                        dismissLoadingDialog();
                        // Other screens registered for this action are told that the submission
                        // went through.
                        AppContext.getBroadcast().sendBroadcast("ACTION_AUTO_AUTH_SUCCESS", 1048580);
                        startActivity(new Intent(FacePlusCommitFailedActivity.this, FacePlusAuthSuccessActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure(int i, String s, RequestParams requestParams) {
                        dismissLoadingDialog();
                        if (TextUtils.isEmpty(s)) {
                            // An empty server message gets two different defaults: the toast shows
                            // a generic retry hint, while the label keeps a longer failure text.
                            s = "身份认证失败，请重新提交";
                            ToastUtils.showShortToast(FacePlusCommitFailedActivity.this, "提交失败，请稍后再试");
                        } else {
                            ToastUtils.showShortToast(FacePlusCommitFailedActivity.this, s);
                        }
                        mFailedRessonTV.setText(s);
                    }
                });
    }

    /**
     * pathlList is an ArrayList because it is stored with putExtra and read back with
     * getStringArrayListExtra.
     */
    public static void actionStart(Context context, String idCardJsonStr, ArrayList<String> pathlList, String message) {
        Intent intent = new Intent(context, FacePlusCommitFailedActivity.class);
        intent.putExtra("model_str", idCardJsonStr);
        intent.putExtra("path_list", pathlList);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }
}
