/*
 * Sends message-center requests for read state, notification switches, clearing and deleting
 * messages, and keeps the matching local state in step. That state is held in the user setting and
 * in the user's list data. Each request method wraps its outcome in a model and posts it on the
 * default EventBus, and some also call an optional callback. The switch settings live in
 * AppContext's userSetting; getMessageSwitch and saveMessageSwitch read and write them there, and
 * both network paths for switches save before notifying. onMessageUnReadCountChange stores the
 * unread count in the same userSetting and broadcasts it.
 */
package com.valravia.social.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.social.R;
import com.valravia.social.api.MessageApi;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.listdata.dbutil.ListDataDBUtil;
import com.valravia.social.model.MessageModel;
import com.valravia.social.model.MessageSwitchModel;

import de.greenrobot.event.EventBus;

public class MessageManager {

    /**
     * Callback for requestMessageSwitch; onFailed gets code 0 both when checkUser fails and when
     * the response cannot be handled.
     */
    public interface GetMessageSwitchListener {
        void onSuccess(MessageSwitchModel model);

        void onFailed(int code, String message);
    }

    private static MessageManager mInstance;
    private static final Object mLock = new Object();

    /**
     * Creation happens under mLock, so concurrent first calls share one instance.
     */
    public static MessageManager getInstance() {
        synchronized (mLock) {
            if ( mInstance == null ) {
                mInstance = new MessageManager();
            }
        }
        return mInstance;
    }

