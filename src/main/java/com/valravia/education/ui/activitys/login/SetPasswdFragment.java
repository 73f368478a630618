/*
 * Runs a two-page registration flow inside a MultiPagesLayout whose page index is mirrored by
 * mRegStep. On page 0 the user picks a country, requests an SMS code while a TimeDownButton counts
 * down, and submits the phone number and code for server verification; success moves to page 1. On
 * page 1 the password is validated and LogonManager.register is called, and the outcome arrives
 * later as an "ACTION_REGISTER" broadcast handled in onReceive. For the SMS and verification
 * calls, countryItem.value is prepended to the phone number. The step, code, phone number and
 * countdown survive recreation through the saved-instance Bundle.
 */
package com.valravia.education.ui.activitys.login;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.BaseFragment;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.DefaultModelFactory;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.BJTPushManager;
import com.valravia.education.manager.LogonManager;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.CountryItem;
import com.valravia.education.ui.activitys.logon.CountryListActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.MultiPagesLayout;
import com.valravia.education.views.OnAnimationListener;
import com.valravia.education.views.TimeDownButton;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Map;

public class SetPasswdFragment extends BaseFragment implements TimeDownButton.TimeDownButtonListener,
		OnAnimationListener, TextWatcher,View.OnClickListener,ITitleBarClickListener{

	private MultiPagesLayout mRegContainer;

	private EditText mPasswd;
	private EditText mPhone, mVerify;
	private TimeDownButton mButton;
	private String mPhoneNum,  mVerifyCode;
	private Button mBtn_next;
	private LoadingDialog loading;
	/**
	 * Index of the page shown in mRegContainer: 0 is the phone and code page, 1 is the password
	 * page. It changes only when setCurrentIndex reports success.
	 */
	private int mRegStep = 0;

	/**
	 * Selected country; its value is prepended to the phone number in requests and its code is
	 * shown beside the field.
	 */
	private CountryItem countryItem;
	private NetworkImageView mIv_country;
	private TextView mTv_country_mobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_set_passwd, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The container and its listener are set before initData and before any restore, because
		// onRestoreInstanceState calls setCurrentIndex on it.
		mRegContainer = (MultiPagesLayout)getView().findViewById(R.id.reg_container);
		mRegContainer.setOnAnimationListener(this);
		initData();

		// Restore runs after initData so that the views it touches already exist.
		if (savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState);
		}
	}
	
	private void initData(){
		mPhone = (EditText) getView().findViewById(R.id.phonenum);
		mVerify = (EditText) getView().findViewById(R.id.send_verify_code);
		mVerify.addTextChangedListener(this);
		mButton = (TimeDownButton)getView().findViewById(R.id.btn_get_verify);
		mButton.setTimeDownListener(this);
		mBtn_next = (Button)getView().findViewById(R.id.btn_next);
		mBtn_next.setOnClickListener(this);

		getView().findViewById(R.id.btn_complete).setOnClickListener(this);

		getView().findViewById(R.id.tv_services).setOnClickListener(this);

		mPhone.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyApplication.showInputMethod(mPhone.getContext(), mPhone);
			}
		}, 500);
		mPasswd = (EditText) getView().findViewById(R.id.passwd);

		//选择国家地区
		View choose_country = getView().findViewById(R.id.ll_choose_country);
		choose_country.setOnClickListener(this);
		mIv_country = (NetworkImageView) getView().findViewById(R.id.iv_country);
		mTv_country_mobile = (TextView) getView().findViewById(R.id.tv_country_mobile);
		// Default country used until the user picks one; onActivityResult replaces it.
		countryItem = DefaultModelFactory.getModel(CountryItem.class,1);
		mIv_country.setImageUrl(countryItem.pic);
	}
	
	public void onServicesClick(){
		WebViewActivity.jumpToServices(getActivity());
	}

	public void onVideoServicesClick() {
		WebViewActivity.jumpToVideoServices(getActivity());
	}
	
	@Override
	public boolean onBackButtonClick() {
		boolean consume = false;
		MyApplication.hideInputMethod(getActivity());
		// At step 0 this returns false so the host handles back. Otherwise it moves back one page
		// and consumes the event, even when setCurrentIndex refuses the change. Example: at step
		// 1, setCurrentIndex(0) succeeds, mRegStep becomes 0 and true is returned.
		if (mRegStep == 0) {
			consume = false;
		} else {
			if (mRegContainer.setCurrentIndex(mRegStep - 1)) {
				mRegStep--;
			}
			consume = true;
		}

		return consume;
	}
	
	@Override
	public void onFinishClick() {
		getActivity().finish();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}

	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.ll_choose_country:
				Intent intent = new Intent(getActivity(), CountryListActivity.class);
				// Request code 1001 is matched in onActivityResult to read the chosen country.
				startActivityForResult(intent,1001);
				break;
			case R.id.btn_get_verify:

				// Validation also stores mPhoneNum, which the request below uses.
				if (checkPhoneNum()) {
					loading = LoadingDialog
							.createLoadingDialog(getActivity(), true);
					loading.setLoadingText(getString(R.string.isLoading));
					loading.show();
					UserApi.requestSMSCode(UrlConstainer.getRegisterSMSCodeUrl,countryItem.value+mPhoneNum, null, 0,
							new INetRequestListener<BaseResultModel>() {

								@Override
								public void onSuccess(
										BaseResultModel baseResultModel,
										Map<String, String> headers,
										RequestParams requestParams) {
									if (loading != null) {
										loading.dismiss();
									}
									
									// The focus change and the countdown are posted to the phone
									// field's queue so they run on the UI thread.
									mPhone.post(new Runnable() {
										
										@Override
										public void run() {
											mPhone.clearFocus();//去掉手机的编辑焦点
											mVerify.requestFocus();//给验证码设置获得焦点
											// A short background thread waits 500 ms before
											// showing the keyboard on the code field, after focus
											// has moved there.
											new Thread(new Runnable() {
												public void run() {
													SystemClock.sleep(500);
													MyApplication.showInputMethod(
															mVerify.getContext(),
															mVerify);
												};
												}).start();
											// While counting, the listener callbacks
											// onShouldTimedown and onFinisedTimedown disable and
											// then re-enable the button.
											int count_down = 60;
											mButton.startUp(count_down);
										}
									});
									
									
								}

								@Override
								public void onFailure(
										final NetResponseError netResponseError,
										RequestParams requestParams) {
									mPhone.post(new Runnable() {
										
										@Override
										public void run() {
											if (loading != null) {
												loading.dismiss();
											}
											BJToast.makeToastAndShow(netResponseError
													.getReason());
										}
									});
									
								}
							});
					//进行语音验证码的弹出
					new VoiceVerifyHelper().startTimer(getActivity(), getActivity().findViewById(R.id.not_receive_sms),countryItem.value, mPhoneNum, VoiceVerifyHelper.VOICE_API.User_getRegisterSMSCode);
				}
				break;
			case R.id.btn_next:
				onNextClick();
				break;
			case R.id.tv_services:
				onServicesClick();
				break;
			case R.id.btn_complete:
				onCompleteClick();
				break;
			default:break;
		}
	}

	/**
	 * 检查手机号
	 */
	private boolean checkPhoneNum() {
		// Stores the trimmed input in mPhoneNum for the later requests and for registration.
		mPhoneNum = mPhone.getText().toString().trim();
		if (TextUtils.isEmpty(mPhoneNum)) {
			mPhone.requestFocus();
			mPhone.setError("请输入你的手机号");
			return false;
		} else {
			boolean matches =false;
			// For China the number must be 11 digits starting with 1, so "13800000000" passes and
			// a 10-digit number fails. Other countries only need 3 to 15 characters, checked
			// without a pattern, and return directly from that branch.
			if ("中国".equals(countryItem.text)){
				matches= mPhoneNum.matches("^1[0-9][0-9]{9}");
				//国内的手机号
			}else {
				//国际手机号
				int length = mPhoneNum.length();
				if (length < 3 || length > 15) {
					mPhone.requestFocus();
					mPhone.setError("请输入正确的手机号");
					return false;
				}else{
					return true;
				}
			}
			if (!matches) {
				mPhone.requestFocus();
				mPhone.setError("请输入正确的手机号");
				return false;
			}
		}
		return true;
	}

	private boolean checkVerifyCode() {
		// The trimmed code is kept in mVerifyCode; onCompleteClick checks it again and sends it
		// with the registration.
		mVerifyCode = mVerify.getText().toString().trim();
		if (TextUtils.isEmpty(mVerifyCode)) {
			mVerify.requestFocus();
			mVerify.setError("请填写验证码");
			return false;
		} else {
			return true;
		}

	}

	public void onNextClick() {
		// Evaluation short-circuits, so the code is checked only once the phone number passes and
		// at most one field shows an error.
		if (checkPhoneNum() && checkVerifyCode()) {
			MyApplication.hideInputMethod(getActivity());
			mPhone.clearFocus();
			mVerify.clearFocus();
			loading = LoadingDialog.createLoadingDialog(getActivity(), true);
			loading.setLoadingText(getString(R.string.isLoading));
			loading.show();
			UserApi.requestVerifyRegisterSmsCode(countryItem.value+mPhoneNum, mVerifyCode,
					new INetRequestListener<BaseResultModel>() {
						@Override
						public void onSuccess(BaseResultModel baseResultModel,
								Map<String, String> headers,
								RequestParams requestParams) {
								if (loading != null) {
									loading.dismiss();
								}
									
								// Advancing the page starts the container's animation;
								// onAnimationFinished then focuses the password field at step 1.
								if (mRegContainer.setCurrentIndex(mRegStep + 1)) {
									mRegStep++;
								}
							}

						@Override
						public void onFailure(
								final NetResponseError netResponseError,
								RequestParams requestParams) {
								// On failure, work is posted to the code field's queue to dismiss
								// the dialog and toast the server's reason on the UI thread.
								mVerify.post(new Runnable() {
									
									@Override
									public void run() {
										if (loading != null) {
											loading.dismiss();
										}
										BJToast.makeToastAndShow(netResponseError.getReason());
									}
								});
								
						}
					});
				}
		
		}

	public void onCompleteClick() {
		
		// The checks run in order and stop at the first failure: empty field, length 6 to 20,
		// missing verified code, then the allowed character set.
		String passwd = mPasswd.getText().toString();
		if (TextUtils.isEmpty(passwd)) {
			mPasswd.setError("请输入需要设置的密码");
		} else if (passwd.length() < 6 || passwd.length() > 20) {
			mPasswd.setError("密码为6~20位");
		} else if (TextUtils.isEmpty(mVerifyCode)) {
			mVerify.setError("请输入短信验证码");
		} else if (!passwd
				.matches("^[a-zA-Z0-9~!@#$%^&*()\\-=+{}\\[\\];:\"'<>,./?\\|_]{6,20}")) {
			mPasswd.setError("你输入的格式有误");
		} else {
			MyApplication.hideInputMethod(getActivity());
			mPasswd.clearFocus();
			loading = LoadingDialog.createLoadingDialog(getActivity(), true);
			loading.setLoadingText(getString(R.string.isLoading));
			loading.show();

			// The invite code is passed on as typed, and may be empty.
			EditText et_invite_code = (EditText) getView().findViewById(R.id.invite_code);
			String invite_code = et_invite_code.getText().toString();
			// Nothing is returned here; the result comes back as the ACTION_REGISTER broadcast
			// handled in onReceive, which also dismisses the loading dialog.
			LogonManager.getInstance().register(mPhoneNum, countryItem.value, passwd,mVerifyCode,invite_code);
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {
		// Adds the action that onReceive handles after LogonManager.register.
		intentFilter.addAction("ACTION_REGISTER");
		super.setBroadcastFilter(intentFilter);
	}
	
	@Override
	public void onReceive(String action, int resultCode, Bundle bundle) {
		if (action.equals("ACTION_REGISTER")) {
			// This branch closes the dialog, binds push, and stores the phone and country as last
			// used. It then starts the tab container with NEW_TASK and CLEAR_TASK so the
			// registration screens leave the back stack.
			if (resultCode == 1048580) {
				if (loading != null) {
					loading.dismiss();
				}
				BJTPushManager.bindPush(getActivity());
				AppContext.getInstance().commonSetting.setLastLogonPhone(mPhone.getText()
						.toString().trim());
				AppContext.getInstance().commonSetting.setCountryItem(countryItem);
				Intent intent = new Intent(getActivity(),TabBarContainerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				
				getActivity().finish();
			} else if (resultCode == 1048581) {
				if (loading != null) {
					loading.dismiss();
				}
				String msg = bundle.getString("message");
				if (!TextUtils.isEmpty(msg)) {
					BJToast.makeToastAndShow(msg);
				}
			}
		}
	}
	
	@Override
	public void onShouldTimedown(View view) {
		// Keeps the SMS button disabled while its countdown runs; onFinisedTimedown re-enables it.
		mButton.setEnabled(false);

	}
	
	@Override
	public void onFinisedTimedown(View view) {
		mButton.setEnabled(true);

	}

	@Override
	public void onAnimationShouldStart(View view, long duration) {
	}
	
	@Override
	public void onAnimationFinished(View view) {
		// Reacts only to page changes of the container; at step 1 the password field gets focus
		// and the keyboard.
		if (view == mRegContainer) {
			if(mRegStep==0){
			}
			if (mRegStep == 1) {
				mPasswd.requestFocus();
				MyApplication.showInputMethod(mPasswd.getContext(), mPasswd);
			}
		}
	}

	
	
	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		
	}


	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// The next button is enabled exactly when the code field is non-empty; the phone number is
		// validated later in onNextClick.
		String content = mVerify.getText().toString();
		if (content.length()!=0) {
			mBtn_next.setEnabled(true);
		}else{
			mBtn_next.setEnabled(false);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Step, code and phone number are saved for onRestoreInstanceState.
		outState.putInt("mRegStep", mRegStep);
		outState.putString("mVerifyCode", mVerifyCode);
		outState.putString("mPhoneNum", mPhoneNum);
		// The countdown value is saved only while on page 0.
		if (mRegStep == 0) {
			// Reads the remaining count so that a recreated page 0 resumes its countdown.
			TimeDownButton timeDownButton= (TimeDownButton) getView().findViewById(R.id.btn_get_verify);
			int timeVal = timeDownButton.getTimeVal() ;
			outState.putInt("timeVal", timeVal);
			outState.putString("mPhoneNum",mPhoneNum);

		}
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		mRegStep = savedInstanceState.getInt("mRegStep");
		mVerifyCode = savedInstanceState.getString("mVerifyCode");
		mPhoneNum = savedInstanceState.getString("mPhoneNum");
		// Shows the saved page directly.
		mRegContainer.setCurrentIndex(mRegStep);
		if (mRegStep == 0) {
			int timeVal = savedInstanceState.getInt("timeVal");
			mPhoneNum = savedInstanceState.getString("mPhoneNum");
			TimeDownButton timeDownButton= (TimeDownButton) getView().findViewById(R.id.btn_get_verify);
			timeDownButton.setTimeDownListener(this);
			// Clamps the count to at least 1 so the countdown always restarts. Example: a saved 0,
			// or a missing key that getInt reads as 0, restarts at 1.
			timeVal = Math.max(timeVal,1);
			timeDownButton.startUp(timeVal);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the country unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1001:
					CountryItem item = (CountryItem) data.getSerializableExtra("item");
					// A null extra keeps the previous country, but the views below are still
					// refreshed.
					if (item != null) {
						countryItem = item;
					}
					// The voice-code hint is hidden after a country change.
					getActivity().findViewById(R.id.not_receive_sms).setVisibility(View.GONE);
					//设置国家的代码
					mIv_country.setImageURI(Uri.parse(countryItem.pic));
					mTv_country_mobile.setText(countryItem.code);
					break;
				default:
					break;
			}
		}
	}

}
