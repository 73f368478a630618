/*
 * Uploads a file for the live SDK's resource library and keeps the outcome in fields for the SDK
 * to read afterwards. upload forwards progress to the supplied callback. On completion it stores
 * either the parsed document model or the error message, then signals success or failure.
 * getDocModel and getErrorMessage are therefore meaningful only after the matching callback has
 * fired.
 */
package com.valravia.education.faketeacherlibrary.listeners.impl;

import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpResponse;
import com.android.api.http.HttpUploadListener;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.livecore.models.LPUploadDocModel;
import com.valravia.education.api.LiveApi;

public class UploadResourceLibListener implements LiveSDKWithUI.LPUploadResourceLibListener {

    /**
     * Replaced on each successful upload and kept after a later failure; null until the first
     * success.
     */
    private LPUploadDocModel mDocModel;
    /**
     * Set only on failure and not cleared by a later success.
     */
    private String mErrorMessage;

    @Override
    public void upload(String imagePath, final BJProgressCallback callback) {
        LiveApi.uploadResourceLib(imagePath, new HttpUploadListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // Maps the response keys fid, name, ext and url onto the SDK model; width and
                // height are copied only when present, otherwise they keep the model's defaults.
                JSONObject modelJson = JSONObject.parseObject(result.result);
                mDocModel = new LPUploadDocModel();
                mDocModel.fileId = modelJson.getLong("fid");
                mDocModel.name = modelJson.getString("name");
                mDocModel.fext = modelJson.getString("ext");
                mDocModel.url = modelJson.getString("url");
                if (modelJson.containsKey("width")) {
                    mDocModel.width = modelJson.getInteger("width");
                }
                if (modelJson.containsKey("height")) {
                    mDocModel.height = modelJson.getInteger("height");
                }
                if (callback != null) {
                    // The callback carries no payload; the receiver reads the result through
                    // getDocModel instead.
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                mErrorMessage = message;
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onProcess(long current, long total) {
                // Progress values are passed through unchanged, and only when a callback was
                // supplied.
                if (callback != null) {
                    callback.onProgress(current, total);
                }
            }
        });
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public LPUploadDocModel getDocModel() {
        return mDocModel;
    }
}
