/*
 * Defines the contract an IM engine offers the service: lifecycle (start, stop), message sending
 * and fetching, polling, contact sync, group and member management, group notices and files, and
 * file transfer. Each operation reports back through a listener interface declared here or on
 * BJIMAbstractEngine. Requests that take a hashCode hand it back in every callback, which lets one
 * listener serve many requests at once. The listeners without a hashCode carry only the result or
 * an error code and message, so the caller tells requests apart by listener instance.
 */
package com.baijiahulian.hermes.engine;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.models.AddGroupFileModel;
import com.baijiahulian.hermes.engine.models.BaseResultModel;
import com.baijiahulian.hermes.engine.models.CreateGroupNoticeModel;
import com.baijiahulian.hermes.engine.models.GetGroupNoticeModel;
import com.baijiahulian.hermes.engine.models.GroupDetailModel;
import com.baijiahulian.hermes.engine.models.GroupFilesModel;
import com.baijiahulian.hermes.engine.models.GroupProfileModel;
import com.baijiahulian.hermes.engine.models.MyContactsModel;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.engine.models.PostAchiveModel;
import com.baijiahulian.hermes.engine.models.PostDBFileModel;
import com.baijiahulian.hermes.engine.models.PreviewGroupFileModel;
import com.baijiahulian.hermes.engine.models.SendMsgModel;
import com.baijiahulian.hermes.engine.models.UploadFileModel;

import java.io.File;

/**
 * What an IM engine (HTTP polling or web socket) does for the service, and the callbacks it
 * reports through. hashCode arguments are handed back unchanged so that a reply finds its request.
 */
public interface BJIMEngineInterface {

    /**
     * Levels reported through OnNetworkQualityListener; the constants keep their spelling as
     * declared.
     */
    enum NetworkQuality {
        Hight, Normal, Low
    }

    /** A listener that the socket engine keeps with a request until its reply comes. */
    interface ImCommonInterface {
    }

    /**
     * msgKey identifies the local message the result is for; the plain success carries the
     * server's send result and the archive success carries the stored attachment's result.
     */
    interface OnPostMessageListener extends ImCommonInterface {
        void onPostMessageSucc(long msgKey, SendMsgModel model, int hashCode);

        void onPostMessageFail(long msgKey, int error_Code, String error_msg, int hashCode);

        void onPostMessageAchiveSucc(long msgKey, PostAchiveModel model, int hashCode);
    }

    /**
     * The engine's link to the polling side: one call asks for polling to begin, the other hands
     * over the messages a poll returned.
     */
    interface OnPollingManagerListener extends ImCommonInterface {
        void onShouldStartPolling();

        void onPollingResult(PollingResultModel model);
    }

    /**
     * Called once the contact list has been fetched; there is no failure callback.
     */
    interface OnSyncContactsListener {
        void onSyncContactsFinish(MyContactsModel model);
    }

    interface OnNetworkQualityListener {
        void onNetworkQuality(NetworkQuality model);
    }

    /**
     * The request's minMsgId, user, role and group id come back in both callbacks, so the reply
     * can be matched to the conversation that was asked for.
     */
    interface OnGetMessageListener {
        void onGetMsgSucc(String minMsgId, long userId, IMConstants.IMMessageUserRole userRole, long groupId,
                          PollingResultModel model, int hashCode);

        void onGetMsgFail(String minMsgId, long userId, IMConstants.IMMessageUserRole userRole, long groupId, int hashCode);
    }

    /**
     * The failure callback carries only the hashCode, with no error code or message.
     */
    interface OnGetGroupProfileListener {
        void onGetGroupProfileSucc(GroupProfileModel groupProfileModel, int hashCode);

        void onGetGroupProfileFailed(int hashCode);
    }

    /**
     * The success echoes the group id, so the caller learns which group was dissolved.
     */
    interface OnDelGroupListener {
        void onDelGroupSucc(long groupId, int hashCode);

        void onDelGroupFailed(int hashCode, int errorCode, String errMsg);
    }

    /**
     * Progress gives bytes sent so far and the total, and may come several times before success or
     * failure.
     */
    interface OnUploadFileListener {
        void onUploadFileSucc(UploadFileModel model, int hashCode);

        void onUploadFileFail(int error_Code, String error_msg, int hashCode);

