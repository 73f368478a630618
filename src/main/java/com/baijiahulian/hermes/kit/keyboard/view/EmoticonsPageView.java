/*
 * Shows emoticons in a four-column grid, each cell a TextView with the emoticon's name. setEmojis
 * swaps the list the adapter reads, refreshes the grid and tells every IView listener the page is
 * back at 0. Taps and cell bindings go to the same listeners, in the order they were added.
 */
package com.baijiahulian.hermes.kit.keyboard.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.baijiahulian.hermes.kit.keyboard.model.EmojiModel;
import com.baijiahulian.hermes.kit.keyboard.view.I.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of emoticons, each shown by its name. A tap goes to the IView listeners.
 */
public class EmoticonsPageView extends GridView {

    private final List<IView> mListeners = new ArrayList<>();
    /**
     * Read by the adapter and the tap handler; setEmojis replaces the reference rather than
     * copying the list.
     */
    private List<EmojiModel> mEmojis = new ArrayList<>();

    public EmoticonsPageView(Context context) {
        super(context);
        setNumColumns(4);
        setAdapter(new EmojiAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (IView listener : mListeners) {
                    // position indexes the same list the adapter shows, so each listener gets the
                    // tapped emoticon.
                    listener.onEmojiItemClick(mEmojis.get(position));
                }
            }
        });
    }

    public void addIViewListener(IView listener) {
        mListeners.add(listener);
    }

    public void setEmojis(List<EmojiModel> emojis) {
        mEmojis = emojis;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        for (IView listener : mListeners) {
            listener.onPageChangeTo(0);
        }
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mEmojis.size();
        }

        @Override
        public Object getItem(int position) {
            return mEmojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell only when it is a TextView; otherwise a new one is built.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            // In pixels, as TextView.setMinHeight takes them.
            view.setMinHeight(96);
            EmojiModel emoji = mEmojis.get(position);
            view.setText(emoji.name);
            // Runs every time a cell is bound, so one emoticon can be reported many times while
            // the grid scrolls.
            for (IView listener : mListeners) {
                listener.onItemDisplay(emoji);
            }
            return view;
        }
    }
}
