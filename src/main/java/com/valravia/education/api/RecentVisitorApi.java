/*
 * Builds two recent-visitor requests: a GET for extra visitor details, parsed into
 * RecentVisitorAdditionalModel, and a POST that hides or deletes one visitor by number. Both
 * return the RequestCall produced by ServiceApi.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.RecentVisitorAdditionalModel;

/**
 * 最近访客相关API
 */
public class RecentVisitorApi {
    /**
     * 获取访问人的基本资料信息
     * @param listener 回调
     */
    public static RequestCall requestRecentVisitorAdditional(INetRequestListener<RecentVisitorAdditionalModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.GET);
        params.setUrl(UrlConstainer.GET_RECENT_VISITOR_ADDITIONAL);
        // The model class passed here matches the listener's type parameter, which is how the
        // typed listener and the parsed result line up; no query parameters are sent.
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, RecentVisitorAdditionalModel.class);
    }

    /**
     * 最近访客隐藏或删除
     * @param recentVisitorId 最近访客number
     * @param listener 回调
     */
    public static RequestCall requestRecentvisitTouch(long recentVisitorId, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.POST);
        params.put("number", String.valueOf(recentVisitorId));  //最近访客Number
        params.setUrl(UrlConstainer.POST_RECENT_VISITOR_TOUCH);
        // The long id goes out as a decimal string, e.g. 42 becomes "42"; no action field is sent,
        // so one endpoint covers both hide and delete.
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

}
