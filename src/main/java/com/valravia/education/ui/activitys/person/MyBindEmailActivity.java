/*
 * Binds an email address to the account in two pages of a MultiPagesLayout. If the intent carries
 * "mEmail", the field is locked and shows that address; otherwise it is editable and the keyboard
 * is raised. Step 1 checks the address, asks for confirmation, and posts sendBindEmailCode with
 * transit.arg0 set to 2. On success, httpFinished moves to the code page and starts the resend
 * countdown. The resend button posts the same API with arg0 4. Step 3 posts the email and code
 * with arg0 3, and on success saves the email into the stored account and finishes. Every request
 * shares one task id and one loading dialog.
 */
package com.valravia.education.ui.activitys.person;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.views.MultiPagesLayout;
import com.valravia.education.views.OnAnimationListener;
import com.valravia.education.views.TimeDownButton;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpManagerListener;
import util.network.HttpResult;

/**
 * 绑定邮箱
 */
public class MyBindEmailActivity extends BaseActivity implements HttpManagerListener, TimeDownButton.TimeDownButtonListener, TextWatcher,OnAnimationListener{
	private EditText mEditEmail;
	private Button mButton;
	private String mEmail;
	private TextView mExpain;
	private MultiPagesLayout mRegContainer;
	private EditText mSendCode;
	private Button mBtn_submit;
	/**
	 * Index of the visible page: 0 is the email page and 1 is the code page. onAnimationFinished
	 * uses it to decide which field gets focus.
	 */
	private int mRegStep = 0;
	/**
	 * Holds only the latest request; each new request overwrites it, and onDestroy cancels that
	 * one.
	 */
	private int mHttpTaskId;
	/**
	 * Created in the step 1 confirmation and reused by step 3 and httpFinished.
	 */
	private LoadingDialog mLoadingDialog = null;
	private String mVerifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bind_email);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("绑定邮箱");
		
		initData();
		mBtn_submit=(Button) findViewById(R.id.btn_submit);
		mSendCode=(EditText) findViewById(R.id.send_verify_code);
		mSendCode.addTextChangedListener(this);
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		mLoadingDialog = null;
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
		super.onDestroy();
	}

	private void initData() {
		mRegContainer = (MultiPagesLayout) findViewById(R.id.reg_container);
		mRegContainer.setOnAnimationListener(this);
		mEditEmail = (EditText) findViewById(R.id.phone_num);
		mEmail=getIntent().getStringExtra("mEmail");
		mExpain = (TextView) findViewById(R.id.tv_explain);
		mExpain.setVisibility(View.VISIBLE);
		mButton = (Button) findViewById(R.id.button);
		if (!TextUtils.isEmpty(mEmail)) {
			mEditEmail.setEnabled(false);
			mEditEmail.setTextColor(Color.parseColor("#000000"));
			mEditEmail.setHint("请输入新邮箱");
			mEditEmail.setText(mEmail);
			mExpain.setText("绑定邮箱后，可以方便的接受"+AppContext.getInstance().commonSetting.getAdminName()+"。");
			mButton.setText("解除绑定");
			mButton.setVisibility(View.GONE);
		}else {
			mEditEmail.setEnabled(true);
			mEditEmail.requestFocus();
			// Waits 500 ms on a separate thread before raising the keyboard, so the main thread is
			// not blocked while the screen lays out.
			new Thread(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(500);
					MyApplication.showInputMethod(MyBindEmailActivity.this, mEditEmail);
				}
			}).start();
			mEditEmail.setTextColor(Color.parseColor("#000000"));
			mEditEmail.setHint("请输入新邮箱");
			mEditEmail.setText(mEmail);
			mExpain.setText("");
			mButton.setText("发送验证码");
		}
	}
	
	//step1，发送验证码位置
	public void onStep1Clicked(View view) {
		mEmail = mEditEmail.getText().toString();
		
		if (TextUtils.isEmpty(mEmail)) {
			mEditEmail.setError("请输入邮箱");
		} else if (!mEmail.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) {
			mEditEmail.setError("请输入正确的邮箱");
		} else {
			new BJDialog.Builder(this).setTitle("一封邮件将发送至"+mEmail+"，请登录你的邮箱查收并且输入验证码").setButtons(new String[] { "确定" }).setCancelable(false).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
				public boolean onClick(View view, int button_index, EditText et_input) {
					Dictionary<String, Object> post_body = new Hashtable<String, Object>();
					post_body.put("email", mEmail);
					AsyncTaskTransit transit = new AsyncTaskTransit();
					// The arg0 tag is the only way httpFinished can tell the three requests apart.
					transit.arg0 = 2;
					mLoadingDialog = LoadingDialog.createLoadingDialog(MyBindEmailActivity.this,true);
					mLoadingDialog.setLoadingText("正在提交...");
					mLoadingDialog.show();
					mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/user/sendBindEmailCode?&auth_token=", post_body, MyBindEmailActivity.this, transit, 0);
					return false;
				}
			}).build().show();
		}
	}
	private boolean checkVerifyCode() {
		EditText edit_verifyCode = (EditText) findViewById(R.id.send_verify_code);
		String verify_code = edit_verifyCode.getText().toString();
		if (TextUtils.isEmpty(verify_code)) {
			edit_verifyCode.setError("请填写验证码");
			return false;
		}
		// Stored for onStep3Clicked, which reads it only after this returns true.
		mVerifyCode = verify_code;
		return true;
	}
	
	//step3,提交邮箱验证码位置
	public void onStep3Clicked(View view) {
		if (checkVerifyCode()) {
			MyApplication.hideInputMethod(MyBindEmailActivity.this);
			((EditText) findViewById(R.id.send_verify_code)).clearFocus();
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			mEmail = mEditEmail.getText().toString();
			post_body.put("email", mEmail);
			post_body.put("code", mVerifyCode);
			AsyncTaskTransit transit = new AsyncTaskTransit();
			transit.arg0 = 3;
			mLoadingDialog.show();
			mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/user/bindEmail?&auth_token=", post_body, this, transit, 0);
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.btn_get_verify){
			// The tag holds the server's count_down, set in httpFinished; a value of 0 falls back
			// to 60 seconds.
			int count_down = (Integer) view.getTag();
			if(count_down==0) count_down=60;
			((TimeDownButton)view).startUp(count_down);
			
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("email", mEmail);
			AsyncTaskTransit transit = new AsyncTaskTransit();
			// No branch in httpFinished handles 4, so a successful resend only reaches the dismiss
			// call.
			transit.arg0 = 4;
			mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/user/sendBindEmailCode?&auth_token=", post_body, this, transit, 0);
			
		}
	}

	@Override
	public void onShouldTimedown(View view) {
		TimeDownButton btn_send = (TimeDownButton) view;
		btn_send.setEnabled(false);
	}

	@Override
	public void onFinisedTimedown(View view) {
		TimeDownButton btn_send = (TimeDownButton) view;
		btn_send.setEnabled(true);
	}
	@Override
	public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
		int flag = transit.arg0;
		// A missing code reads as -100 and is treated as failure, which shows the error in the
		// loading dialog for 2 seconds.
		if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
			Object result = JsonUtils.getObject(httpResult.mJson, "result");
			if (flag == 2) {// step1
				// The step counter advances only when the layout accepts the page change, keeping
				// mRegStep in line with the visible page.
				if (mRegContainer.setCurrentIndex(mRegStep + 1)) mRegStep++;
				TimeDownButton btn = (TimeDownButton) MyBindEmailActivity.this.findViewById(R.id.btn_get_verify);
				btn.setTimeDownListener(this);
				// Falls back to 60 seconds if the server omits count_down.
				int count_down = JsonUtils.getInteger(result, "count_down", 60);
				btn.setTag(count_down);
				btn.startUp(count_down);
				
			} else if (flag == 3) {// step3
				AppContext.getInstance().userAccount.email = mEmail;
				// Writes the updated account back to user settings so the new email persists after
				// this screen closes.
				AppContext.getInstance().userSetting.setUserAccount(AppContext.getInstance().userAccount);
				finish();
			}
			mLoadingDialog.dismiss();
		} else {
			mLoadingDialog.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
			mLoadingDialog.dismissDelay(2000);
		}
	}
	@Override
	public void httpUploadProgress(int current_pos, int total_size, AsyncTaskTransit transit) {
	}
	@Override
	public void httpDownloadProgress(int current_pos, int total_size, AsyncTaskTransit transit) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Submit is enabled only while the code field holds at least one character.
		mBtn_submit=(Button) findViewById(R.id.btn_submit);
		String content=mSendCode.getText().toString();
		if(content.length()!=0){
			mBtn_submit.setEnabled(true);
		}else{
			mBtn_submit.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void onAnimationShouldStart(View view, long duration) {
		
	}

	@Override
	public void onAnimationFinished(View view) {
		if (view == mRegContainer) {
			// Once the page animation ends, focus and the keyboard go to the field on the current
			// page: email on step 0, code on step 1.
			if (mRegStep == 0) {
				mEditEmail.requestFocus();
				MyApplication.showInputMethod(this, mEditEmail);
			}
			if(mRegStep==1){
				findViewById(R.id.send_verify_code).requestFocus();
				MyApplication.showInputMethod(this, findViewById(R.id.send_verify_code));
			}
		}
	}
}
