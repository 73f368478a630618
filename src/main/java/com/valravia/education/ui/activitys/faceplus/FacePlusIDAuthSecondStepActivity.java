/*
 * Runs the second step: it parses the ID-card JSON passed from the first step into an IDCardModel
 * and shows name, gender, birthday and ID number. The user can retake photos, confirm, or switch
 * to manual entry. Confirming needs a liveness license, which a background thread requests on
 * creation and reports through mHandler into mNetworkWarrantyStatus. Only a successful status
 * opens the third step, which gets the same JSON and both image paths; a failed status offers a
 * retry dialog that shows a loading dialog until the new result arrives. The screen closes if the
 * model cannot be parsed, if the user chooses to retake, or when ACTION_AUTO_AUTH_SUCCESS is
 * broadcast.
 */
package com.valravia.education.ui.activitys.faceplus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.models.IDCardModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.util.ConUtil;

public class FacePlusIDAuthSecondStepActivity extends BaseActivity {

    /** 进入活体检测界面 */
    private static final int INTO_LIVENESS_PAGE = 100;

    /** 联网授权:成功 */
    private static final int NETWORK_WARRANTY_SUCCESS = 1;
    /** 联网授权:失败 */
    private static final int NETWORK_WARRANTY_FAILED = 2;
    /** 联网授权:等待 */
    private static final int NETWORK_WARRANTY_WAIT = 3;
    //联网授权状态
    private int mNetworkWarrantyStatus;
    //uuid
    private String uuid;
    //提示布局
    private  TextView tipTextView;

    //---------身份信息-------------
    private String mModelStr;
    /**
     * Parsed from mModelStr in initDate. It is non-null whenever setInfo runs, because a null
     * result or a failed parse finishes the activity first.
     */
    private IDCardModel mIDCardModel;
    private TextView nameTextView;
    private TextView genderTextView;
    private TextView birthdayTextView;
    private TextView idTextView;
    private Button rePhotoButton;
    private Button confirmButton;
    private LoadingDialog mLoadingDialog;
    private TextView manuleTextView;
    //---------身份信息-------------

