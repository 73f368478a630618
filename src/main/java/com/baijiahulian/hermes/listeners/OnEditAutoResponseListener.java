/*
 * Reports editing an auto response: its id, or an error code and message.
 */
package com.baijiahulian.hermes.listeners;

public interface OnEditAutoResponseListener {
    void onEditAutoResponseSuccess(long responseId);

    void onEditAutoResponseFail(int errorCode, String errorMessage);
}
