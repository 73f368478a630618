package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.utils.IMAsyncTask;

/**
 * Stores the group's new no-disturb setting when the server took it (code 0), then reports the
 * outcome, and the unread counts that a muted group changes.
 */
public class HandleSetPushStatusTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final long groupId;
    private final IMConstants.IMMessageNoDisturbPolicy policy;
    private final int code;
    private final String msg;
    private Group group;
    private int unreadNum;
    private int hiddenUnreadNum;

    public HandleSetPushStatusTask(long groupId, IMConstants.IMMessageNoDisturbPolicy policy, int code, String msg) {
        this.groupId = groupId;
        this.policy = policy;
        this.code = code;
        this.msg = msg;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        group = imService.getDBStorage().getGroupDao().queryGroup(groupId);
        if (group == null) {
            group = new Group();
            group.setGroup_id(groupId);
        }
        if (code == 0) {
            group.setPush_status(policy.value());
            imService.getDBStorage().getGroupDao().updateGroup(group);
        }
        User owner = IMEnvironment.getInstance().getOwner();
        unreadNum = imService.getDBStorage().queryAllConversationUnreadNum(owner.getUser_id(), owner.getRole());
        hiddenUnreadNum = imService.getDBStorage().querySumOfUnreadNumBeenHiden(owner.getUser_id(), owner.getRole());
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        BJIMManager.SetMessageNoDisturbPolicyListener listener = imService.mMessageNoDisturbPolicyListener;
        imService.mMessageNoDisturbPolicyListener = null;
        if (listener != null) {
            listener.onSetMessageNoDisturbPolicyFinish(group, code, msg);
        }
        if (code == 0) {
            imService.notifyUnReadNumChanged(unreadNum, hiddenUnreadNum);
        }
    }
}
