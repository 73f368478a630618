/*
 * Runs the client side of the messaging service. It owns one network engine, a local storage
 * helper and a set of background task queues, and it is the callback target for most engine
 * requests it issues. Most public methods either read the store directly or register the caller's
 * listener and forward the request to the engine with this object as the listener. The engine's
 * success and failure callbacks then answer that listener, hand the model to an IMAsyncTask that
 * writes storage and reports later through the notify methods, or both. App-wide changes are
 * published as BJIMEvent objects through the BJIMManager singleton. startService must run before
 * any method that queues a task, since it creates the task list and sets the active flag that most
 * callbacks check; stopService undoes both.
 */
package com.baijiahulian.hermes.service;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.tools.filemanager.BJFileManager;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.GroupMember;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.IMStorageHelper;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.BJIMAbstractEngine;
import com.baijiahulian.hermes.engine.BJIMEngineInterface;
import com.baijiahulian.hermes.engine.NetworkUtil;
import com.baijiahulian.hermes.engine.http.BJIMHttpEngine;
import com.baijiahulian.hermes.engine.models.AddGroupFileModel;
import com.baijiahulian.hermes.engine.models.BaseResultModel;
import com.baijiahulian.hermes.engine.models.BlackModel;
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
import com.baijiahulian.hermes.engine.models.SendMsgModel;
import com.baijiahulian.hermes.engine.models.SyncConfigModel;
import com.baijiahulian.hermes.engine.models.UploadFileModel;
import com.baijiahulian.hermes.engine.models.UserInfoModel;
import com.baijiahulian.hermes.engine.socket.BJIMSocketEngine;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.models.GroupProfile;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.models.IMImgMessageBody;
import com.baijiahulian.hermes.utils.IMAsyncTask;
import com.baijiahulian.hermes.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Implements the engine's listener interfaces so the service can pass itself as the callback to
 * engine calls. Each interface method below is the point where one kind of engine result re-enters
 * the service.
 */
