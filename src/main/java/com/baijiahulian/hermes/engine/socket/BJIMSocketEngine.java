/*
 * Runs instant-messaging traffic over a WebSocket: start() opens the socket, onOpen sends a
 * session_record login and starts a heartbeat timer, and pull and send requests go out as JSON
 * frames tagged with a numeric "sign". Each request is recorded in accordMap under its sign, and
 * the matching response, received on the socket thread and handed to the main looper, is routed by
 * message_type to dealPullMessage or dealSendMessage, which notify the stored listener and remove
 * the entry. On close or error, pending sends are failed and reconnect() retries up to five times
 * before reporting low network quality. connectState, isEngineRunning and canReconnect are shared
 * between the socket callbacks, the main-thread handler and the timer thread, and they decide
 * whether requests, heartbeats and reconnects proceed.
 */
package com.baijiahulian.hermes.engine.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.BJIMAbstractEngine;
import com.baijiahulian.hermes.engine.BJIMEngineInterface;
import com.baijiahulian.hermes.engine.NetworkUtil;
import com.baijiahulian.hermes.engine.models.BaseResultModel;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.engine.models.SendMsgModel;
import com.baijiahulian.hermes.engine.models.SyncConfigModel;
import com.genshuixue.liveplayer.WebSocketClient;
import com.genshuixue.liveplayer.WebSocketListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class BJIMSocketEngine extends BJIMAbstractEngine {

    private static final String TAG = BJIMSocketEngine.class.getSimpleName();
    /**
     * Indexed by the debug mode's value() in getHost, so the entry order must match that enum's
     * values.
     */
    private static final String[] mHost = {"ws://test-im-proxy.example", "ws://beta-im-proxy.example:8080/", "ws://im-proxy.example/"};
    private static String getHost(){
        String host = mHost[IMEnvironment.getInstance().getDebugMode().value()];
        // The app's own "https" setting (on by default), which secures its API calls, secures the socket too.
        return IMEnvironment.getInstance().getContext().getSharedPreferences("app_setting", Context.MODE_PRIVATE)
                .getBoolean("https", true) ? "wss" + host.substring(2) : host;
    }
    /**
     * Connection states: NO is disconnected, ON is set as soon as connect() is issued, and HAVE is
     * set once onOpen fires; reconnect() does nothing in ON or HAVE.
     */
    private final int CONNECT_STATE_NO = 0;
    private final int CONNECT_STATE_HAVE = 1;
    private final int CONNECT_STATE_ON = 2;

    private int connectState = CONNECT_STATE_NO;
    private boolean canReconnect = true;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Consulted in dealSendMessage; any filter that returns true for a non-zero code suppresses
     * the failure callback to the sender.
     */
    private ConcurrentLinkedQueue<ErrCodeFilter> mErrCodeFilters = new ConcurrentLinkedQueue<>();

    /**
     * Source of per-request signs; the server echoes the sign so a response can be matched to its
     * accordMap entry.
     */
    private AtomicInteger uuid = new AtomicInteger(0);

    /**
     * Time of the last polling triggered by a message_new notice; postPullRequest resets it to 0
     * so the next notice triggers at once.
     */
    private long pullRequestTime = 0;
    /**
     * Pending requests keyed by sign; created in start(), filled by the post methods and emptied
     * by the deal methods or failPendingRequests.
     */
    private ConcurrentHashMap<String, SendContent> accordMap = null;
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Heartbeat period in milliseconds, two minutes until syncConfig supplies a server value.
     */
    private int heartTimeout = 2 * 60 * 1000;
    /**
     * Consecutive failed connection attempts; reset to 0 in onOpen.
     */
    private int iReconnectCount = 0;
    /**
     * Fixed session id passed to every WebSocketClient call, so this engine uses a single socket
     * session.
     */
    private String loginSessionId = "android-socket-im";
    private WebSocketClient webSocketClient = null;

    private boolean isEngineRunning = false;

    public BJIMSocketEngine() {
    }

    @Override
    public void start() {
        Log.d(TAG, "start");
        System.err.println("start");
        // Resetting canReconnect lets an engine stopped earlier reconnect again; the new map drops
        // any entries left from a previous run.
        canReconnect = true;
        accordMap = new ConcurrentHashMap<>();
        webSocketClient = new WebSocketClient();
        webSocketClient.setWebSocketListener(wsListener);
        connect();
    }

    @Override
    public void stop() {
        Log.d(TAG, "stop");
        stopTimer();
        // Only a socket that is connecting or open is closed; clearing the listener before nulling
        // the client keeps late callbacks from triggering a reconnect.
        if (connectState==CONNECT_STATE_HAVE || connectState==CONNECT_STATE_ON) {
            webSocketClient.close(loginSessionId);
            webSocketClient.setWebSocketListener(null);
            webSocketClient = null;
            connectState = CONNECT_STATE_NO;
        }
        isEngineRunning = false;
        canReconnect = false;

        httpUsingTime.clear();
        socketUsingTime.clear();
    }

    @Override
    public void syncConfig(final OnSyncConfigListener listener) {
        INetRequestListener<SyncConfigModel> l = new INetRequestListener<SyncConfigModel>() {
            @Override
            public void onSuccess(SyncConfigModel resultModel, Map<String, String> responseHeaders, RequestParams params) {
                logRequestFail("Sync Config Fail", resultModel, params);
                if (resultModel.code == 0) {
                    if (listener != null) {
                        listener.onSyncConfig(resultModel);
                    }

                    // The server gives delta in seconds: delta 30 yields 30000 ms, and since that
                    // differs from the 120000 default, the timer is restarted with the new period;
                    // a delta of 0 keeps the current one.
                    int delta = resultModel.data.heart_beat.app.delta * 1000;
                    if (delta != 0 && heartTimeout != delta) {
                        heartTimeout = delta;
                        restartTimer();
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams params) {
                logWarn("Sync Config Fail", error, params);
            }
        };
        NetworkUtil.hermesSyncConfig(new NetRequestListener<>(l));
    }

    @Override
    public boolean isEngineRunning() {
        return this.isEngineRunning;
    }

    @Override
    public void postPullRequest(String user_last_msg_id, String groups_last_msgs_id, String excludeMsgIds, long currentGroupId) {
        this.checkNetworkQuality();
        // The pull is dropped silently until onOpen has set isEngineRunning.
        if (!this.isEngineRunning||webSocketClient==null) return;

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("auth_token", IMEnvironment.getInstance().getOauthToken());
        // An empty last id is sent as "0"; the optional parameters are omitted entirely when empty
        // or non-positive.
        requestParams.put("user_last_msg_id", StringUtils.isEmpty(user_last_msg_id) ? "0" : user_last_msg_id);
        if (StringUtils.isNotEmpty(groups_last_msgs_id))
            requestParams.put("groups_last_msg_id", String.valueOf(groups_last_msgs_id));
        if (StringUtils.isNotEmpty(excludeMsgIds))
            requestParams.put("exclude_msg_ids", excludeMsgIds);
        if (currentGroupId > 0)
            requestParams.put("current_group_id", String.valueOf(currentGroupId));
        requestParams.put("from", "socket");

        String suuid = String.valueOf(uuid.getAndIncrement());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_type", "message_pull_req");
            jsonObject.put("token", getToken());
            jsonObject.put("user_number", String.valueOf(IMEnvironment.getInstance().getOwner().getUser_id()));
            jsonObject.put("user_role", String.valueOf(IMEnvironment.getInstance().getOwner().getRole().value()));
            // The request parameters travel as one URL-encoded query string inside the JSON frame.
            jsonObject.put("param", packageParams(requestParams));
            jsonObject.put("sign", suuid);
        } catch (JSONException ex) {
            Log.e(TAG, "Json parse error");
            ex.printStackTrace();
        }
        // Pull entries carry the engine's polling listener and a hash code of 0; the send time is
        // kept so the round trip can be measured on reply.
        this.accordMap.put(suuid, new SendContent(this.mPollingListener, System.currentTimeMillis(), 0));
        webSocketClient.send(loginSessionId, jsonObject.toString());
        pullRequestTime = 0;
    }

    @Override
    public void postIMMessage(final IMMessage message, final OnPostMessageListener listener, final int hashCode) {
        this.checkNetworkQuality();
        if (!this.isEngineRunning||webSocketClient==null) {
            // When the socket is not open, the send fails at once with code 404 and a fixed
            // message; listener must be non-null here.
            listener.onPostMessageFail(message.getId(), 404, "\u7f51\u7edc\u65ad\u5f00", hashCode);
            return;
        }
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("auth_token", IMEnvironment.getInstance().getOauthToken());
        requestParams.put("sender", String.valueOf(message.getSender()));
        requestParams.put("sender_r", String.valueOf(message.getSender_r().value()));
        requestParams.put("receiver", String.valueOf(message.getReceiver()));
        requestParams.put("receiver_r", String.valueOf(message.getReceiver_r().value()));
        requestParams.put("body", message.getBody());
        if (message.getExt() != null)
            requestParams.put("ext", IMEnvironment.getInstance().getGson().toJson(message.getExt()));
        requestParams.put("chat_t", String.valueOf(message.getChat_t().value()));
        requestParams.put("msg_t", String.valueOf(message.getMsg_t().value()));
        requestParams.put("sign", message.getSign());
        requestParams.put("from", "socket");

        String suuid = String.valueOf(uuid.getAndIncrement());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_type", "message_send_req");
            jsonObject.put("token", getToken());
            jsonObject.put("user_number", String.valueOf(IMEnvironment.getInstance().getOwner().getUser_id()));
            jsonObject.put("user_role", String.valueOf(IMEnvironment.getInstance().getOwner().getRole().value()));
            jsonObject.put("param", packageParams(requestParams));
            jsonObject.put("sign", suuid);
        } catch (JSONException ex) {
            Log.e(TAG, "Json parse error");
            ex.printStackTrace();
        }
        // Send entries keep the message id and caller's hash code so the reply can be reported
        // against that message.
        this.accordMap.put(suuid, new SendContent(listener, System.currentTimeMillis(), hashCode, message.getId()));
        webSocketClient.send(loginSessionId, jsonObject.toString());
    }

    /**
     * Records the round-trip time, parses the body as a PollingResultModel and delivers it to the
     * engine's current polling listener; parse errors are swallowed, and the entry is removed
     * whether or not it was found.
     */
    private void dealPullMessage(String sign, String body) {
        SendContent content = this.accordMap.get(sign);
        if (content != null) {
            socketUsingTime.offer(System.currentTimeMillis() - content.get_time());
            OnPollingManagerListener listener = (OnPollingManagerListener) content.getListener();
            if (listener != null) {
                try {
                    PollingResultModel resultModel = gson.fromJson(body, PollingResultModel.class);
                    if (mPollingListener!=null)
                        mPollingListener.onPollingResult(resultModel);
                } catch (Exception e) {
                }
            }
        }
        this.accordMap.remove(sign);
    }

    /**
     * A reply with code 0 reports success; any other code reports failure unless a filter claims
     * it, and every filter is run even after one matches.
     */
    private void dealSendMessage(String sign, String body) {
        final SendContent content = this.accordMap.get(sign);
        if (content != null) {
            socketUsingTime.offer(System.currentTimeMillis() - content.get_time());
            OnPostMessageListener listener = (OnPostMessageListener) content.getListener();
            if (listener != null) {
                BaseResultModel model;
                boolean retrySucc = false;
                model = null;
                try {
                    SendMsgModel resultModel = gson.fromJson(body, SendMsgModel.class);
                    int code = resultModel.code;
                    if (code == 0)
                        listener.onPostMessageSucc(content.getMsgKey(), resultModel, content.getHashcode());
                    else {
                        boolean filtered = false;
                        for (ErrCodeFilter filter : mErrCodeFilters) {
                            if (filter.filter(resultModel.code, resultModel.msg)) {
                                filtered = true;
                            }
                        }

                        if (!filtered) {
                            listener.onPostMessageFail(content.getMsgKey(), resultModel.code, resultModel.msg, content.getHashcode());
                        }
                    }
                } catch (Exception e) {
                    // Fall back to the plain result model when the response is not a SendMsgModel
                    try {
                        model = gson.fromJson(body, BaseResultModel.class);
                        int code = model.code;
                        if (code != 0) {
                            for (ErrCodeFilter filter : mErrCodeFilters) {
                                if (filter.filter(code, model.msg)) {
                                    retrySucc = true;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        retrySucc = false;
                    }

                    final BaseResultModel finalModel = model;
                    if (listener != null && !retrySucc) {
                        if (finalModel != null) {
                            listener.onPostMessageFail(content.getMsgKey(), finalModel.code, finalModel.msg, content.getHashcode());
                        } else {
                            listener.onPostMessageFail(content.getMsgKey(), 1001, "json\u89e3\u6790\u9519\u8bef", content.getHashcode());
                        }
                    }
                }
            }
        }
        this.accordMap.remove(sign);
    }

    /**
     * Socket callbacks arrive off the main thread; message handling and reconnection are posted to
     * mHandler so accordMap lookups and listener calls happen on the main looper.
     */
    private WebSocketListener wsListener = new WebSocketListener() {

        @Override
        public void onOpen(Object guid) {
            Log.d(TAG, "onOpen");
            // isEngineRunning must be set before doLogin, whose guard would otherwise skip the
            // login frame.
            connectState = CONNECT_STATE_HAVE;
            isEngineRunning = true;
            try {
                doLogin();
            }catch (Exception e){
                e.printStackTrace();
            }
            restartTimer();
            iReconnectCount = 0;
        }

        @Override
        public void onMessage(Object guid, final String msg) {
            Log.d(TAG, "onMessage, " + msg);
            if (isEngineRunning()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonMsg = new JSONObject(msg);
                            String message_type = jsonMsg.getString("message_type");
                            String sign;
                            // The login reply carries no "response" field, so it is handled before
                            // that field is read and only asks for a polling run.
                            if ("session_record_res".equals(message_type)) {
                                if (mPollingListener != null) {
                                    mPollingListener.onShouldStartPolling();
                                }
                                return;
                            }
                            String response = jsonMsg.getString("response");
                            if ("message_pull_res".equals(message_type)) {
                                sign = jsonMsg.getString("sign");
                                dealPullMessage(sign, response);
                            } else if ("message_send_res".equals(message_type)) {
                                sign = jsonMsg.getString("sign");
                                dealSendMessage(sign, response);
                            } else if ("message_new".equals(message_type)) {
                                Log.d(TAG, "message_new" + pullRequestTime);
                                // Trigger polling at most once every 5 seconds for new-message notices
                                if (mPollingListener != null  && (pullRequestTime == 0|| System.currentTimeMillis() - pullRequestTime > 5000)) {
                                    pullRequestTime = System.currentTimeMillis();
                                    mPollingListener.onShouldStartPolling();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                });
            }
        }

        @Override
        public void onClose(Object guid) {
            Log.d(TAG, "onClose");
            // The state is cleared immediately on the socket thread so reconnect() on the main
            // thread sees NO and proceeds.
            connectState = CONNECT_STATE_NO;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    failPendingRequests();
                    reconnect();
                }
            });
        }

        @Override
        public void onError(Object guid, String err) {
            Log.d(TAG, "onError, " + err);
            connectState = CONNECT_STATE_NO;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    failPendingRequests();
                    reconnect();
                }
            });
        }

    };

    /**
     * Only send requests get a callback, with code 404 and the same fixed message as
     * postIMMessage; pending pull entries are just removed.
     */
    private void failPendingRequests() {
        if (accordMap == null) return;
        for (Map.Entry<String, SendContent> entry : accordMap.entrySet()) {
            SendContent content = accordMap.remove(entry.getKey());
            if (content != null && content.getListener() instanceof OnPostMessageListener) {
                ((OnPostMessageListener) content.getListener()).onPostMessageFail(content.getMsgKey(), 404, "\u7f51\u7edc\u65ad\u5f00", content.getHashcode());
            }
        }
    }

    /**
     * State becomes ON before any callback can arrive, so a second reconnect() call in the
     * meantime returns early.
     */
    private void connect() {
        webSocketClient.connect(loginSessionId, BJIMSocketEngine.getHost());
        connectState = CONNECT_STATE_ON;
        Log.d(TAG, "connect");
    }

    private void reconnect() {
        if (!canReconnect||connectState==CONNECT_STATE_ON||connectState == CONNECT_STATE_HAVE) return;
        webSocketClient.close(loginSessionId);
        isEngineRunning = false;
        // Attempts one to five call connect(); the sixth consecutive failure disables reconnecting
        // and reports low network quality.
        iReconnectCount++;
        if (iReconnectCount > 5) {
            canReconnect = false;
            if (mNetworkQualityListener!=null)
                mNetworkQualityListener.onNetworkQuality(NetworkQuality.Low);
        } else {
            Log.d(TAG, "reconnect\u2026\u2026");
            connect();
        }
    }

    /**
     * Synchronized because it is called from both the socket callback and the syncConfig response.
     */
    synchronized private void restartTimer() {
        stopTimer();
        startTimer();
    }

    private void stopTimer() {
        if (timer != null)
            timer.cancel();
        timer = null;
        task = null;
    }

    /**
     * The first heartbeat fires one full period after scheduling, then repeats at that period;
     * ticks send nothing unless the state is HAVE.
     */
    private void startTimer() {
        this.timer = new Timer();
        this.task = new TimerTask() {
            @Override
            public void run() {
                if (connectState == CONNECT_STATE_HAVE) {
                    try{
                    doHeart();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        // A Timer cannot be rescheduled after cancel(), so a fresh Timer and task are built on
        // every start.
        this.timer.schedule(task, this.heartTimeout, this.heartTimeout);
    }

    /**
     * The login frame adds the device id to the fields every frame carries, binding the session to
     * this device and user.
     */
    private void doLogin() {
        if (!this.isEngineRunning||webSocketClient==null) return;
        JSONObject loginJson = null;
        try {
            loginJson = new JSONObject();
            loginJson.put("message_type", "session_record");
            loginJson.put("token", getToken());
            loginJson.put("user_number", String.valueOf(IMEnvironment.getInstance().getOwner().getUser_id()));
            loginJson.put("user_role", String.valueOf(IMEnvironment.getInstance().getOwner().getRole().value()));
            loginJson.put("device", getDeviceID());
            webSocketClient.send(loginSessionId, loginJson.toString());
        } catch (JSONException ex) {
            Log.e(TAG, "Json parse error");
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void doHeart() {
        if (!this.isEngineRunning||webSocketClient==null) return;
        JSONObject heartBeatJson = null;
        try {
            heartBeatJson = new JSONObject();
            heartBeatJson.put("message_type", "heart_beat");
            heartBeatJson.put("token", getToken());
            heartBeatJson.put("user_number", String.valueOf(IMEnvironment.getInstance().getOwner().getUser_id()));
            heartBeatJson.put("user_role", String.valueOf(IMEnvironment.getInstance().getOwner().getRole().value()));
            webSocketClient.send(loginSessionId, heartBeatJson.toString());
        } catch (JSONException ex) {
            Log.e(TAG, "Json parse error");
            ex.printStackTrace();
        }
    }

    /**
     * Each value is URL-encoded and pairs are joined with "&", then the trailing "&" is dropped;
     * callers always add auth_token, so the map is never empty here.
     */
    public String packageParams(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * The token is the MD5 of device id + "Hermes" + user id + role value: device id X, user 12,
     * role 2 hash X + "Hermes122"; without an owner, only device id and "Hermes" are hashed.
     */
    private String getToken() {
        String str = "";
        if (IMEnvironment.getInstance().getOwner() != null) {
            str = String.valueOf(IMEnvironment.getInstance().getOwner().getUser_id()) + String.valueOf(IMEnvironment.getInstance().getOwner().getRole().value());
        }
        String strToken = this.getDeviceID() + "Hermes" + str;
        return StringUtils.toMD5(strToken);
    }

    /**
     * Returns the telephony device id, or an empty string when none is available or the lookup
     * throws.
     */
    private String getDeviceID() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) IMEnvironment.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(imei))
                imei = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Request record stored in accordMap: the listener to notify, the caller's hash code, the send
     * time in milliseconds and, for sends, the message id; the three-argument constructor used for
     * pulls leaves msgKey at 0.
     */
    private class SendContent {

        private BJIMEngineInterface.ImCommonInterface listener;
        private int hashcode;
        private long _time;
        private long msgKey;

        public SendContent(BJIMEngineInterface.ImCommonInterface im, long time, int code) {
            listener = im;
            hashcode = code;
            _time = time;
        }

        public SendContent(BJIMEngineInterface.ImCommonInterface im, long time, int code, long msgKey) {
            listener = im;
            hashcode = code;
            this.msgKey = msgKey;
            _time = time;
        }

        public BJIMEngineInterface.ImCommonInterface getListener() {
            return listener;
        }

        public int getHashcode() {
            return hashcode;
        }

        public long getMsgKey() {
            return msgKey;
        }

        public long get_time() {
            return _time;
        }
    }
}
