/*
 * Registers this device's push IDs with the app server for three push platforms, recording in user
 * settings which platforms succeeded so that later calls skip them. bindPush(Activity) reads each
 * platform's ID and passes it to the per-platform bindPush.
 */
package com.valravia.education.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushManager;
import com.baijiahulian.common.push.base.log.BJLog;
import com.baijiahulian.common.push.base.time.BJTimeUtils;
import com.valravia.education.api.BJTPushApi;
import com.valravia.education.application.AppContext;

import java.util.ArrayList;

public class BJTPushManager {

	/**
	 * Bind requests are sent in the order of this list.
	 */
	private static ArrayList<BJPlatformType> mPlatformList = new ArrayList<>(5);
	static {
		mPlatformList.add(BJPlatformType.Xiaomi);
		mPlatformList.add(BJPlatformType.Baidu);
		mPlatformList.add(BJPlatformType.Huawei);
	}

	public static void bindPush(Activity activity) {
		BJPushManager manager = BJPushManager.getInstance(activity.getApplication());
		for (BJPlatformType platform : mPlatformList) {
			String pushId = manager.getPushId(platform);
			bindPush(platform, pushId);
		}
	}

	public static void bindPush(final BJPlatformType platform, String pushId) {
		// 判断 pushid有效 并且还没绑定过才发送绑定请求
		boolean isBinded = AppContext.getInstance().userSetting.getPushOnBind(platform);
		if (TextUtils.isEmpty(pushId)) return;
		if (isBinded) return;
		// 发送绑定请求
		BJTPushApi.requestBindPush(pushId, String.valueOf(platform.getId()), new HttpListener() {
			@Override
			public void onSucceed(HttpResponse result, RequestParams e) {
				// Only success sets the flag. A failure just logs, so the next bindPush call for
				// that platform tries again.
				AppContext.getInstance().userSetting.setPushOnBind(platform, true);

				String logStr = String.format("%s APP与服务器绑定成功 平台： %s",
						BJTimeUtils.getCurrentDate(), platform.getName());
				BJLog.d(logStr);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				String logStr = String.format("%s APP与服务器绑定失败 平台： %s 失败原因:%s",
						BJTimeUtils.getCurrentDate(), platform.getName(), message);
				BJLog.d(logStr);
			}
		});
	}
}
