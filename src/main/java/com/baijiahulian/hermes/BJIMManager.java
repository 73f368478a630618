/*
 * Sits between the app and the IM service: a single instance holds the BJIMService that
 * loginWithUser creates and logout stops, and most calls pass through getService, which throws
 * AuthErrorException while no service exists. The owner, auth token and current chat live in
 * IMEnvironment, set by login, logout and the startChatTo and stopChatTo calls. Some calls, such
 * as the admin lookup, member search, mute and automatic-reply calls, go straight to NetworkUtil
 * with a ResultListener that sorts a server reply into a success or an error callback. Events
 * posted through notifyEvent reach the registered listeners on the main looper.
 */
package com.baijiahulian.hermes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.NetworkUtil;
import com.baijiahulian.hermes.engine.models.AddGroupFileModel;
import com.baijiahulian.hermes.engine.models.AutoResponseIdModel;
import com.baijiahulian.hermes.engine.models.AutoResponseList;
import com.baijiahulian.hermes.engine.models.BaseResultModel;
import com.baijiahulian.hermes.engine.models.GetGroupNoticeModel;
import com.baijiahulian.hermes.engine.models.GroupDetailModel;
import com.baijiahulian.hermes.engine.models.GroupFilesModel;
import com.baijiahulian.hermes.engine.models.GroupMemberProfileModel;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.baijiahulian.hermes.engine.models.IsAdminModel;
import com.baijiahulian.hermes.engine.models.PostAchiveModel;
import com.baijiahulian.hermes.engine.models.PreviewGroupFileModel;
import com.baijiahulian.hermes.engine.models.SearchResultModel;
import com.baijiahulian.hermes.engine.models.UploadFileModel;
import com.baijiahulian.hermes.engine.models.UserInfoModel;
import com.baijiahulian.hermes.engine.models.UserOnlineStatusModel;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.exceptions.AuthErrorException;
import com.baijiahulian.hermes.listeners.OnAddAutoResponseListener;
import com.baijiahulian.hermes.listeners.OnDelAutoResponseListener;
import com.baijiahulian.hermes.listeners.OnEditAutoResponseListener;
import com.baijiahulian.hermes.listeners.OnGetAutoResponseListListener;
import com.baijiahulian.hermes.listeners.OnSetAutoResponseListener;
import com.baijiahulian.hermes.models.GroupProfile;
import com.baijiahulian.hermes.service.BJIMService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's entry to the IM SDK. initialize once, then loginWithUser starts a BJIMService for the
 * owner; the calls below that need the owner throw AuthErrorException before that. Events reach
 * the registered listeners on the main thread.
 */
public class BJIMManager {

    /**
     * Receives each event that notifyEvent posts, on the main thread.
     */
    public interface BJIMEventListener {
        void onEvent(BJIMEvent event);
    }

    /**
     * Passed to the service by both sendMessage and retryMessage.
     */
    public interface SendMessageListener {
        /** code 0 is success. */
        void onSendMessage(int code, String msg);
    }

    /**
     * Shared by both loadMoreMessages overloads, for a user chat or a group chat.
     */
    public interface LoadMoreMessagesListener {
        /** The messages found locally, before the server is asked. */
        void onPreLoadMessages(Conversation conversation, List<IMMessage> messages);

        void onLoadMoreMessages(Conversation conversation, List<IMMessage> messages, boolean hasMore);
    }

    /**
     * Handed to the service by getUser; getUserOnlineStatus passes none.
     */
    public interface GetUserInfoListener {
        void onGetUserInfo(User user);
    }

    public interface GetGroupInfoListener {
        /** null when the group could not be fetched. */
        void onGetGroupInfo(Group group);
    }

    public interface GetGroupProfileListener {
        /** null when the profile could not be fetched. */
        void onGetGroupProfile(GroupProfile profile);
    }

    public interface GetGroupMembersListener {
        /** null when the members could not be fetched. */
        void onGetGroupMembersListener(GroupMembersModel model);
    }

    public interface DeleteGroupListener {
        void onDelGroupFinish(int code, String msg);
    }

