/*
 * Builds a POST request to UrlConstainer.HELP_TEL_CALL and hands it to the ServiceApi singleton,
 * returning the resulting RequestCall. It does not extend BaseApi.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

public class HelpTelApi {
    /**
     * Static, so callers need no instance; the listener passes straight to doHttpRequestV1.
     */
    public static RequestCall getHelpTel(HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setAge(500L, AgePeriod.PeriodType.Memory);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.HELP_TEL_CALL);

        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }
}
