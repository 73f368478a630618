/*
 * Issues live-room GETs through doHttpRequestV1 with raw HttpListeners. Apart from the warehouse
 * file list, each method builds its URL by appending the caller's string directly to a
 * UrlConstainer prefix instead of adding a parameter. For example, a room id "123" yields
 * LIVE_ROOM_SHARES followed by "123".
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

public class LiveRoomApi {

	/**
	 * 获取仓库文件列表
	 */
	public static RequestCall requestWarehouseFiles(HttpListener responseListener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.GET);
		params.setUrl(UrlConstainer.LIVE_ROOM_FILES);
		return ServiceApi.getInstance().doHttpRequestV1(params, responseListener);
	}

    /**
     * 获取直播间分享信息
     */
    public static RequestCall requestRoomShare(String roomId, HttpListener orderReviewListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // Java string concatenation turns a null roomId into the text "null" at the end of the
        // URL.
        params.setUrl(UrlConstainer.LIVE_ROOM_SHARES+roomId);
        return ServiceApi.getInstance().doHttpRequestV1(params, orderReviewListener);
    }

	/**
	 * 得到获取已转发的文件id
	 */
	public static RequestCall requestTransferFiles(String fids, HttpListener responseListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // The fids string is appended exactly as given, with no encoding or separator added here.
        params.setUrl(UrlConstainer.LIVE_ROOM_TRANSFERED_FILES+fids);
        return ServiceApi.getInstance().doHttpRequestV1(params, responseListener);
 	}

    /**
     * 查询录屏状态
     */
    public static RequestCall requestRecordStatus(String roomId, HttpListener orderReviewListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // The room id goes into the URL path here, whereas LiveApi.requestRecordStatus sends it as
        // "room_no" to a different endpoint.
        params.setUrl(UrlConstainer.LIVE_ROOM_RECORD_STATUS + roomId);
        return ServiceApi.getInstance().doHttpRequestV1(params,orderReviewListener);
    }
}
