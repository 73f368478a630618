/*
 * Verifies the logged-in user's mobile number before the pay password is set or reset. It shows
 * that number, lets the user request an SMS code through a countdown button, and posts the typed
 * code for checking. On success it opens SettingPayPwdActivity with the code and the flags copied
 * from its own intent. TimeDownButton calls back into this activity to disable and re-enable the
 * send button, and the text watcher enables the next button only while the input is non-empty. The
 * id of the code-check request is kept so onDestroy can cancel it.
 */
package com.valravia.education.ui.activitys.cash;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.activitys.login.VoiceVerifyHelper;
import com.valravia.education.views.TimeDownButton;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.DataTransit;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 验证手机号界面
 */
public class VerifyPhoneNumActivity extends BaseActivity implements TimeDownButton.TimeDownButtonListener,TextWatcher{
    private EditText mEt_verify_num;
    private TimeDownButton mButton;
    private String mPhoneNum;
    /**
     * Id of the code-check request. It stays -1 until onNextClick issues one, and onDestroy passes
     * it to cancelSpecify in either case.
     */
    private int mTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_verify_phone_num);
        initNavigationbar(this);
        // The same extra is read again in onNextClick and forwarded to the next screen, so the
        // title and the later flow both follow the launching intent.
        boolean isForget = getIntent().getBooleanExtra("forget_pay_pwd",false);
        if (isForget) {
            mNavigationbar.setCenterString("忘记支付密码");
        }else {
            mNavigationbar.setCenterString("设置支付密码");
        }
        setBack();
        initView();
    }

    private void initView() {
        mButton = (TimeDownButton) findViewById(R.id.btn_get_verify);;
        mEt_verify_num = (EditText) findViewById(R.id.et_verify_num);
        // Each edit calls onTextChanged, which keeps the next button's enabled state in step with
        // the input.
        mEt_verify_num.addTextChangedListener(this);

        // Lets the countdown button call onShouldTimedown and onFinisedTimedown on this activity.
        mButton.setTimeDownListener(this);
        DataTransit mDataTransit = new DataTransit();
        mDataTransit.m_lArg0 = AppContext.getInstance().userAccount
                .getPersonID();

        // Kept in a field because onClick also passes it to VoiceVerifyHelper.
        mPhoneNum = AppContext.getInstance().userAccount.mobile;
        TextView tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_phone_num.setText(mPhoneNum);
    }

    @Override
    public void onLeftButtonClick() {
        super.onBackPressed();
    }

    /**
     * 下一步按钮点击事件
     */
    public void onNextClick(View view){
        // The trimmed code is both posted as "code" and forwarded as an extra, so both carry the
        // same string.
        final String verify_num = mEt_verify_num.getText().toString().trim();
        MyApplication.hideInputMethod(this);
        // The dialog is created before the request and captured by the callback, which either
        // dismisses it on success or shows the error inside it.
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
        loading.setLoadingText(getString(R.string.isLoading));
        loading.show();
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("code", String.valueOf(verify_num));
        mTaskId = Common.GetSingletonsInstance().mMultiTaskManager
                .InvokePostApiWithHTTPS("/account/checkPayPwdCode?&auth_token="
                        , post_body
                        , new SimpleHttpManagerListener() {
                            @Override
                            public void httpFinished(HttpManager httpManager,
                                                     HttpResult httpResult,
                                                     AsyncTaskTransit param,
                                                     int state) {
                                // A missing "code" field falls back to -100, so any reply without
                                // code 1 takes the failure branch.
                                int code = JsonUtils.getInteger(httpResult.mJson, "code",
                                        -100);
                                if (code == 1) {
                                    if (loading != null) {
                                        loading.dismiss();
                                    }
                                    Intent intent = new Intent(VerifyPhoneNumActivity.this, SettingPayPwdActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("code",verify_num);
                                    // Both flags are copied from this activity's intent and are
                                    // only put when true, so SettingPayPwdActivity sees them
                                    // absent rather than false.
                                    boolean isForget = getIntent().getBooleanExtra("forget_pay_pwd",false);
                                    if (isForget) {
                                        intent.putExtra("forget_pay_pwd",true);
                                    }
                                    boolean isRemovecard = getIntent().getBooleanExtra("removecard",false);
                                    if (isRemovecard) {
                                        intent.putExtra("removecard",true);
                                    }
                                    startActivityWithStandTransition(intent);
                                    // Finishing removes this screen, so going back from the
                                    // password screen does not return here.
                                    finish();
                                }else {
                                    // The error goes into the dialog for two seconds if the dialog
                                    // is still showing; otherwise it is shown as a toast.
                                    if (loading != null && loading.isShowing()) {
                                        loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                                        loading.dismissDelay(2000L);
                                    } else {
                                        BJToast.makeToastAndShow(VerifyPhoneNumActivity.this, JsonUtils.GetError(httpResult.mJson, state));
                                    }
                                }
                            }
                        }, null
                        , 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_get_verify) {
            // The countdown length comes from the view's tag and defaults to 60. A null tag or a
            // tag of 0 both give 60 seconds, and a tag of 30 gives 30.
            int second = view.getTag() == null ? 60 : (Integer) view.getTag();
            if (second == 0) {
                second = 60;
            }
            TimeDownButton button = (TimeDownButton) view;
            button.startUp(second);
            //发送验证码
            Common.GetSingletonsInstance().mMultiTaskManager
                    .InvokePostApi("/auth/sendResetPayPwdSMSCode?&auth_token="
                            , null
                            , null
                            , null
                            , 0);

            // Starts the helper's timer with the not_receive_sms view and the phone number, bound
            // to the reset-pay-password voice API.
            new VoiceVerifyHelper().startTimer(this
                    , findViewById(R.id.not_receive_sms)
                    , "", mPhoneNum,
                    VoiceVerifyHelper.VOICE_API.Auth_sendResetPayPwdSMSCode);
            // Opens the keyboard on the code field right after the send, so the user can type the
            // code.
            MyApplication.showInputMethod(this,mEt_verify_num);
        }
    }

    @Override
    public void onShouldTimedown(View view) {
        // The button stays disabled during the countdown, so a new code cannot be requested until
        // onFinisedTimedown runs.
        view.setEnabled(false);
    }

    @Override
    public void onFinisedTimedown(View view) {
        view.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s. A blank or whitespace-only input disables the next
        // button.
        String content = mEt_verify_num.getText().toString().trim();
        if (content.length() != 0) {
            ((Button) findViewById(R.id.button)).setEnabled(true);
        }else {
            ((Button) findViewById(R.id.button)).setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending check so its callback does not start an activity after this one is
        // destroyed.
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
        super.onDestroy();
    }
}
