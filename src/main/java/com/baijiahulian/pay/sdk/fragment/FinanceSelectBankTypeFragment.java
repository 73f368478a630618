/*
 * Shows the list of banks the user can pick for a card and reports the tapped bank to the host.
 * The adapter and its selection callback are set up before the bank list request starts, so the
 * success callback only has to fill the adapter and attach it to the RecyclerView. A tap is
 * forwarded to OnBankSelectedListener only when the bank model is non-null and a listener has been
 * set.
 */
package com.baijiahulian.pay.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.adapter.RenmaiBankTypeAdapter;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiBankListModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

/**
 * desc:   选择银行列表
 */
public class FinanceSelectBankTypeFragment extends BaseFragment {
    private static final String TAG = FinanceSelectBankTypeFragment.class.getSimpleName();
    private RecyclerView rvBankType;
    private RenmaiBankTypeAdapter bankTypeAdapter;
    private OnBankSelectedListener onBankSelectedListener;

    public OnBankSelectedListener getOnBankSelectedListener() {
        return onBankSelectedListener;
    }

    public void setOnBankSelectedListener(OnBankSelectedListener onBankSelectedListener) {
        this.onBankSelectedListener = onBankSelectedListener;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_sdk_finance_select_bank, container, false);
        initViews(view);
        initListeners();
        initData();

        return view;
    }

    private void initViews(View view) {
        rvBankType = (RecyclerView) view.findViewById(R.id.rv_finance_identify_card_select_bank);
        rvBankType.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void initListeners() {
        // Created here rather than in initData, because the list request's success callback relies
        // on this adapter already existing.
        bankTypeAdapter = new RenmaiBankTypeAdapter(getActivity());
        bankTypeAdapter.setOnRenmaiBankTypeSelectListener(new RenmaiBankTypeAdapter.OnRenmaiBankTypeSelectListener() {
            @Override
            public void onRenmaiBankTypeSelected(RenmaiBankListModel.Data bankModel, int position) {
                if (bankModel != null && getOnBankSelectedListener() != null) {
                    getOnBankSelectedListener().onBankSelected(bankModel, position);
                }
            }
        });

    }

    private void initData() {
        PayApi.getRenmaiCardList(getActivity(), new AbsHttpResponse<RenmaiBankListModel>() {
            @Override
            public void onSuccess(@NonNull RenmaiBankListModel renmaiBankListModel, int param) {
                // The adapter is attached only after data arrives, so on failure the list stays
                // empty and only a toast is shown.
                bankTypeAdapter.setDataList(renmaiBankListModel.data);
                rvBankType.setAdapter(bankTypeAdapter);

            }

            @Override
            public void onFailed(@NonNull HttpResponseError error, int param) {
                ToastUtils.showMessage(getActivity(), error.getReason());
            }
        });


    }

    public interface OnBankSelectedListener {
        void onBankSelected(RenmaiBankListModel.Data bankModel, int position);
    }


}
