/*
 * Binds a bank card in three steps: pick a bank, request an SMS captcha, then submit the captcha
 * to bind. When the view is created, it reads the purchase id and protocol link from the arguments
 * and fetches the user's real-name info, which sets how strictly holder fields are checked.
 * Tapping the card-type row either hands the user's already bound cards to the host through
 * OnUserBindCardListener or opens the bank picker, whose result comes back in onActivityResult. A
 * captcha request stores a bankUUID and token, and bindCard needs that token. A successful bind
 * hands control to the host through IFinanceOnNextStepListener.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.activity.FinanceSelectBankTypeActivity;
import com.baijiahulian.pay.sdk.activity.PayWebViewActivity;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiBankListModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiRequestCaptchaModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUseCertModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUserBindedBankModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiVerifyCaptchaModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.FinanceBindCardFailDlg;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.baijiahulian.pay.sdk.listener.IFinanceOnNextStepListener;
import com.baijiahulian.pay.sdk.rx.PrintErrorSubscriber;
import com.baijiahulian.pay.sdk.utils.CommonUtils;
import com.baijiahulian.pay.sdk.utils.PayStringUtils;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.bumptech.glide.Glide;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * desc:   绑定银行卡界面
 */
public class FinanceAddCardFragment extends BaseFragment {

    public static final String TAG = FinanceAddCardFragment.class.getSimpleName();
    private RelativeLayout rlCardType;
    private ImageView ivBankIcon;
    private ImageView ivContractCheck;
    private TextView tvBankName;
    private TextView tvGetCaptcha;
    private TextView tvHotLine;
    private TextView tvContract;
    private EditText etCardNumber;
    private EditText etHolderName;
    private EditText etHolderIdNumber;
    private EditText etPhoneNumber;
    private EditText etCaptcha;
    private Button btnBindCard;
    private OnUserBindCardListener onUserBindCardListener;
    private IFinanceOnNextStepListener onNextStepListener;


    /**
     * A single shared dialog instance, so showLoading and dismissLoading check isShowing before
     * acting instead of creating a new dialog each time.
     */
    private LoadingDialog loadingDialog = LoadingDialog.getInstance();
    private String userName;
    private String userIdNumber;
    private String userMobile;
    private String bankNo;
    private String bankNumber;
    private String purchaseId;
    private String bankProtocol;  //银行卡签约协议
    private Subscription subscriptionOfCountdown;        //手机验证码计时器
    /**
     * Number of seconds the countdown shows; the label counts down from this value to zero.
     */
    private long countDownTime = 60;            //短信验证码计时器时间间隔
    public static final int REQUEST_CODE_BANK_NO = 1001; //请求选择银行列表码


    /**
     * Empty while a newly picked bank is in use; set from an already bound card in
     * updateBankTypeInfo, or from the captcha response, and then sent with the next captcha
     * request.
     */
    private String bankUUID = "";            //绑卡的UUID
    /**
     * Set only by a successful captcha request; validHolderBindInfo refuses to bind while it is
     * empty.
     */
    private String token;                   //验证码的token
    private String captchaNumber;           //验证码的数字

    private boolean isContractChecked = true;     //是否阅读并同意签约协议 默认同意
    /**
     * Stays false until the cert fetch returns null data, and also stays false if that fetch
     * fails, so only the phone number is checked in those cases.
     */
    private boolean isContract = false;            //是否需要用户补全信息 false 不需要. true 需要
    private RenmaiBankListModel.Data selectedBankData;    //选中的银行卡信息
    /**
     * Static, so the value is shared by every instance of this fragment; -1 means no bound card is
     * selected, and picking a new bank resets it to -1.
     */
    public static int selectPosition = -1;      //选择的银行卡类型码
    /**
     * Static as well; holds the row position last returned by the bank picker (default 0) and is
     * passed back to the picker when no bound card is selected.
     */
    public static int noSelectPosition = 0;     //没选中的银行卡类型码

