/*
 * Result screen of the installment application that only fills three text views from its
 * arguments. It sends no request and sets no click handlers.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;

/**
 * Last step of the installment application: shows the amount granted, the order and the extra
 * amount from the arguments "applyMoney", "orderDetail" and "additionAmt".
 */
public class RenmaiApplySuccessFragment extends BaseFragment {

    private static final String TAG = RenmaiApplySuccessFragment.class.getSimpleName();

    /**
     * The tag is the class's simple name, as on the other pay screens.
     */
    @Override
    public String getTAG() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_sdk_renmai_apply_success, container, false);
        Bundle args = getArguments();
        // Without arguments the three views keep their layout text. A missing key gives null,
        // which TextView shows as empty.
        if (args != null) {
            ((TextView) view.findViewById(R.id.tv_pay_sdk_apply_money)).setText(args.getString("applyMoney"));
            ((TextView) view.findViewById(R.id.tv_pay_sdk_apply_order_detail)).setText(args.getString("orderDetail"));
            ((TextView) view.findViewById(R.id.tv_pay_sdk_apply_addition_amt)).setText(args.getString("additionAmt"));
        }
        return view;
    }
}