    public interface DeleteGroupMemberListener {
        void onDelGroupMemberFinish(int code, String msg);
    }

    public interface LeaveGroupListener {
        void onLeaveGroupFinish(int code, String msg);
    }

    public interface ChangeRemarkNameListener {
        void onChangeRemarkName(boolean success, String remarkHeader);
    }

    /**
     * Shared by the three receive-policy setters: receive all, teachers only and shield.
     */
    public interface SetReceiveGroupMessagePolicyListener {
        void onSetReceiveGroupMessagePolicyFinish(Group group, int code, String msg);
    }

    public interface SetMessageNoDisturbPolicyListener {
        void onSetMessageNoDisturbPolicyFinish(Group group, int code, String msg);
    }

    public interface BlackOperationListener {
        void onBlackOperationSuccess();

        void onBlackOperationFailure(String msg);
    }

    public interface AddRecentContactListener {
        /** null when the contact could not be added. */
        void onAddRecentContact(UserInfoModel model);
    }

    public interface UploadFileListener {
        void OnFinished(boolean success, UploadFileModel model, String msg);

        void OnProgress(long doneBytes, long totalBytes);
    }

    public interface DownloadFileListener {
        void OnFinished(boolean success, String msg);

        void OnProgress(long doneBytes, long totalBytes);
    }

    public interface UploadImageListener {
        void OnUploadImageSuccess(PostAchiveModel model);

        void OnUploadImageFailed(int code, String msg);
    }

    public interface CreateGroupNoticeListener {
        void OnCreateGroupNoticeFinished(boolean success, String msg);
    }

    public interface GetGroupNoticeListener {
        void OnGetGroupNoticeSuccess(GetGroupNoticeModel model);

        void OnGetGroupNoticeFailed(int code, String msg);
    }

    public interface RemoveGroupNoticeListener {
        void OnRemoveGroupNoticeFinished(boolean success, String msg);
    }

    public interface SetGroupAdminListener {
        void OnSetGroupAdminFinished(boolean success, String msg);
    }

    public interface RemoveGroupMemberListener {
        void OnRemoveGroupMemberFinished(boolean success, String msg);
    }

    public interface GetGroupDetailListener {
        void OnGetGroupDetailSuccess(GroupDetailModel model);

        void OnGetGroupDetailFailed(int code, String msg);
    }

    public interface SetGroupAvatarListener {
        void OnSetGroupAvatarSucc(BaseResultModel model);

        void OnSetGroupAvatarFail(int code, String msg);
    }

    public interface SetGroupNameListener {
        void OnSetGroupNameSucc(BaseResultModel model);

        void OnSetGroupNameFail(int code, String msg);
    }

    public interface TransferGroupListener {
        void OnTransferGroupSucc(BaseResultModel model);

        void OnTransferGroupFail(int code, String msg);
    }

    public interface GetGroupFilesListener {
        void OnGetGroupFilesSucc(GroupFilesModel model);

        void OnGetGroupFilesFail(int code, String msg);
    }

    public interface PreviewGroupFileListener {
        void OnPreviewGroupFileSucc(PreviewGroupFileModel model);

        void OnPreviewGroupFileFail(int code, String msg);
    }

    public interface DeleteGroupFileListener {
        void OnDeleteGroupFileSucc(BaseResultModel model);

        void OnDeleteGroupFileFail(int code, String msg);
    }

    public interface AddGroupFileListener {
        void OnAddGroupFileSucc(AddGroupFileModel model);

        void OnAddGroupFileFail(int code, String msg);
    }

    /**
     * getUserOnlineStatus calls this only when the server answers with code 0.
     */
    public interface GetUserOnlineStatus {
        void onGetUserOnlieStatus(User user);
    }

    /**
     * Called through ResultListener: success needs a reply with code 0, and the failure callback
     * gets only the message, not the code.
     */
    public interface OnGetIsAdminListener {
        void onGetIsAdminSuccess(IsAdminModel model);

        void onGetIsAdminFailed(String errorMsg);
    }

