/*
 * Callbacks reporting an auto-reply deletion by list position, a content choice by id, and a
 * completed edit.
 */
package com.valravia.education.faketeacherlibrary.listeners;

/**
 * 自动回复监听
 */

public interface AutoReplyStateChangeListener {
    void onAutoReplyDeleteSuccess(int position);

    void onAutoReplyContentSelected(long contentId);

    void onAutoReplyEditSuccess();
}
