/*
 * Implements the HTTP request methods of the engine interface that the engine subclasses share.
 * Most request methods build an anonymous callback, wrap it in NetRequestListener and pass it to a
 * NetworkUtil method, which sends the request. The wrapper records how long each request took in
 * httpUsingTime. It also runs the registered ErrCodeFilter objects on non-zero server codes before
 * the inner callback turns the result into a success or failure call on the caller's listener,
 * often tagged with the caller's hashCode. getAverageNetworkUsingTime and checkNetworkQuality read
 * those timings back to grade the network. uploadFile and downloadFile skip the wrapper, so they
 * are neither timed nor filtered.
 */
package com.baijiahulian.hermes.engine;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.INetRequestProgressListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.model.IBaseModel;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMConstants.IMMessageNoDisturbPolicy;
import com.baijiahulian.hermes.IMConstants.IMMessageType;
import com.baijiahulian.hermes.IMConstants.IMMessageUserRole;
import com.baijiahulian.hermes.IMConstants.IMReceiveGroupMessagePolicy;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.http.BJIMHttpEngine;
import com.baijiahulian.hermes.engine.models.AddGroupFileModel;
import com.baijiahulian.hermes.engine.models.BaseResultModel;
import com.baijiahulian.hermes.engine.models.ChangeRemarkNameModel;
import com.baijiahulian.hermes.engine.models.CreateGroupNoticeModel;
import com.baijiahulian.hermes.engine.models.GetGroupNoticeModel;
import com.baijiahulian.hermes.engine.models.GroupDetailModel;
import com.baijiahulian.hermes.engine.models.GroupFilesModel;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.baijiahulian.hermes.engine.models.GroupProfileModel;
import com.baijiahulian.hermes.engine.models.MyContactsModel;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.engine.models.PostAchiveModel;
import com.baijiahulian.hermes.engine.models.PreviewGroupFileModel;
import com.baijiahulian.hermes.engine.models.SyncConfigModel;
import com.baijiahulian.hermes.engine.models.UploadFileModel;
import com.baijiahulian.hermes.engine.models.UserInfoModel;
import com.baijiahulian.hermes.engine.socket.BJIMSocketEngine;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.utils.CommonUtils;
import com.baijiahulian.hermes.utils.LimitQueue;
import com.baijiahulian.hermes.utils.LogHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BJIMAbstractEngine implements BJIMEngineInterface {
    /**
     * One static Gson instance shared by this class and every subclass. Here it only parses the
     * error body of HTTP 501 responses in NetRequestListener.onFailure.
     */
    public static final Gson gson = new GsonBuilder().create();
    /**
     * Read only by checkNetworkQuality, which grades the network only when this is non-null and
     * otherwise returns Low without measuring anything.
     */
    public BJIMEngineInterface.OnNetworkQualityListener mNetworkQualityListener;
    /**
     * Read when the contacts response arrives rather than when syncContacts is called, so the
     * listener in place at callback time is the one notified, and a null listener means the result
     * is dropped.
     */
    public BJIMEngineInterface.OnSyncContactsListener mSyncContactsListener;
    public BJIMEngineInterface.OnPollingManagerListener mPollingListener;
    /**
     * The filters every NetRequestListener consults on a non-zero server code. A
     * ConcurrentLinkedQueue lets filters be added or removed while a response thread iterates it.
     * Its iteration is weakly consistent, so a filter added during a loop may or may not see that
     * response. The queue allows duplicates.
     */
    private ConcurrentLinkedQueue<ErrCodeFilter> mErrCodeFilters = new ConcurrentLinkedQueue<>();
    /**
     * Elapsed milliseconds of HTTP requests, offered by NetRequestListener on both success and
     * failure. It is created with a limit of 50, and getAverageNetworkUsingTime averages it when
     * this object is a BJIMHttpEngine.
     */
    protected LimitQueue<Long> httpUsingTime = new LimitQueue<>(50);
    /**
     * Counterpart for the socket engine, also created with a limit of 50. Nothing in this class
     * offers to it, so it holds only what a subclass adds.
     */
    protected LimitQueue<Long> socketUsingTime = new LimitQueue<>(50);

    //返回码拦截
    public interface ErrCodeFilter {
        //true则要拦截并且停止预设的逻辑（失败回调也不回调）
        boolean filter(int code, String msg);
    }

    //同步配置回调
    public interface OnSyncConfigListener {
        /**
         * Receives the configuration model a subclass produces in its syncConfig implementation.
         */
        void onSyncConfig(SyncConfigModel model);
    }

    //获取用户资料回调
    public interface OnGetUserInfoListener {
        void onGetSuccess(UserInfoModel userInfo);

        void onGetFailed();
    }

    //修改备注姓名回调
    public interface OnChangeRemarkNameListener {
        /**
         * On success pinyin_header carries the server's remark_header; the failure call carries
         * only the values the caller sent, with no code or message.
         */
        void onChangeSucc(long userNumber, IMConstants.IMMessageUserRole role, String newRemarkName, String pinyin_header);

        void onChangeFail(long userNumber, IMConstants.IMMessageUserRole role, String newRemarkName);
    }

    //设置群消息接收策略回调
    public interface OnSetMsgStatusListener {
        /**
         * Called for both outcomes: code is the server's result code when a body arrived, or the
         * HTTP code when the request itself failed, so only 0 means the server accepted the
         * policy.
         */
        void onSetMsgStatusFinish(int code, String msg, long groupId, IMConstants.IMReceiveGroupMessagePolicy policy);
    }

    //设置群消息免打扰回调
    public interface OnSetPushStatusListener {
        /**
         * Same single-callback contract as OnSetMsgStatusListener: 0 from the server means
         * success, anything else is the server or HTTP failure code.
         */
        void onSetPushStatusFinish(int code, String msg, long groupId, IMConstants.IMMessageNoDisturbPolicy policy);
    }

    //获取群成员回调
    public interface OnGetGroupMembersListener {
        /**
         * hashCode is the value the caller passed to getGroupMembers, handed back unchanged with
         * the model.
         */
        void onGetGroupMembersSucc(long groupId, GroupMembersModel resultModel, int hashCode);

        /**
         * Carries no code or message, so server rejections and transport failures look the same to
         * the listener.
         */
        void onGetGroupMemberFailed(int hashCode);
    }

    //退出群回调
    public interface OnLeaveGroupListener {
        void onLeaveGroupSucc(long groupId, int hashCode);

        /**
         * code and msg are the HTTP code and reason for transport failures; for a server rejection
         * they are the server's code and an empty string.
         */
        void onLeaveGroupFailed(int hashCode, int code, String msg);
    }

    //踢出群成员回调
    public interface OnDelGroupMemberListener {
        void onDelGroupMemberSucc(long groupId, int hashCode);

        void onDelGroupMemberFailed(int hashCode, int code, String msg);
    }

    /**
     * {@inheritDoc}
     * Http请求，并自行封装Uri(参阅:NetworkUtil)
     */
    @Override
    public void syncContacts() {
        // Callback for the contacts sync; it reports only successful results and has no failure
        // path to any listener.
        INetRequestListener<MyContactsModel> l = new INetRequestListener<MyContactsModel>() {
            @Override
            public void onSuccess(MyContactsModel resultModel, Map<String, String> map, RequestParams requestParams) {
                // logRequestFail writes a warning only for a non-null model with a non-zero code,
                // so calling it before the check logs nothing on success.
                logRequestFail("Sync Contacts Fail", resultModel, requestParams);
                // A non-zero code reaches this point only if no filter claimed it, and it is then
                // only logged; mSyncContactsListener hears about code 0 alone.
                if (resultModel != null && resultModel.code == 0) {
                    if (mSyncContactsListener != null) {
                        mSyncContactsListener.onSyncContactsFinish(resultModel);
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                // Transport failures are logged and not reported to any listener.
                logWarn("Sync Contacts Fail", netResponseError, requestParams);
            }
        };
        // The wrapper times the request and applies the error-code filters before the callback
        // above runs.
        NetworkUtil.hermesSyncContacts(new NetRequestListener<>(l));
    }

    @Override
    public void postIMMessageAchive(final IMMessage message, final OnPostMessageListener listener, final int hashCode) {
        // The message's database id is captured once so every callback of this upload reports the
        // same key.
        final long msgKey = message.getId();
        IMMessageType msg_t = message.getMsg_t();
        // Only IMG and AUDIO messages are uploaded; any other type returns without sending a
        // request and without calling the listener.
        if (msg_t == IMMessageType.IMG) {
            INetRequestListener<PostAchiveModel> l = new INetRequestListener<PostAchiveModel>() {

                @Override
                public void onSuccess(PostAchiveModel resultModel, Map<String, String> map, RequestParams requestParams) {
                    logRequestFail("Upload Img Fail", resultModel, requestParams);
                    // Through NetRequestListener a non-zero code arrives here only when no
                    // filter claimed it. A claimed code is swallowed by the filter.
                    if (resultModel.code == 0) {
                        // On code 0 resultModel.data is dereferenced for this log line, so a
                        // success body must carry data. An exception thrown here is caught by
                        // NetRequestListener and turned into an onFailure with code -1.
                        LogHelper.info(BJIMAbstractEngine.this.getClass(), "[Upload Img Succ][id:" + resultModel.data.id + "][url:" + resultModel.data.url + "][params:" + requestParams.getUrlWithParams() + "]");
                        if (listener != null) {
                            listener.onPostMessageAchiveSucc(msgKey, resultModel, hashCode);
                        }
                    } else {
                        if (listener != null) {
                            listener.onPostMessageFail(msgKey, resultModel.code, resultModel.msg, hashCode);
                        }
                    }
                }

                @Override
                public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                    logWarn("Upload Img Fail", netResponseError, requestParams);
                    if (listener != null) {
                        // Transport errors report the HTTP status and reason in the same slots
                        // where server failures put the server's code and msg.
                        listener.onPostMessageFail(msgKey, netResponseError.getHttpCode(), netResponseError.getReason(), hashCode);
                    }
                }
            };
            NetworkUtil.hermesStorageUploadImage(message, new NetRequestListener<>(l));
        } else if (msg_t == IMMessageType.AUDIO) {
            // The cast requires an AUDIO message to carry an IMAudioMessageBody. The body is
            // captured now so its file path can be attached to the result when the upload
            // finishes.
            final IMAudioMessageBody body = (IMAudioMessageBody) message.getMessageBody();
            INetRequestListener<PostAchiveModel> l = new INetRequestListener<PostAchiveModel>() {
                @Override
                public void onSuccess(PostAchiveModel resultModel, Map<String, String> map, RequestParams requestParams) {
                    logRequestFail("Upload Audio Fail", resultModel, requestParams);
                    if (resultModel.code == 0) {
                        LogHelper.info(BJIMAbstractEngine.this.getClass(), "[Upload Audio Succ][id:" + resultModel.data.id + "][url:" + resultModel.data.url + "][params:" + requestParams.getUrlWithParams() + "]");
                        if (listener != null) {
                            // Copies the local file path onto the result so the success listener
                            // gets it together with the server's id and url; this happens only
                            // when a listener exists.
                            resultModel.filepath = body.getFile();
                            listener.onPostMessageAchiveSucc(msgKey, resultModel, hashCode);
                        }
                    } else {
                        if (listener != null) {
                            listener.onPostMessageFail(msgKey, resultModel.code, resultModel.msg, hashCode);
                        }
                    }
                }

                @Override
                public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                    logWarn("Upload Audio Fail", netResponseError, requestParams);
                    if (listener != null) {
                        listener.onPostMessageFail(msgKey, netResponseError.getHttpCode(), netResponseError.getReason(), hashCode);
                    }
                }
            };
            NetworkUtil.hermesStorageUploadAudio(message, new NetRequestListener<>(l));
        }
    }

    @Override
    public void uploadImage(final String filePath, final OnUploadImageListener listener, final int hashCode) {
        // Same flow as the image branch of postIMMessageAchive, but the callbacks are keyed only
        // by hashCode, since there is no message id to report.
        INetRequestListener<PostAchiveModel> l = new INetRequestListener<PostAchiveModel>() {

            @Override
            public void onSuccess(PostAchiveModel resultModel, Map<String, String> map, RequestParams requestParams) {
                logRequestFail("Upload Img Fail", resultModel, requestParams);
                if (resultModel.code == 0) {
                    LogHelper.info(BJIMAbstractEngine.this.getClass(), "[Upload Img Succ][id:" + resultModel.data.id + "][url:" + resultModel.data.url + "][params:" + requestParams.getUrlWithParams() + "]");
                    if (listener != null) {
                        listener.onUploadImageSucc(resultModel, hashCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onUploadImageFail(resultModel.code, resultModel.msg, hashCode);
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("Upload Img Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.onUploadImageFail(netResponseError.getHttpCode(), netResponseError.getReason(), hashCode);
                }
            }
        };
        NetworkUtil.hermesStorageUploadImage(filePath, new NetRequestListener<>(l));
    }

    @Override
    public void getGroupProfile(long groupId, boolean needGroupAuth, final OnGetGroupProfileListener listener, final int hashCode) {
        INetRequestListener<GroupProfileModel> l = new INetRequestListener<GroupProfileModel>() {

            @Override
            public void onSuccess(GroupProfileModel resultModel, Map<String, String> map, RequestParams requestParams) {
                // A server rejection drops the code and message: the listener is told only that
                // the request failed.
                if (resultModel.code == 0) {
                    if (listener != null) {
                        listener.onGetGroupProfileSucc(resultModel, hashCode);
                    }
                } else {
                    // Logs under BJIMHttpEngine's class whichever subclass runs, while logWarn
                    // logs under the runtime class.
                    LogHelper.warn(BJIMHttpEngine.class, "Get Group Detail Fail, resultCode" + resultModel.code);
                    if (listener != null) {
                        listener.onGetGroupProfileFailed(hashCode);
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("Get Group Detail Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.onGetGroupProfileFailed(hashCode);
                }
            }
        };
        // needGroupAuth is passed to NetworkUtil unchanged; this method does not interpret it.
        NetworkUtil.hermesGetGroupProfile(groupId, needGroupAuth, new NetRequestListener<>(l));
    }

    @Override
    public void delGroup(final long groupId, final OnDelGroupListener listener, final int hashCode) {
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {

            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> map, RequestParams requestParams) {
                // groupId is echoed back on success, so the listener does not need to remember
                // which group it asked to delete.
                if (resultModel.code == 0) {
                    if (listener != null) {
                        listener.onDelGroupSucc(groupId, hashCode);
                    }
                } else {
                    LogHelper.warn(BJIMHttpEngine.class, "Get del Group Fail, resultCode" + resultModel.code);
                    if (listener != null) {
                        // Server rejections send an empty msg rather than resultModel.msg;
                        // transport failures below send the HTTP reason.
                        listener.onDelGroupFailed(hashCode, resultModel.code, "");
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("leave Group Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.onDelGroupFailed(hashCode, netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };
        NetworkUtil.hermesDelGroup(groupId, new NetRequestListener<>(l));
    }

    @Override
    public void leaveGroup(final long groupId, final OnLeaveGroupListener listener, int hashCode) {
        // hashCode is not declared final but is never reassigned, so the anonymous class can still
        // capture it.
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> responseHeader, RequestParams requestParams) {
                if (resultModel.code == 0) {
                    if (listener != null) {
                        listener.onLeaveGroupSucc(groupId, hashCode);
                    }
                } else {
                    LogHelper.warn(BJIMHttpEngine.class, "Get leave Group Fail, resultCode" + resultModel.code);
                    if (listener != null) {
                        // Empty msg on server rejection, as in delGroup.
                        listener.onLeaveGroupFailed(hashCode, resultModel.code, "");
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("leave Group Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.onLeaveGroupFailed(hashCode, netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };
        NetworkUtil.hermesLeaveGroup(groupId, new NetRequestListener<>(l));
    }

    /** The owner's membership of the group is deleted: the server is asked to take it out. */
    public void delGroupMember(final long groupId, final OnDelGroupMemberListener listener, final int hashCode) {
        // Neither branch logs, unlike the other group calls, so failures here leave no trace
        // beyond the listener call.
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> responseHeader, RequestParams requestParams) {
                if (resultModel.code == 0) {
                    if (listener != null) {
                        listener.onDelGroupMemberSucc(groupId, hashCode);
                    }
                } else if (listener != null) {
                    listener.onDelGroupMemberFailed(hashCode, resultModel.code, "");
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                if (listener != null) {
                    listener.onDelGroupMemberFailed(hashCode, netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };
        // Same NetworkUtil call with the same single argument as leaveGroup; only the listener
        // type and its callbacks differ.
        NetworkUtil.hermesLeaveGroup(groupId, new NetRequestListener<>(l));
    }

    @Override
    public void getGroupMembers(final long groupId, IMMessageUserRole role, int page, int page_size, final OnGetGroupMembersListener listener, final int hashCode) {
        // -1 is sent when no role is given, for example role null gives r = -1; otherwise the
        // enum's value() is sent.
        int r = -1;
        if (role != null) {
            r = role.value();
        }
        INetRequestListener<GroupMembersModel> l = new INetRequestListener<GroupMembersModel>() {

            @Override
            public void onSuccess(GroupMembersModel resultModel, Map<String, String> map, RequestParams requestParams) {
                if (resultModel.code == 0) {
                    if (listener != null) {
                        listener.onGetGroupMembersSucc(groupId, resultModel, hashCode);
                    }
                } else {
                    LogHelper.warn(BJIMHttpEngine.class, "Get Group Members, resultCode" + resultModel.code);
                    if (listener != null) {
                        listener.onGetGroupMemberFailed(hashCode);
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("Get Group Members", netResponseError, requestParams);
                if (listener != null) {
                    listener.onGetGroupMemberFailed(hashCode);
                }
            }
        };
        // The argument order differs from this method's signature: the role value goes last, after
        // page and page_size, which are passed unchecked.
        NetworkUtil.hermesGetGroupMembers(groupId, page, page_size, r, new NetRequestListener<>(l));
    }

    @Override
    public void setReceiveGroupMessagePolicy(final long group_id, final IMReceiveGroupMessagePolicy policy, final OnSetMsgStatusListener listener) {
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {

            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> map, RequestParams requestParams) {
                // Forwards whatever code the server returned, success or not, and logs nothing;
                // only transport failures below are logged.
                if (listener != null) {
                    listener.onSetMsgStatusFinish(resultModel.code, resultModel.msg, group_id, policy);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("SetMsgStatus Error", netResponseError, requestParams);
                if (listener != null) {
                    listener.onSetMsgStatusFinish(netResponseError.getHttpCode(), netResponseError.getReason(), group_id, policy);
                }
            }
        };
        NetworkUtil.hermesSetMsgStatus(group_id, policy, new NetRequestListener<>(l));
    }

    @Override
    public void setMessageNoDisturbPolicy(final long group_id, final IMMessageNoDisturbPolicy policy, final OnSetPushStatusListener listener) {
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {

            @Override
            public void onSuccess(BaseResultModel resultModel, Map<String, String> map, RequestParams requestParams) {
                if (listener != null) {
                    listener.onSetPushStatusFinish(resultModel.code, resultModel.msg, group_id, policy);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("SetPushStatus Error", netResponseError, requestParams);
                if (listener != null) {
                    listener.onSetPushStatusFinish(netResponseError.getHttpCode(), netResponseError.getReason(), group_id, policy);
                }
            }
        };
        // Same pattern as setReceiveGroupMessagePolicy: the group id and policy are echoed back
        // with the code and message.
        NetworkUtil.hermesSetPushStatus(group_id, policy, new NetRequestListener<>(l));
    }

    @Override
    public void changeRemarkName(final long userNumber, final IMMessageUserRole role, final String name, final OnChangeRemarkNameListener listener) {
        INetRequestListener<ChangeRemarkNameModel> l = new INetRequestListener<ChangeRemarkNameModel>() {
            @Override
            public void onSuccess(ChangeRemarkNameModel resultModel, Map<String, String> map, RequestParams requestParams) {
                // On code 0 the listener gets the name the caller sent plus remark_header from
                // resultModel.data, so a success body must carry data.
                if (resultModel.code == 0) {
                    if (listener != null) {
                        listener.onChangeSucc(userNumber, role, name, resultModel.data.remark_header);
                    }
                } else {
                    if (listener != null) {
                        listener.onChangeFail(userNumber, role, name);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "Get Contact error, resultCode : " + resultModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("change remark Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.onChangeFail(userNumber, role, name);
                }
            }
        };
        // The name is sent as given; no empty or null check happens here.
        NetworkUtil.hermesChangeRemarkName(userNumber, role, name, new NetRequestListener<>(l));
    }

    @Override
    public void getUserInfo(long userNumber, IMMessageUserRole role, final OnGetUserInfoListener listener) {
        INetRequestListener<UserInfoModel> l = new INetRequestListener<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel, Map<String, String> map, RequestParams requestParams) {
                // The model is passed on without checking its code, so a non-zero result that no
                // filter claimed still arrives as onGetSuccess.
                if(listener != null) {
                    listener.onGetSuccess(userInfoModel);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("get user info Fail", netResponseError, requestParams);
                if(listener != null) {
                    listener.onGetFailed();
                }
            }
        };
        NetworkUtil.hermesGetUserInfo(userNumber, role, new NetRequestListener<>(l));
    }

    @Override
    public void addRecentContact(long userId, IMMessageUserRole userRole, final BJIMManager.AddRecentContactListener listener) {
        INetRequestListener<UserInfoModel> l = new INetRequestListener<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel, Map<String, String> map, RequestParams requestParams) {
                if(listener != null) {
                    // As in getUserInfo, any body that gets past the filters is handed over
                    // without a code check.
                    listener.onAddRecentContact(userInfoModel);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("get user info Fail", netResponseError, requestParams);
                if(listener != null) {
                    // Failure is signalled by passing null to the same callback, so the listener
                    // must handle a null model.
                    listener.onAddRecentContact(null);
                }
            }
        };
        NetworkUtil.hermesAddRecentContact(userId, userRole, new NetRequestListener<>(l));
    }

    @Override
    public void getMsg(String lastMessageId, long groupId, long userId, IMMessageUserRole userRole, String excludeMsgIds, final OnGetMessageListener listener, final int hashCode) {
        // The original string id is kept for the callbacks; only the request receives the numeric
        // form.
        final String minMsgId = lastMessageId;
        INetRequestListener<PollingResultModel> l = new INetRequestListener<PollingResultModel>() {
            @Override
            public void onSuccess(PollingResultModel pollingResultModel, Map<String, String> map, RequestParams requestParams) {
                logRequestFail("Get Msg Fail", pollingResultModel, requestParams);
                if (pollingResultModel.code == 0) {
                    if (listener != null) {
                        listener.onGetMsgSucc(minMsgId, userId, userRole, groupId, pollingResultModel, hashCode);
                    }
                } else if (listener != null) {
                    listener.onGetMsgFail(minMsgId, userId, userRole, groupId, hashCode);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("Get Msg Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.onGetMsgFail(minMsgId, userId, userRole, groupId, hashCode);
                }
            }
        };
        // The id goes through messageIdDoubleValue and a cast to long, which drops any fractional
        // part toward zero. The callbacks report the original string instead.
        NetworkUtil.hermesGetMsg((long) CommonUtils.messageIdDoubleValue(lastMessageId), groupId, userId, userRole, excludeMsgIds, new NetRequestListener<>(l));
    }

    /**
     * Wraps each request's listener to add response timing and error-code filtering. A body whose
     * non-zero code is claimed by a filter never reaches the inner listener. Otherwise it is
     * passed to the inner onSuccess.
     */
    public class NetRequestListener<T extends IBaseModel> implements INetRequestListener<T> {
        /**
         * The per-request callback. It may be null, in which case results are only timed and
         * filtered.
         */
        private INetRequestListener<T> listener;
        /**
         * Set in the constructor, so each recorded duration runs from creation of the wrapper to
         * its callback, in milliseconds.
         */
        private long _time = 0;

        public NetRequestListener(INetRequestListener<T> listener) {
            this.listener = listener;
            _time = System.currentTimeMillis();
        }

        @Override
        public void onSuccess(T resultModel, Map<String, String> map, RequestParams requestParams) {
            // Recorded before any filtering, so results a filter claims still count toward the
            // average.
            httpUsingTime.offer(System.currentTimeMillis() - _time);

            // Stays 0 for models that are not BaseResultModel, and those bodies go straight to the
            // inner listener.
            int code = 0;
            try {
                String msg ="";
                if (resultModel instanceof BaseResultModel) {
                    code = ((BaseResultModel) resultModel).code;
                    msg = ((BaseResultModel) resultModel).msg;
                }
                if (code != 0) {
                    boolean filtered = false;
                    // There is no break, so every registered filter sees the code even after one
                    // has claimed it. With two filters returning true then false, both run and
                    // filtered ends true.
                    for (ErrCodeFilter filter : mErrCodeFilters) {
                        if (filter.filter(code,msg)) {
                            //拦截
                            filtered = true;
                        }
                    }
                    if (!filtered) {
                        // A non-zero code that no filter claimed is handed to the inner
                        // listener's onSuccess, which carries the server's code and msg.
                        if (listener != null) {
                            listener.onSuccess(resultModel, map, requestParams);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(resultModel, map, requestParams);
                    }
                }
            } catch (Exception e) {
                // Catches exceptions from reading the model and from the inner onSuccess itself,
                // then reports them as a failure with code -1. The inner listener can therefore
                // get onFailure after a partly run onSuccess, and onFailure records a second
                // timing sample for the same request.
                LogHelper.info(NetworkUtil.class, "[Request custom error] [url:" + requestParams.getUrlWithParams() + "]");
                onFailure(new NetResponseError(-1, "custom progress error", ""), requestParams);
            }
        }

        @Override
        public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
            // Timed like onSuccess. The catch above also reaches here, and since -1 is not 501,
            // that path skips the filters.
            httpUsingTime.offer(System.currentTimeMillis() - _time);

            boolean retrySucc = false;
            // Only an HTTP 501 with a non-empty body is read as a server result. Every other error
            // code skips the filters and goes straight to the inner listener.
            if (netResponseError != null && netResponseError.getHttpCode() == 501 && !TextUtils.isEmpty(netResponseError.getResponseContent())) {
                try {
                    // A body that fails to parse, or parses to null, throws into the catch below.
                    // That leaves retrySucc false, so the inner listener still receives the error.
                    BaseResultModel model = gson.fromJson(netResponseError.getResponseContent(), BaseResultModel.class);
                    int code = model.code;
                    // The reason is replaced with the server's msg before filtering, so the inner
                    // listener sees that msg rather than the HTTP reason, even when the body's
                    // code is 0.
                    netResponseError.setReason(model.msg);
                    // A 501 body whose code is 0 runs no filter and falls through to the inner
                    // onFailure.
                    if (code != 0) {
                        for (ErrCodeFilter filter : mErrCodeFilters) {
                            if (filter.filter(code, model.msg)) {
                                //拦截
                                retrySucc = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    retrySucc = false;
                    LogHelper.info(NetworkUtil.class, "[Request parse retry error] [url:" + requestParams.getUrlWithParams() + "]");
                }
            }
            // retrySucc true means some filter claimed the code; the inner listener then receives
            // no callback at all.
            if (listener != null && !retrySucc) {
                listener.onFailure(netResponseError, requestParams);
            }
        }
    }

    /**
     * Logs the bare URL, while logRequestFail logs the URL with its parameters. Both
     * netResponseError and requestParams must be non-null here.
     */
    protected void logWarn(String title, NetResponseError netResponseError, RequestParams requestParams) {
        LogHelper.warn(getClass(), "[" + title + "]" + "[code:" + netResponseError.getHttpCode() + "][reason:" + netResponseError.getReason() + "][responseContent:" + netResponseError.getResponseContent() + "][url:" + requestParams.getUrl() + "]");
    }

    /**
     * Silent for a null model or code 0, so callers can run it on every response before checking
     * the code themselves.
     */
    protected void logRequestFail(String title, BaseResultModel model, RequestParams requestParams) {
        if (model != null && model.code != 0) {
            LogHelper.warn(getClass(), "[title:" + title + "][code:" + model.code + "][reason:" + model.msg + "][url:" + requestParams.getUrlWithParams() + "]");
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the contacts-sync notification off.
     */
    public void setSyncContactListener(OnSyncContactsListener syncContactListener) {
        this.mSyncContactsListener = syncContactListener;
    }

    public void setPollingListener(OnPollingManagerListener pollingListener) {
        this.mPollingListener = pollingListener;
    }

    /**
     * Passing null makes checkNetworkQuality stop measuring and return Low.
     */
    public void setNetworkQualityListener(OnNetworkQualityListener listener) {
        this.mNetworkQualityListener = listener;
    }

    /**
     * Null is ignored. The same filter added twice is stored twice and runs twice per response.
     */
    public void registerErrCodeFilter(ErrCodeFilter filter) {
        if(filter != null) {
            mErrCodeFilters.add(filter);
        }
    }

    /**
     * ConcurrentLinkedQueue.remove drops one matching entry, so a filter registered twice needs
     * two calls to be fully removed.
     */
    public void unregisterErrCodeFilter(ErrCodeFilter filter) {
        if(filter != null) {
            mErrCodeFilters.remove(filter);
        }
    }

    /**
     * Integer average of the samples for this engine's type; for example 100, 200 and 250 ms give
     * 550 / 3 = 183. Returns 0 when there are no samples or when this is neither engine subclass.
     */
    protected long getAverageNetworkUsingTime() {
        long l = 0;
        if(this instanceof BJIMHttpEngine) {
            int isize = httpUsingTime.size();
            if(isize != 0) {
                Long sum = 0l;
                for(Long _time : httpUsingTime.getQueue()) {
                    sum += _time;
                }
                // Long divided by int is long division, so the fractional part is dropped.
                l = sum / isize;
            }
        } else if (this instanceof BJIMSocketEngine) {
            int isize = socketUsingTime.size();
            if(isize != 0) {
                Long sum = 0l;
                for(Long _time : socketUsingTime.getQueue()) {
                    sum += _time;
                }
                l = sum / isize;
            }
        }

        return l;
    }

    @Override
    public void transferGroup(final long groupId, final long transfer_number, final IMMessageUserRole transfer_role, final OnTransferGroupListener listener) {
        // Server rejections pass the server's code and msg, and transport failures pass the HTTP
        // code and reason, so the failure arguments alone do not tell the two apart.
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel baseResultModel, Map<String, String> map, RequestParams requestParams) {
                if (baseResultModel.code == 0) {
                    if (listener != null) {
                        listener.OnTransferGroupSucc(baseResultModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnTransferGroupFail(baseResultModel.code, baseResultModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "transferGroup error, resultCode : " + baseResultModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("transferGroup Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnTransferGroupFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        // The target user's number and role go to the server unchanged.
        NetworkUtil.hermesTransferGroup(groupId, transfer_number, transfer_role, new NetRequestListener<>(l));
    }

    @Override
    public void setGroupNameAvatar(final long groupId, final String group_name, final String avatar_id, String avatar_url, final OnSetGroupNameListener listener) {
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel baseResultModel, Map<String, String> map, RequestParams requestParams) {
                if (baseResultModel.code == 0) {
                    if (listener != null) {
                        // avatar_url was never sent; it is only handed back here with the other
                        // values the caller passed.
                        listener.OnSetGroupNameSucc(baseResultModel, groupId, group_name, avatar_id, avatar_url);
                    }
                } else {
                    if (listener != null) {
                        listener.OnSetGroupNameFail(baseResultModel.code, baseResultModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "setGroupNameAvatar error, resultCode : " + baseResultModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("setGroupNameAvatar Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnSetGroupNameFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        // avatar_url is not part of the request, only group_name and avatar_id are sent.
        NetworkUtil.hermesSetGroupNameAvatar(groupId, group_name, avatar_id, new NetRequestListener<>(l));
    }

    @Override
    public void setGroupAvatar(final long groupId, final String avatar_id, final OnSetGroupAvatarListener listener) {
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            // Unlike setGroupNameAvatar, nothing extra is echoed to the listener: success passes
            // only the raw result.
            @Override
            public void onSuccess(BaseResultModel baseResultModel, Map<String, String> map, RequestParams requestParams) {
                if (baseResultModel.code == 0) {
                    if (listener != null) {
                        listener.OnSetGroupAvatarSucc(baseResultModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnSetGroupAvatarFail(baseResultModel.code, baseResultModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "setGroupAvatar error, resultCode : " + baseResultModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("setGroupAvatar Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnSetGroupAvatarFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        NetworkUtil.hermesSetGroupAvatar(groupId, avatar_id, new NetRequestListener<>(l));
    }

    @Override
    public void getGroupDetail(long groupId, boolean needGroupAuth, final OnGetGroupDetailListener listener, final int hashCode) {
        INetRequestListener<GroupDetailModel> l = new INetRequestListener<GroupDetailModel>() {

            @Override
            public void onSuccess(GroupDetailModel resultModel, Map<String, String> map, RequestParams requestParams) {
                if (resultModel.code == 0) {
                    if (listener != null) {
                        listener.onGetGroupDetailSucc(resultModel, hashCode);
                    }
                } else {
                    LogHelper.warn(BJIMHttpEngine.class, "Get Group Detail Fail, resultCode" + resultModel.code);
                    if (listener != null) {
                        // Unlike getGroupProfile, the failure callback carries the server's code
                        // and msg.
                        listener.onGetGroupDetailFailed(resultModel.code, resultModel.msg, hashCode);
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("Get Group Detail Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.onGetGroupDetailFailed(netResponseError.getHttpCode(), netResponseError.getReason(), hashCode);
                }
            }
        };
        NetworkUtil.hermesGetGroupDetail(groupId, needGroupAuth, new NetRequestListener<>(l));
    }

    @Override
    public void setGroupAdmin(final long groupId, final long user_number, IMMessageUserRole role, int status, final OnSetGroupAdminListener listener) {
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel baseResultModel, Map<String, String> map, RequestParams requestParams) {
                if (baseResultModel.code == 0) {
                    if (listener != null) {
                        listener.OnSetGroupAdminSucc(baseResultModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnSetGroupAdminFail(baseResultModel.code, baseResultModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "setGroupAdmin error, resultCode : " + baseResultModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("setGroupAdmin Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnSetGroupAdminFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        // role and status are sent as given; status is not validated here.
        NetworkUtil.hermesSetAdmin(groupId, user_number, role, status, new NetRequestListener<>(l));
    }

    @Override
    public void removeGroupMember(long groupId, long user_number, IMMessageUserRole role, final OnRemoveGroupMemberListener listener) {
        // The listener receives the raw result on code 0, and the server's or HTTP code and
        // message otherwise.
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel baseResultModel, Map<String, String> map, RequestParams requestParams) {
                if (baseResultModel.code == 0) {
                    if (listener != null) {
                        listener.OnRemoveGroupMemberSucc(baseResultModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnRemoveGroupMemberFail(baseResultModel.code, baseResultModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "setGroupAdmin error, resultCode : " + baseResultModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("removeGroupMember Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnRemoveGroupMemberFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        NetworkUtil.hermesRemoveMember(groupId, user_number, role, new NetRequestListener<>(l));
    }

    @Override
    public void removeGroupNotice(long group_id, long noticeId, final OnRemoveGroupNoticeListener listener) {
        // Both ids go to the server unchanged; on code 0 the listener gets the raw result, which
        // this method does not read.
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel baseResultModel, Map<String, String> map, RequestParams requestParams) {
                if (baseResultModel.code == 0) {
                    if (listener != null) {
                        listener.OnRemoveGroupNoticeSucc(baseResultModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnRemoveGroupNoticeFail(baseResultModel.code, baseResultModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "createGroupNotice error, resultCode : " + baseResultModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("createGroupNotice Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnRemoveGroupNoticeFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        NetworkUtil.hermesRemoveGroupNotice(group_id, noticeId, new NetRequestListener<>(l));
    }

    @Override
    public void getGroupNotice(long groupId, int page, int page_size, final OnGetGroupNoticeListener listener) {
        INetRequestListener<GetGroupNoticeModel> l = new INetRequestListener<GetGroupNoticeModel>() {
            @Override
            public void onSuccess(GetGroupNoticeModel getGroupNoticeModel, Map<String, String> map, RequestParams requestParams) {
                if (getGroupNoticeModel.code == 0) {
                    if (listener != null) {
                        listener.OnGetGroupNoticeSucc(getGroupNoticeModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnGetGroupNoticeFail(getGroupNoticeModel.code, getGroupNoticeModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "createGroupNotice error, resultCode : " + getGroupNoticeModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("createGroupNotice Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnGetGroupNoticeFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        // page and page_size are passed through with no bounds check.
        NetworkUtil.hermesGetGroupNotice(groupId, page, page_size, new NetRequestListener<>(l));
    }

    @Override
    public void createGroupNotice(long groupId, String content, final OnCreateGroupNoticeListener listener) {
        INetRequestListener<CreateGroupNoticeModel> l = new INetRequestListener<CreateGroupNoticeModel>() {
            @Override
            public void onSuccess(CreateGroupNoticeModel createGroupNoticeModel, Map<String, String> map, RequestParams requestParams) {
                if (createGroupNoticeModel.code == 0) {
                    if (listener != null) {
                        listener.OnCreateGroupNoticeSucc(createGroupNoticeModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnCreateGroupNoticeFail(createGroupNoticeModel.code, createGroupNoticeModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "createGroupNotice error, resultCode : " + createGroupNoticeModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("createGroupNotice Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnCreateGroupNoticeFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };
        // content is sent as given, with no null or empty check.
        NetworkUtil.hermesCreateGroupNotice(groupId, content, new NetRequestListener<>(l));
    }

    @Override
    public void deleteGroupFiles(long group_id, long file_id, final OnDeleteGroupFileListener listener) {
        // Same success and failure mapping as the other group calls; file_id is not checked before
        // sending.
        INetRequestListener<BaseResultModel> l = new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel baseResultModel, Map<String, String> map, RequestParams requestParams) {
                if (baseResultModel.code == 0) {
                    if (listener != null) {
                        listener.OnDeleteGroupFileSucc(baseResultModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnDeleteGroupFileFail(baseResultModel.code, baseResultModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "deleteGroupFiles error, resultCode : " + baseResultModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("deleteGroupFiles Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnDeleteGroupFileFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        NetworkUtil.hermesDeleteGroupFile(group_id, file_id, new NetRequestListener<>(l));
    }

    @Override
    public void previewGroupFiles(long group_id, long file_id, final OnPreviewGroupFileListener listener) {
        // On code 0 the whole PreviewGroupFileModel goes to the listener; this method reads none
        // of its fields.
        INetRequestListener<PreviewGroupFileModel> l = new INetRequestListener<PreviewGroupFileModel>() {
            @Override
            public void onSuccess(PreviewGroupFileModel previewGroupFileModel, Map<String, String> map, RequestParams requestParams) {
                if (previewGroupFileModel.code == 0) {
                    if (listener != null) {
                        listener.OnPreviewGroupFileSucc(previewGroupFileModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnPreviewGroupFileFail(previewGroupFileModel.code, previewGroupFileModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "previewGroupFiles error, resultCode : " + previewGroupFileModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("previewGroupFiles Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnPreviewGroupFileFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        NetworkUtil.hermesPreviewGroupFile(group_id, file_id, new NetRequestListener<>(l));
    }

    @Override
    public void getGroupFiles(long group_id, long last_file_id, final OnGetGroupFilesListener listener) {
        INetRequestListener<GroupFilesModel> l = new INetRequestListener<GroupFilesModel>() {
            @Override
            public void onSuccess(GroupFilesModel groupFilesModel, Map<String, String> map, RequestParams requestParams) {
                if (groupFilesModel.code == 0) {
                    if (listener != null) {
                        listener.OnGetGroupFilesSucc(groupFilesModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnGetGroupFilesFail(groupFilesModel.code, groupFilesModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "getGroupFiles error, resultCode : " + groupFilesModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("getGroupFiles Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnGetGroupFilesFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        // last_file_id is passed where getGroupNotice passes page numbers, unchanged.
        NetworkUtil.hermesGetGroupFiles(group_id, last_file_id, new NetRequestListener<>(l));
    }

    @Override
    public void addGroupFile(long group_id, long storage_id, String fileName, final OnAddGroupFileListener listener) {
        INetRequestListener<AddGroupFileModel> l = new INetRequestListener<AddGroupFileModel>() {
            @Override
            public void onSuccess(AddGroupFileModel addGroupFileModel, Map<String, String> map, RequestParams requestParams) {
                if (addGroupFileModel.code == 0) {
                    if (listener != null) {
                        listener.OnAddGroupFileSucc(addGroupFileModel);
                    }
                } else {
                    if (listener != null) {
                        listener.OnAddGroupFileFail(addGroupFileModel.code, addGroupFileModel.msg);
                    }
                    LogHelper.warn(BJIMHttpEngine.class, "addGroupFile error, resultCode : " + addGroupFileModel.code);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                logWarn("addGroupFile Fail", netResponseError, requestParams);
                if (listener != null) {
                    listener.OnAddGroupFileFail(netResponseError.getHttpCode(), netResponseError.getReason());
                }
            }
        };

        // Sends only storage_id and fileName; no file data goes with this request.
        NetworkUtil.hermesAddGroupFile(group_id, storage_id, fileName, new NetRequestListener<>(l));
    }

    public abstract boolean isEngineRunning();

    /**
     * Each subclass implements this and delivers its result through OnSyncConfigListener.
     */
    public abstract void syncConfig(OnSyncConfigListener listener);

    protected BJIMEngineInterface.NetworkQuality checkNetworkQuality() {
        BJIMEngineInterface.NetworkQuality quality;
        if(mNetworkQualityListener != null) {
            // An engine with no samples averages 0 and is graded Hight.
            long _time = getAverageNetworkUsingTime();
            Log.d("BJIMSocketEngine", "checkNetworkQuality" + _time);
            // Millisecond bands: under 2000 is Hight, 2000 to 9999 is Normal, and 10000 or more is
            // Low. For example, 183 gives Hight and 2500 gives Normal.
            if(_time < 2000) {
                mNetworkQualityListener.onNetworkQuality(BJIMEngineInterface.NetworkQuality.Hight);
                quality = BJIMEngineInterface.NetworkQuality.Hight;
            } else if (_time < 10000) {
                mNetworkQualityListener.onNetworkQuality(BJIMEngineInterface.NetworkQuality.Normal);
                quality = BJIMEngineInterface.NetworkQuality.Normal;
            } else {
                mNetworkQualityListener.onNetworkQuality(BJIMEngineInterface.NetworkQuality.Low);
                quality = BJIMEngineInterface.NetworkQuality.Low;
            }
        } else {
            // With no listener nothing is measured or reported, and Low is returned.
            quality = BJIMEngineInterface.NetworkQuality.Low;
        }
        return quality;
    }

    @Override
    public RequestCall uploadFile(final String filePath, final OnUploadFileListener listener, final int hashCode) {
        // Uses the raw progress listener with no NetRequestListener wrapper, so this upload adds
        // no timing sample and its error codes bypass the registered filters.
        INetRequestProgressListener<UploadFileModel> l = new INetRequestProgressListener<UploadFileModel>() {

            @Override
            public void onSuccess(UploadFileModel resultModel, Map<String, String> map, RequestParams requestParams) {
                if (resultModel.code == 0) {
                    // A code-0 body must carry data, which this log line dereferences.
                    LogHelper.info(BJIMAbstractEngine.this.getClass(), "[Upload File Succ][id:" + resultModel.data.id + "][url:" + resultModel.data.url + "][params:" + requestParams.getUrlWithParams() + "]");
                    if (listener != null) {
                        listener.onUploadFileSucc(resultModel, hashCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onUploadFileFail(resultModel.code, resultModel.msg, hashCode);
                    }
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                // Transport failures are not logged here, unlike the wrapped calls.
                if (listener != null) {
                    listener.onUploadFileFail(netResponseError.getHttpCode(), netResponseError.getReason(), hashCode);
                }
            }

            @Override
            public void onProgress(long donebytes, long totalbytes) {
                if (listener != null) {
                    // Byte counts are forwarded as given, with the caller's hashCode; no
                    // percentage is computed here.
                    listener.onUploadFileProgress(donebytes, totalbytes, hashCode);
                }
            }
        };
        // Returns the RequestCall from NetworkUtil, unlike the wrapped calls, which return
        // nothing.
        return NetworkUtil.hermesStorageUploadFile(filePath, l);
    }

    @Override
    public RequestCall downloadFile(String url, File file, final OnDownloadFileListener listener, final int hashCode) {
        INetRequestProgressListener<IBaseModel> l = new INetRequestProgressListener<IBaseModel>() {

            @Override
            public void onSuccess(IBaseModel resultModel, Map<String, String> map, RequestParams requestParams) {
                // resultModel is ignored, so any success callback counts as a finished download.
                if (listener != null) {
                    listener.onDownloadFileSucc(hashCode);
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                if (listener != null) {
                    listener.onDownloadFileFail(netResponseError.getHttpCode(), netResponseError.getReason(), hashCode);
                }
            }

            @Override
            public void onProgress(long donebytes, long totalbytes) {
                if (listener != null) {
                    listener.onDownloadFileProgress(donebytes, totalbytes, hashCode);
                }
            }
        };
        // Also bypasses the wrapper, so no timing is recorded and no filter runs; url and file are
        // handed to NetworkUtil unchanged.
        return NetworkUtil.hermesStorageDownloadFile(url, file, l);
    }

}
