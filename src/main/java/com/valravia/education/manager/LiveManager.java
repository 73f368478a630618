/*
 * Drives a live room through four requests: reading its status, opening a live session, closing it
 * and sharing it. Each method hands LiveApi a listener and returns its RequestCall; the result
 * reaches the app only by broadcast, with the model under "item" and 1048580 on success, or the
 * error reason under "message" and 1048581 on failure. Each request has its own action
 * (ACTION_LIVE_STATUS, ACTION_LIVE_OPEN, ACTION_LIVE_CLOSE, ACTION_LIVE_SHARE), so receivers match
 * a reply to its request by action. Nothing is cached here.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.LiveApi;
import com.valravia.education.models.LiveCloseModel;
import com.valravia.education.models.LiveOpenModel;
import com.valravia.education.models.LiveRoomModel;
import com.valravia.education.models.LiveShareModel;

import java.util.Map;

public class LiveManager extends AbstractManager {

    private static LiveManager instance;
    private static final Object lock = new Object();

    /**
     * The unlocked check skips locking once the instance exists; the locked check stops two first
     * callers from both constructing one.
     */
    public static LiveManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * init and release are empty because this manager keeps no instance state to set up or free.
     */
    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    /**
     * 请求网络获取直播房间信息
     */
    public RequestCall getLiveStatus() {
        return LiveApi.requestLiveStatus(new INetRequestListener<LiveRoomModel>() {

            @Override
            public void onSuccess(LiveRoomModel model, Map<String, String> headers, RequestParams request) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", model);
                sendBroadcast("ACTION_LIVE_STATUS", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams request) {
                // Only the reason string is sent; the NetResponseError itself and its codes are
                // not forwarded, so receivers cannot branch on them.
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_LIVE_STATUS", 1048581, bundle);
            }
        });
    }

    /**
     * 请求网路打开直播
     */
    public RequestCall openLive(String title, int visibility, int open_camera, String cover_storage_id) {
        // title, visibility, open_camera and cover_storage_id go to LiveApi without any checks
        // here.
        return LiveApi.openLive(title, visibility, open_camera, cover_storage_id, new INetRequestListener<LiveOpenModel>() {

            @Override
            public void onSuccess(LiveOpenModel model, Map<String, String> headers, RequestParams request) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", model);
                sendBroadcast("ACTION_LIVE_OPEN", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams request) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_LIVE_OPEN", 1048581, bundle);
            }
        });
    }

    /**
     * 请求网络关闭直播
     */
    public RequestCall closeLive() {
        // Takes no arguments, so closing depends on no state held in this manager.
        return LiveApi.closeLive(new INetRequestListener<LiveCloseModel>() {
            @Override
            public void onSuccess(LiveCloseModel model, Map<String, String> headers, RequestParams request) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", model);
                sendBroadcast("ACTION_LIVE_CLOSE", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams request) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_LIVE_CLOSE", 1048581, bundle);
            }
        });
    }

    /**
     * 请求网络 分享直播
     */
    public RequestCall shareLive(String title, String enter_url) {
        // title and enter_url are passed through; receivers get the reply model under "item", not
        // these inputs.
        return LiveApi.shareLive(title, enter_url, new INetRequestListener<LiveShareModel>() {

            @Override
            public void onSuccess(LiveShareModel model, Map<String, String> headers, RequestParams request) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", model);
                sendBroadcast("ACTION_LIVE_SHARE", 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams request) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_LIVE_SHARE", 1048581, bundle);
            }
        });

    }
}
