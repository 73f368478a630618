/*
 * Binds or unbinds a third-party social account with POST requests; the three constants give the
 * socialite_type values for the supported networks.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

/**
 * 第三方登陆认证API
 */
public class ThirdApproveApi {
    /**
     * Pass one of these as sns_type; the strings are sent to the server exactly as written.
     */
    public static final String SNS_TYPE_WEBCHAT = "weixin";
    public static final String SNS_TYPE_SINA = "weibo";
    public static final String SNS_TYPE_QQ = "qq";

    public static RequestCall addBind(String openid, String access_token, String sns_type, String expires_in, String unionid, HttpListener listener) {
        RequestParams requestParams = new RequestParams();
        // All five values are sent as given, under server field names that differ from the
        // parameter names, e.g. openid goes out as open_id and sns_type as socialite_type.
        requestParams.put("open_id", openid);
        requestParams.put("access_token", access_token);
        requestParams.put("socialite_type", sns_type);
        requestParams.put("expires_in", expires_in);
        requestParams.put("unionid", unionid);
        requestParams.setUrl(UrlConstainer.ADD_BIND);
        requestParams.setHttpMethod(HttpMethod.POST);
        return ServiceApi.getInstance().doHttpRequestV1(requestParams, listener);
    }

    public static RequestCall destroyBind(String sns_type,HttpListener listener){
        RequestParams requestParams = new RequestParams();
        // Unbinding sends only socialite_type, with no open id or token.
        requestParams.put("socialite_type", sns_type);
        requestParams.setUrl(UrlConstainer.DESTROY_BIND);
        requestParams.setHttpMethod(HttpMethod.POST);
        return ServiceApi.getInstance().doHttpRequestV1(requestParams, listener);
    }
}
