/*
 * Wraps five calendar GET requests for ServiceApi. One lists lessons between two dates through an
 * untyped HttpListener, and four fetch a single lesson's detail through doNewHttpRequestV1 with a
 * typed model. Each detail method takes the same lessonId string but sends it under a different
 * key and URL. Callers must therefore pick the method that matches the lesson's kind.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.NewClassDetailTableModel;
import com.valravia.education.models.NewNormalCourseDetailModel;

public class NewCalendarApi {

	public static RequestCall requestCalLesson(String start, String end,
			HttpListener listener) {
		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.GET);
		// Both dates are sent exactly as given under start_date and end_date, and their format is
		// not checked here.
		params.put("start_date", start);
		params.put("end_date", end);
		params.setUrl(UrlConstainer.NEW_CALENDAR_HAVE_LESSON);
		return ServiceApi.getInstance().doHttpRequestV1(params, listener);
	}

	public static RequestCall requestClassCourseDetail(String lessonId,
			INetRequestListener<NewClassDetailTableModel> netRequestListener) {

		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.GET);
		// For class courses the id travels as schedule_id, and the reply is parsed into
		// NewClassDetailTableModel, unlike the other three detail calls.
		params.put("schedule_id", lessonId);
		params.setUrl(UrlConstainer.NEW_CALENDAR_CLASS_COURSE_DETAIL);

		return ServiceApi.getInstance().doNewHttpRequestV1(params,
				netRequestListener, NewClassDetailTableModel.class);
	}
	public static RequestCall requestNormalCourseDetail(String lessonId,
			INetRequestListener<NewNormalCourseDetailModel> netRequestListener) {

		RequestParams params = new RequestParams();
		params.setHttpMethod(RequestParams.HttpMethod.GET);
		// Normal and trail lookups both send serial_number and share NewNormalCourseDetailModel;
		// they differ only in URL.
		params.put("serial_number", lessonId);
		params.setUrl(UrlConstainer.NEW_CALENDAR_NORMAL_COURSE_DETAIL);

		return ServiceApi.getInstance().doNewHttpRequestV1(params,
				netRequestListener, NewNormalCourseDetailModel.class);
	}
    public static RequestCall requestCustomizeCourseDetail(String lessonId,
                                                       INetRequestListener<NewNormalCourseDetailModel> netRequestListener) {

        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // Customize lookups send the id as customize_id but reuse NewNormalCourseDetailModel for
        // parsing.
        params.put("customize_id", lessonId);
        params.setUrl(UrlConstainer.NEW_CALENDAR_CUSTOMIZE_COURSE_DETAIL);

        return ServiceApi.getInstance().doNewHttpRequestV1(params,
                netRequestListener, NewNormalCourseDetailModel.class);
    }
    public static RequestCall requestTrailCourseDetail(String lessonId,
                                                           INetRequestListener<NewNormalCourseDetailModel> netRequestListener) {

        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("serial_number", lessonId);
        params.setUrl(UrlConstainer.NEW_CALENDAR_TRAIL_COURSE_DETAIL);

        return ServiceApi.getInstance().doNewHttpRequestV1(params,
                netRequestListener, NewNormalCourseDetailModel.class);
    }
}
