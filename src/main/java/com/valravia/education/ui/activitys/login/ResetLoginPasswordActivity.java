/*
 * Lets the user set a new login password by checking the entry field's length, then passing the
 * new password to VerifyLogonPresenter together with the phone number and SMS code read from the
 * launching Intent's "mobile" and "smscode" extras. The presenter answers through the
 * VerifyLogonView callbacks. Only showErrorMessage and resetPasswordSuccess act on those answers,
 * and each dismisses the loading dialog before doing anything else.
 */
package com.valravia.education.ui.activitys.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.model.VerifySuccessModel;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.VerifyLogonContract;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.VerifyLogonPresenter;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.File;

import me.data.Common;

public class ResetLoginPasswordActivity extends BaseActivity implements
		VerifyLogonContract.VerifyLogonView {
	private EditText mEditNewPasswd;
	private int mHttpTaskId;
	private VerifyLogonPresenter mPresenter;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_login_password);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("修改密码");

		initData();

	}

	/**
	 * Must run after setContentView, because it looks up the password field in the inflated
	 * layout; the presenter is given this activity as its view.
	 */
	private void initData() {
		mPresenter = new VerifyLogonPresenter(this);
		loadingDialog = LoadingDialog.createLoadingDialog(this);
		
		mEditNewPasswd = (EditText) findViewById(R.id.new_passwd);
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	public void setPresenter(
			VerifyLogonContract.VerifyLogonPresenter presenter) {

	}
	@Override
	protected void onDestroy() {
		// Cancels the task registered under mHttpTaskId in the shared task manager before the base
		// class tears the activity down.
		Common.GetSingletonsInstance().mMultiTaskManager
				.cancelSpecify(mHttpTaskId);
		super.onDestroy();
	}
	public void onFinishClick(View view) {
		resetPassword(null);

	}

	/**
	 * Returns true only for 6 to 20 characters; otherwise it focuses the field and shows the error
	 * on it. The empty test comes first so an empty field gets its own message. Example: "abc12"
	 * has length 5 and fails, while "abc123" passes.
	 */
	private boolean checkNewPasswd() {
		boolean isPass = false;
		String passwd = mEditNewPasswd.getText().toString();
		if (TextUtils.isEmpty(passwd)) {
			mEditNewPasswd.requestFocus();
			mEditNewPasswd.setError("密码不能为空     ");
		} else if (passwd.length() < 6 || passwd.length() > 20) {
			mEditNewPasswd.requestFocus();
			mEditNewPasswd.setError("密码为6~20位     ");
		} else {
			isPass = true;
		}
		return isPass;
	}

	/**
	 * Validation gates the request, so nothing is sent and no dialog is shown when checkNewPasswd
	 * fails. The keyboard is hidden and the loading dialog shown before the call, and the
	 * presenter's callback is what closes the dialog.
	 */
	private void resetPassword(Boolean FlagPass) {
		if (checkNewPasswd()) {
			MyApplication.hideInputMethod(this);
			loadingDialog.show();
			mPresenter.resetPassword(
					getIntent().getStringExtra("mobile"),
					getIntent().getStringExtra("smscode"),
					mEditNewPasswd.getText().toString());
		}

	}

	@Override
	public void onRightButtonClick() {
		// Two-button confirmation dialog whose click handler finishes the activity and returns
		// false to BJDialog.
		new BJDialog.Builder(this)
				.setTitle("确定要退出登录吗？")
				.setButtons(new String[] { "取消", "确定" }).setCancelIndex(0)
				.setPositiveIndex(1)
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

					@Override
					public boolean onClick(View button, int buttonIndex,
							EditText editText) {
						finish();
						return false;
					}
				}).build().show();
	}

	/**
	 * Back takes the same path as the navigation bar's left button and simply finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}

	@Override
	public File cacheDir() {
		return null;
	}

	@Override
	public void showErrorMessage(String message) {
		// The dialog is dismissed only if it is showing, then the presenter's message is toasted.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		BJToast.makeToastAndShow(message);
	}

	@Override
	public void onGetLogonVerifyCodeSuccess() {

	}

	@Override
	public void onGetCaptchaSuccess(File file) {

	}

	@Override
	public void onVerifyCodeLoginSuccess(
			VerifySuccessModel verifySuccessModel) {

	}

	@Override
	public void onModifyPasswordCheckSuccess() {

	}

	@Override
	public void resetPasswordSuccess() {
		// On success the dialog is closed, a toast is shown and the activity finishes, returning
		// to the previous screen.
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		BJToast.makeToastAndShow("修改密码成功!");
		ResetLoginPasswordActivity.this.finish();
	}

	@Override
	public void openTeacherIdentiy() {

	}

}
