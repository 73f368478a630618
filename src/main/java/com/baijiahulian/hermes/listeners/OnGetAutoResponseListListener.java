/*
 * Reports fetching the auto responses: the whole AutoResponseList on success, or an error code and
 * message.
 */
package com.baijiahulian.hermes.listeners;

import com.baijiahulian.hermes.engine.models.AutoResponseList;

public interface OnGetAutoResponseListListener {
    void onGetAutoResponseList(AutoResponseList autoResponseList);

    void onGetAutoResponseListFail(int errorCode, String errorMessage);
}
