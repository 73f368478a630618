package com.valravia.education.start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum's jobs (jobs-5 #1–33), from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    @Test
    @Config(instrumentedPackages = "start.forum.thread", qualifiers = "h2400dp")
    public void groupsAGroupsThreadsLikeAndReply() throws Exception {
        StubServer server = StartApp.serve();
        try {
            Activity forum = StartApp.action(StartApp.logOnFromStart(), "sns_toForumPage");
            StartApp.settle();
            List<String> shown = StartApp.texts(forum);
            assertTrue(shown.toString(), shown.contains("初中数学教研") && shown.contains("家长沟通技巧"));

            Activity group = open(row(forum, "初中数学教研"));
            List<String> threads = StartApp.texts(group);
            assertTrue(threads.toString(), threads.contains("期末复习怎么安排"));

            // a thread: like it, reply to it
            Activity thread = open(row(group, "期末复习怎么安排"));
            assertTrue(StartApp.texts(thread).toString(), StartApp.texts(thread).contains("期末复习怎么安排"));
            TextView likes = (TextView) thread.findViewById(com.valravia.education.R.id.thread_like_text);
            thread.findViewById(com.valravia.education.R.id.thread_like).performClick();
            StartApp.settle();
            assertEquals("1", likes.getText().toString());
            thread.findViewById(com.valravia.education.R.id.thread_reply).performClick();
            StartApp.settle();
            type(thread, android.R.id.edit, "我打算先复习方程，再做综合题。");
            thread.findViewById(android.R.id.button1).performClick();
            StartApp.settle();
            List<String> replied = StartApp.texts(thread);
            assertTrue(replied.toString(), replied.contains("我打算先复习方程，再做综合题。") && replied.contains("王老师"));
        } finally {
            server.stop();
        }
    }

    /** Taps the field (it takes the focus) and types the text, as a user does. */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    private static Activity open(Runnable click) {
        click.run();
        Activity next = StartApp.next();
        StartApp.settle();
        return next;
    }

    /** Clicks the row of a list that shows the text, as a tap on it does. */
    static Runnable row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no row shows " + text + ": " + StartApp.texts(activity), view != null);
        return () -> {
            View child = view;
            while (!(child.getParent() instanceof AdapterView)) {
                child = (View) child.getParent();
            }
            AdapterView<?> list = (AdapterView<?>) child.getParent();
            int position = list.getPositionForView(child);
            list.performItemClick(child, position, list.getItemIdAtPosition(position));
        };
    }

    static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
}
