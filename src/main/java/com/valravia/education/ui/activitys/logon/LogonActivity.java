/*
 * Runs the phone login screen, which has two modes switched by a single link: password login,
 * which is validated and sent through LogonManager, and verification-code login, which goes
 * through VerifyLogonPresenter with SMS or voice codes and may need an image-captcha round trip.
 * Both paths end in an "ACTION_LOGON" broadcast handled by onReceive. An initialized account saves
 * the phone and country and moves on; any other account opens registration. The current mode is
 * read back from the password field's hint, so the hint texts set in onClick must match the
 * comparison in logon. The selected countryItem drives phone validation, the mobile prefix sent to
 * the presenter, and the code and flag display.
 */
package com.valravia.education.ui.activitys.logon;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.DefaultModelFactory;
import com.valravia.education.common.EasterEggHandler;
import com.valravia.education.faketeacherlibrary.model.VerifySuccessModel;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.VerifyLogonContract;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.VerifyLogonPresenter;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.captchacodedialog.VerifyCaptchaCodeDialogActivity;
import com.valravia.education.fragments.WeishiQrCodeDialogFragment;
import com.valravia.education.manager.BJTPushManager;
import com.valravia.education.manager.LogonManager;
import com.valravia.education.models.CountryItem;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.login.SmsLoginActivity;
import com.valravia.education.views.TimeDownButton;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import me.data.Common;

/**
 * Serves as the presenter's view, the click handler for its own widgets, and the listener for the
 * countdown button.
 */
public class LogonActivity extends BaseActivity implements View.OnClickListener, VerifyLogonContract.VerifyLogonView, TimeDownButton.TimeDownButtonListener {

    private EditText accountView;
    private EditText pwdView;
    public static final String LoginActivity_FINISH_MODE = "LoginActivity_FINISH_MODE";

    final private String WEI_SHI_ADDRESS = "http://forum.example/forum/postBrowse/63491";
    /**
     * Never null once initDate has run. Its text selects the phone-number rule, its value is
     * prepended to the number for code login, and an empty value means the default +86 display.
     */
    private CountryItem countryItem;
    private NetworkImageView mIv_country;
    private LinearLayout mLl_choose_country;
    private TextView mTv_country_mobile;

    private TimeDownButton btSmsVerify;
    private TextView tvVerify;
    private TextView tvForgetCallVerify;
    /**
     * True while the screen is in password mode. Each tap on tvVerify flips it and swaps the hint,
     * the link labels and the send button's visibility to match.
     */
    private boolean isFirst = true;
    /**
     * Set by the voice-code link just before it clicks btSmsVerify itself. Cleared once the voice
     * request has been sent, so later taps on the button ask for SMS.
     */
    private boolean isVoice = false;

