/*
 * Callbacks for a quick reply being deleted or updated, each given the reply id and its list
 * position.
 */
package com.valravia.education.faketeacherlibrary.listeners;

/**
 * 快捷回复监听
 */

public interface QuickReplyStateChangeListener {
    void onQuickReplyDelete(long replyId, int position);

    void onQuickReplyUpdate(long replyId, int position);
}
