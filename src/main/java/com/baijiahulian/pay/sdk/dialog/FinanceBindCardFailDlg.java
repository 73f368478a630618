/*
 * Dialog fragment that shows the card-binding failure text from its arguments, with no title bar,
 * over a transparent rounded background; its confirm button closes it.
 */
package com.baijiahulian.pay.sdk.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;

/**
 * Tells why binding the card failed (argument "bind_fail_reason"); the button closes it.
 */
public class FinanceBindCardFailDlg extends DialogFragment {

    public FinanceBindCardFailDlg() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is added as a plain view rather than shown as a
        // dialog, so the window styling is skipped then.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);
        }
        View view = inflater.inflate(R.layout.dlg_finance_bind_card_fail, container);
        TextView tvReason = (TextView) view.findViewById(R.id.tv_finance_bind_fail_reason);
        // Without arguments, the reason view keeps whatever text the layout gives it.
        if (getArguments() != null) {
            tvReason.setText(getArguments().getString("bind_fail_reason"));
        }
        view.findViewById(R.id.tv_finance_bind_fail_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only dismisses; nothing is reported back to the screen that
                // showed the dialog.
                dismiss();
            }
        });
        return view;
    }
}
