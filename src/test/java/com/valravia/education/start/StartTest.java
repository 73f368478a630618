package com.valravia.education.start;

import android.app.Activity;

import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.ui.activitys.logon.LogonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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
    }

    @Test
    @Config(instrumentedPackages = "start.test.logon")
    public void wrongPasswordKeepsTheLogonScreenAndRightOneShowsTheTabs() {
        StartApp.launch();
        Activity logon = StartApp.next();

        assertNull(StartApp.logOn(logon, StartApp.MOBILE, "wrong-password"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(logon.isFinishing());

        Activity tabs = StartApp.logOn(logon, StartApp.MOBILE, StartApp.PASSWORD);
        assertEquals(TabBarContainerActivity.class, tabs.getClass());
        assertTrue(StartApp.texts(tabs).contains("王老师"));
    }
}
