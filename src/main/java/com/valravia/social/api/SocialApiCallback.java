/*
 * Base HTTP result listener that turns account-state error codes from failed requests into
 * EventBus events, so every subclass gets that handling by default.
 */
package com.valravia.social.api;

import com.valravia.common.http.RequestParams;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.ServiceApi;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public abstract class SocialApiCallback<T extends Serializable> extends ServiceApi.HttpResultListener<T>{

	public static final int ACCOUNT_INCOMPLETE = 800053;
	public static final int ACCOUNT_REPEAT = 800054;

	public static final int ACCOUNT_IMG = 800055;

	public SocialApiCallback(Class<T> clazz) {
		super(clazz);
	}

	@Override
	public void onFailure(int code, String message, RequestParams requestParams) {
		// Codes 800053 and 800055 both post UserAccountIncomplete(1), and 800054 posts
		// UserAccountIncomplete(2); any other code posts nothing.
		if (code == ACCOUNT_INCOMPLETE) {
			EventBus.getDefault().post(new EventModel.UserAccountIncomplete(1));
		} else if (code == ACCOUNT_REPEAT) {
			EventBus.getDefault().post(new EventModel.UserAccountIncomplete(2));
		} else if (code == ACCOUNT_IMG) {
			EventBus.getDefault().post(new EventModel.UserAccountIncomplete(1));
		}
	}



}
