package com.valravia.education.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addressdetail.NewAddressDetailActivity;
import com.valravia.education.ui.activitys.credit.CreditCongratulateActivity;
import com.valravia.education.ui.activitys.person.MyAccountSettingActivity;
import com.valravia.education.ui.activitys.question.AnswerQuestionActivity;
import com.valravia.education.ui.activitys.question.QuestionDetailActivity;
import com.valravia.education.ui.activitys.sms.SMSRechargeActivity;
import com.valravia.education.views.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share area's jobs (issue 28), from the app's start against the stand-in server. */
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
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> state(String key) throws Exception {
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return (List<Map<String, Object>>) ((Map<String, Object>) data.get(server)).get(key);
    }

    private static void confirmDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StartApp.button(dialog.getWindow().getDecorView(), label).performClick();
        StartApp.settle();
    }

    /** Taps the row of a shown list that shows text, as a finger does; false if none shows it. */
    private static boolean tapRow(View view, String text) {
        if (view instanceof AbsListView && view.isShown()) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getChildAt(i), texts);
                if (texts.contains(text)) {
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

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first shown text view under view that shows text; null if none. */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(instrumentedPackages = "start.share.question.settings")
    @SuppressWarnings("unchecked")
    public void questionNoticesAndSubjectsAreSetFromTheSettings() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        // the Me tab's setting row opens the account settings, whose question row opens the Q&A settings
        Activity account = StartApp.open(new Intent(tabs, MyAccountSettingActivity.class));
        StartApp.settle();
        ShadowToast.reset();
        account.findViewById(R.id.account_setting_question_setting).performClick();
        Activity settings = StartApp.next();
        StartApp.settle();
        Switch sound = settings.findViewById(R.id.question_setting_toggle_sound);
        assertEquals(false, ((Switch) settings.findViewById(R.id.question_setting_toggle_vibrate)).isChecked());
        assertTrue(sound.isChecked());
        sound.performClick();
        StartApp.settle();
        Map<String, Object> teacher = state("accounts").get(0);
        assertEquals(0, ((Map<String, Map<String, Object>>) teacher.get("settings")).get("question").get("sound"));

        settings.findViewById(R.id.question_setting_rl_q_course).performClick();
        Activity subjects = StartApp.next();
        StartApp.settle();
        View root = subjects.getWindow().getDecorView();
        assertTrue(StartApp.texts(subjects).toString(), StartApp.texts(subjects).contains("初中数学"));
        // none chosen is refused on the screen; a choice is kept by the server
        textView(root, "数学").performClick();
        subjects.findViewById(R.id.activity_select_question_course_tv_confirm).performClick();
        assertEquals("请至少选择一门科目", ShadowToast.getTextOfLatestToast());
        textView(root, "物理").performClick();
        ShadowToast.reset();
        subjects.findViewById(R.id.activity_select_question_course_tv_confirm).performClick();
        StartApp.next();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(102L), state("question_settings").get(0).get("subject_ids"));
    }

    @Test
    @Config(instrumentedPackages = "start.share.questions", qualifiers = "h2400dp")
    @SuppressWarnings("unchecked")
    public void questionsAreBrowsedAnsweredAndReported() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity area = StartApp.action(tabs, "toQuestionArea");
        StartApp.settle();
        List<String> texts = StartApp.texts(area);
        assertTrue(texts.toString(), texts.contains("二次函数的顶点坐标怎么求？"));
        assertTrue(texts.toString(), texts.contains("初中数学(5学分)"));

        // a report needs a reason, then the server keeps it
        ShadowToast.reset();
        assertTrue(tapRow(area.getWindow().getDecorView(), "二次函数的顶点坐标怎么求？"));
        Activity detail = StartApp.next();
        assertEquals(QuestionDetailActivity.class, detail.getClass());
        ((QuestionDetailActivity) detail).onRightButtonClick();
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_complaint_question).performClick();
        Activity report = StartApp.next();
        report.findViewById(R.id.complaint_question_confirm).performClick();
        assertEquals("请至少选择一个选项", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.complaint_question_rl_0).performClick();
        ShadowToast.reset();
        report.findViewById(R.id.complaint_question_confirm).performClick();
        StartApp.next();
        assertEquals("亲，谢谢你的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((List<?>) state("questions").get(0).get("reports")).size());

        Activity mine = StartApp.action(tabs, "teacher_has_answered");
        StartApp.settle();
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

    }

    @Test
    @Config(instrumentedPackages = "start.share.panel", qualifiers = "h2400dp")
    public void sharePanelSendsBySmsAndSaysWhenWeChatIsMissingAndInvitesTeachers() {
        Activity centre = StartApp.action(StartApp.logOnFromStart(), "share_courses");
        StartApp.settle();
        // the phone's messaging app gets the homepage's text and link
        ShadowToast.reset();
        textView(centre.getWindow().getDecorView(), "分享我的主页").performClick();
        Activity panel = StartApp.next();
        assertTrue(tapRow(panel.getWindow().getDecorView(), "信息"));
        StartApp.settle();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("http://m.tutor-platform.example/teacher/8800001"));
        assertTrue(panel.isFinishing());

        // WeChat is an app of its own, not installed here
        textView(centre.getWindow().getDecorView(), "分享我的主页").performClick();
        panel = StartApp.next();
        assertTrue(tapRow(panel.getWindow().getDecorView(), "微信"));
        StartApp.next();
        assertEquals("分享失败！未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // the invitation page: its status from the invitations made, and the panel sends my invite link
        Activity invite = StartApp.action(centre, "recommend_awards");
        StartApp.settle();
        assertTrue(StartApp.texts(invite).toString(), StartApp.texts(invite).contains("已邀请2位老师"));
        assertTrue(tapRow(invite.getWindow().getDecorView(), "信息"));
        StartApp.settle();
        sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("register?inviter=8800001"));

        Activity rewards = StartApp.action(centre, "course_share_reward");
        StartApp.settle();
        // the courses open to sharing, with their commission and sales
        List<String> shown = StartApp.texts(rewards);
        assertTrue(shown.toString(), shown.contains("佣金比例：10%") && shown.contains("已成交1单") && shown.contains("佣金合计：￥72.00"));
    }

    /** Hands the finished screen's result back to the screen that started it for one. */
    private static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        StartApp.settle();
    }

    /** What the app's own toast dialog (layout_toast) shows now. */
    private static String toastDialog() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString();
    }

    @Test
    @Config(instrumentedPackages = "start.share.addresses", qualifiers = "h2400dp")
    public void teachingAddressesAreListedEditedAndDeletedWithinTheirLimits() throws Exception {
        Activity list = StartApp.action(StartApp.logOnFromStart(), "teacher_teach_address");
        StartApp.settle();
        StartApp.settle();
        assertTrue(StartApp.texts(list).toString(), StartApp.texts(list).contains("北京市海淀区中关村大街1号3号楼201"));
        // three of three: no more
        textView(list.getWindow().getDecorView(), "添加").performClick();
        assertEquals("您最多可以设置3个地址", toastDialog());

        // edit one: the server keeps the new detail and the list shows it
        ShadowToast.reset();
        assertTrue(tapRow(list.getWindow().getDecorView(), "北京市朝阳区建国路8号A座1002"));
        Activity detail = StartApp.next();
        ((EditText) detail.findViewById(R.id.location_detail_et_content_concrete)).setText("B座808");
        ((NewAddressDetailActivity) detail).onRightButtonClick();
        StartApp.settle();
        assertEquals("保存成功", toastDialog());
        StartApp.run(1500);
        returnTo(list, detail);
        assertEquals("B座808", state("addresses").get(1).get("detailed_address"));

        // delete the others; the last one has no delete, and the server refuses it too
        for (String shown : new String[] {"北京市朝阳区建国路8号B座808", "上海市徐汇区漕溪北路88号5楼"}) {
            StartApp.settle();
            ShadowToast.reset();
            assertTrue(shown, tapRow(list.getWindow().getDecorView(), shown));
            detail = StartApp.next();
            detail.findViewById(R.id.location_detail_tv_delete).performClick();
            detail.findViewById(R.id.location_detail_tv_confirm).performClick();
            StartApp.settle();
            returnTo(list, detail);
        }
        assertEquals(1, state("addresses").size());
        StartApp.settle();
        ShadowToast.reset();
        assertTrue(tapRow(list.getWindow().getDecorView(), "北京市海淀区中关村大街1号3号楼201"));
        assertEquals(View.GONE, StartApp.next().findViewById(R.id.location_detail_tv_delete).getVisibility());
    }

    @Test
    @Config(instrumentedPackages = "start.share.sms")
    public void smsCentreShowsBalanceAndRecordsSwitchesNotifyAndBuysCredits() throws Exception {
        Activity centre = StartApp.action(StartApp.logOnFromStart(), "sms_center");
        StartApp.settle();
        List<String> texts = StartApp.texts(centre);
        assertTrue(texts.toString(), texts.contains("120"));
        assertTrue(texts.toString(), texts.contains("平台赠送"));

        // turning the notices off asks first, then the server keeps it
        Switch notify = centre.findViewById(R.id.sms_center_header_open_sms_notify_switch);
        assertTrue(notify.isChecked());
        notify.performClick();
        confirmDialog("确定");
        StartApp.run(400);
        StartApp.settle();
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
        StartApp.settle();
        assertTrue(StartApp.texts(pay).contains("短信 300条"));
        ShadowToast.reset();
        StartApp.button(pay.getWindow().getDecorView(), "确认支付").performClick();
        StartApp.next();
        assertEquals("第三方支付未完成，订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("unpaid", order.get("status"));
    }
}
