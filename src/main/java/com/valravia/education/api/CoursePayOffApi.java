/*
 * Sends a parameterless GET to the course pay-off endpoint and lets ServiceApi parse the reply
 * into a CoursePayoffModel for the typed listener.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.CoursePayoffModel;

public class CoursePayOffApi {

	public static RequestCall requestCoursePayOff(INetRequestListener<CoursePayoffModel> listener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.GET);
		params.setUrl(UrlConstainer.GET_COURSE_PAY_OFF);
		// The class argument tells doNewHttpRequestV1 which model type to build from the response.
		return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, CoursePayoffModel.class);
	}
}
