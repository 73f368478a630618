/*
 * Keeps per-user settings in a named preference file on top of AbstractSetting: the community
 * account, an unread message count and a message switch model stored as JSON. Errors while reading
 * or writing the switch model are caught and printed instead of being thrown to the caller.
 */
package com.valravia.social.setting;

import android.content.Context;

import com.valravia.social.model.MessageSwitchModel;

/**
 * 用户相关配置存储
 */
public class UserSetting extends AbstractSetting {
    //学习社区账号
    public static final String COMMUNITY_ACCOUNT = "COMMUNITY_ACCOUNT";
    //登录当前账号
    public static final String USER_ACCOUNT = "USER_ACCOUNT";
    //dauthority的questionlist的totalCount
    public static final String QUESTION_LIST_TOTAL_COUNT = "QUESTION_LIST_TOTAL_COUNT";
    public static final String SUBJECT_ITEM = "SUBJECT_ITEM";
    public static final String SUBJECT_SUB_ITEM = "SUBJECT_SUB_ITEM";
    //账号完善标识
    public static final String COMPLETE_PERSONAL_INFO = "COMPLETE_PERSONAL_INFO";
    //dauthority的url一致版本
    public static final String QUESTION_VERSION_LIST = "QUESTION_VERSION_LIST";
    //未读消息
    public static final String UNREAD_MESSAGE = "UNREAD_MESSAGE";
    public static final String MESSAGE_UNREAD_COUNT = "MESSAGE_UNREAD_COUNT";
    //消息开关
    public static final String MESSAGE_SWITCH = "MESSAGE_SWITCH";
    /**
     * 构造方法
     */
    public UserSetting(Context context, String fileName) {
        super(context, fileName);
    }

    /**
     * @return
     */
    public String getCommunityAccount() {
        return getString(COMMUNITY_ACCOUNT,null);
    }

    /**
     * @param communityAccount
     */
    public void setCommunityAccount(String communityAccount) {
        putString(COMMUNITY_ACCOUNT, communityAccount);
    }

    /**
     * 系统未读消息数量
     */
    public void setMessageUnReadCount(int count){
        putInt(MESSAGE_UNREAD_COUNT, count);
    }
    public int getMessageUnReadCount(){
        int count = getInt(MESSAGE_UNREAD_COUNT,0);
        // The stored count is left as it is; only the returned value is capped at 99. A stored 150
        // reads as 99, a stored 5 reads as 5, and an unset count reads as 0.
        return count > 99 ? 99 : count;
    }

    /**
     * 消息开关
     * @return
     */
    public MessageSwitchModel getMessageSwitch() {
        MessageSwitchModel messageSwitchModel = null;
        try {
            // A stored string that fastjson cannot parse into the model ends up in the catch, and
            // the method returns null, the same as when nothing is stored.
            messageSwitchModel = getModel(MESSAGE_SWITCH, MessageSwitchModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageSwitchModel;
    }

    /**
     * 消息开关
     * @param messageSwitchModel
     */
    public void setMessageSwitch(MessageSwitchModel messageSwitchModel) {
        try {
            // Passing null leaves the previously stored switch model in place instead of clearing
            // it.
            if (messageSwitchModel != null){
                putModel(MESSAGE_SWITCH, messageSwitchModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
