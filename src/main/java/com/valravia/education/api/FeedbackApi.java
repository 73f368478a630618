/*
 * Fetches the feedback contact QQ and sends feedback messages, reporting each outcome through the
 * app-wide broadcast instead of a caller listener. requestContentQQ stores the returned QQ in
 * commonSetting before broadcasting "ACTION_FEEDBACK_QQ". requestSendMessage puts the server
 * message or the error reason in a Bundle under "message" and broadcasts "ACTION_FEEDBACK_SEND".
 * Each action uses one code for success and another for failure.
 */
package com.valravia.education.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;

import java.util.Map;

public class FeedbackApi {
	/**
	 * No RequestCall is returned, so the broadcast is the only way callers learn the result.
	 */
	public static void requestContentQQ() {
		RequestParams qqParams = new RequestParams();
		qqParams.setHttpMethod(RequestParams.HttpMethod.POST);
		qqParams.setUrl(UrlConstainer.feedbackRequestContentUrl);
		ServiceApi.getInstance().doHttpRequest(qqParams, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse result, RequestParams requestParams) {
				String qq = result.getDataJSONObejct().getString("qq");
				// The QQ is stored before the broadcast goes out, so a receiver that reads
				// commonSetting sees the new value.
				AppContext.getInstance().commonSetting.setFeedbackQQ(qq);
				AppContext.getBroadcast().sendBroadcast("ACTION_FEEDBACK_QQ", 1048580);
			}

			@Override
			public void onFailure(int code, String reason, RequestParams rp) {
				// On failure the same action is broadcast with the other code, and the stored QQ
				// is left unchanged.
				AppContext.getBroadcast().sendBroadcast("ACTION_FEEDBACK_QQ", 1048581);
			}
		});
	}

	public static RequestCall requestSendMessage(String content, String contact_info, String photo_ids, String
			exception_body) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.POST);
		params.setUrl(UrlConstainer.feedbackRequestSendMessage);
		params.put("content",content);
		params.put("contact_info",contact_info);
		// photo_ids and exception_body are optional, and a null or empty value leaves its key out.
		// content and contact_info are always put.
		if(!TextUtils.isEmpty(photo_ids)){
			params.put("photo_ids",photo_ids);
		}
		if(!TextUtils.isEmpty(exception_body)) {
			params.put("exception_body", exception_body);
		}
        return ServiceApi.getInstance().doNewHttpRequest(params, new INetRequestListener<BaseResultModel>(){
			@Override
			public void onSuccess(BaseResultModel result, Map<String, String> headers, RequestParams
					requestParams) {
				Bundle bundle = new Bundle();
				bundle.putString("message", result.message);
				// Both outcomes fill "message", from result.message here and from err.getReason()
				// on failure, so receivers tell success from failure by the code.
				AppContext.getBroadcast().sendBroadcast("ACTION_FEEDBACK_SEND", 1048580,bundle);
			}

			@Override
			public void onFailure(NetResponseError err, RequestParams requestParams) {
				Bundle bundle = new Bundle();
				bundle.putString("message", err.getReason());
				AppContext.getBroadcast().sendBroadcast("ACTION_FEEDBACK_SEND", 1048581,bundle);
			}
		}, BaseResultModel.class);
	}
}
