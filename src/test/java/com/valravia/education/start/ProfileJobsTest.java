package com.valravia.education.start;

import android.app.Activity;
import android.widget.EditText;

import com.valravia.education.R;
import com.valravia.education.ui.activitys.person.NewPersonalBasicInfoActivity;
import com.valravia.education.ui.activitys.person.NewPersonalInfoActivity;
import com.valravia.education.ui.activitys.profile.NewIntroductionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's profile and homepage, from the app's start against the stand-in server (see StartApp). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StartApp.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity tabs;

    /** Opens the profile hub from the Me tab's profile row, logging on first. */
    Activity openHub() {
        if (tabs == null) {
            tabs = StartApp.logOnFromStart();
            tabs.findViewById(R.id.activity_tabbar_ll_me).performClick();
            StartApp.settle();
        }
        Activity hub = tap(tabs, R.id.fragment_person_info_me);
        // the app asks for the profile again only 500 ms after its last answer (PersonINfoApi's age)
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return hub;
    }

    /** Taps the view and returns the activity that it opens (null if none). */
    static Activity tap(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Activity next = StartApp.next();
        StartApp.settle();
        return next;
    }

    /** Taps the view where it opens no screen, and lets its calls answer. */
    static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        StartApp.settle();
    }

    /** Presses the navigation bar's item (its view id is the menu item's, android.R.id.button1 for save). */
    static void save(Activity activity) {
        click(activity, android.R.id.button1);
    }

    /** Hands the result that the finished child set back to the activity that started it, as Android does. */
    static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        StartApp.settle();
    }

    @Test
    @Config(instrumentedPackages = "start.profile.hub")
    public void hubShowsEachRowsAuditStateAndTheSummaryEditKeepsItsNewValue() {
        Activity hub = openHub();
        assertEquals(NewPersonalInfoActivity.class, hub.getClass());
        List<String> texts = StartApp.texts(hub);
        assertTrue(texts.toString(), texts.contains("王明"));
        assertTrue(texts.toString(), texts.contains("审核未通过"));
        assertTrue(texts.toString(), texts.contains("2条"));

        Activity summary = tap(hub, R.id.activity_new_personal_info_summary_layout);
        assertEquals(NewIntroductionActivity.class, summary.getClass());
        EditText content = summary.findViewById(R.id.activity_new_introduction_content);
        assertEquals("十年初中数学教学经验", content.getText().toString());
        content.setText("");
        save(summary);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        content.setText("专注中考数学，三个月提分二十分");
        save(summary);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(summary.isFinishing());

        hub = openHub();
        assertTrue(StartApp.texts(hub).contains("审核中"));

        // basic info: the nickname (its editor returns it), saved under review
        Activity basic = tap(hub, R.id.activity_new_personal_info_basic_layout);
        assertEquals(NewPersonalBasicInfoActivity.class, basic.getClass());
        Activity nickname = tap(basic, R.id.activity_new_personal_basic_info_nickname_layout);
        ((EditText) nickname.findViewById(R.id.activity_edit_text_content)).setText("");
        click(nickname, R.id.activity_edit_text_save);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) nickname.findViewById(R.id.activity_edit_text_content)).setText("数学王老师");
        click(nickname, R.id.activity_edit_text_save);
        returnResult(basic, nickname);
        save(basic);
        assertTrue(basic.isFinishing());
        hub = openHub();
        assertTrue(StartApp.texts(hub).contains("有审核中的信息"));
        assertTrue(StartApp.texts(tap(hub, R.id.activity_new_personal_info_basic_layout)).contains("数学王老师"));

        // personal domain: 4-20 letters or digits, set once
        Activity domain = tap(hub, R.id.activity_new_personal_info_domain_layout);
        EditText name = domain.findViewById(R.id.activity_edit_domain_content);
        name.setText("w-1");
        click(domain, R.id.activity_edit_domain_save);
        assertEquals("个性域名须为4-20位字母或数字", ShadowToast.getTextOfLatestToast());
        name.setText("wangmath");
        click(domain, R.id.activity_edit_domain_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        domain = tap(openHub(), R.id.activity_new_personal_info_domain_layout);
        assertEquals("wangmath", ((EditText) domain.findViewById(R.id.activity_edit_domain_content)).getText().toString());
        click(domain, R.id.activity_edit_domain_save);
        assertEquals("个性域名只能设置一次", ShadowToast.getTextOfLatestToast());
    }
}
