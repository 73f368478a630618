/*
 * Reports deleting an auto response: success, or an error code and message.
 */
package com.baijiahulian.hermes.listeners;

public interface OnDelAutoResponseListener {
    void onDelAutoResponseSuccess();

    void onDelAutoResponseFail(int errorCode, String errorMessage);
}
