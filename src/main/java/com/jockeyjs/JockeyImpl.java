/*
 * Registers handlers per event type, writes outgoing events as javascript: URLs, and intercepts
 * page navigations through its own WebViewClient, which configure installs. handleUrl decodes an
 * incoming jockey URL and runs every handler for its type with the payload. It counts completions
 * so that the page gets its callback once the count reaches zero. Other navigations and the page
 * lifecycle events go to the client given to setWebViewClient, so callers use that method in place
 * of WebView.setWebViewClient.
 */
package com.jockeyjs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page sends an event by loading "jockey://TYPE/ID?JSON", where JSON holds the event's
 * "payload"; each handler of TYPE performs it, and when all are done the page is told through
 * Jockey.triggerCallback(ID). Events to the page call Jockey.trigger(TYPE, ID, PAYLOAD).
 */
public class JockeyImpl implements Jockey {

    static final String SCHEME = "jockey";

    /**
     * Handlers run in registration order, and registering the same handler twice makes it run
     * twice.
     */
    private final Map<String, List<JockeyHandler>> mHandlers = new HashMap<String, List<JockeyHandler>>();
    private WebViewClient mClient;
    /**
     * Incremented on each send, so outgoing ids run 0, 1, 2 and so on for this instance.
     */
    private int mMessageCount;

    public static Jockey getDefault() {
        return new JockeyImpl();
    }

    @Override
    public void on(String type, JockeyHandler handler) {
        List<JockeyHandler> list = mHandlers.get(type);
        if (list == null) {
            list = new ArrayList<JockeyHandler>();
            mHandlers.put(type, list);
        }
        list.add(handler);
    }

    @Override
    public void off(String type) {
        mHandlers.remove(type);
    }

    @Override
    public void send(String type, WebView toWebView) {
        send(type, toWebView, null);
    }

    @Override
    public void send(String type, WebView toWebView, Object withPayload) {
        int id = mMessageCount++;
        // Type and payload both go through JSON.toJSONString, so they land in the script as quoted
        // JavaScript literals, and a null payload becomes null.
        toWebView.loadUrl("javascript:Jockey.trigger(" + JSON.toJSONString(type) + ", " + id + ", "
                + JSON.toJSONString(withPayload) + ")");
    }

    @Override
    public void configure(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Takes over the WebView's client. A client the caller wants must be passed to
        // setWebViewClient, or this line would replace it.
        webView.setWebViewClient(new BridgeClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mClient = client;
    }

    /**
     * True when url is a bridge message; its handlers have then been started.
     */
    boolean handleUrl(final WebView webView, String url) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        String type = uri.getHost();
        final String id = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
        Map<Object, Object> payload = new HashMap<Object, Object>();
        String query = uri.getEncodedQuery();
        if (query != null && query.length() > 0) {
            // The query is URL-decoded before parsing, and only its payload object is kept.
            JSONObject message = JSON.parseObject(Uri.decode(query));
            JSONObject data = message.getJSONObject("payload");
            if (data != null) {
                // as the page's JSON reads in the handlers: numbers as Double
                payload.putAll(new Gson().fromJson(data.toJSONString(), Map.class));
            }
        }
        List<JockeyHandler> handlers = mHandlers.get(type);
        if (handlers == null || handlers.isEmpty()) {
            // A type with no handlers still gets its callback, so the page's code waiting on this
            // id runs.
            triggerCallback(webView, id);
            return true;
        }
        // The counter sits in an array so the anonymous listeners can change it. The lock lets
        // completions from different threads each see their own decrement. With 3 handlers, the
        // third onCompleted brings the count to 0 and posts the callback.
        final int[] pending = {handlers.size()};
        // Iterates over a copy, so a handler that calls on for this type during perform doesn't
        // change the list being looped over.
        for (JockeyHandler handler : new ArrayList<JockeyHandler>(handlers)) {
            handler.perform(type, payload, new JockeyHandler.OnCompletedListener() {
                @Override
                public void onCompleted() {
                    synchronized (pending) {
                        if (--pending[0] > 0) {
                            return;
                        }
                    }
                    // Posted to the main looper because WebView calls such as loadUrl belong on
                    // the UI thread, and completions may arrive from other threads.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            triggerCallback(webView, id);
                        }
                    });
                }
            });
        }
        return true;
    }

    private void triggerCallback(WebView webView, String id) {
        webView.loadUrl("javascript:Jockey.triggerCallback(" + JSON.toJSONString(id) + ")");
    }

    private class BridgeClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handleUrl(view, url)) {
                return true;
            }
            // URLs that aren't bridge messages go to the caller's client, or to the default
            // handling when no client is set.
            return mClient != null ? mClient.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mClient != null) {
                mClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mClient != null) {
                mClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mClient != null) {
                mClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
