/*
 * Feeds quick-reply items to a list through BaseAdapter: the constructor fills the list, newView
 * inflates the platform's one-line row layout and bindView writes each item's content into that
 * row's text1 view.
 */
package com.valravia.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.faketeacherlibrary.model.QuickReplyListModel.QuickReplyItem;

import java.util.List;

/**
 * The quick replies shown under the chat input, one text a row.
 */
public class ChatQuickReplyAdapter extends BaseAdapter<QuickReplyItem> {

    /**
     * setList copies the items into the base list and redraws, so later changes to the caller's
     * list do not show; a null list leaves the adapter empty.
     */
    public ChatQuickReplyAdapter(Context context, List<QuickReplyItem> list) {
        super(context);
        setList(list);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    protected void bindView(View view, int position, QuickReplyItem item) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.content);
    }
}
