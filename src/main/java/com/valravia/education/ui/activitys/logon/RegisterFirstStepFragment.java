/*
 * Runs the first registration screen, where the user picks a country, enters a phone number, gets
 * a verification code and agrees to the terms before going on. Tapping the timer button asks
 * VerifyLogonPresenter for an SMS or voice code. The presenter answers through the view callbacks
 * at the end of the class. A captcha, when asked for, goes through a dialog activity and comes
 * back in onActivityResult. The Next button checks the code with UserApi and hands the country,
 * number and code to NextStepListener. mCountryItem is read by every request and check, and
 * isVoice and callType carry the chosen channel from the "not received" link to the timer and to
 * captcha retries. createView must run before init, which uses every bound view.
 */
package com.valravia.education.ui.activitys.logon;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.common.Logger;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.model.IBaseModel;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.DefaultModelFactory;
import com.valravia.education.faketeacherlibrary.model.VerifySuccessModel;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.VerifyLogonContract;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.VerifyLogonPresenter;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.captchacodedialog.VerifyCaptchaCodeDialogActivity;
import com.valravia.education.models.CountryItem;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.activitys.login.VoiceVerifyHelper;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.TimeDownButton;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.io.File;
import java.util.Map;

/**
 * 注册第一步填写手机号和验证码界面
 */
public class RegisterFirstStepFragment extends BaseFragment implements View.OnClickListener, VerifyLogonContract.VerifyLogonView {
    /**
     * Request code for the country picker started from onClick; onActivityResult uses it to tell
     * that result apart from the captcha result.
     */
    private static final int REQUEST_COUNTRY_CODE = 1002;
    /**
     * Countdown length in seconds. It is started after the presenter reports that a code was sent.
     */
    private static final int TIME_LEVEL = 60;
    /**
     * Spinner shown when a code request starts and dismissed by the presenter callbacks
     * showErrorMessage, onGetLogonVerifyCodeSuccess and onGetCaptchaSuccess.
     */
    private LoadingDialog verifyLoading;
    /**
     * Created in init with this fragment as its view, so its results come back through the
     * VerifyLogonView methods below.
     */
    private VerifyLogonPresenter mPresenter;

    private VoiceVerifyHelper mVoiceVerifyHelper;
    /**
     * Set to true only by the "not received" link. The timer button's click reads it to pick a
     * voice call over SMS and then sets it back to false.
     */
    private boolean isVoice = false;
    /**
     * Kept as a field so the captcha retry in onActivityResult asks again on the same channel as
     * the request that needed the captcha.
     */
    private int callType;//1 语音验证 0--短信验证

    /**
     * 国家代码
     */
    private TextView mCountryPhoneFlagTV;

    /**
     * 请输入注册手机号
     */
    private EditText mInputPhoneNumEditText;
    /**
     * 请输入短信验证码
     */
    private EditText mInputSmsCodeEditText;
    /**
     * 接受短信验证码按钮
     */
    private TimeDownButton mTimeDownBtn;

    /**
     * 不接受短信验证码，尝试语音验证
     */
    private TextView mNotReceiveSmsCodeTV;

    /**
     * 下一步
     */
    private Button mNextStepBtn;

    /**
     * 同意条款布局
     */
    private View mAgreeClauseLayout;

    /**
     * 同意条款选择框
     */
    private CheckBox mAgreeClauseCheckBox;

    /**
     * 条款
     */
    private TextView mClauseTV;

    /**
     * Set only by newInstance and not stored in the arguments bundle, which is why
     * registerVerifyCode checks it for null before calling it.
     */
    private NextStepListener mListener;

    /**
     * Selected country. Its value is put in front of the typed number in every request, its code
     * is what the flag view shows, and a text of "中国" turns on the stricter number check and the
     * voice option.
     */
    private CountryItem mCountryItem;

    /**
     * Pending SMS request. It is cancelled before a new one is sent and again in onDestroyView.
     */
    private RequestCall mGetSmsCodeCall;
    /**
     * Pending verification request, cancelled the same way as mGetSmsCodeCall.
     */
    private RequestCall mVerifySmsCodeCall;

