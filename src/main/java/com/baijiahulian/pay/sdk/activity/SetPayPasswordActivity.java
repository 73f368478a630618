/*
 * Collects a new pay password twice plus an SMS code, checks them locally with checkInput, then
 * sends the password and code to the server. On success it returns BJPay's CODE_PAY_RESULT_OK, the
 * code PayActivity waits for before reopening its password prompt. Requesting the code and
 * submitting are separate calls, but the submit carries the code the user received from the first
 * one. Failures only show a toast and leave the screen open.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.BaseResultModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.utils.PayStringUtils;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * Sets the six-digit pay password, confirmed by an SMS code sent to the user's mobile. Returns
 * RESULT_OK once the server has taken it.
 */
public class SetPayPasswordActivity extends BaseActivity {

    private static final String TAG = SetPayPasswordActivity.class.getSimpleName();

    private EditText etPassword, etPasswordAgain, etCode;

    public static Intent createIntent(Context context) {
        return new Intent(context, SetPayPasswordActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_set_password;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pay_sdk_set_password_title);
        setBack();
        etPassword = (EditText) findViewById(R.id.et_pay_sdk_password);
        etPasswordAgain = (EditText) findViewById(R.id.et_pay_sdk_password_again);
        etCode = (EditText) findViewById(R.id.et_pay_sdk_password_code);
        final TextView tvGetCode = (TextView) findViewById(R.id.tv_pay_sdk_password_get_code);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The get-code link is disabled on tap and enabled again only if the request
                // fails, so once a code is sent it stays off for the life of the screen.
                tvGetCode.setEnabled(false);
                PayApi.sendPasswordSmsCode(SetPayPasswordActivity.this, new AbsHttpResponse<BaseResultModel>() {
                    @Override
                    public void onSuccess(@NonNull BaseResultModel model, int requestId) {
                        ToastUtils.showMessage(SetPayPasswordActivity.this, getString(R.string.pay_sdk_code_sent));
                    }

                    @Override
                    public void onFailed(@NonNull HttpResponseError error, int requestId) {
                        tvGetCode.setEnabled(true);
                        ToastUtils.showMessage(SetPayPasswordActivity.this, error.getReason());
                    }
                });
            }
        });
        ((Button) findViewById(R.id.btn_pay_sdk_password_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The error message of the inputs, or null when they may be sent.
     */
    static String checkInput(String password, String again, String code) {
        // Checks run in order and the first failure's message is returned: "12345" fails the
        // length test, "123456" with "123465" fails the match test, and a matching pair with an
        // empty code fails the last one. Both the length check and PayStringUtils.isValidateCode
        // must pass.
        if (password.length() != 6 || !PayStringUtils.isValidateCode(password)) {
            return "请输入6位数字密码";
        } else if (!password.equals(again)) {
            return "两次输入的密码不一致";
        } else if (code.isEmpty()) {
            return "请输入验证码";
        }
        return null;
    }

    private void submit() {
        // All three fields are trimmed before checking, so surrounding spaces never count toward
        // the six digits.
        String password = etPassword.getText().toString().trim();
        String error = checkInput(password, etPasswordAgain.getText().toString().trim(), etCode.getText().toString().trim());
        if (error != null) {
            ToastUtils.showMessage(this, error);
            return;
        }
        PayApi.setPayPassword(this, password, etCode.getText().toString().trim(), new AbsHttpResponse<BaseResultModel>() {
            @Override
            public void onSuccess(@NonNull BaseResultModel model, int requestId) {
                // PayActivity compares against this code for REQUEST_CODE_SET_PASSWORD.
                setResult(BJPay.PayResultCode.CODE_PAY_RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int requestId) {
                ToastUtils.showMessage(SetPayPasswordActivity.this, error.getReason());
            }
        });
    }
}
