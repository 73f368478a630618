package com.valravia.education.start;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.baijiahulian.hermes.kit.activity.GroupSearchActivity;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.mvplogic.groupcontactdetails.GrouperDetailsActivity;
import com.valravia.education.faketeacherlibrary.mvplogic.remarks.StudentRemarksActivity;
import com.valravia.education.ui.activitys.message.ChatIMActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The IM's group jobs (group chat, member moderation, member search), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ImGroupJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StartApp.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in's list under key (read from its state, as the routes change it). */
    private List<Map<String, Object>> state(String key) {
        return StartApp.state(server, key);
    }

    /** The member of the seeded group 5001 in the stand-in's state, or null when it is none. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> member(long number) {
        for (Map<String, Object> member : (List<Map<String, Object>>) state("im_groups").get(0).get("members")) {
            if (((Number) member.get("user_number")).longValue() == number) {
                return member;
            }
        }
        return null;
    }

    /** The value under key (0 while unset) of the seeded group 5001's member in the stand-in's state, or -1 when it is none. */
    private int memberValue(long number, String key) {
        Map<String, Object> member = member(number);
        return member == null ? -1 : member.get(key) == null ? 0 : ((Number) member.get(key)).intValue();
    }

    /** Whether the loading dialog shown last (the member screen's) is gone, as its call has answered. */
    private static boolean answered() {
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /** A seeded student's phone writes in the group 5001, through the stand-in. */
    private static String writes(long student, String content) throws IOException {
        return writes(5001, student, content);
    }

    private static String writes(long group, long student, String content) throws IOException {
        return ImJobsTest.standIn("send", "sender=" + student + "&group_id=" + group + "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    /** The group chat, opened from the group's row of the message tab's contacts. */
    private static Activity groupChat(Activity tabs) {
        StartApp.click(tabs, null, R.id.activity_tabbar_ll_msg);
        StartApp.click(tabs, null, R.id.fragment_my_message_tab_student);
        assertTrue(StartApp.texts(tabs).toString(), StartApp.shows(tabs, "初二数学周六班"));
        StartApp.clickRow(tabs, "初二数学周六班");
        Activity chat = StartApp.next();
        assertTrue(chat instanceof ChatIMActivity);
        return chat;
    }

    /**
     * Group chat: a member's message arrives in the recent chats with its unread count; the
     * group's contact row opens its chat under the group's name with its history and without a
     * student's buttons; a typed message goes to the group, and a member's reply arrives in the open chat.
     */
    @Test
    @Config(instrumentedPackages = "start.imgroup.chat", qualifiers = "h2400dp")
    public void groupChat() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        writes(9900003, "老师，第三题怎么做？");
        StartApp.click(tabs, null, R.id.activity_tabbar_ll_msg);
        assertTrue(StartApp.texts(tabs).toString(), StartApp.shows(tabs, "初二数学周六班 (1)"));
        Activity chat = groupChat(tabs);
        assertTrue(StartApp.texts(chat).toString(), StartApp.shows(chat, "收到，谢谢王老师！"));
        assertTrue(StartApp.texts(chat).containsAll(List.of("初二数学周六班", "老师，第三题怎么做？")));
        assertFalse(StartApp.texts(chat).contains("约课"));

        ((EditText) chat.findViewById(R.id.et_chat)).setText("周六别迟到");
        int stored = state("im_messages").size();
        StartApp.button(chat.getWindow().getDecorView(), "发送").performClick();
        StartApp.until(() -> state("im_messages").size() > stored);
        Map<String, Object> sent = state("im_messages").get(state("im_messages").size() - 1);
        assertEquals(1L, sent.get("chat_t"));
        assertEquals(5001L, sent.get("receiver"));
        assertTrue(String.valueOf(sent.get("body")).contains("周六别迟到"));
        writes(9900001, "好的，老师");
        assertTrue(StartApp.texts(chat).toString(), StartApp.shows(chat, "好的，老师"));
        List<String> shown = StartApp.texts(chat);
        assertTrue(shown.indexOf("周六别迟到") < shown.indexOf("好的，老师"));
        // the teacher's message shows once, though the group's messages are pulled after it
        assertEquals(1, Collections.frequency(shown, "周六别迟到"));
    }

    /**
     * Member moderation: a member's avatar in the group chat opens the owner's member screen;
     * muted there, the member's messages are refused until the mute is lifted; made an
     * administrator and, confirmed, unmade; removed, confirmed, they are no member and the screen
     * closes. Where the teacher administers nothing, an avatar opens the member's profile.
     */
    @Test
    @Config(instrumentedPackages = "start.imgroup.moderate", qualifiers = "h2400dp")
    public void moderateAMember() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity chat = groupChat(tabs);
        writes(9900003, "老师，我有个问题");
        assertTrue(StartApp.shows(chat, "老师，我有个问题"));
        StartApp.row(chat, "老师，我有个问题").findViewById(R.id.iv_head).performClick();
        Activity details = StartApp.next();
        assertTrue(String.valueOf(details), details instanceof GrouperDetailsActivity);
        StartApp.until(() -> StartApp.texts(details).contains("昵称: 陈一鸣") && answered());
        assertTrue(StartApp.texts(details).toString(), StartApp.texts(details).contains("昵称: 陈一鸣"));

        CompoundButton mute = details.findViewById(R.id.gag_switch);
        mute.performClick();
        StartApp.until(() -> memberValue(9900003, "forbid_status") == 1 && StartApp.texts(details).contains("已禁言") && answered());
        assertEquals(1, ((Number) member(9900003).get("forbid_status")).intValue());
        assertTrue(StartApp.texts(details).contains("已禁言"));
        int stored = state("im_messages").size();
        assertTrue(writes(9900003, "为什么不能说话").contains("你已被禁言"));
        assertEquals(stored, state("im_messages").size());
        mute.performClick();
        StartApp.until(() -> memberValue(9900003, "forbid_status") == 0 && answered());
        assertFalse(writes(9900003, "谢谢老师").contains("禁言"));

        CompoundButton admin = details.findViewById(R.id.administrator_switch);
        admin.performClick();
        StartApp.until(() -> memberValue(9900003, "is_admin") == 1 && answered());
        assertEquals(1, ((Number) member(9900003).get("is_admin")).intValue());
        admin.performClick();
        StartApp.answer("确定");
        StartApp.until(() -> memberValue(9900003, "is_admin") == 0 && !admin.isChecked() && answered());
        assertEquals(0, ((Number) member(9900003).get("is_admin")).intValue());
        assertFalse(admin.isChecked());

        StartApp.click(details, null, R.id.remove_from_group);
        StartApp.answer("确定");
        StartApp.until(() -> member(9900003) == null && details.isFinishing());
        assertEquals(null, member(9900003));
        assertTrue(details.isFinishing());
        assertTrue(writes(9900003, "老师？").contains("不是群成员"));

        // in a group that the teacher does not administer, a member's avatar opens the member's profile
        Activity other = StartApp.action(tabs, "teacher_chat&group_id=5002");
        writes(5002, 9900003, "老师，答疑群里有人吗？");
        assertTrue(StartApp.shows(other, "老师，答疑群里有人吗？"));
        StartApp.row(other, "老师，答疑群里有人吗？").findViewById(R.id.iv_head).performClick();
        assertTrue(StartApp.next() instanceof StudentRemarksActivity);
    }

    /**
     * Search a member: from the group detail's members, a part of a name lists the members
     * who have it, with their rank; a tap opens that member's screen.
     */
    @Test
    @Config(instrumentedPackages = "start.imgroup.search", qualifiers = "h2400dp")
    public void searchAMember() throws Exception {
        Activity chat = groupChat(StartApp.logOnFromStart());
        StartApp.shows(chat, "收到，谢谢王老师！");
        StartApp.click(chat.findViewById(R.id.right_layout), null);
        Activity detail = StartApp.next();
        StartApp.shows(detail, "3人  >");
        StartApp.click(detail, null, R.id.rl_stu);
        Activity members = StartApp.next();
        StartApp.click(members, null, R.id.tv_search);
        Activity search = StartApp.next();
        assertTrue(String.valueOf(search), search instanceof GroupSearchActivity);
        StartApp.type(search, R.id.et_search, "王五");
        assertTrue(StartApp.shows(search, "抱歉,暂无搜索结果"));
        StartApp.type(search, R.id.et_search, "张");
        assertTrue(StartApp.texts(search).toString(), StartApp.shows(search, "张小雨"));
        assertTrue(StartApp.texts(search).containsAll(List.of("管理员")));
        assertFalse(StartApp.texts(search).contains("李华"));

        StartApp.row(search, "张小雨").performClick();
        Activity details = StartApp.next();
        assertTrue(String.valueOf(details), details instanceof GrouperDetailsActivity);
        StartApp.until(() -> StartApp.texts(details).contains("昵称: 张小雨") && ((CompoundButton) details.findViewById(R.id.administrator_switch)).isChecked());
        assertTrue(StartApp.texts(details).contains("昵称: 张小雨"));
        assertTrue(((CompoundButton) details.findViewById(R.id.administrator_switch)).isChecked());
    }
}
