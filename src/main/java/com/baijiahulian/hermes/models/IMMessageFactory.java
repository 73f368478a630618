/*
 * Static builders for outgoing text, image, audio and emoji messages. Each one fills a typed body
 * and hands it to create, which stamps the fields every new message shares. The result is a
 * one-to-one INIT message with the current time and a fresh random sign, and create sets no server
 * message id. HandlePostMessageSuccTask later gives the message that id.
 */
package com.baijiahulian.hermes.models;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.IMMessage;

import java.util.Date;
import java.util.UUID;

/**
 * Builds the owner's outgoing messages. The caller sets the receiver (setReceiveUser or
 * setReceiveGroup) before sending.
 */
public class IMMessageFactory {

    public static IMMessage createTxtMessage(String content) {
        IMTxtMessageBody body = new IMTxtMessageBody();
        body.setContent(content);
        return create(IMConstants.IMMessageType.TXT, body);
    }

    public static IMMessage createImgMessage(String file, int width, int height) {
        IMImgMessageBody body = new IMImgMessageBody();
        body.setFile(file);
        body.setWidth(width);
        body.setHeight(height);
        return create(IMConstants.IMMessageType.IMG, body);
    }

    public static IMMessage createAudioMessage(String file, int length) {
        IMAudioMessageBody body = new IMAudioMessageBody();
        body.setFile(file);
        body.setLength(length);
        return create(IMConstants.IMMessageType.AUDIO, body);
    }

    /**
     * The url argument goes into the body's content field and emoji into its name field.
     */
    public static IMMessage createEmojiMessage(IMEmojiMessageBody.EmojiMessageContentType type, String url, String emoji) {
        IMEmojiMessageBody body = new IMEmojiMessageBody();
        body.setType(type);
        body.setContent(url);
        body.setName(emoji);
        return create(IMConstants.IMMessageType.EMOJI, body);
    }

    private static IMMessage create(IMConstants.IMMessageType type, IMMessageBody body) {
        IMMessage message = new IMMessage();
        // With no owner logged in, the message is still built, only without a sender id or role.
        if (IMEnvironment.getInstance().getOwner() != null) {
            message.setSender(IMEnvironment.getInstance().getOwner().getUser_id());
            message.setSender_r(IMEnvironment.getInstance().getOwner().getRole());
        }
        message.setMsg_t(type);
        // Every message built here starts as a one-to-one chat, whatever receiver the caller sets
        // later.
        message.setChat_t(IMConstants.IMChatType.Chat);
        message.setStatus(IMConstants.IMMessageStatus.INIT);
        message.setCreate_at(new Date());
        // The random sign lets HandlePollingResultTask.storeMessage recognise this message when
        // polling returns it before the message has its server msg_id stored.
        message.setSign(UUID.randomUUID().toString());
        message.setMessageBody(body);
        return message;
    }
}
