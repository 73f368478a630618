/*
 * Tests the news API classes against a local HTTP server whose address is written into
 * Constants.BASE_URL. One root context stores each request's form body under its path. It answers
 * with the reply queued for that path: status 200 if the reply looks like JSON, 500 otherwise. Two
 * listener types put the callback kind and its arguments into got, and await polls for got while
 * idling the main looper. setUp fills the static session in ToutiaoApplication, and the
 * signed-in-elsewhere test shows a reply clearing it.
 */
package com.talrolor.api;

import android.app.Application;
import android.os.Looper;

import com.baijiahulian.common.utils.StringUtils;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;
import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.model.my.UserModel;
import com.talrolor.model.reuslt.ResultLoginModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.sdkclass.XXTTInitManageClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news module's requests: signed form posts to Constants.BASE_URL, and how each API class
 * hands the reply's status on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsApiTest {
    private HttpServer server;
    /**
     * Replies and recorded bodies are keyed by path without the leading slash. Server threads
     * write them, hence the concurrent maps and the volatile got.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> bodies = new ConcurrentHashMap<>();
    private volatile Object[] got;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            bodies.put(path, form(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()));
            String reply = replies.get(path);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // A reply not starting with { gets status 500, which the transport-failure test relies
            // on.
            exchange.sendResponseHeaders(reply.startsWith("{") ? 200 : 500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The session key is sent with each post and the secret key is appended when signing, as
        // the comment test checks.
        XXTTInitManageClass.init(RuntimeEnvironment.getApplication(), () -> false);
        Constants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ToutiaoApplication.user = new UserModel();
        ToutiaoApplication.session_key = "s1";
        ToutiaoApplication.secret_key = "k1";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Map<String, String> form(String body) throws java.io.UnsupportedEncodingException {
        // A TreeMap keeps the keys sorted, which the signature check relies on when it rebuilds
        // the signed string.
        Map<String, String> map = new TreeMap<>();
        for (String pair : body.split("&")) {
            // Splitting at the first = only keeps values that contain = whole.
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    private void await() throws InterruptedException {
        // Up to 250 passes of 20 ms, idling the main looper so that listener calls posted there
        // run.
        for (int i = 0; i < 250 && got == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private final XXTT_ApiListener xxttListener = new XXTT_ApiListener() {
        // Each listener stores the callback kind first and then its arguments, so the tests
        // compare got as one list.
        public void onSuccess(ResultModel resultModel, String data) { got = new Object[]{"success", data}; }
        public void onError(int code, String info) { got = new Object[]{"error", code, info}; }
        public void onFailed(int result, String info) { got = new Object[]{"failed", result, info}; }
    };

    private final ApiListener listener = new ApiListener() {
        public void onSuccess(Object data, String info) { got = new Object[]{"success", data, info}; }
        public void onFailed(int result, String info) { got = new Object[]{"failed", result, info}; }
    };

    @Test
    public void commentIsSignedAndStatusSplitsSuccessFromServerError() throws Exception {
        replies.put("comment/add", "{\"status\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"id\":3}}");
        new TouTiaoTopicApi().AddComment(9, "好文", 0, 0, 0, -1, null, xxttListener);
        await();
        // Status code 0 passes the data object to onSuccess as raw JSON text.
        assertEquals(Arrays.asList("success", "{\"id\":3}"), Arrays.asList(got));
        Map<String, String> sent = bodies.get("comment/add");
        assertEquals("好文", sent.get("comment"));
        assertEquals("s1", sent.get("session_key"));
        // sig is removed first. The remaining fields, sorted by key, are joined as key=value with
        // & and followed by the secret key. That string must hash with MD5 to sig.
        String sig = sent.remove("sig");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : sent.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        assertEquals(StringUtils.toMD5(signed + "k1"), sig);

        got = null;
        // A non-zero status with null data goes to onError with the status code and message.
        replies.put("comment/add", "{\"status\":{\"code\":7,\"msg\":\"太长\"},\"data\":null}");
        new TouTiaoTopicApi().AddComment(9, "好文", 0, 0, 0, -1, null, xxttListener);
        await();
        assertEquals(Arrays.asList("error", 7, "太长"), Arrays.asList(got));
    }

    @Test
    public void imageUploadGoesUnderTheSignedInUser() throws Exception {
        Map<String, String> raw = new ConcurrentHashMap<>();
        // Uploads get their own context, which the server prefers over the root for this longer
        // path. The body is kept raw because it is multipart, not a form.
        server.createContext("/upload/img", exchange -> {
            raw.put("body", new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            byte[] bytes = "{\"status\":{\"code\":0,\"msg\":\"\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // The user id set here must appear in the upload.
        ToutiaoApplication.userId = "7";
        java.io.File image = java.io.File.createTempFile("avatar", ".png");
        new TouTiaoTopicApi().UploadImg("avatar.png", image, null, listener);
        await();
        assertEquals("success", got[0]);
        // Looks for a multipart part named userId whose value, after the blank line, is 7.
        assertTrue(raw.get("body"), raw.get("body").matches("(?s).*name=\"userId\".*\\r\\n\\r\\n7\\r\\n.*"));
    }

    public static class Catcher {
        volatile BusEvent event;

        @Subscribe
        public void on(BusEvent event) {
            this.event = event;
        }
    }

    @Test
    public void signedInElsewhereClearsTheSessionAndTellsTheBus() throws Exception {
        Catcher catcher = new Catcher();
        ToutiaoApplication.bus.register(catcher);
        // Code 100002 on the post makes the API post to logout, and the listener is never called.
        replies.put("topic/ugc/add", "{\"status\":{\"code\":100002,\"msg\":\"已在别处登录\"}}");
        replies.put("logout", "{\"status\":{\"code\":0,\"msg\":\"\"}}");
        new TouTiaoTopicApi().AddTopicFeed(4, "hi", Arrays.asList("a", "b"), null, listener);
        // got stays null in this case, so the wait is on the logout request arriving instead.
        for (int i = 0; i < 250 && !bodies.containsKey("logout"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ToutiaoApplication.bus.unregister(catcher);
        // The picture list is sent as one comma-joined field.
        assertEquals("a,b", bodies.get("topic/ugc/add").get("pictures"));
        assertTrue(bodies.containsKey("logout"));
        assertNull(got);
        // The session is cleared: user becomes null, the session key empty, and the bus receives a
        // BusEvent whose what is -26.
        assertNull(ToutiaoApplication.user);
        assertEquals("", ToutiaoApplication.session_key);
        assertEquals(-26, catcher.event.getWhat());
    }

    @Test
    public void loginPassesTheModelOnAndOtherCodesWithTheRawReply() throws Exception {
        replies.put("login", "{\"status\":{\"code\":0,\"msg\":\"\"}}");
        TouTiaoApi.login(listener, "13800000000", "pw");
        await();
        assertEquals("success", got[0]);
        assertTrue(got[1] instanceof ResultLoginModel);
        // On code 0, login passes a ResultLoginModel and no info text.
        assertNull(got[2]);
        assertEquals("13800000000", bodies.get("login").get("phoneNo"));

        got = null;
        String denied = "{\"status\":{\"code\":20,\"msg\":\"密码错误\"}}";
        replies.put("login", denied);
        TouTiaoApi.login(listener, "13800000000", "bad");
        await();
        // Other codes go to onFailed with the code and the whole raw reply instead of the message.
        assertEquals(Arrays.asList("failed", 20, denied), Arrays.asList(got));
    }

    @Test
    public void transportFailureIsReportedAsMinusOne() throws Exception {
        // This reply is not JSON and gets status 500, which the API reports as -1 with a fixed
        // network message.
        replies.put("third/bindInfo", "down");
        new ThirdLoginAPI().BindInfo(null, listener);
        await();
        assertEquals(Arrays.asList("failed", -1, "网络连接异常"), Arrays.asList(got));
    }
}
