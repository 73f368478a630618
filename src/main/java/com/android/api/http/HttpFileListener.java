package com.android.api.http;

import com.baijiahulian.common.network.RequestParams;

import java.io.InputStream;

/**
 * Http请求回调接口
 */
public interface HttpFileListener {

    /**
     * 请求成功回调
     * @param contentLength 总长度
     * @param inputStream 文件流
     * @param params 请求参数
     */
    void onResponse(long contentLength, InputStream inputStream, RequestParams params);

    /**
     * 请求失败回调
     *
     * @param errorCode 错误返回码
     * @param msg       错误信息
     */
    void onFailure(int errorCode, String msg, RequestParams params);

    /**
     * 上传或下载文件进度回调
     * @param current 当前进度
     * @param total 总进度
     * @param done 是否完成
     */
    void onProgress(long current, long total, boolean done);
}
