/*
 * Holds the social module's endpoint URLs, each formed by appending a fixed path to the API host
 * that the app's social handler supplies. The host is normalised first: empty becomes "", and one
 * trailing slash is dropped. All constants are static finals, so they are computed once when this
 * class is first loaded. AppContext and its social handler must therefore already return the right
 * host by then, and a later host change does not update these values.
 */
package com.valravia.social.common;

import android.text.TextUtils;

import com.valravia.social.application.AppContext;

public class UrlConstainer {

    public static String getApiHost() {
        String host = AppContext.getInstance().getSocialHandler().getApiHost();
        // An empty or null host yields "", so every constant becomes a bare path such as
        // "/auth/anonymous".
        if (TextUtils.isEmpty(host)) {
            host = "";
        } else if(host.endsWith("/")){
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /**
     * Initialisation calls getApiHost once per constant, in textual order, during class loading.
     */
    public static final String anonymousTokenUrl = getApiHost() + "/auth/anonymous"; // 获取默认的AccessToken

    public static final String UPLOAD_FILE = getApiHost() + "/storage/uploadImage"; // 图片上传

    public static final String REQUEST_HOT_THREAD_LIST_URL = getApiHost() + "/forum/hotThread"; //圈子首页热门帖子列表

    public static final String REQUEST_THREAD_DETAIL = getApiHost() + "/forum/postBrowse";// 帖子详情页请求接口

    public static final String PUBLISH_THREAD = getApiHost() + "/forum/addThread";// 发表新主题

    public static final String PUBLISH_COMMENT = getApiHost() + "/forum/addComment";// 发表回复（回复帖子）

    public static final String PUBLISH_POST = getApiHost() + "/forum/addPost";// 回复（回复跟帖）

    public static final String DELETE_THREAD = getApiHost() + "/forum/deleteThread";// 删除（删除帖子）

    public static final String ADD_WONDER_THREAD = getApiHost() + "/forum/extractThread";// 加精

    public static final String ADD_TOP_THREAD = getApiHost() + "/forum/topThread"; //加顶

    /**
     * PRAISE_THREAD and ADD_LIKE_REPLY resolve to the same "/forum/praiseThread" URL.
     */
    public static final String PRAISE_THREAD = getApiHost() + "/forum/praiseThread"; // 点赞：帖子

    /**
     * COLLECT_THREAD and REQUEST_COMMUNITY_CANCEL_COLLECT_URL resolve to the same
     * "/forum/collectThread" URL.
     */
    public static final String COLLECT_THREAD = getApiHost() + "/forum/collectThread"; // 收藏

    public static final String DELETE_REPLY = getApiHost() + "/forum/deletePost";// 删除（删除跟帖）

    public static final String ADD_LIKE_REPLY = getApiHost() + "/forum/praiseThread"; // 点赞：跟帖

    public static final String DETAIL_REPLY = getApiHost() + "/forum/commentBrowse"; // 跟帖详情

    public static final String DELETE_COMMENT = getApiHost() + "/forum/deleteComment";// 删除（删除回复）

    public static final String REQUEST_GROUP_LIST_URL = UrlConstainer.getApiHost() + "/forum/groupList"; // 获取圈子列表

    public static final String REQUEST_GROUP_HOME_URL = UrlConstainer.getApiHost() + "/forum/threadBrowse"; // 加入的圈子主页

    public static final String REQUEST_JOIN_GROUP_URL = UrlConstainer.getApiHost() + "/forum/joinGroup"; // 加入圈子

    public static final String REQUEST_QUIT_GROUP_URL = UrlConstainer.getApiHost() + "/forum/quitGroup"; // 退出圈子

    public static final String REQUEST_UNBLOCK_USER = UrlConstainer.getApiHost() + "/user/unban"; // 解禁用户

    public static final String REQUEST_PUNCH_URL = UrlConstainer.getApiHost() + "/forum/check_in"; // 签到

    public static final String REQUEST_APPLY_ADMIN_URL = UrlConstainer.getApiHost() + "/permission/moderation_request"; // 申请版主

    /**
     * Same URL as UPLOAD_FILE above.
     */
    public static final String REQUEST_UPLOAD_IMAGE_URL = UrlConstainer.getApiHost() + "/storage/uploadImage"; // 图片上传

    public static final String REQUEST_REPORT_THREAD_URL = UrlConstainer.getApiHost() + "/forum/reportThread"; // 举报帖子 or 回帖

    public static final String REQUEST_FORBID_USER_URL = UrlConstainer.getApiHost() + "/user/ban"; // 禁言帖子 or 跟帖 or 回帖

    public static final String REQUEST_COMMUNITY_HOME_URL = UrlConstainer.getApiHost() + "/forum/myForum"; // 我的圈子主页

    public static final String REQUEST_COMMUNITY_COLLECT_URL = UrlConstainer.getApiHost() + "/forum/collectList"; // 我的圈子收藏

    public static final String REQUEST_COMMUNITY_CANCEL_COLLECT_URL = UrlConstainer.getApiHost() + "/forum/collectThread"; // 取消收藏

    public static final String REQUEST_COMMUNITY_PUBLISH_URL = UrlConstainer.getApiHost() + "/forum/releasePostsList"; // 我的圈子发表

    public static final String REQUEST_MESSAGE_LIST_URL = UrlConstainer.getApiHost() + "/forum/messageList"; // 消息列表

    /**
     * Unlike the other message endpoints, this one lives under "/message" rather than "/forum".
     */
    public static final String REQUEST_MESSAGE_SET_STATE_URL = UrlConstainer.getApiHost() + "/message/setStatus"; // 设置消息已读

    public static final String REQUEST_MESSAGE_SET_SWITCH_URL = UrlConstainer.getApiHost() + "/forum/setMsgOpSwitch"; //消息开关

    public static final String REQUEST_MESSAGE_GET_SWITCH_URL = UrlConstainer.getApiHost() + "/forum/getMsgOpSwitch"; //消息开关

    public static final String REQUEST_MESSAGE_DELETE_URL = UrlConstainer.getApiHost() + "/forum/removeMsg";// 删除消息记录
}
