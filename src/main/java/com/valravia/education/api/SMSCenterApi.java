/*
 * Sends POST requests for the SMS notification service: switching notifications on or off, and
 * buying a number of messages.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

public class SMSCenterApi {

    public static RequestCall requestSetSMSSwitch(boolean open, HttpListener listener){
        RequestParams request = new RequestParams();
        // The flag only chooses between two endpoints and no on/off value is sent, so true posts
        // to the open URL and false to the close URL.
        if (open) {
            request.setUrl(UrlConstainer.SMS_CENTER_OPEN_NOTIFY);
        } else {
            request.setUrl(UrlConstainer.SMS_CENTER_CLOSE_NOTIFY);
        }
        request.setHttpMethod(HttpMethod.POST);
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }

    public static RequestCall requestBuySms(int size, HttpListener listener){
        RequestParams request = new RequestParams();
        request.setUrl(UrlConstainer.SMS_CENTER_PURCHASE);
        // The count goes out as a decimal string, e.g. 500 becomes "500"; it is not range-checked
        // here, so zero or negative values are sent unchanged.
        request.put("sms_amount", String.valueOf(size));
        request.setHttpMethod(HttpMethod.POST);
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }
}