    /**
     * Called by searchGroupMember; a failed search reports only its message.
     */
    public interface OnSearchGroupMemberListener {
        void onSearchGroupMemberSuccess(SearchResultModel model);

        void onSearchGroupMemberFailed(String errorMsg);
    }

    /**
     * Called by getGroupMemberProfile; success needs a reply with code 0.
     */
    public interface OnGetGroupMemberProfileListener {
        void onGetGroupMemberProfileSuccess(GroupMemberProfileModel model);

        void onGetGroupMemberProfileFailed(String errorMsg);
    }

    /**
     * Called by setForbidStatus; the success callback gets no model.
     */
    public interface ForbidOperationListener {
        void onForbidOperationSuccess();

        void onForbidOperationFailure(String errorMsg);
    }

    /**
     * The single instance made by getInstance.
     */
    private static BJIMManager mInstance;

    /**
     * Copy-on-write, so notifyEvent can iterate while listeners are added or removed, even from
     * inside onEvent, without a ConcurrentModificationException.
     */
    private final List<BJIMEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so posted events run on the UI thread whatever thread calls
     * notifyEvent.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null while logged out; set by loginWithUser and cleared by logout, both synchronized on this
     * manager.
     */
    private BJIMService mService;

    /**
     * Synchronized, so two threads calling for the first time still share one instance.
     */
    public static synchronized BJIMManager getInstance() {
        if (mInstance == null) {
            mInstance = new BJIMManager();
        }
        return mInstance;
    }

    public void initialize(Context context) {
        // Only hands the context to IMEnvironment; nothing here starts the service.
        IMEnvironment.getInstance().setContext(context);
    }

    public void setDebugMode(IMConstants.IMSERVER_ENVIRONMENT mode) {
        // Chooses the server environment kept in IMEnvironment; getDebugMode reads it back.
        IMEnvironment.getInstance().setDebugMode(mode);
    }

    public IMConstants.IMSERVER_ENVIRONMENT getDebugMode() {
        return IMEnvironment.getInstance().getDebugMode();
    }

    /**
     * Starts the IM service for this owner. Logging in again as the same owner only updates the
     * owner's name, avatar and token; another owner first logs the previous one out.
     */
    public synchronized void loginWithUser(String authToken, long userId, String name, String avatar,
                                           IMConstants.IMMessageUserRole role) {
        User owner = new User(userId, name, avatar, role);
        User current = IMEnvironment.getInstance().getOwner();
        // Same owner means the same id and role with a running service. Example: while user 10
        // with role R is logged in, a login for 10 with R and a new token only refreshes the
        // stored token and profile; a login for 10 with another role, or for user 11, logs out and
        // starts a new service.
        if (mService != null && current != null && current.getUser_id() == userId && current.getRole() == role) {
            IMEnvironment.getInstance().setLogin(owner, authToken);
            mService.setUser(owner);
            return;
        }
        // logout is also synchronized on this object; the lock is reentrant, so the call does not
        // block here, and it clears the old owner and chat before the new owner is set.
        logout();
        // The environment holds the new owner and token before the new service is created and
        // started.
        IMEnvironment.getInstance().setLogin(owner, authToken);
        mService = new BJIMService();
        mService.setUser(owner);
        mService.startService(owner);
    }

    /**
     * Calling this while logged out still clears the owner, token and current chat.
     */
    public synchronized void logout() {
        if (mService != null) {
            mService.stopService();
            mService = null;
        }
        IMEnvironment.getInstance().setLogin(null, null);
        // -1 ids and a null role mean no current chat, the same values stopChatTo uses.
        IMEnvironment.getInstance().setCurrentChat(-1, null, -1);
    }

    private BJIMService getService() {
        // Read once into a local, so the null check and the return see the same service even if
        // logout clears the field on another thread.
        BJIMService service = mService;
        if (service == null) {
            // AuthErrorException is not declared, so it is unchecked and reaches callers of every
            // method that goes through getService or getOwner.
            throw new AuthErrorException("IM is not logged in");
        }
        return service;
    }

