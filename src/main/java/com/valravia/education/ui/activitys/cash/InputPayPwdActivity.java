/*
 * Collects a six-digit pay password through a hidden numeric field and shows each typed digit as a
 * dot in one of six generated boxes. The caller then either gets the password back or the screen
 * submits a cash withdrawal with it. The text watcher records the old length in beforeTextChanged,
 * and onTextChanged compares it to decide between filling the next box and clearing the last
 * filled one. Filling the sixth box stores the field's text in mPwd and posts a delayed message
 * whose handler calls cashPwd. When started through getPayPassword the password goes back via
 * setResult; otherwise createDrawCash posts it, and a failure posts a delayed reset that clears
 * the boxes and the field.
 */
package com.valravia.education.ui.activitys.cash;

import android.app.Activity;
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

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 输入支付密码界面
 *
 */
public class InputPayPwdActivity extends BaseActivity implements TextWatcher {
	/**
	 * Intent extra flag; when true, cashPwd returns the entered password to the caller instead of
	 * submitting a withdrawal.
	 */
	private static final String GET_PAY_PASSWORD = "checkPayPassword";
	private TextView mTv_top;
	private TextView mTv_pwd;
	public static final String KEY_PAY_PASSWORD = "PayPassword";
	/**
	 * Request code that getPayPassword passes to startActivityForResult.
	 */
	public static final int PAY_PASSWORD_RESULT = 0x44b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_setting_pay_pwd);
		initNavigationbar(this);
		
		mNavigationbar.setCenterString("提现");
		mNavigationbar.setRightButtonString("忘记支付密码");
		// The right button's view is cast to TextView so its colour and size can be restyled;
		// clicking it goes to onRightButtonClick.
		TextView view = (TextView) mNavigationbar.getRightClickedView();
		view.setTextColor(getResources().getColor(R.color.gray_3d));
		view.setTextSize(14);
		setBack();
		
		initView();
	}
	
	private void initView() {
		mTv_top = (TextView) findViewById(R.id.tv_top);
		mTv_top.setText("请输入支付密码");
		mTv_pwd = (TextView) findViewById(R.id.tv);
		mTv_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		mTv_pwd.addTextChangedListener(this);

		LinearLayout layout_parent = (LinearLayout) findViewById(R.id.layout_input);
		// Builds six equal-weight single-character boxes and puts a fixed-width divider between
		// neighbours but not after the last, so there are five dividers.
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

		
	}

	@Override
	protected void onResume() {
		// This runs on each resume, so the keyboard is requested again every time the screen comes
		// back to the foreground.
		super.onResume();
		//延迟500毫秒弹出输入法
        new Thread(new Runnable() {

			@Override
			public void run() {
				SystemClock.sleep(500);
				MyApplication.showInputMethod(InputPayPwdActivity.this, mTv_pwd);
			}
		}).start();
	}
	
	/**
	 * Id of the pending withdrawal request, -1 until createDrawCash runs; onDestroy cancels the
	 * request by this id.
	 */
	private int mTaskId = -1;
	
	@Override
	protected void onDestroy() {
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
		super.onDestroy();
	}
	
	/**
	 * Message code sent once all six digits are in; handleMessage dispatches it to cashPwd through
	 * case 1.
	 */
	private static int CASH_PWD = 1;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reset after a failed withdrawal: refocuses the field, reopens the keyboard and
			// clears the boxes, the field and the stored password so the user can type again.
			case -1:
				mTv_pwd.requestFocus();
				MyApplication.showInputMethod(InputPayPwdActivity.this, mTv_pwd);
				deleteAll();
				mPwd = null;
				break;
			case 1:
				cashPwd();
				break;
			
			default:
				break;
			}
		};
	};

	protected void cashPwd() {
		MyApplication.hideInputMethod(this);

		// A true flag means the caller only wants the password, so the screen returns RESULT_OK
		// with it under KEY_PAY_PASSWORD and finishes without any network call.
		if (getIntent().getBooleanExtra(GET_PAY_PASSWORD, false)) {
			Intent i = new Intent();
			i.putExtra(KEY_PAY_PASSWORD, mPwd);
			setResult(RESULT_OK, i);
			finish();
		} else {
			createDrawCash();
		}
	}

	private void createDrawCash() {
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this,
				true);
		loading.setLoadingText(getString(R.string.isLoading));
		loading.show();

		// The bank card arrives as a JSON string extra; it is parsed once so that its id can be
		// posted and the same object re-encoded for the success screen.
		final Object bank_card = JsonUtils.Parse(getIntent().getStringExtra(
				"bank_card"));
		final String money = getIntent().getStringExtra("money");
		
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("pay_password", String.valueOf(mPwd));
		post_body.put("money", String.valueOf(money));
		// A card without an id is sent as an empty string.
		post_body.put("card_id", String.valueOf(JsonUtils.getString(bank_card, "id", "")));
		String api = "/account/createDrawCash?&auth_token=";
		
		mTaskId = Common.GetSingletonsInstance().mMultiTaskManager
				.InvokePostApiWithHTTPS(api, post_body,
						new SimpleHttpManagerListener() {
							@Override
							public void httpFinished(HttpManager queue,
									HttpResult httpResult, AsyncTaskTransit transit, int state) {
								// A missing code reads as -100, so only an explicit code of 1
								// counts as success.
								int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
								if (code == 1) {
									if (loading != null) {
										loading.dismiss();
									}
									
									Intent intent = new Intent(InputPayPwdActivity.this, CreateCashSuccessActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("bank_card", JsonUtils.Encode(bank_card));
									intent.putExtra("money", money);
									
									startActivityWithStandTransition(intent);
									InputPayPwdActivity.this.finish();
								} else {
									// The error shows in the loading dialog while it is visible,
									// or as a toast otherwise; the reset at 2500 ms fires after
									// the dialog's 2000 ms dismissal.
									if (loading != null && loading.isShowing()) {
										loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
										loading.dismissDelay(2000);
									} else {
										BJToast.makeToastAndShow(InputPayPwdActivity.this, JsonUtils.GetError(httpResult.mJson, state));
									}
									mHandler.sendEmptyMessageDelayed(-1, 2500);
								}
							}

						}, null, 0);
	}

	@Override
	public void onLeftButtonClick() {
		super.onBackPressed();
	}
	
	
	@Override
	public void onRightButtonClick() {
		// Forgotten-password path: opens phone verification with forget_pay_pwd set and leaves
		// this screen on the stack.
		Intent intent = new Intent(this, VerifyPhoneNumActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("forget_pay_pwd", true);
		startActivityWithStandTransition(intent);
	}
	
	
	public void onLlClick(View view) {
		// The keyboard is toggled only when the window's soft input mode is unspecified.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
	
	/**
	 * Six boxes fix the password length. A box counts as empty when its trimmed text is empty,
	 * which is why boxes are cleared with a single space.
	 */
	private TextView[] textViews = new TextView[6];
	private String mPwd;

	/**
	 * Scans from the left and fills the first empty box. When that box is the sixth, the whole
	 * field text becomes mPwd and submission is scheduled 500 ms later; if every box is already
	 * full, nothing changes.
	 */
	private void inputTextView(String code) {
		for (int i = 0; i < textViews.length; i++) {
			TextView tv = textViews[i];
			if (tv.getText().toString().trim().equals("")) {
				tv.setText("●");
				if (i == textViews.length - 1) {
					mPwd = mTv_pwd.getText().toString();
					mHandler.sendEmptyMessageDelayed(CASH_PWD, 500);
				}
				break;
			}
		}

	}

	private void deleteTextView() {
		// Scans from the right and clears the rightmost filled box; when all boxes are empty it
		// does nothing.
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
		// Clearing the field also fires onTextChanged with empty text, which calls deleteTextView
		// on boxes that are already blank.
		mTv_pwd.setText("");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Stores the length before the edit so onTextChanged can tell a deletion from an
		// insertion.
		mLen = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(s)) {
			// A shorter text means a deletion; for example, mLen 3 and a new length of 2 clears
			// the third box.
			if (s.length() < mLen) {
				deleteTextView();
			} else {
				Integer i = 0;
				try {
					// Only the last character is parsed. A non-digit throws NumberFormatException
					// and is ignored, so the boxes stay as they are.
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
			// Empty text, as after the last digit is removed, clears one box.
			deleteTextView();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	private int mLen;

    
    /**
     * Opens this screen in password-only mode, with the result delivered under
     * PAY_PASSWORD_RESULT.
     */
    public static void getPayPassword(Activity act){
    	Intent intent = new Intent();
        intent.setClass(act, InputPayPwdActivity.class);
        intent.putExtra(GET_PAY_PASSWORD, true);
        
        act.startActivityForResult(intent, PAY_PASSWORD_RESULT);
    }
}
