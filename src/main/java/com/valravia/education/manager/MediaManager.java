/*
 * Fetches media info and audio info through MediaApi, saves each parsed model in user settings and
 * reports the outcome by broadcast on ACTION_MEDIA_INFO or ACTION_AUDIO_INFO. Success broadcasts
 * use code 1048580 and carry the model under "data". Failure broadcasts use code 1048581 and, for
 * network failures, carry the server message under "message". The manager holds no state, and its
 * lifecycle methods do nothing.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.MediaApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.AudioInfoModel;
import com.valravia.education.models.MediaInfoModel;

public class MediaManager extends AbstractManager {

    private static MediaManager instance;
    private static final Object mLock = new Object();

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new MediaManager();
            }
        }
        return instance;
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
    }


    @Override
    public void release() {
    }

    public void requestMediaInfo() {
        MediaApi.getMediaInfo(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                JSONObject resultObj = result.getResultJSONObject();
                // The whole result object is re-serialized and parsed into MediaInfoModel, which
                // is saved before the broadcast so receivers can also read it from user settings.
                MediaInfoModel mediaInfo = JSON.parseObject(resultObj.toJSONString(), MediaInfoModel.class);
                AppContext.getInstance().userSetting.saveMediaInfo(mediaInfo);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", mediaInfo);
                sendBroadcast("ACTION_MEDIA_INFO", 1048580, bundle);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_MEDIA_INFO", 1048581, bundle);
            }
        });
    }

    public void requestAudioInfo() {
        requestAudioInfo(null);
    }

    /**
     * A non-null listener replaces the default handler entirely, so in that case nothing is saved
     * or broadcast here.
     */
    public void requestAudioInfo(HttpListener listener) {
        MediaApi.getAudioInfo((listener == null) ? new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                Bundle bundle = new Bundle();
                // An empty result skips parsing and still broadcasts success, with a bundle that
                // has no "data" entry.
                if (!TextUtils.isEmpty(result.result)) {
                    try {
                        JSONObject resultObj = result.getResultJSONObject();
                        AudioInfoModel audioInfo = JSON.parseObject(resultObj.toJSONString(), AudioInfoModel.class);
                        AppContext.getInstance().userSetting.saveAudioInfo(audioInfo);
                        bundle.putSerializable("data", audioInfo);
                    } catch (Exception e) {
                        // A parse or save error is reported as failure with an empty bundle that
                        // has no "message" entry. The method returns before the success broadcast.
                        e.printStackTrace();
                        sendBroadcast("ACTION_AUDIO_INFO", 1048581, bundle);
                        return;
                    }
                }
                sendBroadcast("ACTION_AUDIO_INFO", 1048580, bundle);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_AUDIO_INFO", 1048581, bundle);
            }
        } : listener);
    }
}
