/*
 * Holds one thread of a group as fastjson reads it from the server, with snake_case keys mapped
 * onto camelCase fields and most flags kept as ints. Times arrive as preformatted strings. The two
 * Date overloads let local code fill createTime and updateTime through TimeUtils.format, while
 * their @JSONField settings keep fastjson off them. getListItemSeqId exposes the numeric id as the
 * thread's list identity, and the nested classes pair a thread with a ResultModel for the events
 * posted after a change.
 */
package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.common.utils.TimeUtils;
import com.valravia.social.listdata.entity.ListDataModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A thread of a group; its list identity is its id.
 */
public class ThreadModel extends ListDataModel implements Serializable {

    /**
     * Events posted when a thread's state changed; result.resultCode 1 is success.
     */
    public static class Top {
        /**
         * Null until the sender sets it, while result starts as an empty ResultModel, so a
         * receiver can read result.resultCode without a null check.
         */
        public ThreadModel model;
        public ResultModel result = new ResultModel();
    }

    /**
     * Same shape as Top, for a deleted thread.
     */
    public static class Delete {
        public ThreadModel model;
        public ResultModel result = new ResultModel();
    }

    /**
     * Same shape as Top; carries the thread whose marrow state changed.
     */
    public static class Wonder {
        public ThreadModel model;
        public ResultModel result = new ResultModel();
    }

    /**
     * Same shape as Top; carries the thread whose collect was undone.
     */
    public static class CancelCollect {
        public ThreadModel model;
        public ResultModel result = new ResultModel();
    }

    /**
     * Same shape as Top, for a praise change.
     */
    public static class Praise {
        public ThreadModel model;
        public ResultModel result = new ResultModel();
    }

    /**
     * Same shape as Top, for a newly created thread.
     */
    public static class Create {
        public ThreadModel model;
        public ResultModel result = new ResultModel();
    }

    /**
     * Server id; getListItemSeqId returns it as a decimal string.
     */
    private long id;
    private String name;
    private String summary;
    @JSONField(name = "group_id")
    private long groupId;
    @JSONField(name = "group_name")
    private String groupName;
    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "user_name")
    private String userName;
    @JSONField(name = "user_number")
    private int userNumber;
    @JSONField(name = "user_role")
    private int userRole;
    private String avatar;
    private String homepage;
    private String url;
    /**
     * Kept as the server's formatted text; setCreateTime(Date) below writes this same field from a
     * Date.
     */
    @JSONField(name = "create_time")
    private String createTime;
    @JSONField(name = "update_time")
    private String updateTime;
    @JSONField(name = "time_tip")
    private String timeTip;
    /**
     * These flags are ints rather than booleans, so callers compare them with numbers. A key
     * missing from the JSON leaves its flag at 0.
     */
    @JSONField(name = "is_top")
    private int isTop;
    @JSONField(name = "is_good")
    private int isGood;
    @JSONField(name = "is_new")
    private int isNew;
    @JSONField(name = "is_praise")
    private int isPraise;
    @JSONField(name = "is_collected")
    private int isCollected;
    @JSONField(name = "is_delete")
    private int isDelete;
    @JSONField(name = "is_baned")
    private int isBaned;
    /**
     * Counts as the server sends them; setIsPraise does not adjust praiseCount, so both must be
     * changed together.
     */
    @JSONField(name = "post_count")
    private int postCount;
    @JSONField(name = "praise_count")
    private int praiseCount;
    private int vip;
    private String vip_icon_url;
    private List<PhotoModel> photos;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTimeTip() {
        return timeTip;
    }

    public void setTimeTip(String timeTip) {
        this.timeTip = timeTip;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsGood() {
        return isGood;
    }

    public void setIsGood(int isGood) {
        this.isGood = isGood;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsBaned() {
        return isBaned;
    }

    public void setIsBaned(int isBaned) {
        this.isBaned = isBaned;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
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

    /**
     * Overloads the String setter. deserialize and serialize are off, so fastjson binds
     * create_time only through setCreateTime(String), and this method is left for local code that
     * holds a Date.
     */
    @JSONField(deserialize = false, serialize = false)
    public void setCreateTime(Date date) {
        // The stored text is whatever TimeUtils.format produces, so its pattern decides how the
        // time reads afterwards.
        createTime = TimeUtils.format(date);
    }

    /**
     * Same as setCreateTime(Date), for update_time.
     */
    @JSONField(deserialize = false, serialize = false)
    public void setUpdateTime(Date date) {
        updateTime = TimeUtils.format(date);
    }

    @Override
    public String getListItemSeqId() {
        // For example, id 7 gives "7".
        return String.valueOf(id);
    }
}