    /**
     * Cleared after the first successful bind, so later taps on the bind button skip the network
     * call and go straight to the next step.
     */
    private boolean isBindCardSuccess = true;      //true 表示尚未绑卡成功
    private boolean isSelectNewCard = false;       //是否选中新的银行卡


    public void setOnUserBindCardListener(OnUserBindCardListener onUserBindCardListener) {
        this.onUserBindCardListener = onUserBindCardListener;
    }

    public IFinanceOnNextStepListener getOnNextStepListener() {
        return onNextStepListener;
    }

    public void setOnNextStepListener(IFinanceOnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before the listeners and the data load, because initData can start a
        // request whose callbacks write into these views.
        View view = inflater.inflate(R.layout.fragment_pay_sdk_finance_add_card, container, false);
        initViews(view);
        initListeners();
        initData();
        return view;
    }


    private void initViews(View view) {
        rlCardType = (RelativeLayout) view.findViewById(R.id.rl_finance_card_select_type);
        ivBankIcon = (ImageView) view.findViewById(R.id.iv_finance_card_bank_icon);
        ivContractCheck = (ImageView) view.findViewById(R.id.iv_finance_identify_card_contract_check);
        tvBankName = (TextView) view.findViewById(R.id.tv_finance_card_bank_name);
        tvGetCaptcha = (TextView) view.findViewById(R.id.tv_finance_card_tip_holder_captcha);
        tvHotLine = (TextView) view.findViewById(R.id.tv_pay_sdk_finance_card_custom_phone);
        tvContract = (TextView) view.findViewById(R.id.tv_finance_identify_card_jump_contract);
        etCardNumber = (EditText) view.findViewById(R.id.et_finance_identify_card_bank_number);
        etHolderName = (EditText) view.findViewById(R.id.et_finance_identify_card_holder_name);
        etHolderIdNumber = (EditText) view.findViewById(R.id.et_finance_identify_card_holder_id_number);
        etPhoneNumber = (EditText) view.findViewById(R.id.et_finance_identify_card_holder_phone_number);
        etCaptcha = (EditText) view.findViewById(R.id.et_finance_identify_card_holder_captcha);
        btnBindCard = (Button) view.findViewById(R.id.btn_finance_identify_card_bind_action);
    }


