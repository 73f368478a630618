/*
 * Builds and sends the IM server's HTTP requests, one static method per server action. Most
 * methods start from createParams, which joins the environment's host with the action path and
 * adds auth_token, then put the action's fields as strings and pass the params to one shared
 * BJNetworkUtil, named with the model class the reply is parsed into. The RequestCall of the
 * request goes back to the caller, and the listener receives the parsed model. File uploads add a
 * multipart attachment, uploadFile and downloadFile go through the library's upload and download
 * calls with progress, and the download takes its URL as given.
 */
package com.baijiahulian.hermes.engine;

import com.baijiahulian.common.network.BJNetworkUtil;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.INetRequestProgressListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.network.model.IBaseModel;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.models.*;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.models.IMImgMessageBody;

import java.io.File;
import java.util.Locale;

/**
 * The IM server's HTTP interface. Every request is a POST to host + "hermes/..." (storage/...
 * for files) that carries the owner's auth_token; the host follows the IM environment.
 */
public class NetworkUtil {

    /** Indexed by IMSERVER_ENVIRONMENT.value(): TEST, BETA, MASTER. */
    private static final String[] HOSTS = {
            "http://dev01-hermes.edu-app.example/",
            "http://beta-hermes.edu-app.example/",
            "https://hermes.edu-app.example/"
    };

    /**
     * The debug mode's value picks the host, so it must be 0, 1 or 2; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getHost() {
        return HOSTS[IMEnvironment.getInstance().getDebugMode().value()];
    }

    /**
     * Created on first use and shared by every request method in this class.
     */
    private static BJNetworkUtil sNetworkUtil;

    /**
     * synchronized so that concurrent first calls create one instance; the Gson and Context
     * present at that first call stay with it.
     */
    private static synchronized BJNetworkUtil getNetWorkUtil() {
        if (sNetworkUtil == null) {
            sNetworkUtil = new BJNetworkUtil(IMEnvironment.getInstance().getGson(), IMEnvironment.getInstance().getContext());
        }
        return sNetworkUtil;
    }

    /**
     * Every request built here is a POST to the environment's host plus the action path; a null
     * token becomes the empty string, so the auth_token field is always present.
     */
    private static RequestParams createParams(String action) {
        RequestParams params = RequestParams.CreatePostRequestParams(getHost() + action);
        String token = IMEnvironment.getInstance().getOauthToken();
        params.put("auth_token", token == null ? "" : token);
        return params;
    }

    /**
     * The reply is parsed into SyncConfigModel; no fields beyond the token are sent.
     */
    public static RequestCall hermesSyncConfig(INetRequestListener<SyncConfigModel> listener) {
        RequestParams params = createParams("hermes/syncConfig");
        return getNetWorkUtil().doNetworkRequest(params, listener, SyncConfigModel.class);
    }

    /**
     * Sends only the token; the whole contact list comes back as MyContactsModel.
     */
    public static RequestCall hermesSyncContacts(INetRequestListener<MyContactsModel> listener) {
        RequestParams params = createParams("hermes/getContacts");
        return getNetWorkUtil().doNetworkRequest(params, listener, MyContactsModel.class);
    }

    /**
     * group_auth is sent as 1 or 0 for the boolean.
     */
    public static RequestCall hermesGetGroupProfile(long groupId, boolean needGroupAuth, INetRequestListener<GroupProfileModel> listener) {
        RequestParams params = createParams("hermes/getGroupProfile");
        params.put("group_id", String.valueOf(groupId));
        params.put("group_auth", String.valueOf(needGroupAuth ? 1 : 0));
        return getNetWorkUtil().doNetworkRequest(params, listener, GroupProfileModel.class);
    }

    /**
     * Same fields as the profile request, but the reply is the fuller GroupDetailModel.
     */
    public static RequestCall hermesGetGroupDetail(long groupId, boolean needGroupAuth, INetRequestListener<GroupDetailModel> listener) {
        RequestParams params = createParams("hermes/getGroupDetail");
        params.put("group_id", String.valueOf(groupId));
        params.put("group_auth", String.valueOf(needGroupAuth ? 1 : 0));
        return getNetWorkUtil().doNetworkRequest(params, listener, GroupDetailModel.class);
    }

