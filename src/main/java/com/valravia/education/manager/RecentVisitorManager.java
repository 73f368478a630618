/*
 * Sends two recent-visitor requests through RecentVisitorApi and broadcasts each result under its
 * own action, with 1048580 on success and 1048581 on failure. The additional-info request receives
 * a typed model from its listener. The touch request parses raw JSON and builds the same
 * RecentVisitorAdditionalModel shape, so receivers of either action get an "item" of one type. The
 * singleton uses double-checked locking on mLock.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.RecentVisitorApi;
import com.valravia.education.models.RecentVisitorAdditionalModel;

import java.util.List;
import java.util.Map;

public class RecentVisitorManager extends AbstractManager {

	private static RecentVisitorManager instance;

	private final static Object mLock = new Object();

	@Override
	public void init() {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	public void release() {
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcasefilter) {
	}

	/**
	 * The outer null check skips the lock once the instance exists. The inner check stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static RecentVisitorManager getInstance() {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new RecentVisitorManager();
				}
			}
		}
		return instance;
	}

	public RequestCall requestRecentVisitorAdditional() {

		// The RequestCall goes back to the caller, and the data arrives only through the
		// broadcast.
		RequestCall call = RecentVisitorApi
				.requestRecentVisitorAdditional(new INetRequestListener<RecentVisitorAdditionalModel>() {

					@Override
					public void onSuccess(RecentVisitorAdditionalModel data, Map<String, String> headers,
							RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", data);
						sendBroadcast("ACTION_RECENT_VISITOR_ADDITIONAL", 1048580,
								bundle);
					}

					@Override
					public void onFailure(NetResponseError response, RequestParams params) {
						Bundle bundle = new Bundle();
						bundle.putString("message", response.getReason());
						sendBroadcast("ACTION_RECENT_VISITOR_ADDITIONAL", 1048581,
								bundle);
					}

				});

		return call;
	}

	public RequestCall requestRecentVisitorTouch(final long userNumber) {

		RequestCall call = RecentVisitorApi.requestRecentvisitTouch(userNumber, new HttpListener() {

			@Override
			public void onSucceed(HttpResponse result, RequestParams params) {
				JSONObject resultObject = result.getResultJSONObject();

				// Reshapes the touch response into the additional-info model: can_touch_next and
				// the numbers array go into a Result, which is set on a new outer item.
				RecentVisitorAdditionalModel item = new RecentVisitorAdditionalModel();
				RecentVisitorAdditionalModel.Result resultItem = new RecentVisitorAdditionalModel.Result();

				resultItem.setCan_touch_next(resultObject.getBoolean("can_touch_next"));
				// The numbers are parsed as Integer values from the array's JSON text.
				List<Integer> numberList = JSONArray.parseArray(resultObject.getJSONArray("numbers").toString(),
						Integer.class);

				resultItem.setNumbers(numberList);

				item.setResult(resultItem);

				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				sendBroadcast("ACTION_RECENT_VISITOR_TOUCH", 1048580, bundle);
			}

			@Override
			public void onFailure(int httpCode, String tag, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", tag);
				sendBroadcast("ACTION_RECENT_VISITOR_TOUCH", 1048581, bundle);
			}
		});
		// As with the additional request, the caller gets the handle and the outcome comes only by
		// broadcast.
		return call;
	}

}
