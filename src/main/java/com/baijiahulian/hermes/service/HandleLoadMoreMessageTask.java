/*
 * This is the second half of a load-more: LoadMoreMessageTask asks the server when its local page
 * is short, and this task takes the reply. It first saves each non-command message through
 * HandlePollingResultTask.storeMessage without unread counting. Then it rereads the local page
 * below minMsgId, so the listener gets one page merged from the database, together with the
 * server's has_more flag.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the older messages that the server sent (as read history) and hands the page below
 * minMsgId to the listener. model is null when the server could not be asked.
 */
public class HandleLoadMoreMessageTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final String minMsgId;
    private final long groupId;
    private final long userId;
    private final IMConstants.IMMessageUserRole userRole;
    private final PollingResultModel model;
    private final int hashCode;
    private Conversation conversation;
    private List<IMMessage> messages = new ArrayList<>();
    private boolean hasMore;

    public HandleLoadMoreMessageTask(String minMsgId, long groupId, long userId, IMConstants.IMMessageUserRole userRole,
                                     PollingResultModel model, int hashCode) {
        this.minMsgId = minMsgId;
        this.groupId = groupId;
        this.userId = userId;
        this.userRole = userRole;
        this.model = model;
        this.hashCode = hashCode;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        List<Conversation> changed = new ArrayList<>();
        // With no reply, nothing is saved and hasMore stays false, but the stored page is still
        // delivered.
        if (model != null && model.data != null && model.data.msgs != null) {
            for (PollingResultModel.MessageModel msg : model.data.msgs) {
                // Command messages are skipped here and are not carried out.
                if (msg.msg_t != IMConstants.IMMessageType.CMD.value()) {
                    HandlePollingResultTask.storeMessage(imService, msg, false, changed);
                }
            }
            // Only a has_more value of exactly 1 keeps paging open; any other value ends it.
            hasMore = model.data.has_more == 1;
        }
        User owner = IMEnvironment.getInstance().getOwner();
        // A groupId above 0 selects the group conversation, keyed by the ANONYMOUS role. Otherwise
        // userId and userRole select the one-to-one chat, so callers pass 0 for the unused side.
        conversation = groupId > 0
                ? imService.getConversation(owner, groupId, IMConstants.IMMessageUserRole.ANONYMOUS, IMConstants.IMChatType.GroupChat)
                : imService.getConversation(owner, userId, userRole, IMConstants.IMChatType.Chat);
        // Without a conversation, messages stays the empty list set at construction.
        if (conversation != null) {
            // This is the same PAGE_SIZE query LoadMoreMessageTask ran, now including anything
            // just stored.
            messages = imService.getDBStorage().getMessageDao().loadMessages(conversation.getId(), minMsgId,
                    LoadMoreMessageTask.PAGE_SIZE);
        }
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        imService.notifyGetMessages(conversation, messages, hasMore, hashCode);
        imService.removeTask(this);
    }
}
