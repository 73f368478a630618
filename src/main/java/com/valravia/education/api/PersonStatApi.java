/*
 * Fetches the person's statistics with one parameterless GET request. The request is sent through
 * ServiceApi.doNewHttpRequestV1 and parsed into PersonStatModel for the caller's typed listener.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.PersonStatModel;

public class PersonStatApi {
    public static RequestCall requestPersonStat( INetRequestListener<PersonStatModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // No age is set, so unlike ProfileApi.requestStatus this request has no memory or disk
        // period attached.
        params.setUrl(UrlConstainer.GET_STAT);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, PersonStatModel.class);
    }
}
