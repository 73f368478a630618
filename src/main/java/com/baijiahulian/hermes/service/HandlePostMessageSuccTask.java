/*
 * Looks up the sent message by its local database key and rewrites it from the server's reply
 * before touching its conversation and group. In onPostExecute the send listener registered under
 * hashCode is removed, and any touched conversation is reported.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.engine.models.SendMsgModel;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A sent message gets the id and time the server gave it and counts as sent; its conversation
 * (and group) follow the new id. Then the send listener hears of the success.
 */
public class HandlePostMessageSuccTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final long msgKey;
    private final SendMsgModel model;
    private final int hashCode;
    private final List<Conversation> conversations = new ArrayList<>(1);

    public HandlePostMessageSuccTask(long msgKey, SendMsgModel model, int hashCode) {
        this.msgKey = msgKey;
        this.model = model;
        this.hashCode = hashCode;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        IMMessage message = imService.getDBStorage().getMessageDao().load(msgKey);
        // If the message was deleted before the reply came, only the listener and the task are
        // removed.
        if (message == null) {
            return imService;
        }
        // The id held before the update decides below whether the conversation pointed at this
        // message.
        String oldId = message.getMsg_id();
        // Without a server id, the message keeps its id and time but is still marked sent. A
        // create_at of 0 or less keeps the local time.
        if (model.data != null && model.data.msg_id != null) {
            message.setMsg_id(model.data.msg_id);
            if (model.data.create_at > 0) {
                message.setCreate_at(new Date(model.data.create_at));
            }
        }
        message.setStatus(IMConstants.IMMessageStatus.SEND_SUCC);
        message.update();
        Conversation conversation = message.getConversation();
        if (conversation != null) {
            // The conversation follows the new id only if the message had no id, or if the
            // conversation's last id was the old one. For example, old id "a" with a conversation
            // last of "b" leaves "b".
            if (oldId == null || oldId.equals(conversation.getLast_msg_id())) {
                conversation.setLast_msg_id(message.getMsg_id());
                conversation.update();
            }
            // The conversation is reported even when its last id stayed.
            conversations.add(conversation);
        }
        if (message.getChat_t() == IMConstants.IMChatType.GroupChat) {
            Group group = message.getReceiveGroup();
            if (group != null) {
                // The group's last and end ids both take this id without comparing it against
                // their current values.
                group.setLast_message_id(message.getMsg_id());
                group.setEnd_meesage_id(message.getMsg_id());
                imService.getDBStorage().getGroupDao().updateGroup(group);
            }
        }
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        imService.removeSendListener(hashCode);
        if (!conversations.isEmpty()) {
            imService.notifyConversationChanged(conversations);
        }
        imService.removeTask(this);
    }
}
