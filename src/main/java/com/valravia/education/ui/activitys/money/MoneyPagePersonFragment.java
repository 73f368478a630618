/*
 * Shows the person's wallet: an inflated header and the fragment's own views display amounts read
 * from the list data's additional object, MoneyListAdapter shows the money records, and two
 * buttons start a withdrawal or a recharge. getTransit keys the list data by "money_cash" and the
 * current person ID, and onStart asks it to refresh. The fragment registers itself as a
 * DataListener in onActivityCreated, so every DataEvent reruns initData to redraw the texts, the
 * notice and the withdraw button state. initView must run before initData, because initData writes
 * to the views it looks up. onDestroy cancels a pending withdraw request and unregisters the
 * listener.
 */
package com.valravia.education.ui.activitys.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.utils.SharePreferenceUtil;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.adapter.MoneyListAdapter;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.fragments.RechargeFragment;
import com.valravia.education.models.DrawCashModel;
import com.valravia.education.models.OriginalApiModel;
import com.valravia.education.ui.activitys.cash.BankSelectActivity;
import com.valravia.education.ui.activitys.cash.CashToBankCardActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.reflect.TypeToken;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.MoneyList;

import util.misc.JsonUtils;

public class MoneyPagePersonFragment extends ListDataFragment implements DataListener {

    private View headerView;
    private TextView mTvBalance;
    private TextView mTvIncome;
    private Button mCash, mRecharge;

    private LoadingDialog mLoading;
    RequestCall mRequestCall;
    /**
     * Keeps the N+1 notice to one showing per fragment instance, since initData runs again on each
     * data event.
     */
    private boolean isShow = false;

    private TextView mTvExpectedEarning;
    private TextView mTvSevenIncome;
    private TextView mTvMonthIncome;
    private TextView mFineMoneyTextView;
    private TextView mFineDetailTextView;
    /**
     * Request code for the recharge screen, matched again in onActivityResult.
     */
    static final int REQ_RECHARGE = 50;

    @Override
    protected Class<? extends Data> getDataClass() {
        return MoneyList.class;
    }

    @Override
    protected DataTransit getTransit() {
        DataTransit transit = new DataTransit();
        transit.m_sArg0 = "money_cash";
        transit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
        return transit;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so the wallet is current after returning from withdraw or
        // recharge screens; the results come back through DataEvent.
        mData.Refresh(hashCode());
    }

    @Override
    public void onDestroy() {
        // The withdraw callbacks null mRequestCall when they finish, so this cancels only a
        // request still in flight.
        if (mRequestCall != null)
            mRequestCall.cancel();
        // Pairs with AddListener in onActivityCreated, so a destroyed fragment no longer gets
        // DataEvent calls.
        mData.RemoveListener(this);
        super.onDestroy();
    }

    @Override
    protected Class<? extends ListDataAdapter> getAdapterClass() {
        return MoneyListAdapter.class;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is registered before the first initData, so any refresh that completes
        // later redraws the screen.
        mData.AddListener(this);
        initView();
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Organization accounts also see the tv_reason view; other accounts keep the layout's own
        // visibility.
        if (AppContext.getInstance().userAccount.has_organization) {
            view.findViewById(R.id.tv_reason).setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // The header is inflated without a parent and added to the list. Balance, fine texts and
        // both buttons are looked up in the fragment's own view instead.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_money_center, null);
        mTvBalance = (TextView) getView().findViewById(R.id.tv_balance);
        mTvIncome = (TextView) headerView.findViewById(R.id.tv_income);
        mTvExpectedEarning = (TextView) headerView.findViewById(R.id.tv_expected_earning);
        mTvSevenIncome = (TextView) headerView.findViewById(R.id.tv_seven_income);
        mTvMonthIncome = (TextView) headerView.findViewById(R.id.tv_month_income);
        mFineDetailTextView = (TextView) getView().findViewById(R.id.fine_details_textView);
        mFineMoneyTextView = (TextView) getView().findViewById(R.id.fine_money_textView);
        mCash = (Button) getView().findViewById(R.id.package_draw_cash);
        mRecharge = (Button) getView().findViewById(R.id.package_recharge);
        mListView.addHeaderView(headerView);
    }

    private void initData() {
        // Each money field falls back to "0.00" when absent, so a missing income shows as ￥0.00.
        Object additional = mData.mAdditional;
        String sign = "￥";
        mTvBalance.setText(sign + JsonUtils.getString(additional, "balance", "0.00"));
        mTvIncome.setText(sign + JsonUtils.getString(additional, "income", "0.00"));
        mTvExpectedEarning.setText(sign + JsonUtils.getString(additional, "expected_earning", "0.00"));
        mTvSevenIncome.setText(sign + JsonUtils.getString(additional, "seven_income", "0.00"));
        mTvMonthIncome.setText(sign + JsonUtils.getString(additional, "month_income", "0.00"));

        //罚款金额明细
        String fineMoneyStr = JsonUtils.getString(additional, "owing_money", "");
        // An absent or empty owing_money hides the debt line; otherwise it is shown with the "欠款："
        // prefix.
        if (!TextUtils.isEmpty(fineMoneyStr)) {
            mFineMoneyTextView.setVisibility(View.VISIBLE);
            mFineMoneyTextView.setText("欠款：" + fineMoneyStr);
        } else {
            mFineMoneyTextView.setVisibility(View.GONE);
        }

        //罚款原因明细
        String fineReason = JsonUtils.getString(additional, "fine_description", "");
        if (!TextUtils.isEmpty(fineReason)) {
            mFineDetailTextView.setText(fineReason);
            mFineDetailTextView.setVisibility(View.VISIBLE);
        } else {
            mFineDetailTextView.setVisibility(View.GONE);
        }

        //N+1结算判断，是否需要弹出提示
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getContext(), "wallletmoney");
        // The stored value counts how often the notice has been shown across visits: 0 never, 1
        // once, 2 twice.
        int walletMoneyStatus = sharePreferenceUtil.getIntValue("wallletmoney", 0);
        // Example: the first time balance_op is 1, the stored 0 becomes 1 and the dialog shows. A
        // later fragment instance stores 2 and shows it again. After that the notice never
        // appears.
        if (JsonUtils.getInteger(additional, "balance_op", 0) == 1 && walletMoneyStatus != 2) {
            // Literal backslash-n sequences in the server notice become real line breaks. A fixed
            // N+1 message is used when notice is absent.
            String messageInfo = JsonUtils.getString(additional, "notice", "从即日起，将采用N+1结账方式").replace("\\n", "\n");
            if (!isShow) {
                isShow = true;
                if (walletMoneyStatus == 0) {
                    sharePreferenceUtil.putInt("wallletmoney", 1);
                } else if (walletMoneyStatus == 1) {
                    sharePreferenceUtil.putInt("wallletmoney", 2);
                }
                BJDialog dialog = new BJDialog.Builder(getActivity())
                        .setTitle(getString(R.string.tip))
                        .setMessage(messageInfo)
                        .setButtons(new String[]{getString(R.string.course_set_price_cancel), getString(R.string.conform)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                // Both buttons return the same value, so cancel and confirm are
                                // handled the same way.
                                if (buttonIndex == 0) {
                                    return false;
                                } else {
                                    return false;
                                }
                            }
                        })
                        .build();
                dialog.show();
            }
        }


        mCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new loading dialog covers each withdraw request and is closed or reused by the
                // callbacks below.
                mLoading = LoadingDialog.createLoadingDialog(getActivity(), true);
                mLoading.setLoadingText(getString(R.string.isLoading));
                mLoading.show();
                mRequestCall = UserApi.requestDrawCash(new ServiceApi.HttpOriginalResultListener<DrawCashModel>(new TypeToken<OriginalApiModel<DrawCashModel>>() {
                }) {
                    @Override
                    public void onSuccess(DrawCashModel drawCashModel, RequestParams params) {
                        // The request is finished, so onDestroy has nothing left to cancel.
                        mRequestCall = null;
                        if (null != mLoading && mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // With no bound card the user picks a bank first. Otherwise the whole
                        // model goes to the card withdraw screen as the "draw_cash" extra.
                        if (drawCashModel.getCard() == null) {
                            intent.setClass(getActivity(), BankSelectActivity.class);
                        } else {
                            intent.setClass(getActivity(), CashToBankCardActivity.class);
                            intent.putExtra("draw_cash", drawCashModel);
                        }
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void onFailure(int code, String message, RequestParams params) {
                        mRequestCall = null;
                        // The failure message replaces the spinner for two seconds if the dialog
                        // is still visible; otherwise it is shown as a toast.
                        if (null != mLoading && mLoading.isShowing()) {
                            mLoading.setLoadingResult(message, -1);
                            mLoading.dismissDelay(2000L);
                        } else {
                            BJToast.makeToastAndShow(getActivity(), message);
                        }
                    }
                });
            }
        });
        // Withdrawal is enabled only when disable_withdraw is exactly 0. A missing field defaults
        // to 1, which greys the button and makes it unclickable.
        int disableWithdraw = JsonUtils.getInteger(additional, "disable_withdraw", 1);
        if (disableWithdraw == 0) {
            mCash.setBackgroundDrawable(getResources().getDrawable(R.drawable.ns_selector_blue_frame));
            mCash.setTextColor(getResources().getColorStateList(R.color.selectable_text_color_blue_white));
            mCash.setClickable(true);
        } else {
            mCash.setBackgroundDrawable(getResources().getDrawable(R.drawable.ns_shape_grey_r2));
            mCash.setTextColor(getResources().getColor(R.color.ns_grey_500));
            mCash.setClickable(false);
        }

		mRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recharge screen is a fragment hosted through ActivityHelper and started for
				// a result under REQ_RECHARGE.
				Intent intent = ActivityHelper.getStartFragmentIntent(getContext(), RechargeFragment.class);
				startActivityForResult(intent, REQ_RECHARGE);
			}
		});
    }

    @Override
    protected int getFrameLayoutID() {
        return R.layout.fragment_money_person;
    }

    @Override
    public void DataEvent(Data data, int error, int op, String strError, Object[] params) {
        // Runs on every event, whatever the error or op, and redraws everything and resets both
        // click listeners from the current additional data.
        initData();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQ_RECHARGE:
					getTransit();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
