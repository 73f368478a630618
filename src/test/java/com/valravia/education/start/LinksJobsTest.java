/*
 * Runs the app's action links and its in-app web page bridge end to end under Robolectric,
 * starting each time from a logged-on tab screen. Before each test a server is started with
 * StartApp.serve and kept in a field, and it is stopped afterwards. Links are sent with go, which
 * returns the screen they open, or with inPlace, which asserts that they open none. Both first
 * empty the queue of started activities, so each check sees only what its own link or event
 * started. The tables SCREENS and events pair a link or bridge event with the expected screen name
 * and an optional part that must appear in what shows reports for that screen.
 */
package com.valravia.education.start;

import android.app.Activity;
import android.app.Application;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.image.CommonImageView;
import com.valravia.education.R;
import com.valravia.education.actions.ActionTypeConfig;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.CheckModel;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.ui.activitys.person.PersonCheckActivity;
import com.valravia.education.ui.activitys.person.PersonCheckFragment;
import com.valravia.education.views.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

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

/**
 * Action links (bjhlteacher://o.c?a=NAME&k=v, as pushes, server-sent schemes, tiles and pages send
 * them) and the in-app web page's JavaScript bridge, from the app's start against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksJobsTest {

    /**
     * Each registered action that opens a screen: its link, the screen that its handler names (the
     * activity, or the fragment that ContainerActivity hosts), and what the screen shows from the
     * link's parameters (a text, or a part of the page's URL), or the extra that the screen reads.
     */
    private static final String[][] SCREENS = {
            {"base_complete", "PersonProveBaseFragment"},
            {"basic_information", "PersonProveBaseFragment"},
            {"cases", "MyCaseActivity"},
            {"class_course_create&lesson_way=2", "NewClassCourseFragment", "创建直播课"},
            {"class_course_create", "NormalCourseFragment", "创建一对一课程"},
            {"class_course_edit&number=7700002&verify_status=1", "NewClassCourseFragment", "中考数学冲刺班"},
            {"class_course_preview&number=7700002&preview_url=http%3A%2F%2Ftest-m.tutor-platform.example%2Fcourse%2F7700002",
                    "ClassCoursePreviewFragment", "http://test-m.tutor-platform.example/course/7700002"},
            {"coupon_manager", "CouponListActivity"},
            {"courses", "CourseManagerFragment"},
            {"course_marketing", "CoursePayOffFragment"},
            {"course_share_reward", "CourseShareRewardActivity"},
            {"credit", "PointsMallActivity"},
            {"limit_discount", "DiscountListActivity"},
            {"education_cert", "AuthSettingActivity"},
            {"effect_center", "TakeEffectActivity"},
            {"home_manager", "ProfileManagementActivity"},
            {"id_cert", "AuthSettingActivity"},
            {"tiexi", "InterestsettingActivity"},
            {"marketing", "CouponListActivity"},
            {"market_tool", "MarketingCenterActivity"},
            {"micro_live", "LiveRoomActivity"},
            {"new_address_list", "NewAddressListActivity"},
            {"newVersionNote", "NewVersionInstructionActivity"},
            {"normal_course_create", "NormalCourseFragment"},
            {"normal_course_edit&number=7700001", "NormalCourseFragment", "初二数学一对一"},
            {"normal_course_preview&number=7700001&preview_url=x", "NormalCoursePreviewFragment", "删除"},
            {"order_comment&purchase_id=5520002", "AddCommentActivity", "order_id=5520002"},
            {"professional_cert", "AuthSettingActivity"},
            {"recommend_awards", "InviteRegistFragment"},
            {"send_coupon&c_id=9900001", "CouponListActivity", "id=9900001"},
            {"share_course_list&course_count=2", "CourseShareFragment", "分享课程"},
            {"share_courses", "ShareCenterFragment"},
            {"sms_center", "SMSCenterActivity"},
            {"sms_setting", "MySMSNotificationActivity"},
            {"snatch_student", "GrapStudentAcitivity"},
            {"sns_toForumPage", "ContainerActivity"},
            {"consumeLesson", "F2F1SelectOrderActivity"},
            {"statistic", "PersonStatisticsFragment"},
            {"system_message", "MessageListActivity"},
            {"teacher_album", "BJTChooseMorePhotoActivity"},
            {"teacher_answer_area&index=2", "QuestionAreaActivity", "index=2"},
            {"teacher_answer_detail_page&number=3300001", "AnswerQuestionActivity", "question_id=3300001"},
            {"teacher_answer_page&number=3300002", "AnswerQuestionActivity", "question_id=3300002"},
            {"teacher_audio", "MySpeakToStudentActicity"},
            {"teacher_auth", "AuthSettingActivity"},
            {"teacher_business", "RecommendStudentInfoActivity"},
            {"teacher_cert", "AuthSettingActivity"},
            {"teacher_class_course_settting", "CourseManagerFragment"},
            {"teacher_class_detail&number=7700002", "WebViewActivity", "/teacher/classMembers?number=7700002"},
            {"teacher_comment", "MyCreditActivity"},
            {"teacher_course", "NewCourseTableActivity"},
            {"teacher_course_bundle", "MyBundleActivity"},
            {"teacher_course_confirm&course_type=class_course&schedule_id=S2002", "ClassCourseDetailShowActivity", "ID=S2002"},
            {"teacher_course_confirm&course_type=one2one&serial_number=L1001", "CourseDetailShowActivity", "NUMBER=L1001"},
            {"teacher_course_time", "CourseTime4Activity"},
            {"teacher_credit_mall", "CreditAndMallActivity", "index=1"},
            {"teacher_discover", "TabBarContainerActivity", "活动中心"},
            {"teacher_effective", "TakeEffectActivity"},
            {"teacher_get_integral", "TabBarContainerActivity", "您有2节直播课即将开始"},
            {"teacher_get_schooling", "TakeFee1CreateURLActivity"},
            {"teacher_has_answered", "MyAnsweredQuestionActivity"},
            {"teacher_home", "TabBarContainerActivity", "您有2节直播课即将开始"},
            {"teacher_home_page", "MyHomePageActivity"},
            {"teacher_info", "PersonalInfoActivity"},
            {"teacher_introduce", "NewIntroductionActivity", "自我介绍"},
            {"teacher_invite", "ShareCenterFragment"},
            {"teacher_me", "TabBarContainerActivity", "个人中心"},
            {"teacher_message_center&index=1", "TabBarContainerActivity", "from=message_student"},
            {"teacher_my_course", "CourseManagerFragment"},
            {"teacher_mycredit", "CreditAndMallActivity", "index=0"},
            {"teacher_my_organization", "MyOrganizationActivity"},
            {"teacher_order&purchase_id=5520001", "WebViewActivity", "/teacher_center/order_detail?purchase_id=5520001"},
            {"teacher_order_list&index=1", "MyOrderActivity", "current_index=1"},
            {"teacher_rank", "RankingsActivity"},
            {"teacher_recent_vistor", "RecentVisitorsActivity"},
            {"teacher_reserve_lesson_by_purchase&purchase_id=5510001", "CreateCourseOrderActivity", "order_id=5510001"},
            {"teacher_set_question_subject", "SelectCourseActivity"},
            {"teacher_snatch_stu_new", "GrapStudentAcitivity", "type=0"},
            {"teacher_snatch_stu_update", "GrapStudentAcitivity", "type=1"},
            {"teacher_teach_address", "NewAddressListActivity"},
            {"teacher_template", "IndexTemplateSelectFragment"},
            {"teacher_video", "MyVideosActivity"},
            {"teacher_wait_for_class&course_type=one2one&serial_number=L1002", "CourseDetailShowActivity", "NUMBER=L1002"},
            {"teacher_wait_for_confirm", "WaitConfirmLessonListActivity"},
            {"teacher_wait_for_pay&serial_number=L1001", "WaitPayLessonDetailActivity", "L1001"},
            {"teacher_wallet", "WalletActivity"},
            {"teacher_chat&c_id=9900001&c_role=2", "ChatIMActivity", "李华"},
            {"toMyIntergal", "MyTaskActivity"},
            {"toQuestionArea", "QuestionAreaActivity"},
            {"trial_course_order_create_arrange&purchase_id=5510001", "TrialCourseArrangeActivity", "课程时长1.0小时"},
            {"trial_course_order_update_arrange&purchase_id=5510001", "TrialCourseArrangeActivity", "课程时长1.0小时"},
            {"upload_photo", "BJTChooseMorePhotoActivity"},
            {"upload_video", "MyVideosActivity"},
            {"url&url=http%3A%2F%2Ftest-m.tutor-platform.example%2Factivity%2Fwinter", "WebViewActivity",
                    "http://test-m.tutor-platform.example/activity/winter"},
            {"user_cert", "AuthSettingActivity"},
            {"vip_center", "VipEditInfoActivity"},
            {"workplace_cert", "AuthSettingActivity"},
    };

    /** The registered actions that work where they are sent from (a dialog, a toast, a call), tested on their own. */
    private static final List<String> IN_PLACE = List.of("dialog", "live_room", "news", "news_manager", "teacher_checkin",
            "teacher_integral_sign");

    /**
     * Set anew for every test by startServer; account() reads its recorded state so the check-in
     * test can see the points change on the server's side.
     */
    private StubServer server;

    /**
     * Runs before each test, so each test's app calls meet a server of its own and no account or
     * points change carries over from an earlier test.
     */
    @Before
    public void startServer() throws Exception {
        // StartApp.serve returns the running server; the app under test talks to it from
        // logOnFromStart on.
        server = StartApp.serve();
    }

    /**
     * JUnit runs this after each test whether the test passed or failed, so a failing test still
     * stops its server.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Checks every SCREENS row's screen and optional shown part, then that the set of action names
     * covered (the row names plus IN_PLACE) is exactly the set that the registered handlers
     * declare. A new handler with no row, or a row for a name no handler declares, fails the final
     * equality. The test then covers a push delivered as data or as a "custom_scheme" extra, and a
     * link followed from inside a web page.
     */
    @Test
    @Config(instrumentedPackages = "start.links.screens")
    public void everyRegisteredActionOpensTheScreenItsHandlerNamesWithTheLinksParameters() throws Exception {
        // A TreeSet makes the comparison ignore order and duplicates, and keeps the failure
        // message sorted; the three "class_course_create" style rows, for example, count as one
        // name.
        Set<String> registered = new TreeSet<>();
        for (String handler : ActionTypeConfig.getActionTypeConfigs()) {
            // Each name that ActionTypeConfig lists must be a loadable class carrying @ActionType;
            // a class without the annotation makes getAnnotation return null and ends the test
            // with a NullPointerException here.
            registered.add(Class.forName(handler).getAnnotation(ActionType.class).value());
        }
        // Seeded with IN_PLACE because those actions open no screen and are checked in
        // actionsThatWorkInPlaceAndLinksWithWrongParametersEndAsTheCodeDecides.
        Set<String> tested = new TreeSet<>(IN_PLACE);
        // All links in this test are sent from this one tab screen.
        Activity tabs = logOnFromStart();
        for (String[] row : SCREENS) {
            // The action name is the text before the first "&":
            // "teacher_order&purchase_id=5520001" counts as "teacher_order", and a row without
            // parameters counts as itself.
            tested.add(row[0].split("&")[0]);
            // go drops the starts left by the previous row's screen, so the screen returned here
            // is the one this link opened.
            Activity screen = go(tabs, row[0]);
            // The link is the assertion message, so a failure names the row; for ContainerActivity
            // the compared name is the hosted fragment's.
            assertEquals(row[0], row[1], screen(screen));
            // The third column is optional; when present, shows waits for the part to appear as
            // the screen's own calls answer, and the assertion message carries everything the
            // screen showed.
            if (row.length > 2) {
                String shown = shows(screen, row[2]);
                assertTrue(row[0] + ": " + shown, shown.contains(row[2]));
            }
        }
        // Compared only after the loop, so every row runs even when the registered set and the
        // tested set differ.
        assertEquals(registered, tested);

        // a push opens the tabs with the link as its data, or under "custom_scheme"
        Application app = RuntimeEnvironment.getApplication();
        // The push's link is the intent's data URI, aimed at the tab screen's own class as a
        // notification would aim it.
        Intent push = new Intent(app, tabs.getClass()).setData(Uri.parse("bjhlteacher://o.c?a=teacher_wallet"));
        StartApp.open(push);
        // next gives the screen the push opened, here the wallet for "teacher_wallet".
        assertEquals("WalletActivity", screen(next()));
        // The same tab screen also reads the link from the "custom_scheme" extra when the intent
        // has no data.
        push = new Intent(app, tabs.getClass()).putExtra("custom_scheme", "bjhlteacher://o.c?a=teacher_order_list&index=2");
        StartApp.open(push);
        // current_index=2 shows that the link's index=2 reached the opened screen's extras.
        assertTrue(shows(next()).contains("current_index=2"));
        // a link in an in-app page goes to its screen instead of loading
        Activity page = go(tabs, "url&url=http%3A%2F%2Ftest-m.tutor-platform.example%2Factivity%2Fwinter");
        // The page's WebView is found in the window's view tree, since the test has no id for it.
        WebView web = StartApp.find(page.getWindow().getDecorView(), WebView.class);
        // Calls the page's WebViewClient as the WebView would when the page navigates; true means
        // the WebView does not load the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bjhlteacher://o.c?a=teacher_rank"));
        // Handled links are dispatched as any other link, so the ranking screen follows.
        assertEquals("RankingsActivity", screen(next()));
    }

    /**
     * Covers actions that end in a dialog, a toast or a server call rather than a new screen, the
     * once-a-day check-in and sign-in, and links whose parameters are missing, unparsable or
     * unknown, all of which leave the tab screen running.
     */
    @Test
    @Config(instrumentedPackages = "start.links.inplace")
    public void actionsThatWorkInPlaceAndLinksWithWrongParametersEndAsTheCodeDecides() {
        Activity tabs = logOnFromStart();
        // the home has its lessons from the server before the links are sent
        StartApp.until(() -> texts(tabs).contains("您有2节直播课即将开始"));

        // A dialog link with both title and text shows both, plus the button text the handler
        // adds.
        assertTrue(inPlace(tabs, "dialog&title=课程提醒&text=明天上午有课"));
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog()).containsAll(List.of("课程提醒", "明天上午有课", "知道了")));
        // Given only text, the dialog still shows a title, so the handler supplies one when the
        // link has none.
        assertTrue(inPlace(tabs, "dialog&text=请保持电话畅通"));
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog()).containsAll(List.of("电话审核", "请保持电话畅通")));

        // live_room is handled, yet opens no screen (inPlace asserts that) and shows a toast
        // instead.
        assertTrue(inPlace(tabs, "live_room&course_number=7700002&title=中考数学冲刺班"));
        assertEquals("请在电脑上进入直播教室", ShadowToast.getTextOfLatestToast());
        // Kept to show that the next two handled links add no dialog: the latest dialog stays the
        // same object.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(inPlace(tabs, "news"));
        assertTrue(inPlace(tabs, "news_manager"));
        assertEquals(before, ShadowDialog.getLatestDialog());

        // a course count of 0 or none: the prompt to set up a course, whose 马上设置 opens the courses
        assertTrue(inPlace(tabs, "share_course_list"));
        // With no course_count the handler shows a prompt dialog instead of opening the share list
        // that the SCREENS row with course_count=2 opens.
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog()).contains("暂无有效课程，快去开设新课程吧。"));
        // StartApp.answer presses the dialog button with this text, which then starts the courses
        // screen.
        StartApp.answer("马上设置");
        assertEquals("CourseManagerFragment", screen(next()));

        // check-in and the Q&A sign-in: once a day, the second answered by the server's refusal
        long points = points();
        // The first check-in of the day opens PersonCheckActivity and asks the server to add
        // points.
        Activity check = go(tabs, "teacher_checkin");
        assertEquals("PersonCheckActivity", screen(check));
        // Waits until the server's record shows the check-in; the data here gives 5 points for one
        // check-in.
        StartApp.until(() -> points() == points + 5);
        assertEquals(points + 5, points());
        // the check-in's fragment, given the same result, shows today's points and tomorrow's
        Fragment result = new PersonCheckFragment((CheckModel) check.getIntent().getSerializableExtra(PersonCheckActivity.ARG_MODEL));
        ((FragmentActivity) check).getSupportFragmentManager().beginTransaction().add(android.R.id.content, result).commitNow();
        // The fragment built by hand from the ARG_MODEL extra uses commitNow so its views exist
        // before they are read; both texts come from the same result, the 5 points of today and of
        // tomorrow.
        assertEquals(List.of("+5", "明天签到＋5"), List.of(((TextView) result.getView().findViewById(R.id.today_mark)).getText().toString(),
                ((TextView) result.getView().findViewById(R.id.dialog_check_point)).getText().toString()));
        // A second check-in the same day opens nothing: go returns null and the refusal arrives as
        // a toast.
        assertNull(go(tabs, "teacher_checkin"));
        assertEquals("今天已经签到过了", StartApp.toast("今天已经签到过了"));
        // The Q&A sign-in does open a screen, whose text appears only once the server has
        // answered.
        Activity signed = go(tabs, "teacher_integral_sign");
        StartApp.until(() -> texts(signed).contains("明天签到继续加5学分"));
        assertTrue(texts(signed).contains("明天签到继续加5学分"));
        // Its second attempt the same day also opens nothing and ends in its own toast.
        assertNull(go(tabs, "teacher_integral_sign"));
        assertEquals("今天已经签到过了，明天再来吧", StartApp.toast("今天已经签到过了，明天再来吧"));

        // a missing or malformed parameter: the handler stops, the link counts as not handled, the app goes on
        for (String link : List.of("normal_course_edit", "class_course_edit&number=abc", "class_course_preview&preview_url=x",
                "teacher_order_list", "teacher_message_center&index=x", "teacher_answer_area", "live_room&course_number=abc",
                "no_such_action")) {
            // Each bad link returns false, shows no toast and (through inPlace) starts nothing:
            // "class_course_edit&number=abc" has an unparsable number, "teacher_order_list" lacks
            // its index, and "no_such_action" has no handler.
            assertFalse(link, inPlace(tabs, link));
            // inPlace reset the toasts before sending, so null here means this link showed none.
            assertNull(link, ShadowToast.getTextOfLatestToast());
        }
        assertFalse(BJActionUtil.sendToTarget(tabs, "http://o.c?a=teacher_wallet"));
        // no student: the chat opens for nobody; an unreadable role: it opens with the student and no role
        assertTrue(inPlace(tabs, "teacher_chat"));
        // The role "x" cannot be read as a number, yet the chat still opens for the given student.
        Activity chat = go(tabs, "teacher_chat&c_id=9900001&c_role=x");
        // The c_id from the link becomes the USER_ID extra as a long.
        assertEquals(9900001L, chat.getIntent().getLongExtra("USER_ID", 0));
        // The default of -1 shows that USER_ROLE is present and set to 0, not absent.
        assertEquals(0, chat.getIntent().getIntExtra("USER_ROLE", -1));
        // None of the links above closed the tab screen they were sent from.
        assertFalse(tabs.isFinishing());
    }

    /** Sends the link from the screen and lets it work; true if it was handled. Asserts that it opens no screen. */
    private static boolean inPlace(Activity from, String link) {
        // Starts left by earlier screens would otherwise be read as this link's start by the check
        // at the end.
        forgetStarted();
        // Clears earlier toasts so the caller's toast check sees only what this link showed.
        ShadowToast.reset();
        // Callers pass only "name&params"; the scheme and host are added here.
        boolean handled = BJActionUtil.sendToTarget(from, "bjhlteacher://o.c?a=" + link);
        // Lets posted work run before the check, so a screen started a moment after dispatch is
        // still caught.
        settle();
        // A started activity fails the test with the link as the message, since these links must
        // act where they are sent.
        assertNull(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return handled;
    }

    /**
     * Checks that a web page opened by link loads its m-host URL with the account's token as a
     * cookie and the app's user agent, then that each bridge event in the table opens its screen
     * with the expected part shown.
     */
    @Test
    @Config(instrumentedPackages = "start.links.page")
    public void webPageLoadsWithTheAccountAndItsBridgeEventsOpenTheirScreens() {
        Activity tabs = logOnFromStart();
        // teacher_class_detail is one of the links whose screen is the in-app web page.
        Activity page = go(tabs, "teacher_class_detail&number=7700002");
        WebView web = StartApp.find(page.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the start of the URL is fixed, so anything the app appends after number=7700002
        // does not fail the check.
        assertTrue(url, url.startsWith(UrlConstainer.getMHost() + "/teacher/classMembers?number=7700002"));
        // The token is the one the log-on stored; an empty token would make the cookie check below
        // pass trivially, hence the non-empty check first.
        String token = ServiceApi.getInstance().getAuthToken();
        assertFalse(token.isEmpty());
        // The exact equality means the token cookie is the only cookie set for this URL.
        assertEquals("AUTH_TOKEN=" + token, CookieManager.getInstance().getCookie(url));
        // The user agent keeps WebView's own start and ends with the app's suffix and version
        // name.
        assertTrue(web.getSettings().getUserAgentString().endsWith("-EduPlatform-teacher-" + AppConfig.APP_VERSION_NAME));

        // Each row: the bridge event, its JSON payload, the screen it must open, and optionally a
        // part that must appear in what that screen shows; toVipUp, for example, must carry its
        // toVipLevel 3 as vipLevel=3.
        String[][] events = {
                {"toMeInfo", "{}", "PersonalInfoActivity"},
                {"toMessage", "{}", "TabBarContainerActivity", "from=message"},
                {"getSchooling", "{}", "TakeFee1CreateURLActivity"},
                {"toNewWindow", "{\"url\":\"http://test-m.tutor-platform.example/activity/spring\"}", "WebViewActivity", "/activity/spring"},
                {"toSelectAddress", "{}", "NewAddressListActivity"},
                {"toRecentVisitors", "{}", "RecentVistiorFragment"},
                {"toSpeakToStudent", "{\"url\":\"http://img.edu-app.example/voice/1.mp3\",\"audio_length\":\"12\"}", "MySpeakToStudentActicity", "audio_length=12"},
                {"toVideos", "{}", "MyVideosActivity"},
                {"toAuth", "{}", "AuthSettingActivity"},
                {"toCase", "{}", "MyCaseActivity"},
                {"toRegionDistance", "{}", "DistanceActivity"},
                {"teacher_business", "{}", "RecommendStudentInfoActivity"},
                {"teacher_template", "{}", "IndexTemplateSelectFragment"},
                {"toTeacherGrapStudent", "{}", "GrapStudentAcitivity"},
                {"toEditHome", "{}", "TabBarContainerActivity", "个人中心"},
                {"toPersonalCard", "{}", "MyQRCodeActivity"},
                {"toPhotos", "{}", "BJTChooseMorePhotoActivity"},
                {"toShareCenter", "{}", "ShareCenterFragment"},
                {"toVipCenter", "{}", "VipEditInfoActivity"},
                {"toData", "{}", "PersonalInfoActivity"},
                {"toAlbum", "{}", "PhotoManagementActivity"},
                {"toIdentify", "{}", "AuthSettingActivity"},
                {"toComments", "{}", "MyCreditActivity"},
                {"toAuthGuide", "{}", "TakeEffectActivity"},
                {"toCredit", "{}", "MyCreditActivity"},
                {"toVipProduct", "{\"vipLevel\":2}", "VipChargeActivity", "vipLevel=2"},
                {"toVipUp", "{\"vipLevel\":1,\"toVipLevel\":3}", "VipUpGradeActivity", "vipLevel=3"},
                {"toTeacherMyOrganization", "{}", "MyOrganizationActivity"},
                {"toTeacherReserveLessonByPurchase", "{\"purchase_id\":5510001}", "CreateCourseOrderActivity", "order_id=5510001"},
                {"toMyCourseOne", "{}", "NormalCourseFragment"},
                {"toTeacherCouponManager", "{}", "CouponListActivity"},
                {"toTeacherRank", "{}", "RankingsActivity"},
                {"toCourseTime", "{}", "CourseTime4Activity"},
                {"toFeedback", "{}", "FeedBackActivity"},
                {"toMap", "{\"address\":\"北京市海淀区中关村大街1号\"}", "ShowLocActivity", "loc_addr=北京市海淀区中关村大街1号"},
                {"toSetting", "{}", "MyAccountSettingActivity"},
                {"toAboutUs", "{}", "MyAboutUsActivity"},
                {"toPrivateProtected", "{}", "MyPrivacyActivity"},
                {"toChangePhone", "{}", "ChangePhoneActivity"},
                {"toBindEmail", "{}", "MyBindEmailActivity"},
                {"toResume", "{}", "MyResumeActivity"},
                {"toBundle", "{}", "MyBundleActivity"},
                {"toFeature", "{}", "PersonalInfoActivity"},
                {"toClassCourseMoreList", "{}", "CourseManagerFragment"},
                {"toDiscover", "{}", "TabBarContainerActivity", "活动中心"},
                {"toSMSSetting", "{}", "MySMSNotificationActivity"},
                {"toInviteStudent", "{}", "ShareActivity"},
                {"toInviteTeacher", "{}", "ShareActivity"},
                {"toCourseShow", "{}", "CourseTableActivity"},
                {"trialCourseOrderArrangeCourse", "{\"purchase_id\":\"5510001\",\"is_create\":\"1\"}", "TrialCourseArrangeActivity", "课程时长1.0小时"},
                {"IM", "{\"c_id\":\"9900001\",\"c_role\":\"2\"}", "ChatIMActivity", "李华"},
                {"toOrderOne", "{}", "MyOrderActivity", "current_index=0"},
                {"toOrderClass", "{}", "MyOrderActivity", "current_index=4"},
                {"toMoney", "{}", "MoneyPageActivity"},
                {"toTeacherDetail", "{}", "MyHomePageActivity"},
                {"toViewImage", "{\"url\":\"http://img.edu-app.example/photo/1.png\"}", "BJPicturesBrowserActivity"},
                {"toNews", "{\"url\":\"http://test-m.tutor-platform.example/news/1\"}", "ArticleDetailActivity", "url=http://test-m.tutor-platform.example/news/1"},
                {"inviteCard", "{\"imgId\":\"7\",\"imgUrl\":\"http://img.edu-app.example/invite/teacher-week.png\"}", "ShareInvitationCardActivity", "imgId=7"},
                {"openLiveClass", "{}", "NewClassCourseFragment", "创建直播课"},
        };
        // All events are sent from the one page, which stays open since each opens another screen
        // on top of it.
        for (String[] event : events) {
            StartApp.run(50);
            // Drops starts left by the previous event's screen, so next returns this event's
            // screen.
            forgetStarted();
            ShadowToast.reset();
            // ProfileJobsTest.jockey delivers the event with its payload through the page's
            // bridge.
            ProfileJobsTest.jockey(page, event[0], event[1]);
            Activity screen = next();
            // The event name is the message, so a failure names the event.
            assertEquals(event[0], event[2], screen(screen));
            // Optional fourth column, checked as in the SCREENS loop.
            if (event.length > 3) {
                String shown = shows(screen, event[3]);
                assertTrue(event[0] + ": " + shown, shown.contains(event[3]));
            }
        }
        forgetStarted();
        // A phone-call event opens no app screen, so the raw started intent is read instead of
        // next.
        ProfileJobsTest.jockey(page, "toMakePhoneCall", "{\"phone_number\":\"13800000009\"}");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The dial action puts the number on the dialer; nothing is called by the app itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The payload's phone_number becomes a tel: URI unchanged.
        assertEquals("tel:13800000009", dial.getDataString());
    }

    /**
     * Covers events that the page itself handles: answers sent back through the bridge, its title
     * bar and share info, buttons that open further pages, the lesson time picker, events that
     * close the page with a result, and the course preview page's own loading and reload.
     */
    @Test
    @Config(instrumentedPackages = "start.links.pageitself")
    public void webPageEventsActOnThePageAndGetTheirAnswers() {
        Activity tabs = logOnFromStart();
        String token = ServiceApi.getInstance().getAuthToken();
        // Encoded so the page's URL survives as a single url parameter of the link.
        String site = Uri.encode(UrlConstainer.getMHost() + "/activity/winter");
        Activity page = go(tabs, "url&url=" + site);
        // the page asks, the app answers through the bridge
        assertTrue(reply(page, "getAuthToken", "{}").matches("javascript:Jockey.trigger\\(\"setAuthToken\", \\d+, \\{\"auth_token\":\"" + token + "\"}\\)"));
        // A logged-on account answers isLogin as the string "1".
        assertTrue(reply(page, "getCheckLogin", "{}").matches(".*\"setCheckLogin\", \\d+, \\{\"isLogin\":\"1\"}.*"));
        String user = reply(page, "getUserInfo", "{}");
        // The user info carries the token and the logged-on mobile.
        assertTrue(user, user.contains("\"setUserInfo\"") && user.contains(token) && user.contains("13800000001"));
        String version = reply(page, "getVersionInfo", "{}");
        // The version answer carries the app's version name and the os as "android".
        assertTrue(version, version.contains("\"version\":\"" + AppConfig.APP_VERSION_NAME + "\"") && version.contains("\"os\":\"android\""));

        // its title bar
        ProfileJobsTest.jockey(page, "setPageTitle", "{\"title\":\"寒假活动\"}");
        // The page title from setPageTitle shows in the title bar.
        assertTrue(texts(page).contains("寒假活动"));
        ProfileJobsTest.jockey(page, "setTitleBar", "{\"display\":false}");
        // Hiding the bar removes the title from the shown texts; showing it again brings back the
        // same title without a new setPageTitle.
        assertFalse(texts(page).contains("寒假活动"));
        ProfileJobsTest.jockey(page, "setTitleBar", "{\"display\":true}");
        assertTrue(texts(page).contains("寒假活动"));

        // what it shares: the bar's 分享 and the page's own button open the share panel with it
        String share = "{\"url\":\"http://test-m.tutor-platform.example/activity/winter\",\"title\":\"寒假活动\",\"content\":\"报名立减\","
                + "\"share_sms\":{},\"share_weibo\":{},\"share_weixin\":{\"title\":\"微信里的寒假活动\"},\"share_pyq\":{},\"share_qq\":{},\"share_qzone\":{}}";
        // Top-level fields fill share_all, while per-channel objects such as share_weixin carry
        // their own texts.
        ProfileJobsTest.jockey(page, "setShareInfo", share);
        // Pressing the bar's 分享 opens the share panel, which holds the shared data as a
        // MultiShareData under the "tag" extra.
        MultiShareData shared = (MultiShareData) HomeJobsTest.click(page, "分享").getIntent().getSerializableExtra("tag");
        assertEquals("寒假活动", shared.share_all.title);
        // The per-channel title replaces the page title only for that channel.
        assertEquals("微信里的寒假活动", shared.share_weixin.title);
        forgetStarted();
        // doSharePanel opens the same panel without the bar's button being pressed.
        ProfileJobsTest.jockey(page, "doSharePanel", "{}");
        assertEquals("报名立减", ((MultiShareData) next().getIntent().getSerializableExtra("tag")).share_all.content);
        // Empty share info removes the button from the bar.
        ProfileJobsTest.jockey(page, "setShareInfo", "{}");
        assertFalse(texts(page).contains("分享"));

        // buttons that open the page's other pages
        ProfileJobsTest.jockey(page, "setRightButton", "{\"url\":\"http://test-m.tutor-platform.example/activity/rule\",\"title\":\"规则\"}");
        // The right button opens a new page at the given URL, as the URL in what shows reports
        // proves.
        assertTrue(shows(HomeJobsTest.click(page, "规则")).contains("/activity/rule"));
        ProfileJobsTest.jockey(page, "studentsHallRule", "{\"url\":\"http://test-m.tutor-platform.example/hall/rule\"}");
        // studentsHallRule adds its own button, whose URL opens the same way.
        assertTrue(shows(HomeJobsTest.click(page, "告诉TA")).contains("/hall/rule"));

        ProfileJobsTest.jockey(page, "toCouponRule", "{\"url\":\"http://test-m.tutor-platform.example/coupon/rule\"}");
        // toCouponRule hangs its URL on the bar's right layout, so a click on that view opens it.
        assertTrue(shows(HomeJobsTest.clickView(page.findViewById(R.id.right_layout))).contains("/coupon/rule"));
        ProfileJobsTest.jockey(page, "setTitleHelp", "{\"url\":\"http://test-m.tutor-platform.example/activity/help\"}");
        // setTitleHelp makes the title area itself open the help page.
        assertTrue(shows(HomeJobsTest.clickView(page.findViewById(R.id.title_layout))).contains("/activity/help"));
        forgetStarted();
        ProfileJobsTest.jockey(page, "toBrowser", "{\"url\":\"http://www.example.com/\"}");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // toBrowser hands the URL to the system as ACTION_VIEW instead of loading it in the app.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/", browser.getDataString());
        // events that the page sends but this page has no case for, and its log: nothing opens, the page goes on
        for (String event : new String[] {"toChat", "shareRank", "toLog"}) {
            ProfileJobsTest.jockey(page, event, "{\"log\":\"x\"}");
            assertNull(event, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        assertFalse(page.isFinishing());

        // the lesson time picker answers with the picked time
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(3);
        // The day is three days ahead so the range lies in the future whenever the test runs; the
        // range covers that day from 08:00 to two days later at 22:00.
        ProfileJobsTest.jockey(page, "openLessonTimePicker", "{\"tag\":\"start\",\"start_time\":\"" + day + " 08:00:00\",\"end_time\":\"" + day.plusDays(2) + " 22:00:00\"}");
        // The picker opens inside the page rather than as a new screen.
        assertTrue(page.findViewById(R.id.ll_time_picker).isShown());
        ((WheelView) page.findViewById(R.id.time_wheel_day)).setCurrentItem(1);
        ((WheelView) page.findViewById(R.id.time_wheel_hour)).setCurrentItem(2);
        // With the day wheel at index 1 and the hour wheel at index 2, the answer is the next day
        // at 07:00, while the same hour index on the first day gives 09:00 (see the last test), so
        // the first day's hours begin at the range's 08:00.
        page.findViewById(R.id.btn_confirm).performClick();
        WebView web = StartApp.find(page.getWindow().getDecorView(), WebView.class);
        // The answer echoes the request's tag and gives the time as ISO date and HH:mm.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches(".*\"setLessonTime\", \\d+, \\{\"tag\":\"start\",\"time\":\"" + day.plusDays(1) + " 07:00\"}.*"));
        // Confirming closes the picker.
        assertFalse(page.findViewById(R.id.ll_time_picker).isShown());

        // events that close the page, with what it hands back
        ProfileJobsTest.jockey(page, "sendCouponToIm", "{\"shortUrl\":\"http://t.example/c1\"}");
        // sendCouponToIm finishes the page at once and hands the short URL back under the "url"
        // extra.
        assertTrue(page.isFinishing());
        assertEquals("http://t.example/c1", shadowOf(page).getResultIntent().getStringExtra("url"));
        // A finished page takes no more events, so each closing event below gets a freshly opened
        // page.
        page = go(tabs, "url&url=" + site);
        ProfileJobsTest.jockey(page, "goBack", "{}");
        assertTrue(page.isFinishing());
        page = go(tabs, "url&url=" + site);
        ProfileJobsTest.jockey(page, "finish", "{}");
        assertTrue(page.isFinishing());
        page = go(tabs, "url&url=" + site);
        // The style is kept by the page and only handed back later, so it must be sent before the
        // click below.
        ProfileJobsTest.jockey(page, "toGetClassStyle", "{\"style\":\"blue\"}");
        // toPreviewClass makes the right layout finish the page.
        ProfileJobsTest.jockey(page, "toPreviewClass", "{}");
        page.findViewById(R.id.right_layout).performClick();
        assertTrue(page.isFinishing());
        // The style from toGetClassStyle comes back under the "flag" extra.
        assertEquals("blue", shadowOf(page).getResultIntent().getStringExtra("flag"));

        // the course preview's page (WebShowFragment): its m-host URL with the account's cookie, and its own events
        CookieManager.getInstance().removeAllCookies(null);
        // All cookies were removed just before, so the cookie checked below must be set by the
        // preview page itself.
        Activity preview = go(tabs, "class_course_preview&number=7700002&preview_url=" + Uri.encode(UrlConstainer.getMHost() + "/course/7700002"));
        web = StartApp.find(preview.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // Unlike the class detail page, the preview loads its preview_url exactly as given.
        assertEquals(UrlConstainer.getMHost() + "/course/7700002", url);
        assertEquals("AUTH_TOKEN=" + token, CookieManager.getInstance().getCookie(url));
        assertTrue(web.getSettings().getUserAgentString().endsWith("-EduPlatform-teacher-" + AppConfig.APP_VERSION_NAME));
        // The preview page's bridge answers the token too.
        assertTrue(reply(preview, "getAuthToken", "{}").contains(token));
        ProfileJobsTest.jockey(preview, "setPageTitle", "{\"title\":\"课程详情\"}");
        assertTrue(texts(preview).contains("课程详情"));
        forgetStarted();
        ProfileJobsTest.jockey(preview, "toNewWindow", "{\"url\":\"http://test-m.tutor-platform.example/course/teacher\"}");
        // toNewWindow opens the course page in a new web page screen.
        assertTrue(shows(next()).contains("/course/teacher"));
        // back from the new window, the page is reloaded where it is, not sent back to its start URL
        new android.app.Instrumentation().callActivityOnPause(preview);
        new android.app.Instrumentation().callActivityOnResume(preview);
        settle();
        // Exactly one reload, from the resume.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The last loaded URL is no longer the start URL after the reload.
        assertFalse(url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    /**
     * Checks a share info that has only a link and title, and a picked time where only the hour
     * wheel moves.
     */
    @Test
    @Config(instrumentedPackages = "start.links.pageplain")
    public void webPageSharesItsLinkAloneAndTakesATimePickedOnTheTimeWheelAlone() {
        Activity tabs = logOnFromStart();
        // The page's URL is encoded into the link's single url parameter.
        Activity page = go(tabs, "url&url=" + Uri.encode(UrlConstainer.getMHost() + "/activity/winter"));
        // a page that shares its link and title without per-channel texts: 分享 opens the panel with them
        ProfileJobsTest.jockey(page, "setShareInfo", "{\"url\":\"http://test-m.tutor-platform.example/activity/winter\",\"title\":\"寒假活动\"}");
        // Without per-channel objects the top-level title still fills share_all.
        MultiShareData shared = (MultiShareData) HomeJobsTest.click(page, "分享").getIntent().getSerializableExtra("tag");
        assertEquals("寒假活动", shared.share_all.title);
        // the day wheel left on its first day, the time wheel moved to 9:00
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(3);
        // Same range as in the earlier test; here the day wheel stays at index 0, the first day.
        ProfileJobsTest.jockey(page, "openLessonTimePicker", "{\"tag\":\"start\",\"start_time\":\"" + day + " 08:00:00\",\"end_time\":\"" + day.plusDays(2) + " 22:00:00\"}");
        ((WheelView) page.findViewById(R.id.time_wheel_hour)).setCurrentItem(2);
        // Only the hour wheel was moved to index 2 before confirming.
        page.findViewById(R.id.btn_confirm).performClick();
        WebView web = StartApp.find(page.getWindow().getDecorView(), WebView.class);
        // Index 2 on the first day, whose hours begin at 08:00, gives 09:00 on that same day.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches(".*\"setLessonTime\", \\d+, \\{\"tag\":\"start\",\"time\":\"" + day + " 09:00\"}.*"));
    }

    /**
     * Covers saving the register screen's QR image to the device's gallery, then the home's
     * warning dialog and its "不再提醒" choice, which keeps the next home from asking for the warning
     * again.
     */
    @Test
    @Config(instrumentedPackages = "start.links.warning")
    public void registerShowsTheWechatQrToSaveAndHomeShowsTheWarningUntilToldNotToRemind() {
        // Starts the app without logging on, so the first screen is the log-on screen.
        StartApp.launch();
        Activity logon = next();
        // The register button on the log-on screen shows the QR dialog fragment.
        StartApp.button(logon.getWindow().getDecorView(), "注册").performClick();
        settle();
        // The dialog fragment is found by its tag "weiShiQrCode".
        Dialog qr = ((DialogFragment) ((FragmentActivity) logon).getSupportFragmentManager().findFragmentByTag("weiShiQrCode")).getDialog();
        // Granted beforehand so saving the image asks for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's gallery: mounted storage, whose first new image is kept here
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Receives the bytes the app writes for its first new image, so a non-empty stream proves
        // the image was written.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(logon.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        // A long press on the QR image asks before saving.
        qr.findViewById(R.id.img_qr_code).performLongClick();
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog()).contains("确定是否保存该图片"));
        ShadowToast.reset();
        // Answering the confirmation saves the image and shows the success toast.
        StartApp.answer("确定");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.size() > 0);

        // Logs on with another account, which is one that gets the warning.
        Activity tabs = StartApp.logOn(logon, "13800000030", "teach3030");
        // the warning's call has answered
        StartApp.until(() -> warning(tabs) != null);
        Dialog warning = warning(tabs);
        View shown = warning.getWindow().getDecorView();
        // Lays out the dialog's window at a phone-sized 720×1280 before reading it, so its views
        // have sizes as on a screen.
        shown.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 720, 1280);
        assertTrue(StartApp.texts(shown).toString(), StartApp.texts(shown).containsAll(List.of("温馨提示", "课程信息更新提醒",
                "请在本周内补充课程的上课地址，否则课程将暂停招生", "不再提醒", "知道了")));
        // The warning's image view is shown along with its texts.
        assertTrue(StartApp.find(shown, CommonImageView.class).isShown());
        StartApp.click(shown, "不再提醒");
        // Tapping the text selects the check box beside it.
        assertTrue(warning.findViewById(R.id.ib_check_no_more_remind).isSelected());
        StartApp.click(shown, "知道了");
        // "知道了" closes the dialog, with the choice kept.
        assertFalse(warning.isShowing());
        // Opens the home again after the choice.
        Activity again = go(tabs, "teacher_home");
        // told not to remind, the home asks for no warning: no answer to wait for, only its first steps
        settle();
        // No warning fragment exists on the new home.
        assertNull(((FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("warningDialog"));
    }

    /** The home's warning dialog, once its call has answered; null before. */
    private static Dialog warning(Activity tabs) {
        // Null until the home has added the dialog fragment, so StartApp.until can poll this.
        DialogFragment shown = (DialogFragment) ((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag("warningDialog");
        // A fragment that exists but whose dialog is not created yet also gives null.
        return shown == null ? null : shown.getDialog();
    }

    /** Sends the page's event through its bridge and returns what the app loads into the page right away (its answer). */
    private static String reply(Activity page, String event, String payload) {
        // Each call finds the page's WebView afresh, so any page may be passed.
        WebView web = StartApp.find(page.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://" + event + "/1?" + Uri.encode("{\"payload\":" + payload + "}"));
        // The answer is loaded into the page synchronously, so the last loaded URL right after the
        // call is the answer.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Drops the activities that the last screens started on their own (permission screens, redirects). */
    private static void forgetStarted() {
        // The started-activity queue is the application's, shared by every screen of the test.
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one started intent, so the loop ends when the queue is empty; the
        // empty body is all it needs.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** Sends the link from the screen after the earlier screens' own starts; returns the screen it opens. */
    private static Activity go(Activity from, String link) {
        // Without this, next inside action could return a screen that an earlier screen started on
        // its own.
        forgetStarted();
        // action may return null when the link opens no screen, as the second check-in does.
        return action(from, link);
    }

    /** The screen's name: the fragment that ContainerActivity hosts, else the activity's. */
    static String screen(Activity activity) {
        // Null passes through so assertEquals reports the mismatch instead of a
        // NullPointerException.
        if (activity == null) {
            return null;
        }
        // Matched by the class name's ending, so only the app's ContainerActivity counts.
        if (activity instanceof FragmentActivity && activity.getClass().getName().endsWith(".activitys.ContainerActivity")) {
            // Lets the container's fragment transaction run first; otherwise the fragment could be
            // missing.
            settle();
            Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
            // An empty container gives null, which fails the row's assertion.
            return shown == null ? null : shown.getClass().getSimpleName();
        }
        // Every other screen is named by its activity's simple class name.
        return activity.getClass().getSimpleName();
    }

    /** What the screen got and shows: its texts, its page's URL and its extras as key=value. */
    static String shows(Activity activity) {
        // Copied into a new list so adding the URL and extras does not change the list that texts
        // returns.
        List<String> shown = new ArrayList<>(texts(activity));
        WebView web = StartApp.find(activity.getWindow().getDecorView(), WebView.class);
        if (web != null) {
            // The page's URL counts as shown, so parts such as "/activity/rule" can be checked on
            // web screens.
            shown.add(shadowOf(web).getLastLoadedUrl());
        }
        Bundle extras = activity.getIntent().getExtras();
        // A screen started with no extras adds nothing here.
        for (String key : extras == null ? Set.<String>of() : extras.keySet()) {
            // Each extra as key=value through its string form, so a long purchase id gives
            // "order_id=5520002".
            shown.add(key + "=" + extras.get(key));
        }
        // Joined with " | ", e.g. "… | order_id=5520002", so a part is matched anywhere in the
        // whole.
        return String.join(" | ", shown);
    }

    /** What the screen shows (as shows gives it), once it holds the part, as its calls answer, or StartApp.until gives up. */
    static String shows(Activity activity, String part) {
        // Polls until the part appears; when StartApp.until gives up, the caller's contains check
        // fails with the full text.
        StartApp.until(() -> shows(activity).contains(part));
        // Read again after the wait, so the returned text is the one that held the part.
        return shows(activity);
    }

    private long points() {
        // Cast through Number so the points read the same whether the state holds them as Integer
        // or Long.
        return ((Number) account().get("points")).longValue();
    }

    @SuppressWarnings("unchecked")
    private java.util.Map<String, Object> account() {
        // The server's state keeps all accounts in one list; the logged-on one is picked by
        // mobile.
        for (java.util.Map<String, Object> account : (List<java.util.Map<String, Object>>) StartApp.state(server).get("accounts")) {
            // Compared from the constant, so an account without a mobile is skipped instead of
            // throwing.
            if (StartApp.MOBILE.equals(account.get("mobile"))) {
                return account;
            }
        }
        // With no matching account this gives null and points() throws a NullPointerException.
        return null;
    }
}
