package com.baijiahulian.hermes.models;

import com.baijiahulian.hermes.IMConstants;
import com.google.gson.Gson;

/**
 * The typed content of a message. A message stores it as the JSON text of its body column.
 */
public abstract class IMMessageBody {

    private static final Gson GSON = new Gson();

    public String toJson() {
        return GSON.toJson(this);
    }

    /** The body class of a message type; an empty or broken body gives an empty one. */
    public static IMMessageBody parse(IMConstants.IMMessageType type, String json) {
        Class<? extends IMMessageBody> clazz;
        switch (type) {
            case IMG:
                clazz = IMImgMessageBody.class;
                break;
            case AUDIO:
                clazz = IMAudioMessageBody.class;
                break;
            case NOTIFICATION:
                clazz = IMNotificationMessageBody.class;
                break;
            case CARD:
                clazz = IMCardMessageBody.class;
                break;
            case EMOJI:
                clazz = IMEmojiMessageBody.class;
                break;
            case CMD:
                clazz = IMCmdMessageBody.class;
                break;
            default:
                clazz = IMTxtMessageBody.class;
                break;
        }
        IMMessageBody body = null;
        try {
            body = GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (body == null) {
            try {
                body = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return body;
    }
}
