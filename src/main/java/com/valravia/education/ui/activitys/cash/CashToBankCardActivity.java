/*
 * Lets the user withdraw from an account balance to the bound card, using the DrawCashModel passed
 * under "draw_cash". The screen shows the card's bank and last four digits, shows the balance as
 * the input hint, and enables the button while the amount field is non-blank. onCommitClick checks
 * the amount format, minimum and maximum, the remaining withdrawal count and the balance in that
 * order. It then routes to pay-password entry when the account has a password, otherwise to phone
 * verification.
 */
package com.valravia.education.ui.activitys.cash;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.models.DrawCashModel;
import com.valravia.education.utils.NumUtils;
import com.valravia.education.views.dialog.BJToast;

import util.misc.JsonUtils;

/**
 * 功能描述：账户中心，提现到银行卡界面
 */
public class CashToBankCardActivity extends BaseActivity {

	/**
	 * Same key that BindCard2Activity uses when it opens this screen.
	 */
	public static final String DRAW_CASH_MODEL="draw_cash";
	private EditText mTv_cash_money; // 提现金额
	private TextView mTv_card_info; // 卡信息

	DrawCashModel mModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_to_bank_card);
		initNavigationbar(this);
		mNavigationbar.setCenterString("提现");// 设置titleBar的名称
		setBack();

		initView();
	}

	/*
	 * 初始化View
	 */
	private void initView() {
		mTv_card_info = (TextView) findViewById(R.id.tv_card_info);// 卡信息
		mTv_cash_money = (EditText) findViewById(R.id.tv_cash_money);// 提现金额
		TextView tv_info = (TextView) findViewById(R.id.tv_info);// 提示信息
		// Enables the commit button for any non-blank text; the real checks happen in
		// onCommitClick.
		mTv_cash_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {// 内容发生变化时回调
				String money = mTv_cash_money.getText().toString().trim();// 提现金额
				if (!TextUtils.isEmpty(money)) {
					findViewById(R.id.button).setEnabled(true);
				} else {
					findViewById(R.id.button).setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		// The model must be present: getAccount is used unconditionally below, while the card is
		// optional.
		mModel = (DrawCashModel) getIntent().getSerializableExtra(DRAW_CASH_MODEL);
		// Shows the last four digits: for "1234567890", substring(6, 10) gives "7890", so the card
		// number needs at least four characters.
		if (mModel.getCard()!=null)
			mTv_card_info.setText(mModel.getCard().getBankName()+" 尾号"+mModel.getCard().getCardNum().substring(
					mModel.getCard().getCardNum().length()-4,mModel.getCard().getCardNum().length()));

		mTv_cash_money.setHint("可提现" + mModel.getAccount().getBalance() + "元");// 设置输入提示
		tv_info.setText(mModel.getAccount().getInfo());// 提示信息
		// Opens the keyboard only when the balance is at least 100; a background thread waits 500
		// ms before asking for it.
		if(!(Double.parseDouble(mModel.getAccount().getBalance())<100)){
			//弹开键盘
			new Thread(new Runnable(){//延迟弹出键盘
				@Override
				public void run() {
					SystemClock.sleep(500);
					MyApplication.showInputMethod(CashToBankCardActivity.this, mTv_cash_money);
				}}).start();
		}

        // The "forgot password" right button appears only when the account has a pay password;
        // otherwise it is hidden.
        if(mModel.getAccount().isHasPassword()){
            mNavigationbar.setRightButtonString("忘记支付密码");
            TextView view = (TextView)mNavigationbar.getRightClickedView();
            view.setTextColor(getResources().getColor(R.color.gray_3d));
            view.setTextSize(14);
        }else
            mNavigationbar.hideRight();
	}

	/**
	 * Hands the whole model to the card-removal screen for unbinding or editing.
	 */
	public void onBankClick(View v) {
		Intent intent= new Intent(this, BCardRemoveActivity.class);
		intent.putExtra("bankcardinfo",mModel);
		startActivity(intent);//跳转到删除银行卡界面 解绑/修改
	}
	
	@Override
	public void onRightButtonClick() {//忘记支付密码
		Intent intent = new Intent(this, VerifyPhoneNumActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("forget_pay_pwd",true);
		startActivityWithStandTransition(intent);//跳转到手机验证界面进行重置
	}
	
	public void onCommitClick(View view){//提现按钮点击
		String content = mTv_cash_money.getText().toString();
		if (TextUtils.isEmpty(content)) {//为空时
			setErrorText();
			return;
		}else if (!content.matches("^(?!0\\d|[0.]+$)\\d+(\\.\\d{1,2})?$")) {//输入不规范
			setErrorText();
			return;
		} else {
			Double num = Double.valueOf(content);
			// The minimum and maximum go through NumUtils.getInt, so the limits are compared as
			// whole numbers.
			if (num<NumUtils.getInt(mModel.getAccount().getMinMoney()) || num>NumUtils.getInt(mModel.getAccount().getMaxMoney())) {
				setErrorText();
				return;
			}
		}
		MyApplication.hideInputMethod(CashToBankCardActivity.this);
		// These checks report by toast rather than by the field error, and each one stops the
		// commit.
		if(mModel.getAccount().getAvailableWithdrawCount()<1){//提现次数已用完
			BJToast.makeToastAndShow(CashToBankCardActivity.this,"提现次数已用完");
			return;
		}
		if(Double.parseDouble(mModel.getAccount().getBalance())<NumUtils.getInt(mModel.getAccount().getMinMoney())){
			BJToast.makeToastAndShow(CashToBankCardActivity.this,"你的可提现金额不足2元");
			return;
		}
		// Compares the typed amount with the balance, both parsed as doubles.
		if(Double.parseDouble(content)>Double.parseDouble(mModel.getAccount().getBalance())){//余额不足
			BJToast.makeToastAndShow(CashToBankCardActivity.this,"余额不足");
			return;
		}
		Intent intent= new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only the password path forwards the amount and the card as a JSON string; the
		// verification screen gets neither.
		if(mModel.getAccount().isHasPassword()){
			intent.setClass(this, InputPayPwdActivity.class);
			intent.putExtra("forget_pay_pwd",true);//忘记支付密码
			intent.putExtra("money",mTv_cash_money.getText().toString());
			intent.putExtra("bank_card",JsonUtils.Encode(mModel.getCard()));//银行卡实体字符串
		}else
			intent.setClass(this, VerifyPhoneNumActivity.class);
		startActivityWithStandTransition(intent);
	}

	/**
	 * 提示输入错误
	 */
	private void setErrorText(){
		// 只在尚未显示错误提示时设置
		if(mTv_cash_money.getError()==null)
		mTv_cash_money.setError("请输入正确的金额     ");
	}

	@Override
	public void onLeftButtonClick() {
		super.onBackPressed();
	}

}