    /**
     * 设置消息已读状态
     *
     * @param state 标记已读值
     * @return HttpCall
     */
    public HttpCall requestSetMessageState(final int state) {
        HttpCall call;
        // Without a valid user no request is sent, null is returned and no event is posted, so
        // callers must handle a null call.
        if (!AppContext.getInstance().checkUser()) {
            call = null;
        } else {
            HttpListener listener = new HttpListener() {
                @Override
                public void onSuccess(HttpResponse result, RequestParams params) {
                    EventModel.MessageReadStateEventModel model = new EventModel.MessageReadStateEventModel();
                    model.message = result.message;
                    // Success is always reported as resultCode 1, with the requested state echoed
                    // in statue.
                    model.resultCode = 1;
                    model.statue = state;

                    // The unread count is reset to 0 after any successful state change, not only
                    // for TYPE_READ.
                    if ( AppContext.getInstance().checkUserSetting() ) {
                        AppContext.getInstance().userSetting.setMessageUnReadCount(0);
                    }

                    EventBus.getDefault().post(model);

                    // Only a change to TYPE_READ also notifies compatListener, and this happens
                    // after the event is posted.
                    if ( MessageModel.TYPE_READ == state ) {
                        AppContext.getInstance().compatListener.onSocialMessageHadRead();
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams params) {
                    EventModel.MessageReadStateEventModel model = new EventModel.MessageReadStateEventModel();
                    model.message = message;
                    // Failure always posts resultCode 0 regardless of the code received, and
                    // statue is left unset.
                    model.resultCode = 0;
                    EventBus.getDefault().post(model);
                }
            };
            call = MessageApi.setMessageReadState(state, listener);
        }
        return call;
    }

    /**
     * 获取消息开关设置
     */
    public HttpCall requestMessageSwitch() {
        // Same request with no callback; a successful result still reaches EventBus subscribers.
        return requestMessageSwitch(null);
    }

    /**
     * When checkUser fails, the listener, if any, is told onFailed(0, ...) at once and null is
     * returned.
     */
    public HttpCall requestMessageSwitch(final GetMessageSwitchListener switchListener) {
        HttpCall call;
        if (!AppContext.getInstance().checkUser()) {
            if ( switchListener != null ) {
                switchListener.onFailed(0, "用户异常");
            }
            call = null;
        } else {
            HttpListener listener = new HttpListener() {
                @Override
                public void onSuccess(HttpResponse result, RequestParams params) {
                    try {
                        // The response's result object is re-serialized and parsed into
                        // MessageSwitchModel; it is saved to userSetting before being posted, so
                        // subscribers calling getMessageSwitch see the new values.
                        MessageSwitchModel model = JSON.parseObject(result.getResultJSONObject().toJSONString(), MessageSwitchModel.class);

                        saveMessageSwitch(model);

                        EventBus.getDefault().post(model);
                        if ( switchListener != null ) {
                            switchListener.onSuccess(model);
                        }
                    } catch ( Exception e ) {
                        // An exception from the parse, the save, the post or the callback's own
                        // onSuccess lands here and is reported through onFailed(0, ...).
                        e.printStackTrace();

                        if ( switchListener != null ) {
                            switchListener.onFailed(0, "解析异常");
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message, RequestParams params) {
                    // Failures are not posted to EventBus; only the optional listener and the log
                    // hear of them.
                    if ( switchListener != null ) {
                        switchListener.onFailed(code, message);
                    }
                    Log.e("MessageManager", "code = " + code + ", message = " + message);
                }
            };
            call = MessageApi.getMessageSwitch(listener);
        }
        return call;
    }

    /**
     * types must be non-null; the codes are joined with commas, so {1, 3} becomes "1,3", and an
     * empty array sends an empty string.
     */
    public HttpCall requestSetMessageSwitch(final int types[], final int messageSwitch, final ServiceApi.HttpResultListener<MessageSwitchModel> callback) {
        StringBuilder typesSB = new StringBuilder();
        for ( int i = 0; i < types.length; ++i ) {
            typesSB.append(types[i]);
            if ( i < types.length - 1 ) {
                typesSB.append(",");
            }
        }

        HttpListener listener = new HttpListener() {
            @Override
            public void onSuccess(HttpResponse result, RequestParams params) {
                // Starts from the locally stored switches, or a fresh default model when none is
                // stored, and changes only the types that were sent.
                MessageSwitchModel model = MessageManager.this.getMessageSwitch();

                boolean switchResult;
                // Any value other than TYPE_STATE_OPEN turns the listed types off.
                if ( messageSwitch == MessageSwitchModel.TYPE_STATE_OPEN ) {
                    switchResult = true;
                } else {
                    switchResult = false;
                }

                // 1 评论, 2 赞, 3 回复, 4 系统
                for ( int i = 0; i < types.length; ++i ) {
                    // Each entry is tested against all four codes separately, and an unknown code
                    // changes nothing; for example, types {2} with the open state sets only praise
                    // to true.
                    if ( types[i] == MessageSwitchModel.TYPE_MESSAGE_COMMENT ) {
                        model.setComment(switchResult);
                    }
                    if ( types[i] == MessageSwitchModel.TYPE_MESSAGE_PRAISE ) {
                        model.setPraise(switchResult);
                    }
                    if ( types[i] == MessageSwitchModel.TYPE_MESSAGE_REPLY ) {
                        model.setReply(switchResult);
                    }
                    if ( types[i] == MessageSwitchModel.TYPE_MESSAGE_SYSTEM ) {
                        model.setSystem(switchResult);
                    }
                }
                // Saved before the callback and the event, so both see the stored values.
                saveMessageSwitch(model);

                if ( callback != null ) {
                    callback.onSuccess(model, params);
                }

                EventBus.getDefault().post(model);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if ( callback != null ) {
                    callback.onFailure(code, message, params);
                }
                Log.e("MessageManager", "code = " + code + ", message = " + message);
            }
        };

        return MessageApi.setMessageSwitch(typesSB.toString(), messageSwitch, listener);
    }

    /**
     * Never returns null: with no userSetting or no stored switches, a new default
     * MessageSwitchModel is returned, and it is not stored until saveMessageSwitch is called.
     */
    public MessageSwitchModel getMessageSwitch() {
        MessageSwitchModel model = null;

        if ( AppContext.getInstance().userSetting != null ) {
            model = AppContext.getInstance().userSetting.getMessageSwitch();
        }
        if ( model == null ) {
            model = new MessageSwitchModel();
        }
        return model;
    }

    /**
     * Does nothing when userSetting is null, so in that case the change is dropped.
     */
    public void saveMessageSwitch(MessageSwitchModel model) {
        if ( AppContext.getInstance().userSetting != null ) {
            AppContext.getInstance().userSetting.setMessageSwitch(model);
        }
    }

    // 消息中心未读消息数改变
    public void onMessageUnReadCountChange(int messageUnReadCount) {
        // The event is posted even when there is no userSetting to store the count in, so
        // subscribers always hear the new value.
        if ( AppContext.getInstance().userSetting != null ) {
            AppContext.getInstance().userSetting.setMessageUnReadCount(messageUnReadCount);
        }

        EventModel.MessageUnReadCountEventModel model = new EventModel.MessageUnReadCountEventModel();
        model.unReadCount = messageUnReadCount;
        EventBus.getDefault().post(model);
    }

    // 获取消息中心未读消息数
    public int getMessageUnReadCount() {
        // Falls back to 0 when userSetting is null.
        return AppContext.getInstance().userSetting != null ? AppContext.getInstance().userSetting.getMessageUnReadCount() : 0;
    }

    /**
     * 清除全部消息
     */
    public HttpCall clearAllMessage() {
        HttpListener listener = new HttpListener() {

            // One ClearAllMessage per call, held by this listener and posted on either outcome.
            public MessageModel.ClearAllMessage clearMessage = new MessageModel.ClearAllMessage();

            @Override
            public void onSuccess(HttpResponse result, RequestParams params) {
                clearMessage.result.resultCode = result.code;
                clearMessage.result.message = result.message;
                // Local MESSAGE_LIST rows in the user database are removed only after the server
                // succeeds; on failure they stay.
                ListDataDBUtil.getInstance(Const.DB_TYPE_USER).deleteAll("MESSAGE_LIST");
                EventBus.getDefault().post(clearMessage);

            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                clearMessage.result.resultCode = code;
                clearMessage.result.message = message;
                EventBus.getDefault().post(clearMessage);

            }
        };
        return MessageApi.clearAllMessage(listener);
    }

    /**
     * 删除指定消息
     */
    public HttpCall deleteMessage(long msgId) {
        // Only msgId is set on the model here; the listener posts this same object back, so
        // subscribers can tell which message the result is for.
        MessageModel.DeleteMessage deleteMessage = new MessageModel.DeleteMessage();
        deleteMessage.model = new MessageModel();
        deleteMessage.model.setMsgId(msgId);
        DeleteMessageHttpListener listener = new DeleteMessageHttpListener(deleteMessage);
        return MessageApi.deleteMessage(msgId, listener);
    }

    public class DeleteMessageHttpListener implements HttpListener {
        public MessageModel.DeleteMessage mDeleteMessage;

        public DeleteMessageHttpListener(MessageModel.DeleteMessage mDeleteMessage) {
            this.mDeleteMessage = mDeleteMessage;
        }

        @Override
        public void onSuccess(HttpResponse result, RequestParams params) {
            mDeleteMessage.result.resultCode = result.code;
            // The message is replaced by a local success string while resultCode keeps the
            // server's code.
            mDeleteMessage.result.message = AppContext.getInstance().getString(R.string.delete_thread_success);
            // The local row is removed by the model's list item seq id, and only on success.
            ListDataDBUtil.getInstance(Const.DB_TYPE_USER).delete("MESSAGE_LIST", mDeleteMessage.model.getListItemSeqId());
            EventBus.getDefault().post(mDeleteMessage);

        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            mDeleteMessage.result.resultCode = code;
            mDeleteMessage.result.message = message;
            EventBus.getDefault().post(mDeleteMessage);
        }
    }
}