    private void initListeners() {
        rlCardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取已绑卡银行列表
                fetchUserBindedCard();

            }
        });

        tvGetCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCaptcha();

            }
        });

        btnBindCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑卡前校验信息
                if (isContractChecked) {

                    // Binding is attempted only while the protocol box is checked; the statistics
                    // event below is sent on every tap either way.
                    bindCard();
                } else {
                    ToastUtils.showMessage(getActivity(), "尚未同意协议");
                }

                HubbleStatisticsSDK.onEvent(getActivity(), HubbleConstants.FENQI_EVENT_TYPE, HubbleConstants.BJP_PAY_SDK_Event_BindCard, null, null);
            }
        });

        tvContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The protocol link comes from the fragment arguments; with no link, the tap does
                // nothing.
                if (bankProtocol != null && !bankProtocol.equals("")) {
                    PayWebViewActivity.launch(getActivity(), bankProtocol);
                }
            }
        });

        tvHotLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(getActivity(), "4000000000");
            }
        });
        ivContractCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agreement flag and swaps the check icon to match; the flag starts as
                // true, so the box begins checked.
                isContractChecked = !isContractChecked;
                if (isContractChecked) {
                    ivContractCheck.setImageResource(R.drawable.ic_finance_identify_check_contract_on);
                } else {
                    ivContractCheck.setImageResource(R.drawable.ic_finance_identify_check_contract_off);
                }
            }
        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments, no purchase id is set and the cert info is never fetched, so
        // isContract stays false.
        if (bundle != null) {
            purchaseId = bundle.getString("purchase_id");
            bankProtocol = bundle.getString("bankProtocol");
            fetchUserCertInfo();

        }
    }

    /**
     * @desc 获取用户实名信息
     */
    private void fetchUserCertInfo() {
        showLoading();
        PayApi.renmaiGetUserCert(getActivity(), new AbsHttpResponse<RenmaiUseCertModel>() {
            @Override
            public void onSuccess(@NonNull RenmaiUseCertModel renmaiUseCertModel, int param) {
                dismissLoading();
                // Null data means the user has no real-name record, so name and ID number must be
                // typed in and are validated later. Otherwise, each non-empty value is filled in
                // and its field locked, and an empty value leaves its field editable.
                if (renmaiUseCertModel.data == null) {
                    //true 需要补全信息
                    isContract = true;
                } else {
                    if (!TextUtils.isEmpty(renmaiUseCertModel.data.userName)) {
                        etHolderName.setEnabled(false);
                        etHolderName.setText(renmaiUseCertModel.data.userName);
                    } else {
                        etHolderName.setEnabled(true);
                    }
                    if (!TextUtils.isEmpty(renmaiUseCertModel.data.userIdNumber)) {
                        etHolderIdNumber.setEnabled(false);
                        etHolderIdNumber.setText(renmaiUseCertModel.data.userIdNumber);
                    } else {
                        etHolderIdNumber.setEnabled(true);
                    }
                    //false 表示不需要补全信息
                    isContract = false;

                }
            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int param) {
                dismissLoading();
                ToastUtils.showMessage(getActivity(), error.getReason());

            }
        });
    }

    public interface OnUserBindCardListener {
        void onFetchUserBindedCard(RenmaiUserBindedBankModel bindedBankModel, int selectPosition);
    }

    /**
     * @desc 获取用户已绑过的银行卡列表
     */
    private void fetchUserBindedCard() {
        showLoading();
        PayApi.renmaiGetUerBankCard(getActivity(), purchaseId, new AbsHttpResponse<RenmaiUserBindedBankModel>() {
            @Override
            public void onSuccess(@NonNull RenmaiUserBindedBankModel renmaiUserBindedBankModel, int param) {
                dismissLoading();
                // A null or empty list goes straight to the bank picker. Otherwise, the bound
                // cards and the current static selectPosition go to the host, which can call
                // updateBankTypeInfo or jumpToSelectBankTypeActivity.
                if (renmaiUserBindedBankModel.data == null || renmaiUserBindedBankModel.data.length <= 0) {
                    //用户未绑过银行卡
                    jumpToSelectBankTypeActivity();
                } else {
                    if (onUserBindCardListener != null) {
                        onUserBindCardListener.onFetchUserBindedCard(renmaiUserBindedBankModel, selectPosition);
                    }
                }
            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int param) {
                dismissLoading();
                ToastUtils.showMessage(getActivity(), error.getReason());
            }
        });

    }

    /**
     * Passes the picker a highlight position: the last picked row when no bound card is selected
     * (selectPosition is -1), otherwise -1, so no row is highlighted while a bound card is in use.
     */
    public void jumpToSelectBankTypeActivity() {
        Intent intent = new Intent(getActivity(), FinanceSelectBankTypeActivity.class);
        if (selectPosition == -1) {
            intent.putExtra(FinanceSelectBankTypeActivity.SELECT_POSITION, noSelectPosition);
        } else {
            intent.putExtra(FinanceSelectBankTypeActivity.SELECT_POSITION, -1);
        }
        startActivityForResult(intent, REQUEST_CODE_BANK_NO);
    }


    /**
     * @desc 绑卡前获取验证码
     */

    private void getCaptcha() {
        // Validation also copies the trimmed field values into userName, userIdNumber, userMobile
        // and bankNumber, which the request below reads.
        if (validHolderInfo()) {
            showLoading();
            PayApi.bindCardRequestCaptcha(getActivity(), userName, userIdNumber, userMobile, bankNo, bankNumber, purchaseId, bankUUID, new AbsHttpResponse<RenmaiRequestCaptchaModel>() {
                @Override
                public void onSuccess(@NonNull RenmaiRequestCaptchaModel renmaiRequestCaptchaModel, int param) {
                    dismissLoading();
                    // The returned bankUUID replaces the one sent, and the token enables binding;
                    // the resend timer starts only after this success.
                    bankUUID = renmaiRequestCaptchaModel.data.bankUUID;
                    token = renmaiRequestCaptchaModel.data.token;
                    startCaptchaCountDown();
                }

                @Override
                public void onFailed(@NonNull HttpResponseError error, int param) {
                    dismissLoading();
                    ToastUtils.showMessage(getActivity(), error.getReason());
                }
            });

        }

    }

    /**
     * @desc 验证绑卡信息
     */
    private boolean validHolderInfo() {
        userName = etHolderName.getText().toString().trim();
        userIdNumber = etHolderIdNumber.getText().toString().trim();
        userMobile = etPhoneNumber.getText().toString().trim();
        bankNumber = etCardNumber.getText().toString().trim();

        // A bank must be chosen first. With isContract true, name, ID number and phone are checked
        // in that order, and only the first failure is shown. Otherwise, only the phone is
        // checked, since the name and ID came from the cert record or are left as typed.
        if (TextUtils.isEmpty(bankNo)) {
            ToastUtils.showMessage(getActivity(), "请选择储蓄卡类型");
            return false;
        } else if (isContract) {
            if (!PayStringUtils.isValidName(userName)) {
                ToastUtils.showMessage(getActivity(), "请输入合法开户人姓名");
                return false;
            } else if (!PayStringUtils.isValidIdNumber(userIdNumber)) {
                ToastUtils.showMessage(getActivity(), "请输入合法开户人身份证号");
                return false;
            } else if (!PayStringUtils.isValidPhoneNumber(userMobile)) {
                ToastUtils.showMessage(getActivity(), "请输入合法手机号");
                return false;
            } else {
                return true;
            }
        } else if (!PayStringUtils.isValidPhoneNumber(userMobile)) {
            ToastUtils.showMessage(getActivity(), "请输入合法手机号");
            return false;
        } else {
            return true;
        }
    }

    private boolean validHolderBindInfo() {
        // The token check comes first, so a user who types a code before requesting one gets the
        // request prompt rather than a format error.
        captchaNumber = etCaptcha.getText().toString().trim();
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showMessage(getActivity(), "请先获取验证码");
            return false;
        } else if (TextUtils.isEmpty(captchaNumber)) {
            ToastUtils.showMessage(getActivity(), "请输入验证码");
            return false;
        } else if (!PayStringUtils.isValidateCode(captchaNumber)) {
            ToastUtils.showMessage(getActivity(), "请输入合法验证码");
            return false;
        }
        return true;
    }

    //*********************绑卡信息***********************//

    private void bindCard() {

        if (isBindCardSuccess) {
            if (validHolderBindInfo()) {
                showLoading();
                PayApi.renmaiBindNewCard(getActivity(), purchaseId, token, captchaNumber, new AbsHttpResponse<RenmaiVerifyCaptchaModel>() {
                    @Override
                    public void onSuccess(@NonNull RenmaiVerifyCaptchaModel renmaiVerifyCaptchaModel, int param) {
                        dismissLoading();
                        // The flag is cleared only when a next-step listener is present, so
                        // without one a later tap would try the bind again.
                        if (getOnNextStepListener() != null) {
                            getOnNextStepListener().onNextStep();
                            isBindCardSuccess = false;
                        }
                    }

                    @Override
                    public void onFailed(@NonNull HttpResponseError error, int param) {
                        dismissLoading();
                        // Bind failures go to a dialog with the server's reason, while other
                        // request failures here only show a toast.
                        showBindErrorDlg(error.getReason());
                    }
                });
            }
        } else {
            getOnNextStepListener().onNextStep();
        }

    }

    private void showBindErrorDlg(String reason) {
        final FinanceBindCardFailDlg bindCardFailDlg = new FinanceBindCardFailDlg();
        Bundle args = new Bundle();
        args.putString("bind_fail_reason", reason);
        bindCardFailDlg.setArguments(args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        bindCardFailDlg.show(ft, bindCardFailDlg.getClass().getSimpleName());
        // Running the pending transaction at once makes the DialogFragment create its dialog, so
        // getDialog below can return it for the dismiss listener.
        getActivity().getSupportFragmentManager().executePendingTransactions();
        bindCardFailDlg.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, the dialog fragment is removed by its class-name tag;
                // commitAllowingStateLoss lets this commit go through even after the activity
                // state has been saved.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(bindCardFailDlg.getClass().getSimpleName());
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * @desc 执行手机计时器
     */
    private void startCaptchaCountDown() {
        // The label stays unclickable while the timer runs, which blocks repeat captcha requests.
        tvGetCaptcha.setClickable(false);
        // interval emits 0, 1, 2 and so on, one second apart, starting after the first second.
        // With countDownTime 60, the label shows 60, 59 and so on; at tick 60 the value reaches 0,
        // so the label switches to the re-get text, becomes clickable and the timer stops, about
        // 61 seconds after the start.
        subscriptionOfCountdown = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PrintErrorSubscriber<Long>() {
                    @Override
                    public void call(Long aLong) {
                        tvGetCaptcha.setText(String.format(getResources().getString(R.string.pay_sdk_resend_sms_code),
                                countDownTime - aLong));
                        if (countDownTime - aLong <= 0) {
                            tvGetCaptcha.setText(R.string.pay_sdk_re_get_sms_code);
                            tvGetCaptcha.setClickable(true);
                            unSubscribeCountdown();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops the timer, so no tick touches the label or resources after the fragment is
        // destroyed.
        unSubscribeCountdown();
        super.onDestroy();
    }

    /**
     * @desc 注销手机计时器
     */
    private void unSubscribeCountdown() {
        if (subscriptionOfCountdown != null && !subscriptionOfCountdown.isUnsubscribed()) {
            subscriptionOfCountdown.unsubscribe();
        }
    }

    /**
     * @desc 更新银行卡信息
     */
    public void updateBankTypeInfo(RenmaiUserBindedBankModel.Data bankModel) {
        // Shows an already bound card: it locks the card number and keeps the card's bankUUID and
        // bankNo, so the next captcha request refers to that card. selectPosition is not changed
        // here; the host sets it through setSelectPosition.
        ivBankIcon.setVisibility(View.VISIBLE);
        Glide.with(this).load(bankModel.bankIconUrl).into(ivBankIcon);
        tvBankName.setText(bankModel.bankName);
        etCardNumber.setText(bankModel.cardNo);
        etCardNumber.setEnabled(false);
        etHolderName.setText(bankModel.ownerName);
        bankUUID = bankModel.bankUUID;
        bankNo = bankModel.bankNo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BANK_NO:
                    //选择银行列表后
                    selectedBankData = (RenmaiBankListModel.Data) data.getSerializableExtra(FinanceSelectBankTypeActivity.SELECT_BANK_INFO);
                    noSelectPosition = data.getIntExtra(FinanceSelectBankTypeActivity.SELECT_POSITION, 0);

                    if (selectedBankData != null) {
                        ivBankIcon.setVisibility(View.VISIBLE);
                        Glide.with(this).load(selectedBankData.url).into(ivBankIcon);
                        tvBankName.setText(selectedBankData.name);
                        bankNo = selectedBankData.bankNo;
                        bankUUID = "";
                        etCardNumber.setText("");
                        etCardNumber.setEnabled(true);
                        selectPosition = -1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setSelectPosition(int selectPosition) {
        // Writes the static field, so the change is seen by every instance of this fragment.
        FinanceAddCardFragment.selectPosition = selectPosition;
    }

    public void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getActivity().getSupportFragmentManager(), getTAG());
        }
    }

    public void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
