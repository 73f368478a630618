/*
 * Stores four notification switches, comment, praise, reply and system, as ints bound to JSON keys
 * of the same names, and exposes each as a boolean. Each starts at TYPE_STATE_CLOSE, so a switch
 * never assigned reads as off.
 */
package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.plugins.model.BaseModel;

import java.io.Serializable;

public class MessageSwitchModel implements BaseModel, Serializable {

    public static final int TYPE_MESSAGE_COMMENT = 1;
    public static final int TYPE_MESSAGE_PRAISE = 2;
    public static final int TYPE_MESSAGE_REPLY = 3;
    public static final int TYPE_MESSAGE_SYSTEM = 4;
    public static final int TYPE_STATE_CLOSE = 0;
    public static final int TYPE_STATE_OPEN = 1;

    @JSONField(name = "comment")
    private int comment = TYPE_STATE_CLOSE;
    @JSONField(name = "praise")
    private int praise = TYPE_STATE_CLOSE;
    @JSONField(name = "reply")
    private int reply = TYPE_STATE_CLOSE;
    @JSONField(name = "system")
    private int system = TYPE_STATE_CLOSE;


    /**
     * Only TYPE_STATE_OPEN, which is 1, reads as true; any other stored int reads as false.
     */
    public boolean isComment() {
        return comment == TYPE_STATE_OPEN;
    }

    /**
     * Stores 1 for true and 0 for false, the same mapping the other three setters use.
     */
    public void setComment(boolean isComment) {
        this.comment = isComment ? TYPE_STATE_OPEN : TYPE_STATE_CLOSE;
    }

    public boolean isPraise() {
        return this.praise == TYPE_STATE_OPEN;
    }

    public void setPraise(boolean isPraise) {
        this.praise = isPraise ? TYPE_STATE_OPEN : TYPE_STATE_CLOSE;
    }

    public boolean isReply() {
        return this.reply == TYPE_STATE_OPEN;
    }

    public void setReply(boolean isReply) {
        this.reply = isReply ? TYPE_STATE_OPEN : TYPE_STATE_CLOSE;
    }

    public boolean isSystem() {
        return this.system == TYPE_STATE_OPEN;
    }

    public void setSystem(boolean isSystem) {
        this.system = isSystem ? TYPE_STATE_OPEN : TYPE_STATE_CLOSE;
    }
}
