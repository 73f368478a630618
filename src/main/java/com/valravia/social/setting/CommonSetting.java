/*
 * Holds app-wide settings in a named preference file on top of AbstractSetting: plain values such
 * as the version code and the last login phone, a contact-added flag kept per chat account, and
 * JSON lists of banners and of bulletin boards kept per group. Keys that vary by account or group
 * are built by appending an underscore and the id to the constant.
 */
package com.valravia.social.setting;

import android.content.Context;

import com.valravia.social.model.BannerModel;
import com.valravia.social.model.BulletinBoardModel;

import java.util.List;

/**
 * 基础通用配置信息
 *
 */
public class CommonSetting extends AbstractSetting {

    /**
     * 应用当前版本号
     */
    public static final String VERSION_CODE = "VERSION_CODE";
    /**
     * 吐槽QQ
     */
    public static final String FEEDBACK_QQ = "FEEDBACK_QQ";
    /**
     * 用户上次登录使用的手机号
     */
    public static final String LAST_LOGON_PHONE = "LAST_LOGON_PHONE";
    /**
     * 好友自动添加成功标示
     */
    public static final String IS_CONTACT_ADDED = "IS_CONTACT_ADDED";

    /**
     * 群组Banner
     */
    public static final String GROUP_BANNER_LIST = "GROUP_BANNER_LIST";
    //用户当前登陆账号
    public static final String USER_ACCOUNT = "USER_ACCOUNT";
    //DA学科列表
    public static final String SUBJECT_LIST = "SUBJECT_LIST";
    //国家地址
    public static final String COUNTRY_ITEM = "COUNTRY_ITEM";
    /**
     * 环信聊天的系统账号
     */
    public static final String CHAT_ACCOUNT = "CHAT_ACCOUNT";

    /**
     * 公告列表
     */
    public static final String BULLETIN_BOARD = "BULLETIN_BOARD";

    /**
     * app第三方登陆信息
     */
    public static final String THRID_LOGON_INFO = "third_logon_info";


    public CommonSetting(Context context, String fileName) {
        super(context, fileName);
    }

    /**
     * @return
     */
    public int getVersionCode() {
        // Returns 0 when no version code has been stored.
        return getInt(VERSION_CODE, 0);
    }

    public void setVersionCode(int versionCode) {
        putInt(VERSION_CODE, versionCode);
    }
    
    public String getFeedbackQQ() {
        return getString(FEEDBACK_QQ, null);
    }

    public void setFeedbackQQ(String qq) {
        putString(FEEDBACK_QQ, qq);
    }

    public String getLastLogonPhone() {
        return getString(LAST_LOGON_PHONE, null);
    }

    public void setLastLogonPhone(String phone) {
        putString(LAST_LOGON_PHONE, phone);
    }

    public void setIsContactAdded(String chatAccount, boolean isAdded) {
        // The flag is stored under a key made per account, e.g. account abc gives
        // IS_CONTACT_ADDED_abc, so each account has its own flag; isContactAdded reads the same
        // key and gives false when it is unset.
        putBoolean(IS_CONTACT_ADDED + "_" + chatAccount, isAdded);
    }

    public boolean isContactAdded(String chatAccount) {
        return getBoolean(IS_CONTACT_ADDED + "_" + chatAccount, false);
    }

    /**
     * 群组Banner
     */
    public void setGroupBannerList(List<BannerModel> list) {
        // A null list is passed through to putModelList, which stores null under the key.
        putModelList(GROUP_BANNER_LIST, list);
    }

    public List<BannerModel> getGroupBannerList() {
        return getModelList(GROUP_BANNER_LIST, BannerModel.class);
    }

    /**
     * 公告列表
     */
    public void setBulletinBoardList(List<BulletinBoardModel> list, long groupId) {
        // Each group keeps its own list: group 42 is stored under BULLETIN_BOARD_42, and
        // getBulletinBoardList must be called with the same id to read it back. An id with nothing
        // stored gives null.
        putModelList(BULLETIN_BOARD + "_" + groupId, list);
    }

    public List<BulletinBoardModel> getBulletinBoardList(long groupId) {
        return getModelList(BULLETIN_BOARD + "_" + groupId, BulletinBoardModel.class);
    }

}
