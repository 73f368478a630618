/*
 * Fetches the points header and claims task points through PointsApi, then reports each outcome by
 * broadcast: code 1048580 from success callbacks and 1048581 from failure callbacks, with the
 * payload in a Bundle. The header fetch is gated by a timestamp kept in the user settings.
 * isCanRequestPointsHeaderByTime reads it, and a successful response stores a new one through
 * saveRequestPointsHeaderTime, so callers check the gate before calling requestPointsHeader.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.PointsApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.PointsHeaderModel;

public class PointsManager extends AbstractManager {

	/**
	 * One hour in milliseconds: 1 × 60 × 60 × 1000 = 3,600,000, computed in int and widened to
	 * long.
	 */
	public static final long POINTS_HEADER_REFRESH_INTERVAL_TIME = 1 * 60 * 60 * 1000;// 积分头部刷新时间小时

	private static PointsManager instance;

	private final static Object mLock = new Object();

	private PointsManager() {
	}

	public static PointsManager getInstance() {
		synchronized (mLock) {
			if (instance == null) {
				instance = new PointsManager();
			}

			return instance;
		}
	}

	@Override
	public void init() {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcasefilter) {

	}

	
	@Override
	public void release() {
	}
	
	/**
	 * 根据时间判断是否可以请求积分头部数据
	 */
	public boolean isCanRequestPointsHeaderByTime() {
		// Without user settings the method falls through to false, so no header request is
		// allowed.
		if (AppContext.getInstance().userSetting != null) {
			long lastTime = AppContext.getInstance().userSetting.getRequestPointsHeaderTime();
			// A stored time of zero or less counts as never requested, so the first request
			// passes.
			if (lastTime <= 0) {
				return true;
			} else if ((System.currentTimeMillis() - lastTime) > POINTS_HEADER_REFRESH_INTERVAL_TIME) {
				return true;
			}
		}

		return false;
	}

	public void saveRequestPointsHeaderTime() {
		if (AppContext.getInstance().userSetting != null) {
			AppContext.getInstance().userSetting.saveGetRequestPointsHeaderTime(System.currentTimeMillis());
		}
	}

	/**
	 * 请求积分头部数据
	 */
	public RequestCall requestPointsHeader() {
		return PointsApi.requestPointsHeader(new HttpListener() {

			@Override
			public void onSucceed(HttpResponse result, RequestParams requestParams) {
				// The timestamp is saved before parsing, so the one-hour gate restarts even if
				// parsing then throws.
				saveRequestPointsHeaderTime();

				PointsHeaderModel item = JSON.parseObject(result.result, PointsHeaderModel.class);
				AppContext.getInstance().userSetting.savePointsHeader(item);

				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				sendBroadcast("ACTION_POINTS_HEADER", 1048580, bundle);
			}

			@Override
			public void onFailure(int httpCode, String tag, RequestParams requestParams) {
				Bundle bundle = new Bundle();
				// Failure leaves the stored time alone, so the gate does not block a retry.
				bundle.putString("message", tag);
				sendBroadcast("ACTION_POINTS_HEADER", 1048581, bundle);
			}

		});
	}

	/**
	 * 领取积分
	 * @param taskId
	 *            任务ID
	 */
	public RequestCall requestGetPoints(final long taskId) {
		// Passes taskType -1, which both broadcasts then carry as "flag".
		return requestGetPoints(taskId, -1);
	}

	/**
	 * 领取积分
	 * @param taskId
	 *            任务ID
	 */
	public RequestCall requestGetPoints(final long taskId, final int taskType) {
		return PointsApi.requestGetPoints(taskId, new HttpListener() {

			@Override
			public void onSucceed(HttpResponse result, RequestParams requestParams) {
				
				Bundle bundle = new Bundle();
				// Both outcomes carry the task id and type, so a receiver can tell which of
				// several claims finished.
				bundle.putLong("id", taskId);
				bundle.putInt("flag", taskType);
				sendBroadcast("ACTION_GET_POINTS", 1048580, bundle);
			}

			@Override
			public void onFailure(int httpCode, String tag, RequestParams requestParams) {
				Bundle bundle = new Bundle();
				bundle.putString("message", tag);
				bundle.putLong("id", taskId);
				bundle.putInt("flag", taskType);
				sendBroadcast("ACTION_GET_POINTS", 1048581, bundle);
			}

		});
	}

}
