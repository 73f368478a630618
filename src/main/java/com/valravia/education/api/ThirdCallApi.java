/*
 * Posts a dispatch id and a phone number to the third-party call endpoint through ServiceApi's V1
 * path and returns the RequestCall.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

public class ThirdCallApi {

    /**
     * 调度平台可调用接口。
     *
     * @param dispatch_id 调用标示
     * @param mobile      电话号码
     */
    public static RequestCall call(String dispatch_id, String mobile, HttpListener listener) {
        RequestParams requestParams = new RequestParams();
        // Both values are sent as given under dispatch_id and mobile; nothing is checked or
        // formatted here.
        requestParams.put("dispatch_id", dispatch_id);
        requestParams.put("mobile", mobile);
        requestParams.setUrl(UrlConstainer.THIRD_CALL);
        requestParams.setHttpMethod(HttpMethod.POST);
        return ServiceApi.getInstance().doHttpRequestV1(requestParams, listener);
    }
}