        void onUploadFileProgress(long donebytes, long totalbytes, int hashCode);
    }

    /**
     * Success carries no model: the result is the file written to disk.
     */
    interface OnDownloadFileListener {
        void onDownloadFileSucc(int hashCode);

        void onDownloadFileFail(int error_Code, String error_msg, int hashCode);

        void onDownloadFileProgress(long donebytes, long totalbytes, int hashCode);
    }

    /**
     * Image uploads answer with the same model type as message attachments.
     */
    interface OnUploadImageListener {
        void onUploadImageSucc(PostAchiveModel model, int hashCode);

        void onUploadImageFail(int error_Code, String error_msg, int hashCode);
    }

    interface OnGetGroupDetailListener {
        void onGetGroupDetailSucc(GroupDetailModel groupDetailModel, int hashCode);

        void onGetGroupDetailFailed(int error_Code, String error_msg, int hashCode);
    }

    /**
     * Notice, admin, member, avatar, name, transfer and group file listeners carry no hashCode;
     * errors come as a code and message.
     */
    interface OnCreateGroupNoticeListener {
        void OnCreateGroupNoticeSucc(CreateGroupNoticeModel model);

        void OnCreateGroupNoticeFail(int error_Code, String error_msg);
    }

    interface OnGetGroupNoticeListener {
        void OnGetGroupNoticeSucc(GetGroupNoticeModel model);

        void OnGetGroupNoticeFail(int error_Code, String error_msg);
    }

    interface OnRemoveGroupNoticeListener {
        void OnRemoveGroupNoticeSucc(BaseResultModel model);

        void OnRemoveGroupNoticeFail(int error_Code, String error_msg);
    }

    interface OnSetGroupAdminListener {
        void OnSetGroupAdminSucc(BaseResultModel model);

        void OnSetGroupAdminFail(int error_Code, String error_msg);
    }

    interface OnRemoveGroupMemberListener {
        void OnRemoveGroupMemberSucc(BaseResultModel model);

        void OnRemoveGroupMemberFail(int error_Code, String error_msg);
    }

    interface OnSetGroupAvatarListener {
        void OnSetGroupAvatarSucc(BaseResultModel model);

        void OnSetGroupAvatarFail(int error_Code, String error_msg);
    }

    interface OnSetGroupNameListener {
        /**
         * The success repeats the requested name and avatar values, so the caller can update its
         * local group without fetching it again.
         */
        void OnSetGroupNameSucc(BaseResultModel model, long groupId, String group_name, String avatar_id, String avatar_url);

        void OnSetGroupNameFail(int error_Code, String error_msg);
    }

    interface OnTransferGroupListener {
        void OnTransferGroupSucc(BaseResultModel model);

        void OnTransferGroupFail(int error_Code, String error_msg);
    }

    interface OnAddGroupFileListener {
        void OnAddGroupFileSucc(AddGroupFileModel model);

        void OnAddGroupFileFail(int error_Code, String error_msg);
    }

    interface OnGetGroupFilesListener {
        void OnGetGroupFilesSucc(GroupFilesModel model);

        void OnGetGroupFilesFail(int error_Code, String error_msg);
    }

    interface OnDeleteGroupFileListener {
        void OnDeleteGroupFileSucc(BaseResultModel model);

        void OnDeleteGroupFileFail(int error_Code, String error_msg);
    }

    interface OnPreviewGroupFileListener {
        void OnPreviewGroupFileSucc(PreviewGroupFileModel model);

        void OnPreviewGroupFileFail(int error_Code, String error_msg);
    }

    /**
     * Used for sending the IM database file; the failure callback has no error details.
     */
    interface UploadDBFileListener {
        void onPostDBFileSucc(PostDBFileModel model);

        void onPostDBFileFail();
    }

    /**
     * Starts the engine's connection or polling loop; stop ends it.
     */
    void start();

    void stop();

    /**
     * The result arrives through the engine's OnSyncContactsListener, as no listener is passed
     * here.
     */
    void syncContacts();

    /**
     * The listener and hashCode given here come back in the OnPostMessageListener callbacks for
     * this message.
     */
    void postIMMessage(IMMessage message, OnPostMessageListener listener, int hashCode);

