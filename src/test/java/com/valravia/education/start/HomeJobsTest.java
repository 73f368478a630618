/*
 * Drives the app from launch and log-on through the home dashboard, the check-in card, the Me,
 * ranking and discover tabs and the new-version pages, checking what each screen shows and which
 * activity each tap opens. Each test starts a fresh server before it runs and stops it after, and
 * some tests read that server's account state to confirm what a tap changed there. Every check
 * follows the same pattern: wait until a screen shows the expected texts, then tap a view found by
 * its text or id. The helpers find the first visible view with exact trimmed text and tap it or
 * its nearest clickable parent, then return the next started activity, or null when a tap opens a
 * dialog or toast instead.
 */
package com.valravia.education.start;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.models.LiveCourseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static com.valravia.education.start.StartApp.action;
import static com.valravia.education.start.StartApp.logOnFromStart;
import static com.valravia.education.start.StartApp.next;
import static com.valravia.education.start.StartApp.settle;
import static com.valravia.education.start.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home, Me and discover tabs and the screens they open, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Assigned before each test and stopped after it; the not-yet-effective test also stops it
     * partway through to make the next call fail.
     */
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
    @Config(instrumentedPackages = "start.home.dashboard")
    public void homeShowsTheTeachersDashboardAndItsEntriesOpenTheirScreens() {
        Activity tabs = logOnFromStart();
        List<String> dashboard = List.of("王老师", "38", "120", "完善资料，让更多学生找到你",
                "一元二次方程的根怎么求？", "我的学生", "主页管理", "数据统计", "您有2节直播课即将开始");
        // Waits until every dashboard text has arrived before the containsAll assertion, since the
        // screen fills in as its calls answer.
        shows(tabs, dashboard);
        List<String> shown = texts(tabs);
        assertTrue(shown.toString(), shown.containsAll(dashboard));

        clickable(find(tabs.getWindow().getDecorView(), "您有2节直播课即将开始")).performClick();
        // The reminder tap opens a popup window, not an activity, so its list is fetched from the
        // latest popup window that Robolectric recorded.
        ListView live = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.live_course_popup_listView);
        assertEquals("初二数学一对一", ((LiveCourseModel) live.getAdapter().getItem(0)).getCourseName());
        ShadowToast.reset();
        // Taps the second course (position 1) by building its row through the adapter with no
        // recycled view, then expects the live player activity.
        live.performItemClick(live.getAdapter().getView(1, null, live), 1, 1);
        assertEquals("LPLivePlayerActivity", simpleName(next()));
        assertEquals("MyOrderActivity", simpleName(click(tabs, "我的订单")));
        assertEquals("RecentVisitorsActivity", simpleName(clickView(tabs.findViewById(R.id.fragment_person_homepage_visit_layout))));
        assertEquals("WebViewActivity", simpleName(clickView(banner(tabs.findViewById(R.id.home_page_banner_layout)))));
        Activity courses = click(tabs, "课程管理");
        shows(courses, List.of("创建课程"));
        assertTrue(texts(courses).contains("创建课程"));
        assertEquals("RecentVisitorsActivity", simpleName(click(tabs, "我的学生")));
        assertEquals("PersonalInfoActivity", simpleName(clickView(tabs.findViewById(R.id.headview_index_new_focus_container))));
        assertEquals("RecommendStudentInfoActivity", simpleName(clickView(tabs.findViewById(R.id.fragment_person_recommend))));
        assertEquals("QuestionDetailActivity", simpleName(click(tabs, "一元二次方程的根怎么求？")));
        assertEquals("ProfileManagementActivity", simpleName(click(tabs, "主页管理")));
        assertEquals("PointsMallActivity", simpleName(click(tabs, "120")));
        Activity stats = click(tabs, "数据统计");
        List<String> figures = List.of("学生统计", "共有3名学生", "已开5门课程");
        shows(stats, figures);
        assertTrue(texts(stats).toString(), texts(stats).containsAll(figures));
        assertEquals("WebViewActivity", simpleName(click(stats, "学生统计")));

        Activity visitors = clickView(tabs.findViewById(R.id.fragment_person_visitor_layout));
        List<String> names = List.of("李华", "张小雨");
        shows(visitors, names);
        assertTrue(texts(visitors).toString(), texts(visitors).containsAll(names));
        assertEquals("WebViewActivity", simpleName(click(visitors, "李华")));
        // The hint shows on the first visit; closing it must carry over, so a freshly opened
        // visitors screen below has it gone.
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.rl_hint).getVisibility());
        visitors.findViewById(R.id.iv_close).performClick();
        Activity again = clickView(tabs.findViewById(R.id.fragment_person_visitor_layout));
        assertEquals(View.GONE, again.findViewById(R.id.rl_hint).getVisibility());
    }

    @Test
    @Config(instrumentedPackages = "start.home.checkin")
    public void checkInAddsThePointsOnceADayAndItsCardSharesThroughShareSdk() throws Exception {
        Activity tabs = logOnFromStart();
        // The button text carries the +5 award, which is why the card below shows +5.
        Activity check = click(tabs, "签到+5");
        List<String> card = List.of("+5", "提前准备好课程讲义，学生更容易给出好评。");
        shows(check, card);
        assertTrue(texts(check).toString(), texts(check).containsAll(card));
        // The dashboard showed 120 points before check-in, so one check-in of 5 leaves the server
        // account at 125.
        assertEquals(125, ((Number) account("13800000001").get("points")).intValue());
        assertEquals("ShareActivity", simpleName(clickView(check.findViewById(R.id.dialog_check_friend))));
        assertEquals("分享失败！未安装微信客户端", StartApp.toast("分享失败！未安装微信客户端"));

        // the tile shows 微·知识 once the refresh has answered
        pullToRefresh(tabs);
        // A second check-in the same day opens nothing, so the result is null and only a toast
        // appears; the unchanged 125 below shows no points were added.
        assertNull(click(tabs, "微·知识"));
        assertEquals("今天已经签到过了", StartApp.toast("今天已经签到过了"));
        assertEquals(125, ((Number) account("13800000001").get("points")).intValue());
    }

    @Test
    @Config(instrumentedPackages = "start.home.me")
    public void meTabShowsTheTeachersFiguresAndWechatAuthorisationIsRefused() {
        Activity me = action(logOnFromStart(), "teacher_me");
        List<String> figures = List.of("个人中心", "王老师", "学生3人 授课326.5小时 98%好评", "356.50", "120",
                "完成今日任务，领取积分奖励", "未绑定");
        shows(me, figures);
        List<String> shown = texts(me);
        assertTrue(shown.toString(), shown.containsAll(figures));
        // Authorising the unbound row opens no screen and ends in a toast.
        assertNull(click(me, "未绑定"));
        assertEquals("授权失败", StartApp.toast("授权失败"));
        assertEquals("NewPersonalInfoActivity", simpleName(clickView(me.findViewById(R.id.fragment_person_info_me))));
        assertEquals("MyOrderActivity", simpleName(click(me, "我的订单")));
    }

    @Test
    @Config(instrumentedPackages = "start.home.merows")
    public void meTabsVipRowOpensTheConfigsVipPageAndMyEvaluationTheCommentsScreen() {
        Activity me = action(logOnFromStart(), "teacher_me");
        // the profile has come (its balance shows): the VIP row's tap is bound with it
        shows(me, List.of("356.50"));
        Activity vip = clickView(me.findViewById(R.id.fragment_person_info_vip));
        assertEquals("WebViewActivity", simpleName(vip));
        // The page address comes from the server's configuration and is passed to the web view as
        // its url extra.
        assertEquals("http://m.tutor-platform.example/vip/index", vip.getIntent().getStringExtra("url"));
        assertEquals("MyCreditActivity", simpleName(clickView(me.findViewById(R.id.person_info_layout_comment))));
    }

    @Test
    @Config(instrumentedPackages = "start.home.noteffective")
    public void notYetEffectiveTeacherIsSentToTakeEffectUnbindsWechatAndWithoutRanksGoesToCourseSettingsOrIsToldTheNetworkFailed() throws Exception {
        StartApp.launch();
        // Logs on with an account that has not yet taken effect, so protected entries lead to the
        // take-effect screen rather than their own.
        Activity tabs = StartApp.logOn(next(), "13800000005", "teach5678");
        shows(tabs, List.of("未生效用户"));
        assertTrue(texts(tabs).toString(), texts(tabs).contains("未生效用户"));
        assertEquals("TakeEffectActivity", simpleName(click(tabs, "主页管理")));

        Activity me = action(tabs, "teacher_me");
        // Tapping the bound row opens a confirmation dialog instead of an activity, hence null;
        // the dialog's button is pressed next.
        assertNull(click(me, "已绑定"));
        clickInDialog("解除");
        // the unbinding has answered: the row shows 未绑定
        shows(me, List.of("未绑定"));
        // Reads the server's copy of the account to confirm that unbinding changed stored state
        // and not only the label.
        assertEquals(false, ((Map<?, ?>) ((Map<?, ?>) account("13800000005").get("user")).get("binds")).get("weixin"));
        assertTrue(texts(me).contains("未绑定"));
        assertEquals("TakeEffectActivity", simpleName(clickView(me.findViewById(R.id.fragment_person_info_me))));

        Activity ranks = action(tabs, "teacher_rank");
        // Without rankings this account sees a rank of 0 and a course-settings button, which the
        // effective teacher in the discover test does not get.
        List<String> rank = List.of("0", "课程设置");
        shows(ranks, rank);
        assertTrue(texts(ranks).toString(), texts(ranks).containsAll(rank));
        Activity courses = click(ranks, "课程设置");
        shows(courses, List.of("创建课程"));
        assertTrue(texts(courses).contains("创建课程"));
        // The ranking screen finishes itself after opening course settings; the wait gives it time
        // to do so.
        assertTrue(StartApp.until(ranks::isFinishing));

        // With the server stopped, reopening the ranking screen has its call fail, and the app
        // answers with the network toast.
        server.stop();
        action(tabs, "teacher_rank");
        assertEquals("亲，网络设置有问题，请检查后重试一下吧。", StartApp.toast("亲，网络设置有问题，请检查后重试一下吧。"));
    }

    @Test
    @Config(instrumentedPackages = "start.home.discover")
    public void discoverRankingsOffersAndNewVersionNotesShowWhatTheServerGives() {
        Activity tabs = logOnFromStart();
        Activity discover = action(tabs, "teacher_discover");
        List<String> entries = List.of("发现", "活动中心", "名师排行", "营销中心", "开课宝", "新");
        shows(discover, entries);
        assertTrue(texts(discover).toString(), texts(discover).containsAll(entries));
        assertEquals("WebViewActivity", simpleName(click(discover, "活动中心")));
        Activity offers = click(discover, "开课宝");
        List<String> offered = List.of("课时优惠包", "多买多优惠");
        shows(offers, offered);
        // The badge is cleared only after the offers screen has been opened, so this waits for
        // that before asserting.
        StartApp.until(() -> !texts(discover).contains("新"));
        assertFalse(texts(discover).contains("新"));
        assertTrue(texts(offers).toString(), texts(offers).containsAll(offered));
        assertEquals("WebViewActivity", simpleName(click(offers, "多买多优惠")));

        Activity ranks = action(tabs, "teacher_rank");
        List<String> rank = List.of("2", "5%", "在北京的初中数学老师中排名前5%", "完善课程信息可以提升排名");
        shows(ranks, rank);
        assertTrue(texts(ranks).toString(), texts(ranks).containsAll(rank));
        assertFalse(texts(ranks).contains("课程设置"));
        assertEquals("WebViewActivity", simpleName(clickView(ranks.findViewById(R.id.rankings_hint_btn))));

        Activity notes = action(tabs, "newVersionNote");
        ViewPager pages = notes.findViewById(R.id.viewpager);
        // Moves to the third page, then taps every page view the pager holds that has a click
        // listener; the page that finishes the screen is expected to be among them.
        pages.setCurrentItem(2);
        settle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) {
                pages.getChildAt(i).performClick();
            }
        }
        assertTrue(StartApp.until(notes::isFinishing));
        // Finishing from the last page must report RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());
    }

    // ---- helpers

    private static String simpleName(Activity activity) {
        // Null stays null, so a tap that opened no activity compares equal to null instead of
        // throwing.
        return activity == null ? null : activity.getClass().getSimpleName();
    }

    /** Taps the shown view with the text (or its nearest clickable parent), once its screen's call has brought it, and returns the activity it opens, null if none. */
    static Activity click(Activity activity, String text) {
        // Waits for the text to appear first; if it never does, find returns null and clickable
        // throws, failing the test there.
        StartApp.until(() -> find(activity.getWindow().getDecorView(), text) != null);
        return clickView(clickable(find(activity.getWindow().getDecorView(), text)));
    }

    /** Runs the app until the screen shows each text, as its calls answer, or StartApp.until gives up. */
    private static void shows(Activity activity, List<String> parts) {
        // Converts the list to an array for StartApp.shows, which takes its texts as varargs.
        StartApp.shows(activity, parts.toArray(new String[0]));
    }

    /**
     * Climbs from a label to the first clickable ancestor, because rows usually put the listener
     * on a container. If nothing up to the root is clickable, the topmost view is returned and the
     * tap does nothing.
     */
    private static View clickable(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the view and returns the activity it opens, null if none. */
    static Activity clickView(View view) {
        // Clears recorded toasts first, so a toast check after the tap sees only what this tap
        // produced.
        ShadowToast.reset();
        view.performClick();
        return next();
    }

    /** Pulls the home tab down, as a person does to refresh it; the caller waits for what its calls bring. */
    static void pullToRefresh(Activity tabs) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection
        // and onRefresh is called directly in place of a drag gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tabs.findViewById(R.id.fragment_person_homepage_refresh_layout))).onRefresh();
    }

    /** Taps the button with the text in the dialog that shows last. */
    static void clickInDialog(String text) {
        // Uses whichever dialog was shown most recently, so it must be called right after the tap
        // that opens that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** The shown image of the banner under view. */
    private static View banner(View view) {
        // A view counts as a banner image when it is visible and carries banner data under its
        // tag; the search is depth-first and returns the first match.
        if (view.isShown() && view.getTag(R.id.banner_view_tag_data) != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = banner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Matches only the whole trimmed text, so a label that merely contains the text is
        // skipped. isShown also requires every ancestor to be visible, so labels in hidden
        // subtrees are never matched.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Searches depth-first, parent before children, and returns the first match, so
                // when the same text appears twice the earlier one in view order wins.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> account(String mobile) throws Exception {
        // Scans the server's stored accounts for the one whose mobile number matches, returning
        // null when none does.
        for (Map<String, Object> account : (List<Map<String, Object>>) StartApp.state(server).get("accounts")) {
            if (mobile.equals(account.get("mobile"))) {
                return account;
            }
        }
        return null;
    }
}
