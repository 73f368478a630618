/*
 * Sends two points requests through ServiceApi.doHttpRequestV1 with an untyped HttpListener. One
 * is a GET for the points header info, and the other is a POST carrying one task id.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

public class PointsApi {

    public static RequestCall requestPointsHeader(HttpListener listener) {

        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.POINTS_HEADER_INFO);

        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    public static RequestCall requestGetPoints(long taskId, HttpListener listener) {

        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        // The long task id is sent as its decimal string under task_id to the POINTS_RECORDS_LIST
        // URL.
        params.put("task_id", String.valueOf(taskId));
        params.setUrl(UrlConstainer.POINTS_RECORDS_LIST);

        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }
}
