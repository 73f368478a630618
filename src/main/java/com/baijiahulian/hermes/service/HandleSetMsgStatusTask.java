/*
 * Base for both group policy tasks. doInBackground loads or creates the group row, writes the new
 * setting through store when code is 0, and reads the owner's unread totals. onPostExecute calls
 * report, then announces the totals on success. HandleSetPushStatusTask overrides store and report
 * to reuse the same flow for the no-disturb setting.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.utils.IMAsyncTask;

/**
 * Stores the group's new message policy when the server took it (code 0), then reports the
 * outcome, and the unread counts that a shielded group changes.
 */
public class HandleSetMsgStatusTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final long groupId;
    private final IMConstants.IMReceiveGroupMessagePolicy policy;
    /**
     * The server's result code and message, passed to the listener unchanged.
     */
    protected final int code;
    protected final String msg;
    /**
     * Protected so that report overrides can hand the group to their own listener.
     */
    protected Group group;
    private int unreadNum;
    private int hiddenUnreadNum;

    public HandleSetMsgStatusTask(long groupId, IMConstants.IMReceiveGroupMessagePolicy policy, int code, String msg) {
        this.groupId = groupId;
        this.policy = policy;
        this.code = code;
        this.msg = msg;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        group = imService.getDBStorage().getGroupDao().queryGroup(groupId);
        // For an unknown group, a row holding only its id is created, so the listener always
        // receives a group. It reaches updateGroup only on success.
        if (group == null) {
            group = new Group();
            group.setGroup_id(groupId);
        }
        if (code == 0) {
            store(group);
            imService.getDBStorage().getGroupDao().updateGroup(group);
        }
        // Totals are read on every outcome but announced only on success.
        User owner = IMEnvironment.getInstance().getOwner();
        unreadNum = imService.getDBStorage().queryAllConversationUnreadNum(owner.getUser_id(), owner.getRole());
        hiddenUnreadNum = imService.getDBStorage().querySumOfUnreadNumBeenHiden(owner.getUser_id(), owner.getRole());
        return imService;
    }

    /**
     * Subclasses replace this to write another field. HandleSetPushStatusTask passes a null
     * policy, so this version must not run there.
     */
    protected void store(Group group) {
        group.setMsg_status(policy.value());
    }

    protected void report(BJIMService imService) {
        // The listener is taken and cleared before the call, so one registration receives one
        // result.
        BJIMManager.SetReceiveGroupMessagePolicyListener listener = imService.mSetReceiveGroupMsgListener;
        imService.mSetReceiveGroupMsgListener = null;
        if (listener != null) {
            listener.onSetReceiveGroupMessagePolicyFinish(group, code, msg);
        }
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        report(imService);
        if (code == 0) {
            imService.notifyUnReadNumChanged(unreadNum, hiddenUnreadNum);
        }
    }
}
