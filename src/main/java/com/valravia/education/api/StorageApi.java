/*
 * Uploads images, audio and video and downloads files, each by building a RequestParams and
 * handing it to ServiceApi. Image and audio uploads wrap a local path in a File under "attachment"
 * with a fixed media type. Video has three calls: one asks for an upload URL, one posts the file
 * to a URL the caller gives, and one sends an id to a notify endpoint.
 */
package com.valravia.education.api;

import com.android.api.http.HttpDownloadListener;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpUploadListener;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.RequestParams.HttpMethod;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.StorageUploadModel;

import java.io.File;

import okhttp3.MediaType;

/**
 * 文件上传和下载API
 */
public class StorageApi {

    public static RequestCall uploadImage(String imageUrl, INetRequestListener<StorageUploadModel> listener) {
        RequestParams request = new RequestParams();
        request.setHttpMethod(HttpMethod.POST);
        request.setUrl(UrlConstainer.STORAGE_UPLOAD_IMAGE);
        // The path is wrapped in a File without checking that it exists; the typed listener
        // receives a StorageUploadModel.
        request.put("attachment", new File(imageUrl), RequestParams.MEDIA_TYPE_IMAGE);
        return ServiceApi.getInstance().doNewHttpRequest(request, listener, StorageUploadModel.class);
    }

    public static RequestCall uploadImageV1(String imageUrl, int type, HttpListener listener) {
        // Delegates with uid set to null.
        return uploadImageV1(null, imageUrl, type, listener);
    }

    public static RequestCall uploadImageV1(String uid, String imageUrl, int type,
                                       HttpListener listener) {
        RequestParams request = new RequestParams();
        request.setHttpMethod(HttpMethod.POST);
        request.setUrl(UrlConstainer.UPLOAD_IMAGE_URL);
        request.put("attachment", new File(imageUrl), RequestParams.MEDIA_TYPE_IMAGE);
        // The int type is sent as the watermark field, e.g. 1 becomes "1".
        request.put("watermark", "" + type);
        // uid is passed to ServiceApi with the request; the shorter overload supplies null.
        return ServiceApi.getInstance().doHttpRequestV1(request, uid, listener);
    }

    public static RequestCall uploadAudioV1(String audioUrl, HttpUploadListener listener) {
        RequestParams request = new RequestParams();
        request.setHttpMethod(HttpMethod.POST);
        request.setUrl(UrlConstainer.UPLOAD_AUDIO_URL);
        request.put("attachment", new File(audioUrl), RequestParams.MEDIA_TYPE_AUDIO);
        // Audio uses the upload-specific call with both boolean flags true, while video and
        // download pass false for the second.
        return ServiceApi.getInstance().doHttpRequestForUploadV1(request, true, true, listener);
    }

    public static RequestCall uploadVideoV1(String url, String videoPath, HttpUploadListener listener) {
        RequestParams request = new RequestParams();
        request.setHttpMethod(HttpMethod.POST);

        request.setUrl(url);

        // Video is sent as application/octet-stream rather than a video media type.
        request.put("attachment", new File(videoPath), MediaType.parse("application/octet-stream"));
        return ServiceApi.getInstance().doHttpRequestForUploadV1(request, url.startsWith("https"), false, listener);
    }

    public static RequestCall uploadVideoNotifyV1(long id, HttpListener listener){
        RequestParams request = new RequestParams();
        request.setHttpMethod(HttpMethod.GET);
        request.setUrl(UrlConstainer.UPLOAD_VIDEO_NOTIFY_URL);
        request.put("id", String.valueOf(id));
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }

    public static RequestCall getUploadVideoUrlV1(String videoUrl, long size, int type, HttpListener listener){
        RequestParams request = new RequestParams();
        request.setHttpMethod(HttpMethod.GET);
        request.setUrl(UrlConstainer.GET_UPLOAD_VIDEO_URL);
        // The current time in milliseconds is prefixed to the name, e.g. a time of 123 and
        // "clip.mp4" give "123_clip.mp4", so calls made at different milliseconds send different
        // names.
        request.put("filename", System.currentTimeMillis() + "_" + videoUrl);
        request.put("total_size", String.valueOf(size));
        request.put("from_type", String.valueOf(type));    //格式移动端类型
        // priority is always sent as "1".
        request.put("priority", String.valueOf(1));
        return ServiceApi.getInstance().doHttpRequestV1(request, listener);
    }

    public static RequestCall downloadV1(String url,
                                         HttpDownloadListener listener, File tempFile) {
        RequestParams request = new RequestParams();
        request.setHttpMethod(HttpMethod.GET);
        request.setUrl(url);
        // tempFile is passed through unchanged to ServiceApi, together with two false flags.
        return ServiceApi.getInstance().doHttpRequestForDownloadV1(request, false,
                false, listener, tempFile);
    }
}
