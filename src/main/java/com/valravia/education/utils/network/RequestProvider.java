/*
 * Sends the two requests of the QR code card through the ServiceApi singleton and reports each
 * result as an app broadcast, not a return value, so a caller starts a request and then listens
 * for its action. getQRCodeInfo hands the caller's model class to the request, keeps the result as
 * JSON in the common settings, and only then broadcasts. updateQRCodeFeature posts the text and
 * only broadcasts. Both failure paths go through sendFailure, which puts the reason into a Bundle
 * under "message".
 */
package com.valravia.education.utils.network;

import android.os.Bundle;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;
import com.google.gson.Gson;

import java.util.Map;

/**
 * The QR code card's requests. Their answers come back as broadcasts: 1048580 on success,
 * 1048581 with the "message" on failure.
 */
public class RequestProvider {

    /**
     * Fetches the card and stores it as JSON in the common settings under QRCODE_SELECT_URL, from
     * where the screens read it on "ACTION_QRCODE_SELECT".
     */
    public static <T extends BaseResultModel> void getQRCodeInfo(Class<T> clazz) {
        // A GET with no parameters; clazz is passed to doNewHttpRequest, and the listener receives
        // the result typed as T.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        params.setUrl(UrlConstainer.QRCODE_SELECT_URL);
        ServiceApi.getInstance().doNewHttpRequest(params, new INetRequestListener<T>() {
            @Override
            public void onSuccess(T model, Map<String, String> headers, RequestParams request) {
                // The JSON is written before the broadcast, so a receiver of the success code can
                // read it at once. The settings key is the URL constant itself, and a fresh Gson
                // serialises the model again.
                AppContext.getInstance().commonSetting.getShareUtils()
                        .putString(UrlConstainer.QRCODE_SELECT_URL, new Gson().toJson(model));
                AppContext.getBroadcast().sendBroadcast("ACTION_QRCODE_SELECT", 1048580);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams request) {
                sendFailure("ACTION_QRCODE_SELECT", error.getReason());
            }
        }, clazz);
    }

    /**
     * Saves the teacher's feature line of the card; answers with "ACTION_UPDATE_QRCODE_FEATURE".
     */
    public static void updateQRCodeFeature(String feature) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.QRCODE_UPDATE_URL);
        // The feature text is sent as the "flash" parameter. The success broadcast carries no data
        // back.
        params.put("flash", feature);
        ServiceApi.getInstance().doHttpRequest(params, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams request) {
                AppContext.getBroadcast().sendBroadcast("ACTION_UPDATE_QRCODE_FEATURE", 1048580);
            }

            @Override
            public void onFailure(int code, String message, RequestParams request) {
                sendFailure("ACTION_UPDATE_QRCODE_FEATURE", message);
            }
        });
    }

    /**
     * Used by both requests: the failure code is sent on the given action, with the reason from
     * the network layer in the Bundle.
     */
    private static void sendFailure(String action, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        AppContext.getBroadcast().sendBroadcast(action, 1048581, bundle);
    }
}
