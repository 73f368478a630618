/*
 * Checks URL routing in BJAction and query parsing in BJUrl. After initialAction sets the scheme,
 * the host and the query key that names the action, sendToTarget returns true only when a URL
 * matches and a handler is registered for its action. In that case it passes the action name and
 * the remaining parameters to that handler.
 */
package com.baijiahulian.common.tools.actionmanager;

import android.app.Application;
import android.content.Context;

import com.baijiahulian.common.tools.url.BJUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BJActionTest {

    @Test
    public void routesOnlyMatchingUrlsToTheirHandler() {
        final Map<String, String> got = new HashMap<>();
        BJAction action = new BJAction();
        action.initialAction("bjhlteacher", "o.c", null, "a");
        action.on("cases", new BJAction.BJActionHandler() {
            @Override
            public void doPerform(Context context, String name, Map<String, String> params) {
                got.put("action", name);
                // Collects the action name under "action" plus every parameter the handler
                // receives.
                got.putAll(params);
            }
        });

        assertTrue(action.sendToTarget(null, "bjhlteacher://o.c?a=cases&id=3&title=%E4%BD%A0"));
        assertEquals("cases", got.get("action"));
        assertEquals("3", got.get("id"));
        // Parameters reach the handler still percent-encoded, and the action key "a" itself is
        // left out.
        assertEquals("%E4%BD%A0", got.get("title"));
        assertFalse(got.containsKey("a"));

        // Each of these returns false: a different host, an extra path, an action with no handler,
        // and a handler removed with off.
        assertFalse(action.sendToTarget(null, "bjhlteacher://other?a=cases"));
        assertFalse(action.sendToTarget(null, "bjhlteacher://o.c/path?a=cases"));
        assertFalse(action.sendToTarget(null, "bjhlteacher://o.c?a=unknown"));
        action.off("cases");
        assertFalse(action.sendToTarget(null, "bjhlteacher://o.c?a=cases"));
    }

    @Test
    public void bjUrlReadsSchemeAndParameters() {
        BJUrl url = BJUrl.parse("bjhlteacher://o.c?a=teacher_chat&c_id=12&t=%E4%BD%A0", true);
        assertEquals("bjhlteacher", url.getProtocol());
        assertEquals("teacher_chat", url.getParameters().get("a"));
        // With the second argument true, the value is percent-decoded. The single-argument parse
        // keeps the encoded text, and an empty string parses to null.
        assertEquals("你", url.getParameters().get("t"));
        assertEquals("%E4%BD%A0", BJUrl.parse("x://h?t=%E4%BD%A0").getParameters().get("t"));
        assertEquals(null, BJUrl.parse(""));
    }
}
