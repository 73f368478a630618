/*
 * Runs a VIP purchase across two screens. onCreate reads the order details from the intent that
 * createIntent built, shows a loading dialog and asks the pay server to create the order. On
 * success it starts PayActivity with the returned purchase id and waits for it. onActivityResult
 * then passes PayActivity's result code and data back to the caller and finishes. A failed order
 * shows the reason, returns CODE_PAY_RESULT_ERROR and finishes without opening PayActivity.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.CreateVipModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * Creates the order of a VIP level on the pay server, pays it in PayActivity and returns
 * PayActivity's result code; a failed order returns CODE_PAY_RESULT_ERROR.
 */
public class CreateVIPActivity extends BaseActivity {

    private static final String TAG = CreateVIPActivity.class.getSimpleName();
    private static final int REQUEST_CODE_PAY = 1001;

    /**
     * These extra keys must match the ones onCreate reads; any missing extra falls back there to
     * 0, 0f, false or null.
     */
    public static Intent createIntent(Context context, long userId, int userRole, String vipType, int days, float money,
                                      String ext, int code, boolean showResult) {
        Intent intent = new Intent(context, CreateVIPActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_role", userRole);
        intent.putExtra("vip_type", vipType);
        intent.putExtra("days", days);
        intent.putExtra("money", money);
        intent.putExtra("ext", ext);
        intent.putExtra("code", code);
        intent.putExtra("show_result", showResult);
        return intent;
    }

    private final LoadingDialog loadingDialog = LoadingDialog.getInstance();

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent in = getIntent();
        // Shown before the request starts; both callbacks dismiss it before moving on, so it never
        // outlives the request.
        loadingDialog.show(getSupportFragmentManager(), TAG);
        PayApi.createVip(this, in.getLongExtra("user_id", 0), in.getIntExtra("user_role", 0), in.getStringExtra("vip_type"),
                in.getIntExtra("days", 0), in.getFloatExtra("money", 0f), in.getStringExtra("ext"),
                new AbsHttpResponse<CreateVipModel>() {
                    @Override
                    public void onSuccess(@NonNull CreateVipModel model, int requestId) {
                        loadingDialog.dismiss();
                        // show_result comes from this activity's own intent and is passed on; the
                        // caller's answer now waits on REQUEST_CODE_PAY.
                        startActivityForResult(PayActivity.createIntent(CreateVIPActivity.this, model.data.purchase_id,
                                in.getBooleanExtra("show_result", false)), REQUEST_CODE_PAY);
                    }

                    @Override
                    public void onFailed(@NonNull HttpResponseError error, int requestId) {
                        loadingDialog.dismiss();
                        ToastUtils.showMessage(CreateVIPActivity.this, error.getReason());
                        // The caller receives the error code without the pay screen ever opening.
                        setResult(BJPay.PayResultCode.CODE_PAY_RESULT_ERROR);
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, so only the pay screen's answer ends this activity; its
        // result code and data are passed back unchanged.
        if (requestCode == REQUEST_CODE_PAY) {
            setResult(resultCode, data);
            finish();
        }
    }
}