    /**
     * Posts the message's attachment; the result arrives through onPostMessageAchiveSucc or
     * onPostMessageFail.
     */
    void postIMMessageAchive(IMMessage message, OnPostMessageListener listener, int hashCode);

    /**
     * The last message ids and exclusions become the parameters of one polling request; results
     * arrive through onPollingResult.
     */
    void postPullRequest(String user_last_msg_id, String groups_last_msg_id, String excludeMsgIds, long currentGroupId);

    void uploadImage(String filePath, OnUploadImageListener listener, int hashCode);

    void getGroupProfile(long groupId, boolean needGroupAuth, OnGetGroupProfileListener listener, int hashCode);

    void delGroup(long groupId, OnDelGroupListener listener, int hashCode);

    /**
     * These listener types are declared on BJIMAbstractEngine, not in this interface.
     */
    void leaveGroup(long groupId, BJIMAbstractEngine.OnLeaveGroupListener listener, int hashCode);

    void getGroupMembers(long groupId, IMConstants.IMMessageUserRole role, int page, int page_size,
                         BJIMAbstractEngine.OnGetGroupMembersListener listener, int hashCode);

    /**
     * The policy chosen here decides whether the group's unread count is hidden.
     */
    void setReceiveGroupMessagePolicy(long group_id, IMConstants.IMReceiveGroupMessagePolicy policy,
                                      BJIMAbstractEngine.OnSetMsgStatusListener listener);

    void setMessageNoDisturbPolicy(long group_id, IMConstants.IMMessageNoDisturbPolicy policy,
                                   BJIMAbstractEngine.OnSetPushStatusListener listener);

    void changeRemarkName(long userNumber, IMConstants.IMMessageUserRole role, String name,
                          BJIMAbstractEngine.OnChangeRemarkNameListener listener);

    void getUserInfo(long userNumber, IMConstants.IMMessageUserRole role, BJIMAbstractEngine.OnGetUserInfoListener listener);

    void addRecentContact(long userId, IMConstants.IMMessageUserRole userRole, BJIMManager.AddRecentContactListener listener);

    /**
     * groupId selects a group's history; with no group, userId and userRole select a one-to-one
     * chat.
     */
    void getMsg(String lastMessageId, long groupId, long userId, IMConstants.IMMessageUserRole userRole,
                String excludeMsgIds, OnGetMessageListener listener, int hashCode);

    void transferGroup(long groupId, long transfer_number, IMConstants.IMMessageUserRole transfer_role,
                       OnTransferGroupListener listener);

    void setGroupNameAvatar(long groupId, String group_name, String avatar_id, String avatar_url,
                            OnSetGroupNameListener listener);

    void setGroupAvatar(long groupId, String avatar_id, OnSetGroupAvatarListener listener);

    void getGroupDetail(long groupId, boolean needGroupAuth, OnGetGroupDetailListener listener, int hashCode);

    /**
     * status is passed to the server as an integer.
     */
    void setGroupAdmin(long groupId, long user_number, IMConstants.IMMessageUserRole role, int status,
                       OnSetGroupAdminListener listener);

    void removeGroupMember(long groupId, long user_number, IMConstants.IMMessageUserRole role,
                           OnRemoveGroupMemberListener listener);

    void removeGroupNotice(long group_id, long noticeId, OnRemoveGroupNoticeListener listener);

    void getGroupNotice(long groupId, int page, int page_size, OnGetGroupNoticeListener listener);

    void createGroupNotice(long groupId, String content, OnCreateGroupNoticeListener listener);

    void deleteGroupFiles(long group_id, long file_id, OnDeleteGroupFileListener listener);

    void previewGroupFiles(long group_id, long file_id, OnPreviewGroupFileListener listener);

    void getGroupFiles(long group_id, long last_file_id, OnGetGroupFilesListener listener);

    void addGroupFile(long group_id, long storage_id, String fileName, OnAddGroupFileListener listener);

    /**
     * Unlike the other operations, this one and downloadFile return the RequestCall of the running
     * transfer.
     */
    RequestCall uploadFile(String filePath, OnUploadFileListener listener, int hashCode);

    /**
     * The download is written into the given file, with progress reported through the listener.
     */
    RequestCall downloadFile(String url, File file, OnDownloadFileListener listener, int hashCode);
}
