/*
 * Handles the phone step of certification. The user enters an 11-character number, requests a
 * captcha, then submits the number and captcha through the presenter. A captcha request starts a
 * VerifyTimer thread that posts one countdown message per second, followed by a reset message, to
 * a Handler. The Handler updates the get-captcha text and its clickability. onDestroyView
 * interrupts the thread and drops queued messages so no view is updated after the fragment's views
 * are gone.
 */
package com.talrolor.xxtt.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrolor.utils.CustomeToast;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.XXTT_CertificationActivity;
import com.talrolor.xxtt.contract.XXTTXxhCertificationContract;

public class ZmtTelephoneCertificationFragment extends BaseFragment implements
		XXTTXxhCertificationContract.telephoneFragement {

	private XXTTXxhCertificationContract.presenter presenter;
	/**
	 * Set in init by casting the host activity, so this fragment must be hosted by
	 * XXTT_CertificationActivity or the cast throws.
	 */
	private XXTT_CertificationActivity activity;

	//手机号
	private EditText usernameEt;
	//验证码
	private EditText captchaEt;
	private Button login;
	//验证码倒计时
	private TextView getCaptchaTv;
	private TextView tv_verification;

	/**
	 * Last number read from usernameEt; getCaptchaSucceed also puts it in the confirmation text.
	 */
	private String telephone;
	private String captcha;
	private VerifyTimer verifyTimer;

	/**
	 * 验证码两个进度标识
	 */
	private static final int VERIFY_TIMER = 1;
	private static final int VERIFY_NORMAL = 2;

	public static ZmtTelephoneCertificationFragment newInstance() {

		Bundle args = new Bundle();

		ZmtTelephoneCertificationFragment fragment = new ZmtTelephoneCertificationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.xxtt_toutiao_fragment_zmt_certification_telephone;
	}

	@Override
	protected void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View view) {
		usernameEt = (EditText) view.findViewById(R.id.xxtt_toutiao_fragment_zmt_certification_username);
		captchaEt = (EditText) view.findViewById(R.id.xxtt_toutiao_fragment_zmt_certification_captcha);
		login = (Button) view.findViewById(R.id.login);
		getCaptchaTv = (TextView) view.findViewById(R.id.psw_forget);
		tv_verification = (TextView) view.findViewById(R.id.tv_verification);
	}

	@Override
	protected void init() {
		activity = (XXTT_CertificationActivity) getActivity();
		login.setText("下一步");

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				telephone = usernameEt.getText().toString().trim();
				// Checks only that the trimmed text is non-empty and exactly 11 characters long;
				// it does not check that the characters are digits.
				if(TextUtils.isEmpty(telephone)||telephone.length()!=11){
					showToast("请正确输入电话号码");
				}else{
					captcha = captchaEt.getText().toString().trim();
					if(TextUtils.isEmpty(captcha)){
						showToast("请输入验证码");
					}else {
						presenter.httpTelephoneCertification(telephone,captcha);
					}
				}
			}
		});

		getCaptchaTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				telephone = usernameEt.getText().toString().trim();
				if(TextUtils.isEmpty(telephone)||telephone.length()!=11){
					showToast("请正确输入电话号码");
				}else {
					// Each accepted tap starts a new thread. The first countdown message makes the
					// view unclickable, and the phone watcher keeps it unclickable while a thread
					// is alive.
					verifyTimer = new VerifyTimer();
					verifyTimer.start();
					presenter.httpGetCaptcha(telephone);
				}
			}
		});

		captchaEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables the button once non-blank text is present; this watcher never disables
				// it.
				if(s.toString().trim().length()>0){
					login.setEnabled(true);
				}
			}
		});

		// 监听电话号码输入
		usernameEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				telephone = usernameEt.getText().toString().trim();
				if (!TextUtils.isEmpty(telephone) && telephone.length()==11) {
					getCaptchaTv.setSelected(true);
					// Clickable only while no countdown thread is running, so editing the number
					// mid-countdown does not reopen the request.
					getCaptchaTv.setClickable(verifyTimer == null || !verifyTimer.isAlive());
				} else {
					getCaptchaTv.setSelected(false);
					getCaptchaTv.setClickable(false);
				}
			}
		});
	}

	@Override
	public void setPresenter(XXTTXxhCertificationContract.presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showToast(String text) {
		CustomeToast.showToastNoRepeat(getActivity(), text);
	}

	@Override
	public void showProgressDialog() {
		// Not cancelable, so the user cannot dismiss it while verification is in progress.
		showLoadingDialog(getString(R.string.xxh_phone_certification_loading), false);
	}

	@Override
	public void dissProgressDialog() {
		dismissLoadingDialog();
	}

	@Override
	public void getCaptchaSucceed() {
		tv_verification.setVisibility(View.VISIBLE);
		if(telephone != null){
			tv_verification.setText("已向 "+ telephone + " 发送验证码");
		}
	}

	@Override
	public void onDestroyView() {
		// interrupt makes sleep throw InterruptedException, which is caught, so run ends without
		// posting VERIFY_NORMAL.
		if (verifyTimer != null) {
			verifyTimer.interrupt();
			verifyTimer = null;
		}
		// Removes messages already queued, so handleMessage does not run against a destroyed view.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	//处理倒计时
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case VERIFY_TIMER:
					// Skips the update when the fragment is no longer attached to an activity.
					if (getCaptchaTv != null && getActivity() != null) {
						getCaptchaTv.setClickable(false);
						getCaptchaTv.setTextColor(getActivity().getResources().getColor(R.color.tab_text_n_c));
						// Appends the seconds left to the get_code_again text; for example, arg1
						// 45 shows that text followed by "45".
						getCaptchaTv.setText(getText(R.string.get_code_again) + "" + msg.arg1);
					}
					break;
				case VERIFY_NORMAL:
					if (getCaptchaTv != null && getActivity() != null) {
						getCaptchaTv.setClickable(true);
						getCaptchaTv.setTextColor(getActivity().getResources().getColor(R.color.tab_text_sel_c));
						getCaptchaTv.setText(getText(R.string.getVerifyCode));
					}
					break;
			}
		}
	};

	class VerifyTimer extends Thread {
		@Override
		public void run() {
			try {
				// Posts 59 messages, counting down from 59 to 1, one second apart, then
				// VERIFY_NORMAL, so the view becomes clickable again after about 59 seconds.
				for (int i = 59; i > 0; i--) {
					Message message = handler.obtainMessage();
					message.arg1 = i;
					message.what = VERIFY_TIMER;
					handler.sendMessage(message);
					sleep(1000);
				}
				handler.sendEmptyMessage(VERIFY_NORMAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
