/*
 * Tests JockeyImpl, which links page events and app code through a WebView. configure installs
 * Jockey's own WebViewClient on the view. A jockey-scheme URL is decoded into a type, an id and a
 * JSON payload and passed to the handler registered with on. Afterwards the page's callback for
 * that id is triggered by loading javascript. Other URLs go to the client set with
 * setWebViewClient, and send raises an event in the page the same way.
 */
package com.jockeyjs;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JockeyImplTest {

    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());
    private final Jockey jockey = JockeyImpl.getDefault();

    @Test
    public void aPageEventReachesItsHandlerAndThePageIsCalledBack() {
        final Map<Object, Object> received = new HashMap<Object, Object>();
        jockey.configure(webView);
        jockey.on("setPageTitle", new JockeyHandler() {
            @Override
            protected void doPerform(String action, Map<Object, Object> payload) {
                received.putAll(payload);
            }
        });
        // configure has set the view's client; the test reads it back to push URLs through it
        // directly.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        String message = "{\"id\":7,\"type\":\"setPageTitle\",\"payload\":{\"title\":\"Forum\"}}";
        assertTrue(client.shouldOverrideUrlLoading(webView, "jockey://setPageTitle/7?" + Uri.encode(message)));
        // The handler runs from the main looper, so the looper is idled before the payload is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Forum", received.get("title"));
        // After handling, the page is told that event 7 is done through its callback.
        assertEquals("javascript:Jockey.triggerCallback(\"7\")", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void otherAddressesGoToTheAppsClientAndRemovedHandlersGetNothing() {
        final boolean[] performed = {false};
        final String[] passedOn = {null};
        jockey.configure(webView);
        // Jockey hands non-jockey URLs to this client and returns its answer, which is false here.
        jockey.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                passedOn[0] = url;
                return false;
            }
        });
        jockey.on("finish", new JockeyHandler() {
            @Override
            protected void doPerform(String action, Map<Object, Object> payload) {
                performed[0] = true;
            }
        });
        // off removes the finish handler, so the jockey URL below is still consumed but runs
        // nothing.
        jockey.off("finish");
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, "http://m.example/page"));
        assertEquals("http://m.example/page", passedOn[0]);
        assertTrue(client.shouldOverrideUrlLoading(webView, "jockey://finish/1?" + Uri.encode("{\"id\":1}")));
        assertFalse(performed[0]);
    }

    @Test
    public void sendRaisesTheEventInThePage() {
        // Without configure, send loads a trigger call carrying the event name, id 0 and the
        // payload as JSON.
        jockey.send("setAuthToken", webView, Collections.singletonMap("auth_token", "abc"));
        assertEquals("javascript:Jockey.trigger(\"setAuthToken\", 0, {\"auth_token\":\"abc\"})",
                shadowOf(webView).getLastLoadedUrl());
    }
}
