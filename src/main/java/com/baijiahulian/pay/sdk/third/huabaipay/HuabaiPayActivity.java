/*
 * Runs an installment payment through the Alipay SDK. launch passes the purchase id, price and
 * period count as Intent extras, and onCreate reads them back to request a "huabai" staging order
 * from PayApi. On success, the returned query string goes to PayTask.pay on a background thread.
 * mHandler then receives the raw result on the main thread and maps its status to setSuccessResult
 * or setErrorResult from ThirdPayActivity.
 */
package com.baijiahulian.pay.sdk.third.huabaipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.ThirdPayModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.third.ThirdPayActivity;
import com.baijiahulian.pay.sdk.third.alipay.PayResult;

public class HuabaiPayActivity extends ThirdPayActivity {

    private static final String TAG = HuabaiPayActivity.class.getSimpleName();

    public static final String INTENT_IN_LONG_PURCHASE_ID = "purchase_id";
    public static final String INTENT_IN_FLOAT_PRICE = "price";
    public static final String INTENT_IN_INT_PERIODS = "periods";

    private static final int SDK_PAY_FLAG = 1;

    /**
     * The outcome returns to the caller's onActivityResult under the given request code, and the
     * extras use the key constants above so onCreate can read them.
     */
    public static void launch(Activity context, long purchaseId, float price, int periods, int code) {
        Intent i = new Intent(context, HuabaiPayActivity.class);
        i.putExtra(INTENT_IN_LONG_PURCHASE_ID, purchaseId);
        i.putExtra(INTENT_IN_FLOAT_PRICE, price);
        i.putExtra(INTENT_IN_INT_PERIODS, periods);
        context.startActivityForResult(i, code);
    }

    @Override
    public String getTAG() {
        return TAG;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to purchase id 0, price 0.0 and a single period, and the
        // request is still sent with these defaults.
        long purchaseId = getIntent().getLongExtra(INTENT_IN_LONG_PURCHASE_ID, 0);
        float price = getIntent().getFloatExtra(INTENT_IN_FLOAT_PRICE, 0.0f);
        int periods = getIntent().getIntExtra(INTENT_IN_INT_PERIODS, 1);
        // The request is sent each time onCreate runs, including when the activity is recreated.
        PayApi.payThirdStaging(this, purchaseId, price, periods, "huabai", null,-1, new AbsHttpResponse<ThirdPayModel>() {
            @Override
            public void onSuccess(@NonNull final ThirdPayModel model, int code) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // PayTask.pay blocks until the Alipay flow ends, which is why it runs on
                        // its own thread and not on the callback thread.
                        PayTask alipay = new PayTask(HuabaiPayActivity.this);
                        // The second argument tells the SDK to show its loading indicator while
                        // paying.
                        String result = alipay.pay(model.data.query, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // The raw result string is posted to mHandler so it is handled on the
                        // thread that created the handler, the main thread that constructed the
                        // activity.
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();

            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int code) {
                // A failed order request never reaches Alipay and reports the HTTP error's code
                // and reason directly.
                setErrorResult(error.getCode(), error.getReason());
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the String set by the pay thread.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // For example, status 9000 or 8000 ends in setSuccessResult, while any other
                    // value such as 4000 passes the result text to setErrorResult with code -1.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        setSuccessResult();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中，同样按成功返回
                        setSuccessResult();
                    }else{
                        // 其他状态按失败返回
                        setErrorResult(-1, resultInfo);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


}
