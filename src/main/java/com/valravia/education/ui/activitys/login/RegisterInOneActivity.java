/*
 * Runs the registration screen with a single password-setting fragment and passes title bar clicks
 * on to it. Back and the left button first ask the fragment; only if it does not handle the press
 * does the activity finish, because step stays at STEP_SET_PASSWORD.
 */
package com.valravia.education.ui.activitys.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.valravia.education.BaseActivity;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;

public class RegisterInOneActivity extends BaseActivity{

	/**
	 * Nothing here changes it, so it stays at STEP_SET_PASSWORD.
	 */
	private int step = 0; // 标记当前进行的是第几步的注册
	private static final String TAG = "RegisterInOneActivity";

	private static final int STEP_SET_PASSWORD = 0;
	
	Fragment setPasswdFragment;

	public static final String INTENT_IN_REGISTER_FINISHED = "register_finished";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_in_one);

		initNavigationbar(this);
		setBack();
		
		mNavigationbar.setRightButtonString("");
		mNavigationbar.setCenterString("注册");
		setPasswdFragment = new SetPasswdFragment();
		// Replaces whatever is in the container with the password fragment; the title bar handlers
		// use this reference.
		getSupportFragmentManager().beginTransaction().replace(R.id.register_in_one_fl, setPasswdFragment).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!AppContext.getInstance().isLogon) {
		}
	}

	/**
	 * 退出注册
	 */
	private void quitRegister() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back key follows the same path as the title bar's back button.
		onLeftButtonClick();
	}

	@Override
	public void onLeftButtonClick() {
		ITitleBarClickListener listener = null;
		try {
			// If the fragment is not an ITitleBarClickListener, the cast throws, the error is
			// logged and listener stays null.
			listener = (ITitleBarClickListener)setPasswdFragment;
		} catch (Exception e) {
			Log.e(TAG, "fragment not implement ITitleBarClickListener");
		}
		// With no listener, or a listener that returns false, the step switch decides; at step 0
		// the activity finishes.
		if (listener == null || !listener.onBackButtonClick()) {
			switch (step) {
			case STEP_SET_PASSWORD:
				quitRegister();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onRightButtonClick() {
		ITitleBarClickListener listener = null;
		try {
			listener = (ITitleBarClickListener)setPasswdFragment;
		} catch (Exception e) {
			Log.e(TAG, "fragment not implement ITitleBarClickListener");
		}
		// The right button does nothing when the fragment is not a listener.
		if (listener != null) {
			listener.onFinishClick();
		}
	}

}
