/*
 * Holds an emoticon message: content is the picture's url, name the emoticon's name, and type IMG
 * or GIF. type starts as IMG, so a body whose type is never set counts as a still picture.
 */
package com.baijiahulian.hermes.models;

public class IMEmojiMessageBody extends IMMessageBody {

    public enum EmojiMessageContentType {
        IMG, GIF
    }

    private EmojiMessageContentType type = EmojiMessageContentType.IMG;
    /** The picture's url. */
    private String content;
    /** The emoji's name. */
    private String name;

    public EmojiMessageContentType getType() {
        return type;
    }

    public void setType(EmojiMessageContentType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
