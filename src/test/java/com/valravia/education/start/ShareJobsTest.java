package com.valravia.education.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.api.viewsupport.navbar.NavBarLayout;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addressdetail.NewAddressDetailActivity;
import com.valravia.education.ui.activitys.credit.CreditCongratulateActivity;
import com.valravia.education.ui.activitys.person.MyAccountSettingActivity;
import com.valravia.education.ui.activitys.question.AnswerQuestionActivity;
import com.valravia.education.ui.activitys.question.QuestionDetailActivity;
import com.valravia.education.ui.activitys.sms.SMSRechargeActivity;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import me.data.SimpleData;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share area's jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StartApp.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in's seeded list under key (read from its state, as the routes change it). */
    private List<Map<String, Object>> state(String key) {
        return StartApp.state(server, key);
    }

    /** Presses the button of the dialog that shows now (the app's own, shown at once); the caller waits for what it calls. */
    private static void confirmDialog(String label) {
        StartApp.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StartApp.button(dialog.getWindow().getDecorView(), label).performClick();
        StartApp.run(50);
    }

    /** The screen's texts, once they hold each of the texts (its calls have answered) or StartApp.until gives up. */
    private static List<String> shown(Activity activity, String... texts) {
        StartApp.shows(activity, texts);
        return StartApp.texts(activity);
    }

    /** The next screen that the app hands to another app (the phone's messaging app), once it is started or StartApp.until gives up; the system's permission dialog is none. */
    private static Intent started() {
        Intent[] started = new Intent[1];
        StartApp.until(() -> {
            if (started[0] == null || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction())) {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started[0] != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started[0].getAction());
        });
        return started[0];
    }

    /** Taps the row of a shown list that shows text, as a finger does; false if none shows it. */
    private static boolean tapRow(View view, String text) {
        if (view instanceof AbsListView && view.isShown()) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StartApp.texts(list.getChildAt(i), true).contains(text)) {
                    int position = list.getFirstVisiblePosition() + i;
                    if (list.getChildAt(i).hasOnClickListeners()) {
                        return list.getChildAt(i).performClick();
                    }
                    return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapRow(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @Config(instrumentedPackages = "start.share.coupon")
    public void shareCentresCouponEntryOpensTheCouponPageOfTheConfig() {
        Activity centre = StartApp.action(StartApp.logOnFromStart(), "share_courses");
        // the tabs' config has come: the entry opens its coupon page
        StartApp.until(() -> AppContext.getInstance().userSetting.getAppConfig() != null);
        StartApp.click(centre, "分享优惠券");
        Activity coupons = StartApp.next();
        assertEquals("http://m.tutor-platform.example/coupon/list", coupons.getIntent().getStringExtra("url"));
    }

    @Test
    @Config(instrumentedPackages = "start.share.question.settings")
    @SuppressWarnings("unchecked")
    public void questionNoticesAndSubjectsAreSetFromTheSettings() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        // the Me tab's setting row opens the account settings, whose question row opens the Q&A settings
        Activity account = StartApp.open(new Intent(tabs, MyAccountSettingActivity.class));
        // the Q&A settings have come: the row shows, and hands them on
        StartApp.until(() -> account.findViewById(R.id.account_setting_question_setting).isShown());
        ShadowToast.reset();
        account.findViewById(R.id.account_setting_question_setting).performClick();
        Activity settings = StartApp.next();
        // the screen's own ask for the notices has answered: its answer sets the switches
        StartApp.until(() -> !((SimpleData) StartApp.field(settings, "mQuestionPermission")).isConnection());
        Switch sound = settings.findViewById(R.id.question_setting_toggle_sound);
        assertEquals(false, ((Switch) settings.findViewById(R.id.question_setting_toggle_vibrate)).isChecked());
        assertTrue(sound.isChecked());
        sound.performClick();
        Map<String, Object> teacher = state("accounts").get(0);
        StartApp.until(() -> {
            Map<String, Map<String, Object>> kept = (Map<String, Map<String, Object>>) teacher.get("settings");
            return kept != null && kept.get("question") != null && Integer.valueOf(0).equals(kept.get("question").get("sound"));
        });
        assertEquals(0, ((Map<String, Map<String, Object>>) teacher.get("settings")).get("question").get("sound"));

        settings.findViewById(R.id.question_setting_rl_q_course).performClick();
        Activity subjects = StartApp.next();
        View root = subjects.getWindow().getDecorView();
        shown(subjects, "初中数学");
        assertTrue(StartApp.texts(subjects).toString(), StartApp.texts(subjects).contains("初中数学"));
        // none chosen is refused on the screen; a choice is kept by the server
        StartApp.textView(root, "数学").performClick();
        subjects.findViewById(R.id.activity_select_question_course_tv_confirm).performClick();
        assertEquals("请至少选择一门科目", ShadowToast.getTextOfLatestToast());
        StartApp.textView(root, "物理").performClick();
        ShadowToast.reset();
        subjects.findViewById(R.id.activity_select_question_course_tv_confirm).performClick();
        assertEquals("设置成功", StartApp.toast("设置成功"));
        assertEquals(List.of(102L), state("question_settings").get(0).get("subject_ids"));
    }

    @Test
    @Config(instrumentedPackages = "start.share.questions")
    @SuppressWarnings("unchecked")
    public void questionsAreBrowsedAnsweredAndReported() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity area = StartApp.action(tabs, "toQuestionArea");
        List<String> texts = shown(area, "二次函数的顶点坐标怎么求？", "初中数学(5学分)");
        assertTrue(texts.toString(), texts.contains("二次函数的顶点坐标怎么求？"));
        assertTrue(texts.toString(), texts.contains("初中数学(5学分)"));

        // a report needs a reason, then the server keeps it
        ShadowToast.reset();
        assertTrue(tapRow(area.getWindow().getDecorView(), "二次函数的顶点坐标怎么求？"));
        Activity detail = StartApp.next();
        assertEquals(QuestionDetailActivity.class, detail.getClass());
        // the page gives what its share says; the menu's share sends it
        String link = "{\"title\":\"二次函数的顶点坐标怎么求？\",\"url\":\"http://m.tutor-platform.example/wenda/questionDetail?number=3300001\"}";
        pageSends(detail, "setShareInfo", "{\"url\":\"http://m.tutor-platform.example/wenda/questionDetail?number=3300001\",\"share_sms\":" + link
                + ",\"share_weibo\":" + link + ",\"share_weixin\":" + link + ",\"share_pyq\":" + link + ",\"share_qq\":" + link + ",\"share_qzone\":" + link + "}");
        ((QuestionDetailActivity) detail).onRightButtonClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_share).performClick();
        Activity panel = StartApp.next();
        assertTrue(tapRow(panel.getWindow().getDecorView(), "信息"));
        String sms = started().getStringExtra("sms_body");
        assertTrue(sms, sms.contains("questionDetail?number=3300001"));
        ((QuestionDetailActivity) detail).onRightButtonClick();
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_complaint_question).performClick();
        Activity report = StartApp.next();
        report.findViewById(R.id.complaint_question_rl_0).performClick();
        report.findViewById(R.id.complaint_question_confirm).performClick();
        assertEquals("请至少选择一个选项", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.complaint_question_rl_0).performClick();
        ShadowToast.reset();
        report.findViewById(R.id.complaint_question_confirm).performClick();
        assertEquals("亲，谢谢你的反馈", StartApp.toast("亲，谢谢你的反馈"));
        assertEquals(1, ((List<?>) state("questions").get(0).get("reports")).size());

        Activity mine = StartApp.action(tabs, "teacher_has_answered");
        shown(mine, "已采纳", "数列求和的裂项相消法怎么用？");
        assertTrue(StartApp.texts(mine).contains("已采纳"));
        assertTrue(StartApp.texts(mine).contains("数列求和的裂项相消法怎么用？"));

        // an answer needs text; the first one earns the question's points
        Activity answer = StartApp.action(tabs, "teacher_answer_page&number=3300001");
        assertEquals(AnswerQuestionActivity.class, answer.getClass());
        StartApp.settle();
        answer.findViewById(R.id.activity_answer_question_send).performClick();
        assertEquals("请填写回答内容或者上传图片", ShadowToast.getTextOfLatestToast());
        ((EditText) answer.findViewById(R.id.activity_answer_question_et_add_content)).setText("先配方，再读出顶点。");
        ShadowToast.reset();
        answer.findViewById(R.id.activity_answer_question_send).performClick();
        assertEquals(CreditCongratulateActivity.class, StartApp.next().getClass());
        Map<String, Object> question = state("questions").get(0);
        assertEquals("先配方，再读出顶点。", ((List<Map<String, Object>>) question.get("answers")).get(0).get("content"));

        // a picture of the album (taller than the screen, which the crop frame needs), cropped, uploaded, answered
        File picture = File.createTempFile("album", ".png");
        ImageIO.write(new BufferedImage(1280, 2560, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        answer.findViewById(R.id.activity_answer_question_iv_add_img).performClick();
        confirmDialog("选择手机中的照片");
        ShadowToast.reset();
        Activity crop = StartApp.next();
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        StartApp.settle();
        StartApp.button(crop.getWindow().getDecorView(), "确定").performClick();
        StartApp.back(crop, answer);
        // the picture is uploaded, then the answer sent with it
        assertEquals("发送成功", StartApp.toast("发送成功"));
        Object pic = ((List<Map<String, Object>>) question.get("answers")).get(1).get("pic");
        assertTrue(String.valueOf(pic), !String.valueOf(pic).isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "start.share.question.report")
    @SuppressWarnings("unchecked")
    public void aQuestionsReportSendsTheReasonsChosen() throws Exception {
        Activity area = StartApp.action(StartApp.logOnFromStart(), "toQuestionArea");
        shown(area, "二次函数的顶点坐标怎么求？");
        assertTrue(tapRow(area.getWindow().getDecorView(), "二次函数的顶点坐标怎么求？"));
        Activity detail = StartApp.next();
        StartApp.click(detail, null, R.id.right_layout);
        StartApp.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "举报");
        Activity report = StartApp.next();
        StartApp.click(report, "色情");
        StartApp.click(report, "其他");
        StartApp.type(report, R.id.complaint_question_et_reason, "答案里贴了外站链接");
        StartApp.click(report, null, R.id.complaint_question_confirm);
        assertEquals("亲，谢谢你的反馈", StartApp.toast("亲，谢谢你的反馈"));
        assertEquals("广告;色情;其他;答案里贴了外站链接", ((List<Map<String, Object>>) state("questions").get(0).get("reports")).get(0).get("content"));
    }

    @Test
    @Config(instrumentedPackages = "start.share.panel", qualifiers = "h2400dp")
    public void sharePanelSendsBySmsAndSaysWhenWeChatIsMissingAndInvitesTeachers() {
        Activity centre = StartApp.action(StartApp.logOnFromStart(), "share_courses");
        // the homepage's share has come from the server (the fragment keeps it): a tap shows it
        StartApp.until(() -> StartApp.field(((FragmentActivity) centre).getSupportFragmentManager().findFragmentById(android.R.id.content), "model") != null);
        // the phone's messaging app gets the homepage's text and link
        ShadowToast.reset();
        StartApp.textView(centre.getWindow().getDecorView(), "分享我的主页").performClick();
        Activity panel = StartApp.next();
        assertTrue(tapRow(panel.getWindow().getDecorView(), "信息"));
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("http://m.tutor-platform.example/teacher/8800001"));
        assertTrue(panel.isFinishing());

        // WeChat is an app of its own, not installed here
        StartApp.textView(centre.getWindow().getDecorView(), "分享我的主页").performClick();
        panel = StartApp.next();
        assertTrue(tapRow(panel.getWindow().getDecorView(), "微信"));
        StartApp.next();
        assertEquals("分享失败！未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // a course of mine: the list of my courses, and the panel sends its page
        ShadowToast.reset();
        StartApp.textView(centre.getWindow().getDecorView(), "分享课程").performClick();
        Activity courses = StartApp.next();
        shown(courses, "班课中考数学冲刺班");
        assertTrue(StartApp.texts(courses).toString(), tapRow(courses.getWindow().getDecorView(), "班课中考数学冲刺班"));
        panel = StartApp.next();
        assertTrue(tapRow(panel.getWindow().getDecorView(), "信息"));
        sms = started();
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("http://m.tutor-platform.example/course/7700002"));

        // the invitation page: its status from the invitations made, and the panel sends my invite link
        Activity invite = StartApp.action(centre, "recommend_awards");
        shown(invite, "已邀请2位老师");
        assertTrue(StartApp.texts(invite).toString(), StartApp.texts(invite).contains("已邀请2位老师"));
        assertTrue(tapRow(invite.getWindow().getDecorView(), "信息"));
        sms = started();
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("register?inviter=8800001"));

        Activity rewards = StartApp.action(centre, "course_share_reward");
        // the courses open to sharing, with their commission and sales
        List<String> shown = shown(rewards, "佣金比例：10%", "已成交1单", "佣金合计：￥72.00");
        assertTrue(shown.toString(), shown.contains("佣金比例：10%") && shown.contains("已成交1单") && shown.contains("佣金合计：￥72.00"));
    }

    /** Types a commission rate into the latest edit dialog and confirms it; the field's error, or null. */
    private static CharSequence enterRate(String rate) {
        EditText field = ((BJDialog) ShadowDialog.getLatestDialog()).getEditText();
        field.setText(rate);
        StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        StartApp.run(50);
        return field.getError();
    }

    @Test
    @Config(instrumentedPackages = "start.share.rewards", qualifiers = "h2400dp")
    @SuppressWarnings("unchecked")
    public void shareRewardCoursesAreManagedStoppedAndAdded() throws Exception {
        Activity rewards = StartApp.action(StartApp.logOnFromStart(), "course_share_reward");
        shown(rewards, "佣金比例：10%");
        // a course's sales by the students who shared it, and one sharer's buyers
        rewards.findViewById(R.id.item_share_reward_course_card).performClick();
        Activity detail = StartApp.next();
        shown(detail, "李华");
        assertTrue(StartApp.texts(detail).toString(), StartApp.texts(detail).contains("李华"));
        assertTrue(tapRow(detail.getWindow().getDecorView(), "李华"));
        Activity buyers = StartApp.next();
        shown(buyers, "周同学");
        assertTrue(StartApp.texts(buyers).toString(), StartApp.texts(buyers).contains("周同学"));

        // a rate from 1 to 50: another is refused on the screen, a new one is kept
        detail.findViewById(R.id.activity_course_share_reward_detail_more_operation).performClick();
        confirmDialog("修改佣金比例");
        assertEquals("请输入正确的佣金比例", String.valueOf(enterRate("60")));
        enterRate("20");
        shown(detail, "佣金比例：20%");
        assertEquals(20, state("share_rewards").get(0).get("rate"));
        assertTrue(StartApp.texts(detail).contains("佣金比例：20%"));

        // stopping it closes the detail; the course leaves the list for the history
        detail.findViewById(R.id.activity_course_share_reward_detail_more_operation).performClick();
        confirmDialog("关闭课程分享奖励");
        confirmDialog("确定");
        assertTrue(StartApp.until(detail::isFinishing));
        assertEquals(true, state("share_rewards").get(0).get("closed"));
        StartApp.until(() -> View.VISIBLE == rewards.findViewById(R.id.course_share_reward_add_layout).getVisibility());
        assertEquals(View.VISIBLE, rewards.findViewById(R.id.course_share_reward_add_layout).getVisibility());
        ((NavBarLayout) rewards.findViewById(R.id.actionbar)).performClick(com.android.api.R.id.navbar_more_id);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        Activity history = StartApp.next();
        shown(history, "班课中考数学冲刺班", "一对一初二数学一对一");
        assertTrue(StartApp.texts(history).toString(), StartApp.texts(history).contains("班课中考数学冲刺班"));
        assertTrue(StartApp.texts(history).contains("一对一初二数学一对一"));

        // add one: pick a course, then a rate; the list shows it again
        rewards.findViewById(R.id.course_share_reward_add).performClick();
        Activity add = StartApp.next();
        add.findViewById(R.id.activity_add_share_reward_course_select_layout).performClick();
        Activity select = StartApp.next();
        shown(select, "班课中考数学冲刺班");
        assertTrue(tapRow(select.getWindow().getDecorView(), "班课中考数学冲刺班"));
        confirmDialog("确定");
        StartApp.back(select, add);
        assertEquals(false, add.findViewById(R.id.activity_add_share_reward_course_confirm).isEnabled());
        add.findViewById(R.id.activity_add_share_reward_course_commission_percent).performClick();
        assertEquals("请输入正确的佣金比例", String.valueOf(enterRate("0")));
        enterRate("15");
        ShadowToast.reset();
        add.findViewById(R.id.activity_add_share_reward_course_confirm).performClick();
        assertEquals("添加分享奖励课程成功", StartApp.toast("添加分享奖励课程成功"));
        Map<String, Object> added = state("share_rewards").get(2);
        assertEquals(List.of(7700002L, 15), List.of(added.get("course"), added.get("rate")));
        shown(rewards, "佣金比例：15%");
        assertTrue(StartApp.texts(rewards).toString(), StartApp.texts(rewards).contains("佣金比例：15%"));

        // its share link names the teacher who shares it
        ShadowToast.reset();
        rewards.findViewById(R.id.layout_share_reward_course_card_share).performClick();
        Activity panel = StartApp.next();
        assertTrue(tapRow(panel.getWindow().getDecorView(), "信息"));
        String sms = started().getStringExtra("sms_body");
        assertTrue(sms, sms.contains("http://m.tutor-platform.example/course/7700002?share=8800001"));
    }

    /** Taps the grid's cell at position, as a finger does. */
    private static void tapCell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Waits until the area screen shows the city (located, or as saved), or StartApp.until gives up. */
    private static void located(Activity area, String city) {
        StartApp.until(() -> city.equals(StartApp.text(area, R.id.tv_location)));
    }

    /** Waits until the stand-in keeps the regions for the teacher (the save has answered), or StartApp.until gives up. */
    private void kept(List<Long> regions) {
        StartApp.until(() -> !state("teach_regions").isEmpty() && regions.equals(state("teach_regions").get(0).get("regions")));
    }

    @Test
    @Config(instrumentedPackages = "start.share.regions", qualifiers = "h2400dp")
    public void homeVisitAreaIsLocatedPickedAndSaved() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        // the phone's last fix is in Haidian: the grid lists Beijing's districts, the whole city first
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.97);
        fix.setLongitude(116.31);
        shadowOf((LocationManager) tabs.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity manager = StartApp.action(tabs, "home_manager");
        manager.findViewById(R.id.personal_info_layout).performClick();
        Activity details = StartApp.next();
        // the details have come (a later answer would write over the regions chosen)
        shown(details, "北京市海淀区学院路");
        details.findViewById(R.id.onSite_regions_layout).performClick();
        Activity area = StartApp.next();
        shown(area, "全市", "海淀区", "朝阳区");
        located(area, "北京北京市");
        assertEquals("北京北京市", StartApp.text(area, R.id.tv_location));
        assertTrue(StartApp.texts(area).toString(), StartApp.texts(area).containsAll(List.of("全市", "海淀区", "朝阳区")));
        tapCell(area, 1);
        tapCell(area, 2);
        area.findViewById(R.id.right_layout).performClick();
        kept(List.of(110108L, 110105L));
        assertEquals(List.of(110108L, 110105L), state("teach_regions").get(0).get("regions"));
        StartApp.until(area::isFinishing);
        StartApp.back(area, details);
        assertEquals("海淀区,朝阳区", StartApp.text(details, R.id.onSite_regions_textView));

        // again: the saved city; the region picker adds another city's district, and leaving asks to save
        details.findViewById(R.id.onSite_regions_layout).performClick();
        area = StartApp.next();
        located(area, "北京市");
        assertEquals("北京市", StartApp.text(area, R.id.tv_location));
        ((View) area.findViewById(R.id.tv_location).getParent()).performClick();
        Activity picker = StartApp.next();
        shown(picker, "全国", "北京", "上海");
        assertTrue(StartApp.texts(picker).toString(), StartApp.texts(picker).containsAll(List.of("全国", "北京", "上海")));
        assertTrue(tapRow(picker.getWindow().getDecorView(), "上海"));
        StartApp.until(picker::isFinishing);
        StartApp.back(picker, area);
        assertEquals("上海市", StartApp.text(area, R.id.tv_location));
        // Shanghai's districts have come
        shown(area, "徐汇区");
        tapCell(area, 1);
        area.onBackPressed();
        confirmDialog("保存");
        kept(List.of(110108L, 110105L, 310104L));
        assertEquals(List.of(110108L, 110105L, 310104L), state("teach_regions").get(0).get("regions"));
    }

    /** Plays the page's part: the page of activity sends the bridge event type with its payload (JSON). */
    private static WebView pageSends(Activity activity, String type, String payload) {
        WebView page = activity.findViewById(R.id.webView);
        String message = "{\"id\":1,\"type\":\"" + type + "\",\"payload\":" + payload + "}";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jockey://" + type + "/1?" + Uri.encode(message));
        StartApp.settle();
        return page;
    }

    @Test
    @Config(instrumentedPackages = "start.share.article")
    public void anArticleOfAPageIsCommentedAndRepliedTo() {
        Activity web = StartApp.action(StartApp.logOnFromStart(), "url&url=http%3A%2F%2Fm.tutor-platform.example%2Factivity%2Flist");
        ShadowToast.reset();
        pageSends(web, "toNews", "{\"url\":\"http://m.tutor-platform.example/news/901\"}");
        Activity article = StartApp.next();
        assertEquals("http://m.tutor-platform.example/news/901", article.getIntent().getStringExtra("url"));
        WebView page = article.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://m.tutor-platform.example/news/901");
        pageSends(article, "sendWebMessage", "{\"comment_num\":\"3\"}");
        assertTrue(StartApp.texts(article).toString(), StartApp.texts(article).containsAll(List.of("3", "写评论...")));

        // a comment: its draft shows in the footer until it goes to the page; over 140 characters is told
        article.findViewById(R.id.activity_article_detail_cmt_et_click).performClick();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText text = input.findViewById(R.id.activity_article_detail_send_et);
        text.setText("讲".repeat(140));
        assertEquals("评论内容不可以超过140个字哦~", ShadowToast.getTextOfLatestToast());
        text.setText("讲得很清楚");
        assertEquals("[草稿]讲得很清楚", StartApp.text(article, R.id.activity_article_detail_cmt_et));
        input.findViewById(R.id.activity_article_detail_send).performClick();
        assertEquals("javascript:Jockey.trigger(\"sendComment\", 0, {\"content\":\"讲得很清楚\"})", shadowOf(page).getLastLoadedUrl());
        assertEquals("写评论...", StartApp.text(article, R.id.activity_article_detail_cmt_et));

        // a reply to the page's comment goes with that comment
        pageSends(article, "writeComment", "{\"place_holder\":\"回复李华\",\"article_number\":\"901\",\"comment_id\":\"77\"}");
        assertEquals("回复李华", text.getHint().toString());
        text.setText("谢谢");
        input.findViewById(R.id.activity_article_detail_send).performClick();
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("\"comment_id\":\"77\""));
    }

    @Test
    @Config(instrumentedPackages = "start.share.addressbook", qualifiers = "h2400dp")
    public void aLessonsAddressIsPickedFromTheAddressBook() {
        Activity book = StartApp.action(StartApp.logOnFromStart(), "teacher_reserve_lesson_by_purchase&purchase_id=5500001");
        book.findViewById(R.id.activity_create_course_order_ll_address).performClick();
        Activity addresses = StartApp.next();
        shown(addresses, "北京市朝阳区建国路8号");
        assertTrue(tapRow(addresses.getWindow().getDecorView(), "北京市朝阳区建国路8号"));
        StartApp.back(addresses, book);
        assertEquals("北京市朝阳区建国路8号", StartApp.text(book, R.id.activity_create_course_order_tv_address));

        // the default one, by its button
        book.findViewById(R.id.activity_create_course_order_ll_address).performClick();
        addresses = StartApp.next();
        // the addresses have come, with the default one
        shown(addresses, "北京市朝阳区建国路8号");
        addresses.findViewById(R.id.location_book_btn_use_default).performClick();
        StartApp.back(addresses, book);
        assertEquals("北京市海淀区中关村大街1号", StartApp.text(book, R.id.activity_create_course_order_tv_address));
    }

    /** The phone's geocoder (the platform service): it knows one place of Haidian's Zhongguancun only. */
    @Implements(Geocoder.class)
    public static class ZhongguancunGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(name.contains("中关村") || name.contains("海淀") ? List.of(place()) : List.of());
        }

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(Math.hypot(latitude - 39.98, longitude - 116.31) < 0.1 ? List.of(place()) : List.of());
        }

        private static Address place() {
            Address place = new Address(Locale.CHINA);
            place.setFeatureName("海淀区中关村大街27号");
            place.setAdminArea("北京");
            place.setLocality("北京市");
            place.setSubLocality("海淀区");
            place.setLatitude(39.98);
            place.setLongitude(116.31);
            return place;
        }
    }

    @Test
    @Config(instrumentedPackages = "start.share.map", shadows = ZhongguancunGeocoder.class)
    public void aPlaceOfAPageIsShownOnTheMap() {
        Activity web = StartApp.action(StartApp.logOnFromStart(), "url&url=http%3A%2F%2Fm.tutor-platform.example%2Factivity%2Flist");
        ShadowToast.reset();
        pageSends(web, "toMap", "{\"address\":\"海淀区中关村大街27号\"}");
        Activity map = StartApp.next();
        shown(map, "海淀区中关村大街27号");
        assertTrue(StartApp.texts(map).toString(), StartApp.texts(map).contains("海淀区中关村大街27号"));
        assertTrue(!map.isFinishing());

        // a place that the geocoder does not know
        pageSends(web, "toMap", "{\"address\":\"火星路1号\"}");
        map = StartApp.next();
        assertEquals("抱歉，未能找到结果", StartApp.toast("抱歉，未能找到结果"));
        assertTrue(StartApp.until(map::isFinishing));
    }

    /** What the app's own toast dialog (layout_toast) shows now. */
    private static String toastDialog() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString();
    }

    /** What the app's own toast dialog shows, once it shows the text (a server call's answer) or StartApp.until gives up. */
    private static String toastDialog(String text) {
        StartApp.until(() -> {
            TextView shown = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.textView);
            return shown != null && text.equals(shown.getText().toString());
        });
        return toastDialog();
    }

    @Test
    @Config(instrumentedPackages = "start.share.addresses", qualifiers = "h2400dp", shadows = ZhongguancunGeocoder.class)
    public void teachingAddressesAreListedEditedAndDeletedWithinTheirLimits() throws Exception {
        Activity list = StartApp.action(StartApp.logOnFromStart(), "teacher_teach_address");
        shown(list, "北京市海淀区中关村大街1号3号楼201");
        assertTrue(StartApp.texts(list).toString(), StartApp.texts(list).contains("北京市海淀区中关村大街1号3号楼201"));
        // three of three: no more
        StartApp.textView(list.getWindow().getDecorView(), "添加").performClick();
        assertEquals("您最多可以设置3个地址", toastDialog());

        // edit one: the server keeps the new detail and the list shows it
        ShadowToast.reset();
        assertTrue(tapRow(list.getWindow().getDecorView(), "北京市朝阳区建国路8号A座1002"));
        Activity detail = StartApp.next();
        ((EditText) detail.findViewById(R.id.location_detail_et_content_concrete)).setText("B座808");
        // China, as shown, picked again: the address keeps its district and place
        detail.findViewById(R.id.location_detail_rl_country).performClick();
        Activity countries = StartApp.next();
        AbsListView names = (AbsListView) ((ViewGroup) countries.findViewById(R.id.location_lv_stick)).getChildAt(0);
        StartApp.until(() -> names.getChildCount() > 0);
        for (int i = 0; i < names.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) names.getChildAt(i);
            if (StartApp.texts(row, true).contains("中国")) {
                row.getChildAt(row.getChildCount() - 1).performClick();
            }
        }
        StartApp.back(countries, detail);
        ((NewAddressDetailActivity) detail).onRightButtonClick();
        assertEquals("保存成功", toastDialog("保存成功"));
        // the screen closes 1.5 s after
        StartApp.until(detail::isFinishing);
        StartApp.back(detail, list);
        assertEquals("B座808", state("addresses").get(1).get("detailed_address"));
        assertEquals(110105L, state("addresses").get(1).get("area_id"));
        assertEquals(39.92, (Double) state("addresses").get(1).get("lat"), 0.001);

        // delete the others; the last one has no delete, and the server refuses it too
        for (String shown : new String[] {"北京市朝阳区建国路8号B座808", "上海市徐汇区漕溪北路88号5楼"}) {
            // the list has come anew
            shown(list, shown);
            ShadowToast.reset();
            assertTrue(shown, tapRow(list.getWindow().getDecorView(), shown));
            detail = StartApp.next();
            detail.findViewById(R.id.location_detail_tv_delete).performClick();
            detail.findViewById(R.id.location_detail_tv_confirm).performClick();
            StartApp.until(detail::isFinishing);
            StartApp.back(detail, list);
        }
        StartApp.until(() -> 1 == state("addresses").size());
        assertEquals(1, state("addresses").size());
        // the list has come anew, without the deleted ones
        StartApp.until(() -> !StartApp.texts(list).contains("上海市徐汇区漕溪北路88号5楼"));
        ShadowToast.reset();
        assertTrue(tapRow(list.getWindow().getDecorView(), "北京市海淀区中关村大街1号3号楼201"));
        Activity only = StartApp.next();
        assertEquals(View.GONE, only.findViewById(R.id.location_detail_tv_delete).getVisibility());
        only.finish();

        // a new one: its district from the region picker, its street from the suggestions, then the server's district of it
        StartApp.textView(list.getWindow().getDecorView(), "添加").performClick();
        detail = StartApp.next();
        detail.findViewById(R.id.location_detail_rl_city).performClick();
        Activity picker = StartApp.next();
        shown(picker, "北京");
        assertTrue(tapRow(picker.getWindow().getDecorView(), "北京"));
        shown(picker, "海淀区");
        assertTrue(StartApp.texts(picker).toString(), tapRow(picker.getWindow().getDecorView(), "海淀区"));
        StartApp.back(picker, detail);
        detail.findViewById(R.id.location_detail_rl_area).performClick();
        Activity street = StartApp.next();
        StartApp.until(() -> StartApp.textView(street.getWindow().getDecorView(), "[当前位置]海淀区中关村大街27号") != null);
        View suggestion = StartApp.textView(street.getWindow().getDecorView(), "[当前位置]海淀区中关村大街27号");
        while (!suggestion.hasOnClickListeners()) {
            suggestion = (View) suggestion.getParent();
        }
        suggestion.performClick();
        StartApp.until(street::isFinishing);
        StartApp.back(street, detail);
        // the server's district of the street has come: its loading dialog is gone
        StartApp.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) detail.findViewById(R.id.location_detail_et_content_concrete)).setText("2层");
        ((NewAddressDetailActivity) detail).onRightButtonClick();
        assertEquals("保存成功", toastDialog("保存成功"));
        Map<String, Object> added = state("addresses").get(1);
        assertEquals(List.of("海淀区中关村大街27号", 110108L, 39.96), List.of(added.get("location_addr"), added.get("area_id"), added.get("lat")));
    }

    @Test
    @Config(instrumentedPackages = "start.share.area", qualifiers = "h2400dp", shadows = ZhongguancunGeocoder.class)
    public void aStreetSearchThatFindsNothingSaysSo() {
        Activity list = StartApp.action(StartApp.logOnFromStart(), "teacher_teach_address");
        shown(list, "北京市朝阳区建国路8号A座1002");
        assertTrue(tapRow(list.getWindow().getDecorView(), "北京市朝阳区建国路8号A座1002"));
        Activity detail = StartApp.next();
        // the geocoder knows no place of Chaoyang: the street picker says so and closes its loading dialog
        detail.findViewById(R.id.location_detail_rl_area).performClick();
        StartApp.next();
        assertEquals("抱歉，未能找到结果", StartApp.toast("抱歉，未能找到结果"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(instrumentedPackages = "start.share.sms")
    public void smsCentreShowsBalanceAndRecordsSwitchesNotifyAndBuysCredits() throws Exception {
        Activity centre = StartApp.action(StartApp.logOnFromStart(), "sms_center");
        List<String> texts = shown(centre, "120", "平台赠送");
        assertTrue(texts.toString(), texts.contains("120"));
        assertTrue(texts.toString(), texts.contains("平台赠送"));

        // turning the notices off asks first, then the server keeps it
        Switch notify = centre.findViewById(R.id.sms_center_header_open_sms_notify_switch);
        assertTrue(notify.isChecked());
        notify.performClick();
        confirmDialog("确定");
        StartApp.until(() -> Boolean.FALSE.equals(state("sms_accounts").get(0).get("opened")));
        assertEquals(false, state("sms_accounts").get(0).get("opened"));

        // buying: no count is refused on the screen, a count makes an unpaid order for the pay screens
        ShadowToast.reset();
        StartApp.button(centre.getWindow().getDecorView(), "充值").performClick();
        Activity recharge = StartApp.next();
        assertEquals(SMSRechargeActivity.class, recharge.getClass());
        EditText count = recharge.findViewById(R.id.recharge_sms_count_editText);
        count.setText("");
        StartApp.button(recharge.getWindow().getDecorView(), "立即支付.*").performClick();
        assertEquals("购买短信条数不可为空", ShadowToast.getTextOfLatestToast());
        count.setText("300");
        ShadowToast.reset();
        StartApp.button(recharge.getWindow().getDecorView(), "立即支付 30.0元").performClick();
        Activity pay = StartApp.next();
        assertNotNull(pay);
        Map<String, Object> order = state("orders").get(state("orders").size() - 1);
        assertEquals("30.00", order.get("money"));
        assertEquals("unpaid", order.get("status"));
        shown(pay, "短信 300条");
        assertTrue(StartApp.texts(pay).contains("短信 300条"));
        ShadowToast.reset();
        StartApp.button(pay.getWindow().getDecorView(), "确认支付").performClick();
        assertEquals("第三方支付未完成，订单未支付", StartApp.toast("第三方支付未完成，订单未支付"));
        assertEquals("unpaid", order.get("status"));
    }
}
