/*
 * Issues the requests for students assigned to the current teacher: querying a pending assignment,
 * accepting it and refusing it. Accept and refuse identify the assignment by its dispatch id.
 * Every call goes through ServiceApi's V1 path and returns the RequestCall.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

/**
 * 商务接口
 */

public class BusinessApi {

    /**
     * 查询是否有学生分配给当前老师
     * @return
     */
    public static RequestCall getRecommendStudentDetail(HttpListener httpListener) {
        // A GET with no parameters; the server works out which teacher is asking.
        RequestParams requestParams = new RequestParams();
        requestParams.setHttpMethod(RequestParams.HttpMethod.GET);
        requestParams.setUrl(UrlConstainer.GET_RECOMMEND_STUDENT_PENDING_URL);
        return ServiceApi.getInstance().doHttpRequestV1(requestParams,httpListener);
    }

    /**
     * 接收学生
     * @param id
     * @return
     */
    public static RequestCall acceptRecommendStudent(long id, HttpListener httpListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.setHttpMethod(RequestParams.HttpMethod.POST);
        requestParams.setUrl(UrlConstainer.ACCETP_RECOMMEND_STUDENT_URL);
        // The long id is sent as its decimal string, e.g. 1024 becomes "1024".
        requestParams.put("dispatch_id", String.valueOf(id));
        return ServiceApi.getInstance().doHttpRequestV1(requestParams,httpListener);
    }

    /**
     * 拒绝学生
     * @param id
     * @param refuseByTimeout true时按超时拒绝
     * @return
     */
    public static RequestCall refuseRecommendStudent(long id, boolean refuseByTimeout,
            HttpListener httpListener) {

        RequestParams requestParams = new RequestParams();
        requestParams.setHttpMethod(RequestParams.HttpMethod.POST);
        // The flag only chooses the endpoint; the body is the same dispatch_id in both cases.
        if (refuseByTimeout) {
            requestParams.setUrl(UrlConstainer.REFUSE_RECOMMEND_STUDENT_BY_EXPIRE_URL);
        } else {
            requestParams.setUrl(UrlConstainer.REFUSE_RECOMMEND_STUDENT_URL);
        }
        requestParams.put("dispatch_id", String.valueOf(id));
        return ServiceApi.getInstance().doHttpRequestV1(requestParams,httpListener);
    }
}
