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
        StartApp.run(2000);
        List<String> shown = texts(tabs);
        assertTrue(shown.toString(), shown.containsAll(List.of("王老师", "38", "120", "完善资料，让更多学生找到你",
                "一元二次方程的根怎么求？", "我的学生", "主页管理", "数据统计", "您有2节直播课即将开始")));

        clickable(find(tabs.getWindow().getDecorView(), "您有2节直播课即将开始")).performClick();
        ListView live = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.live_course_popup_listView);
        assertEquals("初二数学一对一", ((LiveCourseModel) live.getAdapter().getItem(0)).getCourseName());
        ShadowToast.reset();
        live.performItemClick(live.getAdapter().getView(1, null, live), 1, 1);
        assertEquals("LPLivePlayerActivity", simpleName(next()));
        assertEquals("MyOrderActivity", simpleName(click(tabs, "我的订单")));
        assertEquals("RecentVisitorsActivity", simpleName(clickView(tabs.findViewById(R.id.fragment_person_homepage_visit_layout))));
        assertEquals("WebViewActivity", simpleName(clickView(banner(tabs.findViewById(R.id.home_page_banner_layout)))));
        assertTrue(texts(click(tabs, "课程管理")).contains("创建课程"));
        assertEquals("RecentVisitorsActivity", simpleName(click(tabs, "我的学生")));
        assertEquals("PersonalInfoActivity", simpleName(clickView(tabs.findViewById(R.id.headview_index_new_focus_container))));
        assertEquals("RecommendStudentInfoActivity", simpleName(clickView(tabs.findViewById(R.id.fragment_person_recommend))));
        assertEquals("QuestionDetailActivity", simpleName(click(tabs, "一元二次方程的根怎么求？")));
        assertEquals("ProfileManagementActivity", simpleName(click(tabs, "主页管理")));
        assertEquals("PointsMallActivity", simpleName(click(tabs, "120")));
        Activity stats = click(tabs, "数据统计");
        settle();
        assertTrue(texts(stats).toString(), texts(stats).containsAll(List.of("学生统计", "共有3名学生", "已开5门课程")));
        assertEquals("WebViewActivity", simpleName(click(stats, "学生统计")));

        Activity visitors = clickView(tabs.findViewById(R.id.fragment_person_visitor_layout));
        settle();
        assertTrue(texts(visitors).toString(), texts(visitors).containsAll(List.of("李华", "张小雨")));
        assertEquals("WebViewActivity", simpleName(click(visitors, "李华")));
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.rl_hint).getVisibility());
        visitors.findViewById(R.id.iv_close).performClick();
        Activity again = clickView(tabs.findViewById(R.id.fragment_person_visitor_layout));
        assertEquals(View.GONE, again.findViewById(R.id.rl_hint).getVisibility());
    }

    @Test
    @Config(instrumentedPackages = "start.home.checkin")
    public void checkInAddsThePointsOnceADayAndItsCardSharesThroughShareSdk() throws Exception {
        Activity tabs = logOnFromStart();
        settle();
        Activity check = click(tabs, "签到+5");
        settle();
        assertTrue(texts(check).toString(), texts(check).containsAll(List.of("+5", "提前准备好课程讲义，学生更容易给出好评。")));
        assertEquals(125, ((Number) account("13800000001").get("points")).intValue());
        assertEquals("ShareActivity", simpleName(clickView(check.findViewById(R.id.dialog_check_friend))));
        settle();
        assertEquals("分享失败！未安装微信客户端", ShadowToast.getTextOfLatestToast());

        pullToRefresh(tabs);
        assertNull(click(tabs, "微·知识"));
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(125, ((Number) account("13800000001").get("points")).intValue());
    }

    @Test
    @Config(instrumentedPackages = "start.home.me")
    public void meTabShowsTheTeachersFiguresAndWechatAuthorisationIsRefused() {
        Activity me = action(logOnFromStart(), "teacher_me");
        settle();
        List<String> shown = texts(me);
        assertTrue(shown.toString(), shown.containsAll(List.of("个人中心", "王老师", "学生3人 授课326.5小时 98%好评", "356.50", "120",
                "完成今日任务，领取积分奖励", "未绑定")));
        assertNull(click(me, "未绑定"));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals("NewPersonalInfoActivity", simpleName(clickView(me.findViewById(R.id.fragment_person_info_me))));
        assertEquals("MyOrderActivity", simpleName(click(me, "我的订单")));
    }

    @Test
    @Config(instrumentedPackages = "start.home.merows")
    public void meTabsVipRowOpensTheConfigsVipPageAndMyEvaluationTheCommentsScreen() {
        Activity me = action(logOnFromStart(), "teacher_me");
        settle();
        Activity vip = clickView(me.findViewById(R.id.fragment_person_info_vip));
        assertEquals("WebViewActivity", simpleName(vip));
        assertEquals("http://m.tutor-platform.example/vip/index", vip.getIntent().getStringExtra("url"));
        assertEquals("MyCreditActivity", simpleName(clickView(me.findViewById(R.id.person_info_layout_comment))));
    }

    @Test
    @Config(instrumentedPackages = "start.home.noteffective")
    public void notYetEffectiveTeacherIsSentToTakeEffectUnbindsWechatAndWithoutRanksGoesToCourseSettingsOrIsToldTheNetworkFailed() throws Exception {
        StartApp.launch();
        Activity tabs = StartApp.logOn(next(), "13800000005", "teach5678");
        settle();
        assertTrue(texts(tabs).toString(), texts(tabs).contains("未生效用户"));
        assertEquals("TakeEffectActivity", simpleName(click(tabs, "主页管理")));

        Activity me = action(tabs, "teacher_me");
        settle();
        assertNull(click(me, "已绑定"));
        clickInDialog("解除");
        assertEquals(false, ((Map<?, ?>) ((Map<?, ?>) account("13800000005").get("user")).get("binds")).get("weixin"));
        assertTrue(texts(me).contains("未绑定"));
        assertEquals("TakeEffectActivity", simpleName(clickView(me.findViewById(R.id.fragment_person_info_me))));

        Activity ranks = action(tabs, "teacher_rank");
        settle();
        assertTrue(texts(ranks).toString(), texts(ranks).containsAll(List.of("0", "课程设置")));
        assertTrue(texts(click(ranks, "课程设置")).contains("创建课程"));
        assertTrue(ranks.isFinishing());

        server.stop();
        action(tabs, "teacher_rank");
        StartApp.run(3000);
        assertEquals("亲，网络设置有问题，请检查后重试一下吧。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(instrumentedPackages = "start.home.discover")
    public void discoverRankingsOffersAndNewVersionNotesShowWhatTheServerGives() {
        Activity tabs = logOnFromStart();
        Activity discover = action(tabs, "teacher_discover");
        settle();
        assertTrue(texts(discover).toString(), texts(discover).containsAll(List.of("发现", "活动中心", "名师排行", "营销中心", "开课宝", "新")));
        assertEquals("WebViewActivity", simpleName(click(discover, "活动中心")));
        Activity offers = click(discover, "开课宝");
        settle();
        assertFalse(texts(discover).contains("新"));
        assertTrue(texts(offers).toString(), texts(offers).containsAll(List.of("课时优惠包", "多买多优惠")));
        assertEquals("WebViewActivity", simpleName(click(offers, "多买多优惠")));

        Activity ranks = action(tabs, "teacher_rank");
        settle();
        assertTrue(texts(ranks).toString(), texts(ranks).containsAll(List.of("2", "5%", "在北京的初中数学老师中排名前5%", "完善课程信息可以提升排名")));
        assertFalse(texts(ranks).contains("课程设置"));
        assertEquals("WebViewActivity", simpleName(clickView(ranks.findViewById(R.id.rankings_hint_btn))));

        Activity notes = action(tabs, "newVersionNote");
        ViewPager pages = notes.findViewById(R.id.viewpager);
        pages.setCurrentItem(2);
        settle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) {
                pages.getChildAt(i).performClick();
            }
        }
        settle();
        assertTrue(notes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());
    }

    // ---- helpers

    private static String simpleName(Activity activity) {
        return activity == null ? null : activity.getClass().getSimpleName();
    }

    /** Taps the shown view with the text (or its nearest clickable parent) and returns the activity it opens, null if none. */
    static Activity click(Activity activity, String text) {
        return clickView(clickable(find(activity.getWindow().getDecorView(), text)));
    }

    private static View clickable(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the view and returns the activity it opens, null if none. */
    static Activity clickView(View view) {
        ShadowToast.reset();
        view.performClick();
        return next();
    }

    /** Pulls the home tab down, as a person does to refresh it, and lets its calls answer. */
    static void pullToRefresh(Activity tabs) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tabs.findViewById(R.id.fragment_person_homepage_refresh_layout))).onRefresh();
        settle();
    }

    /** Taps the button with the text in the dialog that shows last. */
    static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        find(dialog.getWindow().getDecorView(), text).performClick();
        settle();
    }

    /** The shown image of the banner under view. */
    private static View banner(View view) {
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
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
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
        for (Map<String, Object> account : (List<Map<String, Object>>) StartApp.state(server).get("accounts")) {
            if (mobile.equals(account.get("mobile"))) {
                return account;
            }
        }
        return null;
    }
}
