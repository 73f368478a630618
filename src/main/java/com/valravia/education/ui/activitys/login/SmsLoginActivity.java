/*
 * Verifies a phone number by SMS code before the password-reset screen opens. The user types a
 * number and taps the get-code button, which is checked by checkPhoneNum and passed to
 * VerifyLogonPresenter. Success starts a 60-second countdown that disables the button until it
 * ends. If the presenter returns a captcha image, a dialog activity collects the answer, and
 * onActivityResult asks for the code again with it. "Next" checks the number and the code and
 * calls modifyPasswordCheck; on success both values go to ResetLoginPasswordActivity. A loading
 * dialog covers each presenter call and is dismissed in each callback that reports a result.
 */
package com.valravia.education.ui.activitys.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.DefaultModelFactory;
import com.valravia.education.faketeacherlibrary.model.VerifySuccessModel;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.VerifyLogonContract;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.VerifyLogonPresenter;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.captchacodedialog.VerifyCaptchaCodeDialogActivity;
import com.valravia.education.models.CountryItem;
import com.valravia.education.ui.activitys.logon.CountryListActivity;
import com.valravia.education.views.TimeDownButton;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.File;

import me.data.Common;
import me.data.CountryMobileCacheData;

/**
 * Acts as the presenter's view: the presenter calls back into the on*Success and showErrorMessage
 * methods below.
 */
