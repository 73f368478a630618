/*
 * Starts Baidu push registration and schedules a delayed check on a Handler. start calls
 * registerPush, which picks an API key from the AppConfig flags and calls PushManager.startWork,
 * then posts mRunnable to run after 5000 ms. The manager listens for ACTION_LOGOFF and removes
 * that pending runnable when the action arrives.
 */
package com.valravia.education.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.api.appcompat.AbstractManager;
import com.baidu.android.pushservice.PushManager;
import com.valravia.education.MyApplication;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.education.setting.UserSetting;

public class PushBaiduManager extends AbstractManager {
	private static PushBaiduManager mInstance;
	private final static Object mLock = new Object();
	private static Context mContext;

	/**
	 * The context is stored only when the instance is first created; later calls ignore their
	 * argument.
	 */
	public static PushBaiduManager getInstance(Context context) {
		synchronized (mLock) {
			if (mInstance == null) {
				mInstance = new PushBaiduManager();
				mContext = context;
			}
		}
		return mInstance;
	}

	public void start() {
		registerPush();
		mHandler.postDelayed(mRunnable, 5000);
	}

	public void registerPush() {
		Log.d("MyPushMessageReceiver",
				"isPushEnabled  " + PushManager.isPushEnabled(MyApplication.getInstance()));
		// Either the debug flag or the test flag selects the test key.
		String bdpush_key = AppConfig.isDebug || AppConfig.isTest ? "YOUR_BAIDU_PUSH_TEST_API_KEY"
				: "YOUR_BAIDU_PUSH_API_KEY";
		Log.d("MyPushMessageReceiver", "baidu push start work");
		PushManager.startWork(mContext,
				0, bdpush_key);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this manager.
	 */
	public Handler mHandler = new Handler();
	public Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			UserSetting userSetting = AppContext.getInstance().userSetting;
			// With no user settings the runnable removes its own pending posts; when settings
			// exist it does nothing.
			if (userSetting == null) {// 没有登录
				mHandler.removeCallbacks(mRunnable);
			}
		}
	};

	@Override
	public void init() {

	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcasefilter) {
		broadcasefilter.addAction("ACTION_LOGOFF");
	}


	@Override
	public void onReceive(String action, int actionType, Bundle bundle) {
		if (action.equals("ACTION_LOGOFF")) {
			mHandler.removeCallbacks(mRunnable);
		}
	}

	@Override
	public void release() {

	}
}
