/*
 * Lists, uploads and deletes certificate photos. The caller supplies the endpoint URL for each
 * call, so one set of helpers can serve several certificate endpoints. Every request goes through
 * ServiceApi's V1 path and returns its RequestCall.
 */
package com.valravia.education.api;

import com.android.api.http.HttpListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;

public class CertApi {

    /**
     * 获取证书
     *
     * @param listener
     * @return RequestCall
     */
    public static RequestCall requestLoadCertPhotosV1(String url, HttpListener listener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // A GET with no parameters; all selection is carried by the URL the caller passes.
        params.setUrl(url);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 上传证书
     *
     * @param storageId 存储id
     * @param listener
     * @return RequestCall
     */
    public static RequestCall requestCertPhotoV1(String url, long storageId, HttpListener listener) {
        RequestParams params = new RequestParams();
        // The storage id refers to a file that has already been uploaded; only that id is sent,
        // never file data.
        params.put("storage_id", String.valueOf(storageId));
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(url);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }

    /**
     * 删除证书
     *
     * @param id 主键id
     * @param listener
     * @return RequestCall
     */
    public static RequestCall requestDeleteCertPhotoV1(String url, long id, HttpListener listener) {
        RequestParams params = new RequestParams();
        // The record's primary key is sent as a decimal string under "id".
        params.put("id", String.valueOf(id));
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(url);
        return ServiceApi.getInstance().doHttpRequestV1(params, listener);
    }
}
