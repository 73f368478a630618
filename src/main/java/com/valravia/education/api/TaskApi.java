/*
 * Fetches task-center data with GET requests: the task tabs, the task list for one type, and
 * today's points. Each call sets a 500 ms age with the Memory period type, sends through
 * ServiceApi's V1 path and returns the RequestCall.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

import java.util.concurrent.TimeUnit;

/**
 * 任务中心API
 */
public class TaskApi {
    public static RequestCall requestTaskTab(HttpListener listener) {
        RequestParams params = new RequestParams();
        // TimeUnit.MILLISECONDS.toMillis(500) does no conversion and yields 500, so the age is
        // half a second, far shorter than the ten minutes or one day set for the country and
        // subject lists.
        params.setAge(TimeUnit.MILLISECONDS.toMillis(500), AgePeriod.PeriodType.Memory);
        params.setHttpMethod(HttpMethod.GET);
        params.setUrl(UrlConstainer.TASK_FETCH_TYPE);
        RequestCall requestCall = ServiceApi.getInstance().doHttpRequestV1(params, listener);
        return requestCall;
    }

    public static RequestCall requestTaskList(int type, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setAge(TimeUnit.MILLISECONDS.toMillis(500), AgePeriod.PeriodType.Memory);
        params.setHttpMethod(HttpMethod.GET);
        params.setUrl(UrlConstainer.TASK_FETCH_LIST);
        // The tab type is sent as a decimal string under "type" and is not checked here.
        params.put("type", String.valueOf(type));
        RequestCall requestCall = ServiceApi.getInstance().doHttpRequestV1(params, listener);
        return requestCall;
    }

    public static RequestCall queryTodayIntegral(HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setAge(TimeUnit.MILLISECONDS.toMillis(500), AgePeriod.PeriodType.Memory);
        params.setHttpMethod(HttpMethod.GET);
        params.setUrl(UrlConstainer.INTEGRAL_QUERY_TODAY);
        RequestCall requestCall = ServiceApi.getInstance().doHttpRequestV1(params, listener);
        return requestCall;
    }
}
