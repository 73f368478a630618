/*
 * Robolectric tests that log the teacher on and drive a group chat's detail and notices against a
 * stub server, which is started before each test and stopped after it. ownGroupDetail changes the
 * owner's message settings, opens the member list and search, reopens the detail to see the
 * settings again, then disbands the group. leaveAGroupAndNotices leaves group 5002 as a member. It
 * then posts and removes a notice for 5001 straight at the IM host and follows each change into
 * the app's notice cache and the chat's notice button. The steps depend on StartApp.until running
 * the app until a condition holds.
 */
package com.valravia.education.start;

import android.app.Activity;
import android.widget.CompoundButton;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.kit.activity.GroupDetailActivity;
import com.baijiahulian.hermes.kit.activity.GroupSearchActivity;
import com.baijiahulian.hermes.utils.IMInnerCMDProcessor;
import com.valravia.education.R;
import com.valravia.education.chat.NewGroupInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A group's detail and its notices, from the group chat's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ImGroupDetailJobsTest {

    /**
     * Set anew before each test and stopped after it, so each test has its own server instance.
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

    /** The content of group 5001's notice that the app keeps from the IM's commands. */
    private static String notice() {
        // The cache is keyed by the group id as a string; null means no notice has been kept for
        // the group, while an empty content is what a removal leaves.
        IMInnerCMDProcessor.CMDNoticeInfo notice = IMInnerCMDProcessor.getLightModelCache().getModel("5001", IMInnerCMDProcessor.CMDNoticeInfo.class);
        return notice == null ? null : notice.content;
    }

    /** The group chat's right button: the group's detail. */
    private static Activity detail(Activity chat) {
        StartApp.click(chat.findViewById(R.id.right_layout), null);
        // The activity started by the click; the instanceof check fails the test when the button
        // led to some other screen.
        Activity detail = StartApp.next();
        assertTrue(detail instanceof NewGroupInfoActivity);
        return detail;
    }

    /** The teacher's own IM call (as from another of their devices): its answer. */
    private static String imCall(String action, String form) throws IOException {
        // Calls the IM host directly rather than through a screen, so the app learns of the change
        // only through the IM's own delivery, which the test waits for.
        HttpURLConnection call = (HttpURLConnection) new URL("http://hermes.edu-app.example/hermes/" + action).openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The token comes from the app's logged-on IM environment, so this works only after
        // log-on; the caller must URL-encode the values in form.
        call.getOutputStream().write(("auth_token=" + IMEnvironment.getInstance().getOauthToken() + "&" + form).getBytes(StandardCharsets.UTF_8));
        // Reading the answer sends the request; an error status makes getInputStream throw
        // IOException, which fails the test.
        try (InputStream answer = call.getInputStream()) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The owner's group: its detail shows the teachers and the student count; the message policy
     * and do-not-disturb are kept by the server (the detail opened again shows them); the students
     * row lists the members with the search; disbanding closes the chat and the group is gone.
     */
    @Test
    @Config(instrumentedPackages = "start.imgroup.owner", qualifiers = "h2400dp")
    public void ownGroupDetail() {
        Activity tabs = StartApp.logOnFromStart();
        Activity chat = StartApp.action(tabs, "teacher_chat&group_id=5001");
        // The result is not asserted here: this only waits for the chat's title before the detail
        // is opened.
        StartApp.until(() -> StartApp.texts(chat).contains("初二数学周六班"));
        Activity detail = detail(chat);
        // "3人  >" is the students row with its count, which matches the three members listed
        // later.
        assertTrue(StartApp.until(() -> StartApp.texts(detail).containsAll(java.util.List.of("初二数学周六班", "王老师", "3人  >", "接收所有消息"))));
        // The owner sees disband and not exit; the member test checks the opposite.
        assertTrue(detail.findViewById(R.id.btn_disband).isShown());
        assertFalse(detail.findViewById(R.id.btn_exit).isShown());

        StartApp.click(detail, null, R.id.msg_policy_rl);
        StartApp.answer("只接收老师消息");
        assertTrue(StartApp.until(() -> StartApp.texts(detail).contains("你只能接收到群内老师消息")));
        ((CompoundButton) detail.findViewById(R.id.toggle_shield_msg)).setChecked(true);
        // Setting the switch directly fires its listener, whose server call changes the row's
        // hint.
        assertTrue(StartApp.until(() -> StartApp.texts(detail).contains("你不会收到新消息提醒")));

        StartApp.click(detail, null, R.id.rl_stu);
        Activity members = StartApp.next();
        assertTrue(members instanceof GroupDetailActivity);
        assertTrue(StartApp.until(() -> StartApp.texts(members).containsAll(java.util.List.of("李华", "张小雨", "陈一鸣", "群主"))));
        StartApp.click(members, null, R.id.tv_search);
        assertTrue(StartApp.next() instanceof GroupSearchActivity);

        // A fresh detail screen has to load the policy and switch again, so what it shows has been
        // kept outside the first screen.
        detail.finish();
        Activity again = detail(chat);
        assertTrue(StartApp.until(() -> StartApp.texts(again).contains("只接收老师消息")));
        assertTrue(((CompoundButton) again.findViewById(R.id.toggle_shield_msg)).isChecked());
        StartApp.click(again, null, R.id.btn_disband);
        StartApp.answer("解散");
        assertTrue(StartApp.until(again::isFinishing));
        // The chat is expected to close by itself once the detail reports the disband.
        StartApp.back(again, chat);
        assertTrue(StartApp.until(chat::isFinishing));
        // The IM manager's own group list must also drop 5001, not just the screens.
        assertTrue(StartApp.until(() -> BJIMManager.getInstance().getMyGroups().stream().noneMatch(group -> group.getGroup_id() == 5001)));
    }

    /**
     * A member's group: no disband, only leave; after leaving, the group leaves the contacts. The
     * owner's new notice reaches the group chat's notice button; a removed one is gone.
     */
    @Test
    @Config(instrumentedPackages = "start.imgroup.member", qualifiers = "h2400dp")
    public void leaveAGroupAndNotices() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity chat = StartApp.action(tabs, "teacher_chat&group_id=5002");
        StartApp.until(() -> StartApp.texts(chat).contains("初二数学答疑群"));
        Activity detail = detail(chat);
        // The exit button appears only once the member's role has loaded.
        assertTrue(StartApp.until(() -> detail.findViewById(R.id.btn_exit).isShown()));
        assertFalse(detail.findViewById(R.id.btn_disband).isShown());
        StartApp.click(detail, null, R.id.btn_exit);
        StartApp.answer("退出");
        assertTrue(StartApp.until(detail::isFinishing));
        StartApp.back(detail, chat);
        assertTrue(StartApp.until(chat::isFinishing));
        StartApp.click(tabs, null, R.id.activity_tabbar_ll_msg);
        StartApp.click(tabs, null, R.id.fragment_my_message_tab_student);
        // Group 5001 is still a contact, while the group that was left is gone.
        assertTrue(StartApp.until(() -> StartApp.texts(tabs).contains("初二数学周六班") && !StartApp.texts(tabs).contains("初二数学答疑群")));

        Activity group = StartApp.action(tabs, "teacher_chat&group_id=5001");
        StartApp.until(() -> StartApp.texts(group).contains("初二数学周六班"));
        // created holds the server's answer, which carries the new notice's id.
        String created = imCall("createGroupNotice", "group_id=5001&content=" + java.net.URLEncoder.encode("周六的课改到下午两点", "UTF-8"));
        // The notice reaches the app only through the IM's command, so the test waits for the
        // cache before it taps the button.
        assertTrue(StartApp.until(() -> "周六的课改到下午两点".equals(notice())));
        StartApp.click(group, null, R.id.layout_custom_title_notice_btn);
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog()).contains("周六的课改到下午两点"));
        ShadowDialog.getLatestDialog().dismiss();

        // For an answer such as {"code":0,"id":17} the replacement leaves "17"; because the first
        // .* is greedy, the last "id": in the answer is the one that is taken.
        String id = created.replaceAll(".*\"id\":(\\d+).*", "$1");
        imCall("removeGroupNotice", "group_id=5001&notice_id=" + id);
        // After removal the cached model remains with empty content, so the test compares against
        // "" and not null.
        assertTrue(StartApp.until(() -> "".equals(notice())));
        StartApp.click(group, null, R.id.layout_custom_title_notice_btn);
        // With no notice, the button shows a toast instead of a dialog.
        assertEquals("暂无群公告", ShadowToast.getTextOfLatestToast());
    }
}
