package com.jockeyjs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Message bridge between the app and the page shown in a WebView: the page's events reach the
 * handlers registered with {@link #on}, and {@link #send} raises events in the page.
 */
public interface Jockey {

    void on(String type, JockeyHandler handler);

    void off(String type);

    void send(String type, WebView toWebView);

    void send(String type, WebView toWebView, Object withPayload);

    /**
     * Lets the page's messages reach this bridge through the WebView.
     */
    void configure(WebView webView);

    /**
     * The client that gets every page event that is no bridge message.
     */
    void setWebViewClient(WebViewClient client);
}
