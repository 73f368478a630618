/*
 * Manager for the student-grabbing flow. It posts complaints, bids on orders and sets the push
 * config, then reports each result by broadcast with 0x100004 on success and 0x100005 on failure.
 * The complaint builds its POST RequestParams by hand and goes through ServiceApi, while bids and
 * config go through GrapStudentApi. The three public bid methods differ only in the params they
 * add before handing off to requestBidOrder. refreshList makes no request and only broadcasts.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.GrapStudentApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;

import java.util.Map;

public class GrapStudentManager extends AbstractManager {

    private static GrapStudentManager mInstance;
    private static final Object mLock = new Object();

    /**
     * Takes the lock on every call and creates the instance once. It does not call checkPool.
     */
    public static GrapStudentManager getInstance() {

        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new GrapStudentManager();
            }
        }
        return mInstance;
    }

    /**
     * Sends 0x100004 with no bundle and does no network work.
     */
    public void refreshList() {
        sendBroadcast("ACTION_GRAP_STU_LIST_REFRESH", 0x100004, null);
    }


    /**
     * @param complainText 举报原因
     */
    public void complianStudent(String number, String complainText) {
        // POST form with the fields "number" and "complain", sent to the complaint URL constant.
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.grapStudentComplainUrl);
        params.put("number", number);
        params.put("complain", complainText);

        ServiceApi.getInstance().doHttpRequest(params, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse response, RequestParams requestParams) {
                AppContext.getBroadcast().sendBroadcast("ACTION_GRAPSTUDENT_COMPLAIN", 0x100004);
            }

            @Override
            public void onFailure(int statusCode, String error, RequestParams requestParams) {
                // The failure broadcast carries neither the status code nor the error text, so
                // receivers only learn that it failed.
                AppContext.getBroadcast().sendBroadcast("ACTION_GRAPSTUDENT_COMPLAIN", 0x100005);
            }
        });
    }

    /**
     * Bid with only the order number and no attached message.
     */
    public void requestBidOrderNeither(String order_number) {
        RequestParams params = new RequestParams();
        params.put("order_number", order_number);
        requestBidOrder(params);
    }

    /**
     * Bid that attaches a text message under "message_txt".
     */
    public void requestBidOrderByTxt(String order_number, String message_txt) {
        RequestParams params = new RequestParams();
        params.put("order_number", order_number);
        params.put("message_txt", message_txt);

        requestBidOrder(params);
    }

    /**
     * Bid that attaches an audio URL and its length. The length is sent as the string it was
     * given, with no parsing.
     */
    public void requestBidOrderByAudio(String order_number, String audioUrl, String duration) {
        RequestParams params = new RequestParams();
        params.put("order_number", order_number);
        params.put("message_audio", audioUrl);
        params.put("audio_length", duration);
        requestBidOrder(params);
    }

    /**
     * Shared sender for all three bid variants. Success sends no bundle, and failure passes the
     * reason under "message".
     */
    private void requestBidOrder(RequestParams params) {
        GrapStudentApi.requestBidOrder(params, new INetRequestListener<BaseResultModel>() {

            @Override
            public void onSuccess(BaseResultModel model, Map<String, String> headers, RequestParams requestParams) {
                sendBroadcast("ACTION_GRAP_STU_BID_ORDER", 0x100004, null);

            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_GRAP_STU_BID_ORDER", 0x100005, bundle);
            }
        });
    }

    /**
     * Forwards close_seek_teacher unchanged and reports under ACTION_GRAP_STU_PUSH_CONFIG.
     */
    public void requestSetConfig(int close_seek_teacher) {
        GrapStudentApi.requestSetConfig(close_seek_teacher, new INetRequestListener<BaseResultModel>() {

            @Override
            public void onSuccess(BaseResultModel model, Map<String, String> headers, RequestParams requestParams) {
                sendBroadcast("ACTION_GRAP_STU_PUSH_CONFIG", 0x100004, null);

            }

            @Override
            public void onFailure(NetResponseError error, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_GRAP_STU_PUSH_CONFIG", 0x100005, bundle);
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
