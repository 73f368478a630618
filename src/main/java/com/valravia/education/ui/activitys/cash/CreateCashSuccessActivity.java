/*
 * Shows the withdrawal confirmation using the "money" and "bank_card" extras: the bank name with
 * the last four card digits, and the amount after a yuan sign. The complete button opens the tab
 * container and finishes this screen.
 */
package com.valravia.education.ui.activitys.cash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;

import util.misc.JsonUtils;

public class CreateCashSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_create_success);
		initNavigationbar(this);
		mNavigationbar.setCenterString("提现");
		initView();
	}

	private void initView(){
		TextView tv_card_info = (TextView) findViewById(R.id.tv_card_info);// 卡信息
		TextView tv_cash_money = (TextView) findViewById(R.id.tv_cash_money);// 提现金额

		String money = getIntent().getStringExtra("money");
		// "bank_card" holds a JSON string, as CashToBankCardActivity produces with
		// JsonUtils.Encode.
		Object bankObject = JsonUtils.Parse(getIntent().getStringExtra("bank_card"));
		String bank_name = JsonUtils.getString(bankObject, "bank_name", "");
		String card_num = JsonUtils.getString(bankObject, "card_num", "");
		// The card number needs at least four characters for the tail substring; for "1234567890"
		// the screen shows "7890".
		tv_card_info.setText(bank_name+" 尾号"+card_num.substring(card_num.length()-4,card_num.length()));
		tv_cash_money.setText("￥" + money);
	}

	public void onCompleteClick(View v) {
		Intent intent= new Intent(this, TabBarContainerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityWithStandTransition(intent);
		finish();
	}
}
