/*
 * Fetches home-page warning info with a parameterless GET through doHttpRequestV1, passes the raw
 * HttpListener, and returns the RequestCall.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

public class HomePageWarningApi {

    public static RequestCall requestHomePageWarningInfo(HttpListener httpResultListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.GET_HOME_PAGE_WARNING_INFO);
        return ServiceApi.getInstance().doHttpRequestV1(params, httpResultListener);
    }
}
