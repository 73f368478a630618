/*
 * Wraps group actions (file upload, joining, leaving, lifting a user ban and check-in) as static
 * methods. Each one builds a POST RequestParams and sends it through the shared ServiceApi
 * singleton. Every method returns the resulting HttpCall and passes results to the listener.
 */
package com.valravia.social.api;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.RequestParams;
import com.valravia.common.http.exception.ParseException;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.common.UrlConstainer;

import java.io.File;
import java.io.IOException;

public class GroupApi {

    /**
     * Only postFile posts to this host. The other methods take their endpoints from UrlConstainer.
     */
    static final String API_HOST = "http://www.smzdm.com";

    /**
     * 上传文件
     */
    public static HttpCall postFile(File file, HttpListener listener) throws IOException,
            ParseException {
        // Unlike its siblings, this request uses the constructor with false. It also puts the File
        // object itself under "file" rather than a string value.
        RequestParams params = new RequestParams(false);
        params.put("file", file);
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(API_HOST);
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 加入小组
     */
    public static HttpCall joinGroup(long groupId, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_JOIN_GROUP_URL);
        params.put("group_id", String.valueOf(groupId));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 退出小组
     */
    public static HttpCall quitGroup(long groupId, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_QUIT_GROUP_URL);
        params.put("group_id", String.valueOf(groupId));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 解除封禁
     */
    public static HttpCall unblockThread(long userId, long groupId, HttpListener listener) {
        // Sends both ids to the unblock-user endpoint, so userId 5 and groupId 9 go out as "5" and
        // "9".
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_UNBLOCK_USER);
        params.put("user_id", String.valueOf(userId));
        params.put("group_id", String.valueOf(groupId));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }

    /**
     * 打卡
     */
    public static HttpCall groupPunch(long groupId, HttpListener listener) {
        // As in joinGroup and quitGroup, group_id is the only field. Only the endpoint differs.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.REQUEST_PUNCH_URL);
        params.put("group_id", String.valueOf(groupId));
        return ServiceApi.getInstance().doHttpRequest(params, listener);
    }
}