public class BJIMService implements BJIMEngineInterface.OnPostMessageListener,
        BJIMEngineInterface.OnPollingManagerListener,
        BJIMEngineInterface.OnSyncContactsListener,
        BJIMEngineInterface.OnGetMessageListener,
        BJIMEngineInterface.OnGetGroupProfileListener,
        BJIMAbstractEngine.OnGetGroupMembersListener,
        BJIMAbstractEngine.OnSetMsgStatusListener,
        BJIMAbstractEngine.OnChangeRemarkNameListener,
        BJIMEngineInterface.OnDelGroupListener,
        BJIMAbstractEngine.OnLeaveGroupListener,
        BJIMAbstractEngine.OnSyncConfigListener,
        BJIMAbstractEngine.OnSetPushStatusListener,
        BJIMAbstractEngine.OnDelGroupMemberListener, BJIMEngineInterface.OnUploadFileListener,
        BJIMEngineInterface.OnDownloadFileListener, BJIMEngineInterface.OnCreateGroupNoticeListener,
        BJIMEngineInterface.OnGetGroupNoticeListener, BJIMEngineInterface.OnRemoveGroupNoticeListener,
        BJIMEngineInterface.OnSetGroupAdminListener, BJIMEngineInterface.OnRemoveGroupMemberListener,
        BJIMEngineInterface.OnGetGroupDetailListener, BJIMEngineInterface.OnUploadImageListener,
        BJIMEngineInterface.OnSetGroupAvatarListener, BJIMEngineInterface.OnSetGroupNameListener,
        BJIMEngineInterface.OnTransferGroupListener, BJIMEngineInterface.OnAddGroupFileListener,
        BJIMEngineInterface.OnGetGroupFilesListener, BJIMEngineInterface.OnDeleteGroupFileListener,
        BJIMEngineInterface.OnPreviewGroupFileListener {
    /**
     * Every task the service starts is added here so stopService can cancel those still pending,
     * and removeTask takes a task out. The list is null before startService and after stopService,
     * so any method that adds to it needs the service running.
     */
    private List<IMAsyncTask> taskList = null;
    /**
     * Current engine. getIMEngine creates a socket engine when this is null, the network quality
     * listener swaps it between socket and HTTP engines, and stopEngine resets it to null.
     */
    private BJIMAbstractEngine mImEngine;

    /**
     * Pending listeners for requests whose result comes back with an int key. Send listeners are
     * keyed by the message's hashCode and the others by the listener's own hashCode; when no
     * listener is given the request carries 0 and nothing is stored. A handler removes the entry
     * when it delivers the final result, so each listener hears once. Two requests with the same
     * key share one entry, and the later put replaces the earlier listener.
     */
    ConcurrentHashMap<Integer, BJIMManager.SendMessageListener> mSendMsgListeners = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, BJIMManager.LoadMoreMessagesListener> mLoadMoreListeners = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, BJIMManager.GetGroupProfileListener> mGetGroupProfileListener = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, BJIMManager.GetGroupMembersListener> mGetGroupMembersListener = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, BJIMManager.DeleteGroupListener> mDelGroupListener = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, BJIMManager.DeleteGroupMemberListener> mDelGroupMemberListener = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, BJIMManager.LeaveGroupListener> mLeaveGroupListener = new ConcurrentHashMap<>();
    /**
     * One slot per request type, for engine calls that return no key. Starting a request stores
     * the caller's listener here, replacing any listener still waiting, and most of the matching
     * success or failure handlers call it once and set the slot back to null. Progress callbacks
     * read the slot without clearing it.
     */
    BJIMManager.UploadFileListener mUploadListener;
    BJIMManager.DownloadFileListener mDownloadListener;
    BJIMManager.CreateGroupNoticeListener mCreateGroupNoticeListener;
    BJIMManager.GetGroupNoticeListener mGetGroupNoticeListener;
    BJIMManager.RemoveGroupNoticeListener mRemoveGroupNoticeListener;
    BJIMManager.SetGroupAdminListener mSetGroupAdminListener;
    BJIMManager.RemoveGroupMemberListener mRemoveGroupMemberListener;
    BJIMManager.GetGroupDetailListener mGetGroupDetailListener;
    BJIMManager.UploadImageListener mUploadImageListener;
    BJIMManager.SetGroupAvatarListener mSetGroupAvatarListener;
    BJIMManager.SetGroupNameListener mSetGroupNameListener;
    BJIMManager.TransferGroupListener mTransferGroupListener;
    BJIMManager.GetGroupFilesListener mGetGroupFilesListener;
    BJIMManager.PreviewGroupFileListener mPreviewGroupFileListener;
    BJIMManager.DeleteGroupFileListener mDeleteGroupFileListener;
    BJIMManager.AddGroupFileListener mAddGroupFileListener;
    /**
     * Default shared preferences of the environment's context, loaded in the constructor. They
     * hold the last command message id for each owner (see putCMDMaxMessageId).
     */
    public SharedPreferences setting_SharedPreference = null;

    private static final String KEY_SYNC_CONTACTS = "hermers_sync_contact";
    /**
     * True between startService and stopService. Callbacks that check it drop results that arrive
     * while the service is stopped, and the network quality listener only swaps engines while it
     * is true.
     */
    private boolean bServiceActive = false;
    /**
     * Each executor has one thread, so tasks queued on the same executor run one after another in
     * the order queued. Writes, sends, received messages, reads and contact sync each get their
     * own queue. A send-success task therefore waits behind earlier send tasks, and polled results
     * wait behind the ServiceInitTask that startService queues first on the receive executor.
     */
    private Executor mWriteTaskThreadPool = Executors.newSingleThreadExecutor();
    private Executor mSendMessagesThreadPool = Executors.newSingleThreadExecutor();
    private Executor mReceiveMessagesThreadPool = Executors.newSingleThreadExecutor();
    private Executor mReadTaskThreadPool = Executors.newSingleThreadExecutor();
    private Executor mSyncContactThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Handler bound to the main looper, for posting work onto the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Error hook registered on each engine. Returning true tells the engine this code was handled
     * here; returning false leaves the error to the engine.
     */
    private BJIMAbstractEngine.ErrCodeFilter mErrCodeFilter = new BJIMAbstractEngine.ErrCodeFilter() {
        @Override
        public boolean filter(int code, String msg) {
            boolean handled = false;
            // login conflict
            if (code == 510005) {
                BJIMEvent event = new BJIMEvent();
                event.event = BJIMEvent.Event.EventLoginConflict;
                event.msg = msg;
                BJIMManager.getInstance().notifyEvent(event);
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Needs IMEnvironment to already hold a context, because the preferences are read from it
     * here.
     */
    public BJIMService() {
        setting_SharedPreference = PreferenceManager
                .getDefaultSharedPreferences(IMEnvironment.getInstance().getContext());
    }

    /**
     * Order matters here. The task list is created before anything can add to it. ServiceInitTask
     * is queued on the receive executor before the engine starts, so it runs ahead of any polling
     * result handled on that same executor. Then the engine is started and config and contacts are
     * requested. bServiceActive is set last, so callbacks that check it and run before that point
     * are ignored.
     */
    public void startService(User owner) {
        taskList = new ArrayList<>();
        IMAsyncTask<BJIMService, Void, BJIMService> task = new ServiceInitTask(owner);
        task.executeOnExecutor(mReceiveMessagesThreadPool, this);
        taskList.add(task);
        startEngine();

        // The result comes back through onSyncConfig on this object.
        getIMEngine().syncConfig(this);
        syncContacts();
        bServiceActive = true;
    }

    /**
     * The result arrives in onSyncContactsFinish, because startEngine registered this service as
     * the engine's sync listener.
     */
    public void syncContacts() {
        getIMEngine().syncContacts();
    }

    /**
     * Wires the service to whatever engine getIMEngine returns (a new socket engine if none
     * exists) and starts it. The quality listener swaps transport: Hight or Normal moves an HTTP
     * engine to a socket engine, and Low moves a socket engine to an HTTP engine. Any other value,
     * or an engine that is already of the right kind, does nothing. Each swap stops the old
     * engine, assigns the new one and calls startEngine again, which registers every listener and
     * the error filter on the new engine.
     */
    private void startEngine() {
        getIMEngine().setPollingListener(this);
        getIMEngine().setSyncContactListener(this);
        getIMEngine().setNetworkQualityListener(new BJIMEngineInterface.OnNetworkQualityListener() {

            @Override
            public void onNetworkQuality(BJIMEngineInterface.NetworkQuality model) {
                if (model == BJIMEngineInterface.NetworkQuality.Hight
                        || model == BJIMEngineInterface.NetworkQuality.Normal) {
                    // change to socket
                    if (getIMEngine() instanceof BJIMHttpEngine && bServiceActive) {
                        stopEngine();
                        mImEngine = new BJIMSocketEngine();
                        startEngine();
                    }
                } else if (model == BJIMEngineInterface.NetworkQuality.Low) {
                    if (getIMEngine() instanceof BJIMSocketEngine && bServiceActive) {
                        // stopEngine sets mImEngine to null. Assigning the HTTP engine before
                        // startEngine is what keeps it; otherwise getIMEngine would fall back to
                        // creating a socket engine.
                        stopEngine();
                        Log.d("BJIMSocketEngine", "change to http");
                        mImEngine = new BJIMHttpEngine();
                        startEngine();
                    }
                }
            }
        });
        // The filter is attached before start, so errors raised while the engine starts already
        // pass through it.
        getIMEngine().registerErrCodeFilter(mErrCodeFilter);
        getIMEngine().start();
    }

    /**
     * Detaches the filter and the three listeners before stopping, so the old engine no longer
     * reaches the service through them once it is replaced. Setting the field to null means the
     * next getIMEngine call builds a fresh socket engine.
     */
    private void stopEngine() {
        if (mImEngine != null) {
            mImEngine.unregisterErrCodeFilter(mErrCodeFilter);
            mImEngine.setPollingListener(null);
            mImEngine.setSyncContactListener(null);
            mImEngine.setNetworkQualityListener(null);
            mImEngine.stop();
        }
        mImEngine = null;
    }

    /**
     * Stops the engine, clears the storage helper, marks the service inactive, cancels pending
     * tasks with interruption and drops several pending listeners. Afterwards taskList is null, so
     * sendMessage and the other task-queuing methods need startService again.
     */
    public void stopService() {
        stopEngine();
        mImStorage.clear();
        bServiceActive = false;
        if (taskList != null) {
            for (int i = 0; i < taskList.size(); i++) {
                taskList.get(i).cancel(true);
            }
            taskList.clear();

        }
        taskList = null;
        mSendMsgListeners.clear();
        mLoadMoreListeners.clear();
        mGetGroupProfileListener.clear();
        mGetGroupMembersListener.clear();
        mOnChangeRemarkNameListener = null;
        mSetReceiveGroupMsgListener = null;
    }

    /**
     * Forgets only the pending send and load-more listeners. The requests themselves continue, and
     * their later results find no listener to call.
     */
    public void clearChatListeners() {
        mSendMsgListeners.clear();
        mLoadMoreListeners.clear();
    }

    /**
     * The key is the owner's user id followed directly by the role value, so owner 123 with role
     * value 2 stores under "1232". commit writes synchronously. With no preferences the call does
     * nothing.
     */
    public void putCMDMaxMessageId(String msg_id) {
        if (setting_SharedPreference == null) {
        } else {
            SharedPreferences.Editor editor = setting_SharedPreference.edit();
            editor.putString(
                    String.valueOf(IMEnvironment.getInstance().getOwner().getUser_id()) + String.valueOf(IMEnvironment
                            .getInstance().getOwner().getRole().value()), msg_id);
            editor.commit();
        }
    }

    /**
     * Reads the value stored by putCMDMaxMessageId under the same key, giving "" when nothing is
     * stored or preferences are missing. The owner must already be set in IMEnvironment, since
     * both parts of the key come from it.
     */
    public String getCMDMaxMessageId() {
        return setting_SharedPreference == null ? ""
                : setting_SharedPreference
                        .getString(
                                String.valueOf(IMEnvironment.getInstance().getOwner().getUser_id()) + String
                                        .valueOf(IMEnvironment.getInstance().getOwner().getRole().value()), "");
    }

    /**
     * Runs under the service lock shared with retryMessage, onPostMessageSucc, onPostMessageFail
     * and onShouldStartPolling, so concurrent sends do not interleave their map and list updates
     * with each other or with those callbacks. The message's hashCode becomes the request key: it
     * is handed to SendMessageTask, and onPostMessageSucc and onPostMessageFail look the listener
     * up by the hashCode they receive. Status is set to SENDING before queueing.
     */
    public void sendMessage(IMMessage message, BJIMManager.SendMessageListener listener) {
        synchronized (this) {
            message.setStatus(IMConstants.IMMessageStatus.SENDING);
            int hashCode = message.hashCode();
            // The listener is registered before the task is queued, so no result can arrive before
            // its entry exists.
            mSendMsgListeners.put(hashCode, listener);
            IMAsyncTask<BJIMService, Void, BJIMService> task = new SendMessageTask(message, hashCode);
            task.executeOnExecutor(mSendMessagesThreadPool, this);
            taskList.add(task);
        }
    }

    /**
     * Same flow as sendMessage, with the same hashCode key and the same send executor, but it
     * queues RetryMessageTask instead.
     */
    public void retryMessage(IMMessage message, BJIMManager.SendMessageListener listener) {
        synchronized (this) {
            message.setStatus(IMConstants.IMMessageStatus.SENDING);
            int hashCode = message.hashCode();
            mSendMsgListeners.put(hashCode, listener);
            IMAsyncTask<BJIMService, Void, BJIMService> task = new RetryMessageTask(message, hashCode);
            task.executeOnExecutor(mSendMessagesThreadPool, this);
            taskList.add(task);
        }
    }

    /**
     * The listener is keyed by its own hashCode; when none is given the task gets 0.
     * notifyPreGetMessaes looks it up without removing it and notifyGetMessages removes it, so one
     * listener can receive a preload and then the final page. The task runs on the read executor.
     */
    public void loadMoreMessage(User chatToUser, Group chatToGroup, String minMsgId,
            BJIMManager.LoadMoreMessagesListener listener) {
        if (listener != null) {
            mLoadMoreListeners.put(listener.hashCode(), listener);
        }
        IMAsyncTask<BJIMService, Void, BJIMService> task = new LoadMoreMessageTask(chatToUser, chatToGroup, minMsgId,
                listener == null ? 0 : listener.hashCode());
        task.executeOnExecutor(mReadTaskThreadPool, this);
        taskList.add(task);
    }

    /**
     * Stores the system accounts sent by the server, skipping each one that is absent from the
     * model. Nothing is stored while the service is inactive. The admin user is a new object, but
     * the kefu and sys users reuse the cached objects from getCustomWaiter and getSystemSecretary.
     * Setting their ids here therefore also changes the ids that getUser compares against.
     */
    @Override
    public void onSyncConfig(final SyncConfigModel model) {
        if (isServiceActive() && model.data.sys_user != null) {
            if (model.data.sys_user.admin != null) {
                User user = new User();
                user.setRole(IMConstants.IMMessageUserRole.ADMIN);
                user.setUser_id(model.data.sys_user.admin.number);
                mImStorage.getUserDao().insertOrUpdateUser(user);
            }
            if (model.data.sys_user.kefu != null) {
                User kefu = getCustomWaiter();
                kefu.setRole(IMConstants.IMMessageUserRole.KEFU);
                kefu.setUser_id(model.data.sys_user.kefu.number);
                mImStorage.getUserDao().insertOrUpdateUser(kefu);
            }
            if (model.data.sys_user.sys != null) {
                User sys = getSystemSecretary();
                sys.setRole(IMConstants.IMMessageUserRole.SYS);
                sys.setUser_id(model.data.sys_user.sys.number);
                mImStorage.getUserDao().insertOrUpdateUser(sys);
            }
        }
    }

    /**
     * Handling is queued on the send executor under the service lock, so it runs after the send
     * tasks queued earlier.
     */
    @Override
    public void onPostMessageSucc(long msgKey, SendMsgModel model, int hashCode) {
        synchronized (this) {
            if (isServiceActive()) {
                IMAsyncTask<BJIMService, Void, BJIMService> task = new HandlePostMessageSuccTask(msgKey, model,
                        hashCode);
                task.executeOnExecutor(mSendMessagesThreadPool, this);
                taskList.add(task);
            }
        }
    }

    /**
     * Delivers a success result (code 0 with an empty message) and drops the entry. A second call
     * for the same key finds nothing and does nothing. A listener exception is logged rather than
     * passed on.
     */
    public void removeSendListener(int hashCode) {
        BJIMManager.SendMessageListener listener = mSendMsgListeners.remove(hashCode);
        if (listener != null) {
            try {
                listener.onSendMessage(0, "");
            } catch (Exception e) {
                LogHelper.error(BJIMService.class, e);
            }
        }
    }

    /**
     * The listener is removed and given the server's error code and message. Any exception it
     * throws is logged, so the stored message is still marked SEND_FAIL afterwards. The message is
     * loaded by its storage key msgKey, not by the listener hash; if no row exists, only the
     * listener is told.
     */
    @Override
    public void onPostMessageFail(long msgKey, int error_Code, String error_msg, int hashCode) {
        synchronized (this) {
            if (isServiceActive()) {
                BJIMManager.SendMessageListener listener = mSendMsgListeners.remove(hashCode);
                if (listener != null) {
                    try {
                        listener.onSendMessage(error_Code, error_msg);
                    } catch (Exception e) {
                        LogHelper.error(BJIMService.class, e);
                    }
                }
                IMMessage message = mImStorage.getMessageDao().load(msgKey);
                if (message != null) {
                    message.setStatus(IMConstants.IMMessageStatus.SEND_FAIL);
                    message.update();
                    if (message.getChat_t() == IMConstants.IMChatType.Chat) {
                    }
                }
            }
        }
    }

    /**
     * Takes the uploaded file's URL from the model. An image body gets the URL. An audio body gets
     * the URL, and the local recording is copied through BJFileManager into "/audio/", named after
     * the URL's last path segment without its extension. Every message type then has its row saved
     * and is posted again with the same hashCode, so the listener registered in sendMessage still
     * matches.
     */
    @Override
    public void onPostMessageAchiveSucc(long msgKey, PostAchiveModel model, int hashCode) {
        if (isServiceActive()) {
            IMMessage message = mImStorage.getMessageDao().load(msgKey);
            IMConstants.IMMessageType msg_t = message.getMsg_t();
            if (msg_t == IMConstants.IMMessageType.IMG) {
                IMImgMessageBody body = (IMImgMessageBody) message.getMessageBody();
                body.setUrl(model.data.url);
                message.setMessageBody(body);
            } else if (msg_t == IMConstants.IMMessageType.AUDIO) {
                IMAudioMessageBody body = (IMAudioMessageBody) message.getMessageBody();
                body.setUrl(model.data.url);

                String url = model.data.url;
                // The name runs from just after the last '/' to just before the last '.', so a URL
                // ending in /files/voice1.amr gives voice1.
                url = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                String newFile = BJFileManager.getInstance(IMEnvironment.getInstance().getContext())
                        .copyFile(model.filepath, url, "/audio/");
                body.setFile(newFile);
                // The original recording is deleted only after the copy, and the body already
                // points at the new file.
                new File(model.filepath).delete();
                message.setMessageBody(body);
            }
            mImStorage.getMessageDao().update(message);
            // Posts the updated message with this service as listener; the outcome returns through
            // onPostMessageSucc or onPostMessageFail.
            getIMEngine().postIMMessage(message, this, hashCode);
        }
    }

    /**
     * PrePollingTask runs on IMAsyncTask's default executor through execute, not on one of the
     * service's own queues.
     */
    @Override
    public void onShouldStartPolling() {
        synchronized (this) {
            if (isServiceActive()) {
                IMAsyncTask<BJIMService, Void, BJIMService> task = new PrePollingTask();
                task.execute(this);
                taskList.add(task);
            }
        }
    }

    /**
     * Queued on the receive executor, so results are handled one at a time, in the order queued,
     * after ServiceInitTask.
     */
    @Override
    public void onPollingResult(PollingResultModel model) {
        if (isServiceActive()) {
            IMAsyncTask<BJIMService, Void, BJIMService> task = new HandlePollingResultTask(model);
            task.executeOnExecutor(mReceiveMessagesThreadPool, this);
            taskList.add(task);
        }
    }

    /**
     * Contact results get their own executor, so contact handling runs apart from the message
     * queues.
     */
    @Override
    public void onSyncContactsFinish(MyContactsModel model) {
        if (isServiceActive()) {
            IMAsyncTask<BJIMService, Void, BJIMService> task = new HandleContactsTask(model);
            task.executeOnExecutor(mSyncContactThreadPool, this);
            taskList.add(task);
        }
    }

    /**
     * Success and failure both queue HandleLoadMoreMessageTask on the receive executor, so one
     * task type handles both outcomes. The task takes groupId before userId, the reverse of this
     * method's parameter order.
     */
    @Override
    public void onGetMsgSucc(String minMsgId, long userId, IMConstants.IMMessageUserRole userRole, long groupId,
            PollingResultModel model, int hashCode) {
        if (isServiceActive()) {
            IMAsyncTask<BJIMService, Void, BJIMService> task = new HandleLoadMoreMessageTask(minMsgId, groupId, userId,
                    userRole, model, hashCode);
            task.executeOnExecutor(mReceiveMessagesThreadPool, this);
            taskList.add(task);
        }
    }

    @Override
    public void onGetMsgFail(String minMsgId, long userId, IMConstants.IMMessageUserRole userRole, long groupId,
            int hashCode) {
        if (isServiceActive()) {
            IMAsyncTask<BJIMService, Void, BJIMService> task = new HandleLoadMoreMessageTask(minMsgId, groupId, userId,
                    userRole, null, hashCode);
            task.executeOnExecutor(mReceiveMessagesThreadPool, this);
            taskList.add(task);
        }
    }

    /**
     * Group data is written by UpdateGroupProfileTask on IMAsyncTask's default executor.
     * notifyGetGroupProfile is the method that takes the caller's listener out by this hashCode.
     */
    @Override
    public void onGetGroupProfileSucc(GroupProfileModel groupProfileModel, int hashCode) {
        if (isServiceActive()) {
            IMAsyncTask<BJIMService, Void, BJIMService> task = new UpdateGroupProfileTask(groupProfileModel, hashCode);
            task.execute(this);
            taskList.add(task);
        }
    }

    /**
     * Answers with null and removes the listener. Unlike the success path, this does not check
     * bServiceActive. Listener exceptions are ignored.
     */
    @Override
    public void onGetGroupProfileFailed(int hashCode) {
        BJIMManager.GetGroupProfileListener listener = mGetGroupProfileListener.remove(hashCode);
        if (listener != null) {
            try {
                listener.onGetGroupProfile(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Two independent steps: UpdateGroupMembersTask stores the members on the read executor, and
     * the caller's listener gets the raw model at once. The listener may therefore run before the
     * members are in the store.
     */
    @Override
    public void onGetGroupMembersSucc(long group_id, GroupMembersModel groupMembersModel, int hashCode) {
        if (isServiceActive()) {
            IMAsyncTask<BJIMService, Void, BJIMService> task = new UpdateGroupMembersTask(group_id, groupMembersModel,
                    hashCode);
            task.executeOnExecutor(mReadTaskThreadPool, this);
            taskList.add(task);

            BJIMManager.GetGroupMembersListener listener = mGetGroupMembersListener.remove(hashCode);
            if (listener != null) {
                try {
                    listener.onGetGroupMembersListener(groupMembersModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Answers with null. This is not gated on bServiceActive.
     */
    @Override
    public void onGetGroupMemberFailed(int hashCode) {
        BJIMManager.GetGroupMembersListener listener = mGetGroupMembersListener.remove(hashCode);
        if (listener != null) {
            try {
                listener.onGetGroupMembersListener(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes the server code and message to HandleSetMsgStatusTask on the default executor. This
     * is not gated on bServiceActive.
     */
    @Override
    public void onSetMsgStatusFinish(int code, String msg, long group_id,
            IMConstants.IMReceiveGroupMessagePolicy policy) {
        new HandleSetMsgStatusTask(group_id, policy, code, msg).execute(this);
    }

    /**
     * Same as onSetMsgStatusFinish, for the push status with HandleSetPushStatusTask.
     */
    @Override
    public void onSetPushStatusFinish(int code, String msg, long group_id,
            IMConstants.IMMessageNoDisturbPolicy imMessageNoDisturbPolicy) {
        new HandleSetPushStatusTask(group_id, imMessageNoDisturbPolicy, code, msg).execute(this);
    }

    /**
     * Single slot for changeRemarkName. It is set per request and cleared by onChangeSucc,
     * onChangeFail and stopService.
     */
    BJIMManager.ChangeRemarkNameListener mOnChangeRemarkNameListener;

    /**
     * A second call before the first is answered replaces the listener, so only the latest caller
     * hears a result.
     */
    public void changeRemarkName(long userNumber, IMConstants.IMMessageUserRole role, String name,
            BJIMManager.ChangeRemarkNameListener listener) {
        mOnChangeRemarkNameListener = listener;
        getIMEngine().changeRemarkName(userNumber, role, name, this);
    }

    // db
    private IMStorageHelper mImStorage = new IMStorageHelper();

    /**
     * Conversations are scoped to the owner's id and role together.
     */
    public List<Conversation> getAllConversation(User owner) {
        return mImStorage.getConversationDao().loadAll(owner.getUser_id(), owner.getRole());
    }

    public Conversation getConversation(User owner, long otherUserOrGroupId, IMConstants.IMMessageUserRole otherUserRole,
            IMConstants.IMChatType chatType) {
        return mImStorage.getConversationDao().load(owner.getUser_id(), owner.getRole(), otherUserOrGroupId,
                otherUserRole, chatType);
    }

    /**
     * Total unread count across the owner's conversations, computed by the storage helper.
     */
    public int getAllConversationUnreadNum(User owner) {
        return mImStorage.queryAllConversationUnreadNum(owner.getUser_id(), owner.getRole());
    }

    public boolean deleteConversation(Conversation conversation) {
        return deleteConversation(conversation, true);
    }

    /**
     * Soft delete: the row stays with status 1 and zero unread, and the method always returns
     * true. With needNotify set, a one-item list goes out as a conversation-changed event. No
     * unread-total event is sent here.
     */
    protected boolean deleteConversation(Conversation conversation, boolean needNotify) {
        conversation.setStatus(1);
        conversation.setUnread_num(0);
        conversation.update();
        if (needNotify) {
            List<Conversation> list = new ArrayList<>(1);
            list.add(conversation);
            notifyConversationChanged(list);
        }
        return true;
    }

    public List<Group> getGroupsWithUser(User user) {
        return mImStorage.getGroupDao().queryGroups(user);
    }

    /**
     * Returns the stored group if there is one, without calling the listener. Otherwise a row
     * holding only the id is inserted and returned at once, and the profile is fetched. On success
     * a fully filled group is written over that row and passed to the listener. On failure the
     * listener gets null and the placeholder row stays. The anonymous listener bypasses the
     * service's listener maps.
     */
    public Group getGroupByGroupId(long groupId, final BJIMManager.GetGroupInfoListener listener) {
        Group group = mImStorage.getGroupDao().queryGroup(groupId);
        if (group == null) {
            group = new Group();
            group.setGroup_id(groupId);
            mImStorage.getGroupDao().insert(group);
            getIMEngine().getGroupProfile(groupId, false, new BJIMEngineInterface.OnGetGroupProfileListener() {
                @Override
                public void onGetGroupProfileSucc(GroupProfileModel groupProfileModel, int hashCode) {
                    Group g = new Group();
                    g.setGroup_id(groupId);
                    g.setAvatar(groupProfileModel.data.avatar);
                    g.setCreate_time(new Date(groupProfileModel.data.create_time));
                    g.setGroup_name(groupProfileModel.data.group_name);
                    g.setDescription(groupProfileModel.data.description);
                    g.setStatus(groupProfileModel.data.status);
                    g.setOwner_id(groupProfileModel.data.user_id);
                    g.setOwner_role(IMConstants.IMMessageUserRole.valueOf(groupProfileModel.data.user_role));
                    mImStorage.getGroupDao().insertOrUpdateGroup(g);
                    if (listener != null) {
                        listener.onGetGroupInfo(g);
                    }
                }

                @Override
                public void onGetGroupProfileFailed(int hashCode) {
                    if (listener != null) {
                        listener.onGetGroupInfo(null);
                    }
                }
            }, 0);
        }
        return group;
    }

    /**
     * Contact lists are read from the local store and filtered by the contact's role; the teacher,
     * student and institution methods differ only in that role.
     */
    public List<User> getTeacherContacts(User user) {
        return mImStorage.getContactDao().loadAll(user, IMConstants.IMMessageUserRole.TEACHER);
    }

    public List<User> getStudentContacts(User user) {
        return mImStorage.getContactDao().loadAll(user, IMConstants.IMMessageUserRole.STUDENT);
    }

    public List<User> getInstitutionContacts(User user) {
        return mImStorage.getContactDao().loadAll(user, IMConstants.IMMessageUserRole.INSTITUTION);
    }

    /**
     * Up to limit members of the given role, from the local store; the teacher, student and
     * institution variants differ only in role.
     */
    public List<User> getTeachersInGroup(long group_id, int limit) {
        return mImStorage.getGroupMemberDao().loadSomeGroupUsers(group_id, limit, IMConstants.IMMessageUserRole.TEACHER);
    }

    public List<User> getStudentsInGroup(long group_id, int limit) {
        return mImStorage.getGroupMemberDao().loadSomeGroupUsers(group_id, limit, IMConstants.IMMessageUserRole.STUDENT);
    }

    public List<User> getInstitutionsInGroup(long group_id, int limit) {
        return mImStorage.getGroupMemberDao().loadSomeGroupUsers(group_id, limit,
                IMConstants.IMMessageUserRole.INSTITUTION);
    }

    public boolean isServiceActive() {
        return bServiceActive;
    }

    /**
     * Allows one pending request per listener object: asking twice with the same listener
     * overwrites the map entry, and the first result removes it. A null listener sends key 0 and
     * registers nothing. Success returns through onGetGroupProfileSucc and failure through
     * onGetGroupProfileFailed.
     */
    public void getGroupProfile(long groupId, boolean needGroupAuth, BJIMManager.GetGroupProfileListener listener) {
        int hashCode = 0;
        if (listener != null) {
            hashCode = listener.hashCode();
            mGetGroupProfileListener.put(hashCode, listener);
        }
        getIMEngine().getGroupProfile(groupId, needGroupAuth, this, hashCode);
    }

    /**
     * Same keying as getGroupProfile. Success is finished by DelGroupTask on the write executor;
     * failure answers the listener directly in onDelGroupFailed.
     */
    public void deleteGroup(long groupId, BJIMManager.DeleteGroupListener listener) {
        int hashCode = 0;
        if (listener != null) {
            hashCode = listener.hashCode();
            mDelGroupListener.put(hashCode, listener);
        }
        getIMEngine().delGroup(groupId, this, hashCode);
    }

    /**
     * Same keying; results return through onDelGroupMemberSucc and onDelGroupMemberFailed.
     */
    public void deleteGroupMember(long groupId, BJIMManager.DeleteGroupMemberListener listener) {
        int hashCode = 0;
        if (listener != null) {
            hashCode = listener.hashCode();
            mDelGroupMemberListener.put(hashCode, listener);
        }
        getIMEngine().delGroupMember(groupId, this, hashCode);
    }

    /**
     * Same keying; results return through onLeaveGroupSucc and onLeaveGroupFailed.
     */
    public void leaveGroup(long groupId, BJIMManager.LeaveGroupListener listener) {
        int hashCode = 0;
        if (listener != null) {
            hashCode = listener.hashCode();
            mLeaveGroupListener.put(hashCode, listener);
        }
        getIMEngine().leaveGroup(groupId, this, hashCode);
    }

    /**
     * The old count is read first because it decides whether the app-wide totals need recomputing.
     * The conversation is always saved with zero unread and announced. Only if it had unread
     * messages are the total and the hidden sum queried and published. For example, a conversation
     * with 3 unread produces both events; one with 0 unread produces only the conversation event.
     */
    public void resetConversationUnreadNum(Conversation conversation) {
        int num = conversation.getUnread_num();
        conversation.setUnread_num(0);
        conversation.update();
        List<Conversation> list = new ArrayList<>(1);
        list.add(conversation);
        notifyConversationChanged(list);

        if (num > 0) {
            int unReadNum = getDBStorage().queryAllConversationUnreadNum(conversation.getOwner_id(),
                    conversation.getOwner_r());
            notifyUnReadNumChanged(unReadNum, getDBStorage().querySumOfUnreadNumBeenHiden(conversation.getOwner_id(),
                    conversation.getOwner_r()));
        }
    }

    /**
     * Zeroes every conversation of the owner in the store and publishes 0 for both counts, without
     * querying.
     */
    public void resetAllUnreadNum(User owner) {
        getDBStorage().getConversationDao().resetAllConversationUnreadNum(owner.getUser_id(), owner.getRole());
        notifyUnReadNumChanged(0, 0);
    }

    /**
     * Same keying as getGroupProfile; page and page_size go to the engine unchanged.
     */
    public void getGroupMembers(long groupId, IMConstants.IMMessageUserRole role, int page, int page_size,
            BJIMManager.GetGroupMembersListener listener) {
        int hashCode = 0;
        if (listener != null) {
            hashCode = listener.hashCode();
            mGetGroupMembersListener.put(hashCode, listener);
        }
        getIMEngine().getGroupMembers(groupId, role, page, page_size, this, hashCode);
    }

    /**
     * Goes straight to the current engine with the caller's listener, so the result never passes
     * through this service.
     */
    public void addRecentContact(User owner, long userId, IMConstants.IMMessageUserRole userRole,
            BJIMManager.AddRecentContactListener listener) {
        mImEngine.addRecentContact(userId, userRole, listener);
    }

    /**
     * Calls the server through NetworkUtil rather than the engine. On success the local contact
     * row is marked only if the user is already in the store, and the listener is told of success
     * either way. On failure the listener gets the error's reason.
     */
    public void addBlack(final User owner, final long userId, final IMConstants.IMMessageUserRole userRole,
            final BJIMManager.BlackOperationListener listener) {
        NetworkUtil.hermesAddBlack(userId, userRole, new INetRequestListener<BlackModel>() {
            @Override
            public void onSuccess(BlackModel blackModel, Map<String, String> stringStringMap, RequestParams params) {
                User user = getDBStorage().getUserDao().queryUser(userId, userRole);
                if (user != null) {
                    getDBStorage().getContactDao().addBlack(owner, user);
                }
                if (listener != null) {
                    listener.onBlackOperationSuccess();
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams params) {
                if (listener != null) {
                    listener.onBlackOperationFailure(netResponseError.getReason());
                }
            }
        });
    }

    /**
     * Mirror of addBlack: the server call comes first, then the local mark is removed only for a
     * user already in the store.
     */
    public void removeBlack(final User owner, final long userId, final IMConstants.IMMessageUserRole userRole,
            final BJIMManager.BlackOperationListener listener) {
        NetworkUtil.hermesRemoveBlack(userId, userRole, new INetRequestListener<BlackModel>() {
            @Override
            public void onSuccess(BlackModel blackModel, Map<String, String> stringStringMap, RequestParams params) {
                User user = getDBStorage().getUserDao().queryUser(userId, userRole);
                if (user != null) {
                    getDBStorage().getContactDao().removeBlack(owner, user);
                }
                if (listener != null) {
                    listener.onBlackOperationSuccess();
                }
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams params) {
                if (listener != null) {
                    listener.onBlackOperationFailure(netResponseError.getReason());
                }
            }
        });
    }

    /**
     * Read from the local store only.
     */
    public List<User> getBlackList(User owner) {
        return getDBStorage().getContactDao().loadAllBlack(owner);
    }

    /**
     * Single slot for setReceiveGroupMessagePolicy, cleared by stopService.
     */
    BJIMManager.SetReceiveGroupMessagePolicyListener mSetReceiveGroupMsgListener;

    /**
     * A later call replaces the waiting listener. The engine answers through onSetMsgStatusFinish.
     */
    public void setReceiveGroupMessagePolicy(long group_id, IMConstants.IMReceiveGroupMessagePolicy policy,
            BJIMManager.SetReceiveGroupMessagePolicyListener listener) {
        mSetReceiveGroupMsgListener = listener;
        getIMEngine().setReceiveGroupMessagePolicy(group_id, policy, this);
    }

    /**
     * Single slot for setMessageNoDisturbPolicy. A later call replaces it, and the engine answers
     * through onSetPushStatusFinish.
     */
    BJIMManager.SetMessageNoDisturbPolicyListener mMessageNoDisturbPolicyListener;

    public void setMessageNoDisturbPolicy(long group_id, IMConstants.IMMessageNoDisturbPolicy policy,
            BJIMManager.SetMessageNoDisturbPolicyListener listener) {
        mMessageNoDisturbPolicyListener = listener;
        getIMEngine().setMessageNoDisturbPolicy(group_id, policy, this);
    }

    /**
     * Restarts the engine only while the service is active; getIMEngine builds a socket engine if
     * none exists.
     */
    public void applicationDidEnterForeground() {
        if (isServiceActive()) {
            if (getIMEngine() != null) {
                getIMEngine().start();
            }
        }
    }

    /**
     * Only stops the engine. The listeners, the filter and the engine object stay in place, so
     * applicationDidEnterForeground can restart the same instance. Runs even when the service is
     * inactive.
     */
    public void applicationDidEnterBackground() {
        if (mImEngine != null) {
            mImEngine.stop();
        }
    }

    /**
     * Does nothing once stopService has set the list to null.
     */
    protected void removeTask(IMAsyncTask task) {
        if (taskList != null) {
            taskList.remove(task);
        }
    }

    /**
     * Ignores null; otherwise inserts or updates the user row.
     */
    public void setUser(User user) {
        if (user != null) {
            mImStorage.getUserDao().insertOrUpdateUser(user);
        }
    }

    private User systemScretary;

    /**
     * Built once, on first use, with a fixed default id, the SYS role and a fixed display name,
     * and written to the store at that moment. onSyncConfig may later change the id on this same
     * object.
     */
    public User getSystemSecretary() {
        if (systemScretary == null) {
            systemScretary = new User();
            systemScretary.setUser_id(100000100);
            systemScretary.setRole(IMConstants.IMMessageUserRole.SYS);
            systemScretary.setName("系统通知");
            mImStorage.getUserDao().insertOrUpdateUser(systemScretary);
        }
        return systemScretary;
    }

    private User customWaiter;

    /**
     * Same as getSystemSecretary, for the KEFU account.
     */
    public User getCustomWaiter() {
        if (customWaiter == null) {
            customWaiter = new User();
            customWaiter.setUser_id(100000110);
            customWaiter.setRole(IMConstants.IMMessageUserRole.KEFU);
            customWaiter.setName("客服");
            mImStorage.getUserDao().insertOrUpdateUser(customWaiter);
        }
        return customWaiter;
    }

    /**
     * Resolves in this order: the cached kefu account, the cached sys account, the current owner,
     * then the store. A user found nowhere is inserted as a row with only id and role, returned
     * immediately, and fetched from the engine. The fetched name, avatar and remark fields are
     * written to the store on a new object, so the returned placeholder stays empty; callers see
     * the details only by reading the store again. A failed fetch leaves the placeholder row as it
     * is.
     */
    public User getUser(final long userNumber, final IMConstants.IMMessageUserRole userRole,
            final BJIMManager.GetUserInfoListener listener) {

        User user = null;
        // Both id and role must match; an id match alone falls through to the later checks.
        if (userNumber == getCustomWaiter().getUser_id() && userRole == getCustomWaiter().getRole()) {
            user = getCustomWaiter();
        } else if (userNumber == getSystemSecretary().getUser_id() && userRole == getSystemSecretary().getRole()) {
            user = getSystemSecretary();
        } else if (userNumber == IMEnvironment.getInstance().getOwner().getUser_id()
                && userRole == IMEnvironment.getInstance().getOwner().getRole()) {
            user = IMEnvironment.getInstance().getOwner();
        } else {
            user = mImStorage.getUserDao().queryUser(userNumber, userRole, true);
            if (user == null) {
                user = new User();
                user.setUser_id(userNumber);
                user.setRole(userRole);
                mImStorage.getUserDao().insert(user);
                getIMEngine().getUserInfo(userNumber, userRole, new BJIMAbstractEngine.OnGetUserInfoListener() {
                    @Override
                    public void onGetSuccess(UserInfoModel model) {
                        User user = new User();
                        user.setUser_id(userNumber);
                        user.setRole(userRole);
                        user.setName(model.data.user_name);
                        user.setAvatar(model.data.avatar);
                        user.setRemark_header(model.data.remark_header);
                        user.setRemark_name(model.data.remark_name);
                        mImStorage.getUserDao().insertOrUpdateUser(user);
                    }

                    @Override
                    public void onGetFailed() {
                    }
                });
            }
        }
        return user;
    }

    /**
     * Builds a probe contact from the id and the INSTITUTION role for the store lookup.
     */
    public boolean hasInstitutionOfUser(long institutionId, User user) {
        User contact = new User();
        contact.setUser_id(institutionId);
        contact.setRole(IMConstants.IMMessageUserRole.INSTITUTION);
        return mImStorage.getContactDao().hasContact(user, contact);
    }

    /**
     * Builds a probe contact from the id and the TEACHER role for the store lookup.
     */
    public boolean hasTeacherOfUser(long teacherId, User user) {
        User contact = new User();
        contact.setUser_id(teacherId);
        contact.setRole(IMConstants.IMMessageUserRole.TEACHER);
        return mImStorage.getContactDao().hasContact(user, contact);
    }

    /**
     * Looked up in the local store by group id and the user's id and role.
     */
    public GroupMember getGroupMemberOfUser(long groupId, User user) {
        GroupMember member = mImStorage.getGroupMemberDao().queryGroupMember(groupId, user.getUser_id(),
                user.getRole());
        return member;
    }

    public IMStorageHelper getDBStorage() {
        return mImStorage;
    }

    /**
     * The default transport is the socket engine. The HTTP engine is used only after a Low network
     * quality report.
     */
    protected BJIMAbstractEngine getIMEngine() {
        if (mImEngine == null) {
            mImEngine = new BJIMSocketEngine();
        }
        return mImEngine;
    }

    /**
     * Acts only when the contact is already in the store. The new remark name and header are
     * written by SetRemarkNameTask on the write executor. The listener is told of success right
     * away with the header and then cleared, so it may run before the write lands. If the contact
     * is unknown, the listener is neither called nor cleared.
     */
    @Override
    public void onChangeSucc(long id, IMConstants.IMMessageUserRole role, String name, String header) {
        if (isServiceActive()) {
            User contact = getDBStorage().getUserDao().queryUser(id, role);
            if (contact != null) {
                contact.setRemark_name(name);
                contact.setRemark_header(header);
                IMAsyncTask<BJIMService, Void, BJIMService> task = new SetRemarkNameTask(contact);
                task.executeOnExecutor(mWriteTaskThreadPool, this);
                taskList.add(task);

                if (mOnChangeRemarkNameListener != null) {
                    mOnChangeRemarkNameListener.onChangeRemarkName(true, header);
                }
                mOnChangeRemarkNameListener = null;
            }
        }
    }

    /**
     * While the service is active, reports failure with an empty header and clears the slot.
     */
    @Override
    public void onChangeFail(long id, IMConstants.IMMessageUserRole role, String name) {
        if (isServiceActive()) {
            if (mOnChangeRemarkNameListener != null) {
                mOnChangeRemarkNameListener.onChangeRemarkName(false, "");
            }
            mOnChangeRemarkNameListener = null;
        }
    }

    /**
     * DelGroupTask on the write executor finishes the deletion, and notifyDelGroup takes the
     * listener out by this hashCode.
     */
    @Override
    public void onDelGroupSucc(long id, int hashCode) {
        if (isServiceActive()) {
            IMAsyncTask<BJIMService, Void, BJIMService> task = new DelGroupTask(id, hashCode);
            task.executeOnExecutor(mWriteTaskThreadPool, this);
            taskList.add(task);
        }
    }

    /**
     * Failure answers the listener directly with the server code and message. Exceptions it throws
     * are ignored.
     */
    @Override
    public void onDelGroupFailed(int hashCode, int errorCode, String errMsg) {
        if (isServiceActive()) {
            BJIMManager.DeleteGroupListener listener = mDelGroupListener.remove(hashCode);
            if (listener != null) {
                try {
                    listener.onDelGroupFinish(errorCode, errMsg);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Same pattern as onDelGroupSucc, with DelGroupMemberTask on the write executor.
     */
    @Override
    public void onDelGroupMemberSucc(long id, int hashCode) {
        if (isServiceActive()) {
            IMAsyncTask<BJIMService, Void, BJIMService> task = new DelGroupMemberTask(id, hashCode);
            task.executeOnExecutor(mWriteTaskThreadPool, this);
            taskList.add(task);
        }
    }

    @Override
    public void onDelGroupMemberFailed(int hashCode, int errorCode, String errMsg) {
        if (isServiceActive()) {
            BJIMManager.DeleteGroupMemberListener listener = mDelGroupMemberListener.remove(hashCode);
            if (listener != null) {
                try {
                    listener.onDelGroupMemberFinish(errorCode, errMsg);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * LeaveGroupTask runs on IMAsyncTask's default executor, not the write executor used for group
     * deletion.
     */
    @Override
    public void onLeaveGroupSucc(long id, int hashCode) {
        if (isServiceActive()) {
            IMAsyncTask<BJIMService, Void, BJIMService> task = new LeaveGroupTask(id, hashCode);
            task.execute(this);
            taskList.add(task);
        }
    }

    @Override
    public void onLeaveGroupFailed(int hashCode, int errorCode, String errMsg) {
        if (isServiceActive()) {
            BJIMManager.LeaveGroupListener listener = mLeaveGroupListener.remove(hashCode);
            if (listener != null) {
                try {
                    listener.onLeaveGroupFinish(errorCode, errMsg);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each notify method builds a BJIMEvent and hands it to the BJIMManager singleton; this one
     * carries the changed conversations as data.
     */
    protected void notifyConversationChanged(List<Conversation> conversations) {
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventConversationListChanged;
        event.data = conversations;
        BJIMManager.getInstance().notifyEvent(event);
    }

    /**
     * Carries no data; it only signals that the conversation sync ended.
     */
    protected void notifyConversationSyncFinsh() {
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventConversationSyncFinished;
        BJIMManager.getInstance().notifyEvent(event);
    }

    /**
     * Carries the newly received messages as data.
     */
    protected void notifyReceiveNewMessage(List<IMMessage> newMessages) {
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventNewMessage;
        event.data = newMessages;
        BJIMManager.getInstance().notifyEvent(event);
    }

    /**
     * Carries the command messages as data, separately from ordinary new messages.
     */
    protected void notifyCmdMessage(List<IMMessage> cmdMessages) {
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventNewCMDMessage;
        event.data = cmdMessages;
        BJIMManager.getInstance().notifyEvent(event);
    }

    /**
     * Carries no data; listeners must reload contacts from the store.
     */
    protected void notifyMyContactsChanged() {
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventContactChanged;
        BJIMManager.getInstance().notifyEvent(event);
    }

    /**
     * Answers the waiting listener, if any, with a GroupProfile built from the arguments. It then
     * always broadcasts a group-changed event, even when no listener was waiting.
     */
    protected void notifyGetGroupProfile(Group group, IMConstants.IMReceiveGroupMessagePolicy policy, boolean canLeave,
            boolean canDel, int hashCode) {
        BJIMManager.GetGroupProfileListener listener = mGetGroupProfileListener.remove(hashCode);
        if (listener != null) {
            try {
                GroupProfile profile = new GroupProfile();
                profile.group = group;
                profile.policy = policy;
                profile.canDel = canDel;
                profile.canLeave = canLeave;
                listener.onGetGroupProfile(profile);
            } catch (Exception e) {
            }
        }

        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventGroupChanged;
        BJIMManager.getInstance().notifyEvent(event);
    }

    /**
     * Answers success (0, "") to the waiting listener.
     */
    protected void notifyDelGroup(int hashCode) {
        BJIMManager.DeleteGroupListener listener = mDelGroupListener.remove(hashCode);
        if (listener != null) {
            try {
                listener.onDelGroupFinish(0, "");
            } catch (Exception e) {
            }
        }
        // Contacts are then synced again, and the result comes back through onSyncContactsFinish.
        getIMEngine().syncContacts();
    }

    /**
     * Same as notifyDelGroup, for leaving a group: success to the listener, then a contact sync.
     */
    protected void notifyLeaveGroup(int hashCode) {
        BJIMManager.LeaveGroupListener listener = mLeaveGroupListener.remove(hashCode);
        if (listener != null) {
            try {
                listener.onLeaveGroupFinish(0, "");
            } catch (Exception e) {
            }
        }
        getIMEngine().syncContacts();
    }

    /**
     * Uses get rather than remove, so the same listener is still registered for the final
     * notifyGetMessages call.
     */
    protected void notifyPreGetMessaes(Conversation conversation, List<IMMessage> list, int hashCode) {
        BJIMManager.LoadMoreMessagesListener listener = mLoadMoreListeners.get(hashCode);
        if (listener != null) {
            try {
                listener.onPreLoadMessages(conversation, list);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Removes the listener, so this is the last result it receives for this key.
     */
    protected void notifyGetMessages(Conversation conversation, List<IMMessage> list, boolean hasMore, int hashCode) {
        BJIMManager.LoadMoreMessagesListener listener = mLoadMoreListeners.remove(hashCode);
        if (listener != null) {
            try {
                listener.onLoadMoreMessages(conversation, list, hasMore);
            } catch (Exception e) {
            }
        }
    }

    // unreadNum,hiddenUnreadNum
    protected void notifyUnReadNumChanged(int unreadNum, int otherUnReadNum) {
        BJIMEvent event = new BJIMEvent();
        int[] data = { unreadNum, otherUnReadNum };
        event.data = data;
        event.event = BJIMEvent.Event.EventUnReadNumChanged;
        BJIMManager.getInstance().notifyEvent(event);
    }

    /**
     * Uses the single upload slot and key 0. A second upload started before the first ends takes
     * over the slot and receives the first upload's remaining callbacks. Returns the engine's
     * RequestCall for the transfer.
     */
    public RequestCall uploadFile(final String filePath, final BJIMManager.UploadFileListener listener) {
        int hashCode = 0;
        mUploadListener = listener;
        return getIMEngine().uploadFile(filePath, this, hashCode);
    }

    /**
     * Same single-slot rule as uploadFile, for downloads.
     */
    public RequestCall downloadFile(final String url, File file, final BJIMManager.DownloadFileListener listener) {
        int hashCode = 0;
        mDownloadListener = listener;
        return getIMEngine().downloadFile(url, file, this, hashCode);
    }

    /**
     * The group notice, admin, member, detail, image, avatar, name, transfer and group file
     * requests below share one pattern. Each stores the listener in its slot, replacing any still
     * waiting, and calls the engine with this service as the listener.
     */
    public void createGroupNotice(long groupId, String content, final BJIMManager.CreateGroupNoticeListener listener) {
        mCreateGroupNoticeListener = listener;
        getIMEngine().createGroupNotice(groupId, content, this);
    }

    public void getGroupNotice(long groupId, int last_id, int page_size,
            final BJIMManager.GetGroupNoticeListener listener) {
        mGetGroupNoticeListener = listener;
        getIMEngine().getGroupNotice(groupId, last_id, page_size, this);
    }

    public void removeGroupNotice(long group_id, long noticeId, final BJIMManager.RemoveGroupNoticeListener listener) {
        mRemoveGroupNoticeListener = listener;
        getIMEngine().removeGroupNotice(group_id, noticeId, this);
    }

    public void setGroupAdmin(long groupId, long user_number, IMConstants.IMMessageUserRole role, int status,
            final BJIMManager.SetGroupAdminListener listener) {
        mSetGroupAdminListener = listener;
        getIMEngine().setGroupAdmin(groupId, user_number, role, status, this);
    }

    public void removeGroupMember(long groupId, long user_number, IMConstants.IMMessageUserRole role,
            final BJIMManager.RemoveGroupMemberListener listener) {
        mRemoveGroupMemberListener = listener;
        getIMEngine().removeGroupMember(groupId, user_number, role, this);
    }

    /**
     * Always sends key 0; the result is matched only through the slot.
     */
    public void getGroupDetail(long groupId, boolean needGroupAuth, final BJIMManager.GetGroupDetailListener listener) {
        int hashCode = 0;
        mGetGroupDetailListener = listener;
        getIMEngine().getGroupDetail(groupId, needGroupAuth, this, hashCode);
    }

    public void uploadImage(String filePath, final BJIMManager.UploadImageListener listener) {
        int hashCode = 0;
        mUploadImageListener = listener;
        getIMEngine().uploadImage(filePath, this, hashCode);
    }

    public void setGroupAvatar(long groupId, String avatar, final BJIMManager.SetGroupAvatarListener listener) {
        mSetGroupAvatarListener = listener;
        getIMEngine().setGroupAvatar(groupId, avatar, this);
    }

    /**
     * The success handler also updates the stored group's name and avatar URL.
     */
    public void setGroupNameAvatar(long groupId, String group_name, String avatar_id, String avatar_url,
            final BJIMManager.SetGroupNameListener listener) {
        mSetGroupNameListener = listener;
        getIMEngine().setGroupNameAvatar(groupId, group_name, avatar_id, avatar_url, this);
    }

    public void transferGroup(long groupId, long transfer_number, IMConstants.IMMessageUserRole transfer_role,
            final BJIMManager.TransferGroupListener listener) {
        mTransferGroupListener = listener;
        getIMEngine().transferGroup(groupId, transfer_number, transfer_role, this);
    }

    public void addGroupFile(long group_id, long storage_id, String fileName,
            final BJIMManager.AddGroupFileListener listener) {
        mAddGroupFileListener = listener;
        getIMEngine().addGroupFile(group_id, storage_id, fileName, this);
    }

    public void getGroupFiles(long group_id, long last_file_id, final BJIMManager.GetGroupFilesListener listener) {
        mGetGroupFilesListener = listener;
        getIMEngine().getGroupFiles(group_id, last_file_id, this);
    }

    public void deleteGroupFiles(long group_id, long file_id, final BJIMManager.DeleteGroupFileListener listener) {
        mDeleteGroupFileListener = listener;
        getIMEngine().deleteGroupFiles(group_id, file_id, this);
    }

    public void previewGroupFiles(long group_id, long file_id, final BJIMManager.PreviewGroupFileListener listener) {
        mPreviewGroupFileListener = listener;
        getIMEngine().previewGroupFiles(group_id, file_id, this);
    }

    /**
     * Success and failure both end the upload and clear the slot; failure passes a null model.
     */
    @Override
    public void onUploadFileSucc(UploadFileModel model, int hashCode) {
        if (mUploadListener != null) {
            mUploadListener.OnFinished(true, model, model.msg);
        }
        mUploadListener = null;
    }

    @Override
    public void onUploadFileFail(int error_Code, String error_msg, int hashCode) {
        if (mUploadListener != null) {
            mUploadListener.OnFinished(false, null, error_msg);
        }
        mUploadListener = null;
    }

    /**
     * Progress leaves the slot in place, so later progress and the final result still reach the
     * listener.
     */
    @Override
    public void onUploadFileProgress(long donebytes, long totalbytes, int hashCode) {
        if (mUploadListener != null) {
            mUploadListener.OnProgress(donebytes, totalbytes);
        }
    }

    /**
     * Success and failure both pass the engine's data on unchanged and clear the slot.
     */
    @Override
    public void OnAddGroupFileSucc(AddGroupFileModel model) {
        if (mAddGroupFileListener != null) {
            mAddGroupFileListener.OnAddGroupFileSucc(model);
        }
        mAddGroupFileListener = null;
    }

    @Override
    public void OnAddGroupFileFail(int error_Code, String error_msg) {
        if (mAddGroupFileListener != null) {
            mAddGroupFileListener.OnAddGroupFileFail(error_Code, error_msg);
        }
        mAddGroupFileListener = null;
    }

    /**
     * Success reports true with the server message from the model; failure reports false with the
     * error text.
     */
    @Override
    public void OnCreateGroupNoticeSucc(CreateGroupNoticeModel model) {
        if (mCreateGroupNoticeListener != null) {
            mCreateGroupNoticeListener.OnCreateGroupNoticeFinished(true, model.msg);
        }
        mCreateGroupNoticeListener = null;
    }

    @Override
    public void OnCreateGroupNoticeFail(int error_Code, String error_msg) {
        if (mCreateGroupNoticeListener != null) {
            mCreateGroupNoticeListener.OnCreateGroupNoticeFinished(false, error_msg);
        }
        mCreateGroupNoticeListener = null;
    }

    @Override
    public void OnDeleteGroupFileSucc(BaseResultModel model) {
        if (mDeleteGroupFileListener != null) {
            mDeleteGroupFileListener.OnDeleteGroupFileSucc(model);
        }
        mDeleteGroupFileListener = null;
    }

    @Override
    public void OnDeleteGroupFileFail(int error_Code, String error_msg) {
        if (mDeleteGroupFileListener != null) {
            mDeleteGroupFileListener.OnDeleteGroupFileFail(error_Code, error_msg);
        }
        mDeleteGroupFileListener = null;
    }

    /**
     * A finished download reports true with an empty message; the file itself is not part of the
     * result.
     */
    @Override
    public void onDownloadFileSucc(int hashCode) {
        if (mDownloadListener != null) {
            mDownloadListener.OnFinished(true, "");
        }
        mDownloadListener = null;
    }

    @Override
    public void onDownloadFileFail(int error_Code, String error_msg, int hashCode) {
        if (mDownloadListener != null) {
            mDownloadListener.OnFinished(false, error_msg);
        }
        mDownloadListener = null;
    }

    @Override
    public void onDownloadFileProgress(long donebytes, long totalbytes, int hashCode) {
        if (mDownloadListener != null) {
            mDownloadListener.OnProgress(donebytes, totalbytes);
        }
    }

    /**
     * Detail results are matched by the slot, not by hashCode.
     */
    @Override
    public void onGetGroupDetailSucc(GroupDetailModel groupDetailModel, int hashCode) {
        if (mGetGroupDetailListener != null) {
            mGetGroupDetailListener.OnGetGroupDetailSuccess(groupDetailModel);
        }
        mGetGroupDetailListener = null;
    }

    @Override
    public void onGetGroupDetailFailed(int error_Code, String error_msg, int hashCode) {
        if (mGetGroupDetailListener != null) {
            mGetGroupDetailListener.OnGetGroupDetailFailed(error_Code, error_msg);
        }
        mGetGroupDetailListener = null;
    }

    /**
     * File list results go to the slot's listener unchanged, after which the slot is cleared.
     */
    @Override
    public void OnGetGroupFilesSucc(GroupFilesModel model) {
        if (mGetGroupFilesListener != null) {
            mGetGroupFilesListener.OnGetGroupFilesSucc(model);
        }
        mGetGroupFilesListener = null;
    }

    @Override
    public void OnGetGroupFilesFail(int error_Code, String error_msg) {
        if (mGetGroupFilesListener != null) {
            mGetGroupFilesListener.OnGetGroupFilesFail(error_Code, error_msg);
        }
        mGetGroupFilesListener = null;
    }

    /**
     * Notice list results go to the slot's listener unchanged, after which the slot is cleared.
     */
    @Override
    public void OnGetGroupNoticeSucc(GetGroupNoticeModel model) {
        if (mGetGroupNoticeListener != null) {
            mGetGroupNoticeListener.OnGetGroupNoticeSuccess(model);
        }
        mGetGroupNoticeListener = null;
    }

    @Override
    public void OnGetGroupNoticeFail(int error_Code, String error_msg) {
        if (mGetGroupNoticeListener != null) {
            mGetGroupNoticeListener.OnGetGroupNoticeFailed(error_Code, error_msg);
        }
        mGetGroupNoticeListener = null;
    }

    @Override
    public void OnPreviewGroupFileSucc(PreviewGroupFileModel model) {
        if (mPreviewGroupFileListener != null) {
            mPreviewGroupFileListener.OnPreviewGroupFileSucc(model);
        }
        mPreviewGroupFileListener = null;
    }

    @Override
    public void OnPreviewGroupFileFail(int error_Code, String error_msg) {
        if (mPreviewGroupFileListener != null) {
            mPreviewGroupFileListener.OnPreviewGroupFileFail(error_Code, error_msg);
        }
        mPreviewGroupFileListener = null;
    }

    /**
     * Success reports true with the server message; failure reports false with the error text.
     * Both clear the slot.
     */
    @Override
    public void OnRemoveGroupMemberSucc(BaseResultModel model) {
        if (mRemoveGroupMemberListener != null) {
            mRemoveGroupMemberListener.OnRemoveGroupMemberFinished(true, model.msg);
        }
        mRemoveGroupMemberListener = null;
    }

    @Override
    public void OnRemoveGroupMemberFail(int error_Code, String error_msg) {
        if (mRemoveGroupMemberListener != null) {
            mRemoveGroupMemberListener.OnRemoveGroupMemberFinished(false, error_msg);
        }
        mRemoveGroupMemberListener = null;
    }

    @Override
    public void OnRemoveGroupNoticeSucc(BaseResultModel model) {

    }

    @Override
    public void OnRemoveGroupNoticeFail(int error_Code, String error_msg) {

    }

    /**
     * Same true or false reporting as member removal, for the admin change.
     */
    @Override
    public void OnSetGroupAdminSucc(BaseResultModel model) {
        if (mSetGroupAdminListener != null) {
            mSetGroupAdminListener.OnSetGroupAdminFinished(true, model.msg);
        }
        mSetGroupAdminListener = null;
    }

    @Override
    public void OnSetGroupAdminFail(int error_Code, String error_msg) {
        if (mSetGroupAdminListener != null) {
            mSetGroupAdminListener.OnSetGroupAdminFinished(false, error_msg);
        }
        mSetGroupAdminListener = null;
    }

    /**
     * Avatar results are passed through unchanged, and both outcomes clear the slot.
     */
    @Override
    public void OnSetGroupAvatarSucc(BaseResultModel model) {
        if (mSetGroupAvatarListener != null) {
            mSetGroupAvatarListener.OnSetGroupAvatarSucc(model);
        }
        mSetGroupAvatarListener = null;
    }

    @Override
    public void OnSetGroupAvatarFail(int error_Code, String error_msg) {
        if (mSetGroupAvatarListener != null) {
            mSetGroupAvatarListener.OnSetGroupAvatarFail(error_Code, error_msg);
        }
        mSetGroupAvatarListener = null;
    }

    /**
     * The listener hears first and the slot is cleared. Then, if the group is stored locally, its
     * name and avatar URL are set to the values sent. avatar_id is not kept locally.
     */
    @Override
    public void OnSetGroupNameSucc(BaseResultModel model, long groupId, String group_name, String avatar_id,
            String avatar_url) {
        if (mSetGroupNameListener != null) {
            mSetGroupNameListener.OnSetGroupNameSucc(model);
        }
        mSetGroupNameListener = null;

        Group group = getDBStorage().getGroupDao().queryGroup(groupId);
        if (group != null) {
            group.setGroup_name(group_name);
            group.setAvatar(avatar_url);
            getDBStorage().getGroupDao().updateGroup(group);
        }
    }

    @Override
    public void OnSetGroupNameFail(int error_Code, String error_msg) {
        if (mSetGroupNameListener != null) {
            mSetGroupNameListener.OnSetGroupNameFail(error_Code, error_msg);
        }
        mSetGroupNameListener = null;
    }

    /**
     * Transfer results are passed through unchanged, and both outcomes clear the slot.
     */
    @Override
    public void OnTransferGroupSucc(BaseResultModel model) {
        if (mTransferGroupListener != null) {
            mTransferGroupListener.OnTransferGroupSucc(model);
        }
        mTransferGroupListener = null;
    }

    @Override
    public void OnTransferGroupFail(int error_Code, String error_msg) {
        if (mTransferGroupListener != null) {
            mTransferGroupListener.OnTransferGroupFail(error_Code, error_msg);
        }
        mTransferGroupListener = null;
    }

    /**
     * Image upload results are matched by slot. Success passes the upload model; failure passes
     * the code and message.
     */
    @Override
    public void onUploadImageSucc(PostAchiveModel model, int hashCode) {
        if (mUploadImageListener != null) {
            mUploadImageListener.OnUploadImageSuccess(model);
        }
        mUploadImageListener = null;
    }

    @Override
    public void onUploadImageFail(int error_Code, String error_msg, int hashCode) {
        if (mUploadImageListener != null) {
            mUploadImageListener.OnUploadImageFailed(error_Code, error_msg);
        }
        mUploadImageListener = null;
    }
}
