/*
 * Starts a service's data. On a worker thread it saves the owner, marks every message left in
 * SENDING as SEND_FAIL, and loads the owner's conversations and unread counts. On the main thread
 * it reports them in a fixed order: the conversations, then the unread counts, then the end of the
 * sync. It then removes itself from the service.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.List;

/**
 * First task of a service: stores the owner, marks the messages that were still being sent when
 * the app last stopped as failed, and reports the owner's conversations and unread counts.
 */
public class ServiceInitTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final User owner;
    private List<Conversation> conversations;
    private int unreadNum;
    private int hiddenUnreadNum;

    public ServiceInitTask(User owner) {
        this.owner = owner;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        // The owner is written before the queries below, which select by the owner's id and role.
        imService.getDBStorage().getUserDao().insertOrUpdateUser(owner);
        for (IMMessage message : imService.getDBStorage().getMessageDao().queryRaw("WHERE T.'STATUS' = ?",
                String.valueOf(IMConstants.IMMessageStatus.SENDING.value()))) {
            // Each stuck message is updated in the database one at a time. Afterwards no message
            // stays in SENDING, so the UI can offer it for resending.
            message.setStatus(IMConstants.IMMessageStatus.SEND_FAIL);
            message.update();
        }
        conversations = imService.getAllConversation(owner);
        unreadNum = imService.getDBStorage().queryAllConversationUnreadNum(owner.getUser_id(), owner.getRole());
        // Unread messages in hidden conversations are counted separately, so the UI can show both
        // totals.
        hiddenUnreadNum = imService.getDBStorage().querySumOfUnreadNumBeenHiden(owner.getUser_id(), owner.getRole());
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        imService.notifyConversationChanged(conversations);
        imService.notifyUnReadNumChanged(unreadNum, hiddenUnreadNum);
        // Listeners hear that the sync has finished only after they have received the
        // conversations and counts above.
        imService.notifyConversationSyncFinsh();
        imService.removeTask(this);
    }
}
