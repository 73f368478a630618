/*
 * Bottom sheet that lets the user choose between two installment payment options, each shown as a
 * clickable row. The order info passed under KEY_FENQI_INFO decides which rows appear. It also
 * fills each row's name, description and icon, matching entries by their action string, "renmai"
 * or "huabai". A click reports FINANCE_TYPE_RENMAI or FINANCE_TYPE_HUABAI to the registered
 * listener and logs a statistics event. onCreateDialog and onStart style the window as a dimmed,
 * animated panel pinned to the bottom of the screen at full width.
 */
package com.baijiahulian.pay.sdk.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.hubble.HubbleConstants;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.bumptech.glide.Glide;

import java.util.HashSet;

public class FinanceSelectWayDialog extends DialogFragment {
    public static final String KEY_FENQI_INFO = "key_fenqi_info_args";
    /**
     * Values handed to OnFinanceSelectedListener: 1 for the "renmai" row and 2 for the "huabai"
     * row.
     */
    public static final int FINANCE_TYPE_RENMAI = 1;
    public static final int FINANCE_TYPE_HUABAI = 2;

    private OnFinanceSelectedListener onFinanceSelectedListener;
    private RelativeLayout rlGsx;
    private ImageView ivGsxIcon;
    private TextView tvGsxName;
    private TextView tvGsxDesc;
    private TextView tvGsxPayNow;
    private RelativeLayout rlHuabai;
    private ImageView ivHuabaiIcon;
    private TextView tvHuabaiName;
    private TextView tvHuabaiDesc;
    private TextView tvHuabaiPayNow;

    public interface OnFinanceSelectedListener {
        void onFinanceSelected(int financeType);
    }

    public FinanceSelectWayDialog() {
    }

    public void setOnFinanceSelectedListener(OnFinanceSelectedListener onFinanceSelectedListener) {
        this.onFinanceSelectedListener = onFinanceSelectedListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_pay_sdk_finance_select_payway, container);
        initViews(view);
        initListeners();
        // Listeners are attached before the data is bound; rows that initData never makes visible
        // keep their listeners but cannot be clicked.
        initData();
        return view;
    }

    private void initViews(View view) {
        rlGsx = (RelativeLayout) view.findViewById(R.id.rl_finance_select_gsx);
        ivGsxIcon = (ImageView) view.findViewById(R.id.iv_finance_select_gsx_icon);
        tvGsxName = (TextView) view.findViewById(R.id.tv_finance_select_gsx_name);
        tvGsxDesc = (TextView) view.findViewById(R.id.tv_finance_select_gsx_desc);
        tvGsxPayNow = (TextView) view.findViewById(R.id.tv_finance_select_gsx_pay_now);

        rlHuabai = (RelativeLayout) view.findViewById(R.id.rl_finance_select_huabai);
        ivHuabaiIcon = (ImageView) view.findViewById(R.id.iv_finance_select_huabai_icon);
        tvHuabaiName = (TextView) view.findViewById(R.id.tv_finance_select_huabai_name);
        tvHuabaiDesc = (TextView) view.findViewById(R.id.tv_finance_select_huabai_desc);
        tvHuabaiPayNow = (TextView) view.findViewById(R.id.tv_finance_select_huabai_pay_now);
    }

    private void initListeners() {
        rlGsx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFinanceSelectedListener != null) {
                    // The dialog does not dismiss itself here; closing it after a choice is left
                    // to the listener.
                    onFinanceSelectedListener.onFinanceSelected(FINANCE_TYPE_RENMAI);
                }
                // The event is logged whether or not a listener is registered.
                HubbleStatisticsSDK.onEvent(getActivity(), HubbleConstants.FENQI_EVENT_TYPE, HubbleConstants
                    .BJP_PAY_SDK_Event_ChooseRenMai, null, null);
            }
        });

        rlHuabai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFinanceSelectedListener != null) {
                    onFinanceSelectedListener.onFinanceSelected(FINANCE_TYPE_HUABAI);
                }
                HubbleStatisticsSDK.onEvent(getActivity(), HubbleConstants.FENQI_EVENT_TYPE, HubbleConstants
                    .BJP_PAY_SDK_Event_ChooseHuaBei, null, null);
            }
        });
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            OrderInfoModel.FinanceInfo financeInfo = (OrderInfoModel.FinanceInfo) args.getSerializable(KEY_FENQI_INFO);
            if (financeInfo != null) {
                setVisibilities(financeInfo);
                // Entries whose action is neither "renmai" nor "huabai" are ignored. If two
                // entries share an action, the later one's text and icon overwrite the earlier
                // one's.
                for (int i = 0; i < financeInfo.list.length; i++) {
                    OrderInfoModel.FinancePayItem item = financeInfo.list[i];
                    if ("renmai".equals(item.action)) {
                        tvGsxName.setText(item.name);
                        tvGsxDesc.setText(item.help);
                        // Glide is bound to this fragment, so the image load follows the
                        // fragment's lifecycle.
                        Glide.with(this).load(item.icon).into(ivGsxIcon);
                    } else if ("huabai".equals(item.action)) {
                        tvHuabaiName.setText(item.name);
                        tvHuabaiDesc.setText(item.help);
                        Glide.with(this).load(item.icon).into(ivHuabaiIcon);
                    }
                }
            }
        }
    }

    /**
     * Collects the distinct actions in a set, then shows a row only if its action is present. This
     * method only ever turns rows on, so any row not listed keeps whatever visibility the layout
     * gives it.
     */
    private void setVisibilities(OrderInfoModel.FinanceInfo financeInfo) {
        HashSet<String> set = new HashSet<>();
        for (int i = 0; i < financeInfo.list.length; i++) {
            set.add(financeInfo.list[i].action);
        }
        if (set.contains("renmai")) {
            rlGsx.setVisibility(View.VISIBLE);
        }
        if (set.contains("huabai")) {
            rlHuabai.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built directly with the select style instead of through setStyle. Touching
        // outside it cancels it.
        Dialog dialog = new Dialog(getActivity(), R.style.PaySdkSelectStyle);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the view is created and the dialog is about to show. This is why changing the
        // window attributes here sticks.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the content behind the dialog to half opacity; the dim only applies because
        // FLAG_DIM_BEHIND is also set.
        windowParams.dimAmount = 0.5f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.windowAnimations = R.style.PaySdkSelectAnim;
        // setWindowParams is called before setAttributes, so a subclass override can change the
        // size or position before they are applied.
        setWindowParams(windowParams);
        window.setAttributes(windowParams);
    }

    protected void setWindowParams(WindowManager.LayoutParams windowParams) {
        // When the fragment is not attached to an activity, the size and gravity are left as they
        // are.
        if (getActivity() != null) {
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.gravity = Gravity.BOTTOM;
        }
    }
}
