/*
 * Tests PayApi.commonApi against a local HTTP server. Each test queues replies for wallet/info and
 * calls requestWallet. It then reads back what the server recorded: the login bodies in logins and
 * the last wallet body in lastWalletBody. The server numbers pay tokens pt-1, pt-2 and so on by
 * login count, so a test can tell which login a request used. Setup registers BJPay's deploy, app
 * type, context and user before any request. Callbacks land on the main looper, which
 * requestWallet drives until an answer arrives.
 */
package com.baijiahulian.pay.sdk.api;

import android.app.Application;
import android.os.Looper;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.api.model.BaseResultModel;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.api.utils.IHttpResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet screens' requests: a pay server login with the app token, then the request with the
 * pay token it gave, parsed into the caller's model.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayApiTest {

    /**
     * Model the wallet reply is parsed into; data.balance receives the balance string from the
     * JSON.
     */
    public static class WalletTestModel extends BaseResultModel {
        public Data data;

        public static class Data {
            public String balance;
        }
    }

    private HttpServer server;
    private String base;
    private final List<String> logins = new ArrayList<>();
    // replies of wallet/info, in turn; the last one repeats
    private final List<String> walletReplies = new ArrayList<>();
    private String lastWalletBody;
    /**
     * Set by the request callback; requestWallet stops waiting as soon as either one is non-null.
     */
    private WalletTestModel result;
    private HttpResponseError error;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/auth/login", exchange -> {
            String body = read(exchange.getRequestBody());
            logins.add(body);
            // Each login gets a new token made of pt- and the login count so far, so the first is
            // pt-1 and a second login yields pt-2.
            reply(exchange, "{\"code\":0,\"data\":{\"pay_token\":\"pt-" + logins.size() + "\"}}");
        });
        server.createContext("/wallet/info", exchange -> {
            lastWalletBody = read(exchange.getRequestBody());
            // While more than one reply is queued, replies are taken off the front; the last one
            // is then served again for every later call.
            reply(exchange, walletReplies.size() > 1 ? walletReplies.remove(0) : walletReplies.get(0));
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        Application app = RuntimeEnvironment.getApplication();
        BJPay.setPayDeploy(BJPay.EnvironmentType.TYPE_TEST);
        BJPay.registerAppType(BJPay.AppType.APP_TEACHER, "pay-key", "ua");
        BJPay.init(app);
        // The app-token string registered here is what the tests expect to find in the login body.
        BJPay.registerUserId(7, 0, "app-token");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(java.io.InputStream in) {
        // The \\A delimiter makes next() return the whole stream; an empty body gives the empty
        // string instead.
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void requestWallet() throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        // The URL is built on base, so the request reaches the local server; params go out with
        // the pay token added, as the tests check.
        PayApi.commonApi(null, base + "wallet/info", params, WalletTestModel.class, new IHttpResponse<WalletTestModel>() {
            @Override
            public void onSuccess(WalletTestModel model, int requestId) {
                result = model;
            }

            @Override
            public void onFailed(HttpResponseError e, int requestId) {
                error = e;
            }
        });
        // Polls up to 250 times at 20 ms, about five seconds. Each pass idles the main looper so
        // callbacks posted there run, and the loop ends early once result or error is set.
        for (int i = 0; i < 250 && result == null && error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void logsInWithAppTokenThenSendsPayToken() throws InterruptedException {
        walletReplies.add("{\"code\":0,\"data\":{\"balance\":\"12.50\"}}");
        requestWallet();
        assertNotNull(result);
        assertEquals("12.50", result.data.balance);
        // The first request has no pay token yet, so exactly one login happens before wallet/info
        // is called.
        assertEquals(1, logins.size());
        assertEquals(true, logins.get(0).contains("app_token=app-token"));
        assertEquals(true, lastWalletBody.contains("pay_token=pt-1") && lastWalletBody.contains("page=1"));
    }

    @Test
    public void expiredPayTokenLogsInAgainAndRetries() throws InterruptedException {
        walletReplies.add("{\"code\":0,\"data\":{\"balance\":\"1\"}}");
        requestWallet();
        // After the first request pt-1 is in use. result is cleared so that the second wait does
        // not end at once.
        result = null;
        walletReplies.clear();
        // Served in turn: the 401 comes first. The API then logs in again, getting pt-2, and the
        // resent request receives the success reply.
        walletReplies.add("{\"code\":401,\"msg\":\"token expired\"}");
        walletReplies.add("{\"code\":0,\"data\":{\"balance\":\"3\"}}");
        requestWallet();
        assertEquals("3", result.data.balance);
        assertEquals(2, logins.size());
        assertEquals(true, lastWalletBody.contains("pay_token=pt-2"));
    }

    @Test
    public void serverErrorReachesCallerWithItsMessage() throws InterruptedException {
        walletReplies.add("{\"code\":20,\"msg\":\"余额不足\"}");
        requestWallet();
        // Code 20 reaches onFailed with the server's own code and message.
        assertNotNull(error);
        assertEquals(20, error.getCode());
        assertEquals("余额不足", error.getReason());
    }
}
