/*
 * Places a callback call through ThirdCallApi for a lead and shows its progress. initDate reads
 * the lead id, student phone, name and avatar from the intent, and shows the configured call
 * number or requests the config when it is missing. It then wires the buttons, starts listening to
 * call state and calls call(). call() switches the UI to the animated calling state, cancels any
 * earlier request and sends a new one; on failure the UI flips to a recall button whose action
 * depends on the returned error code. A ringing call closes the screen, and onDestroy unregisters
 * the listener and cancels the request.
 */
package com.valravia.education.ui.activitys.business;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.ThirdCallApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;

/**
 * 第三方电话回拨页面
 */
public class ThirdCallActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra keys read by getIntentParams; the values under TEACHER_AVATAR and TEACHER_NAME
	 * fill the student avatar and name views.
	 */
	public static final String TEACHER_LEAD_ID = "lead_id";
	public static final String TEACHER_AVATAR = "avatar";
	public static final String TEACHER_NAME = "name";
	public static final String STUDENT_PHONE = "student_phone";

	private ImageView mCloseImageView;
	private TextView mThirdCallNumberTextView;
	private TextView mThirdCallStateTextView;
	private ResourceImageView mTeacherAvatarImageView;
	private ResourceImageView mStudentAvatarImageView;
	private TextView mTeacherNameTextView;
	private TextView mStudentNameTextView;
	private ImageView mLeftCallLabelImageView;
	private TextView mHangUpTextView;
	private TextView mRecallTextView;

	private AnimationDrawable mAd;
	private RequestCall mCall;
	/**
	 * Run from the label view's message queue by startAnimation rather than called directly; a
	 * null drawable is skipped.
	 */
	private Runnable mAdAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAd != null) {
				mAd.start();
			}
		}
	};
	private String mDispatchId = null; // 线索ID
	private String mNumber = null; // 第三方号码
	private String mAvatar = null; // 头像
	private String mName = null; // 姓名
	private String mPhone = null; // 电话
	/**
	 * 再次拨打是否需要拨打的是学生的电话
	 */
	private boolean isNeedCallPhoneNumber = false;

	private TelephonyManager mTelephonyManager;
	/**
	 * Any change to RINGING, whatever the incoming number, is treated as the callback arriving and
	 * finishes this screen; the isFinishing check avoids a second finish, and other states are
	 * ignored.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:// 回拨来电
				if (!isFinishing()) {
					finish();
				}
				break;
			default:
				break;

			}
		}

	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_third_call;
	}

	@Override
	protected void findViewById() {
		mCloseImageView = (ImageView) findViewById(R.id.activity_third_call_close_imageView);
		mThirdCallNumberTextView = (TextView) findViewById(R.id.activity_third_call_caller_number_textView);
		mThirdCallStateTextView = (TextView) findViewById(R.id.activity_third_call_state_msg_textView);
		mTeacherAvatarImageView = (ResourceImageView) findViewById(R.id.activity_third_call_teacher_avatar_imageView);
		mStudentAvatarImageView = (ResourceImageView) findViewById(R.id.activity_third_call_student_avatar_imageView);
		mTeacherNameTextView = (TextView) findViewById(R.id.activity_third_call_teacher_name_textView);
		mStudentNameTextView = (TextView) findViewById(R.id.activity_third_call_student_name_textView);
		mLeftCallLabelImageView = (ImageView) findViewById(R.id.activity_third_call_left_call_label_imageView);
		mHangUpTextView = (TextView) findViewById(R.id.activity_third_call_hang_up_textView);
		mRecallTextView = (TextView) findViewById(R.id.activity_third_call_reCall_textView);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// 获取参数
		getIntentParams();

		// 数据初始化
		AppConfigModel config = AppContext.getInstance().userSetting
				.getAppConfig();
		// With no cached call number a config request is fired instead, and the text keeps its
		// layout default until onReceive fills it.
		if (null == config || TextUtils.isEmpty(config.getCallNumber())) {
			UserManager.getInstance().requestConfigV1();
		} else {
			mThirdCallNumberTextView.setText(config.getCallNumber());
		}

		mStudentNameTextView.setText(mName);
		mStudentAvatarImageView.setImageUrl(mAvatar);
		mTeacherAvatarImageView.setImageUrl(AppContext.getInstance().userAccount.avatar);

		// 事件绑定
		mCloseImageView.setOnClickListener(this);
		mHangUpTextView.setOnClickListener(this);
		mRecallTextView.setOnClickListener(this);

		// 添加来电状态监听
		addPhoneStateListener();
		// call() runs last, so the views and click handlers it updates are ready and the
		// call-state listener is active before the callback can ring.
		call();
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("ACTION_APP_CONFIG");
	}

	@Override
	public void onReceive(String action, int returnId, Bundle bundle) {
		// Only this action is added to the filter. For return id 1048580 the cached config is
		// re-read, and its call number is shown only if non-empty, so a still-missing number
		// leaves the text unchanged.
		if ("ACTION_APP_CONFIG".equals(action)) {
			switch (returnId) {
				case 1048580: // 配置已更新
					AppConfigModel config = AppContext.getInstance().userSetting
							.getAppConfig();
					if (null != config && !TextUtils.isEmpty(config.getCallNumber())) {
						mThirdCallNumberTextView.setText(config.getCallNumber());
					}
					break;
				default:
					break;
			}
		}
	}

	// 获取Intent参数
	private void getIntentParams() {
		mDispatchId = getIntent().getStringExtra(TEACHER_LEAD_ID);
		mAvatar = getIntent().getStringExtra(TEACHER_AVATAR);
		mName = getIntent().getStringExtra(TEACHER_NAME);
		mPhone = getIntent().getStringExtra(STUDENT_PHONE);
	}

	private void call() {
		onCallUIState();
		CommonUtils.cancelRequest(mCall);
		// A request still in flight is cancelled first so only the latest one reports back; mCall
		// keeps the handle for hangUp and onDestroy.
		mCall = ThirdCallApi.call(mDispatchId, mPhone, new HttpListener() {

			@Override
			public void onSucceed(HttpResponse result, RequestParams params) {
				BJToast.makeToastAndShow("请注意接听跟谁学回拨来电");
			}

			@Override
			public void onFailure(int code,
					String message, RequestParams params) {
				// Skipped once the screen is closing, for example after the callback rang and
				// finish ran, so a late failure leaves the views alone.
				if (!isFinishing()) {
					onFailedUIState(message);
					// 判断是否需要拨打学生的号码
					if (code == 2012000023) {
						isNeedCallPhoneNumber = true;
					} else {
						isNeedCallPhoneNumber = false;
					}
					BJToast.makeToastAndShow(message);
				}
			}
		});
	}

	private void hangUp() {
		CommonUtils.cancelRequest(mCall);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_third_call_hang_up_textView:
			// hangUp cancels only the local request handle; with no break, execution continues
			// into finish() below.
			hangUp();
			// 挂断后同样关闭页面
		case R.id.activity_third_call_close_imageView:
			finish();
			break;
		case R.id.activity_third_call_reCall_textView:
			if (isNeedCallPhoneNumber) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + mPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				call();
			}
			break;
		default:
			break;
		}

	}

	private void addPhoneStateListener() {
		// Registered in initDate; removePhoneStateListener depends on mTelephonyManager having
		// been set here.
		mTelephonyManager = (TelephonyManager) super
				.getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void removePhoneStateListener() {
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_NONE);
	}

	private void startAnimation() {
		try {
			stopAnimation();
			// The label background has to be an AnimationDrawable; a ClassCastException or null
			// background is caught and only logged. Stopping first and removing any queued start
			// keeps one pending start at a time.
			mAd = (AnimationDrawable) mLeftCallLabelImageView.getBackground();
			mLeftCallLabelImageView.removeCallbacks(mAdAnimationRunnable);
			mLeftCallLabelImageView.post(mAdAnimationRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopAnimation() {
		try {
			// The background is read again on each call because onFailedUIState can replace it.
			mAd = (AnimationDrawable) mLeftCallLabelImageView.getBackground();
			mAd.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 呼叫中
	private void onCallUIState() {
		mHangUpTextView.setVisibility(View.VISIBLE);
		mRecallTextView.setVisibility(View.INVISIBLE);
		AppConfigModel config = AppContext.getInstance().userSetting
				.getAppConfig();

		if (null == config || TextUtils.isEmpty(config.getCallNumber())) {
			UserManager.getInstance().requestConfigV1();
		} else {
			mThirdCallNumberTextView.setText(config.getCallNumber());
		}

		mThirdCallStateTextView
				.setText(R.string.recommend_student_third_call_tip);
		startAnimation();
	}

	private void onFailedUIState(String errorMsg) {
		mHangUpTextView.setVisibility(View.INVISIBLE);
		mRecallTextView.setVisibility(View.VISIBLE);
		stopAnimation();
		mThirdCallNumberTextView
				.setText(R.string.recommend_student_third_call_failed_tip);
		mThirdCallStateTextView.setText(errorMsg);
		// Swaps the animated background for the incoming_call drawable after the animation was
		// stopped, so later startAnimation calls act on this new background.
		mLeftCallLabelImageView.setBackgroundResource(R.drawable.incoming_call);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts on every resume and stops in onStop, so the animation only runs while the
		// screen is visible.
		startAnimation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopAnimation();
	}

	@Override
	protected void onDestroy() {
		// Done before super.onDestroy, so no later ringing event calls finish on this activity and
		// the pending request is dropped.
		removePhoneStateListener();
		CommonUtils.cancelRequest(mCall);
		super.onDestroy();
	}
}
