package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Group;

/**
 * Stores the group's new no-disturb setting when the server took it (code 0), then reports the
 * outcome, and the unread counts that a muted group changes.
 */
public class HandleSetPushStatusTask extends HandleSetMsgStatusTask {

    private final IMConstants.IMMessageNoDisturbPolicy policy;

    public HandleSetPushStatusTask(long groupId, IMConstants.IMMessageNoDisturbPolicy policy, int code, String msg) {
        super(groupId, null, code, msg);
        this.policy = policy;
    }

    @Override
    protected void store(Group group) {
        group.setPush_status(policy.value());
    }

    @Override
    protected void report(BJIMService imService) {
        BJIMManager.SetMessageNoDisturbPolicyListener listener = imService.mMessageNoDisturbPolicyListener;
        imService.mMessageNoDisturbPolicyListener = null;
        if (listener != null) {
            listener.onSetMessageNoDisturbPolicyFinish(group, code, msg);
        }
    }
}