public class SmsLoginActivity extends BaseActivity implements TimeDownButton.TimeDownButtonListener, VerifyLogonContract.VerifyLogonView {
    private EditText mPhone, mVerify;
    private TimeDownButton iButton;
    private String mPhoneNum, mCode;
    private int mHttpTaskId;
    private View mChoose_country;
    private TextView mBtn_phone_type, mTv_country_mobile;
    /**
     * Prefixed to every number sent to the presenter or forwarded; nothing shown here reassigns
     * it, so picking a country does not change it.
     */
    private String mValue = CountryMobileCacheData.CHINA_VALUE;
    private CountryItem countryItem;
    private NetworkImageView mIv_country;
    public static final String CHANAGE_PSD = "change_psd";
    private VerifyLogonPresenter mPresenter;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("修改密码");
        initData();

    }

    /**
     * Binds the views and creates the presenter first, so the click handlers and callbacks can use
     * them.
     */
    private void initData() {
        mPresenter = new VerifyLogonPresenter(this);
        mPhone = (EditText) findViewById(R.id.phonenum);
        mVerify = (EditText) findViewById(R.id.send_verify_code);
        iButton = (TimeDownButton) findViewById(R.id.btn_get_verify);
        iButton.setTimeDownListener(this);
        mBtn_phone_type = (TextView) findViewById(R.id.btn_phone_type);
        mChoose_country = findViewById(R.id.ll_choose_country);
        mIv_country = (NetworkImageView) findViewById(R.id.iv_country);
        mTv_country_mobile = (TextView) findViewById(R.id.tv_country_mobile);

        // Falls back to default model 1 when no country is saved, so refreshPhoneType and
        // checkPhoneNum never see a null item.
        countryItem = AppContext.getInstance().commonSetting.getCountryItem();
        if (countryItem == null) {
            countryItem = DefaultModelFactory.getModel(CountryItem.class, 1);
        }

        String phone = AppContext.getInstance().commonSetting.getLastLogonPhone();
        // Prefills the last number used to log in and moves focus to the code field, since only
        // the code is left to type.
        if (!TextUtils.isEmpty(phone)) {
            mPhone.setText(phone);
            mVerify.requestFocus();
        }
        refreshPhoneType(countryItem);

        String flag = getIntent().getStringExtra(CHANAGE_PSD);
        // Coming from the change-password flow, the number and country are locked and the
        // phone-type toggle is hidden, so the number cannot be edited.
        if (CHANAGE_PSD.equals(flag)) {
            mPhone.setEnabled(false);
            mChoose_country.setEnabled(false);
            mBtn_phone_type.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles between default models 1 and 2 by CountryItem.equals; any other item, such as one
     * picked from the list, switches back to model 1.
     */
    public void onSelectPhoneTypeClick(View v) {
        if (countryItem.equals(DefaultModelFactory.getModel(CountryItem.class, 1))) {
            countryItem = DefaultModelFactory.getModel(CountryItem.class, 2);
        } else {
            countryItem = DefaultModelFactory.getModel(CountryItem.class, 1);
        }
        refreshPhoneType(countryItem);
    }

    public void onSelectCountryClick(View v) {
        Intent intent = new Intent(this, CountryListActivity.class);
        startActivityForResult(intent, 1001);
    }

    /**
     * An empty value hides the country row; otherwise the row shows the flag and dialling code.
     * This reads the field, not the parameter, but every caller passes the field, so both are the
     * same.
     */
    private void refreshPhoneType(CountryItem countryItem) {
        if (TextUtils.isEmpty(countryItem.value)) {
            mBtn_phone_type.setText(getString(R.string.I_am_internation_phone));
            mChoose_country.setVisibility(View.GONE);
        } else {
            mIv_country.setImageUrl(this.countryItem.pic);
            mTv_country_mobile.setText(this.countryItem.code);
            mBtn_phone_type.setText(getString(R.string.I_am_china_phone));
            mChoose_country.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // 1001 is the country list; a null item keeps the current country, but the
            // not-received-SMS view is hidden either way.
            if (requestCode == 1001) {
                CountryItem ci = (CountryItem) data.getSerializableExtra("item");
                if (ci != null) {
                    countryItem = ci;
                    refreshPhoneType(countryItem);
                }
                findViewById(R.id.not_receive_sms).setVisibility(View.GONE);
            }
            // 1719 is the captcha dialog. The number is re-read from the field here, and the
            // stored captcha GUID is paired with the typed answer.
            if (requestCode == 1719) {
                String newCaptchaCode = data.getStringExtra("newCaptchaCode");
                final String userMobile = mValue + mPhone.getText().toString().trim();
                String captchaGuid = AppContext.getInstance().commonSetting.getCaptchaGuid();
                mPresenter.getLogonVerifyCodeWithCaptcha(userMobile, 0, captchaGuid, newCaptchaCode);

            }
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending task with the stored id before teardown, so it cannot call back into
        // a destroyed activity.
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
        super.onDestroy();
    }

    public void onNextClick(View view) {
        checkSMSCode(null);
    }


    /**
     * Only checks that the field is not empty and stores the text in mCode for
     * onModifyPasswordCheckSuccess.
     */
    private boolean checkVerifyCode() {
        boolean checked = true;
        mCode = mVerify.getText().toString();
        if (TextUtils.isEmpty(mCode)) {
            mVerify.requestFocus();
            mVerify.setError("请填写验证码");
            checked = false;
        }
        return checked;
    }

    /**
     * Stores the raw text in mPhoneNum and returns true only when it is valid. For the China item
     * the regex needs 11 digits starting with 1: "13812345678" passes, "1381234567" fails. Other
     * countries accept 3 to 15 characters.
     */
    private boolean checkPhoneNum() {
        boolean checked = false;
        mPhoneNum = mPhone.getText().toString();
        if (TextUtils.isEmpty(mPhoneNum)) {
            mPhone.requestFocus();
            mPhone.setError("请输入你的手机号");

        } else if ("中国".equals(countryItem.text)) {
            if (!mPhoneNum.matches("^1[0-9][0-9]{9}")) {
                mPhone.requestFocus();
                mPhone.setError("请输入正确的手机号");
            } else {
                checked = true;
            }
        } else {
            int len = mPhoneNum.length();
            if (len < 3 || len > 15) {
                mPhone.requestFocus();
                mPhone.setError("请输入正确的手机号");
            } else {
                checked = true;
            }
        }
        return checked;
    }

    private void checkSMSCode(Boolean is_voice) {
        // The && stops early, so the code field is checked only after the number is valid. Both
        // checks refresh the mPhoneNum and mCode values sent here.
        if (checkPhoneNum() && checkVerifyCode()) {
            MyApplication.hideInputMethod(this);
            mVerify.clearFocus();
            showLoadingDialog();
            mPresenter.modifyPasswordCheck(mValue + mPhoneNum /*手机号*/, mCode /*验证码*/);
        }
    }

    @Override
    public void onRightButtonClick() {
        // The click handler calls finish for whichever button index is pressed.
        new BJDialog.Builder(this)
                .setTitle("确定要退出登录吗？")
                .setButtons(new String[]{"取消", "确定"})
                .setCancelIndex(0)
                .setPositiveIndex(1)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        finish();
                        return false;
                    }
                }).build().show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen at once, with no confirmation dialog.
        onLeftButtonClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify:
                // A code is requested only for a valid number; the keyboard is hidden and the
                // loading dialog shown first.
                if (checkPhoneNum()) {
                    MyApplication.hideInputMethod(this);
                    mPhone.clearFocus();
                    showLoadingDialog();
                    mPresenter.getLogonVerifyCode(mValue + mPhoneNum /*电话号码*/, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onShouldTimedown(View v) {
        // Keeps the button disabled while the countdown runs, so a second code cannot be
        // requested.
        v.setEnabled(false);
    }

    @Override
    public void onFinisedTimedown(View v) {
        v.setEnabled(true);
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    /**
     * The dialog is created once, so the cancelable flag of the first call stays in force. A
     * dialog already showing is dismissed and shown again, and any exception is only printed.
     */
    public void showLoadingDialog(boolean cancelable) {
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog.createLoadingDialog(this, cancelable);
            }
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(VerifyLogonContract.VerifyLogonPresenter presenter) {

    }

    @Override
    public void showErrorMessage(String message) {
        dismissLoadingDialog();
        BJToast.makeToastAndShow(message);
    }

    @Override
    public void onGetLogonVerifyCodeSuccess() {
        dismissLoadingDialog();
        // Registers the listener again and stores the 60 seconds in the view's tag before starting
        // the countdown.
        TimeDownButton timeDownButton = (TimeDownButton) findViewById(R.id.btn_get_verify);
        timeDownButton.setTimeDownListener(this);
        int count_down = 60;
        timeDownButton.setTag(count_down);
        timeDownButton.startUp(count_down);
    }

    @Override
    public void onGetCaptchaSuccess(File file) {
        dismissLoadingDialog();
        // The captcha file is passed as a serializable extra; the result returns through request
        // code 1719, and the transition animation is turned off.
        Intent intent = new Intent(this, VerifyCaptchaCodeDialogActivity.class);
        intent.putExtra("verifyCaptcha", file);
        startActivityForResult(intent, 1719);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onVerifyCodeLoginSuccess(VerifySuccessModel verifySuccessModel) {

    }

    @Override
    public void onModifyPasswordCheckSuccess() {
        dismissLoadingDialog();
        // Sends the number and code captured at validation time, then finishes so Back does not
        // return here.
        Intent intent = new Intent(SmsLoginActivity.this, ResetLoginPasswordActivity.class);
        intent.putExtra("mobile", mValue + mPhoneNum);
        intent.putExtra("smscode", mCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void openTeacherIdentiy() {

    }

    @Override
    public void resetPasswordSuccess() {

    }

    @Override
    public File cacheDir() {
        return getCacheDir();
    }

}
