package com.valravia.education.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.activitys.message.ChatIMActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM's student leads, recent visitors, links to several contacts and the contacts' status (issue 27), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ImLeadsJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StartApp.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the app until the condition holds, or a few seconds have passed; whether it holds. */
    private static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            StartApp.run(50);
        }
        return condition.getAsBoolean();
    }

    /** The message tab's contacts. */
    private static void contacts(Activity tabs) {
        CourseJobsTest.click(tabs, null, R.id.activity_tabbar_ll_msg);
        CourseJobsTest.click(tabs, null, R.id.fragment_my_message_tab_student);
    }

    /** Whether the row of the shown list that shows the text has its view with the id shown. */
    private static boolean rowShows(Activity activity, String text, int id) {
        return CourseJobsTest.row(activity, text).findViewById(id).isShown();
    }

    /**
     * Student leads (#17): the platform's notice of a new lead puts the red point on 我的生源; the
     * list shows the newest leads, the new ones marked, and clears the flag; a lead is called
     * through a virtual number, chatted with and looked up; a scroll brings the next page, a
     * refresh shows them all read.
     */
    @Test
    @Config(instrumentedPackages = "start.imleads.leads", qualifiers = "h2400dp")
    public void studentLeadsAreListedCalledAndChattedWith() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        contacts(tabs);
        assertTrue(until(() -> StartApp.texts(tabs).contains("我的生源")));
        assertFalse(rowShows(tabs, "我的生源", R.id.stu_res_red_point));
        ImJobsTest.standIn("command", "receiver=8800001&payload=" + URLEncoder.encode("{\"action\":\"cmd_tapp_reservations_red\"}", "UTF-8"));
        assertTrue(until(() -> rowShows(tabs, "我的生源", R.id.stu_res_red_point)));

        CourseJobsTest.clickRow(tabs, "我的生源");
        Activity leads = CourseJobsTest.nextSettled();
        assertTrue(until(() -> StartApp.texts(leads).contains("周子轩")));
        assertTrue(StartApp.texts(leads).toString(), StartApp.texts(leads).containsAll(List.of("我的生源", "韩子墨", "沈佳宁", "蒋天宇")));
        assertFalse(StartApp.texts(leads).contains("孙悦"));
        assertTrue(rowShows(leads, "韩子墨", R.id.stu_res_red_point) && rowShows(leads, "沈佳宁", R.id.stu_res_red_point));
        assertFalse(rowShows(leads, "蒋天宇", R.id.stu_res_red_point));
        assertFalse(AppContext.getInstance().userSetting.getRecReceiveNewStuResource());

        Application app = RuntimeEnvironment.getApplication();
        CourseJobsTest.row(leads, "韩子墨").findViewById(R.id.ic_shengyuan_call).performClick();
        StartApp.settle();
        assertTrue(CourseJobsTest.texts(ShadowDialog.getLatestDialog()).toString(), CourseJobsTest.texts(ShadowDialog.getLatestDialog()).contains("联系学生"));
        CourseJobsTest.answer("立即拨打");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:17000000001", dial.getDataString());

        CourseJobsTest.row(leads, "沈佳宁").findViewById(R.id.ic_shengyuan_info).performClick();
        Activity chat = StartApp.next();
        assertTrue(chat instanceof ChatIMActivity);
        assertEquals(9900021L, chat.getIntent().getLongExtra("USER_ID", 0));
        CourseJobsTest.row(leads, "沈佳宁").findViewById(R.id.iv_avatar).performClick();
        assertTrue(StartApp.next().getIntent().getStringExtra("url").endsWith("/x/9900021"));

        View list = leads.findViewById(R.id.recyclerView);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 600 : 100, 0));
        }
        assertTrue(until(() -> StartApp.texts(leads).contains("赵一凡")));
        assertEquals(1, StartApp.texts(leads).stream().filter("韩子墨"::equals).count());
        assertTrue(StartApp.texts(leads).contains("孙悦"));

        // pulled to refresh, the first page again, its leads read by now; in the contacts, no red point
        pullToRefresh(leads.findViewById(R.id.swipeRefreshLayout));
        assertTrue(until(() -> !StartApp.texts(leads).contains("赵一凡")));
        assertFalse(rowShows(leads, "韩子墨", R.id.stu_res_red_point));
        pullToRefresh(tabs.findViewById(R.id.contract_list));
        assertFalse(rowShows(tabs, "我的生源", R.id.stu_res_red_point));
    }

    /** Pulls the list down as a finger would, for its SwipeRefreshLayout's refresh. */
    private static void pullToRefresh(View layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        StartApp.settle();
    }
}
