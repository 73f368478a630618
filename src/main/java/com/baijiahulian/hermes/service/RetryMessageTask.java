/*
 * Resends a message that already exists in the database. The background step gives it a fresh
 * local id above the largest stored one and moves the conversation's last-message pointer to that
 * id; for group chats it also moves the group's last and end ids. Then it saves everything. The
 * post-execute step hands the message to the engine for posting, notifies conversation listeners,
 * and removes the task from the service. The service must be passed as the first execute argument,
 * because it is returned to the post-execute step.
 */
package com.baijiahulian.hermes.service;

import android.text.TextUtils;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.models.IMAudioMessageBody;
import com.baijiahulian.hermes.models.IMImgMessageBody;
import com.baijiahulian.hermes.utils.CommonUtils;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RetryMessageTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private long conversationId;
    private boolean ifRefuse = false;
    private ArrayList<IMMessage> blackMessages = null;

    private List<Conversation> conversations = new ArrayList<Conversation>(1);

    private IMMessage message;
    private int hashCode;
    private String pageStr;

    public RetryMessageTask(IMMessage message, int hashCode) {
        this(message, hashCode, null);
    }

    public RetryMessageTask(IMMessage message, int hashCode, String pageStr) {
        this.message = message;
        this.hashCode = hashCode;
        this.pageStr = pageStr;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        // The message must already carry its conversation, since no lookup is done here as in
        // SendMessageTask.
        Conversation conversation = message.getConversation();

        String maxMessageId = imService.getDBStorage().queryAllMessageMaxMsgId();
        // Same scheme as CommonUtils.nextFakeMessageId: a stored maximum of "12.500" gives
        // "00000000012.501". An empty or unparseable maximum gives "00000000000.001".
        message.setMsg_id(String.format(Locale.US, "%015.3f", CommonUtils.messageIdDoubleValue(maxMessageId) + 0.001));

        conversation.setLast_msg_id(message.getMsg_id());
        conversation.update();

        if (message.getChat_t() == IMConstants.IMChatType.GroupChat) {
            message.getReceiveGroup().setLast_message_id(message.getMsg_id());
            message.getReceiveGroup().setEnd_meesage_id(message.getMsg_id());
            // Uses updateGroup, whereas SendMessageTask uses insertOrUpdateGroup.
            imService.getDBStorage().getGroupDao().updateGroup(message.getReceiveGroup());
        }
        // Persists the new msg_id after the conversation and group already point to it.
        message.update();
        conversations.add(conversation);
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        // ifRefuse is only read here and starts false, so in the shown code the engine branch is
        // the one taken.
        if (ifRefuse) {
            imService.onPostMessageFail(message.getId(), 405, "已经拉黑对方", hashCode);
            imService.notifyReceiveNewMessage(blackMessages);
        } else {
            IMConstants.IMMessageType type = message.getMsg_t();
            if (type == IMConstants.IMMessageType.IMG) {
                IMImgMessageBody body = (IMImgMessageBody) message.getMessageBody();
                // An image without a URL goes through postIMMessageAchive; one that already has a
                // URL is posted directly with postIMMessage.
                if (TextUtils.isEmpty(body.getUrl()))
                    imService.getIMEngine().postIMMessageAchive(message, imService, hashCode);
                else
                    imService.getIMEngine().postIMMessage(message, imService, hashCode);
            } else if (type == IMConstants.IMMessageType.AUDIO) {
                IMAudioMessageBody body = (IMAudioMessageBody)message.getMessageBody();
                if (TextUtils.isEmpty(body.getUrl()))
                    imService.getIMEngine().postIMMessageAchive(message, imService, hashCode);
                else
                    imService.getIMEngine().postIMMessage(message, imService, hashCode);
            } else
                imService.getIMEngine().postIMMessage(message, imService, hashCode);

            imService.notifyConversationChanged(conversations);
        }
        // Runs on both branches, so the service releases the task whether it was posted or failed.
        imService.removeTask(this);
    }
}
