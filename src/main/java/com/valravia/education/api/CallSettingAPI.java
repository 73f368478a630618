/*
 * Reads and writes the phone-call dialing settings. Both calls are POST requests through
 * ServiceApi's doHttpRequest and return the RequestCall.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

public class CallSettingAPI {
    /**
     * 手机呼叫 拨号设置
     */
    public static RequestCall requestSetCallSettting(int class_time ,int custom_time ,String start_time,String end_time,HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.SET_CALL_SETTING_STATUS_URL);
        // The two integer switches are sent as decimal strings, e.g. 1 becomes "1"; the start and
        // end times are sent exactly as the caller passes them.
        params.put("open_class_time", String.valueOf(class_time));
        params.put("open_custom_time", String.valueOf(custom_time));
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    public static RequestCall requestGetCallSettting(HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.GET_CALL_SETTING_STATUS_URL);
        // Carries no parameters; only the URL sets it apart from the write call.
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
