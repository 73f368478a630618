/*
 * Issues two parameterless GET requests, one for media info and one for audio info. They differ
 * only in their URL constant, and both pass the untyped HttpListener to
 * ServiceApi.doHttpRequestV1.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

public class MediaApi {

    public static RequestCall getMediaInfo(HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.GET_MEDIA_INFO);
        // The caller's listener receives the reply, and the returned RequestCall is whatever
        // ServiceApi gives back for this request.
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    public static RequestCall getAudioInfo(HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.GET_AUDIO_INFO);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

}
