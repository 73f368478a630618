/*
 * quitGroup is shared with DelGroupTask and DelGroupMemberTask. It removes only the owner's own
 * membership row, then hides the group conversation if one exists. This task runs it in the
 * background, then calls notifyLeaveGroup with the caller's hashCode, passes on the changed
 * conversations and unregisters itself.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner has left a group: the membership goes and the group's conversation is hidden.
 */
public class LeaveGroupTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final long groupId;
    private final int hashCode;
    private List<Conversation> conversations;

    public LeaveGroupTask(long groupId, int hashCode) {
        this.groupId = groupId;
        this.hashCode = hashCode;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        conversations = quitGroup(params[0], groupId);
        return params[0];
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        imService.notifyLeaveGroup(hashCode);
        imService.notifyConversationChanged(conversations);
        imService.removeTask(this);
    }

    /** Removes the owner from the group and hides its conversation; returns what changed. */
    static List<Conversation> quitGroup(BJIMService imService, long groupId) {
        User owner = IMEnvironment.getInstance().getOwner();
        // Other members' rows stay; DelGroupTask deletes those itself.
        imService.getDBStorage().getGroupMemberDao().deleteGroupMember(groupId, owner.getUser_id(), owner.getRole());
        // The list stays empty when no conversation exists, so callers can notify without a null
        // check.
        List<Conversation> list = new ArrayList<>(1);
        Conversation conversation = imService.getConversation(owner, groupId, IMConstants.IMMessageUserRole.ANONYMOUS,
                IMConstants.IMChatType.GroupChat);
        if (conversation != null) {
            // The conversation is still returned after deleteConversation, so listeners refresh
            // it.
            imService.deleteConversation(conversation, false);
            list.add(conversation);
        }
        return list;
    }
}
