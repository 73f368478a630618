/*
 * Runs a multi-step financing application (identity check, supplementary info, card binding,
 * success) inside one container, showing one step fragment at a time. The first step comes from
 * the launching intent; after that, each step fragment calls onNextStep. That call asks the server
 * for the current stage, sending the purchase id, period, coarse location and a stored device id.
 * It then refreshes the protocol and amount fields from the response and swaps in the fragment for
 * the returned stage. Back navigation asks for confirmation on every stage except success, where
 * it returns RESULT_OK.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiCheckStageModel;
import com.baijiahulian.pay.sdk.api.model.RenmaiUserBindedBankModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.FinanceSelectUserBankDialog;
import com.baijiahulian.pay.sdk.dialog.FinanceTipDialog;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.fragment.FinanceAddCardFragment;
import com.baijiahulian.pay.sdk.fragment.FinanceIdentifyFragment;
import com.baijiahulian.pay.sdk.fragment.FinanceSelectBankTypeFragment;
import com.baijiahulian.pay.sdk.fragment.FinanceSupplyFragment;
import com.baijiahulian.pay.sdk.fragment.RenmaiApplySuccessFragment;
import com.baijiahulian.pay.sdk.listener.IFinanceOnNextStepListener;
import com.baijiahulian.pay.sdk.utils.PayGPSUtil;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * Implements the next-step listener so each step fragment can hand control back here rather than
 * navigating on its own.
 */
public class FinanceIdentifyActivity extends BaseActivity implements IFinanceOnNextStepListener {
    private static final String TAG = FinanceIdentifyActivity.class.getSimpleName();

    /**
     * Intent extra key for the starting stage. The server's stage number is fed into the same
     * switch, so the TYPE_ values below must match it.
     */
    public static final String INTENT_IN_SHOW_TYPE = "intent_in_finance_show_type";
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_IDENTIFY = 1;
    public static final int TYPE_BIND_CARD = 2;
    public static final int TYPE_SUPPLY = 3;

    private FrameLayout flContainer;
    /**
     * Tracks the stage on screen and decides what back does, so every fragment switch must update
     * it.
     */
    private int showType = TYPE_IDENTIFY;
    /**
     * Static, so it is shared by all instances and outlives this activity. It holds the index of
     * the bound card last chosen, which the card picker dialog uses as its preselection.
     */
    public static int selectPosition = 0;
    /**
     * Latitude and longitude stay 0 when no coarse location is available, and zeros are then sent
     * to the stage check.
     */
    private float lat = 0.0f;
    private float lng = 0.0f;
    private String macId;
    private RenmaiCheckStageModel checkStageModel;

    // 成功
    private RenmaiApplySuccessFragment fragmentApplySuccess;
    // 身份验证
    private FinanceIdentifyFragment fragmentIdentify;
    // 选择银行卡
    private FinanceSelectBankTypeFragment fragmentSelectBank;
    // 补充资料
    private FinanceSupplyFragment fragmentSupply;
    // 绑定银行卡
    private FinanceAddCardFragment fragmentAddCard;
    // 加载中
    private LoadingDialog loadingDialog = LoadingDialog.getInstance();

    // 如果阶段是身份验证、绑定银行卡时，展示页面需要的参数
    private long purchaseId;
    private String bankProtocol;
    private String platProtocol;

    // 如果是阶段是成功时展示需要的参数
    private String orderDetail;
    private String applyMoney;
    private String additionAmt;

