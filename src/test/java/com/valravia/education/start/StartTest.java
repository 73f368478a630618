/*
 * Drives the app's launch and logon end to end: each test gets a StubServer from StartApp.serve,
 * launches with StartApp.launch and takes the activity that opened from StartApp.next. The
 * logged-out test then makes two V1 requests through the ServiceApi singleton with its auth token
 * cleared, and checks one response code and one request URL. The logon test submits a wrong
 * password and then the right one on the logon screen. Request callbacks arrive asynchronously, so
 * each result is parked in a one-slot array and StartApp.until is polled before asserting.
 */
package com.valravia.education.start;

import android.app.Activity;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.ui.activitys.logon.LogonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start from its launcher, against the stand-in server; each test in a fresh process (see StartApp). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StartApp.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @Config(instrumentedPackages = "start.test.launcher")
    public void loggedOutStartShowsTheLogonScreen() {
        StartApp.launch();
        assertEquals(LogonActivity.class, StartApp.next().getClass());

        // a logged-out V1 call waits for the anonymous token and is then replayed as V1 (code 0 is success)
        ServiceApi.getInstance().setAuthToken(null);
        // Stays null until one of the listener's callbacks fills it, which is the condition
        // StartApp.until waits on; a failure is stored as text so the assertion below shows its
        // reason.
        String[] answer = new String[1];
        ServiceApi.getInstance().doNewHttpRequestV1(new RequestParams(UrlConstainer.GET_WELCOME_AD, RequestParams.HttpMethod.GET),
                new INetRequestListener<BaseResultModel>() {
                    @Override
                    public void onSuccess(BaseResultModel body, Map<String, String> headers, RequestParams params) {
                        answer[0] = "code " + body.code;
                    }

                    @Override
                    public void onFailure(NetResponseError error, RequestParams params) {
                        answer[0] = "failed " + error.getReason();
                    }
                }, BaseResultModel.class);
        assertTrue(StartApp.until(() -> answer[0] != null));
        assertEquals("code 0", answer[0]);

        // a logged-out V1 post is replayed with the token in its one query, no stale empty auth_token before it
        ServiceApi.getInstance().setAuthToken(null);
        String[] url = new String[1];
        ServiceApi.getInstance().doHttpRequestV1(new RequestParams(UrlConstainer.GET_WELCOME_AD, RequestParams.HttpMethod.POST), new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                url[0] = params.getUrl();
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                url[0] = "failed " + message;
            }
        });
        assertTrue(StartApp.until(() -> url[0] != null));
        // Passing url[0] as the message prints the request URL on failure; equal first and last
        // positions of '?' mean the query was opened exactly once.
        assertTrue(url[0], url[0].startsWith(UrlConstainer.GET_WELCOME_AD + "?") && url[0].indexOf('?') == url[0].lastIndexOf('?'));
        // Requiring '&' on both sides means auth_token is neither the first nor the last
        // parameter, and its value must be the token ServiceApi holds after the replay; for
        // example ...?a=1&auth_token=T&b=2 passes while ...?auth_token=T&b=2 fails.
        assertTrue(url[0], url[0].contains("&auth_token=" + ServiceApi.getInstance().getAuthToken() + "&"));
    }

    @Test
    @Config(instrumentedPackages = "start.test.logon")
    public void wrongPasswordKeepsTheLogonScreenAndRightOneShowsTheTabs() {
        StartApp.launch();
        Activity logon = StartApp.next();

        // A null from logOn is what the rejected password must produce here; the toast text and
        // the logon activity not finishing confirm the screen stayed.
        assertNull(StartApp.logOn(logon, StartApp.MOBILE, "wrong-password"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(logon.isFinishing());

        Activity tabs = StartApp.logOn(logon, StartApp.MOBILE, StartApp.PASSWORD);
        assertEquals(TabBarContainerActivity.class, tabs.getClass());
        assertTrue(StartApp.texts(tabs).contains("王老师"));
    }
}
