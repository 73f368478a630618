/*
 * Fetches the profile status with one GET request that holds a 10 * 1000 = 10,000 ms memory age.
 * The reply is parsed into ProfileStatusModel through ServiceApi.doNewHttpRequestV1.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.ProfileStatusModel;

public class ProfileApi {
    public static RequestCall requestStatus(INetRequestListener<ProfileStatusModel> listener) {
        RequestParams params = new RequestParams();
        params.setAge(10*1000, AgePeriod.PeriodType.Memory);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.PROFILE_STATUS);
        // The RequestCall is returned unchanged, so the caller keeps the handle that ServiceApi
        // produced.
        RequestCall call = ServiceApi.getInstance().doNewHttpRequestV1(params,listener,ProfileStatusModel.class);
        return call;
    }
}
