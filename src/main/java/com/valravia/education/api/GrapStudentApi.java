/*
 * Sends two POSTs whose replies are parsed into BaseResultModel: a bid order built from
 * caller-supplied parameters, and a change to the close_seek_teacher config value.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;

public class GrapStudentApi {

    /**
     * The caller's params object is used and changed in place. Its method and URL are overwritten
     * here, so the caller supplies only the body fields.
     */
    public static RequestCall requestBidOrder(RequestParams params,INetRequestListener<BaseResultModel> resultListener) {
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.SEEK_TEACHER_BID_ORDER);
        return ServiceApi.getInstance().doNewHttpRequest(params,resultListener,BaseResultModel.class);
    }

    public static RequestCall requestSetConfig(int close_seek_teacher,INetRequestListener<BaseResultModel> resultListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.SET_CONFIG);
        // The int is sent as its decimal string, so 1 becomes "1". No range check is made here.
        params.put("close_seek_teacher",String.valueOf(close_seek_teacher));
        return ServiceApi.getInstance().doNewHttpRequest(params, resultListener,BaseResultModel.class);
    }
}
