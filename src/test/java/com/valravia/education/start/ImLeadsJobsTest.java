package com.valravia.education.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.CouponItem;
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
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM's student leads, recent visitors, links to several contacts and the contacts' status, from the app's start. */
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

    /** The message tab's contacts. */
    private static void contacts(Activity tabs) {
        StartApp.click(tabs, null, R.id.activity_tabbar_ll_msg);
        StartApp.click(tabs, null, R.id.fragment_my_message_tab_student);
    }

    /** Whether the row of the shown list that shows the text has its view with the id shown. */
    private static boolean rowShows(Activity activity, String text, int id) {
        return StartApp.row(activity, text).findViewById(id).isShown();
    }

    /**
     * Student leads: the platform's notice of a new lead puts the red point on 我的生源; the
     * list shows the newest leads, the new ones marked, and clears the flag; a lead is called
     * through a virtual number, chatted with and looked up; a scroll brings the next page, a
     * refresh shows them all read.
     */
    @Test
    @Config(instrumentedPackages = "start.imleads.leads", qualifiers = "h2400dp")
    public void studentLeadsAreListedCalledAndChattedWith() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        contacts(tabs);
        assertTrue(StartApp.until(() -> StartApp.texts(tabs).contains("我的生源")));
        assertFalse(rowShows(tabs, "我的生源", R.id.stu_res_red_point));
        ImJobsTest.standIn("command", "receiver=8800001&payload=" + URLEncoder.encode("{\"action\":\"cmd_tapp_reservations_red\"}", "UTF-8"));
        assertTrue(StartApp.until(() -> rowShows(tabs, "我的生源", R.id.stu_res_red_point)));

        StartApp.clickRow(tabs, "我的生源");
        Activity leads = StartApp.next();
        assertTrue(StartApp.until(() -> StartApp.texts(leads).contains("周子轩")));
        assertTrue(StartApp.texts(leads).toString(), StartApp.texts(leads).containsAll(List.of("我的生源", "韩子墨", "沈佳宁", "蒋天宇")));
        assertFalse(StartApp.texts(leads).contains("孙悦"));
        assertTrue(rowShows(leads, "韩子墨", R.id.stu_res_red_point) && rowShows(leads, "沈佳宁", R.id.stu_res_red_point));
        assertFalse(rowShows(leads, "蒋天宇", R.id.stu_res_red_point));
        assertFalse(AppContext.getInstance().userSetting.getRecReceiveNewStuResource());

        Application app = RuntimeEnvironment.getApplication();
        StartApp.row(leads, "韩子墨").findViewById(R.id.ic_shengyuan_call).performClick();
        // the virtual number has come
        StartApp.until(() -> ShadowDialog.getLatestDialog() != null && StartApp.texts(ShadowDialog.getLatestDialog()).contains("联系学生"));
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog()).toString(), StartApp.texts(ShadowDialog.getLatestDialog()).contains("联系学生"));
        StartApp.answer("立即拨打");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:17000000001", dial.getDataString());

        StartApp.row(leads, "沈佳宁").findViewById(R.id.ic_shengyuan_info).performClick();
        Activity chat = StartApp.next();
        assertTrue(chat instanceof ChatIMActivity);
        assertEquals(9900021L, chat.getIntent().getLongExtra("USER_ID", 0));
        StartApp.row(leads, "沈佳宁").findViewById(R.id.iv_avatar).performClick();
        assertTrue(StartApp.next().getIntent().getStringExtra("url").endsWith("/x/9900021"));

        View list = leads.findViewById(R.id.recyclerView);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 600 : 100, 0));
        }
        assertTrue(StartApp.until(() -> StartApp.texts(leads).contains("赵一凡")));
        assertEquals(1, StartApp.texts(leads).stream().filter("韩子墨"::equals).count());
        assertTrue(StartApp.texts(leads).contains("孙悦"));

        // pulled to refresh, the first page again, its leads read by now; in the contacts, no red point
        pullToRefresh(leads.findViewById(R.id.swipeRefreshLayout));
        assertTrue(StartApp.until(() -> !StartApp.texts(leads).contains("赵一凡") && StartApp.texts(leads).contains("韩子墨")));
        assertFalse(rowShows(leads, "韩子墨", R.id.stu_res_red_point));
        pullToRefresh(tabs.findViewById(R.id.contract_list));
        StartApp.until(() -> StartApp.texts(tabs).contains("我的生源") && !rowShows(tabs, "我的生源", R.id.stu_res_red_point));
        assertFalse(rowShows(tabs, "我的生源", R.id.stu_res_red_point));

        // no leads at all: the list says so
        StartApp.state(server, "reservations").clear();
        pullToRefresh(leads.findViewById(R.id.swipeRefreshLayout));
        assertTrue(StartApp.until(() -> StartApp.texts(leads).contains("暂无生源")));
    }

    /**
     * The contacts' student status: a student with lesson hours left to book may book, one
     * whose paid hours are all used waits to pay for the unpaid order or, with none, has finished.
     */
    @Test
    @Config(instrumentedPackages = "start.imleads.status", qualifiers = "h2400dp")
    public void contactsShowEachStudentsStatusFromTheirOrders() throws Exception {
        for (Map<String, Object> order : StartApp.state(server, "orders")) {
            // 张小雨's and 陈一鸣's paid trial hours used up
            if (List.of(5510001L, 5510002L, 5520006L).contains(order.get("purchase_id"))) {
                order.put("use_hours", order.get("hours"));
            }
        }
        Activity tabs = StartApp.logOnFromStart();
        contacts(tabs);
        assertTrue(StartApp.until(() -> StartApp.texts(tabs).contains("已结课")));
        List<String> shown = StartApp.texts(tabs);
        assertEquals("可约课", shown.get(shown.indexOf("李华") + 1));
        assertEquals("待支付", shown.get(shown.indexOf("张小雨") + 1));
        assertEquals("已结课", shown.get(shown.indexOf("陈一鸣") + 1));
    }

    /**
     * Recent visitors: the home page's visits open them; a tap on one opens the chat with
     * them, counted for the day: the 30th chat of a day comes with a warning, past 50 none opens
     * until the next day. Its hint, once closed, stays closed.
     */
    @Test
    @Config(instrumentedPackages = "start.imleads.visitors")
    public void aVisitorIsChattedWithWithinTheDailyLimit() {
        Activity tabs = StartApp.logOnFromStart();
        // the home page has come: its visits open the visitors
        StartApp.until(() -> tabs.findViewById(R.id.fragment_person_homepage_visit_layout) != null
                && tabs.findViewById(R.id.fragment_person_homepage_visit_layout).hasOnClickListeners());
        StartApp.click(tabs, null, R.id.fragment_person_homepage_visit_layout);
        Activity visitors = StartApp.next();
        StartApp.until(() -> StartApp.texts(visitors).containsAll(List.of("李华", "张小雨")));
        assertTrue(StartApp.texts(visitors).toString(), StartApp.texts(visitors).containsAll(List.of("李华", "张小雨")));
        StartApp.clickRow(visitors, "张小雨");
        Activity chat = StartApp.next();
        assertTrue(chat instanceof ChatIMActivity);
        assertEquals(9900002L, chat.getIntent().getLongExtra("USER_ID", 0));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(visitors);
        String key = "vistorCount" + AppContext.getInstance().userAccount.getPersonID();
        long today = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date())) * 100;
        assertEquals(today + 1, preferences.getLong(key, 0));
        Application app = RuntimeEnvironment.getApplication();
        preferences.edit().putLong(key, today + 29).commit();
        StartApp.clickRow(visitors, "李华");
        assertEquals("今天已经发起30次聊天了，请避免过多打扰学生哦", ShadowToast.getTextOfLatestToast());
        assertEquals(ChatIMActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        preferences.edit().putLong(key, today + 50).commit();
        StartApp.clickRow(visitors, "李华");
        assertEquals("今天发起聊天次数已满50次，请明天再来吧", ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertEquals(today + 50, preferences.getLong(key, 0));
        // yesterday's 50 don't count today
        preferences.edit().putLong(key, today - 100 + 50).commit();
        StartApp.clickRow(visitors, "李华");
        assertEquals(9900001L, StartApp.next().getIntent().getLongExtra("USER_ID", 0));
        assertEquals(today + 1, preferences.getLong(key, 0));

        // the hint, once closed, stays closed
        assertTrue(visitors.findViewById(R.id.rl_hint).isShown());
        StartApp.click(visitors, "关闭");
        assertFalse(visitors.findViewById(R.id.rl_hint).isShown());
        assertFalse(StartApp.action(tabs, "teacher_recent_vistor").findViewById(R.id.rl_hint).isShown());
    }

    /** Pulls the list down as a finger would, for its SwipeRefreshLayout's refresh. */
    private static void pullToRefresh(View layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * A coupon's link to several IM contacts: from the coupon's share panel, the contacts to
     * pick; nothing ticked sends nothing; the group and two students ticked, 发送 sends each one
     * text message with the link and closes the screen.
     */
    @Test
    @Config(instrumentedPackages = "start.imleads.send", qualifiers = "h2400dp")
    public void aCouponLinkIsSentToSeveralContacts() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity coupons = StartApp.action(tabs, "coupon_manager");
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(StartApp.until(() -> list.getCount() > 5));
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof CouponItem && ((CouponItem) list.getItemAtPosition(i)).value == 50) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        Activity detail = StartApp.next();
        // the coupon has come: its share button is set
        StartApp.until(() -> detail.findViewById(R.id.coupon_share_btn).hasOnClickListeners());
        StartApp.click(detail, null, R.id.coupon_share_btn);
        Activity panel = StartApp.next();
        StartApp.clickRow(panel, ".*联系人");
        Activity select = StartApp.next();
        List<String> contacts = List.of("群组", "初二数学周六班", "我的学生", "李华", "张小雨", "陈一鸣");
        StartApp.until(() -> StartApp.texts(select).containsAll(contacts));
        assertTrue(panel.isFinishing());
        assertTrue(StartApp.texts(select).toString(), StartApp.texts(select).containsAll(contacts));
        List<Map<String, Object>> messages = StartApp.state(server, "im_messages");
        int stored = messages.size();
        ShadowDialog.reset();
        StartApp.click(select.findViewById(R.id.right_layout), null);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(select.isFinishing());

        StartApp.clickRow(select, "初二数学周六班");
        StartApp.clickRow(select, "李华");
        StartApp.clickRow(select, "陈一鸣");
        StartApp.clickRow(select, "陈一鸣");
        StartApp.clickRow(select, "张小雨");
        assertTrue(StartApp.texts(select).contains("确定(3)"));
        StartApp.click(select.findViewById(R.id.right_layout), null);
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog()).contains("向这3个联系人发送优惠券"));
        StartApp.answer("发送");
        assertTrue(StartApp.until(select::isFinishing));
        assertTrue(StartApp.until(() -> messages.size() == stored + 3));
        List<Map<String, Object>> sent = messages.subList(stored, stored + 3);
        assertEquals(Set.of(5001L, 9900001L, 9900002L), sent.stream().map(message -> message.get("receiver")).collect(Collectors.toSet()));
        for (Map<String, Object> message : sent) {
            assertEquals(0L, message.get("msg_t"));
            assertTrue(String.valueOf(message.get("body")), String.valueOf(message.get("body")).matches(".*coupon/detail.number.*3300001.*"));
            assertEquals(message.get("receiver").equals(5001L) ? 1L : 0L, message.get("chat_t"));
        }
    }
}
