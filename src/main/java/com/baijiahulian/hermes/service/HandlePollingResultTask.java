/*
 * Consumes one polling reply. doInBackground walks its messages in order. Command messages go to
 * IMInnerCMDProcessor and advance the stored command max id. All others go through storeMessage,
 * which collects each touched conversation once. Then the owner's total unread count and the
 * unread sum of hidden conversations are read. onPostExecute reports commands and, only when a
 * non-command message was newly stored, the new messages, changed conversations and counts.
 * storeMessage is shared with HandleLoadMoreMessageTask, which calls it with counting off.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.hermes.utils.CommonUtils;
import com.baijiahulian.hermes.utils.IMAsyncTask;
import com.baijiahulian.hermes.utils.IMInnerCMDProcessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores the messages that polling brought, counts them as unread where the owner is not looking,
 * carries out command messages, and reports what changed.
 */
public class HandlePollingResultTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final PollingResultModel model;
    private final List<IMMessage> newMessages = new ArrayList<>();
    /**
     * Commands are kept for the notifyCmdMessage call only; this task does not insert them into
     * the database.
     */
    private final List<IMMessage> cmdMessages = new ArrayList<>();
    /**
     * The conversations storeMessage touched, each added once.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private int unreadNum;
    private int hiddenUnreadNum;

    public HandlePollingResultTask(PollingResultModel model) {
        this.model = model;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        User owner = IMEnvironment.getInstance().getOwner();
        if (model.data != null && model.data.msgs != null) {
            for (PollingResultModel.MessageModel msg : model.data.msgs) {
                // A command is acted on before any later message of the same reply is stored, and
                // it never reaches storeMessage.
                if (msg.msg_t == IMConstants.IMMessageType.CMD.value()) {
                    IMMessage cmd = toMessage(msg);
                    IMInnerCMDProcessor.processorIMCMDMessage(imService, cmd);
                    cmdMessages.add(cmd);
                    // Ids are compared through messageIdDoubleValue rather than as strings, and
                    // the stored max is replaced only by a larger one.
                    if (CommonUtils.messageIdDoubleValue(msg.msg_id) > CommonUtils.messageIdDoubleValue(imService.getCMDMaxMessageId())) {
                        imService.putCMDMaxMessageId(msg.msg_id);
                    }
                    continue;
                }
                // A message already known comes back null and is neither reported nor counted.
                IMMessage message = storeMessage(imService, msg, true, conversations);
                if (message != null) {
                    newMessages.add(message);
                }
            }
        }
        // The counts are read after all inserts, so they include this batch. They are totals over
        // all conversations, not deltas.
        unreadNum = imService.getDBStorage().queryAllConversationUnreadNum(owner.getUser_id(), owner.getRole());
        hiddenUnreadNum = imService.getDBStorage().querySumOfUnreadNumBeenHiden(owner.getUser_id(), owner.getRole());
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        // Commands are reported even when no ordinary message arrived.
        if (!cmdMessages.isEmpty()) {
            imService.notifyCmdMessage(cmdMessages);
        }
        // A reply holding only duplicates and commands triggers no conversation or unread
        // notification.
        if (!newMessages.isEmpty()) {
            imService.notifyReceiveNewMessage(newMessages);
            imService.notifyConversationChanged(conversations);
            imService.notifyUnReadNumChanged(unreadNum, hiddenUnreadNum);
        }
        imService.removeTask(this);
    }

    /**
     * Maps a server message field by field. Date treats create_at as epoch milliseconds. The
     * status is SEND_SUCC because the server already holds the message. read, played and
     * conversation are left for storeMessage.
     */
    static IMMessage toMessage(PollingResultModel.MessageModel msg) {
        IMMessage message = new IMMessage();
        message.setMsg_id(msg.msg_id);
        message.setSender(msg.sender);
        message.setSender_r(IMConstants.IMMessageUserRole.valueOf(msg.sender_r));
        message.setReceiver(msg.receiver);
        message.setReceiver_r(IMConstants.IMMessageUserRole.valueOf(msg.receiver_r));
        message.setChat_t(IMConstants.IMChatType.valueOf(msg.chat_t));
        message.setMsg_t(IMConstants.IMMessageType.valueOf(msg.msg_t));
        message.setBody(msg.body);
        message.setExt(msg.ext);
        message.setCreate_at(new Date(msg.create_at));
        message.setSign(msg.sign);
        message.setStatus(IMConstants.IMMessageStatus.SEND_SUCC);
        return message;
    }

    /**
     * Stores one message from the server in its conversation, unless it is stored already (a
     * message the owner sent from this device is matched by its sign). With countUnread, a
     * message from someone else that the owner is not looking at adds one unread. Returns the
     * stored message, or null when it was known.
     */
    static IMMessage storeMessage(BJIMService imService, PollingResultModel.MessageModel msg, boolean countUnread,
                                  List<Conversation> changed) {
        // The msg_id check comes first. The sign check below catches the owner's own messages that
        // are stored locally without this msg_id yet, because the send reply has not been handled.
        if (imService.getDBStorage().getMessageDao().loadByMsgId(msg.msg_id) != null) {
            return null;
        }
        User owner = IMEnvironment.getInstance().getOwner();
        IMMessage message = toMessage(msg);
        // Both sender id and role must match the owner; the same id with another role counts as
        // someone else.
        boolean fromOwner = message.getSender() == owner.getUser_id() && message.getSender_r() == owner.getRole();
        if (fromOwner && message.getSign() != null && !imService.getDBStorage().getMessageDao()
                .queryRaw("WHERE T.'SIGN' = ?", message.getSign()).isEmpty()) {
            return null;
        }
        boolean group = message.getChat_t() == IMConstants.IMChatType.GroupChat;
        // This is the other side of the chat: the group for group chats, the receiver for the
        // owner's messages, and otherwise the sender. For example, owner 5 to user 9 gives 9, and
        // user 9 to owner 5 also gives 9, so both land in one conversation.
        long otherId = group || fromOwner ? message.getReceiver() : message.getSender();
        // Group conversations are keyed with the ANONYMOUS role, the same key LeaveGroupTask and
        // LoadMoreMessageTask look up.
        IMConstants.IMMessageUserRole otherRole = group ? IMConstants.IMMessageUserRole.ANONYMOUS
                : fromOwner ? message.getReceiver_r() : message.getSender_r();

        // The owner is looking when the open chat is this group, or this user with the same role.
        boolean looking = group ? IMEnvironment.getInstance().getCurrentChatToGroup() == otherId
                : IMEnvironment.getInstance().getCurrentChatToUser() == otherId
                && IMEnvironment.getInstance().getCurrentChatToUserRole() == otherRole;
        // Unread needs all three conditions: counting on, a sender other than the owner, and a
        // chat that is not open.
        boolean unread = countUnread && !fromOwner && !looking;
        Group receiveGroup = null;
        if (group) {
            receiveGroup = imService.getGroupByGroupId(otherId, null);
            // A shielded group, or a teacher-only group with a non-teacher sender, adds no unread,
            // but the message is still stored.
            if (receiveGroup.getMsg_status() == IMConstants.IMReceiveGroupMessagePolicy.SHIELD.value()
                    || (receiveGroup.getMsg_status() == IMConstants.IMReceiveGroupMessagePolicy.RECEIVE_TEACHER_ONLY.value()
                    && message.getSender_r() != IMConstants.IMMessageUserRole.TEACHER)) {
                unread = false;
            }
        } else {
            imService.getUser(otherId, otherRole, null);
        }
        // read is 1 for everything not counted as unread, including the owner's own messages and
        // shielded-group messages.
        message.setRead(unread ? 0 : 1);
        // played starts at 1 only for the owner's own messages.
        message.setPlayed(fromOwner ? 1 : 0);

        Conversation conversation = imService.getDBStorage().getConversationDao().load(owner.getUser_id(),
                owner.getRole(), otherId, otherRole, message.getChat_t());
        if (conversation == null) {
            // A first message creates the conversation with its own id as last_msg_id.
            conversation = new Conversation(null, owner.getUser_id(), owner.getRole(), otherId, otherRole,
                    message.getMsg_id(), message.getChat_t(), 0);
            imService.getDBStorage().getConversationDao().insert(conversation);
        }
        message.setConversation(conversation);
        imService.getDBStorage().getMessageDao().insert(message);
        // last_msg_id moves only to an id at least as large, so older history saved by
        // HandleLoadMoreMessageTask never replaces the newest entry.
        if (CommonUtils.messageIdDoubleValue(message.getMsg_id()) >= CommonUtils.messageIdDoubleValue(conversation.getLast_msg_id())) {
            conversation.setLast_msg_id(message.getMsg_id());
        }
        if (unread) {
            conversation.setUnread_num(conversation.getUnread_num() + 1);
        }
        // Status is reset to 0 for every stored message, whatever it was before.
        conversation.setStatus(0);
        conversation.update();
        // The group's last id, unlike the conversation's, needs a strictly larger id, and only
        // then is the group row written.
        if (receiveGroup != null && CommonUtils.messageIdDoubleValue(message.getMsg_id())
                > CommonUtils.messageIdDoubleValue(receiveGroup.getLast_message_id())) {
            receiveGroup.setLast_message_id(message.getMsg_id());
            imService.getDBStorage().getGroupDao().updateGroup(receiveGroup);
        }
        // changed is shared by the caller across a whole batch; contains keeps one entry per
        // conversation.
        if (!changed.contains(conversation)) {
            changed.add(conversation);
        }
        return message;
    }
}
