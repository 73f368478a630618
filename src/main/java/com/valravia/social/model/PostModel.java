/*
 * Holds one reply of a thread as fastjson fills it from the server's JSON, with snake_case keys
 * mapped onto camelCase fields by @JSONField and the first page of its comments nested as a
 * PageListModel. getListItemSeqId gives the numeric id as the reply's list identity. The nested
 * Praise, Delete and Create classes each pair a post with a ResultModel created along with the
 * event, so result starts non-null while model starts null.
 */
package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.social.listdata.entity.ListDataModel;

import java.io.Serializable;
import java.util.List;

/**
 * A reply (floor) of a thread with its first comments; its list identity is its id.
 */
public class PostModel extends ListDataModel implements Serializable {

    /**
     * Payload for a praise change on a post; the sender sets model and fills result.
     */
    public static class Praise {
        public PostModel model;
        public ResultModel result = new ResultModel();
    }

    /**
     * Same shape as Praise, for a deleted reply.
     */
    public static class Delete {
        public PostModel model;
        public ResultModel result = new ResultModel();
    }

    /**
     * Same shape as Praise, for a newly created reply.
     */
    public static class Create {
        public PostModel model;
        public ResultModel result = new ResultModel();
    }

    /**
     * Server id of the reply; getListItemSeqId returns it as a decimal string.
     */
    private long id;
    @JSONField(name = "thread_id")
    private long threadId;
    private String content;
    private int floor;
    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "user_name")
    private String userName;
    @JSONField(name = "user_number")
    private int userNumber;
    @JSONField(name = "user_role")
    private int userRole;
    @JSONField(name = "user_level")
    private int userLevel;
    private String avatar;
    private String homepage;
    @JSONField(name = "time_tip")
    private String timeTip;
    private int is_lz;
    private int is_owner;
    @JSONField(name = "is_admin")
    private boolean admin;
    @JSONField(name = "is_praise")
    private boolean praise;
    /**
     * Kept apart from the praise flag: setPraise does not change this count, so a caller that
     * toggles praise must update both.
     */
    @JSONField(name = "praise_count")
    private int praiseCount;
    /**
     * The total comment count as the server sends it, while comments holds only one page of them,
     * so the two can differ.
     */
    @JSONField(name = "comments_number")
    private int commentsNumber;
    /**
     * Stays null when the JSON has no comments key, because fastjson leaves absent fields
     * untouched.
     */
    private PageListModel<CommentModel> comments;
    /**
     * Mapped by their own names like is_lz; a missing key leaves vip at 0 and the icon address
     * null.
     */
    private int vip;
    private String vip_icon_url;
    /**
     * Null when the JSON carries no photos array.
     */
    private List<PhotoModel> photos;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getTimeTip() {
        return timeTip;
    }

    public void setTimeTip(String timeTip) {
        this.timeTip = timeTip;
    }

    public int getIs_lz() {
        return is_lz;
    }

    public void setIs_lz(int is_lz) {
        this.is_lz = is_lz;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public PageListModel<CommentModel> getComments() {
        return comments;
    }

    public void setComments(PageListModel<CommentModel> comments) {
        this.comments = comments;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getVip_icon_url() {
        return vip_icon_url;
    }

    public void setVip_icon_url(String vip_icon_url) {
        this.vip_icon_url = vip_icon_url;
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoModel> photos) {
        this.photos = photos;
    }

    @Override
    public String getListItemSeqId() {
        // For example, id 1024 gives "1024".
        return String.valueOf(id);
    }
}
