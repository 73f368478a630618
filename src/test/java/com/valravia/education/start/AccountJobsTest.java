package com.valravia.education.start;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account's jobs from the app's start: SMS log-on, password reset, log-off... (each test in a fresh process, see StartApp). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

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
    @Config(instrumentedPackages = "start.account.sms")
    public void logOnWithAnSmsCode() throws Exception {
        StartApp.launch();
        Activity logon = StartApp.next();
        logon.findViewById(R.id.tv_verify).performClick();
        ((EditText) logon.findViewById(R.id.login_et_username)).setText(StartApp.MOBILE);
        logon.findViewById(R.id.btn_sms_verify).performClick();
        StartApp.settle();
        String code = state("sms_codes").get(StartApp.MOBILE).toString();

        ((EditText) logon.findViewById(R.id.passwd)).setText("000000".equals(code) ? "111111" : "000000");
        ShadowToast.reset();
        StartApp.button(logon.getWindow().getDecorView(), "Sign in|登录").performClick();
        assertNull(StartApp.next());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) logon.findViewById(R.id.passwd)).setText(code);
        ShadowToast.reset();
        StartApp.button(logon.getWindow().getDecorView(), "Sign in|登录").performClick();
        Activity tabs = StartApp.next();
        assertEquals(TabBarContainerActivity.class, tabs.getClass());
        assertTrue(StartApp.texts(tabs).contains("王老师"));
    }

    /** A map of the stand-in server's state. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> state(String key) throws Exception {
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return (Map<String, Object>) ((Map<String, Object>) data.get(server)).get(key);
    }
}
