/*
 * Sends a request that changes the status of one of the teacher's video courses. It also holds
 * fixed values for three course statuses and four order-list categories. The request goes through
 * ServiceApi with a raw HttpListener and returns the RequestCall.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

/**
 * 点播API类，包括我的点播，点播订单
 *
 */
public class VideoCourseApi {
    
    /**---------------------------我的点播---------------------------------*/
    
    /**晒架课程请求*/
    public static final int MY_VIDEO_COURSE_BE_SELLING_TYPE = 1;
    
    /**待发布课程请求*/
    public static final int MY_VIDEO_COURSE_TO_BE_PUBLISHED_TYPE = 2;

    /**停售课程请求*/
    public static final int MY_VIDEO_COURSE_STOP_SALE_TYPE = 3;

    /**改变课程状态接口*/
    public static RequestCall requestChangeMyVideoCourseStatus(int status, String videoId, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(HttpMethod.POST);
        params.setUrl(UrlConstainer.CHANGE_MY_VIDEO_COURSE_STATUS_URL);
        // status is sent as decimal text, so MY_VIDEO_COURSE_TO_BE_PUBLISHED_TYPE goes out as "2".
        // The course's id goes out under number.
        params.put("status", String.valueOf(status));
        params.put("number", videoId);
        // This call uses plain doHttpRequest, not the V1 method used throughout the other API
        // classes.
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }
    
    /**---------------------------点播订单---------------------------------*/
    
    /**全部订单*/
    public static final String MY_VIDEO_COURSE_ORDER_REQUEST_ALL = "all";
    /**进行中订单*/
    public static final String MY_VIDEO_COURSE_ORDER_REQUEST_WAY = "way";
    /**已完成订单*/
    public static final String MY_VIDEO_COURSE_ORDER_REQUEST_FINISH = "finish";
    /**已取消订单*/
    public static final String MY_VIDEO_COURSE_ORDER_REQUEST_CANCEL = "cancel";
}
