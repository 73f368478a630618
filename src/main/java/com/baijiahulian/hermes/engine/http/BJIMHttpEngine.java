/*
 * Drives instant-messaging traffic over HTTP: config sync, message posting and a back-off polling
 * loop. A Timer ticks once per second and posts a message to a main-looper Handler. handleMessage
 * counts ticks in heatBeatIndex, and when the count reaches im_polling_delta[mPollingIndex] it
 * marks a poll in flight and asks mPollingListener to start one. The poll callbacks clear that
 * flag and call nextPollingAt, which steps to a longer interval, or first resetPollingIndex to
 * return to the shortest one. syncConfig can replace the interval table or stop the engine.
 */
package com.baijiahulian.hermes.engine.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.BJIMAbstractEngine;
import com.baijiahulian.hermes.engine.BJIMEngineInterface;
import com.baijiahulian.hermes.engine.NetworkUtil;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.engine.models.SendMsgModel;
import com.baijiahulian.hermes.engine.models.SyncConfigModel;
import com.baijiahulian.hermes.utils.CommonUtils;
import com.baijiahulian.hermes.utils.LogHelper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hermes 与 server 端的 HTTP 交互引擎，负责配置同步、消息发送与心跳轮询
 */
public class BJIMHttpEngine extends BJIMAbstractEngine implements Handler.Callback {

    private static final int MESSAGE_WHAT_POOLING = 1000;

    /**
     * 默认心跳轮询间隔（秒）
     */
    private int[] im_polling_delta = new int[]{2, 4, 6, 8, 10};

    /**
     * 内部Handler
     */
    private BJIMHandler mHandler = null;

    /**
     * 计时器
     */
    private Timer mTimer = null;

    /**
     * 心跳检测索引位移,每次表示下一次的轮询时间为多少
     */
    private int mPollingIndex = 0;

    /**
     * 心跳检测引擎是否正在运行
     */
    private boolean bIsEngineRunning = false;

    /**
     * 是否正在发起轮询消息
     */
    private boolean bIsPollingRequesting = false;

    /**
     * 心跳索引
     */
    private long heatBeatIndex = 0;

    public BJIMHttpEngine() {
        mHandler = new BJIMHandler(this);
    }

    @Override
    public void start() {
        // The first tick comes after 1000 ms and then every 1000 ms, so one heartbeat unit is
        // about one second.
        mTimer = new Timer();
        mTimer.schedule(new BJPollingTimerTask(mHandler), 1000, 1000);
        bIsEngineRunning = true;
        bIsPollingRequesting = false;
        // Reset followed by advance leaves mPollingIndex at 0 and the count at 0; with the default
        // table the first poll is triggered on the second tick.
        resetPollingIndex();
        nextPollingAt();
    }

