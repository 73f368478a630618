/*
 * Builds GET requests for course sharing with rewards: fetching share data and course info,
 * choosing a course, adding a course with a reward rate, changing that rate by course number or by
 * share id, and closing a share. Each method fills a fresh RequestParams, sends it through
 * ServiceApi's V1 path and returns the RequestCall. Only requestShare parses into a model,
 * ShareModel; the rest report to an HttpListener.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.ShareModel;

/**
 * 课程分享API
 */
public class ShareGetApi {
    public static RequestCall requestShare(INetRequestListener<ShareModel> listener){
        RequestParams requestParams = new RequestParams();
        requestParams.setHttpMethod(HttpMethod.GET);
        requestParams.setUrl(UrlConstainer.GET_SHARE);
        // ShareModel.class must match the listener's type parameter; no query fields are sent.
        return ServiceApi.getInstance().doNewHttpRequestV1(requestParams, listener, ShareModel.class);
    }

    public static RequestCall requestChangeReward(int mRewardPoint, long mCourseNumber, int mCourseType, HttpListener listener){
        RequestParams request = new RequestParams();
        request.setUrl(UrlConstainer.COURSE_SHARE_ChANGE_REWARD);
        request.setHttpMethod(HttpMethod.GET);
        // The reward point goes out as "ratio" here but as "rate" in updateCommissionRate and
        // addShareRewardCourse, so the key must follow the endpoint.
        request.put("ratio", String.valueOf(mRewardPoint));
        request.put("course_number", String.valueOf(mCourseNumber));
        request.put("course_type", String.valueOf(mCourseType));
        // teacher_id comes from the account held by AppContext; if userAccount is null, this line
        // throws a NullPointerException before any request is sent.
        request.put("teacher_id", String.valueOf(AppContext.getInstance().userAccount.number));
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }

    public static RequestCall updateCommissionRate(int mRewardPoint, long mCurrentCourseId, HttpListener listener) {
        RequestParams request = new RequestParams();
        // This V2 endpoint identifies the course by share id instead of course number and type, so
        // the caller needs the id of an existing share.
        request.setUrl(UrlConstainer.COURSE_SHARE_ChANGE_REWARD_V2);
        request.setHttpMethod(HttpMethod.GET);
        request.put("rate", String.valueOf(mRewardPoint));
        request.put("course_share_id", String.valueOf(mCurrentCourseId));
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);

    }

    public static RequestCall requestChooseCourse(long courseId, int ct, boolean isOpen, HttpListener listener){
        RequestParams request = new RequestParams();
        request.setUrl(UrlConstainer.COURSE_SHARE_CHOOSE_COURSE);
        request.setHttpMethod(HttpMethod.GET);
        request.put("course_number", String.valueOf(courseId));
        request.put("course_type", String.valueOf(ct));
        // true sends op_type "1" and false sends "0".
        request.put("op_type", String.valueOf(isOpen?1:0));
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }

    public static RequestCall requestCourseInfo(HttpListener listener){
        RequestParams request = new RequestParams();
        request.setUrl(UrlConstainer.COURSE_SHARE_COURSE_INFO);
        request.setHttpMethod(HttpMethod.GET);
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }

    public static RequestCall requestCourseShare(long courseId, int ct, HttpListener listener){
        RequestParams request = new RequestParams();
        request.setUrl(UrlConstainer.COURSE_SHARE_SHARE_INFO);
        request.setHttpMethod(HttpMethod.GET);
        // course_number and course_type together pick the course, the same pair that
        // requestChooseCourse and addShareRewardCourse send.
        request.put("course_number", String.valueOf(courseId));
        request.put("course_type", String.valueOf(ct));
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }

    public static RequestCall addShareRewardCourse(long courseId, int ct, int rewardPoint, HttpListener listener){
        RequestParams request = new RequestParams();
        request.setUrl(UrlConstainer.COURSE_SHARE_ADD);
        request.setHttpMethod(HttpMethod.GET);
        request.put("course_number", String.valueOf(courseId));
        request.put("course_type", String.valueOf(ct));
        // rate is sent as the given int, e.g. 15 becomes "15"; no bounds are checked here.
        request.put("rate", String.valueOf(rewardPoint));
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }

    public static RequestCall closeCourseShareReward(long courseShareId, HttpListener listener){
        RequestParams request = new RequestParams();
        request.setUrl(UrlConstainer.COURSE_SHARE_CLOSE);
        request.setHttpMethod(HttpMethod.GET);
        // Closing works on the share id, as updateCommissionRate does, rather than on course
        // number and type.
        request.put("course_share_id", String.valueOf(courseShareId));
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }
}
