/*
 * Reports setting the auto response: success, or an error code and message.
 */
package com.baijiahulian.hermes.listeners;

public interface OnSetAutoResponseListener {
    void onSetAutoResponseSuccess();

    void onSetAutoResponseFail(int errorCode, String errorMessage);
}