    @Override
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        bIsEngineRunning = false;
        httpUsingTime.clear();
        socketUsingTime.clear();
    }

    @Override
    public void syncConfig(final OnSyncConfigListener listener) {
        INetRequestListener<SyncConfigModel> requestListener = new INetRequestListener<SyncConfigModel>() {
            @Override
            public void onSuccess(SyncConfigModel resultModel, Map<String, String> map,
                                  RequestParams params) {
                logRequestFail("Sync Config Fail", resultModel, params);
                if (resultModel.code == 0) {
                    if (listener != null) {
                        listener.onSyncConfig(resultModel);
                    }
                    // The server's interval table replaces the current one, and the index is
                    // clamped so it stays inside a shorter table; for example, index 4 with a new
                    // table of length 3 becomes 2.
                    im_polling_delta = resultModel.data.polling_delta;
                    mPollingIndex = Math.min(mPollingIndex, im_polling_delta.length - 1);

                    // A close_polling value of 1 stops the timer after the new config has already
                    // been applied and reported.
                    if (resultModel.data.close_polling == 1) {
                        stop();
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                logWarn("Sync Config Fail", error, params);
            }
        };

        BJIMAbstractEngine.NetRequestListener<SyncConfigModel> wrapRequestListener =
                new BJIMAbstractEngine.NetRequestListener<>(requestListener);

        NetworkUtil.hermesSyncConfig(wrapRequestListener);
    }

    @Override
    public void postIMMessage(final IMMessage message, final BJIMEngineInterface.OnPostMessageListener listener, final int hashCode) {
        // Read once up front, so success and failure both report the key the message had when it
        // was posted.
        final long msgKey = message.getId();
        INetRequestListener<SendMsgModel> requestListener = new INetRequestListener<SendMsgModel>() {
            @Override
            public void onSuccess(SendMsgModel resultModel, Map<String, String> map,
                                  RequestParams params) {
                logRequestFail("Post Message Fail", resultModel, params);
                if (resultModel.code == 0) {
                    LogHelper.info(
                            BJIMHttpEngine.this.getClass(),
                            "[Post Message Succ][msgId:" + resultModel.data.msg_id + "][url:" + params.getUrlWithParams() + "]");
                    if (listener != null) {
                        listener.onPostMessageSucc(msgKey, resultModel, hashCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onPostMessageFail(
                                msgKey, resultModel.code,
                                resultModel.msg, hashCode);
                    }
                }
                // Network quality is checked after every send outcome: success, server error or
                // transport failure.
                checkNetworkQuality();
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                logWarn("Post Message Fail", error, params);
                if (listener != null) {
                    listener.onPostMessageFail(msgKey, error.getHttpCode(), error.getReason(), hashCode);
                }
                checkNetworkQuality();
            }
        };

        NetRequestListener<SendMsgModel> wrapRequestListener =
                new NetRequestListener<>(requestListener);
        NetworkUtil.hermesSendMsg(wrapRequestListener, message);
    }

    @Override
    public void postPullRequest(String user_last_msg_id, String groups_last_msg_id,
                                String excludeMsgIds, long currentGroupId) {

        INetRequestListener<PollingResultModel> requestListener = new INetRequestListener<PollingResultModel>() {
            @Override
            public void onSuccess(
                    PollingResultModel resultModel,
                    Map<String, String> map, RequestParams params) {
                // Cleared first, so the next tick can trigger another poll whatever the result.
                bIsPollingRequesting = false;
                logRequestFail("Polling Request Fail", resultModel, params);
                if (resultModel != null && resultModel.code == 0) {
                    if (mPollingListener != null) {
                        mPollingListener.onPollingResult(resultModel);
                    }

                    // New messages or an open group or single chat reset the index to -1, which
                    // the nextPollingAt call below turns into 0, so polling drops back to the
                    // shortest interval. Otherwise it moves one step longer; with the default
                    // table that gives 2, 4, 6, 8, 10 and then stays at 10 ticks.
                    if (resultModel.data.msgs != null &&
                            resultModel.data.msgs.length > 0) {
                        resetPollingIndex();
                    }

                    if (IMEnvironment.getInstance().isCurrentChatToGroup() ||
                            IMEnvironment.getInstance().isCurrentChatToChat()) {
                        resetPollingIndex();
                    }
                    nextPollingAt();
                    //联系人更新
                    if (isEngineRunning()
                            && resultModel.data.ops != null
                            && resultModel.data.ops.length > 0
                            && resultModel.data.ops[0] == 1) {
                        // Contacts are resynced only while the engine is running and the first ops
                        // flag from the server is 1.
                        syncContacts();
                    }
                    checkNetworkQuality();
                } else {
                    // A null or non-zero result still schedules the next poll and advances the
                    // back-off, just as a transport failure does.
                    nextPollingAt();
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                bIsPollingRequesting = false;
                logWarn("Polling Request Fail", error, params);
                nextPollingAt();
                checkNetworkQuality();
            }
        };


        BJIMAbstractEngine.NetRequestListener<PollingResultModel> wrapRequestListener =
                new BJIMAbstractEngine.NetRequestListener<>(requestListener);
        NetworkUtil.hermesPolling(
                wrapRequestListener,
                CommonUtils.messageIdDoubleValue(user_last_msg_id),
                groups_last_msg_id,
                excludeMsgIds,
                currentGroupId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MESSAGE_WHAT_POOLING) {
            // While a poll is in flight or the engine is stopped, ticks are dropped and the count
            // does not grow.
            if (bIsPollingRequesting || !isEngineRunning()) {
                return false;
            }
            heatBeatIndex += 1;
            // The count is clamped to the last entry of the table, so it cannot climb past that
            // value while waiting.
            heatBeatIndex = Math.max(0, Math.min(heatBeatIndex, im_polling_delta[im_polling_delta.length - 1]));

            if (heatBeatIndex == im_polling_delta[mPollingIndex]) {
                // Below API level 14, an app in the background skips this poll and moves on to the
                // next, longer interval instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && !CommonUtils.isApplicationForeground(IMEnvironment.getInstance().getContext())) {
                    nextPollingAt();
                    return false;
                }
                if (mPollingListener != null) {
                    // The in-flight flag is set before the listener is called and is cleared only
                    // by the postPullRequest callbacks, so no second poll starts until one of them
                    // runs.
                    bIsPollingRequesting = true;
                    mPollingListener.onShouldStartPolling();
                } else {
                    nextPollingAt();
                }
            }
        }
        return false;
    }

    /**
     * 更新下一次心跳检测时间
     */
    protected void nextPollingAt() {
        heatBeatIndex = 0;
        // Moves one step forward but never past the last index: from -1 this gives 0, and the last
        // index stays put, so 4 stays 4 with a table of length 5.
        mPollingIndex = Math.min(im_polling_delta.length - 1, mPollingIndex + 1) % im_polling_delta.length;
    }

    protected void resetPollingIndex() {
        // -1 only has meaning as input to nextPollingAt; each caller in this class calls
        // nextPollingAt later in the same method.
        mPollingIndex = -1;
        heatBeatIndex = 0;
    }

    @Override
    public boolean isEngineRunning() {
        return bIsEngineRunning;
    }

    private static class BJIMHandler extends Handler {
        /**
         * Bound to the main looper, so handleMessage and the polling state it touches run on the
         * main thread whichever thread built the engine.
         */
        private BJIMHandler(Callback callback) {
            super(Looper.getMainLooper(), callback);
        }
    }

    private static class BJPollingTimerTask extends TimerTask {

        private Handler handler;

        public BJPollingTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread and only posts a message, handing the tick over to
            // the main-thread handler.
            handler.sendEmptyMessage(MESSAGE_WHAT_POOLING);
        }
    }
}
