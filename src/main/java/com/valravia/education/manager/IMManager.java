/*
 * Wraps the IM library for a teacher account: logging in and out, sending a text message to a
 * student, counting unread messages, and fetching chat user info and student status. Network
 * results are saved in AppContext userSetting and then announced with sendBroadcast, 1048580 on
 * success and 1048581 with a "message" string on failure, so callers learn results only from
 * broadcasts. The isLogin flag stops loginIm from logging in twice until logoutIm clears it.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.models.IMMessageFactory;
import com.valravia.education.api.MessageApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.ChatUserInfoResultModel;
import com.valravia.education.models.StudentStatusResultModel;
import com.valravia.education.views.dialog.BJToast;

import java.util.Map;

public class IMManager extends AbstractManager {
    /**
     * Set on the system-secretary user by setSysAvatar, while KEFU_AVATAR goes on the
     * custom-waiter user by setKefuAvatar.
     */
    public static final String SYS_AVATAR = "icon_system_logo";
    public static final String KEFU_AVATAR = "ic_cservice";

    private static IMManager mInstance = null;
    private static final Object mLock = new Object();

    /**
     * Becomes true only when every step of loginIm completes without throwing.
     */
    private boolean isLogin;

    public static IMManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new IMManager();
            }
            return mInstance;
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    /**
     * Sends url as a text message to student userId. If either string is empty or the IM library
     * has no such user, nothing is sent and listener is never called; a non-numeric userId throws
     * NumberFormatException.
     */
    public void sendCard(String userId, String url, BJIMManager.SendMessageListener listener) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(userId)) {
            IMMessage msg = IMMessageFactory.createTxtMessage(url);
            User user = BJIMManager.getInstance().getUser(Long.valueOf(userId),
                    IMConstants.IMMessageUserRole.STUDENT, null);
            if (user != null) {
                msg.setReceiveUser(user);
                BJIMManager.getInstance().sendMessage(msg, listener);
            }
        }
    }

    public void refreshUnreadRed() {
        sendBroadcast("ACTION_IMMSG_RED", 1048578, null);
    }

    /**
     * Returns 0 when the IM library throws, so 0 can also mean a failed lookup.
     */
    public int getUnReadCount() {
        int allUnreadNum = 0;
        try {
            allUnreadNum = BJIMManager.getInstance().getAllUnreadNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allUnreadNum;
    }

    /**
     * The model is cached under number before the broadcast, so receivers reading userSetting see
     * the new data.
     */
    public RequestCall getUserInfo(final long number, IMConstants.IMMessageUserRole type) {
        return MessageApi.getUserInfo(number, type, new INetRequestListener<ChatUserInfoResultModel>() {

            @Override
            public void onSuccess(ChatUserInfoResultModel model, Map<String, String> headers, RequestParams request) {
                AppContext.getInstance().userSetting.setChatUserInfo(number, model);
                sendBroadcast("ACTION_GET_CHAT_USER_INFO", 1048580, null);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams request) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_GET_CHAT_USER_INFO", 1048581, bundle);
            }
        });
    }

    public void getStudentStatus(String user_numbers) {
        MessageApi.getStudentStatus(user_numbers, new INetRequestListener<StudentStatusResultModel>() {

            @Override
            public void onSuccess(StudentStatusResultModel model, Map<String, String> headers, RequestParams request) {
                AppContext.getInstance().userSetting.setContactsStuStatus(model);
                sendBroadcast("ACTION_STU_STATUS", 1048580, null);
            }

            @Override
            public void onFailure(NetResponseError error, RequestParams request) {
                Bundle bundle = new Bundle();
                bundle.putString("message", error.getReason());
                sendBroadcast("ACTION_STU_STATUS", 1048581, bundle);
            }
        });
    }

    /**
     * Drafts are keyed by chatid for groups and by chataid otherwise, as in clear and save below;
     * e.g. isgroup=false, chatid=5, chataid=9 reads the draft stored under 9.
     */
    public String getInputCache(boolean isgroup, long chatid, long chataid) {
        return isgroup ? AppContext.getInstance().userSetting.getChatInputCache(chatid) : AppContext.getInstance().userSetting.getChatInputCache(chataid);
    }

    public void clearInputCache(boolean isgroup, long chatid, long chataid) {
        AppContext.getInstance().userSetting.deleteChatInputCache(isgroup ? chatid : chataid);
    }

    public void saveInputCache(boolean isgroup, long chatid, long chataid, String cache) {
        AppContext.getInstance().userSetting.setChatInputCache(isgroup ? chatid : chataid, cache);
    }

    /**
     * Requires getCustomWaiter to return a user; the updated user is written back with setUser.
     */
    public void setKefuAvatar() {
        User user = BJIMManager.getInstance().getCustomWaiter();
        user.setAvatar(KEFU_AVATAR);
        BJIMManager.getInstance().setUser(user);
    }

    public void setSysAvatar() {
        User user = BJIMManager.getInstance().getSystemSecretary();
        user.setAvatar(SYS_AVATAR);
        BJIMManager.getInstance().setUser(user);
    }

    /**
     * If any step throws, isLogin stays false and false is returned, so a later call retries; once
     * true, calls return true without contacting the IM library.
     */
    public boolean loginIm() {
        if (!isLogin) {
            try {
                BJIMManager.getInstance().loginWithUser(
                        AppContext.getInstance().commonSetting.getImToken(), AppContext.getInstance().userAccount.getPersonID(),
                        AppContext.getInstance().userAccount.display_name,
                        AppContext.getInstance().userAccount.avatar, IMConstants.IMMessageUserRole.TEACHER);
                getInstance().setKefuAvatar();
                getInstance().setSysAvatar();
                isLogin = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isLogin;
    }

    /**
     * isLogin is cleared before logout so loginIm retries afterwards; if logout throws, the
     * process is killed and System.exit(10) runs.
     */
    public void logoutIm() {
        isLogin = false;
        try {
            BJIMManager.getInstance().logout();
        } catch (Exception e) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * Same login as loginIm, but it ignores isLogin, skips the avatars and lets exceptions
     * propagate.
     */
    public void updateIMUser() {
        BJIMManager.getInstance().loginWithUser(
                AppContext.getInstance().commonSetting.getImToken(), AppContext.getInstance().userAccount.getPersonID(),
                AppContext.getInstance().userAccount.display_name,
                AppContext.getInstance().userAccount.avatar, IMConstants.IMMessageUserRole.TEACHER);
    }

    /**
     * Logs off through AppContext before showing message as a toast.
     */
    public void onLoginConflict(String message) {
        AppContext.getInstance().onLogoff(true);
        BJToast.makeToastAndShow(AppContext.getInstance(), message);
    }
}
