/*
 * Collects the last details needed to bind a bank card and submits them to the account service:
 * the account region, the phone number reserved at the bank, an SMS code, and, depending on the
 * bind type, the holder's name and ID. The bind type is derived once from intent extras. It
 * decides which panels are shown when the screen is built and which fields are checked and sent.
 * For the phone-verified types the steps must run in order: the SMS request stores an order id, a
 * channel type and a token, and addBankCard sends them back with the typed code. On success it
 * reloads the draw-cash data, opens the cash page with it, and finishes this screen and the two
 * earlier bind steps registered through static fields.
 */
package com.valravia.education.ui.activitys.cash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.common.gps.GPSCoordinate;
import com.baijiahulian.common.gps.GPSListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.DrawCashModel;
import com.valravia.education.models.OriginalApiModel;
import com.valravia.education.ui.activitys.location.LocationSelectActivity;
import com.valravia.education.utils.image.UrlImageView;
import com.valravia.education.views.TimeDownButton;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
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
 * 绑定银行卡后续操作界面
 */
public class BCardFinishActivity extends BaseActivity implements TimeDownButton.TimeDownButtonListener, GPSListener {
    /**
     * Holds a color resource id, not a color value; it is resolved through getResources().getColor
     * each time a read-only field is greyed out.
     */
    private static final int COLOR_GRAY = R.color.gray;
    private EditText mPhone;
    /**
     * Set by checkPhoneNum to the raw, untrimmed text, and read by both requests as "mobile", so
     * it holds whatever the last validation pass saw.
     */
    private String mPhoneNum;
    private EditText mVerify;
    private String mCode;
    private TimeDownButton mButton;
    private TextView tvCardLocation;
    /**
     * Set only by onActivityResult from the region picker; both checkers refuse to continue while
     * it is empty.
     */
    private String mLocation;
    /**
     * Sent as "region" in both the SMS request and the bind request.
     */
    private String mLocation_id;

    /**
     * Last error text from a failed SMS request; checkFinish shows it instead of the generic "get
     * a code" prompt when no order id exists yet.
     */
    private String mOrderError = "";
    /**
     * The draw-cash request in flight, kept so onDestroy can cancel it; both of its callbacks set
     * it back to null.
     */
    private RequestCall mCall;

    /**
     * Static references to the earlier bind-step activities, set through addActivity1 and
     * addActivity2 and released by finishBind1_2.
     */
    private static Activity bind1;
    private static Activity bind2;
    /**
     * Filled only by a successful SMS request and read back by checkFinish and addBankCard.
     */
    private String mOrderID;
    /**
     * Stays 0 until an SMS request succeeds; addBankCard sends it for every bind type.
     */
    private int third_type;
    private String token;

    /**
     * Each value fixes which identity fields are read-only, which are typed by the user, and
     * whether SMS verification is part of the bind; getBindType chooses the value.
     */
    private enum BIND_TYPE {
        INPUT_NAME_ID_PHONE,                // 输入四要素
        CONFIRM_NAME_ID,                    // 确认姓名身份证
        CONFIRM_NAME_PASSPORT,              // 确认姓名护照
        CONFIRM_NAME_ID_VERIFY_PHONE,       // 确认姓名身份证可以鉴权
        UNKNOWN                             // 未知
    }

