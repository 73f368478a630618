/*
 * Fetches the profile status through ProfileApi, caches it in the user settings and broadcasts it
 * under ACTION_PROFILE_STATUS. Success sends code 1048580 with the model as "data", and failure
 * sends 1048581 with the error reason as "message". The instance is a lazily created singleton
 * guarded by mLock, and its lifecycle hooks do nothing.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.ProfileApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.ProfileStatusModel;

import java.util.Map;

public class ProfileManager extends AbstractManager {
	private static ProfileManager instance;

	private final static Object mLock = new Object();

	private ProfileManager() {
	}

	/**
	 * The null check and the creation both run inside the lock, so every call synchronizes but at
	 * most one instance is made.
	 */
	public static ProfileManager getInstance() {
		synchronized (mLock) {
			if (instance == null) {
				instance = new ProfileManager();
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
	 * 请求资料状态数据
	 */
	public RequestCall requestStatus() {
		return ProfileApi.requestStatus(new INetRequestListener<ProfileStatusModel>() {

			@Override
			public void onSuccess(ProfileStatusModel data, Map<String, String> headers, RequestParams params) {
				// The status is saved before the broadcast, so the stored copy already matches the
				// bundle when receivers run.
				AppContext.getInstance().userSetting.saveProfileStatus(data);

				Bundle bundle = new Bundle();
				bundle.putSerializable("data", data);
				sendBroadcast("ACTION_PROFILE_STATUS", 1048580, bundle);
			}

			@Override
			public void onFailure(NetResponseError error, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", error.getReason());
				sendBroadcast("ACTION_PROFILE_STATUS", 1048581, bundle);
			}

		});
	}
}