    /**
     * The listener is passed by field assignment rather than through the empty arguments bundle.
     */
    public static RegisterFirstStepFragment newInstance(NextStepListener listener) {
        RegisterFirstStepFragment fragment = new RegisterFirstStepFragment();
        fragment.mListener = listener;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_first_step;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        // Only finds and keeps views. Listeners and initial state are set in init, which depends
        // on these fields.
        mCountryPhoneFlagTV = (TextView) parentView.findViewById(R.id.country_mobile_flag_tv);
        mInputPhoneNumEditText = (EditText) parentView.findViewById(R.id.input_phone_num_editText);
        mNextStepBtn = (Button) parentView.findViewById(R.id.next_step_btn);
        mAgreeClauseLayout = parentView.findViewById(R.id.agree_clause_layout);
        mAgreeClauseCheckBox = (CheckBox) parentView.findViewById(R.id.agree_clause_checkBox);
        mClauseTV = (TextView) parentView.findViewById(R.id.clause_tv);
        mTimeDownBtn = (TimeDownButton) parentView.findViewById(R.id.get_sms_code_btn);
        mInputSmsCodeEditText = (EditText) parentView.findViewById(R.id.input_sms_code_editText);
        mNotReceiveSmsCodeTV = (TextView) parentView.findViewById(R.id.not_receive_sms_code_tv);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mPresenter = new VerifyLogonPresenter(this);
        verifyLoading = LoadingDialog.createLoadingDialog(getActivity());
        // Starts with the default country from DefaultModelFactory. Its code fills the flag view,
        // and setVoiceFlagStatus sets the voice link to match it.
        mCountryItem = DefaultModelFactory.getModel(CountryItem.class, 1);
        mCountryPhoneFlagTV.setText(mCountryItem.code);
        setVoiceFlagStatus(mCountryItem);
        mNotReceiveSmsCodeTV.setOnClickListener(this);
        mCountryPhoneFlagTV.setOnClickListener(this);
        mNextStepBtn.setOnClickListener(this);
        mClauseTV.setOnClickListener(this);
        mAgreeClauseLayout.setOnClickListener(this);
        // Caps the phone field at 20 characters, the same upper bound that checkPhoneNum uses for
        // countries other than China.
        mInputPhoneNumEditText.addTextChangedListener(new EditChangedListener(mInputPhoneNumEditText, 20));
        // Integer.MAX_VALUE means the code field is never truncated; its watcher only refreshes
        // the Next button.
        mInputSmsCodeEditText.addTextChangedListener(new EditChangedListener(mInputSmsCodeEditText, Integer.MAX_VALUE));
        mAgreeClauseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking or unticking the terms can change whether the whole form is valid, so
                // the Next button colour is recomputed.
                setNextBtnState();
            }
        });

        mTimeDownBtn.setTimeDownListener(new TimeDownButton.TimeDownButtonListener() {
            @Override
            public void onClick(View view) {
                // Shows a toast and sends no request when the number is invalid.
                if (checkPhoneNum(true)) {
                    verifyLoading.show();
                    // Dialing prefix and trimmed local number are joined into the mobile string
                    // the presenter expects.
                    String userMobile = mCountryItem.value + mInputPhoneNumEditText.getText().toString().trim();
                    //开始计时是调用短信还是语音接口
                    if (isVoice) {
                        // isVoice is true inside this branch, so this sets it back to false and
                        // the next tap uses SMS again unless the link is used again.
                        isVoice = !isVoice ? true : false;
                        callType = 1;
                        // callType 1 asks for a voice call; the else branch uses 0 for SMS.
                        mPresenter.getLogonVerifyCode(userMobile, callType);
                    } else {
                        callType = 0;
                        mPresenter.getLogonVerifyCode(userMobile, callType);
                    }
                    // Sends an analytics event for each code request that passed validation.
                    HubbleStatisticsSDK.onEvent(RegisterFirstStepFragment.this, "2", "RegPage_CAP", "", null);
                }
            }


            @Override
            public void onShouldTimedown(View view) {
                // Makes the button unclickable and grey for the whole countdown so a second code
                // cannot be requested.
                mTimeDownBtn.setClickable(false);
                mTimeDownBtn.setTextColor(getResources().getColor(R.color.ns_grey_400));
            }

            @Override
            public void onFinisedTimedown(View view) {
                // Makes the button clickable again, but turns it blue only when the current number
                // passes validation; otherwise it stays grey.
                mTimeDownBtn.setClickable(true);
                if (checkPhoneNum(false)) {
                    mTimeDownBtn.setTextColor(getResources().getColor(R.color.ns_blue));
                }
            }
        });

        mInputPhoneNumEditText.requestFocus();
        // Shows the keyboard after 350 ms, once the view has had time to attach, instead of at
        // once in init.
        mInputPhoneNumEditText.postDelayed(new Runnable() {
            public void run() {
                MyApplication.showInputMethod(getActivity(), mInputPhoneNumEditText);
            }
        }, 350);
    }


    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.register);
        navBarLayout.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the activity's normal back handling.
                getActivity().onBackPressed();
            }
        });
        navBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_logon:
                        // Sign-in starts the login activity and finishes this one, so Back from
                        // login does not return here.
                        final Intent intent = ActivityHelper.getLogonIntent(getActivity());
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
                // Returns false for every item, including the one handled above.
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                final NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_logon, -1, R.string.signin, 1, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }
        });
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        // This fragment registers no broadcast receiver, so the filter hook above is empty.
        return false;
    }

    /**
     * 检查输入合法性
     */
    private boolean check(boolean isNeedToast) {
        boolean ret = true;
        // The checks run in order (number, code, terms) and stop at the first failure, so at most
        // one toast is shown per call.
        if (!checkPhoneNum(isNeedToast) || !checkVerifyCode(isNeedToast) || !checkClause(isNeedToast)) {
            ret = false;
        }
        return ret;
    }

    private boolean checkPhoneNum(boolean isNeedToast) {
        boolean ret = true;
        String phoneNum = mInputPhoneNumEditText.getText().toString().trim();
        // The number is trimmed first, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(phoneNum)) {
            if (isNeedToast) {
                BJToast.makeToastAndShow("请输入你的手机号");
            }
            ret = false;
        } else {
            if ("中国".equals(mCountryItem.text)) {
                // For China the number must be 11 digits that start with 1; for example
                // "12345678901" passes and "1234567890" (10 digits) fails.
                if (!phoneNum.matches("^1[0-9][0-9]{9}")) {
                    ret = false;
                    if (isNeedToast) {
                        BJToast.makeToastAndShow("手机号不符合规范");
                    }
                }
            } else {
                int len = phoneNum.length();
                // Other countries are only checked for a length of 3 to 20 characters, with no
                // digit rule.
                if (len < 3 || len > 20) {
                    ret = false;
                    if (isNeedToast) {
                        // Focus moves back to the phone field only in this non-China failure path.
                        mInputPhoneNumEditText.requestFocus();
                        BJToast.makeToastAndShow("手机号不符合规范");
                    }
                }
            }
        }

        return ret;
    }

    private boolean checkVerifyCode(boolean isNeedToast) {
        boolean ret = true;
        // The code is not trimmed, so a code made only of spaces passes this check.
        String verifyCode = mInputSmsCodeEditText.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            ret = false;
            if (isNeedToast) {
                BJToast.makeToastAndShow("请输入短信验证码");
            }
        }
        return ret;
    }

    private boolean checkClause(boolean isNeedToast) {
        boolean ret = true;
        if (!mAgreeClauseCheckBox.isChecked()) {
            ret = false;
            if (isNeedToast) {
                BJToast.makeToastAndShow("请确保您已同意“跟谁学服务协议”");
            }
        }
        return ret;
    }

    /**
     * 下一步按钮点击事件
     */
    private void onNextClicked() {
        // Validates with toasts. The spinner is shown only when the number, code and terms all
        // pass.
        if (check(true)) {
            showLoadingDialog();
            registerVerifyCode();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every click listener set in init, telling the views apart by identity.
        if (mCountryPhoneFlagTV.equals(v)) {
            //手机号码国家
            Intent intent = new Intent(getActivity(), CountryListActivity.class);
            // The chosen country comes back in onActivityResult under REQUEST_COUNTRY_CODE.
            startActivityForResult(intent, REQUEST_COUNTRY_CODE);
        } else if (mNextStepBtn.equals(v)) {
            //下一步
            HubbleStatisticsSDK.onEvent(RegisterFirstStepFragment.this, "2", "RegPage_reg", "", null);
            onNextClicked();
        } else if (mClauseTV.equals(v)) {
            //条约
            WebViewActivity.jumpToServices(getActivity());

        } else if (mAgreeClauseLayout.equals(v)) {
            //同意条约
            mAgreeClauseCheckBox.setChecked(!mAgreeClauseCheckBox.isChecked());
        } else if (mNotReceiveSmsCodeTV.equals(v)) {
            //接收不到短信，尝试语音验证
            HubbleStatisticsSDK.onEvent(RegisterFirstStepFragment.this, "2", "RegPage_CAP", "", null);
            // Sets the flag and then clicks the timer button, so the voice request goes through
            // the same validation and presenter call as a normal tap, with callType 1.
            isVoice = true;
            mTimeDownBtn.performClick();
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // Cancels any earlier SMS request first so two replies cannot race. Here the number is
        // joined to the prefix without trimming and sent with type 0.
        CommonUtils.cancelRequest(mGetSmsCodeCall);
        mGetSmsCodeCall = UserApi.requestGetSMSCodeV1(mCountryItem.value + mInputPhoneNumEditText.getText().toString(), 0, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // isAdded keeps a late reply from touching a detached fragment. Posting through
                // the view runs the UI work on the main thread.
                if (isAdded()) {
                    mInputPhoneNumEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            BJToast.makeToastAndShow(getString(R.string.common_send_sms_code_success_tip));
                            // Moves focus from the number to the code field and shows the keyboard
                            // after 200 ms, then starts a 60-second countdown.
                            mInputPhoneNumEditText.clearFocus();
                            mInputSmsCodeEditText.requestFocus();
                            mInputPhoneNumEditText.postDelayed(new Runnable() {
                                public void run() {
                                    MyApplication.showInputMethod(getActivity(), mInputSmsCodeEditText);
                                }
                            }, 200);
                            mTimeDownBtn.startUp(60);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                if (isAdded()) {
                    mInputPhoneNumEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            BJToast.makeToastAndShow(message);
                        }
                    });
                }
            }
        });
    }

    /**
     * 注册短信验证码验证
     */
    private void registerVerifyCode() {
        // Cancels any earlier verification before sending a new one, then sends the trimmed
        // prefixed number with the untrimmed code.
        CommonUtils.cancelRequest(mVerifySmsCodeCall);
        mVerifySmsCodeCall = UserApi.requestVerifySmsCodeV1(mCountryItem.value + mInputPhoneNumEditText.getText().toString().trim(), mInputSmsCodeEditText.getText().toString(), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                if (isAdded()) {
                    mInputSmsCodeEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            // The loading dialog is closed before the listener runs, so the next
                            // step starts with no spinner showing.
                            dismissLoadingDialog();
                            if (mListener != null) {
                                // The number is passed trimmed, without the country prefix. The
                                // country travels separately as mCountryItem.
                                mListener.onNextStep(mCountryItem, mInputPhoneNumEditText.getText().toString().trim(), mInputSmsCodeEditText.getText().toString());
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, final String message, RequestParams params) {
                if (isAdded()) {
                    mInputSmsCodeEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            BJToast.makeToastAndShow(message);
                        }
                    });
                }
            }
        });
    }

    private void getVoiceVerify() {
        // The helper is created lazily on first use and then reused.
        if (mVoiceVerifyHelper == null) {
            mVoiceVerifyHelper = new VoiceVerifyHelper();
        }
        // Voice codes are offered only for China. For other countries a toast explains this, and
        // the number is not checked.
        if ("中国".equals(mCountryItem.text)) {
            if (checkPhoneNum(true)) {
                showGetVoiceVerifyDialog();
            }
        } else {
            BJToast.makeToastAndShow("必须是中国大陆手机号才可以获取语音验证码");
        }
    }

    private void showGetVoiceVerifyDialog() {
        String detail = "验证码将以电话形式通知您，请注意接听。";
        String title = "获取语音验证码";
        // Two buttons: index 0 is cancel and does nothing, and index 1 confirms and places the
        // voice request.
        new BJDialog.Builder(getActivity()).setCancelable(true).setTitle(title).setMessage(detail).setButtons(new String[]{"取消", "确定"}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
            @Override
            public boolean onClick(View button, int buttonIndex, EditText editText) {
                // The voice request gets the raw field text without the country prefix and uses
                // the register SMS-code API of VoiceVerifyHelper.
                if (buttonIndex == 0) {
                    //用户点击取消
                } else if (buttonIndex == 1) {
                    //用户点击确定
                    mVoiceVerifyHelper.requestVoiceCode(getActivity(), mInputPhoneNumEditText.getText().toString(), VoiceVerifyHelper.VOICE_API.User_getRegisterSMSCode, new INetRequestListener() {
                        @Override
                        public void onSuccess(IBaseModel iBaseModel, Map map, RequestParams requestParams) {
                            if (isAdded()) {
                                // The network callback may not be on the main thread, so the toast
                                // is sent to the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BJToast.makeToastAndShow("电话拨打中，请注意接听");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(final NetResponseError netResponseError, RequestParams requestParams) {
                            if (isAdded()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BJToast.makeToastAndShow(netResponseError.getReason());
                                    }
                                });
                            }
                        }
                    });
                }
                return false;
            }
        }).build().show();
    }

    /**
     * Text watcher shared by both input fields. For the phone field it recolours the code button
     * and voice link, cuts text down to the length limit and refreshes the Next button. For the
     * code field it only refreshes the Next button.
     */
    class EditChangedListener implements TextWatcher {
        public static final String TAG = "INPUT_PHONE_FOR_REGISTER";
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private int mMaxLenth = Integer.MAX_VALUE;
        private EditText mEditext;

        public EditChangedListener(EditText editext, int maxlenth) {
            mEditext = editext;
            mMaxLenth = maxlenth;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after) {
            Logger.i(TAG, "输入文本之前的状态");
            // Keeps the text before the change; afterTextChanged reads the field directly instead.
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int count) {
            Logger.i(TAG, "输入文字中的状态，count是一次性输入字符数");
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Logger.i(TAG, "输入文字后的状态");
            editStart = mEditext.getSelectionStart();
            editEnd = mEditext.getSelectionEnd();
            // Compared by identity to find which field this watcher belongs to.
            if (mInputPhoneNumEditText.equals(mEditext)) {
                if (checkPhoneNum(false)) {
                    // While the countdown runs the button stays grey; onFinisedTimedown restores
                    // the colour when it ends.
                    if (!mTimeDownBtn.isTiming()) {
                        mTimeDownBtn.setTextColor(getResources().getColor(R.color.ns_blue));
                    }

                    // The voice link turns blue only for China, because it is hidden for other
                    // countries.
                    if ("中国".equals(mCountryItem.text)) {
                        mNotReceiveSmsCodeTV.setTextColor(getResources().getColor(R.color.ns_blue));
                    }
                } else {
                    mTimeDownBtn.setTextColor(getResources().getColor(R.color.ns_grey_400));
                    mNotReceiveSmsCodeTV.setTextColor(
                            getResources().getColor(R.color.ns_grey_400));
                }
                editable = mEditext.getText();
                int len = editable.length();
                // Example with a limit of 20: pasting 25 characters with the cursor at 25 keeps
                // the first 20, and the cursor is clamped from 25 to 20. setText calls this
                // watcher again, but at length 20 it does not cut again.
                if (len > mMaxLenth) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, mMaxLenth);
                    mEditext.setText(newStr);
                    editable = mEditext.getText();
                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
                // Runs after any cutting so the Next button reflects the final text.
                setNextBtnState();
            } else if (mInputSmsCodeEditText.equals(mEditext)) {
                setNextBtnState();
            }
        }
    }

    private void setNextBtnState() {
        // Only the text colour changes, and the button stays clickable. onNextClicked runs the
        // same checks again with toasts.
        if (check(false)) {
            mNextStepBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            mNextStepBtn.setTextColor(getResources().getColor(R.color.transment_white_40));
        }
    }

    private void setVoiceFlagStatus(CountryItem item) {
        // A null item leaves both the country and the link unchanged.
        if (item != null) {
            // Assigned before checkPhoneNum below so the number is checked against the new
            // country's rules.
            mCountryItem = item;
            if ("中国".equals(mCountryItem.text)) {
                mNotReceiveSmsCodeTV.setVisibility(View.VISIBLE);
            } else {
                mNotReceiveSmsCodeTV.setVisibility(View.INVISIBLE);
            }

            if (checkPhoneNum(false)) {
                mNotReceiveSmsCodeTV.setTextColor(getResources().getColor(R.color.ns_blue));
            } else {
                mNotReceiveSmsCodeTV.setTextColor(getResources().getColor(R.color.ns_grey_400));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_COUNTRY_CODE) {
                CountryItem item = (CountryItem) data.getSerializableExtra("item");
                // A different country code stops any running countdown, so a code can be requested
                // at once for the new number.
                if (item != null && !TextUtils.equals(mCountryItem.code, item.code)) {
                    mTimeDownBtn.cancelTimedown();
                }
                // The flag shows the new country's code even when it matches the old one.
                mCountryPhoneFlagTV.setText(item.code);
                setVoiceFlagStatus(item);
            }

            // 390 is the request code used when onGetCaptchaSuccess opens the captcha dialog. The
            // typed captcha and the stored captcha guid resend the code request with the same
            // callType as before.
            if (requestCode == 390) {//前端输入的数字验证码
                String captchaCode = data.getStringExtra("newCaptchaCode");
                final String userMobile = mCountryItem.value + mInputPhoneNumEditText.getText().toString().trim();
                final String guid = AppContext.getInstance().commonSetting.getCaptchaGuid();
                mPresenter.getLogonVerifyCodeWithCaptcha(userMobile, callType, guid, captchaCode);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer and cancels both pending requests so no callback arrives after the views
        // are gone.
        mTimeDownBtn.cancelTimedown();
        CommonUtils.cancelRequest(mGetSmsCodeCall);
        CommonUtils.cancelRequest(mVerifySmsCodeCall);
    }

    //============VerifyLogonContract.VerifyLogonView========================
    @Override
    public void setPresenter(VerifyLogonContract.VerifyLogonPresenter presenter) {

    }

    @Override
    public void showErrorMessage(String msg) {
        // Dismisses the spinner only when it is showing, since errors can also arrive when it is
        // not.
        if (verifyLoading.isShowing()) {
            verifyLoading.dismiss();
        }
        BJToast.makeToastAndShow(msg);
    }

    @Override
    public void onGetLogonVerifyCodeSuccess() {
        verifyLoading.dismiss();
        int count_down = TIME_LEVEL;
        // The countdown length is also stored as the button's tag before the timer starts.
        mTimeDownBtn.setTag(count_down);
        mTimeDownBtn.startUp(count_down);
    }

    @Override
    public void onGetCaptchaSuccess(File result) {
        if (verifyLoading.isShowing()) {
            verifyLoading.dismiss();
        }
        // The captcha image file is passed to the dialog activity, and
        // overridePendingTransition(0, 0) opens it with no animation.
        Intent intent = new Intent(getActivity(), VerifyCaptchaCodeDialogActivity.class);
        intent.putExtra("verifyCaptcha", result);
        startActivityForResult(intent, 390);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onVerifyCodeLoginSuccess(VerifySuccessModel verifySuccessModel) {

    }

    @Override
    public void openTeacherIdentiy() {

    }

    @Override
    public void onModifyPasswordCheckSuccess() {

    }

    @Override
    public void resetPasswordSuccess() {

    }

    @Override
    public File cacheDir() {
        // Gives the presenter the activity's cache directory.
        return getActivity().getCacheDir();
    }
    //=====================================================


    public interface NextStepListener {
        /**
         * phoneNum is the trimmed local number, without the country prefix, and smsCode is the
         * code the server accepted.
         */
        void onNextStep(CountryItem countryCode, String phoneNum, String smsCode);
    }
}
