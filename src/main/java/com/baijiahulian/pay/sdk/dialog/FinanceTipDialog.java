/*
 * Confirmation dialog shown when the user tries to leave the installment flow. Confirming
 * dismisses it and finishes the host activity with RESULT_CANCELED. Cancelling only dismisses the
 * dialog, so the user stays in the flow.
 */
package com.baijiahulian.pay.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;

public class FinanceTipDialog extends DialogFragment {
    private TextView tvBackConfirm;
    private TextView tvBackCancel;

    public FinanceTipDialog() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the no-title style is in place before the Dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.PaySdkAppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Skipped when the fragment is used embedded and has no dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);
        }
        View view = inflater.inflate(R.layout.dialog_finance_warning_tip, container);
        initViews(view);
        initListeners();
        return view;
    }

    private void initViews(View view) {
        tvBackConfirm = (TextView) view.findViewById(R.id.tv_finance_back_confirm);
        tvBackCancel = (TextView) view.findViewById(R.id.tv_finance_back_cancel);
    }

    private void initListeners() {
        tvBackConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops the dialog and activity from being touched after the fragment
                // has detached. The result is set before finish() so the calling activity receives
                // RESULT_CANCELED.
                if (getActivity() != null) {
                    dismiss();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            }
        });

        tvBackCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