    private User getOwner() {
        // Called only for its login check; the owner itself comes from IMEnvironment.
        getService();
        return IMEnvironment.getInstance().getOwner();
    }

    public void registerEventListener(BJIMEventListener listener) {
        // Null and an already registered listener are ignored, so each listener gets an event
        // once.
        if (listener != null && !mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
    }

    public void unregisterEventListener(BJIMEventListener listener) {
        mEventListeners.remove(listener);
    }

    /** Hands the event to every listener on the main thread. */
    public void notifyEvent(final BJIMEvent event) {
        // Posted even when called on the main thread, so listeners run after the caller returns,
        // never inside it; the list is read when the runnable runs, so a listener registered in
        // between also gets the event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BJIMEventListener listener : mEventListeners) {
                    listener.onEvent(event);
                }
            }
        });
    }

    public void notifyOpenUrlH5(BJIMEvent.IMUrl imUrl) {
        // Wraps the url as an EventOpenUrl event and sends it like any other.
        BJIMEvent event = new BJIMEvent();
        event.event = BJIMEvent.Event.EventOpenUrl;
        event.data = imUrl;
        notifyEvent(event);
    }

    public void applicationDidEnterForeground() {
        // Unlike the calls that go through getService, these two do nothing while logged out
        // instead of throwing.
        if (mService != null) {
            mService.applicationDidEnterForeground();
        }
    }

    public void applicationDidEnterBackground() {
        if (mService != null) {
            mService.applicationDidEnterBackground();
        }
    }

    // chat

    public void startChatTo(long userId, IMConstants.IMMessageUserRole role) {
        // A group id of -1 marks a one-to-one chat.
        IMEnvironment.getInstance().setCurrentChat(userId, role, -1);
    }

    public void startChatTo(long groupId) {
        // A user id of -1 with a null role marks a group chat.
        IMEnvironment.getInstance().setCurrentChat(-1, null, groupId);
    }

    public void stopChatTo() {
        IMEnvironment.getInstance().setCurrentChat(-1, null, -1);
        // Chat listeners are cleared only when a service exists; the current chat is cleared
        // either way.
        if (mService != null) {
            mService.clearChatListeners();
        }
    }

    /** The owner sends the message to the receiver set on it. */
    public void sendMessage(IMMessage message, SendMessageListener listener) {
        // Throws AuthErrorException before the message is touched when logged out.
        User owner = getOwner();
        // Sender id and role come from the owner, so the caller need not set them.
        message.setSender(owner.getUser_id());
        message.setSender_r(owner.getRole());
        getService().sendMessage(message, listener);
    }

    public void retryMessage(IMMessage message, SendMessageListener listener) {
        // No sender fields are set here, unlike sendMessage.
        getService().retryMessage(message, listener);
    }

    /** minMsgId null: from the newest message. */
    public void loadMoreMessages(User chatToUser, String minMsgId, LoadMoreMessagesListener listener) {
        // One of the user and group arguments is always null, which tells the service which kind
        // of conversation to page through.
        getService().loadMoreMessage(chatToUser, null, minMsgId, listener);
    }

    public void loadMoreMessages(Group chatToGroup, String minMsgId, LoadMoreMessagesListener listener) {
        getService().loadMoreMessage(null, chatToGroup, minMsgId, listener);
    }

    public List<Conversation> getAllConversation() {
        // Lists and counts here are for the logged-in owner; getOwner throws first when there is
        // none.
        return getService().getAllConversation(getOwner());
    }

    public Conversation getUserConversation(long userId, IMConstants.IMMessageUserRole role) {
        return getService().getConversation(getOwner(), userId, role, IMConstants.IMChatType.Chat);
    }

    public Conversation getGroupConversation(long groupId) {
        // Group conversations are looked up with the ANONYMOUS role and the GroupChat type.
        return getService().getConversation(getOwner(), groupId, IMConstants.IMMessageUserRole.ANONYMOUS,
                IMConstants.IMChatType.GroupChat);
    }

    public void resetConversationUnreadnum(Conversation conversation) {
        getService().resetConversationUnreadNum(conversation);
    }

    public int getAllUnreadNum() {
        return getService().getAllConversationUnreadNum(getOwner());
    }

    public boolean deleteConversation(Conversation conversation) {
        return getService().deleteConversation(conversation);
    }

    // users and contacts

    public User getUser(long userId, IMConstants.IMMessageUserRole role, GetUserInfoListener listener) {
        return getService().getUser(userId, role, listener);
    }

    public void setUser(User user) {
        getService().setUser(user);
    }

    public User getSystemSecretary() {
        return getService().getSystemSecretary();
    }

    public User getCustomWaiter() {
        return getService().getCustomWaiter();
    }

    public List<User> getMyStudentContacts() {
        return getService().getStudentContacts(getOwner());
    }

    public List<User> getMyInstitutionContacts() {
        return getService().getInstitutionContacts(getOwner());
    }

    /** Whether the user is one of the owner's contacts and not blacklisted. */
    public boolean hasContactRelation(long userId, IMConstants.IMMessageUserRole role) {
        // A User carrying only id and role serves as the lookup key for the contact table.
        User contact = new User();
        contact.setUser_id(userId);
        contact.setRole(role);
        return getService().getDBStorage().getContactDao().hasContact(getOwner(), contact);
    }

    public void changeRemarkName(long userId, IMConstants.IMMessageUserRole role, String name,
                                 ChangeRemarkNameListener listener) {
        getService().changeRemarkName(userId, role, name, listener);
    }

    public List<User> getBlackList() {
        return getService().getBlackList(getOwner());
    }

    public void addBlack(long userId, IMConstants.IMMessageUserRole role, BlackOperationListener listener) {
        getService().addBlack(getOwner(), userId, role, listener);
    }

    public void removeBlack(long userId, IMConstants.IMMessageUserRole role, BlackOperationListener listener) {
        getService().removeBlack(getOwner(), userId, role, listener);
    }

    /** Asks the server; the user object handed back carries the status. */
    public void getUserOnlineStatus(long userId, IMConstants.IMMessageUserRole role, final GetUserOnlineStatus listener) {
        // getUser runs with no listener; the object it returns is the one updated and handed to
        // the listener once the server answers.
        final User user = getUser(userId, role, null);
        NetworkUtil.hermesGetUserOnlineStatus(userId, role, new ResultListener<UserOnlineStatusModel>() {
            @Override
            void onResult(UserOnlineStatusModel model) {
                // valueOf needs the status string to be the exact name of an IMUserStatus
                // constant, otherwise it throws IllegalArgumentException.
                user.setOnlineStatus(IMConstants.IMUserStatus.valueOf(model.data.status));
                // listener may be null, for a caller that only wants the user object updated.
                if (listener != null) {
                    listener.onGetUserOnlieStatus(user);
                }
            }

            // Errors are dropped: the listener hears only a successful answer.
            @Override
            void onError(int code, String msg) {
            }
        });
    }

    // groups

    public List<Group> getMyGroups() {
        return getService().getGroupsWithUser(getOwner());
    }

    public Group getGroup(long groupId, GetGroupInfoListener listener) {
        return getService().getGroupByGroupId(groupId, listener);
    }

    public void getGroupProfile(long groupId, boolean needGroupAuth, GetGroupProfileListener listener) {
        getService().getGroupProfile(groupId, needGroupAuth, listener);
    }

    /** A page of the group's members (role null: all); the listener gets null on failure. */
    public void getGroupMembers(long groupId, IMConstants.IMMessageUserRole role, int page, int pageSize,
                                GetGroupMembersListener listener) {
        getService().getGroupMembers(groupId, role, page, pageSize, listener);
    }

    /** The owner's IMReceiveGroupMessagePolicy value for the group (0 when unknown). */
    public int getGroupStatus(long groupId) {
        // A group missing from the stored groups counts as RECEIVE_ALL.
        Group group = getService().getDBStorage().getGroupDao().queryGroup(groupId);
        return group == null ? IMConstants.IMReceiveGroupMessagePolicy.RECEIVE_ALL.value() : group.getMsg_status();
    }

    public void setReceiveGroupMessage(long groupId, SetReceiveGroupMessagePolicyListener listener) {
        // The three setters differ only in the policy passed to the service.
        getService().setReceiveGroupMessagePolicy(groupId, IMConstants.IMReceiveGroupMessagePolicy.RECEIVE_ALL, listener);
    }

    public void setOnlyReceiveTeachersMessage(long groupId, SetReceiveGroupMessagePolicyListener listener) {
        getService().setReceiveGroupMessagePolicy(groupId, IMConstants.IMReceiveGroupMessagePolicy.RECEIVE_TEACHER_ONLY, listener);
    }

    public void setShieldGroupMessage(long groupId, SetReceiveGroupMessagePolicyListener listener) {
        getService().setReceiveGroupMessagePolicy(groupId, IMConstants.IMReceiveGroupMessagePolicy.SHIELD, listener);
    }

    public void setMessageNoDisturbPolicy(long groupId, IMConstants.IMMessageNoDisturbPolicy policy,
                                          SetMessageNoDisturbPolicyListener listener) {
        getService().setMessageNoDisturbPolicy(groupId, policy, listener);
    }

    public void leaveGroup(long groupId, LeaveGroupListener listener) {
        getService().leaveGroup(groupId, listener);
    }

    public void deleteGroup(long groupId, DeleteGroupListener listener) {
        getService().deleteGroup(groupId, listener);
    }

    public void setGroupAdmin(long groupId, long userId, IMConstants.IMMessageUserRole role, int status,
                              SetGroupAdminListener listener) {
        getService().setGroupAdmin(groupId, userId, role, status, listener);
    }

    public void removeGroupMember(long groupId, long userId, IMConstants.IMMessageUserRole role,
                                  RemoveGroupMemberListener listener) {
        getService().removeGroupMember(groupId, userId, role, listener);
    }

    public void getIsAdminInfo(long groupId, final OnGetIsAdminListener listener) {
        // Goes straight to NetworkUtil without getService, so no login check runs; listener must
        // be non-null, since both callbacks call it unconditionally.
        NetworkUtil.hermesGetIsAdmin(groupId, new ResultListener<IsAdminModel>() {
            @Override
            void onResult(IsAdminModel model) {
                listener.onGetIsAdminSuccess(model);
            }

            @Override
            void onError(int code, String msg) {
                listener.onGetIsAdminFailed(msg);
            }
        });
    }

    public void searchGroupMember(long groupId, String query, final OnSearchGroupMemberListener listener) {
        NetworkUtil.hermesSearchGroupMember(groupId, query, new ResultListener<SearchResultModel>() {
            @Override
            void onResult(SearchResultModel model) {
                listener.onSearchGroupMemberSuccess(model);
            }

            @Override
            void onError(int code, String msg) {
                listener.onSearchGroupMemberFailed(msg);
            }
        });
    }

    public void getGroupMemberProfile(long groupId, long userId, IMConstants.IMMessageUserRole role,
                                      final OnGetGroupMemberProfileListener listener) {
        NetworkUtil.hermesGetGroupMemberProfile(groupId, userId, role, new ResultListener<GroupMemberProfileModel>() {
            @Override
            void onResult(GroupMemberProfileModel model) {
                listener.onGetGroupMemberProfileSuccess(model);
            }

            @Override
            void onError(int code, String msg) {
                listener.onGetGroupMemberProfileFailed(msg);
            }
        });
    }

    /** status 1 forbids the member to speak, 0 allows it again. */
    public void setForbidStatus(long groupId, long userId, IMConstants.IMMessageUserRole role, int status,
                                final ForbidOperationListener listener) {
        // Like the group lookups above this skips the login check; success means a reply with code
        // 0, and the model is not passed on.
        NetworkUtil.hermesSetForbidStatus(groupId, userId, role, status, new ResultListener<BaseResultModel>() {
            @Override
            void onResult(BaseResultModel model) {
                listener.onForbidOperationSuccess();
            }

            @Override
            void onError(int code, String msg) {
                listener.onForbidOperationFailure(msg);
            }
        });
    }

    // automatic replies

    public void getAutoResponseList(final OnGetAutoResponseListListener listener) {
        // The automatic-reply calls all skip getService and, unlike the group lookups, pass the
        // server's code along with the message on failure.
        NetworkUtil.hermesGetAutoResponseList(new ResultListener<AutoResponseList>() {
            @Override
            void onResult(AutoResponseList model) {
                listener.onGetAutoResponseList(model);
            }

            @Override
            void onError(int code, String msg) {
                listener.onGetAutoResponseListFail(code, msg);
            }
        });
    }

    public void addAutoResponse(String content, final OnAddAutoResponseListener listener) {
        NetworkUtil.hermesAddAutoResponse(content, new ResultListener<AutoResponseIdModel>() {
            @Override
            void onResult(AutoResponseIdModel model) {
                // Success hands on only the id from the reply's data.
                listener.onAddAutoResponseSuccess(model.data.id);
            }

            @Override
            void onError(int code, String msg) {
                listener.onAddAutoResponseFail(code, msg);
            }
        });
    }

    public void editAutoResponseList(long id, String content, final OnEditAutoResponseListener listener) {
        NetworkUtil.hermesEditAutoResponse(id, content, new ResultListener<AutoResponseIdModel>() {
            @Override
            void onResult(AutoResponseIdModel model) {
                // Reports the id the server returns for the edited reply.
                listener.onEditAutoResponseSuccess(model.data.id);
            }

            @Override
            void onError(int code, String msg) {
                listener.onEditAutoResponseFail(code, msg);
            }
        });
    }

    public void deleteAutoResponse(long id, final OnDelAutoResponseListener listener) {
        NetworkUtil.hermesDeleteAutoResponse(id, new ResultListener<BaseResultModel>() {
            @Override
            void onResult(BaseResultModel model) {
                listener.onDelAutoResponseSuccess();
            }

            @Override
            void onError(int code, String msg) {
                listener.onDelAutoResponseFail(code, msg);
            }
        });
    }

    public void setEnableAutoResponse(boolean enable, final OnSetAutoResponseListener listener) {
        // Enabling and selecting share one result adapter, since both report the same success and
        // failure callbacks.
        NetworkUtil.hermesSetAutoResponseEnable(enable, new SetAutoResponseResult(listener));
    }

    public void setSelectAutoResponse(long id, final OnSetAutoResponseListener listener) {
        NetworkUtil.hermesSetSelectAutoResponse(id, new SetAutoResponseResult(listener));
    }

    /**
     * Adapts ResultListener to OnSetAutoResponseListener; the model is not passed on.
     */
    private static class SetAutoResponseResult extends ResultListener<BaseResultModel> {
        private final OnSetAutoResponseListener listener;

        SetAutoResponseResult(OnSetAutoResponseListener listener) {
            this.listener = listener;
        }

        @Override
        void onResult(BaseResultModel model) {
            listener.onSetAutoResponseSuccess();
        }

        @Override
        void onError(int code, String msg) {
            listener.onSetAutoResponseFail(code, msg);
        }
    }

    /**
     * A reply with code 0 goes to onResult; a reply with another code, or a failed request, to
     * onError with the server's (or the transport's) code and message.
     */
    abstract static class ResultListener<T extends BaseResultModel> implements INetRequestListener<T> {

        /**
         * Runs only for a non-null model whose code is 0.
         */
        abstract void onResult(T model);

        abstract void onError(int code, String msg);

        @Override
        public void onSuccess(T model, Map<String, String> headers, RequestParams params) {
            if (model == null) {
                // A null model becomes an error with code -1 and an empty message.
                onError(-1, "");
            } else if (model.code == 0) {
                onResult(model);
            } else {
                onError(model.code, model.msg);
            }
        }

        @Override
        public void onFailure(NetResponseError error, RequestParams params) {
            // Transport failures carry the HTTP code and reason from NetResponseError rather than
            // a server code.
            onError(error.getHttpCode(), error.getReason());
        }
    }
}
