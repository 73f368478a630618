/*
 * Sends the user's call settings to the server, or asks for them to be loaded, and reports each
 * outcome as a local broadcast. requestSetCallSetting keeps at most one pending request per type
 * in callMap, cancelling the older one before it starts a new one. Its listener writes the new
 * values into the app's user settings only after the server accepts them. Both listeners send
 * their action with 1048580 on success and 1048581 on failure, and the failure bundle carries the
 * server message. callMap is created only in init, so init must run before a set request or
 * release.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;

import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.CallSettingAPI;
import com.valravia.education.application.AppContext;

public class CallSettingManager extends AbstractManager {
    public static CallSettingManager mInstance;
    public static final Object mLock = new Object();

    /**
     * Pending set requests keyed by type (0 or 1 below); a listener removes its own entry once it
     * reports success or failure.
     */
    private SparseArray<RequestCall> callMap;

    public final static int TYPE_REQUEST_SETTING_CUSTOM_TIME_DISTRUB = 1;
    public final static int TYPE_REQUEST_SETTING_TEACHING_TIME_DISTRUB = 0;

    /**
     * Creates the single instance lazily under mLock; it does not call init, so the caller still
     * has to initialise it before use.
     */
    public static CallSettingManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new CallSettingManager();
            }
        }
        return mInstance;
    }

    /**
     * Cancelling the stored call first means two quick changes of the same type leave only the
     * later request live. Example: two calls with type 1 in a row cancel the first, and the second
     * call replaces it in the map.
     */
    public void requestSetCallSetting(int type, int openClassTime, int openCustomTime, String startTime, String endTime) {
        RequestCall call = callMap.get(type);
        if (call != null) {
            call.cancel();
        }
        // The listener keeps its own copy of the arguments because the local settings are written
        // from them, not from the server response.
        SetCallSettingListener listener = new SetCallSettingListener(type, openClassTime, openCustomTime, startTime, endTime);
        call = CallSettingAPI.requestSetCallSettting(openClassTime, openCustomTime, startTime, endTime, listener);
        callMap.put(type, call);
    }

    public class SetCallSettingListener implements HttpListener {
        private int type;
        private int openClassTime;
        private int openCustomTime;
        private String startTime;
        private String endTime;
        public SetCallSettingListener(int type, int openClassTime, int openCustomTime, String startTime, String endTime) {
            this.type = type;
            this.openClassTime = openClassTime;
            this.openCustomTime = openCustomTime;
            this.startTime = startTime;
            this.endTime = endTime;
        }
        @Override
        public void onSucceed(HttpResponse result, RequestParams params) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            // The local user setting changes only here, after the server accepts the change, so a
            // failed request leaves the stored values as they were.
            AppContext.getInstance().userSetting.setCallSetting(openClassTime, openCustomTime, startTime, endTime);
            sendBroadcast("ACTION_SET_CALL_SETTING", 1048580, bundle);
            callMap.remove(type);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("message",message);
            bundle.putInt("type", type);
            sendBroadcast("ACTION_SET_CALL_SETTING", 1048581, bundle);
            callMap.remove(type);
        }
    }

    /**
     * Loading keeps no call handle, so repeated loads are not cancelled and release cannot cancel
     * them either.
     */
    public void requestLoadCallSetting() {
        LoadCallSettingListener listener = new LoadCallSettingListener();
        CallSettingAPI.requestGetCallSettting(listener);
    }

    public class LoadCallSettingListener implements HttpListener {
        @Override
        public void onSucceed(HttpResponse result, RequestParams params) {
            // The success broadcast has no bundle; the response is not read here.
            sendBroadcast("ACTION_GET_CALL_SETTING", 1048580, null);
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("message",message);
            sendBroadcast("ACTION_GET_CALL_SETTING", 1048581, bundle);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }
    @Override
    public void init() {
        callMap = new SparseArray<>();
    }

    @Override
    public void release() {
        // Only types 0 and 1 are looked up and cancelled before the whole map is cleared.
        RequestCall call = callMap.get(TYPE_REQUEST_SETTING_CUSTOM_TIME_DISTRUB);
        if (call != null) {
            call.cancel();
        }
        call = callMap.get(TYPE_REQUEST_SETTING_TEACHING_TIME_DISTRUB);
        if (call != null) {
            call.cancel();
        }
        callMap.clear();
    }
}
