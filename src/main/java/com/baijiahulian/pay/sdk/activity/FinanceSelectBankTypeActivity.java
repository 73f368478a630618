/*
 * Lets the user pick a bank type from a server-provided list and returns the choice to the caller.
 * The position passed in is preselected in the adapter, and a loading dialog covers the request.
 * The adapter is attached to the list only after the data arrives, so the list stays empty on
 * failure. Tapping a row finishes with RESULT_OK and puts the bank and its position in the result;
 * the back arrow finishes with no result.
 */
package com.baijiahulian.pay.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.adapter.RenmaiBankTypeAdapter;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.RenmaiBankListModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.utils.ToastUtils;

public class FinanceSelectBankTypeActivity extends BaseActivity {
    private static final String TAG = FinanceSelectBankTypeActivity.class.getSimpleName();
    /**
     * These keys serve both ways: SELECT_POSITION is read from the incoming intent and written
     * back in the result along with SELECT_BANK_INFO.
     */
    public static String SELECT_POSITION = "select_position";
    public static String SELECT_BANK_INFO = "select_bank_info";
    private RenmaiBankTypeAdapter bankTypeAdapter;
    private RecyclerView rvBank;
    private LoadingDialog loadingDialog = LoadingDialog.getInstance();
    private int selectPosition = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_finance_select_bank_type;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setTitle(R.string.pay_sdk_finance_identify_card_title);
        rvBank = (RecyclerView) findViewById(R.id.rv_finance_identify_card_select_bank_activity);
        rvBank.setLayoutManager(new LinearLayoutManager(this));
        setBackIcon(R.drawable.ic_finance_black_back);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void initData() {
        // 传入的默认选中的银行位置
        selectPosition = getIntent().getIntExtra(SELECT_POSITION, -1);
        bankTypeAdapter = new RenmaiBankTypeAdapter(this);
        bankTypeAdapter.setSelectPosition(selectPosition);
        bankTypeAdapter.setOnRenmaiBankTypeSelectListener(new RenmaiBankTypeAdapter.OnRenmaiBankTypeSelectListener() {
            @Override
            public void onRenmaiBankTypeSelected(RenmaiBankListModel.Data bank, int position) {
                Intent i = new Intent();
                // The bank object is put into the result intent directly, so it must be a type
                // Intent extras can carry.
                i.putExtra(SELECT_BANK_INFO, bank);
                i.putExtra(SELECT_POSITION, position);
                // The result is set before finish, so the caller receives these extras. Leaving by
                // the back arrow returns RESULT_CANCELED with no data, which is the standard
                // Android default.
                setResult(RESULT_OK, i);
                finish();
            }
        });
        loadingDialog.show(getSupportFragmentManager(), getTAG());
        PayApi.getRenmaiCardList(this, new AbsHttpResponse<RenmaiBankListModel>() {
            @Override
            public void onSuccess(@NonNull RenmaiBankListModel renmaiBankListModel, int i) {
                loadingDialog.dismiss();
                // The adapter gets its data before being attached, so the list first draws with
                // the full bank list and the preselected position.
                bankTypeAdapter.setDataList(renmaiBankListModel.data);
                rvBank.setAdapter(bankTypeAdapter);
            }

            @Override
            public void onFailed(@NonNull HttpResponseError httpError, int i) {
                loadingDialog.dismiss();
                ToastUtils.showMessage(FinanceSelectBankTypeActivity.this, httpError.getReason());
            }
        });
    }
}
