/*
 * Sends a new outgoing message. The background step marks it read and played and gives it a local
 * id one step above the largest stored id, then inserts it. It then finds or creates the
 * conversation, points that conversation at the message, and for group chats saves the group's
 * last and end ids. The post-execute step hands the message to the engine, notifies conversation
 * listeners, and removes the task from the service, which must be the first execute argument.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.utils.CommonUtils;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class SendMessageTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private boolean ifRefuse = false;
    private List<Conversation> conversations = new ArrayList<Conversation>(1);

    private ArrayList<IMMessage> blackMessages = null;
    private IMMessage message;
    private int hashCode;
    private String pageStr;

    public SendMessageTask(IMMessage message, int hashCode) {
        this(message, hashCode, null);
    }

    public SendMessageTask(IMMessage message, int hashCode, String pageStr) {
        this.message = message;
        this.hashCode = hashCode;
        this.pageStr = pageStr;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];

        message.setRead(1);
        message.setPlayed(1);
        // Example: a stored maximum of "12.500" yields "00000000012.501".
        message.setMsg_id(CommonUtils.nextFakeMessageId(imService.getDBStorage()));
        // The message is inserted before its conversation is resolved; the later message.update()
        // stores the conversation link.
        imService.getDBStorage().getMessageDao().insert(message);

        Conversation conversation = message.getConversation();
        // Falls back to a lookup by sender, receiver, their roles and chat type when the message
        // carries no conversation.
        if (conversation == null) {
            conversation = imService.getDBStorage().getConversationDao().load(message.getSender(), message.getSender_r(), message.getReceiver(), message.getReceiver_r(), message.getChat_t());
        }
        if (conversation == null) {
            // A newly inserted conversation starts with this message's id as its last message id.
            conversation = new Conversation(null, message.getSender(), message.getSender_r(), message.getReceiver(), message.getReceiver_r(), message.getMsg_id(), message.getChat_t(), 0);
            imService.getDBStorage().getConversationDao().insert(conversation);
        }
        message.setConversation(conversation);
        // The status is reset to 0 on every send, including for an existing conversation.
        conversation.setStatus(0);
        conversation.setLast_msg_id(message.getMsg_id());
        conversation.update();

        if (message.getChat_t() == IMConstants.IMChatType.GroupChat) {
            message.getReceiveGroup().setLast_message_id(message.getMsg_id());
            message.getReceiveGroup().setEnd_meesage_id(message.getMsg_id());
            imService.getDBStorage().getGroupDao().insertOrUpdateGroup(message.getReceiveGroup());
        }
        message.update();
        conversations.add(conversation);
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        if (ifRefuse) {
            imService.onPostMessageFail(message.getId(), 405, "已经拉黑对方", hashCode);
            imService.notifyReceiveNewMessage(blackMessages);
        } else {
            // Unlike RetryMessageTask, every image and audio message goes through
            // postIMMessageAchive here, with no URL check.
            if (message.getMsg_t() == IMConstants.IMMessageType.IMG || message.getMsg_t() == IMConstants.IMMessageType.AUDIO)
                imService.getIMEngine().postIMMessageAchive(message, imService, hashCode);
            else
                imService.getIMEngine().postIMMessage(message, imService, hashCode);

            imService.notifyConversationChanged(conversations);
        }
        // Runs on both branches, so the task is always released.
        imService.removeTask(this);
    }
}
