/*
 * Runs the first step of identity verification: the user scans the front and back of an ID card,
 * the images are saved to cache files, and the front image is uploaded before the second step
 * opens. On creation, a background thread requests an ID-card quality license and posts the
 * outcome to mHandler, which sets mNetworkWarrantyStatus on the main thread. Tapping either image
 * checks the camera permission and then that status, and opens IDCardScanActivity only once the
 * license has succeeded. Each scan result shows the image, writes it to its cache path and enables
 * the next button once both sides exist. After a successful upload, the response JSON and both
 * paths go to the second step, and the cache files are kept; otherwise onDestroy deletes them.
 */
package com.valravia.education.ui.activitys.faceplus;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.common.utils.FileUtils;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.api.FacePlusApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardlib.util.Util;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import rx.functions.Action1;

public class FacePlusIDAuthFirstStepActivity extends BaseActivity {

    /** 进入身份证识别界面 */
    private static final int INTO_IDCARDSCAN_PAGE = 100;
    /** 联网激活成功 */
    private static final int NETWORK_WARRANTY_SUCCESS = 1;
    /** 联网激活失败 */
    private static final int NETWORK_WARRANTY_FAILED = 2;
    /** 等待联网激活结果 */
    private static final int NETWORK_WARRANTY_WAIT = 3;

    /**
     * Holds one of the three NETWORK_WARRANTY_* codes. It starts as WAIT in initDate and is
     * changed only by mHandler, so doPhotograph always reads the latest license result.
     */
    private int mNetworkWarrantyStatus;
    //uuid
    private String uuid;
    // 文件路径
    private String mFrontFilePath;
    /**
     * Both cache paths use fixed names under the external cache directory, so a new scan of the
     * same side replaces the earlier file.
     */
    private String mBackFilePath;
    /**
     * When true, onDestroy deletes both cached images. A successful upload sets it to false, so
     * the files remain for the later steps that receive their paths.
     */
    private boolean isDeleteFile;
    //提示框
    private LoadingDialog mLoadingDialog;
    //提示文字
    private  TextView tipTextView;
    //下一步btn
    private Button nextStepButton;
    //正面图片
    private ImageView frontImageView;
    //反面图片
    private ImageView backImageView;

    private TextView frontButton;
    private TextView backButton;

