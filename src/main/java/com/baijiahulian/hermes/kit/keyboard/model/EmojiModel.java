package com.baijiahulian.hermes.kit.keyboard.model;

/** One emoticon: its picture's url, its name, and type 0 (still) or 1 (gif). */
public class EmojiModel {
    public String url;
    public String name;
    public int type;
}
