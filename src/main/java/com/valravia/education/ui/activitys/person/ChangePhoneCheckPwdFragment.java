/*
 * Runs a step that checks the user's current password. The submit button stays disabled until the
 * field holds a non-blank value. A click posts the typed password to the check endpoint through
 * the shared task manager. When the reply has code 1, the password is written into the shared JSON
 * object and the hosting activity is told the step is done; any other reply shows an error. The
 * text listener is added in onStart and removed in onStop, and onStop also cancels the pending
 * request.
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

public class ChangePhoneCheckPwdFragment extends BaseFragment implements ITitleBarClickListener,
	View.OnClickListener , TextWatcher{
	private Button mBtnSubmit;
	private EditText mEtPwd;
	private LoadingDialog mLoadingDialog = null;
	/**
	 * Stays -1 until the first submit; onStop hands whatever id it holds to cancelSpecify.
	 */
	private int mCheckPwdTaskId = -1;
	/**
	 * Object shared with the hosting activity. On success this step writes it a "password" key,
	 * which is the key the verify-code step reads in its constructor.
	 */
	private Object mJsonObject;
	
	public ChangePhoneCheckPwdFragment() {
		super();
	}

	public ChangePhoneCheckPwdFragment(Object jsonObject) {
		super();
		this.mJsonObject = jsonObject;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_change_phone_check_pwd, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBtnSubmit = (Button) getView().findViewById(R.id.change_phone_check_pwd_btn);
		mBtnSubmit.setOnClickListener(this);
		// Starts disabled because afterTextChanged only runs after the first edit.
		mBtnSubmit.setEnabled(false);
		mEtPwd = (EditText) getView().findViewById(R.id.change_phone_check_pwd_et);
	}
	
	@Override
	public void onStart() {	
		super.onStart();
		// Adding the listener here and removing it in onStop keeps one registration per start/stop
		// cycle.
		mEtPwd.addTextChangedListener(this);
	}
	
	@Override
	public void onStop() {
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mCheckPwdTaskId);
		mEtPwd.removeTextChangedListener(this);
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
		case R.id.change_phone_check_pwd_btn:
			// Each click builds a new dialog, and the response callback later uses it.
			mLoadingDialog = LoadingDialog.createLoadingDialog(getActivity(), true);
	        mLoadingDialog.setLoadingText("正在提交...");
	        mLoadingDialog.show();
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			// The password is sent as typed, without trimming, so " ab " goes out with its spaces.
			post_body.put("password", mEtPwd.getText().toString());
			mCheckPwdTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS("/auth/checkPassword?&auth_token=", 
					post_body,
					new SimpleHttpManagerListener() {
						@Override
						public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
							// A reply with no "code" reads as -100, so it falls into the error
							// branch.
							if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
								mLoadingDialog.dismiss();
	    						// The field is read again when the reply arrives, so this stores
	    						// what it holds then.
	    						JsonUtils.setString(mJsonObject, "password", mEtPwd.getText().toString());
	    						((IStepListener) getActivity()).onStepFinished();
		            		} else {
		            			// If the dialog is still up, the error is shown in it and it
		            			// closes after 2000 ms. Otherwise a toast carries the error.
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
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming makes an input of only spaces count as empty.
		if (TextUtils.isEmpty(s.toString().trim())) {
			mBtnSubmit.setEnabled(false);
		} else {
			mBtnSubmit.setEnabled(true);
		}
	}
}
