/*
 * Pays one order end to end: onCreate reads the extras built by the createIntent overloads and
 * loads the order, showOrderInfo shows only the offered pay ways and enables the pay button, and
 * pay() sends the checked way to the balance password prompt, to a server call that returns an
 * Alipay or WeChat query, or to the installment dialog. Outcomes come back through network
 * callbacks, the Alipay worker thread, a WeChat result broadcast or onActivityResult. Each success
 * path ends in finishWithResult, which sets the result code and then either finishes at once or
 * first shows a blocking message. orderInfo and payType are the shared state, set once the order
 * loads.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.BaseResultModel;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.ThirdPayModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.FinanceSelectWayDialog;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.third.alipay.PayResult;
import com.baijiahulian.pay.sdk.third.wx.WXPay;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * Pays one order: loads it, offers the pay ways it allows (balance with the pay password,
 * Alipay, WeChat, installments) and returns BJPay.PayResultCode's CODE_PAY_RESULT_OK, _CANCEL or
 * _ERROR; an installment application that is accepted returns CODE_PAY_APPLY_RESULT_OK.
 */
public class PayActivity extends BaseActivity {

    private static final String TAG = PayActivity.class.getSimpleName();

    private static final String INTENT_IN_PURCHASE_ID = "purchase_id";
    private static final String INTENT_IN_PAY_TYPE = "pay_type";
    private static final String INTENT_IN_SHOW_RESULT = "show_result";
    private static final String INTENT_IN_WITH_BACK = "with_back";
    private static final String INTENT_IN_TOTAL_PRICE = "total_price";
    private static final String INTENT_IN_BUY_WAY = "buy_way";

    private static final int REQUEST_CODE_SET_PASSWORD = 1001;
    private static final int REQUEST_CODE_STAGING = 1002;
    private static final int REQUEST_CODE_RENMAI = 1003;

    /**
     * Read from the purchase_id extra, 0 when the extra is missing; every server call uses it, and
     * it is passed on to the installment screens.
     */
    private long purchaseId;
    /**
     * When false, finishWithResult closes the screen at once without a success or failure message.
     */
    private boolean showResult;
    /**
     * Null until loadOrderInfo succeeds; pay() can rely on it because the pay button is only
     * enabled after it is set.
     */
    private OrderInfoModel.OrderInfo orderInfo;
    /**
     * Holds the way requested by the pay_type extra; when that is undefined, showOrderInfo
     * replaces it with the first offered way so that one radio button starts checked.
     */
    private BJPay.PayType payType = BJPay.PayType.TYPE_UNDEFINE;

    private TextView tvTitle, tvMoney, tvBalance;
    private RadioGroup rgPayWay;
    private Button btnPay;
    /**
     * Shown around each server call and dismissed in both the success and failure callbacks.
     */
    private final LoadingDialog loadingDialog = LoadingDialog.getInstance();
    /**
     * Posts the Alipay answer from its worker thread back to the main thread, where views, toasts
     * and finish() may be used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created and registered only on the first WeChat payment, so repeated attempts share one
     * receiver; onDestroy unregisters it.
     */
    private BroadcastReceiver wxPayReceiver;

