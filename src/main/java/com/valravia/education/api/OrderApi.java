/*
 * Holds order-related constants and two POST requests to ServiceApi.
 * requestHandleMyClassOrderStatus sends an order number and an operation string, using an untyped
 * HttpListener through doHttpRequest. requestTrialCourseOrderDetial sends a purchase id and parses
 * the reply into TrialCourseOrderDetailModel through doNewHttpRequest.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.TrialCourseOrderDetailModel;

public class OrderApi {

    /**
     * The four string constants and the four int constants below pair up by their name suffixes,
     * t1 with 1 through t4 with 4. The pairs cover all, wait-to-pay, in-progress and
     * wait-to-be-evaluated.
     */
    public static final String MY_ONE_TO_ONE_ORDER_ALL_ADDITIONAL = "t1";
    public static final String MY_ONE_TO_ONE_ORDER_WAIT_TO_PAY_ADDITIONAL = "t2";
    public static final String MY_ONE_TO_ONE_ORDER_IN_PROGRESS_ADDITIONAL = "t3";
    public static final String MY_ONE_TO_ONE_ORDER_WAIT_TO_BE_EVALUATED_ADDITIONAL = "t4";

    public static final int MY_ONE_TO_ONE_ORDER_REQUEST_ALL = 1;
    public static final int MY_ONE_TO_ONE_ORDER_REQUEST_WAIT_TO_PAY = 2;
    public static final int MY_ONE_TO_ONE_ORDER_REQUEST_IN_PROGRESS = 3;
    public static final int MY_ONE_TO_ONE_ORDER_REQUEST_WAIT_TO_BE_EVALUATED = 4;

    public static RequestCall requestHandleMyClassOrderStatus(String param, String operation, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.HANDLE_MY_CLASS_ORDER_STATUS_URL);
        // The order number goes under "number" and the operation under "option"; both strings are
        // passed exactly as given.
        params.put("number", param);
        params.put("option", operation);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }
    /**
     * 试听课订单课程详情
     */
    public static RequestCall requestTrialCourseOrderDetial(String purchase_id, INetRequestListener<TrialCourseOrderDetailModel> listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.TRIAL_COURSE_LESSON_LESSON_DETAIL);
        params.put("purchase_id", purchase_id);
        return ServiceApi.getInstance().doNewHttpRequest(params, listener, TrialCourseOrderDetailModel.class);
    }

}
