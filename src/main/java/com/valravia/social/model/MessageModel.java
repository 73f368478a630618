/*
 * Models one message in a list: fastjson fills it through JSONField names such as msg_id and
 * forum_group_id, and the list keys each item by its msgId. Besides user, thread, post, comment
 * and group details it stores reason and banned_days, plus two flags, is_read and is_clear, kept
 * as ints but exposed as booleans. The TYPE_ codes from 101 to 504 are plain int values; this
 * class never checks the type field against them, while TYPE_READ and TYPE_UNREAD equal the 1 and
 * 0 that setIsRead writes. DeleteMessage and ClearAllMessage wrap a ResultModel, the first also
 * holding a message.
 */
package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.social.listdata.entity.ListDataModel;

import java.util.List;

public class MessageModel extends ListDataModel {
    public static int TYPE_READ = 1;
    public static int TYPE_UNREAD = 0;
    public static int TYPE_101 = 101;
    public static int TYPE_102 = 102;
    public static int TYPE_201 = 201;
    public static int TYPE_202 = 202;
    public static int TYPE_301 = 301;
    public static int TYPE_401 = 401;
    public static int TYPE_402 = 402;
    public static int TYPE_403 = 403;
    public static int TYPE_404 = 404;
    public static int TYPE_405 = 405;
    public static int TYPE_406 = 406;
    public static int TYPE_407 = 407;
    public static int TYPE_408 = 408;
    public static int TYPE_501 = 501;
    public static int TYPE_502 = 502;
    public static int TYPE_503 = 503;
    public static int TYPE_504 = 504;
    @JSONField(name = "msg_id")
    private long msgId;
    /**
     * Any int is accepted; nothing here limits it to the TYPE_ codes.
     */
    private int type;
    @JSONField(name = "user_name")
    private String userName;
    @JSONField(name = "user_number")
    private int userNumber;
    @JSONField(name = "user_role")
    private int userRole;
    /**
     * Bound to the JSON key m_homepage rather than homepage.
     */
    @JSONField(name = "m_homepage")
    private String homepage;
    private String avatar;
    @JSONField(name = "thread_id")
    private long threadId;
    @JSONField(name = "thread_title")
    private String threadTitle;
    @JSONField(name = "post_id")
    private long postId;
    @JSONField(name = "post_content")
    private String postContent;
    /**
     * Filled from the key create_time_str, so it carries a string, not a numeric time.
     */
    @JSONField(name = "create_time_str")
    private String createTime;
    /**
     * Getter and setter pass the list reference through unchanged, and it stays null unless set.
     */
    @JSONField(name = "post_images")
    private List<String> postImageList;
    @JSONField(name = "recomment_id")
    private long recommentId;
    @JSONField(name = "recomment_content")
    private String recommentContent;
    @JSONField(name = "comment_id")
    private long commentId;
    @JSONField(name = "comment_content")
    private String commentContent;
    @JSONField(name = "forum_group_id")
    private long groupId;
    @JSONField(name = "forum_group_name")
    private String groupName;
    private String reason;
    @JSONField(name = "banned_days")
    private int bannedDays;
    /**
     * Kept as an int to match the JSON value; isRead and setIsRead convert to and from boolean.
     */
    @JSONField(name = "is_read")
    private int isRead;
    /**
     * Bound to is_clear and reached only through isClear and setIsClear, which use the same 1 or 0
     * rule as the read flag.
     */
    @JSONField(name = "is_clear")
    private int isClearAll;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setThreadTitle(String threadTitle) {
        this.threadTitle = threadTitle;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPostImageList(List<String> postImageList) {
        this.postImageList = postImageList;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public int getUserRole() {
        return userRole;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getThreadTitle() {
        return threadTitle;
    }

    public long getPostId() {
        return postId;
    }

    public String getPostContent() {
        return postContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<String> getPostImageList() {
        return postImageList;
    }

    /**
     * Decimal text of msgId, for example 9001 gives "9001".
     */
    @Override
    public String getListItemSeqId() {
        return String.valueOf(msgId);
    }

    public void setRecommentId(long recommentId) {
        this.recommentId = recommentId;
    }

    public void setRecommentContent(String recommentContent) {
        this.recommentContent = recommentContent;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public long getRecommentId() {
        return recommentId;
    }

    public String getRecommentContent() {
        return recommentContent;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getReason() {
        return reason;
    }

    public int getBannedDays() {
        return bannedDays;
    }

    public void setBannedDays(int bannedDays) {
        this.bannedDays = bannedDays;
    }

    /**
     * True only for exactly 1, so 0, 2 or -1 all read as false.
     */
    public boolean isRead() {
        return isRead == 1;
    }

    /**
     * Writes 1 for true and 0 for false, so a stored 2 read through isRead and written back with
     * setIsRead becomes 0.
     */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead ? 1 : 0;
    }

    /**
     * Same rule as isRead: only a stored 1 counts as true.
     */
    public boolean isClear() {
        return isClearAll == 1;
    }

    public void setIsClear(boolean isClear) {
        this.isClearAll = isClear ? 1 : 0;
    }

    /**
     * result starts as a fresh ResultModel, and model stays null until assigned.
     */
    public static class DeleteMessage {
        public MessageModel model;
        public ResultModel result = new ResultModel();
    }

    /**
     * Holds only a result, preset to a fresh ResultModel with code 0.
     */
    public static class ClearAllMessage {
        public ResultModel result = new ResultModel();
    }
}
