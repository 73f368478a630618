/*
 * Shows the user's bound bank cards in a vertical list so one can be picked, and offers a row for
 * adding a new card instead. The arguments supply the card model under "user_cards" and the
 * preselected index under "selectPosition". Both the list and the listener report back through
 * OnUserBankCardSelectedListener, with a null card meaning the new-card row. The index is kept in
 * the static SELECT_STATE, which is shared by every instance in the process and outlives the
 * dialog.
 */
package com.baijiahulian.pay.sdk.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.adapter.RenmaiUserBankAdapter;
import com.baijiahulian.pay.sdk.api.model.RenmaiUserBindedBankModel;

public class FinanceSelectUserBankDialog extends DialogFragment {

    /**
     * Receives the chosen card and its index; the card is null when the user chose to add a new
     * card.
     */
    public interface OnUserBankCardSelectedListener {
        void onUserBankSelected(RenmaiUserBindedBankModel.Data cardData, int state);
    }
    /**
     * Static, so a value written by one dialog is what the next one sees until its initData
     * overwrites it from the arguments.
     */
    public static int SELECT_STATE = 0;
    private OnUserBankCardSelectedListener onUserBankCardSelectedListener;
    private ImageView ivBack;
    private RelativeLayout rlCardNewCard;
    private RecyclerView rvUserCard;
    private RenmaiUserBankAdapter bankAdapter;

    public OnUserBankCardSelectedListener getOnUserBankCardSelectedListener() {
        return onUserBankCardSelectedListener;
    }

    public void setOnUserBankCardSelectedListener(OnUserBankCardSelectedListener onUserBankCardSelectedListener) {
        this.onUserBankCardSelectedListener = onUserBankCardSelectedListener;
    }

    public FinanceSelectUserBankDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the fragment builds its Dialog, for the no-title style to
        // take effect.
        setStyle(STYLE_NO_TITLE, R.style.PaySdkAppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
        // window styling is skipped then.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_pay_sdk_transparent_corner);
        }
        View view = inflater.inflate(R.layout.dlg_finance_select_bank, container, false);
        initViews(view);
        // initData has to run before initListeners, because the adapter it creates is what the
        // card-click listener is attached to.
        initData();
        initListeners();
        return view;
    }

    private void initViews(View view) {
        ivBack = (ImageView) view.findViewById(R.id.iv_finance_user_bank_back);
        rlCardNewCard = (RelativeLayout) view.findViewById(R.id.rl_finance_card_dlg_select);
        rvUserCard = (RecyclerView) view.findViewById(R.id.rv_finance_identify_card_dlg_select);
        rvUserCard.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initData() {
        // Arguments must have been set; there is no null check before reading them. A missing
        // "selectPosition" key reads as 0.
        Bundle args = getArguments();
        RenmaiUserBindedBankModel bankModel = (RenmaiUserBindedBankModel) args.getSerializable("user_cards");
        SELECT_STATE = args.getInt("selectPosition");
        // Without a card model no adapter is set, and the list stays empty.
        if (bankModel != null) {
            bankAdapter = new RenmaiUserBankAdapter(getActivity());
            bankAdapter.setSelectPosition(SELECT_STATE);
            bankAdapter.setDataList(bankModel.data);
            rvUserCard.setAdapter(bankAdapter);
        }
    }

    private void initListeners() {
        // The adapter only exists when bound cards were passed in
        if (bankAdapter != null) {
            bankAdapter.setOnUserBankCardSelectListener(new RenmaiUserBankAdapter.OnUserBankCardSelectListener() {
                @Override
                public void onUserCardSelected(RenmaiUserBindedBankModel.Data cardData, int state) {
                    // SELECT_STATE is updated only when a listener is registered, so without one
                    // the stored index keeps its old value.
                    dismiss();
                    if (getOnUserBankCardSelectedListener() != null) {
                        getOnUserBankCardSelectedListener().onUserBankSelected(cardData, state);
                        SELECT_STATE = state;
                    }
                }
            });
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rlCardNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a null card with the last stored index, so the receiver can tell a
                // new-card request from a card choice.
                if (getOnUserBankCardSelectedListener() != null) {
                    getOnUserBankCardSelectedListener().onUserBankSelected(null, SELECT_STATE);
                }
                dismiss();
            }
        });
    }

}
