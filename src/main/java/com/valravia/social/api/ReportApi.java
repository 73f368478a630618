/*
 * Sends a report on a post as one POST request to the report endpoint through the shared
 * ServiceApi instance. It returns the HttpCall.
 */
package com.valravia.social.api;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.RequestParams;
import com.valravia.common.http.exception.ParseException;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;

import java.io.IOException;

public class ReportApi {
    /**
     * 举报
     */
    public static HttpCall postStr(long postId, long postType, String reportType,
                                   HttpListener listener) throws IOException, ParseException {
        // Built with the false flag, like postFile. postId goes out as thread_id and postType as
        // post_type, both as decimal strings. reportType passes through as reason_type.
        RequestParams params = new RequestParams(false);
        params.put("thread_id", String.valueOf(postId));
        params.put("post_type", String.valueOf(postType));
        params.put("reason_type", reportType);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_REPORT_THREAD_URL);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
