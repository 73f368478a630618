/*
 * Sends one POST with no parameters to the rankings URL, through the shared ServiceApi instance,
 * and hands the response to the caller's HttpListener; nothing is returned.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

public class RankingsApi {
	public static void requestRankings(HttpListener listener) {
		RequestParams request = new RequestParams();
		request.setHttpMethod(HttpMethod.POST);
		request.setUrl(UrlConstainer.rankingsUrl);
		ServiceApi.getInstance().doHttpRequest(request, listener);
	}

}
