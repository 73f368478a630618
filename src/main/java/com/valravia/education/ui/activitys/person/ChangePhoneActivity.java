/*
 * Runs a three-step phone number change (password check, code request, code verification) by
 * swapping one fragment at a time into a single container. All three fragments get the same JSON
 * object, and the last step reports is_ok and phone_num through it. Fragments advance the flow by
 * calling onStepFinished or end it with onStepCancel. The title-bar back button is offered to the
 * current fragment first.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.valravia.education.BaseActivity;
import com.valravia.education.IStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.R;

import util.misc.JsonUtils;

public class ChangePhoneActivity extends BaseActivity implements IStepListener {

	private final static String TAG = "ChangePhoneActivity";
	
	private final static int STEP_COUNT = 3;
	
	private final static int FIRST_STEP = 0;
	
	private final static int STEP_CHECK_PASSWORD = 0;
	private final static int STEP_GET_CODE = 1;
	private final static int STEP_VERIFY_CODE = 2;
	
	/**
	 * Shared state handed to every step's fragment; onStepFinished reads it after verification.
	 */
	private Object mJsonObject;
	
	private ITitleBarClickListener[] mBackPressedListeners;
	
	/**
	 * Index of the step being shown, from 0 to 2; it also indexes the per-step arrays.
	 */
	private int step = FIRST_STEP;
	
	private Fragment[] mFragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_num);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("更换手机号");
		
		mJsonObject = JsonUtils.New(false);
		mBackPressedListeners = new ITitleBarClickListener[STEP_COUNT];
		mFragments = new Fragment[STEP_COUNT];
		gotoStep(step);
	}
	
	/**
	 * Creates a fresh fragment on every call, replacing the container's content and the step's
	 * array slot; a step outside 0 to 2 does nothing.
	 */
	private void gotoStep(int step) {
		Fragment fragment = null;
		switch (step) {
		case STEP_CHECK_PASSWORD:
			fragment = new ChangePhoneCheckPwdFragment(mJsonObject);
			switchFragment(fragment);
			mFragments[step] = fragment;
			mBackPressedListeners[step] = (ITitleBarClickListener) fragment;
			break;
			
		case STEP_GET_CODE:
			fragment = new ChangePhoneGetCodeFragment(mJsonObject);
			switchFragment(fragment);
			mFragments[step] = fragment;
			mBackPressedListeners[step] = (ITitleBarClickListener) fragment;

			break;
		case STEP_VERIFY_CODE:
			fragment = new ChangePhoneVerifyCodeFragment(mJsonObject);
			switchFragment(fragment);
			mFragments[step] = fragment;
			mBackPressedListeners[step] = (ITitleBarClickListener) fragment;

			break;
		default:
			break;
		}
	}
	
	private void switchFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.change_phone_num_fl, fragment)
					.commit();
		}
	}
	
	/**
	 * If the current fragment handles back itself, nothing else happens. Otherwise the first two
	 * steps close the screen, and verification goes back to the code step with a new fragment. A
	 * fragment that does not implement the interface causes a ClassCastException, which is logged,
	 * and the step logic runs anyway.
	 */
	@Override
	public void onLeftButtonClick() {
		ITitleBarClickListener listener = null;
		try {
			listener = (ITitleBarClickListener) mFragments[step];
		}
		catch (Exception e) {
			Log.e(TAG, "fragment not implement ITitleBarClickListener");
		}
		
		if (listener != null && listener.onBackButtonClick()) { return; }
		
		if (step == STEP_CHECK_PASSWORD || step == STEP_GET_CODE) {
			finish();
		}
		else {
			step = STEP_GET_CODE;
			gotoStep(step);
		}
	}

	@Override
	public void onStepFinished() {
		switch (step) {
		case STEP_CHECK_PASSWORD:
			step ++;
			gotoStep(step);
			break;

		case STEP_GET_CODE:
			step ++;
			gotoStep(step);
			break;
		case STEP_VERIFY_CODE:
			// RESULT_OK with the number under "phone" is set only when is_ok is true; otherwise
			// the screen closes without a result.
			Boolean isOk = (Boolean) JsonUtils.getObject(mJsonObject, "is_ok");
			if (isOk != null && isOk) {
				String phoneNum = JsonUtils.getString(mJsonObject, "phone_num", "");
				setResult(RESULT_OK, new Intent().putExtra("phone", phoneNum));
			}
			finish();
			break;
		}
	}

	@Override
	public void onStepCancel() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 is forwarded to the code-step fragment if it has been created; the
		// base class still receives every result.
		if (requestCode == 1000) {
			if (mFragments[STEP_GET_CODE] != null) {
				mFragments[STEP_GET_CODE].onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
