/*
 * Posts a class course's intro entity for preview through ServiceApi.doHttpRequestV1. The entity
 * is serialized with fastjson into one JSON string under the form field "data".
 */
package com.valravia.education.api;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.ClassCourseModel;

public class NewClassCourseApi {
    public static RequestCall getPreviewUrl(ClassCourseModel.ResultModel.IntroEntity introEntity, HttpListener listener) {
        RequestParams params = new RequestParams();
        // Serialization happens before the request is built, so what is sent is the entity's
        // fields at call time. Later changes to the entity are not sent.
        String jsonString = JSON.toJSONString(introEntity);
        params.put("data", jsonString);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.CLASS_COURSE_INFO_REVIEW);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }
}