    //跳转来by 第一个页面保存的图片文件图径
    private String frontImagePath;
    /**
     * Both paths are passed through unchanged to the third step.
     */
    private String backImagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_plus_idauth_second_step;
    }

    @Override
    protected void findViewById() {
        tipTextView = (TextView) findViewById(R.id.faceplus_idauth_second_tip_textview);
        nameTextView = (TextView) findViewById(R.id.faceplus_idauth_second_name_textview);
        genderTextView = (TextView) findViewById(R.id.faceplus_idauth_second_gender_textview);
        birthdayTextView = (TextView) findViewById(R.id.faceplus_idauth_second_birthday_textview);
        idTextView = (TextView) findViewById(R.id.faceplus_idauth_second_id_textview);
        rePhotoButton = (Button) findViewById(R.id.faceplus_idauth_second_takePhoto_button);
        confirmButton = (Button) findViewById(R.id.faceplus_idauth_second_confirm_button);
        manuleTextView = (TextView) findViewById(R.id.faceplus_idauth_second_manule_button);
        // Created here, before initDate runs, so warrantyDialog and mHandler can show and dismiss
        // it.
        mLoadingDialog = LoadingDialog.createLoadingDialog(this);
        mLoadingDialog.setLoadingText("请稍候...");
    }


    @Override
    protected void initDate(Bundle savedInstanceState) {
        // WAIT until the liveness license thread reports, so an early confirm only shows a toast.
        mNetworkWarrantyStatus = NETWORK_WARRANTY_WAIT;
        uuid = ConUtil.getUUIDString(this);
        mModelStr = getIntent().getStringExtra("model_str");
        frontImagePath = getIntent().getStringExtra("front_image_path");
        backImagePath = getIntent().getStringExtra("back_image_path");
        try{
            // A null result is turned into an exception so it takes the same path as a parse
            // error: toast, finish, and return before the views, listeners and license request are
            // set up.
            mIDCardModel = JSON.parseObject(mModelStr,IDCardModel.class);
            if (mIDCardModel == null) throw new IllegalArgumentException("model_str is empty");
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShortToast(FacePlusIDAuthSecondStepActivity.this,"身份证信息异常");
            finish();
            return;
        }


        tipTextView.setText(Html.fromHtml("身份信息仅<font color=\"#ff6e40\">用于审核</font>，示例学堂将全力保护您的<font color=\"#ff6e40\">信息安全</font>通过以下3步，即可轻松完成身份认证。"));
        // setInfo dereferences mIDCardModel, which the try block above guarantees is non-null.
        setInfo();
        networkWarranty();

        rePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubbleStatisticsSDK.onEvent(FacePlusIDAuthSecondStepActivity.this, "2", "Identity_Info_CaptureAgain", "", null);
                // Retaking only finishes this screen. startActivity left the previous screen on
                // the back stack, so the user goes back to it.
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubbleStatisticsSDK.onEvent(FacePlusIDAuthSecondStepActivity.this, "2", "Identity_Info_Confirm", "", null);
                toLiveness();
            }
        });

        manuleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubbleStatisticsSDK.onEvent(FacePlusIDAuthSecondStepActivity.this, "2", "Identity_Info_Manual", "", null);
               // This screen is not finished, so leaving manual entry with Back returns here.
               Intent intent = ActivityHelper.getIDPassportIntent(FacePlusIDAuthSecondStepActivity.this,null);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("身份认证");
    }


    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_AUTO_AUTH_SUCCESS");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle results) {
        if ("ACTION_AUTO_AUTH_SUCCESS".equals(action)) {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code reaches default, so all results are ignored.
        switch (requestCode) {
            default:
                return;
        }
    }

    /** 联网授权 */
    private void networkWarranty() {
        // Follows the same pattern as the first step but uses LivenessLicenseManager. The license
        // is taken with the UUID from ConUtil, checkCachedLicense() > 0 counts as success, and the
        // outcome is posted to mHandler so the status changes on the main thread.
        new Thread(new Runnable() {
            public void run() {
                Manager manager = new Manager(FacePlusIDAuthSecondStepActivity.this);
                LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(
                        FacePlusIDAuthSecondStepActivity.this);
                manager.registerLicenseManager(livenessLicenseManager);
                manager.takeLicenseFromNetwork(uuid);
                if (livenessLicenseManager.checkCachedLicense() > 0)
                    mHandler.sendEmptyMessage(NETWORK_WARRANTY_SUCCESS);
                else
                    mHandler.sendEmptyMessage(NETWORK_WARRANTY_FAILED);
            }

        }).start();
    }

    private void warrantyDialog(){
        new BJDialog.Builder(this).setTitle("提示").setMessage("需要授权才可以使用该功能，是否授权？")
                .setButtons(new String[]{"授权", "以后再说"})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue),getResources().getColor(R.color.ns_grey_500)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText inputView) {
                        if(buttonIndex == 0){
                            // The loading dialog covers the retry until mHandler receives the new
                            // result and dismisses it.
                            showLoadingDialog();
                            networkWarranty();
                        }
                        return false;
                    }
                }).setCancelable(true).build().show();
    }

    /** 去活体检测 */
    private void toLiveness() {
        // Only SUCCESS opens the third step. FAILED offers a retry, and WAIT shows a toast without
        // changing the status.
        switch (mNetworkWarrantyStatus) {
            case NETWORK_WARRANTY_SUCCESS:
                Intent intent = new Intent(FacePlusIDAuthSecondStepActivity.this, FacePlusIDAuthThirdStepActivity.class);
                intent.putExtra("front_image_path",frontImagePath);
                intent.putExtra("back_image_path",backImagePath);
                // The third step gets exactly the extras this step received, so it can read the
                // same model and cached images.
                intent.putExtra("model_str",mModelStr);
                startActivity(intent);
                break;
            case NETWORK_WARRANTY_FAILED:
                warrantyDialog();
                break;
            default:
                ToastUtils.showShortToast(this, "正在联网授权,请稍后再试");
                break;
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Also dismisses the loading dialog, which is shown only while a retry from
            // warrantyDialog is pending.
            mNetworkWarrantyStatus = msg.what;
            dismissLoadingDialog();
        }
    };


    //设置基本信息
    private void setInfo(){
        nameTextView.setText("姓名："+mIDCardModel.name);
        genderTextView.setText("性别："+mIDCardModel.gender);
        // The birthday may be absent from the model. When present, its parts are joined as they
        // are; for example, year 1990, month 1 and day 2 give "出生：1990年1月2日".
        if(mIDCardModel.birthday != null){
            birthdayTextView.setText("出生："+mIDCardModel.birthday.year+"年"+mIDCardModel.birthday.month+"月"+mIDCardModel.birthday.day+"日");
        }else{
            birthdayTextView.setText("未知");
        }
        idTextView.setText("身份证号："+mIDCardModel.id_card_number);
    }

    /**
     * The first step calls this after a successful upload. The extra keys must match those read in
     * initDate, or parsing fails and the screen finishes.
     */
    public static void actionStart(Context context, String modelStr, String frontImagePath, String backImagePath){
        Intent intent = new Intent(context,FacePlusIDAuthSecondStepActivity.class);
        intent.putExtra("model_str",modelStr);
        intent.putExtra("front_image_path",frontImagePath);
        intent.putExtra("back_image_path",backImagePath);
        context.startActivity(intent);
    }

}
