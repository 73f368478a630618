/*
 * Callbacks for blacklist entries: a click gives the user id and messaging role, and a delete also
 * gives the list position.
 */
package com.valravia.education.faketeacherlibrary.listeners;

import com.baijiahulian.hermes.IMConstants;

public interface BlackListStateChangeListener {
    void onBlackListItemClick(long userId, IMConstants.IMMessageUserRole role);

    void onBlackListDelete(long userId, IMConstants.IMMessageUserRole role, int position);
}