    /**
     * Maps to the server's dissolveGroup action; the reply is the plain result model.
     */
    public static RequestCall hermesDelGroup(long groupId, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/dissolveGroup");
        params.put("group_id", String.valueOf(groupId));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * Maps to the quitGroup action, which removes the owner from the group.
     */
    public static RequestCall hermesLeaveGroup(long groupId, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/quitGroup");
        params.put("group_id", String.valueOf(groupId));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * Unlike the other member calls, the role here is already an int and is sent as given.
     */
    public static RequestCall hermesGetGroupMembers(long groupId, int page, int page_size, int role, INetRequestListener<GroupMembersModel> listener) {
        RequestParams params = createParams("hermes/getGroupMembers");
        params.put("group_id", String.valueOf(groupId));
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));
        params.put("user_role", String.valueOf(role));
        return getNetWorkUtil().doNetworkRequest(params, listener, GroupMembersModel.class);
    }

    /**
     * msg_status is the policy's integer value, the same value IMStorageHelper compares against to
     * hide a group's unread count.
     */
    public static RequestCall hermesSetMsgStatus(long groupId, IMConstants.IMReceiveGroupMessagePolicy policy, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/setMsgStatus");
        params.put("group_id", String.valueOf(groupId));
        params.put("msg_status", String.valueOf(policy.value()));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * push_status is the no-disturb policy's integer value.
     */
    public static RequestCall hermesSetPushStatus(long groupId, IMConstants.IMMessageNoDisturbPolicy policy, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/setPushStatus");
        params.put("group_id", String.valueOf(groupId));
        params.put("push_status", String.valueOf(policy.value()));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * The user is named by number and role, both sent as decimal strings.
     */
    public static RequestCall hermesChangeRemarkName(long userNumber, IMConstants.IMMessageUserRole role, String name, INetRequestListener<ChangeRemarkNameModel> listener) {
        RequestParams params = createParams("hermes/setRemarkName");
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", String.valueOf(role.value()));
        params.put("remark_name", String.valueOf(name));
        return getNetWorkUtil().doNetworkRequest(params, listener, ChangeRemarkNameModel.class);
    }

    /**
     * Reply is parsed as UserInfoModel.
     */
    public static RequestCall hermesGetUserInfo(long userNumber, IMConstants.IMMessageUserRole role, INetRequestListener<UserInfoModel> listener) {
        RequestParams params = createParams("hermes/getUserInfo");
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", String.valueOf(role.value()));
        return getNetWorkUtil().doNetworkRequest(params, listener, UserInfoModel.class);
    }

    /**
     * The reply reuses UserInfoModel, so adding a contact returns that user's profile.
     */
    public static RequestCall hermesAddRecentContact(long userNumber, IMConstants.IMMessageUserRole role, INetRequestListener<UserInfoModel> listener) {
        RequestParams params = createParams("hermes/addRecentContact");
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", String.valueOf(role.value()));
        return getNetWorkUtil().doNetworkRequest(params, listener, UserInfoModel.class);
    }

    /**
     * The new owner goes out as transfer_account and transfer_role.
     */
    public static RequestCall hermesTransferGroup(long groupId, long transferNumber, IMConstants.IMMessageUserRole transferRole, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/transferGroup");
        params.put("group_id", String.valueOf(groupId));
        params.put("transfer_account", String.valueOf(transferNumber));
        params.put("transfer_role", String.valueOf(transferRole.value()));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * The avatar id is sent under the field name avatar.
     */
    public static RequestCall hermesSetGroupNameAvatar(long groupId, String groupName, String avatarId, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/setGroupNameAvatar");
        params.put("group_id", String.valueOf(groupId));
        params.put("group_name", String.valueOf(groupName));
        params.put("avatar", String.valueOf(avatarId));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    public static RequestCall hermesSetGroupAvatar(long groupId, String avatarId, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/setGroupAvatar");
        params.put("group_id", String.valueOf(groupId));
        params.put("avatar", String.valueOf(avatarId));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * status is sent unchanged as an integer string.
     */
    public static RequestCall hermesSetAdmin(long groupId, long userNumber, IMConstants.IMMessageUserRole role, int status, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/setAdmin");
        params.put("group_id", String.valueOf(groupId));
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", String.valueOf(role.value()));
        params.put("status", String.valueOf(status));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * The member is named by number and role within the group.
     */
    public static RequestCall hermesRemoveMember(long groupId, long userNumber, IMConstants.IMMessageUserRole role, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/removeGroupMember");
        params.put("group_id", String.valueOf(groupId));
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", String.valueOf(role.value()));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * content is sent as given.
     */
    public static RequestCall hermesCreateGroupNotice(long groupId, String content, INetRequestListener<CreateGroupNoticeModel> listener) {
        RequestParams params = createParams("hermes/createGroupNotice");
        params.put("group_id", String.valueOf(groupId));
        params.put("content", String.valueOf(content));
        return getNetWorkUtil().doNetworkRequest(params, listener, CreateGroupNoticeModel.class);
    }

    /**
     * Pages are requested by page number and page size.
     */
    public static RequestCall hermesGetGroupNotice(long groupId, int page, int pageSize, INetRequestListener<GetGroupNoticeModel> listener) {
        RequestParams params = createParams("hermes/getGroupNotice");
        params.put("group_id", String.valueOf(groupId));
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        return getNetWorkUtil().doNetworkRequest(params, listener, GetGroupNoticeModel.class);
    }

    /**
     * The notice is named by its id within the group.
     */
    public static RequestCall hermesRemoveGroupNotice(long groupId, long noticeId, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/removeGroupNotice");
        params.put("group_id", String.valueOf(groupId));
        params.put("notice_id", String.valueOf(noticeId));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * last_file_id is the position the server lists files from, so the list is fetched in steps by
     * passing the last id seen.
     */
    public static RequestCall hermesGetGroupFiles(long groupId, long lastFileId, INetRequestListener<GroupFilesModel> listener) {
        RequestParams params = createParams("hermes/getGroupFiles");
        params.put("group_id", String.valueOf(groupId));
        params.put("last_file_id", String.valueOf(lastFileId));
        return getNetWorkUtil().doNetworkRequest(params, listener, GroupFilesModel.class);
    }

    /**
     * storage_id names an already uploaded file; filename is the name shown in the group.
     */
    public static RequestCall hermesAddGroupFile(long groupId, long storageId, String fileName, INetRequestListener<AddGroupFileModel> listener) {
        RequestParams params = createParams("hermes/addGroupFile");
        params.put("group_id", String.valueOf(groupId));
        params.put("storage_id", String.valueOf(storageId));
        params.put("filename", String.valueOf(fileName));
        return getNetWorkUtil().doNetworkRequest(params, listener, AddGroupFileModel.class);
    }

    /**
     * The file is named by its id within the group.
     */
    public static RequestCall hermesDeleteGroupFile(long groupId, long fileId, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/deleteGroupFile");
        params.put("group_id", String.valueOf(groupId));
        params.put("file_id", String.valueOf(fileId));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * The reply model carries what is needed to show the file.
     */
    public static RequestCall hermesPreviewGroupFile(long groupId, long fileId, INetRequestListener<PreviewGroupFileModel> listener) {
        RequestParams params = createParams("hermes/previewGroupFile");
        params.put("group_id", String.valueOf(groupId));
        params.put("file_id", String.valueOf(fileId));
        return getNetWorkUtil().doNetworkRequest(params, listener, PreviewGroupFileModel.class);
    }

    /**
     * addBlack and removeBlack take the same fields and parse into the same BlackModel.
     */
    public static RequestCall hermesAddBlack(long userNumber, IMConstants.IMMessageUserRole role, INetRequestListener<BlackModel> listener) {
        RequestParams params = createParams("hermes/addBlack");
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", String.valueOf(role.value()));
        return getNetWorkUtil().doNetworkRequest(params, listener, BlackModel.class);
    }

    public static RequestCall hermesRemoveBlack(long userNumber, IMConstants.IMMessageUserRole role, INetRequestListener<BlackModel> listener) {
        RequestParams params = createParams("hermes/removeBlack");
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", String.valueOf(role.value()));
        return getNetWorkUtil().doNetworkRequest(params, listener, BlackModel.class);
    }

    /**
     * Sends only the group id; the reply tells whether the owner administers that group.
     */
    public static RequestCall hermesGetIsAdmin(long groupId, INetRequestListener<IsAdminModel> listener) {
        RequestParams params = createParams("hermes/isAdmin");
        params.put("group_id", String.valueOf(groupId));
        return getNetWorkUtil().doNetworkRequest(params, listener, IsAdminModel.class);
    }

    /**
     * query is the search text, sent unchanged.
     */
    public static RequestCall hermesSearchGroupMember(long groupId, String query, INetRequestListener<SearchResultModel> listener) {
        RequestParams params = createParams("hermes/searchMember");
        params.put("group_id", String.valueOf(groupId));
        params.put("query", String.valueOf(query));
        return getNetWorkUtil().doNetworkRequest(params, listener, SearchResultModel.class);
    }

    /**
     * The user is named by number and role.
     */
    public static RequestCall hermesGetUserOnlineStatus(long userNumber, IMConstants.IMMessageUserRole role, INetRequestListener<UserOnlineStatusModel> listener) {
        RequestParams params = createParams("hermes/getUserOnlineStatus");
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", String.valueOf(role.value()));
        return getNetWorkUtil().doNetworkRequest(params, listener, UserOnlineStatusModel.class);
    }

    /**
     * Needs group, user number and role all three, since a profile is per member of a group.
     */
    public static RequestCall hermesGetGroupMemberProfile(long groupId, long userNumber, IMConstants.IMMessageUserRole role, INetRequestListener<GroupMemberProfileModel> listener) {
        RequestParams params = createParams("hermes/getGroupMemberProfile");
        params.put("group_id", String.valueOf(groupId));
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", String.valueOf(role.value()));
        return getNetWorkUtil().doNetworkRequest(params, listener, GroupMemberProfileModel.class);
    }

    /**
     * Same fields as setAdmin, sent to the setForbidStatus action.
     */
    public static RequestCall hermesSetForbidStatus(long groupId, long userNumber, IMConstants.IMMessageUserRole role, int status, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/setForbidStatus");
        params.put("group_id", String.valueOf(groupId));
        params.put("user_number", String.valueOf(userNumber));
        params.put("user_role", String.valueOf(role.value()));
        params.put("status", String.valueOf(status));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * Fetches the owner's auto response list; only the token is sent.
     */
    public static RequestCall hermesGetAutoResponseList(INetRequestListener<AutoResponseList> listener) {
        RequestParams params = createParams("hermes/getAutoResponseList");
        return getNetWorkUtil().doNetworkRequest(params, listener, AutoResponseList.class);
    }

    /**
     * add and update both parse into AutoResponseIdModel; update also sends the id of the entry to
     * change.
     */
    public static RequestCall hermesAddAutoResponse(String content, INetRequestListener<AutoResponseIdModel> listener) {
        RequestParams params = createParams("hermes/addAutoResponse");
        params.put("content", String.valueOf(content));
        return getNetWorkUtil().doNetworkRequest(params, listener, AutoResponseIdModel.class);
    }

    public static RequestCall hermesEditAutoResponse(long id, String content, INetRequestListener<AutoResponseIdModel> listener) {
        RequestParams params = createParams("hermes/updateAutoResponse");
        params.put("id", String.valueOf(id));
        params.put("content", String.valueOf(content));
        return getNetWorkUtil().doNetworkRequest(params, listener, AutoResponseIdModel.class);
    }

    /**
     * The entry is named by its id.
     */
    public static RequestCall hermesDeleteAutoResponse(long id, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/deleteAutoResponse");
        params.put("id", String.valueOf(id));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * enable is sent as 1 or 0.
     */
    public static RequestCall hermesSetAutoResponseEnable(boolean enable, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/setAutoResponseEnable");
        params.put("enable", String.valueOf(enable ? 1 : 0));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * Selects which stored auto response is used, by id.
     */
    public static RequestCall hermesSetSelectAutoResponse(long id, INetRequestListener<BaseResultModel> listener) {
        RequestParams params = createParams("hermes/setAutoResponse");
        params.put("id", String.valueOf(id));
        return getNetWorkUtil().doNetworkRequest(params, listener, BaseResultModel.class);
    }

    /**
     * max_msg_id bounds the history fetched; the remaining fields choose the conversation.
     */
    public static RequestCall hermesGetMsg(long lastMessageId, long groupId, long userId,
                                           IMConstants.IMMessageUserRole userRole, String excludeMsgIds,
                                           INetRequestListener<PollingResultModel> listener) {
        RequestParams params = createParams("hermes/getMsg");
        params.put("max_msg_id", String.valueOf(lastMessageId));
        // A positive groupId makes this a group request and the user fields are not sent; with
        // groupId 0 and userId 42 the request carries user_number 42 and user_role instead.
        if (groupId > 0) {
            params.put("group_id", String.valueOf(groupId));
        } else {
            params.put("user_number", String.valueOf(userId));
            params.put("user_role", String.valueOf(userRole.value()));
        }
        // A null or empty exclusion list leaves the field out of the request.
        if (excludeMsgIds != null && excludeMsgIds.length() > 0) {
            params.put("exclude_msg_ids", excludeMsgIds);
        }
        return getNetWorkUtil().doNetworkRequest(params, listener, PollingResultModel.class);
    }

    /**
     * The optional fields are sent only when they carry a value, so an empty groupsLastMsgId or a
     * currentGroupId of 0 leaves them out.
     */
    public static RequestCall hermesPolling(INetRequestListener<PollingResultModel> listener, double userLastMsgId,
                                            String groupsLastMsgId, String excludeMsgIds, long currentGroupId) {
        RequestParams params = createParams("hermes/polling");
        // Always three decimals with a dot: 12345.5 becomes "12345.500". Locale.US keeps the
        // separator a dot whatever the device locale, where a comma could appear otherwise.
        params.put("user_last_msg_id", String.format(Locale.US, "%.3f", userLastMsgId));
        if (groupsLastMsgId != null && groupsLastMsgId.length() > 0) {
            params.put("groups_last_msg_id", groupsLastMsgId);
        }
        if (excludeMsgIds != null && excludeMsgIds.length() > 0) {
            params.put("exclude_msg_ids", excludeMsgIds);
        }
        if (currentGroupId > 0) {
            params.put("current_group_id", String.valueOf(currentGroupId));
        }
        return getNetWorkUtil().doNetworkRequest(params, listener, PollingResultModel.class);
    }

    /**
     * Sender and receiver go out as number and role value, and body and sign are put as given; the
     * reply is parsed as SendMsgModel.
     */
    public static RequestCall hermesSendMsg(INetRequestListener<SendMsgModel> listener, IMMessage message) {
        RequestParams params = createParams("hermes/sendMsg");
        params.put("sender", String.valueOf(message.getSender()));
        params.put("sender_r", String.valueOf(message.getSender_r().value()));
        params.put("receiver", String.valueOf(message.getReceiver()));
        params.put("receiver_r", String.valueOf(message.getReceiver_r().value()));
        params.put("body", message.getBody());
        // ext is sent only when the message has one.
        if (message.getExt() != null) {
            params.put("ext", message.getExt());
        }
        params.put("chat_t", String.valueOf(message.getChat_t().value()));
        params.put("msg_t", String.valueOf(message.getMsg_t().value()));
        params.put("sign", message.getSign());
        return getNetWorkUtil().doNetworkRequest(params, listener, SendMsgModel.class);
    }

    /** Uploads the picture of an image message. */
    public static RequestCall hermesStorageUploadImage(IMMessage message, INetRequestListener<PostAchiveModel> listener) {
        // The message body must be an IMImgMessageBody, else the cast throws ClassCastException;
        // its file path goes to the upload by path below.
        return hermesStorageUploadImage(((IMImgMessageBody) message.getMessageBody()).getFile(), listener);
    }

    public static RequestCall hermesStorageUploadImage(String filePath, INetRequestListener<PostAchiveModel> listener) {
        RequestParams params = createParams("storage/uploadImage");
        // The file is attached as a multipart part named attachment, typed as an image.
        params.put("attachment", new File(filePath), RequestParams.MEDIA_TYPE_IMAGE);
        return getNetWorkUtil().doNetworkRequest(params, listener, PostAchiveModel.class);
    }

    /** Uploads the sound of an audio message. */
    public static RequestCall hermesStorageUploadAudio(IMMessage message, INetRequestListener<PostAchiveModel> listener) {
        // The body must be an IMAudioMessageBody; its file is sent with its length as a separate
        // field.
        IMAudioMessageBody body = (IMAudioMessageBody) message.getMessageBody();
        RequestParams params = createParams("storage/uploadAudio");
        params.put("attachment", new File(body.getFile()), RequestParams.MEDIA_TYPE_AUDIO);
        params.put("length", String.valueOf(body.getLength()));
        return getNetWorkUtil().doNetworkRequest(params, listener, PostAchiveModel.class);
    }

    /**
     * Goes through doUploadResource, which takes a progress listener, unlike the image and audio
     * uploads.
     */
    public static RequestCall hermesStorageUploadFile(String filePath, INetRequestProgressListener<UploadFileModel> listener) {
        RequestParams params = createParams("storage/uploadFile");
        File file = new File(filePath);
        // The part keeps the file's own name; the media type is passed as null.
        params.put("attachment", file, file.getName(), null);
        return getNetWorkUtil().doUploadResource(params, listener, UploadFileModel.class, true);
    }

    /**
     * Built from the URL as given rather than through createParams, so no host is prefixed and no
     * auth_token is added.
     */
    public static RequestCall hermesStorageDownloadFile(String url, File file, INetRequestProgressListener<IBaseModel> listener) {
        RequestParams params = RequestParams.CreateRequestParams(url);
        // The response is written into the given file, and progress reaches the listener.
        return getNetWorkUtil().doDownloadResource(params, listener, file);
    }

    /** Sends the IM database file for diagnosis. */
    public static RequestCall hermesStorageUploadDBFile(String userName, String type, File dbFile,
                                                        INetRequestListener<PostDBFileModel> listener) {
        // userName and type are put as given; the database file itself goes as the multipart
        // attachment under its own file name.
        RequestParams params = createParams("storage/uploadDBFile");
        params.put("username", userName);
        params.put("type", type);
        params.put("attachment", dbFile, dbFile.getName(), null);
        return getNetWorkUtil().doNetworkRequest(params, listener, PostDBFileModel.class);
    }
}
