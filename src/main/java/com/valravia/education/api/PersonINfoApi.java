/*
 * Fetches four parts of a personal profile with GET requests through ServiceApi, each with its own
 * short memory age. Three of them parse replies into typed models via doNewHttpRequestV1.
 * requestIntroduce instead hands the raw reply to an HttpListener via doHttpRequestV1.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.PersonInfoModel;
import com.valravia.education.models.PersonalInfoNewModel;
import com.valravia.education.models.TeacherEffectiveModel;

/**
 * 个人信息接口
 */
public class PersonINfoApi {
    /**
     * 拉取个人信息
     *
     * @param listener
     * @return
     */
    public static RequestCall requestPersonInfo( INetRequestListener<PersonInfoModel> listener) {
        RequestParams params = new RequestParams();
        // This call uses 10 * 1000 = 10,000 ms of memory age, the longest in this class.
        // requestEffective uses 1,000 ms and the last two use 500 ms.
        params.setAge(10*1000, AgePeriod.PeriodType.Memory);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // PERSON_INFO and PERSONAL_INFO are distinct URL constants parsed into different models.
        // Callers must not swap requestPersonInfo and requestPersonalInfo.
        params.setUrl(UrlConstainer.PERSON_INFO);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, PersonInfoModel.class);
    }

    public static RequestCall requestEffective(INetRequestListener<TeacherEffectiveModel> listener) {
        RequestParams params = new RequestParams();
        params.setAge(1000,AgePeriod.PeriodType.Memory);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.PERSONAL_EFFECT);
        RequestCall call = ServiceApi.getInstance().doNewHttpRequestV1(params,listener,TeacherEffectiveModel.class);
        return call;
    }

    public static RequestCall requestPersonalInfo(INetRequestListener<PersonalInfoNewModel> listener) {
        RequestParams params = new RequestParams();
        // requestPersonalInfo and requestIntroduce share a 500 ms memory age, even though one is
        // typed and the other untyped.
        params.setAge(500,AgePeriod.PeriodType.Memory);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.PERSONAL_INFO);
        RequestCall call = ServiceApi.getInstance().doNewHttpRequestV1(params,listener, PersonalInfoNewModel.class);
        return call;
    }

    public static RequestCall requestIntroduce(HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setAge(500,AgePeriod.PeriodType.Memory);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.PERSONAL_FETCH_INTRODUCE);
        RequestCall call = ServiceApi.getInstance().doHttpRequestV1(params,listener);
        return call;
    }
}
