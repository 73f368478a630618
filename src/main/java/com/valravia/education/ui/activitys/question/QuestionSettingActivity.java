/*
 * Lets the user switch question notifications, sound and vibration, showing the flags passed in
 * the intent first and then replacing them with the server values loaded through
 * QuestionPermission. Every switch change posts all three flags to the server. Turning the notice
 * switch off also clears and disables the other two. Leaving by the left button or the back key
 * returns the flags as an int array extra "settings" in the order notice, sound, vibrate. The data
 * listener added in onCreate is removed in onDestroy.
 */
package com.valravia.education.ui.activitys.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.Switch;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.QuestionPermission;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 问答设置Activity
 */
public class QuestionSettingActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String INTENT_IN_INT_NOTICE = "notice";
	public static final String INTENT_IN_INT_VIBRATE = "vibrate";
	public static final String INTENT_IN_INT_SOUND = "sound";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_setting);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("问答设置");

		mToggleQuestionRev = (Switch) findViewById(R.id.question_setting_toggle_rev);
		mToggleQuestionSound = (Switch) findViewById(R.id.question_setting_toggle_sound);
		mToggleQuestionVibrate = (Switch) findViewById(R.id.question_setting_toggle_vibrate);

		// Any nonzero extra means checked, and a missing extra means off.
		if (getIntent().getIntExtra(INTENT_IN_INT_NOTICE, 0) != 0) {
			mToggleQuestionRev.setChecked(true);
		} else {
			mToggleQuestionRev.setChecked(false);
		}
		if (getIntent().getIntExtra(INTENT_IN_INT_SOUND, 0) != 0) {
			mToggleQuestionSound.setChecked(true);
		} else {
			mToggleQuestionSound.setChecked(false);
		}
		if (getIntent().getIntExtra(INTENT_IN_INT_VIBRATE, 0) != 0) {
			mToggleQuestionVibrate.setChecked(true);
		} else {
			mToggleQuestionVibrate.setChecked(false);
		}
		// Listeners are attached only after the intent values are applied, so those initial
		// setChecked calls do not reach setQuestionPermission.
		mToggleQuestionRev
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning notice back on re-enables sound and vibrate but leaves them
						// unchecked.
						if (!isChecked) {
							mToggleQuestionSound.setChecked(false);
							mToggleQuestionSound.setEnabled(false);
							mToggleQuestionVibrate.setChecked(false);
							mToggleQuestionVibrate.setEnabled(false);
						} else {
							mToggleQuestionSound.setEnabled(true);
							mToggleQuestionVibrate.setEnabled(true);
						}
						// Runs after the cascade above, so switching notice off posts notice=0,
						// sound=0 and shake=0 together.
						setQuestionPermission();
					}
				});
		mToggleQuestionSound
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setQuestionPermission();
					}
				});
		mToggleQuestionVibrate
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setQuestionPermission();
					}
				});
		findViewById(R.id.question_setting_rl_q_course).setOnClickListener(this);
		
		mQuestionPermissionListener = new DataListener() {

			@Override
			public void DataEvent(Data data, int errorCode, int requestType,
					String errorMsg, Object[] params) {
				// Only error code 1 is applied. A server value of exactly 1 means on; any other value,
				// or a missing key, means off. The server key "shake" drives the vibrate switch.
				if (errorCode == Data.ERROR_SUCCESSFULL) {
					// The switch flags are read from the "data" object inside the
					// QuestionPermission response.
					Object data1 = JsonUtils.getObject(
							mQuestionPermission.getData(), "data");
					int notice = JsonUtils.getInteger(data1, "notice", 0);
					if (notice == 1) {
						mToggleQuestionRev.setChecked(true);
					} else {
						mToggleQuestionRev.setChecked(false);
					}

					int sound = JsonUtils.getInteger(data1, "sound", 0);
					if (sound == 1) {
						mToggleQuestionSound.setChecked(true);
					} else {
						mToggleQuestionSound.setChecked(false);
					}
					int shock = JsonUtils.getInteger(data1, "shake", 0);
					if (shock == 1) {
						mToggleQuestionVibrate.setChecked(true);
					} else {
						mToggleQuestionVibrate.setChecked(false);
					}
				}
			}

		};
		// FindData returns the factory's instance of QuestionPermission, and the refresh is keyed
		// by this activity's hashCode.
		mQuestionPermission = (QuestionPermission) Common
				.GetSingletonsInstance().mDataFactory
				.FindData(QuestionPermission.class, null);
		mQuestionPermission.AddListener(mQuestionPermissionListener);
		mQuestionPermission.refresh(this.hashCode());
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops a late response from setting switches on a destroyed activity.
		mQuestionPermission
				.RemoveListener(mQuestionPermissionListener);
		super.onDestroy();
	}

	@Override
	public void onLeftButtonClick() {
		// For example, notice on, sound off and vibrate on produce settings {1, 0, 1}.
		int notice = mToggleQuestionRev.isChecked() ? 1 : 0;
		int sound = mToggleQuestionSound.isChecked() ? 1 : 0;
		int shock = mToggleQuestionVibrate.isChecked() ? 1 : 0;
		Intent data = new Intent();
		int[] settings = { notice, sound, shock };
		data.putExtra("settings", settings);
		setResult(RESULT_OK, data);
		finish();
	}
	

	@Override
	public void onBackPressed() {
		// Routes the back key through the same path so the caller receives the settings either
		// way.
		onLeftButtonClick();
	}


	private void setQuestionPermission() {
		final int notice = mToggleQuestionRev.isChecked() ? 1 : 0;
		final int sound = mToggleQuestionSound.isChecked() ? 1 : 0;
		final int shock = mToggleQuestionVibrate.isChecked() ? 1 : 0;

		// Values are sent as the strings "0" or "1", and the vibrate flag uses the server key
		// "shake".
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("notice", String.valueOf(notice));
		post_body.put("sound", String.valueOf(sound));
		post_body.put("shake", String.valueOf(shock));
		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
				"/wenda/setNotification?&auth_token=", post_body,
				new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue,
							HttpResult httpResult, AsyncTaskTransit transit,
							int key) {
						// A response with no "code" reads as -100.
						int code = JsonUtils.getInteger(httpResult.mJson,
								"code", -100);
						if (code == 1) {
						}
					}
				}, null, 0);
	}

	/**
	 * The main notice switch, which gates whether sound and vibrate can be changed.
	 */
	private Switch mToggleQuestionRev;

	private Switch mToggleQuestionVibrate;

	private Switch mToggleQuestionSound;

	private QuestionPermission mQuestionPermission;

	private DataListener mQuestionPermissionListener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_setting_rl_q_course:
			// Opens subject selection without waiting for a result.
			Intent i = new Intent(this, SelectCourseActivity.class);
			startActivity(i);
			break;
		}
	}
}
