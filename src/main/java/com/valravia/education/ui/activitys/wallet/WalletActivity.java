/*
 * Shows the teacher's wallet. On every onStart it asks the pay SDK for account info and fills in
 * the balance and income figures; a positive owed penalty shows its notice and disables draw cash.
 * Clicks open the detail screen, start recharge for REQ_RECHARGE, request draw-cash data from the
 * server, or open the SDK's set-password screen for CODE_SET_PWD. A draw-cash reply with no card
 * leads to bank selection, and one with a card leads to the cash-to-card screen with the reply as
 * an extra. onActivityResult turns both request codes into toasts, and the right navigation button
 * opens a help page.
 */
package com.valravia.education.ui.activitys.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.fragments.RechargeFragment;
import com.valravia.education.models.DrawCashModel;
import com.valravia.education.models.OriginalApiModel;
import com.valravia.education.models.WalletModel;
import com.valravia.education.ui.activitys.cash.BankSelectActivity;
import com.valravia.education.ui.activitys.cash.CashToBankCardActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class WalletActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WalletActivity.class.getSimpleName();

    /**
     * Request code for the recharge screen; onActivityResult shows a toast only when that screen
     * returns RESULT_OK.
     */
    private static final int REQ_RECHARGE = 50;

    /**
     * Request code handed to the pay SDK's set-password screen and matched again in
     * onActivityResult.
     */
    private static final int CODE_SET_PWD = 2000;

    private static final float MIN_BALANCE_LIMIT = 0;

    public static void launch(Context context) {
        Intent i = new Intent(context, WalletActivity.class);
        context.startActivity(i);
    }

    private String mCacheKey;
    private LoadingDialog mLoading;
    /**
     * Holds the last account info from getData and is replaced on each onStart.
     */
    private WalletModel mBalanceInfo;
    private TextView txtMoney;
    private TextView txtDetail;
    private TextView txtPenalty;
    private TextView txtContent;
    private RelativeLayout passwordContainer;
    private LinearLayout penaltyContainer;
    private LinearLayout drawcashContainer;
    private LinearLayout rechargeContainer;
    private ImageView imgDrawcash;
    private TextView txtDrawcash;

    private TextView txtWant;

    private TextView txtTotal;
    private TextView txtWeek;
    private TextView txtMonth;
    /**
     * The draw-cash request in flight; both of its callbacks set this back to null when the reply
     * arrives.
     */
    RequestCall mRequestCall;

    /**
     * Looks up every view this screen updates or listens on. It has to run after setContentView,
     * as onCreate does, or findViewById returns null.
     */
    private void initView() {
        txtMoney = (TextView) findViewById(R.id.activity_wallet_money);
        txtDetail = (TextView) findViewById(R.id.activity_wallet_money_detail);
        txtPenalty = (TextView) findViewById(R.id.activity_wallet_penalty_money);
        txtContent = (TextView) findViewById(R.id.activity_wallet_penalty_content);
        txtWant = (TextView) findViewById(R.id.activity_wallet_txt_want);
        txtTotal = (TextView) findViewById(R.id.activity_wallet_txt_total);
        txtWeek = (TextView) findViewById(R.id.activity_wallet_txt_week);
        txtMonth = (TextView) findViewById(R.id.activity_wallet_txt_month);

        penaltyContainer = (LinearLayout) findViewById(R.id.activity_wallet_penalty_container);
        drawcashContainer = (LinearLayout) findViewById(R.id.activity_wallet_drawcash_container);
        rechargeContainer = (LinearLayout) findViewById(R.id.activity_wallet_recharge_container);
        passwordContainer = (RelativeLayout) findViewById(R.id.activity_wallet_password_container);
        imgDrawcash = (ImageView) findViewById(R.id.activity_wallet_drawcash_img);
        txtDrawcash = (TextView) findViewById(R.id.activity_wallet_drawcash_txt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        initNavigationbar(this);

        mNavigationbar.setCenterString("钱包管理");

        setBack();
        // 钱包管理帮助按钮
        mNavigationbar.setRightButtonResource(R.drawable.ic_help_wallet);
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.WALLET_MANAGER);
        // This one dialog is created here and reused by getData and by the draw-cash click, which
        // changes its text.
        mLoading = LoadingDialog.createLoadingDialog(this, true);
        initView();
        // Listeners are attached after initView because they need the views it found.
        registLisenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the figures each time the screen comes
        // back into view, for example after recharge or draw cash returns.
        getData();
    }

    private void registLisenter() {
        txtDetail.setOnClickListener(this);
        drawcashContainer.setOnClickListener(this);
        passwordContainer.setOnClickListener(this);
        rechargeContainer.setOnClickListener(this);
    }

    private void getData() {
        mLoading.show();

        // Registers the current account number and auth token with the pay SDK, then asks for
        // teacherAccountInfo with no extra parameters. Both callbacks close the loading dialog
        // first.
        BJPay.registerUserId(AppContext.getInstance().userAccount.number, 0, AppContext.getInstance().commonSetting.getAuthToken());
        HashMap<String, String> map = new HashMap<>();
        BJPay.commonAPI(this, "wallet/teacherAccountInfo", map, WalletModel.class, new AbsHttpResponse<WalletModel>() {
            @Override
            public void onSuccess(@NonNull WalletModel walletModel, int requestId) {
                mLoading.dismiss();
                setData(walletModel);
            }

            @Override
            public void onFailed(@NonNull HttpResponseError httpResponseError, int requestId) {
                mLoading.dismiss();
                // The SDK's failure reason is shown as it is, and the fields keep their previous
                // text.
                BJToast.makeToastAndShow(WalletActivity.this,httpResponseError.getReason());
            }
        });
    }

    private void setData(WalletModel data) {
        mBalanceInfo = data;
        // Each amount arrives as a string and is parsed with Double.parseDouble before it is
        // formatted with my_money_money. A null amount throws NullPointerException and a
        // non-numeric one throws NumberFormatException.
        txtMoney.setText(String.format(getString(R.string.my_money_money), Double.parseDouble(mBalanceInfo.data.account_info.balance)));
        txtWant.setText(String.format(getString(R.string.my_money_money), Double.parseDouble(mBalanceInfo.data.account_info.expected_earning)));
        txtTotal.setText(String.format(getString(R.string.my_money_money), Double.parseDouble(mBalanceInfo.data.account_info.income)));
        txtWeek.setText(String.format(getString(R.string.my_money_money), Double.parseDouble(mBalanceInfo.data.account_info.week_income)));
        txtMonth.setText(String.format(getString(R.string.my_money_money), Double.parseDouble(mBalanceInfo.data.account_info.month_income)));

        // With no owe record, or one with owemoney <= 0, draw cash is enabled and the penalty row
        // is hidden. With owemoney > 0, the penalty is shown and draw cash is disabled.
        if (mBalanceInfo.data.owe == null || mBalanceInfo.data.owe.owemoney <= 0) {
            drawcashContainer.setEnabled(true);
            penaltyContainer.setVisibility(View.GONE);
        } else if (mBalanceInfo.data.owe.owemoney > 0) {
            penaltyContainer.setVisibility(View.VISIBLE);
            drawcashContainer.setEnabled(false);
            txtPenalty.setText("应缴罚款：\u00a5" + mBalanceInfo.data.owe.owemoney);
            txtContent.setText(mBalanceInfo.data.owe.msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_wallet_money_detail:
                WalletDetailActivity.launch(this);
                break;
            case R.id.activity_wallet_recharge_container:
                CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.WALLET_MANAGER_RECHARGE);
                startActivityForResult(ActivityHelper.getStartFragmentIntent(this,
                        RechargeFragment.class), REQ_RECHARGE);
                break;
            case R.id.activity_wallet_drawcash_container:
                CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.WALLET_MANAGER_DRAWCASH);
                // The shared loading dialog gets the loading text and stays up until the draw-cash
                // reply arrives.
                mLoading.setLoadingText(getString(R.string.isLoading));
                mLoading.show();
                mRequestCall = UserApi.requestDrawCash(new ServiceApi.HttpOriginalResultListener<DrawCashModel>(new TypeToken
                        <OriginalApiModel<DrawCashModel>>()
                {
                }) {

                    @Override
                    public void onSuccess(DrawCashModel data, RequestParams params) {
                        mRequestCall = null;
                        if (mLoading != null && mLoading.isShowing())
                            mLoading.dismiss();
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // With no card on file, the user goes on to pick a bank. With a card, the
                        // whole DrawCashModel is passed as the draw_cash extra to the transfer
                        // screen.
                        if (data.getCard() == null) {
                            intent.setClass(WalletActivity.this, BankSelectActivity.class);
                        } else {
                            intent.setClass(WalletActivity.this, CashToBankCardActivity.class);
                            intent.putExtra("draw_cash", data);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String content, RequestParams params) {
                        mRequestCall = null;
                        // If the dialog is still up, the error text shows in it for 2000 ms before
                        // it closes. If the dialog is already gone, the same text shows as a
                        // toast.
                        if (mLoading != null && mLoading.isShowing()) {
                            mLoading.setLoadingResult(content, -1);
                            mLoading.dismissDelay(2000);
                        } else {
                            BJToast.makeToastAndShow(WalletActivity.this,content);
                        }
                    }
                });
                break;
            case R.id.activity_wallet_password_container:
                    CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.WALLET_MANAGER_PASSWORD);
                    // Registers the account again before opening the SDK's password screen, whose
                    // result comes back through onActivityResult with CODE_SET_PWD.
                    BJPay.registerUserId(AppContext.getInstance().userAccount.number, 0, AppContext.getInstance().commonSetting.getAuthToken
                            ());
                    BJPay.setPassword(this, CODE_SET_PWD);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_RECHARGE:
                // A recharge that is cancelled or fails gets no message.
                if (resultCode == RESULT_OK) {
                    BJToast.makeToastAndShow(this,"充值成功");
                }
                break;
            case CODE_SET_PWD:
                // result codes returned by the pay SDK's set-password screen
                if (resultCode == 1003023900) {
                    ToastUtils.showMessage(this, "设置密码成功");
                } else if (resultCode == -1003023900) {
                    ToastUtils.showMessage(this, "设置密码失败");
                } else {
                    ToastUtils.showMessage(this, "设置密码取消");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightButtonClick() {
        // The help page opens in WebViewActivity with the address passed as the url extra; super
        // runs after that activity is started.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "http://m.tutorapp.example/teacher/cashHelp");
        startActivity(intent);
        super.onRightButtonClick();
    }

    @Override
    public void onLeftButtonClick() {
        // The left navigation button acts like the system back button.
        super.onBackPressed();
    }
}
