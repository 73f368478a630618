package com.genshuixue.liveplayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * Web socket connections, each named by a guid, over OkHttp. Events go to the one listener set.
 */
public class WebSocketClient {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    private final Map<Object, WebSocket> mSockets = new ConcurrentHashMap<>();
    private volatile WebSocketListener mListener;

    public void setWebSocketListener(WebSocketListener listener) {
        mListener = listener;
    }

    /** Opens a connection to url under guid, replacing one that has the same guid. */
    public synchronized void connect(final Object guid, String url) {
        close(guid);
        WebSocket socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                WebSocketListener listener = mListener;
                if (listener != null) {
                    listener.onOpen(guid);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                WebSocketListener listener = mListener;
                if (listener != null) {
                    listener.onMessage(guid, text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // the server closes: answer its close, and onClosed follows
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (mSockets.remove(guid, webSocket)) {
                    WebSocketListener listener = mListener;
                    if (listener != null) {
                        listener.onClose(guid);
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (removeSocket(guid, webSocket)) {
                    WebSocketListener listener = mListener;
                    if (listener != null) {
                        listener.onError(guid, String.valueOf(t.getMessage()));
                    }
                }
            }
        });
        mSockets.put(guid, socket);
    }

    /** Waits for a connect in progress to store its socket before removing it. */
    private synchronized boolean removeSocket(Object guid, WebSocket socket) {
        return mSockets.remove(guid, socket);
    }

    /** false when there is no open connection under guid or the text could not be queued. */
    public boolean send(Object guid, String text) {
        WebSocket socket = mSockets.get(guid);
        return socket != null && socket.send(text);
    }

    /** Closes the connection under guid, without an onClose for it. */
    public void close(Object guid) {
        WebSocket socket = mSockets.remove(guid);
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