    /**
     * 0 for SMS and 1 for voice. Kept so that the captcha retry in onActivityResult repeats the
     * same kind of code request.
     */
    private int callType;
    private VerifyLogonPresenter mPresenter;
    /**
     * loading covers password login and is dismissed when ACTION_LOGON arrives. verifyLoading
     * covers presenter calls and is dismissed in each presenter callback.
     */
    private LoadingDialog loading;
    private LoadingDialog verifyLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logon;
    }

    @Override
    protected void findViewById() {
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        mLl_choose_country = (LinearLayout) findViewById(R.id.ll_choose_country);
        mIv_country = (NetworkImageView) findViewById(R.id.iv_country);
        mTv_country_mobile = (TextView) findViewById(R.id.tv_country_mobile);
        btSmsVerify = (TimeDownButton) findViewById(R.id.btn_sms_verify);
        tvVerify = (TextView) findViewById(R.id.tv_verify);
        tvForgetCallVerify = (TextView) findViewById(R.id.tv_forget_and_call_verify);
        // Any touch on the scroll area hides the soft keyboard.
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyApplication.hideInputMethod(LogonActivity.this);
                // Returning false leaves the touch to the ScrollView, so it still scrolls. This
                // listener only hides the keyboard.
                return false;
            }
        });
        tvVerify.setOnClickListener(this);
        tvForgetCallVerify.setOnClickListener(this);
        mLl_choose_country.setOnClickListener(this);
        mLl_choose_country.setOnClickListener(this);
        btSmsVerify.setOnClickListener(this);
        accountView = (EditText) findViewById(R.id.login_et_username);
        pwdView = (EditText) findViewById(R.id.passwd);
        pwdView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter pressed down in the second field submits a normal, non-teacher login, just
                // like the sign-in button. Returning false still passes the key on to the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                    logon(false);
                return false;
            }
        });

        new EasterEggHandler().setView(findViewById(R.id.layout_logon_logo_icon));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Created first so that mPresenter exists before any click or callback uses it.
        mPresenter = new VerifyLogonPresenter(this);
        HubbleStatisticsSDK.onEvent(this, "2", "LoginPage", "", null);
        // The login dialog shows a custom toast layout carrying a "logging in" text. The code
        // dialog uses the default content.
        View view = LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.layout_toast, null);
        ((TextView) view.findViewById(R.id.textView)).setText("正在登录...");
        loading = LoadingDialog.createLoadingDialog(this, view, true);
        verifyLoading = LoadingDialog.createLoadingDialog(this);
        Window window = loading.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Moves the login dialog's window down by 80dp, converted to pixels for this device.
        layoutParams.y = DipPixUtil.dip2px(this, 80);

        countryItem = AppContext.getInstance().commonSetting.getCountryItem();
        // With no saved country, a default CountryItem model is used, so countryItem is never null
        // below.
        if (countryItem == null) {
            countryItem = DefaultModelFactory.getModel(CountryItem.class, 1);
        }
        String phone = AppContext.getInstance().commonSetting.getLastLogonPhone();
        // Prefills the last phone that logged in and moves focus to the second field, so the user
        // only has to type the password or code.
        if (!TextUtils.isEmpty(phone)) {
            accountView.setText(phone);
            pwdView.requestFocus();
        }
        refreshPhoneType(countryItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        // Hides the navigation bar before the base class sets up the title.
        navBarLayout.hide();
        super.initTitle(navBarLayout);
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true opts into the base class's broadcast handling. The filter below lists
        // exactly the three actions that onReceive checks.
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_LOGON");
        filter.addAction("ACTION_EXIT");
        filter.addAction("ACTION_COMPLETE_INFO_FOR_REGISTER");
    }

    @Override
    public void onReceive(String action, int what, Bundle data) {
        if (action.equals("ACTION_LOGON")) {
            // Dismissed first, whatever the result code, so a failure never leaves the dialog on
            // screen.
            loading.dismiss();
            // Code 1048580 carries an account and two tokens, 1048581 carries a message to toast,
            // and 1048582 asks the user to confirm opening a teacher identity.
            if (what == 1048580) {
                UserAccount account = null;
                String authToken = null;
                String imToken = null;

                try {
                    account = (UserAccount) data.getSerializable("item");
                    authToken = data.getString("auth_token");
                    imToken = data.getString("im_token");
                    // A missing token or account shows a retry toast and keeps the user on this
                    // screen.
                    if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(imToken) || account == null) {
                        BJToast.makeToastAndShow("登录失败， 请重试");
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                HubbleStatisticsSDK.onEvent(this, "2", "LoginPage_log", "", null);
                // For an initialized account, binds push and saves the phone and country for the
                // next visit. When the caller set LoginActivity_FINISH_MODE to true, the screen
                // only closes instead of opening the tab container.
                if (account != null && account.init) {
                    BJTPushManager.bindPush(this);
                    AppContext.getInstance().commonSetting.setLastLogonPhone(accountView.getText().toString().trim());
                    AppContext.getInstance().commonSetting.setCountryItem(countryItem);
                    if (!this.getIntent().getBooleanExtra(LoginActivity_FINISH_MODE, false)) {
                        Intent intent = new Intent(this, TabBarContainerActivity.class);
                        this.startActivity(intent);
                    }
                    this.finish();
                } else {
                    // An uninitialized account goes to registration with both tokens in a new
                    // task. This screen stays open until ACTION_COMPLETE_INFO_FOR_REGISTER closes
                    // it.
                    Intent intent = ActivityHelper.getRegisterIntent(this, authToken, imToken, account);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else if (what == 1048581) {
                BJToast.makeToastAndShow(data.getString("message"));
            } else if (what == 1048582) {
                // Button 0 logs a cancel event and closes the screen. Button 1 logs a continue
                // event and resends the password login with becomeTeacher set to true.
                new BJDialog.Builder(this).setTitle("即将为你开通老师身份，是否继续？").setButtons(new String[]{"取消", "继续"}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            finish();
                            HubbleStatisticsSDK.onEvent(LogonActivity.this, "2", "LoginPage_can", "", null);
                        } else if (buttonIndex == 1) {
                            HubbleStatisticsSDK.onEvent(LogonActivity.this, "2", "LoginPage_con", "", null);
                            logon(true);
                        }
                        return false;
                    }
                }).build().show();
            }
        } else if (action.equals("ACTION_EXIT")) {
            // Reports the kill to analytics, then ends the process outright.
            MobclickAgent.onKillProcess(LogonActivity.this);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if ("ACTION_COMPLETE_INFO_FOR_REGISTER".equals(action)) {
            finish();
        }
    }

    public void onSignInClick(View view) {
        // Always a normal login; only the teacher dialog passes true.
        logon(false);
    }

    /**
     * Returns true only when both the phone and the password pass, and toasts only the first
     * failure. For China the phone must be 11 digits starting with 1, so "13800000000" passes and
     * "2380000000" fails. Any other country accepts 3 to 15 characters with no digit check. The
     * trimmed password must be 6 to 20 characters long.
     */
    private boolean checkParams() {
        boolean valid = false;
        String username = accountView.getText().toString().trim();
        String passwd = pwdView.getText().toString().trim();

        if ( TextUtils.isEmpty(username)) {
            BJToast.makeToastAndShow(this, "手机号不能为空");
        } else {
            if ("中国".equals(countryItem.text)) {
                boolean result = username.matches("1[0-9][0-9]{9}");
                if (!result) {
                    BJToast.makeToastAndShow(this, "请输入正确的手机号");
                    return valid;
                }
            } else {
                int len = username.length();
                if (len < 3 || len > 15) {
                    BJToast.makeToastAndShow(this, "请输入正确的手机号");
                    return valid;
                }
            }

            if (TextUtils.isEmpty(passwd)) {
                BJToast.makeToastAndShow(this, "密码不能为空");
            } else if (passwd.length() < 6 || passwd.length() > 20) {
                pwdView.requestFocus();
                BJToast.makeToastAndShow(this, "密码为6~20位");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Uses the same phone rules as checkParams, but here the second field holds a code, which must
     * be exactly 6 characters after trimming.
     */
    private boolean checkCaptchaCode(){
        boolean valid = false;
        String username = accountView.getText().toString().trim();
        String passwd = pwdView.getText().toString().trim();

        if ( TextUtils.isEmpty(username)) {
            BJToast.makeToastAndShow(this, "手机号不能为空");
        } else {
            if ("中国".equals(countryItem.text)) {
                boolean result = username.matches("1[0-9][0-9]{9}");
                if (!result) {
                    BJToast.makeToastAndShow(this, "请输入正确的手机号");
                    return valid;
                }
            } else {
                int len = username.length();
                if (len < 3 || len > 15) {
                    BJToast.makeToastAndShow(this, "请输入正确的手机号");
                    return valid;
                }
            }

            if (TextUtils.isEmpty(passwd)) {
                BJToast.makeToastAndShow(this, "验证码不能为空");
            } else if (passwd.length() != 6) {
                pwdView.requestFocus();
                BJToast.makeToastAndShow(this, "验证码为6位");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private void logon(boolean becomeTeacher) {
        boolean valid;
        // The hint decides the mode: the password hint set by onClick means password login, and
        // any other hint means code login.
        if(pwdView.getHint().toString().equals("请输入密码")){
        valid = checkParams();
        if (valid) {
            loading.show();
            MobclickAgent.onEvent(this, "click3");
            String username = accountView.getText().toString().trim();
            String passwd = pwdView.getText().toString().trim();
            // Password login sends the bare number and the whole country item. The result comes
            // back later as an ACTION_LOGON broadcast.
            LogonManager.getInstance().logonV1(username, countryItem, passwd, becomeTeacher);
        }
    }else {
            valid = checkCaptchaCode();
            if(valid){
                verifyLoading.show();
                // Code login sends countryItem.value directly followed by the number. With an
                // empty value, "13800000000" goes out unchanged. The trailing 0 marks a normal
                // login; openTeacherIdentiy resends with 1.
                String userName = countryItem.value + accountView.getText().toString().trim();
                String captchaCode = pwdView.getText().toString().trim();
                mPresenter.verifyCodeLogin(userName,captchaCode,0);
            }
        }
    }

    public void onRegisterInClick(View view) {
        // Shows the QR-code dialog fragment under the tag "weiShiQrCode".
        WeishiQrCodeDialogFragment dialogFragment = WeishiQrCodeDialogFragment.newInstance(LogonActivity.this);
        dialogFragment.show(getSupportFragmentManager(), "weiShiQrCode");
    }

    /**
     * 点击了忘记密码
     */
    public void onSmsLoginClick() {
        // Reached from the forgot-password link in password mode. Before SmsLoginActivity starts,
        // this activity is added to the shared register navigation list.
        Common.GetSingletonsInstance().addActivityIntoRegisterNavigation(LogonActivity.this);
        Intent intent = new Intent();
        intent.setClass(this, SmsLoginActivity.class);
        intent.putExtra("type", TextUtils.isEmpty(countryItem.value) ? 0 : 1);///0是等于默认没有区号
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Request 1001 comes from CountryListActivity, started
        // in onClick, and 1223 comes from the captcha dialog, started in onGetCaptchaSuccess.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                CountryItem item = (CountryItem) data.getSerializableExtra("item");
                // A null item leaves the current country and its display unchanged.
                if (item != null) {
                    countryItem = item;
                    refreshPhoneType(countryItem);
                }
            }
            if (requestCode == 1223 && resultCode == RESULT_OK) {
                if (verifyLoading.isShowing()){
                    verifyLoading.dismiss();
                }
                // Asks for a code again, this time with the typed captcha, the stored captcha guid
                // and the callType of the request that triggered the captcha.
                String captchaCode = data.getStringExtra("newCaptchaCode");
                String userMobile = countryItem.value + accountView.getText().toString().trim();
                String guid = AppContext.getInstance().commonSetting.getCaptchaGuid();
                mPresenter.getLogonVerifyCodeWithCaptcha(userMobile, callType, guid, captchaCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The checks below are independent ifs, and each clicked view matches at most one of them.
        if (v.equals(mLl_choose_country)) {
            Intent intent = new Intent(this, CountryListActivity.class);
            startActivityForResult(intent, 1001);
        }
        if (v.equals(tvVerify)) {
            // Switches between modes by swapping the button, the hint and the link label together.
            // logon and the link handler read the hint and the label back later.
            if (isFirst) {
                tvVerify.setText("密码登录");
                btSmsVerify.setVisibility(View.VISIBLE);
                pwdView.setHint("请输入验证码");
                tvForgetCallVerify.setText("获取语音验证");
                isFirst = !isFirst;
            } else {
                tvVerify.setText("验证码登录");
                btSmsVerify.setVisibility(View.GONE);
                pwdView.setHint("请输入密码");
                tvForgetCallVerify.setText("忘记密码");
                isFirst = !isFirst;
            }
        }

        if (v.equals(tvForgetCallVerify)){
            // The label decides the action. In password mode it opens SMS login. In code mode it
            // flags a voice request and clicks the send button, so the voice path gets the same
            // phone check.
            if (tvForgetCallVerify.getText().toString().equals("忘记密码")){
                onSmsLoginClick();
            } else {
                isVoice = true;
                btSmsVerify.performClick();
            }

        }

        if (v.equals(btSmsVerify)){
            // Unlike checkParams, errors here appear on the field itself, not as toasts.
            if (!checkPhoneNum()){
                return;
            }
            verifyLoading.show();
            String userMobile = countryItem.value + accountView.getText().toString().trim();
            if (isVoice){///获取语音验证码
                // Clears the flag so that the next tap on the send button asks for SMS.
                isVoice = isVoice ? false : true;
                callType = 1;
                mPresenter.getLogonVerifyCode(userMobile,callType);

            } else {///获取短信验证码
                callType = 0;
                mPresenter.getLogonVerifyCode(userMobile, callType);
            }
        }
    }

    /**
     * Both countdown callbacks are empty, so nothing happens when the countdown starts or ends.
     */
    @Override
    public void onShouldTimedown(View v) {

    }

    @Override
    public void onFinisedTimedown(View v) {

    }

    /**
     * Applies the same country rules as checkParams, but on untrimmed text, so surrounding spaces
     * fail the China pattern and count toward the 3 to 15 length.
     */
    private boolean checkPhoneNum() {
        boolean valid = false;
        String mPhoneNum = accountView.getText().toString();
        if (TextUtils.isEmpty(mPhoneNum)) {
            accountView.requestFocus();
            accountView.setError("请输入你的手机号");
        } else {
            if ("中国".equals(countryItem.text)) {
                valid = mPhoneNum.matches("^1[0-9][0-9]{9}");
                if (!valid) {
                    accountView.requestFocus();
                    accountView.setError("请输入正确的手机号");
                    return valid;
                }
            } else {
                int len = mPhoneNum.length();
                if (len < 3 || len > 15) {
                    accountView.requestFocus();
                    accountView.setError("请输入正确的手机号");
                    return valid;
                }
            }
            valid = true;
        }
        return valid;
    }

    //设置手机类型
    private void refreshPhoneType(CountryItem countryItem) {
        // Both callers pass this.countryItem, so the check on the parameter and the reads of the
        // field see the same item. An empty value shows "+86" with no flag image.
        if (TextUtils.isEmpty(countryItem.value)) {
            mTv_country_mobile.setText("+86");
            mIv_country.setVisibility(View.GONE);
        } else {
            mIv_country.setVisibility(View.VISIBLE);
            mIv_country.setImageUrl(this.countryItem.pic);
            mTv_country_mobile.setText(this.countryItem.code);
        }
    }

    /**
     * 提示异常
     * @param msg
     */
    @Override
    public void showErrorMessage(String msg) {
        // Errors can come from either login path, so whichever loading dialog is showing is
        // dismissed.
        if (verifyLoading.isShowing()) {
            verifyLoading.dismiss();
        }
        if (loading.isShowing()){
            loading.dismiss();
        }
        BJToast.makeToastAndShow(msg);
    }

    /**
     * 获取验证码成功
     */
    @Override
    public void onGetLogonVerifyCodeSuccess() {
        if (verifyLoading.isShowing()) {
            verifyLoading.dismiss();
        }
        // Starts the countdown at 60 on the send button and also stores 60 as the button's tag.
        btSmsVerify.setTimeDownListener(this);
        int count_down = 60;
        btSmsVerify.setTag(count_down);
        btSmsVerify.startUp(count_down);

    }

    /**
     * Left empty; the presenter is created in initDate instead.
     */
    @Override
    public void setPresenter(VerifyLogonContract.VerifyLogonPresenter presenter) {

    }

    /**
     * 修改密码验证
     */
    @Override
    public void onModifyPasswordCheckSuccess() {

    }

    /**
     * 图形验证码
     * @param result
     */
    @Override
    public void onGetCaptchaSuccess(File result) {
        // Passes the captcha image file to the dialog activity with no transition animation. The
        // typed answer returns through onActivityResult with request 1223.
        if (verifyLoading.isShowing()) {
            verifyLoading.dismiss();
        }
        Intent intent = new Intent(this, VerifyCaptchaCodeDialogActivity.class);
        intent.putExtra("verifyCaptcha", result);
        startActivityForResult(intent, 1223);
        overridePendingTransition(0,0);
    }

    /**
     * 验证登录成功的回调
     */
    @Override
    public void onVerifyCodeLoginSuccess(VerifySuccessModel result) {

        if (verifyLoading.isShowing()){
            verifyLoading.dismiss();
        }

        // Round-trips the model through JSON so the "user", "auth_token" and "im_token" keys can
        // be read generically, and "user" can be rebuilt as a UserAccount.
        String jsonStr = JSON.toJSONString(result);
        JSONObject resultObj = JSONObject.parseObject(jsonStr);
        JSONObject userObj = resultObj.getJSONObject("user");
        UserAccount account = JSON.parseObject(userObj.toJSONString(),UserAccount.class);
        String authToken = resultObj.getString("auth_token");
        String imToken = resultObj.getString("im_token");
        // Saves the mobile number returned by the server, not the typed text, along with the
        // current country.
        if (countryItem != null && !TextUtils.isEmpty(account.mobile)) {
            AppContext.getInstance().commonSetting.setLastLogonPhone(account.mobile);
            AppContext.getInstance().commonSetting.setCountryItem(countryItem);
        }
        // Both branches broadcast the same ACTION_LOGON bundle, so onReceive handles code login
        // exactly as it handles password login. Only an initialized account passes through
        // LogonManager.onLogon first.
        if (account.init) {
            LogonManager.onLogon(account, authToken, imToken);
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", account);
            bundle.putString("auth_token",authToken);
            bundle.putString("im_token",imToken);
            AppContext.getInstance();
            AppContext.getBroadcast().sendBroadcast("ACTION_LOGON", 1048580, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", account);
            bundle.putString("auth_token",authToken);
            bundle.putString("im_token",imToken);
            AppContext.getInstance();
            AppContext.getBroadcast().sendBroadcast("ACTION_LOGON", 1048580, bundle);
        }
    }

    @Override
    public File cacheDir() {
        // Gives the presenter this activity's cache directory.
        return getCacheDir();
    }

    /**
     * 开通老师的身份
     */
    @Override
    public void openTeacherIdentiy() {
        // Shows the same confirmation as the 1048582 broadcast, but Continue reruns code login
        // with flag 1 instead of password login.
        new BJDialog.Builder(this).setTitle("即将为你开通老师身份，是否继续？").setButtons(new String[]{"取消", "继续"}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
            @Override
            public boolean onClick(View button, int buttonIndex, EditText editText) {
                if (buttonIndex == 0) {
                    finish();
                    HubbleStatisticsSDK.onEvent(LogonActivity.this, "2", "LoginPage_can", "", null);
                } else if (buttonIndex == 1) {
                    HubbleStatisticsSDK.onEvent(LogonActivity.this, "2", "LoginPage_con", "", null);
                    String userName = countryItem.value + accountView.getText().toString().trim();
                    String captchaCode = pwdView.getText().toString().trim();
                    mPresenter.verifyCodeLogin(userName,captchaCode,1);
                }
                return false;
            }
        }).build().show();
    }

    @Override
    public void resetPasswordSuccess() {
    }

}
