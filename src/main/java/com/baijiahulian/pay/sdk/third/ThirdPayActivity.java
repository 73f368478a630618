package com.baijiahulian.pay.sdk.third;

import android.content.Intent;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.activity.BaseActivity;

/**
 * Screen without a layout that runs one payment through an outside payment app and returns its
 * outcome: RESULT_OK when paid, RESULT_CANCELED when left, 1 with the error's code and message
 * (BJPay.INTENT_OUT_INT_CODE, INTENT_OUT_STR_MSG) when it failed.
 */
public abstract class ThirdPayActivity extends BaseActivity {

    public static final int RESULT_ERROR = 1;

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    protected void setSuccessResult() {
        setResult(RESULT_OK);
        finish();
    }

    protected void setErrorResult(int code, String reason) {
        Intent data = new Intent();
        data.putExtra(BJPay.INTENT_OUT_INT_CODE, code);
        data.putExtra(BJPay.INTENT_OUT_STR_MSG, reason);
        setResult(RESULT_ERROR, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
