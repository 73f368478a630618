/*
 * Form step of the installment flow. It collects an emergency contact's name and mobile and a home
 * address, checks them locally, and posts them with the purchase id and period count from the
 * fragment arguments. Only a successful reply tells the listener to advance. A failed reply toasts
 * the server's reason and leaves the form as it is. The host sets the listener through
 * setOnNextStepListener; when none is set, success does nothing visible.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.BaseResultModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.baijiahulian.pay.sdk.listener.IFinanceOnNextStepListener;
import com.baijiahulian.pay.sdk.utils.PayStringUtils;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

/**
 * Step of the installment application that asks for more about the applicant (an emergency
 * contact and the home address) when the server wants it; submitting moves to the next step.
 */
public class FinanceSupplyFragment extends BaseFragment {

    private static final String TAG = FinanceSupplyFragment.class.getSimpleName();

    private IFinanceOnNextStepListener onNextStepListener;

    public void setOnNextStepListener(IFinanceOnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }

    /**
     * The screen's tag is the class's simple name.
     */
    @Override
    public String getTAG() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_sdk_finance_supply, container, false);
        final EditText etContactName = (EditText) view.findViewById(R.id.et_finance_supply_contact_name);
        final EditText etContactMobile = (EditText) view.findViewById(R.id.et_finance_supply_contact_mobile);
        final EditText etAddress = (EditText) view.findViewById(R.id.et_finance_supply_address);
        view.findViewById(R.id.btn_finance_supply_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All inputs are trimmed first, so input of only spaces counts as empty.
                String name = etContactName.getText().toString().trim();
                String mobile = etContactMobile.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                // Checks run in order, name, then mobile, then address, and stop at the first
                // failure, so only one toast shows. An empty name is rejected here whatever
                // isValidName returns.
                if (!PayStringUtils.isValidName(name) || name.isEmpty()) {
                    ToastUtils.showMessage(getActivity(), "请输入联系人姓名");
                } else if (!PayStringUtils.isValidPhoneNumber(mobile)) {
                    ToastUtils.showMessage(getActivity(), "请输入合法手机号");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showMessage(getActivity(), "请输入家庭住址");
                } else {
                    submit(name, mobile, address);
                }
                // The statistics event is sent on every tap, including taps that fail validation
                // and send nothing.
                HubbleStatisticsSDK.onEvent(getActivity(), HubbleConstants.FENQI_EVENT_TYPE,
                        HubbleConstants.BJP_PAY_SDK_Event_SubmitAdditionInfo, null, null);
            }
        });
        return view;
    }

    private void submit(String name, String mobile, String address) {
        Bundle args = getArguments();
        // Missing arguments give purchase id 0 and 0 periods. The id goes to the server as a
        // decimal string, e.g. 1024 becomes "1024".
        long purchaseId = args == null ? 0 : args.getLong("arg_purchase_id");
        int periods = args == null ? 0 : args.getInt("periods");
        PayApi.renmaiSupplyInfo(getActivity(), String.valueOf(purchaseId), periods, name, mobile, address,
                new AbsHttpResponse<BaseResultModel>() {
                    @Override
                    public void onSuccess(@NonNull BaseResultModel model, int requestId) {
                        // Success only advances the flow; the form fields are not cleared.
                        if (onNextStepListener != null) {
                            onNextStepListener.onNextStep();
                        }
                    }

                    @Override
                    public void onFailed(@NonNull HttpResponseError error, int requestId) {
                        // getActivity is null once the fragment is detached, and showMessage then
                        // shows nothing.
                        ToastUtils.showMessage(getActivity(), error.getReason());
                    }
                });
    }
}
