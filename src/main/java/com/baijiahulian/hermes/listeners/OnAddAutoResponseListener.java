/*
 * Reports adding an auto response: its id, or an error code and message.
 */
package com.baijiahulian.hermes.listeners;

public interface OnAddAutoResponseListener {
    void onAddAutoResponseSuccess(long responseId);

    void onAddAutoResponseFail(int errorCode, String errorMessage);
}
