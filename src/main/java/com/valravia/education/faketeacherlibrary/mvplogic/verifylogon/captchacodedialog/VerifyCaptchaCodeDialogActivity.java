/*
 * Shows an image captcha as a dialog-style activity, lets the user load another image or type an
 * answer, and returns the accepted answer to the caller. The first image arrives as a File extra;
 * later images and the check go through VerifyCaptchaCodeDialogPresenter, using the GUID kept in
 * the app-wide common setting. A loading dialog is shown while a request runs and dismissed in
 * each view callback. When the check succeeds the typed answer is put in the result intent under
 * newCaptchaCode with RESULT_OK and the activity finishes.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.captchacodedialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.File;

public class VerifyCaptchaCodeDialogActivity extends Activity implements View.OnClickListener,
        VerifyCaptchaCodeDialogContract.VerifyCaptchaCodeDialogView{

    private ImageView verifyImage;
    private TextView changeNext;
    private EditText verifyCode;
    private TextView cancel;
    private TextView confirm;

    private VerifyCaptchaCodeDialogPresenter mPresenter;
    private LoadingDialog loadingDialog;
    /**
     * Answer last sent for checking; returned to the caller once the server accepts it.
     */
    private String captchaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_captcha_code_dialog);
        // initView must run first because initData draws the first image into verifyImage.
        initView();
        initData();
    }

    public void initView() {
        verifyImage = (ImageView) findViewById(R.id.image);
        changeNext = (TextView) findViewById(R.id.change_next);
        verifyCode = (EditText) findViewById(R.id.editText);
        cancel = (TextView) findViewById(R.id.cancel);
        confirm = (TextView) findViewById(R.id.confirm);

        changeNext.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    public void initData() {
        // The caller must supply the image file under the verifyCaptcha extra; it is used here
        // without a null check.
        File verifyCaptcha = (File) getIntent().getSerializableExtra("verifyCaptcha");
        Bitmap verifyBitmap = BitmapFactory.decodeFile(verifyCaptcha.getPath());
        verifyImage.setImageBitmap(verifyBitmap);

        mPresenter = new VerifyCaptchaCodeDialogPresenter(this);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        // Lets the user dismiss the loading dialog without waiting for the request to finish.
        loadingDialog.setCancelable(true);
    }

    @Override
    public void showErrorMessage(String errorMsg) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        BJToast.makeToastAndShow(errorMsg);
    }

    @Override
    public void onGetNextCaptchaSuccess(File file) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        verifyImage.setImageBitmap(bitmap);
    }

    @Override
    public void onVerifyCaptchaCodeSuccess() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        Intent intent =new Intent();
        intent.putExtra("newCaptchaCode", captchaCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public File cacheDir() {
        return getCacheDir();
    }

    /**
     * Left empty because the presenter is created directly in initData.
     */
    @Override
    public void setPresenter(VerifyCaptchaCodeDialogContract.VerifyCaptchaCodeDialogPresenter presenter) {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(changeNext)) {
            loadingDialog.show();
            // Requests a new image for the GUID saved by VerifyLogonPresenter.getCaptchaGuid; the
            // GUID itself does not change.
            String captcha_guid = AppContext.getInstance().commonSetting.getCaptchaGuid();
            mPresenter.getNextCaptcha(captcha_guid);
        }

        if (v.equals(cancel)) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            finish();
        }

        if (v.equals(confirm)) {
            // Emptiness is tested before trimming, so input of only spaces passes and is sent as
            // an empty string.
            if (!verifyCode.getText().toString().isEmpty()) {
                loadingDialog.show();
                String captcha_guid = AppContext.getInstance().commonSetting.getCaptchaGuid();
                captchaCode = verifyCode.getText().toString().trim();
                mPresenter.verifyCaptchaCode(captchaCode, captcha_guid);
            }
        }
    }

    /**
     * Empty override: the back key does nothing, so the dialog closes only through Cancel or a
     * successful check.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still running through the presenter's api before the activity is
        // destroyed.
        mPresenter.destroy();
        super.onDestroy();
    }
}
