package com.valravia.education.start;

import android.app.Activity;
import android.widget.EditText;

import com.valravia.education.R;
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
        StartApp.settle();
        return hub;
    }

    /** Taps the view and returns the activity that it opens (null if none). */
    static Activity tap(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        return StartApp.next();
    }

    /** Presses the navigation bar's item (its view id is the menu item's, android.R.id.button1 for save). */
    static void save(Activity activity) {
        ShadowToast.reset();
        activity.findViewById(android.R.id.button1).performClick();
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

        assertTrue(StartApp.texts(openHub()).contains("审核中"));
    }
}
