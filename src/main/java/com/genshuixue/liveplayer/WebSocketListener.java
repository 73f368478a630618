package com.genshuixue.liveplayer;

/**
 * Events of the connections of a WebSocketClient; guid names the connection. They arrive on
 * the client's network threads.
 */
public interface WebSocketListener {

    void onOpen(Object guid);

    void onMessage(Object guid, String msg);

    void onClose(Object guid);

    void onError(Object guid, String err);
}
