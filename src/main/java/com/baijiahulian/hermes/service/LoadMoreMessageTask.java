/*
 * Group chats are keyed with the ANONYMOUS role and user chats with the user's own role. These are
 * the same keys HandleLoadMoreMessageTask uses when it rereads the page after the server replies.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a page of a chat's messages below minMsgId (null: the newest). The stored page goes to
 * the listener at once; when it is not full, the server is asked for the messages below minMsgId,
 * and HandleLoadMoreMessageTask hands on the final page.
 */
public class LoadMoreMessageTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    /**
     * Shared with HandleLoadMoreMessageTask, so the local and merged pages have the same size.
     */
    static final int PAGE_SIZE = 20;

    private final User chatToUser;
    private final Group chatToGroup;
    private final String minMsgId;
    private final int hashCode;
    private Conversation conversation;
    private List<IMMessage> messages = new ArrayList<>();

    public LoadMoreMessageTask(User chatToUser, Group chatToGroup, String minMsgId, int hashCode) {
        this.chatToUser = chatToUser;
        this.chatToGroup = chatToGroup;
        this.minMsgId = minMsgId;
        this.hashCode = hashCode;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        User owner = IMEnvironment.getInstance().getOwner();
        // chatToGroup wins; chatToUser is read only when chatToGroup is null, so one of the two
        // must be set.
        conversation = chatToGroup != null
                ? imService.getConversation(owner, chatToGroup.getGroup_id(), IMConstants.IMMessageUserRole.ANONYMOUS,
                IMConstants.IMChatType.GroupChat)
                : imService.getConversation(owner, chatToUser.getUser_id(), chatToUser.getRole(), IMConstants.IMChatType.Chat);
        // With no conversation yet, the list stays empty, so the page is short and the server is
        // asked.
        if (conversation != null) {
            messages = imService.getDBStorage().getMessageDao().loadMessages(conversation.getId(), minMsgId, PAGE_SIZE);
        }
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        // The local page always goes out first, even when empty, before any server call.
        imService.notifyPreGetMessaes(conversation, messages, hashCode);
        // A full page ends with hasMore set true and no server request. For example, 20 stored
        // rows stop here, while 19 go on to getMsg.
        if (messages.size() >= PAGE_SIZE) {
            imService.notifyGetMessages(conversation, messages, true, hashCode);
        } else {
            if (chatToGroup != null) {
                // For a group the user id is 0 and the role ANONYMOUS; for a user the group id is
                // 0, matching how HandleLoadMoreMessageTask chooses the conversation.
                imService.getIMEngine().getMsg(minMsgId, chatToGroup.getGroup_id(), 0,
                        IMConstants.IMMessageUserRole.ANONYMOUS, "", imService, hashCode);
            } else {
                imService.getIMEngine().getMsg(minMsgId, 0, chatToUser.getUser_id(), chatToUser.getRole(), "",
                        imService, hashCode);
            }
        }
        // The task unregisters even while getMsg is still pending.
        imService.removeTask(this);
    }
}