    //期Period
    private int period;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_finance_identify;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化界面
        initView();
        initData();
        initListeners();
    }

    private void initView() {
        flContainer = (FrameLayout) findViewById(R.id.fl_pay_sdk_finance_identify);
    }

    private void initData() {
        // Both the show type and purchase_id must be present. Without them nothing is read and no
        // fragment is added, so the container stays empty.
        if (getIntent() != null && getIntent().hasExtra(INTENT_IN_SHOW_TYPE) && getIntent().hasExtra("purchase_id")) {
            showType = getIntent().getIntExtra(INTENT_IN_SHOW_TYPE, TYPE_IDENTIFY);
            purchaseId = getIntent().getLongExtra("purchase_id", 0);
            // A missing periods extra gives 0, which is passed on to the supply step and the stage
            // check.
            period = getIntent().getIntExtra("periods", 0);
            // Only the fields the starting stage needs are read here. The rest stay null until a
            // stage check fills them from the server response.
            if (showType == TYPE_SUCCESS) {
                orderDetail = getIntent().getStringExtra("orderDetail");
                applyMoney = getIntent().getStringExtra("applyMoney");
                additionAmt = getIntent().getStringExtra("additionAmt");
            }
            if (showType == TYPE_IDENTIFY) {
                platProtocol = getIntent().getStringExtra("platProtocol");
            }
            if (showType == TYPE_BIND_CARD) {
                bankProtocol = getIntent().getStringExtra("bankProtocol");
            }
            //坐标获取
            final Location location = PayGPSUtil.getCoarseLocation(this);
            if (location != null) {
                lat = (float) location.getLatitude();
                lng = (float) location.getLongitude();
            }
            // 获取macid
            SharedPreferences sp = getApplicationContext().getSharedPreferences("bj_pay_sdk_sp_const", Context.MODE_PRIVATE);
            // Falls back to an empty string when no id has been stored under this key.
            macId = sp.getString("bj_pay_sdk_uuid", "");
            switchToFragmentAccordingToType(showType);
        }
    }

    private void initListeners() {
        setBackIcon(R.drawable.ic_finance_black_back);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed, so the toolbar arrow and the system back key behave
                // alike.
                if (showType != TYPE_SUCCESS) {
                    showBackWarningDlg();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }


    private void switchToFragmentAccordingToType(int type) {
        // Assigned before dispatch, so an unknown stage is still stored. Back then shows the
        // warning, and the current fragment stays on screen because the default branch does
        // nothing.
        showType = type;
        switch (type) {
            case TYPE_SUCCESS:
                onPaySuccess();
                break;
            case TYPE_IDENTIFY:
                showIdentifyFragment();
                break;
            case TYPE_BIND_CARD:
                showAddCardFragment();
                break;
            case TYPE_SUPPLY:
                showSupplyFragment();
                break;
            default:
                break;

        }
    }

    private void onPaySuccess() {
        // 成功时，显示的标题
        setTitle(R.string.pay_sdk_finance_apply_success_title);
        // The success step reads applyMoney, orderDetail and additionAmt, which come from the
        // intent or from the latest stage check.
        fragmentApplySuccess = new RenmaiApplySuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("applyMoney", applyMoney);
        bundle.putString("orderDetail", orderDetail);
        bundle.putString("additionAmt", additionAmt);
        fragmentApplySuccess.setArguments(bundle);
        switchToFragment(fragmentApplySuccess);
    }

    private void showIdentifyFragment() {
        setTitle(R.string.pay_sdk_finance_identify_person_title);
        fragmentIdentify = new FinanceIdentifyFragment();
        Bundle args = new Bundle();
        // Argument keys and types differ by step: identify and add-card get purchase_id as a
        // String, while supply gets a long under arg_purchase_id.
        args.putString("purchase_id", String.valueOf(purchaseId));
        args.putString("platProtocol", platProtocol);
        fragmentIdentify.setArguments(args);
        fragmentIdentify.setOnNextStepListener(this);
        switchToFragment(fragmentIdentify);
    }

    private void showSupplyFragment() {
        setTitle(R.string.pay_sdk_finance_identify_supply_title);
        fragmentSupply = new FinanceSupplyFragment();
        Bundle args = new Bundle();
        args.putLong("arg_purchase_id", purchaseId);
        args.putInt("periods", period);
        fragmentSupply.setArguments(args);
        fragmentSupply.setOnNextStepListener(this);
        switchToFragment(fragmentSupply);

    }


    // 绑定银行卡
    private void showAddCardFragment() {
        setTitle(R.string.pay_sdk_finance_identify_add_card_choose_card);
        fragmentAddCard = new FinanceAddCardFragment();
        Bundle args = new Bundle();
        args.putString("bankProtocol", bankProtocol);
        args.putString("purchase_id", String.valueOf(purchaseId));
        fragmentAddCard.setArguments(args);
        // Fired when the add-card step has the user's bound cards. It records the tapped position
        // and opens the picker dialog with it.
        fragmentAddCard.setOnUserBindCardListener(new FinanceAddCardFragment.OnUserBindCardListener() {
            @Override
            public void onFetchUserBindedCard(RenmaiUserBindedBankModel model, int position) {
                selectPosition = position;
                showUserBankCardListDlg(model);
            }
        });
        fragmentAddCard.setOnNextStepListener(this);
        switchToFragment(fragmentAddCard);
    }

    private void switchToFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace drops the previous step's fragment. commitAllowingStateLoss lets a switch
            // made from a network callback go through even if the activity state has already been
            // saved.
            ft.replace(R.id.fl_pay_sdk_finance_identify, fragment)
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public void onBackPressed() {
        if (showType != TYPE_SUCCESS) {
            showBackWarningDlg();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shown in place of finishing while any stage other than success is active.
     */
    private void showBackWarningDlg() {
        FinanceTipDialog tipDialog = new FinanceTipDialog();
        showDialogFragment(tipDialog);

    }

    private void showUserBankCardListDlg(RenmaiUserBindedBankModel model) {
        FinanceSelectUserBankDialog bankDialog = new FinanceSelectUserBankDialog();
        Bundle args = new Bundle();
        // The bound-card model travels as a Serializable along with the current selection, so the
        // dialog can mark the chosen card.
        args.putSerializable("user_cards", model);
        args.putInt("selectPosition", selectPosition);
        bankDialog.setArguments(args);
        bankDialog.setArguments(args);
        bankDialog.setOnUserBankCardSelectedListener(new FinanceSelectUserBankDialog.OnUserBankCardSelectedListener() {
            @Override
            public void onUserBankSelected(RenmaiUserBindedBankModel.Data bank, int position) {
                // 被选中的位置
                selectPosition = position;
                // 更新position
                fragmentAddCard.setSelectPosition(position);
                if (fragmentAddCard == null) {
                    ToastUtils.showMessage(FinanceIdentifyActivity.this, "未知错误，请重试");
                    return;
                } else if (bank == null) {
                    fragmentAddCard.jumpToSelectBankTypeActivity();
                } else {
                    fragmentAddCard.updateBankTypeInfo(bank);
                }
            }
        });
        showDialogFragment(bankDialog);


    }

    /**
     * 显示DialogFragment的方法
     */
    private void showDialogFragment(DialogFragment dialogFragment) {
        // executePendingTransactions runs the show right away, so getDialog() on the next line
        // returns the created dialog and the dismiss listener can be attached.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        dialogFragment.show(ft, dialogFragment.getClass().getSimpleName());
        getSupportFragmentManager().executePendingTransactions();
        dialogFragment.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, the dialog fragment is found by its class-name tag and removed, so
                // the next show of the same type starts fresh. This is skipped while the activity
                // is finishing.
                if (!isFinishing()) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag(dialogFragment.getClass().getSimpleName());
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.commitAllowingStateLoss();
                }
            }
        });
    }


    @Override
    public void onNextStep() {
        showLoading();
        // The purchase id is sent as a string, so 123 becomes "123", along with the period,
        // coordinates and device id read in initData.
        PayApi.renmaiCheckStage(this, String.valueOf(purchaseId), period, lat, lng, macId, new AbsHttpResponse<RenmaiCheckStageModel>() {
            @Override
            public void onSuccess(@NonNull RenmaiCheckStageModel renmaiCheckStageModel, int i) {
                dismissLoading();
                // 重新获取下参数
                checkStageModel = renmaiCheckStageModel;
                orderDetail = checkStageModel.data.ext.orderDetail;
                applyMoney = checkStageModel.data.money;
                bankProtocol = checkStageModel.data.ext.bankProtocol;
                platProtocol = checkStageModel.data.ext.platProtocol;
                additionAmt = checkStageModel.data.ext.additionAmt;
                int type = renmaiCheckStageModel.data.stage;
                switchToFragmentAccordingToType(type);
            }

            @Override
            public void onFailed(@NonNull HttpResponseError httpError, int i) {
                dismissLoading();
                // On failure the current step stays on screen with the server's reason shown, and
                // the user can retry from it.
                ToastUtils.showMessage(FinanceIdentifyActivity.this, httpError.getReason());
            }
        });
    }


    public void showLoading() {
        // loadingDialog comes from LoadingDialog.getInstance(). The isShowing checks keep repeated
        // calls from showing or dismissing it twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getSupportFragmentManager(), getTAG());
        }
    }

    public void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
