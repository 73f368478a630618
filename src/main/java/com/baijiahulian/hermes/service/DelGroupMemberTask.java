package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.List;

/**
 * The owner is no longer a member of the group: the membership goes, the conversation is hidden,
 * and the waiting listener hears of it.
 */
public class DelGroupMemberTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final long groupId;
    private final int hashCode;
    private List<Conversation> conversations;

    public DelGroupMemberTask(long groupId, int hashCode) {
        this.groupId = groupId;
        this.hashCode = hashCode;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        conversations = LeaveGroupTask.quitGroup(params[0], groupId);
        return params[0];
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        BJIMManager.DeleteGroupMemberListener listener = imService.mDelGroupMemberListener.remove(hashCode);
        if (listener != null) {
            listener.onDelGroupMemberFinish(0, "");
        }
        imService.notifyConversationChanged(conversations);
        imService.removeTask(this);
    }
}
