/*
 * Wraps live-broadcast endpoints. Status, open, close and share use doNewHttpRequestV1 with typed
 * listeners and model classes. Resource-library listing, lookup by file ids, room entry and record
 * status use doHttpRequestV1 with raw HttpListeners. Every request except the upload is a GET with
 * string parameters, while uploadResourceLib POSTs one image file through the upload variant. Each
 * method builds its own RequestParams, so calls share no state in this class.
 */
package com.valravia.education.api;

import android.text.TextUtils;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpUploadListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.LiveCloseModel;
import com.valravia.education.models.LiveOpenModel;
import com.valravia.education.models.LiveRoomModel;
import com.valravia.education.models.LiveShareModel;

import java.io.File;

public class LiveApi {
    public static RequestCall requestLiveStatus(INetRequestListener<LiveRoomModel> listener)
    {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.LIVE_STATUS);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, LiveRoomModel.class);
    }
    /**
     * Opening a live session is also a GET. visibility and open_camera are sent as decimal
     * strings, and cover_storage_id is sent as given.
     */
    public static RequestCall openLive(String title,int visibility,int open_camera,String cover_storage_id,INetRequestListener<LiveOpenModel> listener)
    {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.OPEN_LIVE);
        params.put("title",title);
        params.put("visibility",String.valueOf(visibility));
        params.put("open_camera",String.valueOf(open_camera));
        params.put("cover_storage_id",cover_storage_id);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, LiveOpenModel.class);
    }
    public static RequestCall closeLive(INetRequestListener<LiveCloseModel> listener)
    {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.CLOSE_LIVE);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, LiveCloseModel.class);
    }
    /**
     * title and enter_url are sent unchanged as the only two parameters.
     */
    public static RequestCall shareLive(String title,String enter_url,INetRequestListener<LiveShareModel> listener)
    {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.SHARE_LIVE);
        params.put("title",title);
        params.put("enter_url",enter_url);
        return ServiceApi.getInstance().doNewHttpRequestV1(params, listener, LiveShareModel.class);
    }
    /**
     * 获取仓库文件列表
     */
    public static RequestCall requestResourceLib(HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.GET_RESOURCE_LIB);
        // The call is returned unchanged so the caller can hold on to it.
        RequestCall call = ServiceApi.getInstance().doHttpRequestV1(params, httpListener);
        return call;

    }
    public static RequestCall requestResourceByFid(String fids, HttpListener responseListener)
    {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // The fids string is sent as given, so the caller must join multiple ids into it.
        params.put("fids", fids);
        params.setUrl( UrlConstainer.GET_RESOURCE_LIB_BY_FID);
        return ServiceApi.getInstance().doHttpRequestV1(params, responseListener);
    }
    /**
     * 上传图片文件
     */
    public static RequestCall uploadResourceLib(String filePath,HttpUploadListener httpListener) {
        // A null or empty path returns null without sending anything, so callers must handle a
        // null RequestCall.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.UPLOAD_RESOURCE_LIB);

        // The file goes under "attachment" with the image media type.
        params.put("attachment", new File(filePath), RequestParams.MEDIA_TYPE_IMAGE);
        // The HttpUploadListener goes to the upload variant of ServiceApi, whereas the other
        // methods here pass a plain HttpListener.
        return ServiceApi.getInstance().doHttpRequestForUploadV1(params,true,true, httpListener);
    }
    public static RequestCall getLiveRoomEntry(String roomId, HttpListener httpResponse) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // The room id is sent as the "room_no" parameter.
        params.put("room_no", roomId);
        params.setUrl(UrlConstainer.GET_LIVE_ROOM_ENTRY);
        RequestCall call = ServiceApi.getInstance().doHttpRequestV1(params,httpResponse);
        return call;
    }
    /**
     * 查询录屏状态
     */
    public static RequestCall requestRecordStatus(String roomId, HttpListener orderReviewListener) {
        // This version sends the room as a "room_no" parameter to GET_RECORD_CLICK_STATUS.
        // LiveRoomApi.requestRecordStatus instead appends the room id to its URL.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.put("room_no", roomId);
        params.setUrl(UrlConstainer.GET_RECORD_CLICK_STATUS);
        RequestCall call = ServiceApi.getInstance().doHttpRequestV1(params,orderReviewListener);
        return call;
    }

}
