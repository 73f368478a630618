/*
 * Collects the bank and the card region for a card number and holder name passed in the intent,
 * submits the card, then opens the withdrawal screen with fresh data. The region comes from an
 * existing card's JSON when editing, otherwise from a GPS fix that a server lookup turns into
 * province and city. The bank is auto-picked by matching card-number prefixes against the server's
 * bank list. Either value can be replaced through picker screens that return under request codes
 * 1001 and 1002. Every path that fills a value calls updateNextButton, which shows the next button
 * enabled only when location, location id, bank name and bank id are all non-empty. onDestroy
 * unregisters from GPS and cancels pending requests.
 */
package com.valravia.education.ui.activitys.cash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baijiahulian.common.gps.GPSCoordinate;
import com.baijiahulian.common.gps.GPSListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.DrawCashModel;
import com.valravia.education.models.OriginalApiModel;
import com.valravia.education.ui.activitys.location.LocationSelectActivity;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.reflect.TypeToken;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;

import me.data.Common;
import me.data.DataTransit;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 功能描述：绑卡页面
 */
public class BindCard2Activity extends BaseActivity implements GPSListener{
    /**
     * Intent key for the holder name; the card number arrives under the literal key "cardnumber"
     * instead.
     */
    public static final String KEY_CARDHOLDER = "cardholder"; // 持卡人
    /**
     * Two buttons stand for one action: updateNextButton hides this placeholder and enables
     * btnNextButton once canNext holds, and does the reverse otherwise.
     */
    private View btnDisableNextButton;// 下一步按钮，disable状态
    private View btnNextButton;// 下一步按钮，enable状态
    private TextView tvCardLocation, tvBankName; // 绑卡的地址，绑定的银行卡名称
    private String mCardHolderName; // 持卡人姓名
    private String mCardNumber; // 银行卡卡号
    private String mBankName; // 绑卡的银行名称
    private String mBankId; // 绑卡的银行id
    private String mLocation; // 绑卡的地址
    private String mLocation_id; // 绑卡的地址id
    /**
     * Id of the reverse-geocoding task started in GPSChanged, kept so onDestroy can cancel it.
     */
    private int mHttpTaskId;
    /**
     * Id of the add-card task started in addBankCard, cancelled in onDestroy.
     */
    private int mTaskId;
    private TextView tvSecondTitle; //显示副标题
    /**
     * Pending draw-cash request; both callbacks set it back to null, so onDestroy cancels it only
     * while it is still running.
     */
    private RequestCall mCall;
    /**
     * Static reference to the previous binding step, set through addActivity and closed by
     * finishBind1 after a successful bind.
     */
    private static Activity bind1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash_bindcard2);

        initNavigationbar(this);
        setBack();

        initView();
        // Must run after initView, because it writes to tvCardLocation and reads mCardNumber
        // indirectly through the bank-list lookup.
        initBankInfo();// 绑卡选择了的银行或者默认地址的查询
    }

    /*
     * 初始化View
     */
    private void initView(){
        // selectBankName calls startsWith on this value, so the extra must be present by the time
        // the bank list arrives.
        mCardNumber = getIntent().getStringExtra("cardnumber"); // 从bind1传递过来的卡号
        mCardHolderName = getIntent().getStringExtra(KEY_CARDHOLDER); // 从bind1传递过来的 持卡人

        tvSecondTitle = (TextView)findViewById(R.id.sendtitle);

        tvCardLocation = (TextView) findViewById(R.id.tvcard_location_select);// 选择银行卡地址
        // Opens the location picker; its answer comes back to onActivityResult under request code
        // 1001.
        tvCardLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindCard2Activity.this, LocationSelectActivity.class);
                intent.putExtra("bindcardlocation_name", true);
                startActivityForResult(intent, 1001);
            }
        });

        tvBankName = (TextView) findViewById(R.id.tv_bank_name);// 选择银行
        // Opens the bank picker; its answer comes back under request code 1002.
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindCard2Activity.this, BankSelectActivity.class);
                startActivityForResult(intent, 1002);
            }
        });

        btnDisableNextButton = findViewById(R.id.disable_next);
        btnNextButton = findViewById(R.id.next);
    }

    /*
     * 自动填上带出的银行卡名称
     */
    private void autoSelectBankName(){
        // The bank-list request sends an empty body.
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        String api = "/account/getBankList?&auth_token=";

        Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(api, post_body,
                new SimpleHttpManagerListener() {
                    public void httpFinished (HttpManager queue, HttpResult httpResult,
                                              AsyncTaskTransit st, int state) {
                        // Only code 1 counts as success; a missing code reads as -100 and the
                        // response is ignored.
                        if(JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
                            //获取解析结果数据
                            Object result = JsonUtils.getObject(httpResult.mJson, "result");
                            Object list = JsonUtils.getObject(result, "list");
                            // A null list passes the cast and is then rejected at the top of
                            // selectBankName.
                            selectBankName((JSONArray)list);
                        }
                    }
                },  null,  0);
    }
    /*
     * 银行卡名称选取
     */
    private void selectBankName(JSONArray bankArray){
        // Returns at once if the bank field already has text, so a bank picked by the user, or
        // matched earlier, is never overwritten by this lookup.
        if(!TextUtils.isEmpty(tvBankName.getText()) || bankArray == null || !(bankArray instanceof JSONArray))
            return;
        // Each bank entry carries a "codes" array of card-number prefixes, and the first bank with
        // any matching prefix wins; with codes ["123"] and card number "1234567", that bank is
        // chosen and the search stops.
        for (Object obj:bankArray) {
            Object objCodes = JsonUtils.getObject(obj, "codes");
            if(objCodes == null || !(bankArray instanceof JSONArray))
                continue;
            JSONArray codes = (JSONArray)objCodes;
            for (Object _code: codes) {
                // toString lets numeric codes be compared as text prefixes.
                if(mCardNumber.startsWith(_code.toString())){
                    mBankName = JsonUtils.getString(obj, "name", "");
                    mBankId = JsonUtils.getString(obj, "id", "");;
                    tvBankName.setText(mBankName);
                    // A bank is now filled, so the next button may become enabled.
                    updateNextButton();
                    return;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Recomputed on every return to the screen, not only after a picker result.
        updateNextButton();// 更新下一步按钮
        super.onResume();
    }

    @Override
    public void onLeftButtonClick() {
        super.onBackPressed();
    }

    /*
     * 更新下一步按钮，disable状态
     */
    private void updateNextButton() {
        if (canNext()) {
            btnDisableNextButton.setVisibility(View.GONE);
            btnNextButton.setEnabled(true);
        } else {
            btnDisableNextButton.setVisibility(View.VISIBLE);
            btnNextButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the current selection untouched and skips the button refresh.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // The location picker returns a display name and an id; both must be non-empty for
                // canNext.
                mLocation = data.getStringExtra("bindcardlocation_name");
                mLocation_id = data.getStringExtra("bindcardlocation_id");
                tvCardLocation.setText(mLocation);
            } else if (requestCode == 1002) {
                mBankName = data.getStringExtra("bank_name");
                mBankId = data.getStringExtra("id");
                tvBankName.setText(mBankName);
            }

            // Runs for both request codes once either picker returns OK.
            updateNextButton();
        }
    };
    /*
     * 判断能否进行下一步操作
     */
    private boolean canNext() {
        // Holder name and card number are not checked here; they come from the intent and are sent
        // unchanged by addBankCard.
        return !TextUtils.isEmpty(mLocation)
                && !TextUtils.isEmpty(mLocation_id)
                && !TextUtils.isEmpty(mBankName)
                && !TextUtils.isEmpty(mBankId);
    }
    /*
     * 传递过来的银行卡信息获取
     */
    private void initBankInfo(){
        // The presence of this extra selects edit mode: the title changes and the region comes
        // from the card's JSON, and GPS is not started, so the picker is then the only way to
        // change the region.
        String strBankInfo = getIntent().getStringExtra("bankcardinfo");
        if(strBankInfo != null) {
            mNavigationbar.setCenterString("修改银行卡");
            // Missing keys read as empty strings, which keeps canNext false until a location is
            // picked.
            Object bankObject = JsonUtils.getObject(JsonUtils.Parse(strBankInfo), "bank_card");
            mLocation = JsonUtils.getString(bankObject, "region_name", "");
            mLocation_id = JsonUtils.getString(bankObject, "region", "");
            tvCardLocation.setText(mLocation);
        } else {
            // The listener is registered before the location request, so the fix reaches
            // GPSChanged.
            Common.GetSingletonsInstance().mGPSService.addListener(BindCard2Activity.this);
            Common.GetSingletonsInstance().mGPSService.requestLocation();
            mNavigationbar.setCenterString("提现");
        }
        // The bank lookup runs in both modes; it fills the bank only while the bank field is still
        // empty.
        autoSelectBankName();
        // Sets the initial state, normally disabled, because the region and bank arrive
        // asynchronously.
        updateNextButton();
    }
    public void onNextClick(View view) {
        addBankCard();
    }
    /*
     * 网络请求，绑定新的银行卡信息
     */
    private void addBankCard() {
        // Maps screen state to request fields: the bank id goes out as bank_no and the location id
        // as region, which after a GPS fix has the form "provinceId_cityId".
        Dictionary<String, Object> post_body = new Hashtable<String, Object>();
        post_body.put("owner_name", mCardHolderName);
        post_body.put("card_num", mCardNumber);
        post_body.put("bank_name", mBankName);
        post_body.put("bank_no", mBankId);
        post_body.put("region", mLocation_id);

        String api = "/account/addBankCard?&auth_token=";
        // One loading dialog covers both the add-card request and the follow-up draw-cash request;
        // it is handed on to bindCardSucess.
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
        loading.setLoadingText("努力加载中...");
        loading.show();
        // Sent over HTTPS; the returned task id lets onDestroy cancel it.
        mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS(api, post_body,
                new SimpleHttpManagerListener() {
                    public void httpFinished (HttpManager queue, HttpResult httpResult,
                                              AsyncTaskTransit st, int state) {
                        // Code 1 means the card was stored, and the flow moves on to refresh the
                        // withdrawal data.
                        if(JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
                            bindCardSucess(loading);//银行卡绑定成功则跳转
                        }else {
                            // If the dialog is still up, the error is shown inside it and the
                            // dialog closes 2000 ms later; otherwise a toast is used.
                            if(loading.isShowing()) {
                                loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                                loading.dismissDelay(2000);
                            }else
                                BJToast.makeToastAndShow(BindCard2Activity.this,JsonUtils.GetError(httpResult.mJson, state));
                        }
                    }
                }, null, 0);
    }
    /*
     * 绑卡成功
     */
    private void bindCardSucess(final LoadingDialog loading) {
        // On success, the only step is to fetch the refreshed withdrawal data, which also performs
        // the navigation.
        getNewBankCardInfoAndJumpToCash(loading);
    }
    /*
     * 绑定成功后获取最新的提现信息
     */
    private void getNewBankCardInfoAndJumpToCash(final LoadingDialog loading) {
        final DataTransit dataCommon = new DataTransit();
        dataCommon.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
        // The response is parsed into a DrawCashModel through the TypeToken supplied to the
        // listener.
        mCall = UserApi.requestDrawCash(new ServiceApi.HttpOriginalResultListener<DrawCashModel>
                (new TypeToken<OriginalApiModel<DrawCashModel>>() {}) {
            @Override
            public void onSuccess(DrawCashModel result, RequestParams params) {
                // Cleared first, so onDestroy does not cancel a request that has already
                // completed.
                mCall = null;
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }

                Intent intent = new Intent();
                intent.setClass(loading.getContext(), CashToBankCardActivity.class);
                // "draw_cash" is the key CashToBankCardActivity reads as DRAW_CASH_MODEL.
                intent.putExtra("draw_cash", result);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityWithStandTransition(intent);
                // Closes the earlier step and then this screen, so neither binding step stays
                // behind the withdrawal screen.
                finishBind1();
                finish();
                BJToast.makeToastAndShow(loading.getContext(), "修改成功");
            }

            @Override
            public void onFailure(int rspCode, String errorMessage, RequestParams params) {
                // Failure handling mirrors the add-card error path: the message appears in the
                // dialog if it is still showing, otherwise in a toast.
                mCall = null;
                if (loading != null && loading.isShowing()) {
                    loading.setLoadingResult(errorMessage, -1);
                    loading.dismissDelay(2000);
                }else
                    BJToast.makeToastAndShow(BindCard2Activity.this, errorMessage);
            }
        });
    }

    /**
     * Holds one activity only; a later call replaces the earlier reference.
     */
    public static void addActivity(Activity act){
        bind1 = act;
    }

    /**
     * Does nothing when no earlier step was registered.
     */
    private static void finishBind1() {
        if(bind1 != null){
            bind1.finish();
        }
    }
    /*
    * GPS数据变化回调
    */
    @Override
    public void GPSChanged(GPSCoordinate data){
        // Only error code 1 is treated as a usable fix; any other code leaves the location empty
        // until the user picks one.
        if (data.getError_code() == 1) {
            BJTSocialManager.notifyLocationChanged();
            double latitude = data.getBdlocation().getLatitude();
            double longitude = data.getBdlocation().getLongitude();
            Dictionary<String, Object> post_body = new Hashtable<String, Object>();
            // Coordinates are sent as decimal strings in the lat and lng fields.
            post_body.put("lat",String.valueOf(latitude));
            post_body.put("lng",String.valueOf(longitude));
            String api = "/lbs/geoInfo?&auth_token=";
            mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(api, post_body,
                    new SimpleHttpManagerListener() {
                        public void httpFinished (HttpManager queue, HttpResult httpResult,
                                                  AsyncTaskTransit st, int state) {
                            //获取解析结果数据
                            if(JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
                                Object result = JsonUtils.getObject(httpResult.mJson, "result");
                                Object area = JsonUtils.getObject(result, "area");
                                String provinceName = JsonUtils.getString(JsonUtils.getObject(area, "province"), "name", "");
                                String provinceId = JsonUtils.getString(JsonUtils.getObject(area, "province"), "id", "");
                                String cityName = JsonUtils.getString(JsonUtils.getObject(area, "city"), "name", "");
                                String cityId = JsonUtils.getString(JsonUtils.getObject(area, "city"), "id", "");

                                // Fills the location only while the field is still empty, so a
                                // late answer cannot overwrite a picked or edited region; province
                                // "A" id "11" and city "B" id "22" give "A_B" and "11_22".
                                if (TextUtils.isEmpty(tvCardLocation.getText())) {
                                    mLocation = provinceName + "_" + cityName;
                                    mLocation_id = provinceId + "_" + cityId;
                                    tvCardLocation.setText(mLocation);
                                }
                            }
                        }
                    }, null, 0);
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters from GPS and cancels both task ids and any pending draw-cash call, so no
        // callback reaches the destroyed screen.
        Common.GetSingletonsInstance().mGPSService.removeListener(BindCard2Activity.this);
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
        if (mCall != null) {
            mCall.cancel();
        }
        super.onDestroy();
    }
}
