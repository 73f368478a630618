/*
 * Drives a two-step order in which the down payment is paid first through BJPay and the
 * installment portion afterwards through HuabaiPayActivity. Order data comes from the launching
 * intent or from PayApi, and setLayoutAlpha turns its step value into button states, finishing
 * with RESULT_OK at step 3. At step 2 a background thread counts down the remaining deadline and
 * posts each tick to timeHandler, which refreshes the order when the display reaches 00:00. After
 * each payment returns through onActivityResult the order is fetched again, and the fetched step
 * is kept in payStep to choose the back result and whether the cancel-installment action is
 * offered.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.CancelSfFenqiPurchase;
import com.baijiahulian.pay.sdk.api.model.DownpaymentFenqiModel;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.third.huabaipay.HuabaiPayActivity;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

import java.text.SimpleDateFormat;

public class SfPayActivity extends BaseActivity {
    private static final String TAG = SfPayActivity.class.getSimpleName();
    /**
     * Request codes that let onActivityResult tell the BJPay down-payment flow apart from the
     * installment flow.
     */
    private static final int CODE_PAY = 1000;
    private static final int REQUEST_CODE_PAY = 1001;

    private TextView tvOrderId, tvCourseName, tvFenqiMoney, tvDownPayment, tvFenqiNeedMoney, btPaySfMoney, btPayFenqiMoney, cancelFenqi, sfPayTime;
    private LinearLayout fenqiPayLayout, successPayLayout;
    /**
     * Current order snapshot, replaced on every successful refresh; the pay buttons and the cancel
     * action read their ids from whatever snapshot is current when they are tapped.
     */
    private DownpaymentFenqiModel.Data data;

    private OrderInfoModel.OrderInfo mOrderInfo;
    /**
     * One LoadingDialog, shown before each refresh and dismissed by the fetch callbacks.
     */
    final LoadingDialog dialog = LoadingDialog.getInstance();

    /**
     * Countdown state shared between the timer thread, which decrements it, and timeFormat, which
     * renders it; payTime holds the remaining seconds given by the server.
     */
    private int hour, min, sec, payTime;
    /**
     * Loop flag for the countdown thread, cleared at step 3 or when the display reaches 00:00.
     */
    private boolean isRunning = true;
    /**
     * Starts at 1 and changes only when a server fetch assigns the order's step; onBackClicked
     * reads it.
     */
    private int payStep = 1;
    private String purchaseId;
    private SimpleDateFormat format;

    @Override
    protected int getLayoutResource() {
        return R.layout.acticity_sf_pay;
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        setRightState(true);
        setTitle(R.string.pay_sdk_fenqi_sf_title);
        initView();
        initData();
    }

    private void initView() {
        tvOrderId = (TextView) findViewById(R.id.pay_sdk_sf_fenqi_tv_order_id);
        tvCourseName = (TextView) findViewById(R.id.pay_sdk_sf_fenqi_tv_course_name);
        tvFenqiMoney = (TextView) findViewById(R.id.pay_sdk_sf_fenqi_tv_money);
        tvDownPayment = (TextView) findViewById(R.id.pay_sdk_sf_down_payment);
        tvFenqiNeedMoney = (TextView) findViewById(R.id.pay_sdk_fenqi_money);
        btPaySfMoney = (TextView) findViewById(R.id.pay_sdk_pay_sf_money_tv);
        btPayFenqiMoney = (TextView) findViewById(R.id.pay_sdk_pay_fenqi_money_tv);
        fenqiPayLayout = (LinearLayout) findViewById(R.id.pay_sdk_fenqi_pay_ll);
        successPayLayout = (LinearLayout) findViewById(R.id.pay_sdk_success_pay_ll);
        cancelFenqi = (TextView) findViewById(R.id.layout_pay_sdk_title_tv_right);
        sfPayTime = (TextView) findViewById(R.id.pay_sdk_sf_pay_time);

        // Pays the down payment through BJPay with the id parsed as a long, which throws if the id
        // is not numeric; the outcome returns under CODE_PAY.
        btPaySfMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJPay.gotoPay(SfPayActivity.this, Long.parseLong(data.downpayment_purchase_detail.downpayment_purchase_id), CODE_PAY, false);
            }
        });

        // Pays the installment portion for the chosen periods; the outcome returns under
        // REQUEST_CODE_PAY.
        btPayFenqiMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuabaiPayActivity.launch(SfPayActivity.this, Long.parseLong(data.fenqi_purchase_detail.fenqi_purchase_id), Float.parseFloat(data.fenqi_purchase_detail.fenqi_money), data.chosed_periods, REQUEST_CODE_PAY);
            }
        });
    }

    /**
     * Reads the launch extras. When the down payment is not yet paid, the serialized model passed
     * in is shown directly and payStep keeps its initial 1; otherwise fresh data is requested from
     * the server using purchase_id, which every later refresh reuses.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        DownpaymentFenqiModel sfFenqiModel = (DownpaymentFenqiModel) bundle.getSerializable("sfOrderInfo");
        purchaseId = bundle.getString("purchase_id");
        boolean isPaySfOver = bundle.getBoolean("isPaySfOver");

        if (!isPaySfOver) {
            data = (DownpaymentFenqiModel.Data) sfFenqiModel.getResult();
            setLayoutAlpha(data);
            tvOrderId.setText(data.base_purchase_id);
            tvCourseName.setText(data.title);
            tvFenqiMoney.setText(data.real_purchase_money);
            tvDownPayment.setText(data.downpayment_purchase_detail.downpayment);
            tvFenqiNeedMoney.setText(data.fenqi_purchase_detail.fenqi_money);
        } else {
            getDownpaymentFenqiPurchaseDetail();
        }
    }

    /**
     * First sets the installment block's alpha from the down-payment pay_status (0 dims it to 0.4,
     * any other value hides it at 0.0), then lets the step override that. Step 3 greys both
     * buttons and finishes with RESULT_OK, step 1 enables only the down-payment button, and step 2
     * enables only the installment button and starts the countdown. Any other step leaves the
     * buttons unchanged.
     */
    private void setLayoutAlpha(DownpaymentFenqiModel.Data data) {
        if (data.downpayment_purchase_detail.pay_status == 0) {
            fenqiPayLayout.setAlpha(0.4f);
        } else {
            fenqiPayLayout.setAlpha(0.0f);
        }
        if (data.step == 3) {
            isRunning = false;
            btPayFenqiMoney.setEnabled(false);
            btPayFenqiMoney.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_pay_sdk_gray_corner_bg));
            btPaySfMoney.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_pay_sdk_gray_corner_bg));
            btPaySfMoney.setEnabled(false);
            fenqiPayLayout.setAlpha(1.0f);
            successPayLayout.setAlpha(1.0f);
            btPaySfMoney.setTextColor(ContextCompat.getColor(this, R.color.grey_400));
            btPayFenqiMoney.setTextColor(ContextCompat.getColor(this, R.color.grey_400));

            setResult(RESULT_OK);
            finish();
        } else if (data.step == 1) {
            btPaySfMoney.setEnabled(true);
            btPayFenqiMoney.setEnabled(false);
            fenqiPayLayout.setAlpha(0.4f);
            btPayFenqiMoney.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_pay_sdk_gray_corner_bg));
            btPaySfMoney.setTextColor(ContextCompat.getColor(this, R.color.white));
            btPayFenqiMoney.setTextColor(ContextCompat.getColor(this, R.color.grey_400));
        } else if (data.step == 2) {
            btPaySfMoney.setEnabled(false);
            btPayFenqiMoney.setEnabled(true);
            btPayFenqiMoney.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_pay_sdk_orange_corner_bg));
            btPaySfMoney.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_pay_sdk_gray_corner_bg));
            btPaySfMoney.setTextColor(ContextCompat.getColor(this, R.color.grey_400));
            btPayFenqiMoney.setTextColor(ContextCompat.getColor(this, R.color.white));
            fenqiPayLayout.setAlpha(1.0f);
            // Splits the remaining seconds for the timer: 125 seconds gives hour 0, min 2 and sec
            // 5, rendered as 02:05.
            payTime = data.fenqi_purchase_detail.deadline_time_remain;

            hour = payTime / 3600;
            min = payTime / 60;
            sec = payTime % 60;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass removes one second, borrowing from minutes and then from hours
                    // when the lower field is zero, then waits a second and posts the formatted
                    // time. Starting from 02:05, the first post is therefore 02:04; once all
                    // fields reach zero they stay there.
                    while (isRunning) {
                        if (sec != 0) {
                            sec--;
                        } else if (min != 0) {
                            sec = 59;
                            min--;
                        } else if (hour != 0) {
                            min = 59;
                            sec = 59;
                            hour--;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        String strSec = "";
                        String strMin = "";
                        String strHour = "";
                        String time = timeFormat(strSec, strMin, strHour);
                        // The time is posted to timeHandler rather than set directly, since views
                        // may only be changed on the main thread.
                        Message msg = timeHandler.obtainMessage();
                        msg.obj = time;
                        timeHandler.sendMessage(msg);

                        // Stops the thread after posting 00:00; the handler reacts to that same
                        // string.
                        if(time.equals("00:00")){
                            // 出现00:00的时候，执行界面刷新
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Runs on the thread that created the activity and updates the deadline text for each tick. On
     * 00:00 it also stops the loop, shows the loading dialog and refetches the order, whose new
     * step then drives setLayoutAlpha.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sfPayTime.setText("您需要在" + msg.obj.toString() + "内完成订单的全部操作,否则首付将为您自动退回");

            if (msg.obj.toString().equals("00:00")) {
                isRunning = false;
                dialog.show(getSupportFragmentManager(), TAG);
                getDownpaymentFenqiPurchaseDetail();
                ToastUtils.showMessage(SfPayActivity.this, "订单已经自动取消");
            }
        }
    };

    /**
     * Pads each field below 10 with a leading zero (sec 5 gives "05") and returns only minutes and
     * seconds. Hour is padded but is not part of the result, and the incoming parameters are only
     * reassigned locally.
     */
    private String timeFormat(String strSec, String strMin, String strHour) {
        strSec = sec >= 0 && sec <= 9 ? "0" + sec : "" + sec;
        strMin = min >= 0 && min <= 9 ? "0" + min : "" + min;
        strHour = hour >= 0 && hour <= 9 ? "0" + hour : "" + hour;
        String time = strMin + ":" + strSec;
        return time;
    }

    /**
     * Maps the step to a result for the caller: step 2 returns RESULT_CANCELED and step 1 returns
     * result code 2. Any other step neither sets a result nor finishes, so the screen stays open.
     */
    private void onBackClicked() {
        if (payStep == 2) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (payStep == 1) {
            setResult(2);
            finish();
        }
    }

    /**
     * Handles both payment flows. For the down payment, only the success result code shows the
     * loading dialog and refreshes, while the cancel and failure codes only show a toast. For the
     * installment flow, RESULT_OK refreshes, and RESULT_CANCELED and 1 only show a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_PAY:
                if (resultCode == 1003023900) {
                    dialog.show(getSupportFragmentManager(), TAG);
                    SystemClock.sleep(1000);
                    getDownpaymentFenqiPurchaseDetail();
                    ToastUtils.showMessage(this, "支付成功");
                    if (data != null) {
                        // An optional follow-up action code from BJPay is only shown in a toast,
                        // not acted on.
                        if (data.hasExtra(BJPay.INTENT_OUT_INT_CODE)) {
                            ToastUtils.showMessage(this, "支付完成，后续action code:" + data.getIntExtra(BJPay.INTENT_OUT_INT_CODE, 0));
                        }
                    }
                } else if (resultCode == 1003023901) {
                    ToastUtils.showMessage(this, "支付取消");
                } else if (resultCode == -1003023900) {
                    ToastUtils.showMessage(this, "支付失败");
                }
                break;
            case REQUEST_CODE_PAY:
                if (requestCode == REQUEST_CODE_PAY) {
                    if (resultCode == RESULT_OK) {
                        ToastUtils.showMessage(this, "支付成功");
                        dialog.show(getSupportFragmentManager(), TAG);
                        SystemClock.sleep(1000);
                        getDownpaymentFenqiPurchaseDetail();
                    }
                    if (resultCode == RESULT_CANCELED) {
                        ToastUtils.showMessage(this, "支付取消");
                    }
                    if (resultCode == 1) {
                        ToastUtils.showMessage(this, "支付失败");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the order for purchaseId. On success it dismisses the loading dialog, rebinds the
     * order fields, stores the step and reapplies the button states, and at step 3 setLayoutAlpha
     * finishes the activity. On failure it shows the server's reason and dismisses the dialog.
     */
    private void getDownpaymentFenqiPurchaseDetail() {
        PayApi.GetDownpaymentFenqiPurchaseDetail(SfPayActivity.this, purchaseId, new AbsHttpResponse<DownpaymentFenqiModel>() {
            @Override
            public void onSuccess(@NonNull DownpaymentFenqiModel downpaymentFenqiModel, int requestId) {
                dialog.dismiss();

                data = (DownpaymentFenqiModel.Data) new DownpaymentFenqiModel().getResult();
                data = (DownpaymentFenqiModel.Data) downpaymentFenqiModel.getResult();
                tvOrderId.setText(data.base_purchase_id);
                tvCourseName.setText(data.title);
                tvFenqiMoney.setText(data.real_purchase_money);
                tvDownPayment.setText(data.downpayment_purchase_detail.downpayment);
                tvFenqiNeedMoney.setText(data.fenqi_purchase_detail.fenqi_money);

                // payStep is assigned before setLayoutAlpha so the back handling follows the
                // fetched step.
                payStep = data.step;
                setLayoutAlpha(data);

                // Only step 2 exposes the title-bar cancel action; step 3 and all other steps hide
                // it.
                if (payStep == 2) {
                    cancelFenqi.setVisibility(View.VISIBLE);
                    cancelFenqi.setText("取消分期");
                    cancelFenqi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SfPayActivity.this);
                            builder.setMessage("确定要取消分期吗？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface mDialog, int which) {
                                    dialog.isShowing();
                                    // Cancels using base_purchase_id from the snapshot that is
                                    // current when the user confirms. The activity finishes only
                                    // when cancel_status is true; otherwise it stays open with no
                                    // message, and the dialog is dismissed in either case.
                                    PayApi.CancelDownpaymentFenqiPurchase(SfPayActivity.this, data.base_purchase_id, new AbsHttpResponse<CancelSfFenqiPurchase>() {
                                        @Override
                                        public void onSuccess(@NonNull CancelSfFenqiPurchase cancelSfFenqiPurchase, int requestId) {
                                            CancelSfFenqiPurchase.Data mData = (CancelSfFenqiPurchase.Data) cancelSfFenqiPurchase.getResult();
                                            if (mData.cancel_status == true) {
                                                ToastUtils.showMessage(SfPayActivity.this, "取消订单成功");
                                                finish();
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFailed(@NonNull HttpResponseError error, int requestId) {
                                            ToastUtils.showMessage(SfPayActivity.this, error.getReason());
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    });
                } else if (payStep == 3) {
                    cancelFenqi.setVisibility(View.GONE);
                } else {
                    cancelFenqi.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int requestId) {
                ToastUtils.showMessage(SfPayActivity.this, error.getReason());
                dialog.dismiss();
            }
        });
    }

    /**
     * Every key press goes through onBackClicked before the default handling, so at step 1 or 2
     * the result is set and the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onBackClicked();
        return super.onKeyDown(keyCode, event);
    }

}
