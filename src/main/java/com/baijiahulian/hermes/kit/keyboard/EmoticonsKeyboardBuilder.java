/*
 * Holds the emoticon list handed to the keyboard bar; a null list becomes an empty one, so callers
 * never get null back.
 */
package com.baijiahulian.hermes.kit.keyboard;

import com.baijiahulian.hermes.kit.keyboard.model.EmojiModel;

import java.util.ArrayList;
import java.util.List;

/** The emoticons that the keyboard bar offers. */
public class EmoticonsKeyboardBuilder {

    private final List<EmojiModel> emojis;

    public EmoticonsKeyboardBuilder(List<EmojiModel> emojis) {
        this.emojis = emojis == null ? new ArrayList<EmojiModel>() : emojis;
    }

    public List<EmojiModel> getEmojis() {
        return emojis;
    }
}