    /**
     * Set by onActivityResult for each scanned side and never cleared. resetCommitButton enables
     * the next button only when both are true.
     */
    private boolean hasFrontImage;
    private boolean hasBackImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_plus_idauth_first_step;
    }

    @Override
    protected void findViewById() {
        tipTextView = (TextView) findViewById(R.id.faceplus_idauth_tip_textview);
        nextStepButton = (Button) findViewById(R.id.faceplus_idauth_next_btn);
        frontImageView = (ImageView) findViewById(R.id.faceplus_idauth_sfz_front_imageview);
        backImageView = (ImageView) findViewById(R.id.faceplus_idauth_sfz_back_imageview);
        frontButton = (TextView)findViewById(R.id.faceplus_idauth_sfz_front_click_textview);
        backButton = (TextView)findViewById(R.id.faceplus_idauth_sfz_back_click_textview);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("身份证认证");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        isDeleteFile = true;
        // Stays WAIT until the license thread posts its result, so a tap on an image before then
        // only shows a "please wait" toast.
        mNetworkWarrantyStatus = NETWORK_WARRANTY_WAIT;
        // This device UUID is the one passed to takeLicenseFromNetwork in networkWarranty.
        uuid = Util.getUUIDString(this);
        mFrontFilePath = getExternalCacheDir().getPath() + File.separator +  "front";
        mBackFilePath = getExternalCacheDir().getPath() + File.separator + "back";

        mLoadingDialog = LoadingDialog.createLoadingDialog(this);
        mLoadingDialog.setLoadingText("请稍候...");

        tipTextView.setText(Html.fromHtml("身份信息仅<font color=\"#ff6e40\">用于审核</font>，示例学堂将全力保护您的<font color=\"#ff6e40\">信息安全</font>，通过以下3步，即可轻松完成身份认证。"));

        // Disabled until both sides have been scanned; resetCommitButton turns it on after the
        // second side arrives.
        nextStepButton.setEnabled(false);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubbleStatisticsSDK.onEvent(FacePlusIDAuthFirstStepActivity.this, "2", "Identity_Capture_Upload", "", null);
                uploadImage();
            }
        });

        frontImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Side 0 asks for the front. In onActivityResult, a returned side of 0 maps to the
                // front view and file, and 1 maps to the back.
                toPhotograph(0);
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPhotograph(1);
            }
        });

        // Started as the last step of setup. Its result arrives asynchronously through mHandler,
        // not as a return value.
        networkWarranty();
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
        // The second step registers the same action, so one ACTION_AUTO_AUTH_SUCCESS broadcast
        // closes both screens.
        if ("ACTION_AUTO_AUTH_SUCCESS".equals(action)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 删除缓存的身份证图片
        if (isDeleteFile) {
            // Skipped after a successful upload, because the second step has been given these same
            // paths.
            FileUtils.delete(mFrontFilePath);
            FileUtils.delete(mBackFilePath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //身份证识别
            case INTO_IDCARDSCAN_PAGE:
                if (resultCode == RESULT_OK) {
                    // A missing side extra defaults to 0 and is treated as the front.
                    int side = data.getIntExtra("side", 0);
                    byte[] imgDate = data.getByteArrayExtra("idcardImg");
                    switch (side) {
                        case 0:
                            hasFrontImage = true;
                            // Called after setting the flag so the button reflects both sides. For
                            // example, if the back is already scanned, a front result enables it.
                            resetCommitButton();
                            // 显示正面照
                            frontImageView.setImageBitmap(BitmapFactory.decodeByteArray(imgDate, 0, imgDate.length));
                            // 保存正面照
                            writeFile(mFrontFilePath, imgDate);
                            break;
                        case 1:
                            hasBackImage = true;
                            resetCommitButton();
                            // 显示背面照
                            backImageView.setImageBitmap(BitmapFactory.decodeByteArray(imgDate, 0, imgDate.length));
                            // 保存背面照
                            writeFile(mBackFilePath, imgDate);
                            break;
                        default:
                            // Any other side leaves the images, the files and the button
                            // unchanged.
                            return;
                    }
                }
            // Results for other request codes, or a scan that did not return RESULT_OK, do
            // nothing.
            default:
                break;
        }
    }

    /**
     * Enabled only when both flags are true; otherwise disabled.
     */
    private void resetCommitButton(){
        nextStepButton.setEnabled(hasBackImage && hasFrontImage);
    }

    /** 写文件 */
    private void writeFile(final String path, final byte[] data) {
        // Writes at once if storage permission is already granted. Otherwise it requests the
        // permission and writes only if the user grants it. On denial it shows a toast, and the
        // image stays on screen but is not saved to a file.
        if (AppPermissions.newPermissions(FacePlusIDAuthFirstStepActivity.this).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            doWriteFile(path, data);
        } else {
            AppPermissions.newPermissions(FacePlusIDAuthFirstStepActivity.this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        doWriteFile(path, data);
                    } else {
                        ToastUtils.showShortToast(FacePlusIDAuthFirstStepActivity.this, "没有读写存储卡权限");
                    }
                }
            });
        }
    }

    private void doWriteFile(final String path, final byte[] data) {
        // Runs on a new thread so file I/O stays off the main thread. Any old file at the path is
        // deleted first, then the bytes are streamed to the same path; no completion is reported
        // back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                InputStream in = new ByteArrayInputStream(data);
                FileUtils.saveStreamToPath(in, path);
            }
        }).start();
    }

    /** 联网授权 */
    private void networkWarranty() {
        // Runs on a worker thread. It registers an ID-card quality license manager, takes the
        // license with the device UUID, and treats checkCachedLicense() > 0 as success. The
        // outcome goes through mHandler rather than being assigned directly, so
        // mNetworkWarrantyStatus is written on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(FacePlusIDAuthFirstStepActivity.this);
                IDCardQualityLicenseManager idLicenseManager = new IDCardQualityLicenseManager(FacePlusIDAuthFirstStepActivity.this);
                manager.registerLicenseManager(idLicenseManager);
                manager.takeLicenseFromNetwork(uuid);
                if (idLicenseManager.checkCachedLicense() > 0)
                    mHandler.sendEmptyMessage(NETWORK_WARRANTY_SUCCESS);
                else
                    mHandler.sendEmptyMessage(NETWORK_WARRANTY_FAILED);
                // Logs the same check again. This does not affect the status sent above.
                if (idLicenseManager.checkCachedLicense() > 0)
                    Log.e("s_tag", "授权成功");
                else
                    Log.e("s_tag", "授权失败");
            }

        }).start();
    }

    /**
     * Shown when licensing has failed. Button 0 reruns networkWarranty, and its new outcome
     * replaces the status through mHandler; "以后再说" only closes the dialog.
     */
    private void warrantyDialog(){
        new BJDialog.Builder(this).setTitle("提示").setMessage("需要授权才可以使用该功能，是否授权？")
                .setButtons(new String[]{"授权", "以后再说"})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_blue),getResources().getColor(R.color.ns_grey_500)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText inputView) {
                        if(buttonIndex == 0){
                            networkWarranty();
                        }
                        return false;
                    }
                }).setCancelable(true).build().show();
    }

    /** 去拍照 */
    private void toPhotograph(final int side) {

        // Camera permission is checked before the license status. When it has to be requested,
        // doPhotograph runs only after the user grants it.
        if (AppPermissions.newPermissions(FacePlusIDAuthFirstStepActivity.this).isGranted(Manifest.permission.CAMERA)) {
            doPhotograph(side);
        } else {
            AppPermissions.newPermissions(FacePlusIDAuthFirstStepActivity.this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        doPhotograph(side);
                    } else {
                        ToastUtils.showShortToast(FacePlusIDAuthFirstStepActivity.this, "没有使用相机权限");
                    }
                }
            });
        }
    }

    private void doPhotograph(final int side) {
        // Only a successful license opens the scanner. FAILED offers the retry dialog, and WAIT
        // (the initial value) shows a toast.
        switch (mNetworkWarrantyStatus) {
            case NETWORK_WARRANTY_SUCCESS:
                Intent intent = new Intent(FacePlusIDAuthFirstStepActivity.this, IDCardScanActivity.class);
                intent.putExtra("side", side);
                intent.putExtra("isvertical", true);
                startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
                break;
            case NETWORK_WARRANTY_FAILED:
                warrantyDialog();
                break;
            default:
                ToastUtils.showShortToast(this, "正在联网授权,请稍后再试");
                break;
        }
    }


    /** 上传身份证图片 */
    private void uploadImage() {
        // The dialog stays up until one of the callbacks dismisses it. Only the front image path
        // is sent; on success, the response JSON and both paths are handed to the second step.
        mLoadingDialog.show();
        String token = AppContext.getInstance().commonSetting.getAuthToken();
        FacePlusApi.uploadIdCardImage(token, mFrontFilePath, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams originRequest) {
                // Cleared before the second step starts, so onDestroy keeps the images that step
                // reads.
                isDeleteFile = false;
                mLoadingDialog.dismiss();
                JSONObject jsonObject = response.getResultJSONObject();
                FacePlusIDAuthSecondStepActivity.actionStart(FacePlusIDAuthFirstStepActivity.this, jsonObject.toJSONString(), mFrontFilePath, mBackFilePath);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, RequestParams originRequest) {
                mLoadingDialog.dismiss();
                ToastUtils.showShortToast(FacePlusIDAuthFirstStepActivity.this,"上传身份证图片失败");
            }
        });
    }

    /**
     * Created with the no-argument constructor during construction on the main thread, so messages
     * are handled there. msg.what is SUCCESS or FAILED and is stored unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mNetworkWarrantyStatus = msg.what;
        }
    };

}