    /**
     * Base intent carrying the purchase and showResult, with the back button on; every overload
     * below builds on it.
     */
    public static Intent createIntent(Context context, long purchaseId, boolean showResult) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(INTENT_IN_PURCHASE_ID, purchaseId);
        intent.putExtra(INTENT_IN_SHOW_RESULT, showResult);
        intent.putExtra(INTENT_IN_WITH_BACK, true);
        return intent;
    }

    public static Intent createIntent(Context context, BJPay.PayType payType, long purchaseId, boolean isWithBack) {
        // This overload always asks for the result message; a null pay type is stored as -1, the
        // same value onCreate uses when the extra is absent.
        Intent intent = createIntent(context, purchaseId, true);
        intent.putExtra(INTENT_IN_PAY_TYPE, payType == null ? -1 : payType.getValue());
        intent.putExtra(INTENT_IN_WITH_BACK, isWithBack);
        return intent;
    }

    /**
     * The total price lets an amount appear before the order loads; showOrderInfo later overwrites
     * it with the server's amount.
     */
    public static Intent createIntent(Context context, BJPay.PayType payType, long purchaseId, float totalPrice, boolean isWithBack) {
        Intent intent = createIntent(context, payType, purchaseId, isWithBack);
        intent.putExtra(INTENT_IN_TOTAL_PRICE, totalPrice);
        return intent;
    }

    /**
     * Keeps the back button on by passing true for isWithBack.
     */
    public static Intent createIntent(Context context, BJPay.PayType payType, long purchaseId, float totalPrice, int buyWay) {
        return createIntent(context, payType, purchaseId, totalPrice, buyWay, true);
    }

    public static Intent createIntent(Context context, BJPay.PayType payType, long purchaseId, float totalPrice, int buyWay, boolean isWithBack) {
        Intent intent = createIntent(context, payType, purchaseId, totalPrice, isWithBack);
        intent.putExtra(INTENT_IN_BUY_WAY, buyWay);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_pay;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pay_sdk_pay_title);
        Intent intent = getIntent();
        purchaseId = intent.getLongExtra(INTENT_IN_PURCHASE_ID, 0);
        showResult = intent.getBooleanExtra(INTENT_IN_SHOW_RESULT, true);
        // A missing pay_type extra passes -1 to valueOf.
        payType = BJPay.PayType.valueOf(intent.getIntExtra(INTENT_IN_PAY_TYPE, -1));
        // The back arrow, when shown, goes through onBackPressed, so it also returns the cancel
        // code.
        if (intent.getBooleanExtra(INTENT_IN_WITH_BACK, true)) {
            setBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        tvTitle = (TextView) findViewById(R.id.tv_pay_sdk_order_title);
        tvMoney = (TextView) findViewById(R.id.tv_pay_sdk_order_money);
        tvBalance = (TextView) findViewById(R.id.tv_pay_sdk_balance);
        rgPayWay = (RadioGroup) findViewById(R.id.rg_pay_sdk_pay_way);
        btnPay = (Button) findViewById(R.id.btn_pay_sdk_pay);
        // Only an explicit price extra is shown here; otherwise the amount stays empty until the
        // order loads.
        if (intent.hasExtra(INTENT_IN_TOTAL_PRICE)) {
            tvMoney.setText(getString(R.string.pay_sdk_money, String.valueOf(intent.getFloatExtra(INTENT_IN_TOTAL_PRICE, 0f))));
        }
        // Disabled until showOrderInfo runs, so a tap cannot reach pay() while orderInfo is null
        // or before the offered ways are known.
        btnPay.setEnabled(false);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        loadOrderInfo();
    }

    private void loadOrderInfo() {
        // On failure the dialog closes and only a toast is shown; the pay button stays disabled,
        // so the user can only go back.
        loadingDialog.show(getSupportFragmentManager(), TAG);
        PayApi.getOrderInfo(this, purchaseId, new AbsHttpResponse<OrderInfoModel>() {
            @Override
            public void onSuccess(@NonNull OrderInfoModel model, int requestId) {
                loadingDialog.dismiss();
                showOrderInfo(model.data);
            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int requestId) {
                loadingDialog.dismiss();
                ToastUtils.showMessage(PayActivity.this, error.getReason());
            }
        });
    }

    private void showOrderInfo(OrderInfoModel.OrderInfo info) {
        orderInfo = info;
        tvTitle.setText(info.title);
        tvMoney.setText(getString(R.string.pay_sdk_money, info.money));
        tvBalance.setText(getString(R.string.pay_sdk_money, info.balance));
        // The two arrays are parallel: ids[i] is the radio button for types[i], and their order
        // decides which way wins when none was requested.
        int[] ids = {R.id.rb_pay_sdk_alipay, R.id.rb_pay_sdk_wxpay, R.id.rb_pay_sdk_fenqi, R.id.rb_pay_sdk_balance};
        BJPay.PayType[] types = {BJPay.PayType.TYPE_ALIPAY, BJPay.PayType.TYPE_WXPAY, BJPay.PayType.TYPE_HUABAI, BJPay.PayType.TYPE_BALANCE};
        for (int i = 0; i < ids.length; i++) {
            boolean offered = isOffered(info, types[i]);
            RadioButton rb = (RadioButton) findViewById(ids[i]);
            rb.setVisibility(offered ? View.VISIBLE : View.GONE);
            // Example: with no requested way and only WeChat and balance offered, Alipay is
            // hidden, WeChat becomes payType and is checked, and balance is shown but not checked
            // because payType is no longer undefined. If the requested way is not offered, nothing
            // is checked and pay() asks the user to choose.
            if (offered && (payType == types[i] || payType == BJPay.PayType.TYPE_UNDEFINE)) {
                payType = types[i];
                rb.setChecked(true);
            }
        }
        btnPay.setEnabled(true);
    }

    /**
     * Installments need installment providers; every other way must be in the order's pay types.
     */
    static boolean isOffered(OrderInfoModel.OrderInfo info, BJPay.PayType type) {
        // Installments depend on the fenqi provider list alone, whatever pay_types holds; a null
        // fenqi, a null list or an empty list all hide them.
        if (type == BJPay.PayType.TYPE_HUABAI) {
            return info.fenqi != null && info.fenqi.list != null && info.fenqi.list.length != 0;
        }
        // Other ways match when the type's getValue appears in pay_types; a null pay_types offers
        // none of them.
        if (info.pay_types != null) {
            for (int t : info.pay_types) {
                if (t == type.getValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the checked radio button back to its type; with no button checked it gives
     * TYPE_UNDEFINE, which pay() answers with a toast.
     */
    private BJPay.PayType checkedPayType() {
        int id = rgPayWay.getCheckedRadioButtonId();
        if (id == R.id.rb_pay_sdk_alipay) {
            return BJPay.PayType.TYPE_ALIPAY;
        } else if (id == R.id.rb_pay_sdk_wxpay) {
            return BJPay.PayType.TYPE_WXPAY;
        } else if (id == R.id.rb_pay_sdk_fenqi) {
            return BJPay.PayType.TYPE_HUABAI;
        } else if (id == R.id.rb_pay_sdk_balance) {
            return BJPay.PayType.TYPE_BALANCE;
        }
        return BJPay.PayType.TYPE_UNDEFINE;
    }

    private void pay() {
        switch (checkedPayType()) {
            case TYPE_BALANCE:
                // has_password 1 means a pay password exists; any other value sends the user to
                // set one first, and onActivityResult reopens the prompt when that succeeds.
                if (orderInfo.has_password == 1) {
                    askPassword();
                } else {
                    ToastUtils.showMessage(this, getString(R.string.pay_sdk_set_password_first));
                    startActivityForResult(SetPayPasswordActivity.createIntent(this), REQUEST_CODE_SET_PASSWORD);
                }
                break;
            case TYPE_ALIPAY:
            case TYPE_WXPAY:
                // The server call needs the type's value, and its callback uses the same type to
                // pick the SDK.
                payThird(checkedPayType());
                break;
            case TYPE_HUABAI:
                showFinanceWays();
                break;
            default:
                ToastUtils.showMessage(this, getString(R.string.pay_sdk_choose_pay_way));
                break;
        }
    }

    /**
     * The password goes into a numeric password field; the cancel button just closes the dialog.
     */
    private void askPassword() {
        final EditText etPassword = new EditText(this);
        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle(R.string.pay_sdk_input_password)
                .setView(etPassword)
                .setPositiveButton(R.string.pay_sdk_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payBalance(etPassword.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.pay_sdk_cancel, null)
                .show();
    }

    private void payBalance(String password) {
        // The text was trimmed, so an empty or all-blank entry is rejected here and no request is
        // sent.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showMessage(this, getString(R.string.pay_sdk_input_password));
            return;
        }
        loadingDialog.show(getSupportFragmentManager(), TAG);
        PayApi.payBalance(this, purchaseId, password, new AbsHttpResponse<BaseResultModel>() {
            @Override
            public void onSuccess(@NonNull BaseResultModel model, int requestId) {
                loadingDialog.dismiss();
                // Balance payment succeeds on the server response alone; no third-party SDK is
                // involved.
                finishWithResult(BJPay.PayResultCode.CODE_PAY_RESULT_OK, null);
            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int requestId) {
                loadingDialog.dismiss();
                ToastUtils.showMessage(PayActivity.this, error.getReason());
            }
        });
    }

    private void payThird(final BJPay.PayType type) {
        loadingDialog.show(getSupportFragmentManager(), TAG);
        PayApi.payThird(this, purchaseId, type.getValue(), new AbsHttpResponse<ThirdPayModel>() {
            @Override
            public void onSuccess(@NonNull ThirdPayModel model, int requestId) {
                loadingDialog.dismiss();
                // payThird is only reached for Alipay or WeChat, so any type other than Alipay
                // goes to WeChat.
                if (type == BJPay.PayType.TYPE_ALIPAY) {
                    payByAlipay(model.data.query);
                } else {
                    payByWeChat(model.data.query);
                }
            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int requestId) {
                loadingDialog.dismiss();
                ToastUtils.showMessage(PayActivity.this, error.getReason());
            }
        });
    }

    private void payByAlipay(final String query) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its answer
        // is handed back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer = new PayTask(PayActivity.this).pay(query, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAlipayResult(new PayResult(answer));
                    }
                });
            }
        }).start();
    }

    /**
     * 9000 is paid and 8000 is paid but still being confirmed; 6001 means the user left.
     */
    void onAlipayResult(PayResult result) {
        String status = result.getResultStatus();
        // Both success statuses finish with the OK code; a cancel or any other failure only shows
        // a toast and leaves the screen open for another try.
        if ("9000".equals(status) || "8000".equals(status)) {
            finishWithResult(BJPay.PayResultCode.CODE_PAY_RESULT_OK, null);
        } else if ("6001".equals(status)) {
            ToastUtils.showMessage(this, getString(R.string.pay_sdk_pay_cancel));
        } else {
            ToastUtils.showMessage(this, getString(R.string.pay_sdk_pay_failed) + " " + result.getMemo());
        }
    }

    private void payByWeChat(String query) {
        if (wxPayReceiver == null) {
            wxPayReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing error code reads as -1 and counts as failure; 0 finishes with the
                    // OK code and -2 is shown as a cancel.
                    int errCode = intent.getIntExtra(WXPay.EXTRA_ERR_CODE, -1);
                    if (errCode == 0) {
                        finishWithResult(BJPay.PayResultCode.CODE_PAY_RESULT_OK, null);
                    } else if (errCode == -2) {
                        ToastUtils.showMessage(PayActivity.this, getString(R.string.pay_sdk_pay_cancel));
                    } else {
                        ToastUtils.showMessage(PayActivity.this, getString(R.string.pay_sdk_pay_failed));
                    }
                }
            };
            IntentFilter filter = new IntentFilter(WXPay.ACTION_PAY_RESULT);
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps cannot reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(wxPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(wxPayReceiver, filter);
            }
        }
        // A false return from WXPay.pay is shown as WeChat not installed; the receiver stays
        // registered for a later attempt.
        if (!WXPay.pay(this, query)) {
            ToastUtils.showMessage(this, getString(R.string.pay_sdk_wx_not_installed));
        }
    }

    private void showFinanceWays() {
        FinanceSelectWayDialog dialog = new FinanceSelectWayDialog();
        Bundle args = new Bundle();
        // The dialog receives the order's installment providers through its arguments bundle.
        args.putSerializable(FinanceSelectWayDialog.KEY_FENQI_INFO, orderInfo.fenqi);
        dialog.setArguments(args);
        dialog.setOnFinanceSelectedListener(new FinanceSelectWayDialog.OnFinanceSelectedListener() {
            @Override
            public void onFinanceSelected(int financeType) {
                // The RENMAI choice opens the identity step, whose success counts as an accepted
                // application (CODE_PAY_APPLY_RESULT_OK); every other choice opens the staging pay
                // screen, whose success counts as a payment.
                if (financeType == FinanceSelectWayDialog.FINANCE_TYPE_RENMAI) {
                    Intent intent = new Intent(PayActivity.this, FinanceIdentifyActivity.class);
                    intent.putExtra(FinanceIdentifyActivity.INTENT_IN_SHOW_TYPE, FinanceIdentifyActivity.TYPE_IDENTIFY);
                    intent.putExtra("purchase_id", purchaseId);
                    startActivityForResult(intent, REQUEST_CODE_RENMAI);
                } else {
                    Intent intent = new Intent(PayActivity.this, StagingPayActivity.class);
                    intent.putExtra(StagingPayActivity.INTENT_IN_PURCHASE_ID, purchaseId);
                    startActivityForResult(intent, REQUEST_CODE_STAGING);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), FinanceSelectWayDialog.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful password setup with a loaded order marks has_password and reopens the
        // prompt, so the next balance tap goes straight to askPassword.
        if (requestCode == REQUEST_CODE_SET_PASSWORD && resultCode == BJPay.PayResultCode.CODE_PAY_RESULT_OK && orderInfo != null) {
            orderInfo.has_password = 1;
            askPassword();
        } else if (requestCode == REQUEST_CODE_STAGING) {
            if (resultCode == RESULT_OK) {
                finishWithResult(BJPay.PayResultCode.CODE_PAY_RESULT_OK, null);
            } else if (resultCode == 1) {
                finishWithResult(BJPay.PayResultCode.CODE_PAY_RESULT_ERROR, data);
            }
        } else if (requestCode == REQUEST_CODE_RENMAI && resultCode == RESULT_OK) {
            finishWithResult(BJPay.PayResultCode.CODE_PAY_APPLY_RESULT_OK, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports the cancel code and closes without asking.
        setResult(BJPay.PayResultCode.CODE_PAY_RESULT_CANCEL);
        finish();
    }

    /**
     * Sets the result first. With showResult, the non-cancelable dialog makes its confirm button
     * the only way out; the message reads success for CODE_PAY_RESULT_OK or
     * CODE_PAY_APPLY_RESULT_OK and failure for any other code, such as CODE_PAY_RESULT_ERROR.
     */
    private void finishWithResult(final int code, final Intent data) {
        setResult(code, data);
        if (!showResult) {
            finish();
            return;
        }
        boolean ok = code == BJPay.PayResultCode.CODE_PAY_RESULT_OK || code == BJPay.PayResultCode.CODE_PAY_APPLY_RESULT_OK;
        new AlertDialog.Builder(this)
                .setMessage(ok ? R.string.pay_sdk_pay_success : R.string.pay_sdk_pay_failed)
                .setCancelable(false)
                .setPositiveButton(R.string.pay_sdk_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Null when WeChat pay was never started, in which case there is nothing to unregister.
        if (wxPayReceiver != null) {
            unregisterReceiver(wxPayReceiver);
        }
        super.onDestroy();
    }
}
