/*
 * Loads the fenqi order details for the purchase id passed in the Intent and shows them, with a
 * grid of period options. The pay button takes one of two paths. With the down-payment switch off,
 * it re-fetches the order and launches HuabaiPayActivity with the grid's price and periods. With
 * the switch on, the user enters an amount and confirms it to fetch a quote, then the button
 * creates a down-payment order and opens SfPayActivity. The fields selectOrderPeriods, sfIsCheck
 * and sfIsConfirm carry state between these handlers. Results from both child screens are mapped
 * onto this activity's own result before it finishes.
 */
package com.baijiahulian.pay.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.adapter.FenqiGridAdapter;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.DownpaymentFenqiModel;
import com.baijiahulian.pay.sdk.api.model.FqOrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.SfFqOrderInfoModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.listener.IItemSelectedListener;
import com.baijiahulian.pay.sdk.third.huabaipay.HuabaiPayActivity;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * Implements IItemSelectedListener so the grid adapters can report a tapped option back through
 * onItemSelected.
 */
public class StagingPayActivity extends BaseActivity implements IItemSelectedListener {

    private static final String TAG = StagingPayActivity.class.getSimpleName();


    /**
     * Intent extra holding the purchase id as a long; initData reads it with a default of 0.
     */
    public static final String INTENT_IN_PURCHASE_ID = "intent_in_purchase_id";
    /**
     * Request code for the HuabaiPayActivity launch; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE_PAY = 1001;
    /**
     * Step one fills the panel and grid from the response; step two repeats the same request and
     * then launches payment.
     */
    private static final int PAY_STEP_ONE = 1;
    private static final int PAY_STEP_TWO = 2;
    /**
     * Request code for SfPayActivity; SF_FENQI_RESULT is the code returned to the caller when that
     * screen comes back cancelled.
     */
    private static final int SF_FENQI_CODE = 1003;
    private static final int SF_FENQI_RESULT = 501;
    /**
     * True while the down-payment switch is open; the pay button's click handler branches on it.
     */
    private boolean sfIsCheck = false;
    /**
     * True means the next tap on the confirm button sends the quote request; setSfConfirmState
     * flips it each time it runs.
     */
    private boolean sfIsConfirm = true;

    /**
     * One shared loading dialog is shown before each network call and dismissed in both callbacks.
     */
    final LoadingDialog dialog = LoadingDialog.getInstance();
    private TextView tvOrderId;
    private TextView tvCourseName;
    private TextView tvFenqiMoney;
    private TextView tvFenqiName;
    private TextView tvFenqiInfo;
    private GridView gvFenqiItem;
    private TextView tvCannotFenqiInfo;
    private LinearLayout llFenqiPanel;
    private ImageView changeFenqi;
    private Button btnPay;
    private RelativeLayout rlFenqiInfo;
    /**
     * Set by each successful getFenqiInfo; when false, the pay button finishes with result 999
     * instead of paying.
     */
    private boolean canPayStaging;
    /**
     * Server-side purchase_id from the last load; sent as the order id when the down-payment
     * purchase is created.
     */
    private long mOrderId;
    private String mCourseName;
    private float mFenqiMoney;
    private long purchaseId;
    private FenqiGridAdapter adapter;
    private SharedPreferences preferences;
    private PopupWindow popupWindow;
    private View popView;

