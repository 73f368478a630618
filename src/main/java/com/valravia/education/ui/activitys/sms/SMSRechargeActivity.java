/*
 * Lets the user pick how many SMS messages to buy, shows the total price, and hands the purchase
 * to the BJPay payment screen. A text watcher on the count field calls setNextBtnState after every
 * edit, so the pay button's text colour and price always follow the field. The add and minus icons
 * change the field in steps of ONE_COUNT, and those edits go through the same watcher. Tapping pay
 * validates the count and sends it to SMSCenterApi.requestBuySms; the returned order id goes to
 * BJPay.gotoPay. The outcome arrives in onActivityResult under CODE_PAY.
 */
package com.valravia.education.ui.activitys.sms;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.common.Logger;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.education.R;
import com.valravia.education.api.SMSCenterApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.models.BuySmsResultModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.BJToast;

import java.math.BigDecimal;

/**
 * 短信充值页面
 */
public class SMSRechargeActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Request code passed to BJPay.gotoPay and matched again in onActivityResult.
     */
    public static final int CODE_PAY = 8888;
    /**
     * Price per message used when the starting intent carries no UNIT_PRICE extra.
     */
    public static final float DEFAULT_UIIT_PRICE = 0.1f;
    /**
     * Intent extra key for a float per-message price, read in initDate.
     */
    public static final String UNIT_PRICE = "UNIT_PRICE";
    /**
     * Count placed in the field when the screen opens.
     */
    public static final int DEFAULT_BY_COUNT = 200;
    /**
     * Step that the add and minus icons apply to the count.
     */
    public static final int ONE_COUNT = 100;

    private EditText mSMSCountEditText;
    private Button mPayBtn;
    private ImageView mAddSMSImageView, mMinusSMSImageView;
    private TextView mUnitPriceTextView;
    /**
     * Holds the default until initDate replaces it with the intent extra; getMoney multiplies the
     * count by it.
     */
    private float mUnitPrice = DEFAULT_UIIT_PRICE;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_recharge;
    }

    @Override
    protected void findViewById() {
        mSMSCountEditText = (EditText) findViewById(R.id.recharge_sms_count_editText);
        mPayBtn = (Button) findViewById(R.id.sms_recharge_btn);
        mAddSMSImageView = (ImageView) findViewById(R.id.sms_recharge_add_sms_imageView);
        mMinusSMSImageView = (ImageView) findViewById(R.id.sms_recharge_minus_sms_imageView);
        mUnitPriceTextView = (TextView) findViewById(R.id.sms_recharge_unit_price);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.sms_recharge);
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_sms_center_help_doc, R.drawable.ic_coupon_help,
                        R.string.sms_center_help, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    // When no help URL is configured, no page opens, but the help event is still
                    // recorded.
                    case R.id.menu_sms_center_help_doc:
                        String helpUrl = AppContext.getInstance().userSetting.getSMSCenterHelpUrl();
                        if (!TextUtils.isEmpty(helpUrl)) {
                            Intent intent = ActivityHelper.getWebViewIntent(SMSRechargeActivity.this, helpUrl);
                            startActivity(intent);
                        }

                        CommonEvent.EventHandler.umengOnEvent(SMSRechargeActivity.this,
                                CommonEvent.UmengEvent.SMS_CENTER_HELP_DOC);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must be read before the field text is set, because the first price shown on the button
        // is computed from it.
        mUnitPrice = getIntent().getFloatExtra(UNIT_PRICE, DEFAULT_UIIT_PRICE);

        mUnitPriceTextView.setText((String.valueOf(mUnitPrice) + "元/条"));
        mSMSCountEditText.setText(String.valueOf(DEFAULT_BY_COUNT));
        mPayBtn.setOnClickListener(this);
        mAddSMSImageView.setOnClickListener(this);
        mMinusSMSImageView.setOnClickListener(this);
        // Caps the field at 6 characters and refreshes the button on every later edit.
        mSMSCountEditText.addTextChangedListener
                (new EditChangedListener(mSMSCountEditText, 6));
        mSMSCountEditText.clearFocus();
        // With the default count of 200 and a price of 0.1, the button starts in white and shows
        // 20.0.
        setNextBtnState();
        setSelectionToEnd();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
    }

    private void setNextBtnState() {
        // Silent validation: the colour dims whenever the field is empty, non-numeric or not above
        // zero, and no toast appears while typing.
        if (checkSMSCount(false)) {
            mPayBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            mPayBtn.setTextColor(getResources().getColor(R.color.transment_white_40));
        }
        float money = getMoney();
        // getMoney can give a negative total when the field holds a negative number; the label
        // shows 0.0 instead.
        if (money < 0) {
            money = 0f;
        }
        mPayBtn.setText(String.format(getString(R.string.sms_center_pay_now),
                String.valueOf(money)));
    }

    /**
     * 校验短信数量
     *
     * @return
     */
    private boolean checkSMSCount(boolean isNeedShowToast) {
        // Returns false on an empty field. When isNeedShowToast is true, that case and the
        // bad-number cases below each show a toast first.
        String smsCountStr = mSMSCountEditText.getText().toString();
        if (TextUtils.isEmpty(smsCountStr)) {
            if (isNeedShowToast) {
                BJToast.makeToastAndShow("购买短信条数不可为空");
            }
            return false;
        }

        try {
            // "0" and "-5" parse but fail the test below. Text that does not parse goes to the
            // catch and also returns false.
            int smsCount = Integer.valueOf(smsCountStr);
            if (smsCount > 0) {
                return true;
            } else {
                if (isNeedShowToast) {
                    BJToast.makeToastAndShow("购买短信条数必须为大于0的数字");
                }
                return false;
            }
        } catch (Exception ex) {
            if (isNeedShowToast) {
                BJToast.makeToastAndShow("购买短信条数必须为大于0的数字");
            }
            return false;
        }
    }

    /**
     * 获取总金额
     *
     * @return
     */
    private float getMoney() {
        // Stays 0 when the field is empty or non-numeric, because Integer.valueOf throws before
        // the multiply.
        BigDecimal money = new BigDecimal(0);
        try {
            BigDecimal b1 = new BigDecimal(Integer.valueOf(mSMSCountEditText.
                    getText().toString()).intValue());
            // BigDecimal of a float keeps its exact binary value, so 0.1f becomes about
            // 0.10000000149. With 200 messages the product is about 20.0000003, which the rounding
            // below cuts back to 20.00.
            BigDecimal b2 = new BigDecimal(mUnitPrice);
            money = b1.multiply(b2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Rounds half-up to cents before converting to float, so 3 messages at 0.125 gives 0.38.
        return money.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 设置短信条数
     *
     * @param isAdded true代表短信数量加
     */
    private void setSMSCount(boolean isAdded) {
        // Drops focus from the field, so an icon tap ends any ongoing typing there.
        mSMSCountEditText.clearFocus();
        try {
            String smsCountStr = mSMSCountEditText.getText().toString();
            try {
                int smsCount = 0;
                if (!TextUtils.isEmpty(smsCountStr)) {
                    smsCount = Integer.valueOf(smsCountStr);
                }

                // An empty field counts as 0, so plus gives 100. Minus on 250 gives 150, and minus
                // on 50 clamps to 0 instead of going negative.
                if (isAdded) {
                    smsCount += ONE_COUNT;
                } else if (smsCount >= ONE_COUNT) {
                    smsCount -= ONE_COUNT;
                } else {
                    smsCount = 0;
                }
                // This write fires the watcher, which updates the button price and colour.
                mSMSCountEditText.setText(String.valueOf(smsCount));
            } catch (Exception ex) {
                BJToast.makeToastAndShow("购买短信条数必须为大于0的数字");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Puts the cursor after the new digits, since setText leaves it elsewhere.
        setSelectionToEnd();
    }

    private void buySmsCount() {
        showLoadingDialog();
        if (checkSMSCount(true)) {
            SMSCenterApi.requestBuySms(Integer.valueOf(mSMSCountEditText.getText().toString()), new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams headers) {
                    // Skips the UI work and the payment hand-off if the screen is already closing
                    // when the response arrives.
                    if(!isFinishing()){
                        dismissLoadingDialog();
                        if(!TextUtils.isEmpty(result.result)){
                            // The body is parsed into BuySmsResultModel, and its id becomes the
                            // order passed to BJPay. An empty body leaves the dialog dismissed
                            // with no payment started.
                            BuySmsResultModel model = JSON.parseObject(result.result, BuySmsResultModel.class);
                            toPay(model);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String error, RequestParams headers) {
                    dismissLoadingDialog();
                    BJToast.makeToastAndShow(error);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the three stored widgets, and any other view is
        // ignored.
        if (v.equals(mPayBtn)) {
            if (checkSMSCount(true)) {
                buySmsCount();
            }
        } else if (v.equals(mAddSMSImageView)) {
            setSMSCount(true);
        } else if (v.equals(mMinusSMSImageView)) {
            setSMSCount(false);
        }
    }

    /**
     * 触摸输入框以外的区域时收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs only on finger-down, before the event reaches any child view, so tapping outside
        // the count field closes the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard does not swallow the tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断用户触摸的View是否是输入框，并见是否关闭键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns false for a null focus or any non-EditText focus, so the keyboard is hidden only
        // when an edit field owns focus.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();

            // Uses strict comparisons, so a touch exactly on the field's border counts as outside
            // and hides the keyboard. The field's window location is compared with the event's X
            // and Y values.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * 关闭键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            // HIDE_NOT_ALWAYS keeps the keyboard open if the user forced it open explicitly.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置光标位置
     */
    private void setSelectionToEnd() {
        Editable editable = mSMSCountEditText.getText();
        int len = editable.length();
        // Sets a zero-length selection at the end of the text, which places the cursor after the
        // last digit.
        Selection.setSelection(editable, len);
    }


    /**
     * 跳转支付
     */
    private void toPay(BuySmsResultModel model) {
        // Called on every payment attempt, just before gotoPay, with the user number and auth
        // token from AppContext.
        BJPay.registerUserId(AppContext.getInstance().userAccount.number, 0,
                AppContext.getInstance().commonSetting.getAuthToken());

        // The trailing false is passed as given, and the result comes back through
        // onActivityResult with CODE_PAY.
        BJPay.gotoPay(this, model.getId(), CODE_PAY, false);
    }

    /**
     * 监听输入框
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        /**
         * The constructor always overwrites this default, so here it is 6.
         */
        private int mMaxLenth = Integer.MAX_VALUE;
        private EditText mEditText;

        public EditChangedListener(EditText editext, int maxLength) {
            mEditText = editext;
            mMaxLenth = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.i(TAG, "输入文本之前的状态");
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.i(TAG, "输入文字中的状态，count是一次性输入字符数");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.i(TAG, "输入文字后的状态");
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            // The watcher is built only for mSMSCountEditText, so this test always passes here.
            if (mSMSCountEditText.equals(mEditText)) {
                Editable editable = mEditText.getText();
                int len = editable.length();
                // Pasting "1234567" exceeds the cap of 6 and is cut to "123456".
                if (len > mMaxLenth) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, mMaxLenth);
                    // This setText fires afterTextChanged again; on that nested call the length is
                    // 6, so it only refreshes the button.
                    mEditText.setText(newStr);
                    editable = mEditText.getText();
                    int newLen = editable.length();
                    // Keeps the old cursor position unless it now lies past the shortened text, in
                    // which case it moves to the end.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
                // Runs after every edit, truncated or not, so the button price always matches the
                // field.
                setNextBtnState();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_PAY:
                // Each of the three known result codes shows its own toast. Only the first also
                // broadcasts and closes the screen, and any other code does nothing.
                if (resultCode == 1003023900) {
                    BJToast.makeToastAndShow(this, "支付成功");
                    // Sends the named action with this integer so other listeners can react after
                    // this screen finishes.
                    AppContext.getBroadcast().sendBroadcast("ACTION_SMS_RECHARGE_SUCCESS", 1048580);
                    finish();
                } else if (resultCode == 1003023901) {
                    BJToast.makeToastAndShow(this, "取消支付");
                } else if (resultCode == -1003023900) {
                    BJToast.makeToastAndShow(this, "支付失败");
                }
                break;
        }
    }
}
