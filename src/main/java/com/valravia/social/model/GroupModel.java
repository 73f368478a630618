/*
 * Describes one group as parsed by fastjson, where JSONField names tie snake_case keys such as
 * is_join, group_id and share_url to camelCase fields, and as an item of a ListDataModel-based
 * list whose sequence id is the group id. A nested CheckIn records a count and a today flag, and
 * JoinOrQuit pairs a group with a ResultModel. Fields without an annotation bind by their own
 * names.
 */
package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.api.database.annotation.Column;
import com.valravia.social.listdata.entity.ListDataModel;

import java.io.Serializable;

public class GroupModel extends ListDataModel implements Serializable {
    public static final int TYPE_NEW = 1;
    public static final int TYPE_HOT = 2;
    @JSONField(name = "is_join")
    private int isJoin;
    private String area_id;
    private String avatar;
    private String visible_scope;
    private String update_time;
    private int threads;
    private String sequence;
    @JSONField(name = "is_hide")
    private int isHide;
    private String name;
    @JSONField(name = "create_time")
    private String createTime;
    /**
     * Package-private, so classes in this package can read or write it directly without going
     * through setIsHot or getIsHot.
     */
    @JSONField(name = "is_hot")
    int isHot;
    /**
     * Column gives explicit storage column names for members and brief only; the other fields
     * carry JSON mappings or none.
     */
    @Column(column = "members")
    private int members;
    @Column(column = "brief")
    private String brief;
    @JSONField(name = "group_id")
    private long groupId;
    /**
     * Held as flag in Java but bound to the JSON key is_flag.
     */
    @JSONField(name = "is_flag")
    private int flag;
    @JSONField(name = "share_url")
    private String shareUrl;
    @JSONField(name = "rank_url")
    private String rankUrl;
    @JSONField(name = "profile_url")
    private String profileUrl;

    /**
     * Starts as an empty CheckIn with count 0 and today false, so readers see a non-null object
     * until setCheck_in or parsing assigns another value, which may be null.
     */
    @JSONField(name = "check_in")
    public CheckIn checkIn = new CheckIn();

    public CheckIn getCheck_in() {
        return checkIn;
    }

    public void setCheck_in(CheckIn check_in) {
        checkIn = check_in;
    }


    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setVisible_scope(String visible_scope) {
        this.visible_scope = visible_scope;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    /**
     * Writes the isHide field that getIsHiden reads back and that is bound to the key is_hide.
     */
    public void setIsHidde(int isHiden) {
        this.isHide = isHiden;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVisible_scope() {
        return visible_scope;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getThreads() {
        return threads;
    }

    public String getSequence() {
        return sequence;
    }

    public int getIsHiden() {
        return isHide;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getMembers() {
        return members;
    }

    public String getBrief() {
        return brief;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getRankUrl() {
        return rankUrl;
    }

    public void setRankUrl(String rankUrl) {
        this.rankUrl = rankUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    /**
     * Decimal text of groupId, for example 1024 gives "1024"; groups left at the default 0 all
     * yield "0" and so share one id.
     */
    @Override
    public String getListItemSeqId() {
        return String.valueOf(groupId);
    }

    /**
     * Static, so it can be built and serialized without an enclosing GroupModel.
     */
    public static class CheckIn implements Serializable {
        private int count;
        private boolean today;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isToday() {
            return today;
        }

        public void setToday(boolean today) {
            this.today = today;
        }
    }

    /**
     * result starts as a fresh ResultModel with code 0 and a null message, while model stays null
     * until assigned.
     */
    public static class JoinOrQuit {
        public GroupModel model;
        public ResultModel result = new ResultModel();
    }
}
