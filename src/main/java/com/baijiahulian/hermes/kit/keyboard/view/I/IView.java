package com.baijiahulian.hermes.kit.keyboard.view.I;

import com.baijiahulian.hermes.kit.keyboard.model.EmojiModel;

/** Hears what happens on the emoticon page. */
public interface IView {
    void onEmojiItemClick(EmojiModel emoji);

    void onItemDisplay(EmojiModel emoji);

    void onPageChangeTo(int position);
}
