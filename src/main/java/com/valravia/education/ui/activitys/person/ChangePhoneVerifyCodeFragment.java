/*
 * Completes the number change. The constructor reads "phone_num" and "password" from the shared
 * JSON object. The screen starts a 60-second resend countdown and a voice-verification timer as
 * soon as it is built. The resend button posts the number to the code-sending endpoint again. The
 * submit button posts the number, the password and the typed code to the bind endpoint. When the
 * bind reply has code 1, the object gets "is_ok" set to true and the activity is told the step
 * finished. Both request ids are cancelled in onStop.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.valravia.education.BaseFragment;
import com.valravia.education.IStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.R;
import com.valravia.education.ui.activitys.login.VoiceVerifyHelper;
import com.valravia.education.views.TimeDownButton;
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

public class ChangePhoneVerifyCodeFragment extends BaseFragment implements ITitleBarClickListener,
	View.OnClickListener , TextWatcher, TimeDownButton.TimeDownButtonListener{
	private Button mBtnVerifyCode;
	private TimeDownButton mBtnResend;
	private EditText mEtCode;
	private LoadingDialog mLoadingDialog = null;
	/**
	 * The two requests get separate ids so onStop can cancel each one.
	 */
	private int mBindTaskId = -1, mSendTaskId = -1;
	private Object mJsonObject;
	/**
	 * Both values are copied once here, so later changes to the shared object are not seen. The
	 * default constructor leaves them null.
	 */
	private String mPhoneNum;
	private String mPwd;
	
	public ChangePhoneVerifyCodeFragment() {
		super();
	}

	public ChangePhoneVerifyCodeFragment(Object jsonObject) {
		super();
		this.mJsonObject = jsonObject;
		this.mPhoneNum = JsonUtils.getString(mJsonObject, "phone_num", "");
		this.mPwd = JsonUtils.getString(mJsonObject, "password", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_change_phone_verify_code, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The resend button reports its countdown through onShouldTimedown and onFinisedTimedown,
		// which disable and re-enable it.
		mBtnResend = (TimeDownButton) getView().findViewById(R.id.change_phone_verify_code_btn_get_verify);
		mBtnResend.setTimeDownListener(this);
		mBtnVerifyCode = (Button) getView().findViewById(R.id.change_phone_verify_code_btn_send);
		mBtnVerifyCode.setOnClickListener(this);
		mEtCode = (EditText) getView().findViewById(R.id.change_phone_verify_code_send_verify_code);
		// The 60-second countdown starts as soon as the view is built, before any click on resend.
		mBtnResend.startUp(60);
		// The "not received" view is looked up in the activity's layout, not in this fragment's
		// view. The helper gets the full prefixed number and the bind-code API.
		new VoiceVerifyHelper().startTimer(getActivity(), getActivity().findViewById(R.id.not_receive_sms), "",
                mPhoneNum, VoiceVerifyHelper.VOICE_API.User_sendBindMobileCode);
	}
	
	@Override
	public void onStart() {	
		super.onStart();
		mEtCode.addTextChangedListener(this);
	}
	
	@Override
	public void onStop() {
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mBindTaskId);
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mSendTaskId);
		mEtCode.removeTextChangedListener(this);
		super.onStop();
	}
	
	@Override
	public boolean onBackButtonClick() {
		return false;
	}

	@Override
	public void onFinishClick() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_phone_verify_code_btn_get_verify:
			// The countdown length comes from the view's tag when one is set, and 0 becomes 60.
			// For example, a tag of 30 restarts at 30, and a tag of 0 or no tag restarts at 60.
			int time = 60;
			if (v.getTag() != null) {
				time = (Integer) v.getTag();
			}
			if (time == 0) time = 60;
			((TimeDownButton) v).startUp(time);
			mLoadingDialog = LoadingDialog.createLoadingDialog(getActivity(), true);
	        mLoadingDialog.setLoadingText("正在提交...");
	        mLoadingDialog.show();
			Dictionary<String, Object> post_body2 = new Hashtable<String, Object>();
			post_body2.put("mobile", mPhoneNum);
			mSendTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS("/user/sendBindMobileCode?&auth_token=", 
					post_body2,
					new SimpleHttpManagerListener() {
						@Override
						public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
							// On success the dialog just closes and the user stays on this step to
							// enter the code.
							if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
								mLoadingDialog.dismiss();
	            		} else {
	            			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			            		mLoadingDialog.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
			                    mLoadingDialog.dismissDelay(2000);
	            			} else {
	            				BJToast.makeToastAndShow(getActivity(), JsonUtils.GetError(httpResult.mJson, state));
	            			}
	            		}
					}
				}, null, 0);
			
			break;
		case R.id.change_phone_verify_code_btn_send:
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("mobile", mPhoneNum);
			post_body.put("password", mPwd);
			// The code is sent as typed, without trimming. Only afterTextChanged trims, and only
			// to decide whether the button is enabled.
			post_body.put("code", mEtCode.getText().toString());
			
			mLoadingDialog = LoadingDialog.createLoadingDialog(getActivity(), true);
	        mLoadingDialog.setLoadingText("正在提交...");
	        mLoadingDialog.show();
			mBindTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS("/user/bindMobile?&auth_token=", 
					post_body,
					new SimpleHttpManagerListener() {
						@Override
						public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
							if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
								mLoadingDialog.dismiss();
								// Sets "is_ok" to true on the shared object before handing control
								// back to the activity.
								JsonUtils.setObject(mJsonObject, "is_ok", true);
	    						((IStepListener) getActivity()).onStepFinished();
	            		} else {
	            			// On a failed bind the user stays on this step. The error shows in the
	            			// dialog, which closes after 2000 ms, or in a toast if the dialog is
	            			// gone.
	            			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			            		mLoadingDialog.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
			                    mLoadingDialog.dismissDelay(2000);
	            			} else {
	            				BJToast.makeToastAndShow(getActivity(), JsonUtils.GetError(httpResult.mJson, state));
	            			}
	            		}
					}
				}, null, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onShouldTimedown(View v) {
		v.setEnabled(false);
	}

	@Override
	public void onFinisedTimedown(View v) {
		v.setEnabled(true);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Submit stays disabled while the code field is empty or holds only whitespace.
		if (TextUtils.isEmpty(s.toString().trim())) {
			mBtnVerifyCode.setEnabled(false);
		} else {
			mBtnVerifyCode.setEnabled(true);
		}
	}
}
