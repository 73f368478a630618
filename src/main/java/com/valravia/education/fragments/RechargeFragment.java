/*
 * Lets the user type a recharge amount, checks it as they type, and turns a valid amount into a
 * payment. The text watcher enables the button only for whole numbers from 1 to 1,000,000. A click
 * sends that amount to the recharge request, and its success handler registers the user with the
 * pay SDK and opens PayActivity for the returned purchase id. The pay screen's answer comes back
 * through onActivityResult under CODE_PAY, where the success code toasts, broadcasts and closes
 * the hosting activity with RESULT_OK. The pending request is kept in mRequest so onDestroy can
 * cancel it.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.activity.PayActivity;
import com.valravia.education.R;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.RechargeResultModel;
import com.valravia.education.views.dialog.BJToast;

/**
 * 充值界面
 */
public class RechargeFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    EditText mEdit;
    Button mButton;
    /**
     * Handle of the last recharge request, kept so onDestroy can cancel it if the fragment goes
     * away while the request is still running.
     */
    RequestCall mRequest;

    /**
     * Request code that tags the PayActivity launch so onActivityResult can pick out its result
     * from any other.
     */
    public static final int CODE_PAY = 0x9b;

    /**
     * Created in onCreate on the main thread; the request callback posts the PayActivity launch
     * through it.
     */
    Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        setTitle(getString(R.string.package_recharge_title));
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recharge, container, false);

        mEdit = (EditText)findViewById(v, android.R.id.edit);
        mEdit.addTextChangedListener(this);

        mButton = (Button)findViewById(v, android.R.id.button1);
        mButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mButton)) {
            // This parse relies on afterTextChanged, which enables the button only when the text
            // parses to an int from 1 to 1,000,000.
            final int num = Integer.parseInt(mEdit.getText().toString());

            showProgressDialog();
            mRequest = UserApi.requestRechargeCash(num, new ServiceApi.HttpResultListener<RechargeResultModel>(RechargeResultModel.class) {
                @Override
                public void onSuccess(RechargeResultModel data, RequestParams requestParams) {
                    dismissProgressDialog();

                    final long orderId = data.getPurchaseId();
                    // The pay SDK is told who is paying, with the account number and auth token
                    // from AppContext, before the pay screen is opened.
                    BJPay.registerUserId(AppContext.getInstance().userAccount.number, 0, AppContext.getInstance().commonSetting.getAuthToken());

                    // The launch is posted rather than run inline, so it runs as a later message
                    // on the handler's thread instead of inside the network callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = PayActivity.createIntent(getActivity(), orderId, false);
                            startActivityForResult(i, CODE_PAY);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String error, RequestParams requestParams) {
                    // On failure only the progress dialog is closed; the button and text are left
                    // as they were, so the user can press again.
                    dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CODE_PAY:
                // Only the success code closes this screen and reports RESULT_OK to its caller;
                // the cancel and failure codes just show a toast and keep the user here, and any
                // other code is ignored.
                if (resultCode == 1003023900) {
                    BJToast.makeToastAndShow(getActivity(), "支付成功");
                    AppContext.getInstance().getBroadcast().sendBroadcast("ACTION_SMS_RECHARGE_SUCCESS", 1048580);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else if (resultCode == 1003023901) {
                    BJToast.makeToastAndShow(getActivity(), "取消支付");
                } else if (resultCode == -1003023900) {
                    BJToast.makeToastAndShow(getActivity(), "支付失败");
                }
                break;
        }
        // The super call runs for every request code, CODE_PAY included.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // mRequest is still null if the button was never clicked.
        if (mRequest != null) {
            mRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text disables the button without setting an error on the field.
        if (TextUtils.isEmpty(s)) {
            mButton.setEnabled(false);
        } else {
            int num;
            try {
                num = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                // too long for an int, treated as an unreasonable amount
                num = Integer.MAX_VALUE;
            }
            // Example: "0" gives 0 and disables; "1500" enables; "2000000" disables and shows the
            // error; "99999999999" overflows int, becomes Integer.MAX_VALUE and takes the same
            // error path.
            if (num > 0) {
                if (num > 1000000) {
                    mButton.setEnabled(false);
                    mEdit.setError("请输入合理的课时费");
                } else {
                    mButton.setEnabled(true);
                }
            } else {
                mButton.setEnabled(false);
            }
        }
    }
}
