/*
 * Runs LeaveGroupTask.quitGroup in the background and then clears the group's whole member list.
 * Afterwards it calls notifyDelGroup with the caller's hashCode, passes on the hidden conversation
 * and unregisters the task.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.List;

/**
 * The owner has dissolved a group: its members go and its conversation is hidden.
 */
public class DelGroupTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final long groupId;
    private final int hashCode;
    private List<Conversation> conversations;

    public DelGroupTask(long groupId, int hashCode) {
        this.groupId = groupId;
        this.hashCode = hashCode;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        conversations = LeaveGroupTask.quitGroup(params[0], groupId);
        // This runs after quitGroup has already removed the owner's own row, so it clears every
        // remaining member row of the group.
        params[0].getDBStorage().getGroupMemberDao().deleteGroupMembers(groupId);
        return params[0];
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        imService.notifyDelGroup(hashCode);
        imService.notifyConversationChanged(conversations);
        imService.removeTask(this);
    }
}