    /**
     * These four values are captured in step one and later fed into the down-payment quote
     * request.
     */
    private String purchaseMoney;
    private int selectOrderPeriods;
    private String payOrderNumber;
    private String originalPurchaseMoney;
    private RelativeLayout rlSfFenqiInfo;
    private LinearLayout sfFenqiLayout;
    private TextView sfFenqiConfirm;
    private LinearLayout messageLayout;
    private RelativeLayout sfFenqiHelp;
    private LinearLayout sfChangePayType;
    private EditText maximumAmount;
    private TextView sfFenqiTotalMoney;
    private TextView sfMoney;
    private TextView fenqiMoney;
    private SfFqOrderInfoModel.UnionDetailItem unionDetailItem;
    private SfFqOrderInfoModel.Data data;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_staging_pay;
    }

    @Override
    public String getTAG() {
        return TAG;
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
        setTitle(R.string.pay_sdk_fenqi_title);

        // Private preferences file whose "isPopShow" flag records that the user has dismissed the
        // intro pop-up once.
        preferences = getSharedPreferences("isPopFirstShow",0);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        llFenqiPanel = (LinearLayout) findViewById(R.id.pay_sdk_ll_activity_staging_pay);
        changeFenqi = (ImageView) findViewById(R.id.pay_sdk_switch_to_change_fenqi);
        tvOrderId = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_order_id);
        tvCourseName = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_course_name);
        tvFenqiMoney = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_money);
        tvFenqiName = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_name_way);
        tvFenqiInfo = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_fenqi_info);
        gvFenqiItem = (GridView) findViewById(R.id.pay_sdk_fenqi_gv_choose);
        sfFenqiLayout = (LinearLayout) findViewById(R.id.pay_sdk_sf_fenqi_ll);
        sfFenqiConfirm = (TextView) findViewById(R.id.pay_sdk_sf_fenqi_btn_confirm);
        tvCannotFenqiInfo = (TextView) findViewById(R.id.pay_sdk_fenqi_tv_cannot_pay_in_staging);
        btnPay = (Button) findViewById(R.id.pay_sdk_fenqi_btn_pay);
        rlFenqiInfo = (RelativeLayout) findViewById(R.id.pay_sdk_fenqi_rl_can_info);
        messageLayout = (LinearLayout) findViewById(R.id.pay_sdk_sf_fenqi_message_ll);
        changeFenqi.setImageResource(R.drawable.ic_pay_check_button_close);
        sfChangePayType=(LinearLayout)findViewById(R.id.pay_sdk_change_paytype);
        sfFenqiHelp = (RelativeLayout) findViewById(R.id.pay_sdk_sf_fenqi_help);
        maximumAmount = (EditText) findViewById(R.id.pay_sdk_sf_fenqi_maximum_amount);
        sfFenqiTotalMoney=(TextView)findViewById(R.id.pay_sdk_sf_total_money);
        sfMoney=(TextView)findViewById(R.id.pay_sdk_sf_money);
        fenqiMoney=(TextView)findViewById(R.id.pay_sdk_sf_fenqi_money);

        LayoutInflater inflater = getLayoutInflater();
        popView = inflater.inflate(R.layout.sf_fenqi_pop_window,null);
        // Full-screen, non-focusable pop-up; showPopWindow decides on each successful load whether
        // to display it.
        popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,false);


    }

    private void initData() {
        // Falls back to 0 when the extra is missing, and that value is sent to the API unchanged.
        purchaseId = getIntent().getLongExtra(INTENT_IN_PURCHASE_ID, 0);

        dialog.isShowing();
        // The first load runs step one; getFenqiInfo keeps the pay button disabled until the
        // response arrives.
        getFenqiInfo(PAY_STEP_ONE);
    }

    private void initListener() {
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!sfIsCheck) {//首付分期未打开时走普通分期
                    // canPayStaging comes from the last response; when fenqi is unavailable, the
                    // button text was switched to the other-way string.
                    if (canPayStaging) {
                        getFenqiInfo(PAY_STEP_TWO);
                    } else {
                        // Result code 999 hands control back to the caller so another payment
                        // method can be chosen.
                        setResult(999);
                        finish();
                    }
                } else {
                    // Down-payment branch: it sends mOrderId, the currently selected periods and
                    // the typed amount as raw text.
                    dialog.show(getSupportFragmentManager(), TAG);
                    PayApi.CreateDownpaymentFenqiPurchase(StagingPayActivity.this, String.valueOf(mOrderId), String.valueOf(selectOrderPeriods), maximumAmount.getText().toString(), new AbsHttpResponse<DownpaymentFenqiModel>() {
                        @Override
                        public void onSuccess(@NonNull DownpaymentFenqiModel downpaymentFenqiModel, int originId) {
                            dialog.dismiss();

                            // Passes the response serialized under "sfOrderInfo" and the purchase
                            // id as a string; the result returns under SF_FENQI_CODE.
                            Intent intent=new Intent(StagingPayActivity.this,SfPayActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("sfOrderInfo",downpaymentFenqiModel);
                            bundle.putString("purchase_id",String.valueOf(purchaseId));
                            intent.putExtras(bundle);

                            startActivityForResult(intent,SF_FENQI_CODE);

                        }

                        @Override
                        public void onFailed(@NonNull HttpResponseError error, int originId) {
                            dialog.dismiss();
                            ToastUtils.showMessage(StagingPayActivity.this, error.getReason());
                        }
                    });
                }
            }
        });
        changeFenqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the switch shows the down-payment inputs, and setSfConfirmState(false)
                // puts the confirm button into its editable state, which disables pay until a
                // quote succeeds.
                if (!sfIsCheck) {
                    sfFenqiLayout.setVisibility(View.VISIBLE);
                    setSfConfirmState(false);
                    changeFenqi.setImageResource(R.drawable.ic_pay_check_button_open);
                    sfIsCheck = true;
                } else {
                    // Closing the switch hides the inputs and the quote summary and re-enables
                    // pay. It then reloads step one, because a successful quote had replaced the
                    // grid adapter and the amount texts.
                    changeFenqi.setImageResource(R.drawable.ic_pay_check_button_close);
                    sfFenqiLayout.setVisibility(View.GONE);
                    btnPay.setBackgroundColor(ContextCompat.getColor(StagingPayActivity.this,R.color.orange));
                    btnPay.setEnabled(true);
                    messageLayout.setVisibility(View.GONE);
                    getFenqiInfo(PAY_STEP_ONE);//关闭首付分期后重新加载分期信息
                    sfIsCheck = false;
                }
            }
        });


        maximumAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pay is disabled only when the field becomes empty while the switch is on. Typing
                // again does not re-enable it; only a successful confirm does, through
                // setSfConfirmState(true).
                if(maximumAmount.length() == 0 && sfIsCheck){
                    btnPay.setBackgroundColor(ContextCompat.getColor(StagingPayActivity.this,R.color.grey_400));
                    btnPay.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sfFenqiConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful quote this sends the request; afterwards the button acts as
                // an edit control and returns the amount field to its editable state.
                if(sfIsConfirm){
                    dialog.show(getSupportFragmentManager(), TAG);
                    // The request uses the purchase money, order number and periods captured in
                    // step one, or the periods from a later grid tap, plus the typed amount.
                    PayApi.getSfFenqiOrderInfo(StagingPayActivity.this,originalPurchaseMoney,String.valueOf(selectOrderPeriods),maximumAmount.getText().toString(),payOrderNumber, new AbsHttpResponse<SfFqOrderInfoModel>() {
                        @Override
                        public void onSuccess(@NonNull SfFqOrderInfoModel sfFqOrderInfoModel, int originId) {
                            dialog.dismiss();
                            btnPay.setEnabled(true);
                            data=sfFqOrderInfoModel.getResult();
                            //设置分期选项列表
                            SfFenqiGridAdapter adapter= new SfFenqiGridAdapter(StagingPayActivity.this,data.union_detail,data.chosed_union_detail.periods);
                            selectOrderPeriods=data.chosed_union_detail.periods;
                            adapter.setOnItemSelectedListener(StagingPayActivity.this);
                            gvFenqiItem.setAdapter(adapter);

                            // The summary reads as down payment plus financed amount, for example
                            // "300元+" followed by "700元", with the grand total shown above it.
                            messageLayout.setVisibility(View.VISIBLE);
                            unionDetailItem=data.chosed_union_detail;
                            sfFenqiTotalMoney.setText(data.chosed_union_detail.purchase_total_money);
                            sfMoney.setText(data.chosed_union_detail.downpayment+"元+");
                            fenqiMoney.setText(data.chosed_union_detail.chosed_fenqi_money+"元");
                            tvFenqiMoney.setText("¥"+data.chosed_union_detail.fenqi_total_money+" (含手续费)");
                            tvFenqiInfo.setText("应还总额¥"+data.chosed_union_detail.purchase_total_money+"(含利息¥"+data.chosed_union_detail.plat_fee+")");
                            // sfIsConfirm is still true here, so this moves the button to the "修改"
                            // state, locking the amount and enabling pay.
                            setSfConfirmState(sfIsConfirm);

                        }

                        @Override
                        public void onFailed(@NonNull HttpResponseError error, int originId) {
                            dialog.dismiss();
                            ToastUtils.showMessage(StagingPayActivity.this, error.getReason());
                        }
                    });
                }else{
                    setSfConfirmState(sfIsConfirm);
                }
            }
        });
    }
    /**
     * Two-state toggle that always ends with sfIsConfirm set to the opposite of its argument.
     * Traced: opening the switch calls it with false, so sfIsConfirm becomes true; a successful
     * quote calls it with true, so it becomes false; tapping "修改" calls it with false, so it
     * becomes true again.
     */
    public void setSfConfirmState(boolean IsConfirm){
        if(IsConfirm){
            sfFenqiConfirm.setBackgroundResource(R.drawable.shape_pay_sdk_orange_no_corner_transparent_bg);
            sfFenqiConfirm.setText("修改");
            sfFenqiConfirm.setTextColor(ContextCompat.getColor(StagingPayActivity.this, R.color.orange));
            maximumAmount.setEnabled(false);
            btnPay.setBackgroundColor(ContextCompat.getColor(StagingPayActivity.this, R.color.orange));
            btnPay.setEnabled(true);
            sfIsConfirm=false;
        }else{
            sfFenqiConfirm.setBackgroundResource(R.drawable.shape_pay_sdk_orange_no_corner);
            sfFenqiConfirm.setText("确定");
            sfFenqiConfirm.setTextColor(ContextCompat.getColor(StagingPayActivity.this, R.color.white));
            maximumAmount.setEnabled(true);
            btnPay.setEnabled(false);
            btnPay.setBackgroundColor(ContextCompat.getColor(StagingPayActivity.this, R.color.grey_400));
            sfIsConfirm=true;
        }
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    /**
     * The toolbar back arrow and the hardware back key both report RESULT_CANCELED to the caller.
     */
    private void onBackClicked() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the pop-up first so its window is not left attached once the activity's window
        // goes away.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Both steps send the same request with the same arguments; PAY_STEP only decides what
     * onSuccess does with the response.
     */
    private void getFenqiInfo(final int PAY_STEP) {
        // Pay stays disabled while the request runs. onFailed re-enables it for step two.
        btnPay.setEnabled(false);
        dialog.show(getSupportFragmentManager(), TAG);
        PayApi.getFenqiOrderInfo(this, purchaseId, 1, new AbsHttpResponse<FqOrderInfoModel>() {
            @Override
            public void onSuccess(@NonNull FqOrderInfoModel fqOrderInfoModel, int originId) {

                // Runs on every successful load, step two included; it displays nothing once the
                // user has dismissed the pop-up before.
                showPopWindow();
                dialog.dismiss();
                llFenqiPanel.setVisibility(View.VISIBLE);
                btnPay.setEnabled(true);
                // This local data shadows the field of the same name, which holds only the
                // down-payment quote.
                FqOrderInfoModel.Data data = fqOrderInfoModel.getResult();
                tvOrderId.setText(String.valueOf(data.purchase_id));
                tvCourseName.setText(data.course_name);
                mOrderId = data.purchase_id;
                mCourseName = data.course_name;
                // 是否可以分期支付
                if (data.can_use_fenqi) {
                    canPayStaging = true;
                    // Only step one rebuilds the panel and the grid, so a step-two response leaves
                    // the user's current selection on screen.
                    if(PAY_STEP == PAY_STEP_ONE){
                        mFenqiMoney = data.chosed_fenqi_type.fenqi_total_money;
                        tvFenqiMoney.setText("¥"+String.valueOf(data.chosed_fenqi_type.fenqi_total_money)+" (含手续费)");
                        tvFenqiInfo.setText("应还总额¥"+String.valueOf(data.chosed_fenqi_type.fenqi_need_all_money)+"(含利息¥"+String.valueOf(data.chosed_fenqi_type.fenqi_need_all_rate_fee)+")");
                        rlFenqiInfo.setVisibility(View.VISIBLE);
                        sfFenqiHelp.setVisibility(View.VISIBLE);
                        sfChangePayType.setVisibility(View.VISIBLE);
                        tvCannotFenqiInfo.setVisibility(View.GONE);
                        btnPay.setText(getResources().getText(R.string.pay_sdk_fenqi_btn_pay));

                        // Periods are seeded from chosed_fenqi_type, matching the grid's selection.
                        // Tapping a grid item overwrites the value through onItemSelected.
                        selectOrderPeriods=data.chosed_fenqi_type.periods;
                        // purchaseMoney holds the chosen option's total, while
                        // originalPurchaseMoney holds the raw purchase amount, which is the one
                        // sent for quotes.
                        purchaseMoney=String.valueOf(data.chosed_fenqi_type.fenqi_total_money);
                        payOrderNumber=String.valueOf(data.purchase_id);
                        originalPurchaseMoney=String.valueOf(data.purchase_money);

                        adapter = new FenqiGridAdapter(StagingPayActivity.this, data.fenqi_detail, data.chosed_fenqi_type.periods);
                        adapter.setOnItemSelectedListener(StagingPayActivity.this);
                        gvFenqiItem.setAdapter(adapter);}
                    if(PAY_STEP == PAY_STEP_TWO){
                        // Price and periods are read from the FenqiGridAdapter built by the last
                        // step one, not from a down-payment quote grid.
                        HuabaiPayActivity.launch(StagingPayActivity.this, purchaseId, adapter.getPrice(), adapter.getPeriods(), REQUEST_CODE_PAY);
                    }
                } else {
                    // When fenqi is unavailable, the panel shows the plain purchase money and the
                    // server's fenqi_message, and the detail, help and switch rows are hidden.
                    canPayStaging = false;
                    tvFenqiMoney.setText("¥"+String.valueOf(data.purchase_money)+" (含手续费)");
                    rlFenqiInfo.setVisibility(View.GONE);
                    sfFenqiHelp.setVisibility(View.GONE);
                    sfChangePayType.setVisibility(View.GONE);
                    tvCannotFenqiInfo.setVisibility(View.VISIBLE);
                    tvCannotFenqiInfo.setText(data.fenqi_message);
                    btnPay.setText(getResources().getText(R.string.pay_sdk_fenqi_btn_other_way));
                }
            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int originId) {
                dialog.dismiss();
                // Step one leaves pay disabled after a failure, so a failed first load blocks
                // payment until a later load succeeds.
                if (PAY_STEP == PAY_STEP_TWO) {
                    btnPay.setEnabled(true);
                }
                ToastUtils.showMessage(StagingPayActivity.this, error.getReason());
            }
        });
    }

    private void showPopWindow(){
        // The flag stays false until the user taps the pop-up itself, so the pop-up reappears on
        // each successful load until then.
        if(!preferences.getBoolean("isPopShow",false)){
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(popView, Gravity.CENTER,0,0);
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // commit() writes the flag synchronously before the handler returns.
                    preferences.edit().putBoolean("isPopShow",true).commit();

                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Maps HuabaiPayActivity results: OK and CANCELED are passed through, and code 1 is
        // forwarded together with its data. Any other code leaves this screen open.
        if (requestCode == REQUEST_CODE_PAY) {
            if (resultCode == RESULT_OK) {//支付结果：成功
                setResult(Activity.RESULT_OK);
                finish();
            }

            if (resultCode == RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            if (resultCode == 1) {
                setResult(1,data);
                finish();
            }
        }
            // SfPayActivity results: a cancel is reported to the caller as 501 and OK is passed
            // through. Any other code only shows a toast and keeps this screen open.
            if(requestCode==SF_FENQI_CODE){
                if(resultCode==Activity.RESULT_CANCELED) {
                    setResult(SF_FENQI_RESULT);
                    finish();
                }else if(resultCode==Activity.RESULT_OK){//支付结果：成功
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    ToastUtils.showMessage(this, "支付取消");
                }

            }
        }
    /**
     * 选中分期选项后更新金额显示和分期数
     */
    @Override
    public void onItemSelected(float totalMoney, float totalAllMoney, float totalFee, int periods) {
        tvFenqiMoney.setText("¥"+String.valueOf(totalMoney)+" (含手续费)");
        tvFenqiInfo.setText("应还总额¥"+String.valueOf(totalAllMoney)+"(含利息¥"+String.valueOf(totalFee)+")");
        // These periods feed the later down-payment quote and create calls; the HuabaiPayActivity
        // launch reads its periods from the adapter instead.
        selectOrderPeriods=periods;
    }


}
