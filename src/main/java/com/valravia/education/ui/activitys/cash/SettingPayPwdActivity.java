/*
 * Sets a six-digit pay password in two passes, using a hidden numeric field mirrored into six dot
 * boxes. Completing the first pass stores the text in mPwdOne and clears the boxes for a repeat. A
 * matching second pass posts the password together with the intent's code, while a mismatch starts
 * over and shows a hint. After a successful save, mHandler picks the next step from intent flags:
 * unbind the bank card with the new password, return RESULT_OK for the forgotten-password path, or
 * load withdrawal data and open the withdrawal screen. onDestroy cancels pending requests, queued
 * handler messages and the open call.
 */
package com.valravia.education.ui.activitys.cash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.DrawCashModel;
import com.valravia.education.models.OriginalApiModel;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.reflect.TypeToken;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.DataTransit;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 设置支付密码界面
 *
 */
public class SettingPayPwdActivity extends BaseActivity implements TextWatcher {
	private TextView mTv_top;
	private TextView mTv_pwd;
	private RequestCall mCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_setting_pay_pwd);
		initNavigationbar(this);
		mTv_top = (TextView) findViewById(R.id.tv_top);
		// The forget_pay_pwd flag changes only the title and prompt here; the same flag also picks
		// the outcome in the SUCCESS branch of mHandler.
		if (getIntent().getBooleanExtra("forget_pay_pwd", false)) {
			mNavigationbar.setCenterString("忘记支付密码");
			mTv_top.setText(getString(R.string.setting_new_pay_pwd));
		} else {

			mNavigationbar.setCenterString("设置支付密码");
			mTv_top.setText(getString(R.string.please_setting_pay_pwd));
		}
		setBack();
		initView();
	}
	
	private void initView() {
		mTv_pwd = (TextView) findViewById(R.id.tv);
		mTv_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		mTv_pwd.addTextChangedListener(this);

		LinearLayout layout_parent = (LinearLayout) findViewById(R.id.layout_input);
		// Six equal-weight boxes with a fixed-width divider between each pair, so there are five
		// dividers in all.
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			textViews[i].setLayoutParams(params);
			layout_parent.addView(textViews[i]);
			textViews[i].setGravity(Gravity.CENTER);
			textViews[i].setTextSize(30);
			textViews[i].setTextColor(Color.BLACK);
			textViews[i].setSingleLine(true);
			textViews[i].setMaxEms(1);

			if (i < textViews.length - 1) {
				View view = new View(this);
				LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.width_input_pay_pwd),
						LinearLayout.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(viewParams);
				view.setBackgroundColor(Color.parseColor("#ffc2c5c7"));
				layout_parent.addView(view);
			}
		}

		//延迟500毫秒弹出输入法
        new Thread(new Runnable() {

			@Override
			public void run() {
				// This runs once from onCreate, so the keyboard is requested only when the screen
				// is created.
				SystemClock.sleep(500);
				MyApplication.showInputMethod(SettingPayPwdActivity.this, mTv_pwd);
			}
		}).start();
        
        // Code supplied by the caller and sent unchanged as the code field when the password is
        // saved.
        mCode = getIntent().getStringExtra("code");
	}
	
	@Override
	public void onLeftButtonClick() {
		super.onBackPressed();
	}
	
	public void onLlClick(View view) {
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
	
	/**
	 * Six boxes fix the password length; a box counts as empty when its trimmed text is empty, so
	 * a single space clears it.
	 */
	private TextView[] textViews = new TextView[6];
	/**
	 * First-pass password; null or empty means the user is still on the first pass.
	 */
	private String mPwdOne;
	private String mCode;

	/**
	 * Fills the leftmost empty box. On the sixth box with no first pass yet, the text is stored
	 * and CHANGE_PAGE follows. Otherwise the text is compared with mPwdOne: 123456 then 123456
	 * gives SAVE_PAY_PWD, and 123456 then 123457 gives NOT_SAME_TWO, each 500 ms later.
	 */
	private void inputTextView(String code) {
		for (int i = 0; i < textViews.length; i++) {
			TextView tv = textViews[i];
			if (tv.getText().toString().trim().equals("")) {
				tv.setText("●");
				if (i == textViews.length - 1) {
					if (!TextUtils.isEmpty(mPwdOne)) {
						String pwdTwo = mTv_pwd.getText().toString();
						if(mPwdOne.equals(pwdTwo)){
							mHandler.sendEmptyMessageDelayed(SAVE_PAY_PWD, 500);
						} else {
							mHandler.sendEmptyMessageDelayed(NOT_SAME_TWO, 500);
						}
					} else {
						mPwdOne = mTv_pwd.getText().toString();
						mHandler.sendEmptyMessageDelayed(CHANGE_PAGE, 500);
					}
				}
				break;
			}
		}

	}

	/**
	 * Scans from the right and clears the last filled box; when all are empty it does nothing.
	 */
	private void deleteTextView() {
		for (int i = textViews.length - 1; i >= 0; i--) {
			TextView tv = textViews[i];
			if (!tv.getText().toString().trim().equals("")) {
				tv.setText(" ");
				break;
			}
		}
	}
	
	private void deleteAll() {
		for(int i = textViews.length-1; i>=0; i--) {
			TextView tv= textViews[i];
			tv.setText(" ");
		}
		// Clearing the field fires onTextChanged with empty text, which runs deleteTextView on
		// boxes that are already blank.
		mTv_pwd.setText("");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Records the pre-edit length so onTextChanged can tell a deletion from an insertion.
		mLen = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(s)) {
			// A shorter text means a deletion; for example, mLen 4 and a new length of 3 clears
			// the fourth box.
			if (s.length() < mLen) {
				deleteTextView();
			} else {
				Integer i = 0;
				try {
					// Only the last character is parsed; a non-digit throws NumberFormatException,
					// which is caught, and no box changes.
					i = Integer.parseInt(s.subSequence(s.length() - 1,
							s.length()).toString());
					if (i >= 0 && i <= 9) {
						inputTextView(String.valueOf(i));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Empty text, as after the only digit is deleted, clears one box.
			deleteTextView();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * Message codes for mHandler; handleMessage compares msg.what against each of them in turn.
	 */
	private static int CHANGE_PAGE = 1;
	private static int NOT_SAME_TWO = 2;
	private static int SAVE_PAY_PWD = 3;
	private static int SUCCESS = 4;
	private static int FAILURE = -1;
	private int mLen;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// FAILURE, posted after a failed save, restarts from the first pass with the original
			// prompt.
			if (msg.what == FAILURE) {
				deleteAll();
				mPwdOne = null;
				mTv_top.setText(getString(R.string.please_setting_pay_pwd));
			} else if (msg.what == CHANGE_PAGE) {
				inputSecond();
			} else if (msg.what == NOT_SAME_TWO) {
				inputSecondWrong();
			} else if (msg.what == SAVE_PAY_PWD) {
				savePayPwd();
			} else if (msg.what == SUCCESS) {
				// removecard is checked before forget_pay_pwd; only when neither flag is set does
				// the screen go on to skipToCash.
				if (getIntent().getBooleanExtra("removecard", false)) {
					removeBankCard(mPwdOne);
				} else if (getIntent().getBooleanExtra("forget_pay_pwd",
						false)) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {

					skipToCash();

				}
			}
		};
	};
	
	/**
	 * Keeps mPwdOne, clears the boxes and the field for the confirmation pass, and hides the
	 * tv_info view.
	 */
	private void inputSecond() {
		deleteAll();
		mTv_top.setText(getString(R.string.please_input_second));
		findViewById(R.id.tv_info).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * On a mismatch the first pass is dropped and tv_info is shown again, so the user has to enter
	 * both passes anew.
	 */
	private void inputSecondWrong() {
		deleteAll();
		mPwdOne = null;
		mTv_top.setText(getString(R.string.please_setting_pay_pwd));
		findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Request ids used by onDestroy for cancellation; each is -1 until its request starts.
	 */
	private int mPayTaskId = -1;
	private int mUnbindTaskId = -1;
	private void savePayPwd()  {
		MyApplication.hideInputMethod(this);
		
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText(getString(R.string.isLoading));
		loading.show();
		
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("code", String.valueOf(mCode));
		// Only the first-pass value is sent, since the second pass has already matched it.
		post_body.put("pay_password", String.valueOf(mPwdOne));
		
		String api = "/account/setPayPwd?&auth_token=";
        mPayTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS(api, post_body, new SimpleHttpManagerListener() {
			
			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
				int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
				// A missing code reads as -100, so only 1 counts as success. SUCCESS is posted
				// after 2000 ms, in step with the dialog's delayed dismissal.
				if (code == 1) {
					if (loading != null) {
						loading.setLoadingText("支付密码设置成功");
						loading.dismissDelay(2000);
					}
					mHandler.sendEmptyMessageDelayed(SUCCESS, 2000);
				} else {
					if (loading != null && loading.isShowing()) {
						loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
	                	loading.dismissDelay(2000);
					} else {
						BJToast.makeToastAndShow(SettingPayPwdActivity.this, JsonUtils.GetError(httpResult.mJson, state));
					}
	            	mHandler.sendEmptyMessageDelayed(FAILURE, 2000);
	            	return;
				}
			}
		}, null, 0);
	}
	
	protected void skipToCash()  {
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText(getString(R.string.isLoading));
		loading.show();
		
		DataTransit uid = new DataTransit();
		uid.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
		
		// Fetches withdrawal data. mCall holds the call so that onDestroy can cancel it, and both
		// callbacks set it back to null.
		mCall = UserApi.requestDrawCash(new ServiceApi.HttpOriginalResultListener<DrawCashModel>(new TypeToken<OriginalApiModel<DrawCashModel>>(){}) {
			
			@Override
			public void onSuccess(DrawCashModel drawCashModel, RequestParams params) {
				mCall = null;
				
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(SettingPayPwdActivity.this, CashToBankCardActivity.class);
				intent.putExtra("draw_cash", drawCashModel);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityWithStandTransition(intent);
				finish();
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				mCall = null;

				if (loading != null && loading.isShowing()) {
					loading.setLoadingResult(message, -1);
                	loading.dismissDelay(2000);
				} else {
					BJToast.makeToastAndShow(SettingPayPwdActivity.this, message);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mPayTaskId);
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mUnbindTaskId);
		// Removes queued delayed messages so that none reaches the handler after the screen is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (mCall != null) {
			mCall.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Unbinds the bank card using the new password and shows a toast with either success or the
	 * server error. In both cases it then returns to the tab container and finishes.
	 */
	private void removeBankCard(String password) {
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("pay_password", password);
		String api = "/account/unbindBank?&auth_token=";
		
		final LoadingDialog loading =LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText("努力加载中...");
		loading.show();
		
		mUnbindTaskId = Common.GetSingletonsInstance().mMultiTaskManager
				.InvokePostApiWithHTTPS(api, post_body,
						new SimpleHttpManagerListener() {
							@Override
							public void httpFinished(HttpManager queue,
									HttpResult httpResult, AsyncTaskTransit transit, int state) {
								loading.dismiss();
								
								int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
								if(code==1){
									BJToast.makeToastAndShow(SettingPayPwdActivity.this, "解绑成功");
								} else {
									BJToast.makeToastAndShow(SettingPayPwdActivity.this, JsonUtils.GetError(httpResult.mJson, state));
								}
								
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(SettingPayPwdActivity.this, TabBarContainerActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityWithStandTransition(intent);
								finish();
							}
						}, null, 0);
	}
}