    /**
     * Cached lazily by getBindType and null until its first call.
     */
    private BIND_TYPE mBindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_bcard_finish);
        initNavigationbar(this);
        this.mNavigationbar.setCenterString("绑定银行卡");
        setBack();
        initView();

        // Shows or hides the name, ID, passport and phone panels for the derived type; it must run
        // after setContentView because it looks the views up by id.
        initBindType();
    }

    private void initView() {
        mPhone = (EditText) findViewById(R.id.phonenum);
        mVerify = (EditText) findViewById(R.id.input_verify_code);
        mButton = (TimeDownButton) findViewById(R.id.btn_get_verify);
        mButton.setTimeDownListener(this);

        UrlImageView urlImg = (UrlImageView) findViewById(R.id.iv_bank_icon);
        urlImg.setImageUrl(getIntent().getStringExtra("icon_url"), 2);
        TextView tvBankName = (TextView) findViewById(R.id.bank_name);
        tvBankName.setText(getIntent().getStringExtra("bank_name"));
        // Shown exactly as received; both requests strip the spaces separately before sending.
        String mCardNumber = getIntent().getStringExtra("cardnumber");
        TextView tvCardNumber = (TextView) findViewById(R.id.card_number);
        tvCardNumber.setText(mCardNumber);

        tvCardLocation = (TextView) findViewById(R.id.tvcard_location_select);
        tvCardLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BCardFinishActivity.this, LocationSelectActivity.class);
                intent.putExtra("bindcardlocation_name", true);
                // Request code 1001 is the one onActivityResult matches to read the chosen region
                // name and id.
                startActivityForResult(intent, 1001);
            }

        });

        // get GPS location
        if (Common.GetSingletonsInstance().mGPSService != null) {
            // The listener is added before the request so the answer reaches GPSChanged; onDestroy
            // removes it again.
            Common.GetSingletonsInstance().mGPSService.addListener(this);
            Common.GetSingletonsInstance().mGPSService.requestLocation();
        }
    }

    @Override
    public void onShouldTimedown(View view) {
        // Disabling the button for the whole countdown keeps the user from firing repeated SMS
        // requests; onFinisedTimedown enables it again.
        view.setEnabled(false);
    }

    @Override
    public void onFinisedTimedown(View view) {
        view.setEnabled(true);
    }

    // 点击获取验证码
    @Override
    public void onClick(final View view) {
        // Only the SMS button is handled here. Inputs are validated first, so the cost-notice
        // dialog appears only when a request can actually be sent.
        if (view.getId() == R.id.btn_get_verify) {
            if (!checkGetBankSMSCode()) return;

            // 显示耗费0.01的提示
            new BJDialog.Builder(BCardFinishActivity.this)
                    .setMessage(
                            "为了验证银行卡的有效性，绑卡时将从你的银行卡中扣除0.01元，绑卡成功后0.01元会自动返还到你的平台账户，不会造成你的损失。"
                    )
                    .setButtons(new String[]{"取消", "确定"})
                    .setCancelable(true)
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                        @Override
                        public boolean onClick(View button, int buttonIndex,
                                               EditText editText) {
                            // Index 1 is the confirm button; the cancel button starts no countdown
                            // and sends nothing.
                            if (buttonIndex == 1) {

                                MyApplication.hideInputMethod(BCardFinishActivity.this);
                                // 开始计时(默认60s)
                                Integer time = (Integer) view.getTag();
                                if (time == null) {
                                    time = 60;
                                } else {
                                    if (time == 0) {
                                        time = 60;
                                    }
                                }

                                mPhone.clearFocus();
                                ((TimeDownButton) view).startUp(time);
                                // The countdown is already running when the request goes out, so
                                // the button stays disabled even if the request fails.
                                sendBankSMSVerify();
                            }

                            return false;
                        }
                    }).build().show();
        }
    }

    // 验证码获取http请求
    private void sendBankSMSVerify(){
        // A Hashtable throws NullPointerException on a null value, which is why
        // checkGetBankSMSCode rejects an empty region, bank code or card number before this runs.
        Dictionary<String, Object> dict = new Hashtable<String, Object>();
        // owner_name	string	持卡人姓名
        // id_number	string	身份证号码/护照号码
        // mobile	string	手机号
        // card_num	string	银行卡号
        // bank_no	string	银行开户代码
        // region	string	银行账户归属地的地区id
        BIND_TYPE bindtype = getBindType();
        // With the input type the name and ID come from the edit fields, trimmed; every other type
        // reuses the values passed in from the earlier step.
        if(bindtype==BIND_TYPE.INPUT_NAME_ID_PHONE) {
            //输入 姓名 身份证
            // 姓名
            final EditText ev_name = (EditText) (findViewById(R.id.ev_name));
            dict.put("owner_name", ev_name.getText().toString().trim());
            // 身份证
            final EditText ev_id_card = (EditText)(findViewById(R.id.ev_id_card_number));
            dict.put("id_number", ev_id_card.getText().toString().trim());
        }else {
            dict.put("owner_name", getIntent().getStringExtra("user_name"));
            dict.put("id_number", getIntent().getStringExtra("id_number"));
        }

        dict.put("mobile", mPhoneNum);
        // Spaces used for display are removed, so "6222 0000 1111" is sent as "622200001111".
        dict.put("card_num", getIntent().getStringExtra("cardnumber").replaceAll(" ", ""));
        dict.put("bank_no", getIntent().getStringExtra("code"));
        dict.put("region", mLocation_id);
        String requestURL = "/account/sendBankSmsVerify?&auth_token=";
        mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS(
                requestURL, dict, new SimpleHttpManagerListener() {
                    @Override
                    public void httpFinished(HttpManager queue, HttpResult httpResult,
                                             AsyncTaskTransit transit, int state) {

                        // A response without a "code" yields -100 and is handled as an error.
                        int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                        if (code == 1){
                            // 获取到验证码
                            Object result = JsonUtils.getObject(httpResult.mJson, "result");
                            // The order data sits in result.additional; a missing object gives the
                            // defaults below.
                            Object additional = JsonUtils.getObject(result, "additional");
                            // The order id and token are kept for addBankCard. checkFinish refuses
                            // to bind while the order id is empty, and the bind itself stops while
                            // the token is null for the phone-verified types.
                            mOrderID = JsonUtils.getString(additional, "id", "");
                            third_type = JsonUtils.getInteger(additional, "third_type", 0);
                            // A missing token becomes an empty string rather than null, so it
                            // still passes addBankCard's null check.
                            token = JsonUtils.getString(additional, "token", "");
                        }else{
                            // The message is derived from the response body and the request state,
                            // and is kept so checkFinish can repeat it later.
                            mOrderError = JsonUtils.GetError(httpResult.mJson, state);
                            // 直接吐司，不跳转
                            BJToast.makeToastAndShow(BCardFinishActivity.this, mOrderError);
                        }
                    }
                }, null, 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLeftButtonClick() {
        super.onBackPressed();
    }

    /*
     * 选择账户归属地后返回的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the previously chosen region untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                mLocation = data.getStringExtra("bindcardlocation_name");
                mLocation_id = data.getStringExtra("bindcardlocation_id");
                tvCardLocation.setText(mLocation);
            }
        }
    }

    // 检查手机号是否正确
    private boolean checkPhoneNum() {
        // 手机号
        mPhoneNum = mPhone.getText().toString();
        // Empty input sets the error and falls through to the final return false.
        if (TextUtils.isEmpty(mPhoneNum)) {
            mPhone.requestFocus();
            mPhone.setError("请输入你的手机号     ");
        } else if (!mPhoneNum.matches("^1[0-9][0-9]{9}")) {// 数字1开头的11位数字
            mPhone.requestFocus();
            mPhone.setError("请输入正确的手机号     ");
            return false;
        } else {
            return true;
        }
        return false;
    }

    // 检查验证码是否填写
    private boolean checkVerifyCode() {
        // 验证码
        mCode = mVerify.getText().toString();
        if (TextUtils.isEmpty(mCode)) {
            mVerify.requestFocus();
            mVerify.setError("请填写验证码     ");
            return false;
        } else {
            return true;
        }
    }

    // 点击完成，绑定银行卡
    public void onNextClick(View view) {
        // Nothing is sent unless every check for the current bind type passes.
        if(!checkFinish()) return;

        addBankCard();
    }

    /**
     * Task ids returned by the task manager; onDestroy cancels both, and each stays 0 until its
     * request starts.
     */
    private int mHttpTaskId;
    private int mTaskId;

    // 调用绑卡接口
    private void addBankCard() {
        Dictionary<String, Object> dict = new Hashtable<String, Object>();

        BIND_TYPE bindType = getBindType();
        // 持卡人姓名
        String name = getIntent().getStringExtra("user_name");
        // Hashtable.put replaces existing keys, so this owner_name is overwritten by the value
        // chosen a few lines below.
        dict.put("owner_name", name);
        // 手机号
        if(bindType == BIND_TYPE.CONFIRM_NAME_ID_VERIFY_PHONE || bindType==BIND_TYPE.INPUT_NAME_ID_PHONE) {
            dict.put("mobile", mPhoneNum);
            // 验证码
            dict.put("sms_code", mCode);
            // 查询码
            dict.put("id", mOrderID);
        }
        if(bindType==BIND_TYPE.INPUT_NAME_ID_PHONE) {
            //输入 姓名 身份证
            // 姓名
            final EditText ev_name = (EditText) (findViewById(R.id.ev_name));
            dict.put("owner_name", ev_name.getText().toString().trim());
            // 身份证
            final EditText ev_id_card = (EditText)(findViewById(R.id.ev_id_card_number));
            dict.put("id_number", ev_id_card.getText().toString().trim());
        }else {
            dict.put("owner_name", getIntent().getStringExtra("user_name"));
            dict.put("id_number", getIntent().getStringExtra("id_number"));
        }
        // 银行卡号
        dict.put("card_num", getIntent().getStringExtra("cardnumber").replaceAll(" ", ""));

        // 开户行代码
        dict.put("bank_no", getIntent().getStringExtra("code"));
        // 地区
        dict.put("region", mLocation_id);
        // 通道类型
        dict.put("third_type", String.valueOf(third_type));
        //token
        if (token != null) {
            dict.put("token", token);
        } else if (bindType == BIND_TYPE.CONFIRM_NAME_ID_VERIFY_PHONE || bindType == BIND_TYPE.INPUT_NAME_ID_PHONE) {
            BJToast.makeToastAndShow(this, "绑卡失败，请联系客服");
            return;
        }

        String requestURL = "/account/addBank?&auth_token=";

        // 显示加载
        final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
        loading.setLoadingText("努力加载中...");
        loading.show();

        mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS(
                requestURL, dict, new SimpleHttpManagerListener() {
                    @Override
                    public void httpFinished(HttpManager queue, HttpResult httpResult,
                            AsyncTaskTransit transit, int state) {
                        int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
                        // Success starts a second request instead of navigating at once; the new
                        // card is only visible in freshly loaded draw-cash data.
                        if (code == 1){
                            bindCardSucess(loading);
                        }else{
                            // 菊花没消失
                            if (loading.isShowing()) {
                                loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
                                loading.dismissDelay(2000);
                            }else{
                                BJToast.makeToastAndShow(BCardFinishActivity.this,
                                        JsonUtils.GetError(httpResult.mJson, state));
                            }
                        }
                    }
                }, null, 0);

    }

    /**
     * 绑定银行卡成功后的处理
     *
     * @param loading
     */
    private void bindCardSucess(LoadingDialog loading) {
        // 绑定后，获取提现的页面
        getNewBankCardInfoAndJumpToCash(loading);
    }

    /*
     * 重新获取提现主页面所需要的数据以获取新添加的银行卡
     */
    private void getNewBankCardInfoAndJumpToCash(final LoadingDialog loading) {
        // get draw cash info
        DataTransit t = new DataTransit();
        t.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
        // Kept in mCall so onDestroy can cancel the request if the page closes first.
        mCall = UserApi.requestDrawCash(
                new ServiceApi.HttpOriginalResultListener<DrawCashModel>(new TypeToken<OriginalApiModel<DrawCashModel>>() {}) {
            @Override
            public void onSuccess(DrawCashModel cashTable, RequestParams params) {
                mCall = null;
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
                // 跳转到提现页前，finish中间两步的页面
                // CashToBankCardActivity
                Intent intent = new Intent();
                // Uses the dialog's context, which is this activity, because the anonymous
                // listener is not an activity itself.
                intent.setClass(loading.getContext(), CashToBankCardActivity.class);
                // The loaded model travels as the "draw_cash" extra, so the cash page can open
                // without loading again.
                intent.putExtra("draw_cash", cashTable);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Order matters: the cash page is started first, then the earlier steps and this
                // page are finished, and the toast appears last.
                startActivityWithStandTransition(intent);

                // 绑卡成功，退出一二步
                finishBind1_2();
                //当前页面销毁
                finish();
                // 绑定银行卡成功
                BJToast.makeToastAndShow(loading.getContext(), "绑定成功");
            }

            @Override
            public void onFailure(int code, String message, RequestParams requestParams) {
                // Failure keeps the user on this page with the inputs intact, so binding can be
                // retried.
                mCall = null;
                // 请求失败，不会跳转，原地提示
                if (loading != null && loading.isShowing()) {
                    loading.setLoadingResult(message, -1);
                    loading.dismissDelay(2000);
                } else {
                    BJToast.makeToastAndShow(BCardFinishActivity.this, message);
                }
            }
        });
    }

    /**
     * 绑卡第一二步骤的类
     *
     * @param act
     */
    public static void addActivity1(Activity act){
        // Held in a static field so that whichever instance finishes the bind can close the step.
        // The reference is cleared once the steps are finished.
        bind1 = act;
    }

    /**
     * 绑卡第一二步骤的类
     *
     * @param act
     */
    public static void addActivity2(Activity act){
        bind2 = act;
    }

    /**
     * Finishes whichever earlier steps were registered and clears both references, so the static
     * fields do not keep finished activities alive.
     */
    private static void finishBind1_2(){
        if(bind1 != null) {
            bind1.finish();
        }

        if(bind2 != null) {
            bind2.finish();
        }
        bind1 = null;
        bind2 = null;
    }

    /**
     * 用户获取地理位置信息后的处理
     */
    @Override
    public void GPSChanged(GPSCoordinate data) {
        // A location-change notification goes out only when the error code equals 1; this page
        // reads nothing from the coordinate itself.
        if (data.getError_code() == 1) {
            // 如果要在界面上获取当前城市信息的话，监听
            // BJTSocialManager.LOCATION_CHANGE
            BJTSocialManager.notifyLocationChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the GPS listener and cancels both POST tasks and the draw-cash call started
        // by this screen.
        if (Common.GetSingletonsInstance().mGPSService != null) {
            Common.GetSingletonsInstance().mGPSService.removeListener(this);
        }
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
        Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
        if (mCall != null) {
            mCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads three integer extras, each defaulting to 0, and caches the result. is_pass_verify 0
     * gives the input type whatever the others are. Otherwise is_passport non-zero gives the
     * passport type. Otherwise pay_fast non-zero gives the phone-verified ID type, and pay_fast 0
     * the confirm-only ID type. So with no extras at all, the input type is chosen.
     */
    private BIND_TYPE getBindType(){
        if(mBindType == null){
            // 查看第一步中，用户是否已通过实名认证
            int isPassVerify = getIntent().getIntExtra("is_pass_verify", 0);
            //如果通过实名认证，查看是否身份证号码，如果不是身份证，则是护照
            int isPassport = getIntent().getIntExtra("is_passport", 0);
            //验证是否能发送验证码
            int isPayFast = getIntent().getIntExtra("pay_fast", 0);

            if(isPassVerify == 0){
                mBindType = BIND_TYPE.INPUT_NAME_ID_PHONE;
            }else{
                if(isPassport == 0){
                    if(isPayFast == 0) {
                        mBindType = BIND_TYPE.CONFIRM_NAME_ID;
                    } else {
                        mBindType = BIND_TYPE.CONFIRM_NAME_ID_VERIFY_PHONE;
                    }
                }else{
                    mBindType = BIND_TYPE.CONFIRM_NAME_PASSPORT;
                }
            }

            if(mBindType == null){
                mBindType = BIND_TYPE.UNKNOWN;
            }
        }
        return mBindType;
    }

    /**
     * Stops at the first failure: name and ID for the input type, then region, then phone format,
     * then the region id, bank code and card number that the request needs.
     */
    private boolean checkGetBankSMSCode() {
        BIND_TYPE bindtype = getBindType();
        if(bindtype==BIND_TYPE.INPUT_NAME_ID_PHONE) {
            // 姓名
            final EditText ev_name = (EditText) (findViewById(R.id.ev_name));
            if (TextUtils.isEmpty(ev_name.getText())
                    ||ev_name.getText().toString().trim().length() == 0) {
                ev_name.setError("请输入姓名     ");
                return false;
            }
            // 身份证
            final EditText ev_id_card = ((EditText)findViewById(R.id.ev_id_card_number));
            if(TextUtils.isEmpty(ev_id_card.getText())
                    ||ev_id_card.getText().toString().trim().length() == 0){
                ev_id_card.setError("请输入身份证号     ");
                return false;
            }
        }

        if(TextUtils.isEmpty(mLocation)){
            BJToast.makeToastAndShow(BCardFinishActivity.this,"请选择开户行地区");
            return false;
        }
        // Besides validating, this sets mPhoneNum, the value sendBankSMSVerify sends as "mobile".
        if(!checkPhoneNum()) return false;

        if(TextUtils.isEmpty(mLocation_id)){
            BJToast.makeToastAndShow(BCardFinishActivity.this,
                    "internal error. no location id");
            return false;
        }
        if(TextUtils.isEmpty(getIntent().getStringExtra("code"))){
            BJToast.makeToastAndShow(BCardFinishActivity.this,
                    "internal error. no bank code");
            return false;
        }
        if(TextUtils.isEmpty(getIntent().getStringExtra("cardnumber"))){
            BJToast.makeToastAndShow(BCardFinishActivity.this,
                    "internal error. no card number");
            return false;
        }
        return true;
    }

    /**
     * The passport type needs no field check, and the confirm-only ID type only checks the ID
     * field filled from step one. The phone-verified types also need a successful SMS request, and
     * the order id is checked before the code. A user who typed a code without requesting one
     * therefore gets the "get a code" prompt or the last SMS error.
     */
    private boolean checkFinish() {
        // 检查是否选择了开户地区
        if(TextUtils.isEmpty(mLocation)){
            BJToast.makeToastAndShow(BCardFinishActivity.this,"请选择开户行地区");
            return false;
        }

        // Looked up once before the switch because most branches check it.
        final EditText ev_id_card = ((EditText)findViewById(R.id.ev_id_card_number));
        final BIND_TYPE type = getBindType();
        switch (type){
            case CONFIRM_NAME_PASSPORT:
                break;
            case CONFIRM_NAME_ID:
                if(TextUtils.isEmpty(ev_id_card.getText())){
                    BJToast.makeToastAndShow(BCardFinishActivity.this,
                            "internal error. no id card number");
                    return false;
                }
                break;
                // 四要素验证
            case INPUT_NAME_ID_PHONE:
                // 姓名
                EditText ev_name = (EditText) (findViewById(R.id.ev_name));
                if (TextUtils.isEmpty(ev_name.getText())
                        || ev_name.getText().toString().trim().length() == 0) {
                    ev_name.setError("请输入姓名     ");
                    return false;
                }
                // 检查身份证
                if(TextUtils.isEmpty(ev_id_card.getText())
                        || ev_id_card.getText().toString().trim().length() == 0){
                    ev_id_card.setError("请输入身份证号     ");
                    return false;
                }
                // 检查手机号和验证码
                if(!checkPhoneNum()) return false;
                // 是否有订单号
                if (TextUtils.isEmpty(mOrderID)) {
                    if(TextUtils.isEmpty(mOrderError)) {
                        BJToast.makeToastAndShow(this, "请获取验证码");
                    }else{
                        BJToast.makeToastAndShow(this, mOrderError);
                    }

                    return false;
                }
                // 检查验证码是否填写
                if(!checkVerifyCode())return false;
                // 通过
                break;
            // 可以鉴权点版本
            case CONFIRM_NAME_ID_VERIFY_PHONE:
                if(TextUtils.isEmpty(ev_id_card.getText())){
                    BJToast.makeToastAndShow(BCardFinishActivity.this,
                            "internal error. no id card number");
                    return false;
                }
                // 检查手机号和验证码
                if(!checkPhoneNum()) return false;
                // 是否有订单号
                if (TextUtils.isEmpty(mOrderID)) {
                    if(TextUtils.isEmpty(mOrderError)) {
                        BJToast.makeToastAndShow(this, "请获取验证码");
                    }else{
                        BJToast.makeToastAndShow(this, mOrderError);
                    }

                    return false;
                }
                // 检查验证码是否填写
                if(!checkVerifyCode())return false;
                // 通过
                break;
        }

        // Same trailing checks as before the SMS request, since the bind request sends these
        // values too.
        if(TextUtils.isEmpty(mLocation_id)){
            BJToast.makeToastAndShow(BCardFinishActivity.this,
                    "internal error. no location id");
            return false;
        }
        if(TextUtils.isEmpty(getIntent().getStringExtra("code"))){
            BJToast.makeToastAndShow(BCardFinishActivity.this,
                    "internal error. no bank code");
            return false;
        }
        if(TextUtils.isEmpty(getIntent().getStringExtra("cardnumber"))){
            BJToast.makeToastAndShow(BCardFinishActivity.this,
                    "internal error. no bank card number");
            return false;
        }
        return true;
    }

    private void initBindType() {
        BIND_TYPE type = getBindType();
        setupUI(type);
    }

    /**
     * Sets panel visibility for the type; confirmed values are shown greyed and disabled so only
     * the phone, code and region can be edited.
     */
    private void setupUI(BIND_TYPE type) {
        // 如果是姓名身份证，隐藏护照，显示姓名+身份证
        switch (type) {
            case CONFIRM_NAME_ID_VERIFY_PHONE:
                setupConfirmUserName();
                setupConfirmIDCardNumber();

                findViewById(R.id.p_passport).setVisibility(View.GONE);
                // 显示手机验证
                findViewById(R.id.p_verify_phone).setVisibility(View.VISIBLE);
                break;
            case CONFIRM_NAME_ID:
                setupConfirmUserName();
                setupConfirmIDCardNumber();

                findViewById(R.id.p_passport).setVisibility(View.GONE);
                // 隐藏手机验证
                findViewById(R.id.p_verify_phone).setVisibility(View.GONE);
                break;
            case CONFIRM_NAME_PASSPORT:
                setupConfirmUserName();
                // 隐藏id
                findViewById(R.id.p_id).setVisibility(View.GONE);
                setupConfirmPassport();
                // 隐藏手机验证
                findViewById(R.id.p_verify_phone).setVisibility(View.GONE);
                break;
            case INPUT_NAME_ID_PHONE:
                // 姓名
                findViewById(R.id.p_name).setVisibility(View.VISIBLE);
                findViewById(R.id.ev_name).requestFocus();
                // 身份证
                findViewById(R.id.p_id).setVisibility(View.VISIBLE);
                findViewById(R.id.p_passport).setVisibility(View.GONE);
                // 显示手机验证
                findViewById(R.id.p_verify_phone).setVisibility(View.VISIBLE);
                break;
            case UNKNOWN:
            default:
                // An unknown type hides every identity panel and reports the problem in a toast.
                findViewById(R.id.p_name).setVisibility(View.GONE);
                findViewById(R.id.p_id).setVisibility(View.GONE);
                findViewById(R.id.p_passport).setVisibility(View.GONE);
                findViewById(R.id.p_verify_phone).setVisibility(View.GONE);

                BJToast.makeToastAndShow(this, "internal error! bind card type unknown");
                break;
        }
    }

    /**
     * Masks every character except the first and last; "E1234567" (8 characters) has indices 1 to
     * 6 replaced and shows as "E******7".
     */
    private void setupConfirmPassport() {
        // 护照
        findViewById(R.id.p_passport).setVisibility(View.VISIBLE);
        findViewById(R.id.p_passport).setBackgroundColor(
                getResources().getColor(COLOR_GRAY));

        EditText ev_passport = (EditText) findViewById(R.id.ev_passport_number);
        ev_passport.setBackgroundColor(
                getResources().getColor(COLOR_GRAY));
        // Disabled so the confirmed passport number cannot be edited.
        ev_passport.setEnabled(false);

        String id_number = getIntent().getStringExtra("id_number");

        // 只显示首尾各一位
        byte[] buff = id_number.getBytes();
        for(int i=1;i<id_number.length()-1;++i){
            buff[i] = '*';
        }

        try {
            id_number = new String(buff, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ev_passport.setText(id_number);
    }

    /**
     * Masks everything except four characters at each end; an 18-character number such as
     * "123456789012345678" has indices 4 to 13 replaced and shows as "1234**********5678".
     */
    private void setupConfirmIDCardNumber() {
        // 显示个人身份证号码
        findViewById(R.id.p_id).setVisibility(View.VISIBLE);
        findViewById(R.id.p_id).setBackgroundColor(
                getResources().getColor(COLOR_GRAY));
        // 身份证号码
        EditText ev_id = (EditText) findViewById(R.id.ev_id_card_number);
        ev_id.setBackgroundColor(
                getResources().getColor(COLOR_GRAY));
        // Disabled because the ID was already confirmed in the earlier step.
        ev_id.setEnabled(false);
        String id_number = getIntent().getStringExtra("id_number");
        // 只显示首尾各四位
        byte[] buff = id_number.getBytes();
        for(int i=4;i<id_number.length()-4;++i){
            buff[i] = '*';
        }
        try {
            id_number = new String(buff, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ev_id.setText(id_number);
    }

    private void setupConfirmUserName() {
        // 个人姓名
        findViewById(R.id.p_name).setVisibility(View.VISIBLE);
        findViewById(R.id.p_name).setBackgroundColor(
                getResources().getColor(COLOR_GRAY));
        // 账号名称
        EditText p_name = (EditText) findViewById(R.id.ev_name);
        p_name.setBackgroundColor(
                getResources().getColor(COLOR_GRAY));
        // 不让人编辑
        p_name.setEnabled(false);
        // The name comes from the earlier step's "user_name" extra, the same value the requests
        // send for the confirm types.
        p_name.setText(getIntent().getStringExtra("user_name"));
    }

    /**
     * Shows a single-button dialog explaining that the bank expects the phone number given when
     * the card was issued.
     */
    public void onExplainClick(View view){
        new BJDialog.Builder(BCardFinishActivity.this)
                .setMessage("银行预留的手机号是办理该银行卡时所填写的手机号码。" +
                        "没有预留、手机号码忘记或者已停用，请联系相关银行处理")
                .setButtons(new String[]{"知道了"})
                .setCancelable(true)
                .build().show();
    }
}
