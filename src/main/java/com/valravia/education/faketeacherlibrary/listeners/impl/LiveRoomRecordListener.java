/*
 * Answers the live SDK's record-button click by asking the server for the room's record status and
 * relaying the outcome to the SDK callback.
 */
package com.valravia.education.faketeacherlibrary.listeners.impl;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.valravia.education.api.LiveApi;

/**
 * 直播课录制
 */

public class LiveRoomRecordListener implements LiveSDKWithUI.LLPRoomRecordListener {

    @Override
    public void onRecordClick(long roomId, final LiveSDKWithUI.LPRoomRecordCallback callback) {
        // Any successful response enables recording, because the response body is never inspected;
        // a failure passes the server message to getRecordStatusError. The callback is final so
        // the anonymous listener can reach it.
        LiveApi.requestRecordStatus(String.valueOf(roomId), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                callback.recordCanClick();
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                callback.getRecordStatusError(message);
            }
        });
    }
}
