/*
 * Wraps two community endpoints as static helpers. Each fills a fresh RequestParams with POST, an
 * endpoint constant and any form fields, then returns the HttpCall from
 * ServiceApi.getInstance().doHttpRequest.
 */
package com.valravia.social.api;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.RequestParams;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;

public class CommunityApi {
    /**
     * 获取首页数据
     */
    public static HttpCall getCommunityInfo(HttpListener listener) {
        // The home-data request carries no form fields, only the method and the endpoint.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_COMMUNITY_HOME_URL);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 取消收藏
     */
    public static HttpCall cancelCollect(long threadId, int op, HttpListener listener) {
        // op is sent as a string beside the thread id, so op 1 becomes "1". Its value is not
        // checked here.
        RequestParams params = new RequestParams();
        params.put("thread_id", String.valueOf(threadId));
        params.put("op", String.valueOf(op));
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_COMMUNITY_CANCEL_COLLECT_URL);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
