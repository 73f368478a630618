/*
 * Parses the bundled emoticon list with Gson into EmojiModel objects and hands it to one
 * EmoticonsKeyboardBuilder, built once. getInstance creates the single instance lazily under the
 * class lock; later calls return it and ignore their context. An IOException while opening or
 * reading the asset leaves the list empty.
 */
package com.baijiahulian.hermes.kit;

import android.content.Context;

import com.baijiahulian.hermes.kit.keyboard.EmoticonsKeyboardBuilder;
import com.baijiahulian.hermes.kit.keyboard.model.EmojiModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat screens' emoticons, listed in the asset hermes_emoji.json as [{url, name, type}]. Without
 * that asset the set is empty.
 */
public class EmojiManager {

    private static final String EMOJI_ASSET = "hermes_emoji.json";
    private static EmojiManager mInstance;

    private final EmoticonsKeyboardBuilder mBuilder;

    private EmojiManager(Context context) {
        List<EmojiModel> emojis = new ArrayList<>();
        try {
            // Decoding as UTF-8 explicitly keeps emoticon names independent of the device's
            // default charset.
            Reader reader = new InputStreamReader(context.getAssets().open(EMOJI_ASSET), "UTF-8");
            try {
                List<EmojiModel> list = new Gson().fromJson(reader, new TypeToken<List<EmojiModel>>() {
                }.getType());
                // Gson returns null for an empty document, so the empty list is kept in that case.
                if (list != null) {
                    emojis = list;
                }
            } finally {
                // Closing in finally releases the asset stream even when parsing throws.
                reader.close();
            }
        } catch (IOException e) {
            // no emoticons shipped
        }
        mBuilder = new EmoticonsKeyboardBuilder(emojis);
    }

    public static synchronized EmojiManager getInstance(Context context) {
        if (mInstance == null) {
            // Holding the application context keeps the long-lived singleton from pinning an
            // activity.
            mInstance = new EmojiManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public EmoticonsKeyboardBuilder getBuilder() {
        return mBuilder;
    }
}
