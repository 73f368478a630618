/*
 * Fetches and updates a video detail record and reports each outcome as an app-wide broadcast
 * rather than through a caller's callback. Receivers must therefore listen for ACTION_VIDEO_DETAIL
 * or ACTION_VIDEO_UPDATE. Both requests post through the ServiceApi singleton. A successful detail
 * fetch is also stored in the user settings before its broadcast goes out.
 */
package com.valravia.education.api;

import android.os.Bundle;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.VideoDetailModel;

import java.util.Map;

public class VideoApi {
	public static final String VIDEO = "_VIDEO_";

	/**
	 * 请求视频信息
	 */
	public static void requestVideoDetail(final String id) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.videoRequestDetailUrl);
		params.put("id", id);
		ServiceApi.getInstance().doNewHttpRequest(params, new INetRequestListener<VideoDetailModel>() {
			@Override
			public void onSuccess(VideoDetailModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
				// The model is saved before broadcasting, so a receiver of the success broadcast
				// finds it already stored.
				AppContext.getInstance().userSetting.setPersonInfoVideoDeatilModel(resultModel);

				Bundle bundle = new Bundle();
				// The requested id rides along in the bundle so receivers can match the result to
				// the video they asked for.
				bundle.putString("id", id);
				AppContext.getBroadcast().sendBroadcast("ACTION_VIDEO_DETAIL", 1048580, bundle);
			}

			@Override
			public void onFailure(NetResponseError error, RequestParams requestParams) {
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				bundle.putString("message", error.getReason());
				// Failure uses 1048581 where success uses 1048580 on the same action, and it
				// carries the error's reason text under message.
				AppContext.getBroadcast().sendBroadcast("ACTION_VIDEO_DETAIL", 1048581, bundle);
			}
		}, VideoDetailModel.class);
	}

	/**
	 * 提交视频更新请求
	 */
	public static void requestVideoUpdate(VideoDetailModel model) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(HttpMethod.POST);
		params.setUrl(UrlConstainer.videoRequestUpdateUrl);
		// model must have a non-null result and data, or this chain throws before any request is
		// sent.
		params.put("id", model.getResult().getData().getId());
		params.put("url", model.getResult().getData().getPreface_url());
		ServiceApi.getInstance().doNewHttpRequest(params, new INetRequestListener<BaseResultModel>() {
			@Override
			public void onSuccess(BaseResultModel resultModel, Map<String, String> responseHeaders, RequestParams requestParams) {
				// A successful update broadcasts with no bundle, so receivers get no id or
				// message.
				AppContext.getBroadcast().sendBroadcast("ACTION_VIDEO_UPDATE", 1048580);
			}

			@Override
			public void onFailure(NetResponseError error, RequestParams requestParams) {
				Bundle bundle = new Bundle();
				bundle.putString("message", error.getReason());
				AppContext.getBroadcast().sendBroadcast("ACTION_VIDEO_UPDATE", 1048581, bundle);
			}
		}, BaseResultModel.class);
	}
}
