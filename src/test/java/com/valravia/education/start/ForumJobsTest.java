/*
 * Drives the app's forum end to end under Robolectric. Each test starts a StubServer through
 * StartApp.serve, logs on from the start screen and fires the forum action. It then clicks through
 * group, thread, publish, moderation and picker screens, asserting on shown text, toasts, started
 * intents and the server's stored state. The tests share no fields, and each stops its server in a
 * finally block. Screens are reached through open, which resets toasts, runs a click and returns
 * the next settled activity, while row and showing first wait with StartApp.until for loaded text.
 * The helpers at the end imitate a user: tapping text, typing into a focused field, clicking list
 * rows, nav bar items and popup entries, and answering a photo picker.
 */
package com.valravia.education.start;

import android.app.Activity;
import android.Manifest;
import android.widget.GridView;
import com.dalbevan.ImageItem;
import org.robolectric.Robolectric;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.ui.activitys.auth.AuthSettingActivity;
import com.valravia.education.ui.activitys.logon.LogonActivity;
import com.valravia.education.ui.activitys.share.ShareActivity;
import com.valravia.social.ui.activity.feed.ImageToolbarFragment;
import com.valravia.navigation.NavBarMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum's jobs (jobs-5 #1–33), from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ForumJobsTest {

    @Test
    @Config(instrumentedPackages = "start.forum.thread", qualifiers = "h2400dp")
    public void groupsAGroupsThreadsLikeReplyShareAndComment() throws Exception {
        // Starts the server that the app's calls reach; the finally block stops it even when an
        // assertion fails.
        StubServer server = StartApp.serve();
        try {
            // Logs on from the start screen and fires the forum action, which yields the forum
            // screen with its group list.
            Activity forum = StartApp.action(StartApp.logOnFromStart(), "sns_toForumPage");
            // showing waits until both group names are loaded; if one is missing, the assertion
            // message lists everything shown.
            List<String> shown = StartApp.texts(showing(forum, "初中数学教研", "家长沟通技巧"));
            assertTrue(shown.toString(), shown.contains("初中数学教研") && shown.contains("家长沟通技巧"));

            // row waits for the group's row, and open clicks it through its AdapterView and
            // returns the group's screen.
            Activity group = open(row(forum, "初中数学教研"));
            List<String> threads = StartApp.texts(showing(group, "期末复习怎么安排"));
            assertTrue(threads.toString(), threads.contains("期末复习怎么安排"));

            // a thread: like it, reply to it
            Activity thread = open(row(group, "期末复习怎么安排"));
            // The thread's text comes from a server call, so the test waits for the title before
            // it reads the like count.
            showing(thread, "期末复习怎么安排");
            assertTrue(StartApp.texts(thread).toString(), StartApp.texts(thread).contains("期末复习怎么安排"));
            TextView likes = (TextView) thread.findViewById(R.id.thread_like_text);
            thread.findViewById(R.id.thread_like).performClick();
            // The count changes only after the server answers; one like on an unliked thread is
            // expected to read "1".
            StartApp.until(() -> "1".equals(likes.getText().toString()));
            assertEquals("1", likes.getText().toString());
            thread.findViewById(R.id.thread_reply).performClick();
            // settle lets the reply input open; its android.R.id.edit field is then filled and
            // button1 sends it.
            StartApp.settle();
            type(thread, android.R.id.edit, "我打算先复习方程，再做综合题。");
            thread.findViewById(android.R.id.button1).performClick();
            // Both the sent reply and its author's name must show once the list reloads.
            List<String> replied = StartApp.texts(showing(thread, "我打算先复习方程，再做综合题。", "王老师"));
            assertTrue(replied.toString(), replied.contains("我打算先复习方程，再做综合题。") && replied.contains("王老师"));

            // The share button starts a new activity, and open returns it so its class can be
            // compared.
            assertEquals(ShareActivity.class, open(() -> thread.findViewById(R.id.thread_share).performClick()).getClass());

            // the reply's comments: comment on it
            Activity post = showing(open(row(thread, "我打算先复习方程，再做综合题。")), "我打算先复习方程，再做综合题。");
            // The reply's row has opened its comment screen, which was awaited until the reply
            // text showed; the comment bar opens the input.
            post.findViewById(R.id.post_comment_reply_layout).performClick();
            StartApp.settle();
            type(post, android.R.id.edit, "再加一套模拟卷。");
            post.findViewById(android.R.id.button1).performClick();
            // The comment appears only after the call returns, so the wait checks the joined text
            // rather than a single entry.
            StartApp.until(() -> StartApp.texts(post).toString().contains("再加一套模拟卷。"));
            List<String> commented = StartApp.texts(post);
            assertTrue(commented.toString(), commented.toString().contains("再加一套模拟卷。"));
        } finally {
            // Stopping here keeps this test's server from outliving it.
            server.stop();
        }
    }

    @Test
    @Config(instrumentedPackages = "start.forum.group", qualifiers = "h2400dp")
    public void joinCheckInAndPublishWithTheirRules() throws Exception {
        StubServer server = StartApp.serve();
        // Registers PhoneAlbum as the "media" content provider, so the photo picker finds a
        // picture in the gallery.
        Robolectric.setupContentProvider(PhoneAlbum.class, "media");
        try {
            Activity forum = StartApp.action(StartApp.logOnFromStart(), "sns_toForumPage");
            Activity group = open(row(forum, "家长沟通技巧"));
            // The header's member count starts at "1" and is expected to reach "2" after the join.
            TextView members = (TextView) group.findViewById(R.id.layout_group_header_attention_count);
            StartApp.until(() -> "1".equals(members.getText().toString()));
            assertEquals("1", members.getText().toString());
            group.findViewById(R.id.layout_group_header_join_handler_layout).performClick();
            // StartApp.run(400) lets the join's queued work proceed before the count is awaited.
            StartApp.run(400);
            StartApp.until(() -> "2".equals(members.getText().toString()));
            assertEquals("2", members.getText().toString());
            // Tapping the leaderboard view checks in; afterwards its text changes to the
            // input_punch_already string.
            group.findViewById(R.id.layout_group_header_leaderboard_view).performClick();
            StartApp.until(() -> group.getString(R.string.input_punch_already)
                    .equals(((TextView) group.findViewById(R.id.layout_group_header_leaderboard_view)).getText().toString()));
            assertEquals(group.getString(R.string.input_punch_already),
                    ((TextView) group.findViewById(R.id.layout_group_header_leaderboard_view)).getText().toString());

            // a title under 4 characters stays on the screen; a right one is published into the group
            Activity publish = open(() -> group.findViewById(R.id.layout_group_header_publish).performClick());
            // The two-character title fails the title check first, even though the content is
            // valid, so the title hint toast shows.
            type(publish, R.id.fragment_publish_title, "资料");
            type(publish, R.id.fragment_publish_content, "整理了一份家长会资料。");
            tap(publish, "发布");
            assertEquals(publish.getString(R.string.publish_title_hint), ShadowToast.getTextOfLatestToast());
            type(publish, R.id.fragment_publish_title, "家长会资料整理");
            // Content of only two spaces counts as empty, so with a valid title the content hint
            // toast shows next.
            type(publish, R.id.fragment_publish_content, "  ");
            tap(publish, "发布");
            assertEquals(publish.getString(R.string.publish_content_hint), ShadowToast.getTextOfLatestToast());
            type(publish, R.id.fragment_publish_content, "整理了一份家长会资料。");

            // without a nickname the server refuses, and the app asks for one; then the thread goes out
            Map<String, Object> me = StartApp.state(server, "accounts").get(0);
            ((Map<String, Object>) me.get("user")).put("display_name", "");
            // With the display name blanked in the server's stored account, this publish is
            // refused.
            tap(publish, "发布");
            assertEquals("请先完善昵称和头像", StartApp.toast("请先完善昵称和头像"));
            // The completion screen starts after the toast, so the test waits for a started intent
            // before taking it.
            StartApp.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Activity complete = StartApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            StartApp.settle();
            // The avatar tap starts the photo picker for a result; pick answers it with the
            // gallery's picture.
            complete.findViewById(R.id.dialog_avatar).performClick();
            pick(complete);
            // the commit sends the avatar once its upload has answered
            StartApp.until(() -> complete.getString(R.string.upload_image_success).equals(ShadowToast.getTextOfLatestToast()));
            type(complete, R.id.dialog_name, "王芳老师");
            complete.findViewById(R.id.dialog_commit).performClick();
            // The commit finishes the screen once name and avatar are saved, and the server's
            // account then holds both.
            assertTrue(StartApp.until(complete::isFinishing));
            assertEquals("王芳老师", ((Map<String, Object>) me.get("user")).get("display_name"));
            // The stored avatar must be the address the upload returned, not the local picture's
            // path.
            assertTrue(((Map<String, Object>) me.get("user")).get("avatar").toString().startsWith("http://img.edu-app.example/"));

            // a picture from the phone's gallery goes with the thread
            publish.findViewById(R.id.fragment_publish_img).performClick();
            // The picture button shows a dialog whose custom view holds a button1; clicking it
            // starts the gallery picker.
            publish.findViewById(android.R.id.custom).findViewById(android.R.id.button1).performClick();
            pick(publish);
            // 发布 needs all uploads answered, so the test waits on uploaded before tapping it.
            StartApp.until(() -> uploaded(publish));
            tap(publish, "发布");
            // The screen finishing means the thread was accepted; the newest stored thread must
            // carry exactly one photo.
            assertTrue(StartApp.until(publish::isFinishing));
            List<Map<String, Object>> threads = StartApp.state(server, "forum_threads");
            assertEquals(1, ((List<?>) threads.get(threads.size() - 1).get("photos")).size());
            // Closes the group so that reopening its row loads a fresh list that includes the new
            // thread.
            group.finish();
            Activity again = showing(open(row(forum, "家长沟通技巧")), "家长会资料整理");
            assertTrue(StartApp.texts(again).toString(), StartApp.texts(again).contains("家长会资料整理"));

            // in a group where the teacher is muted, the server refuses the thread
            again.finish();
            // In the server's data this group has the teacher muted.
            Activity muted = open(row(forum, "教学资源分享"));
            Activity refused = open(() -> muted.findViewById(R.id.layout_group_header_publish).performClick());
            type(refused, R.id.fragment_publish_title, "一套期末试卷");
            type(refused, R.id.fragment_publish_content, "附答案。");
            tap(refused, "发布");
            assertEquals("你已被禁言，暂时不能发言", StartApp.toast("你已被禁言，暂时不能发言"));
            // After the refusal the publish screen stays open.
            assertTrue(!refused.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(instrumentedPackages = "start.forum.mine", qualifiers = "h2400dp")
    public void myForumBookmarksThreadsMessagesAndForumLinks() throws Exception {
        StubServer server = StartApp.serve();
        try {
            Activity forum = StartApp.action(StartApp.logOnFromStart(), "sns_toForumPage");
            // settle lets the forum's nav bar lay out before menu searches the view tree for the
            // item.
            StartApp.settle();
            // menu clicks the nav bar view tagged with nav_bar_my_social, and open returns the "my
            // forum" screen.
            Activity mine = open(() -> menu(forum, R.id.nav_bar_my_social));
            List<String> shown = StartApp.texts(showing(mine, "王老师", "一元二次方程的三种解法"));
            assertTrue(shown.toString(), shown.contains("王老师") && shown.contains("一元二次方程的三种解法"));
            Activity collected = showing(open(() -> mine.findViewById(R.id.rl_my_collect).performClick()), "一元二次方程的三种解法");
            List<String> bookmarks = StartApp.texts(collected);
            assertTrue(bookmarks.toString(), bookmarks.contains("一元二次方程的三种解法"));
            // a bookmark removed (long-press, confirm) leaves the list on the main thread: a layout while its task runs sees the list whole
            View list = (View) StartApp.row(collected, "一元二次方程的三种解法").getParent();
            // AsyncTask work is collected here instead of run, so the test decides when the
            // removal's background part runs.
            List<Runnable> background = new java.util.concurrent.CopyOnWriteArrayList<>();
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background::add);
            StartApp.longClickRow(collected, "一元二次方程的三种解法");
            ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_confirm_btn_confirm).performClick();
            // The confirm click must have queued a task before the executor is restored.
            assertTrue(StartApp.until(() -> !background.isEmpty()));
            // Restores Robolectric's own executor before the held tasks run.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
            // Runs the held background work on the test thread; their results post back to the
            // main looper.
            background.forEach(Runnable::run);
            // Shrinking the list's bounds by one pixel forces a layout pass while the removal's
            // result is still pending.
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
            // The row must disappear once the posted result reaches the list.
            assertTrue(StartApp.until(() -> !StartApp.texts(collected).contains("一元二次方程的三种解法")));
            // "My threads" must list the teacher's own published thread.
            List<String> published = StartApp.texts(showing(open(() -> mine.findViewById(R.id.rl_my_publish).performClick()), "整理好的初二期末试卷"));
            assertTrue(published.toString(), published.contains("整理好的初二期末试卷"));
            // Closes "my forum" before the nav bar switches to messages.
            mine.finish();
            Activity messages = open(() -> menu(forum, R.id.nav_bar_message));
            List<String> replies = StartApp.texts(showing(messages, "判别式先算出来再选方法，学生不容易乱。"));
            assertTrue(replies.toString(), replies.contains("判别式先算出来再选方法，学生不容易乱。"));

            // a push with a forum link opens its thread (the tabs read the link when they open)
            Intent push = new Intent(forum, TabBarContainerActivity.class)
                    .putExtra("custom_scheme", "bjhlteacher://o.c?a=sns_toThreadInfo&thread_id=8100003&group_id=602");
            // The container reads custom_scheme, whose link names the action plus thread and group
            // ids; open returns the activity started after it.
            Activity pushed = showing(open(() -> StartApp.open(push)), "家长会发言稿分享");
            assertTrue(StartApp.texts(pushed).toString(), StartApp.texts(pushed).contains("家长会发言稿分享"));
        } finally {
            server.stop();
        }
    }

    /** "My forum" opened first with the server gone: its loading dialog closes, and a tap on the experience row does not crash. */
    @Test
    @Config(instrumentedPackages = "start.forum.offline", qualifiers = "h2400dp")
    public void myForumWithTheServerGone() throws Exception {
        // The server is up only for log-on and the forum's load; it stops before "my forum" opens.
        StubServer server = StartApp.serve();
        Activity forum;
        try {
            forum = StartApp.action(StartApp.logOnFromStart(), "sns_toForumPage");
            StartApp.settle();
        } finally {
            server.stop();
        }
        // "My forum" then loads with no server, and its loading dialog is the latest dialog shown.
        Activity mine = open(() -> menu(forum, R.id.nav_bar_my_social));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog must close once the failed call returns instead of staying open.
        assertTrue(StartApp.until(() -> !loading.isShowing()));
        // Tapping the experience row with no loaded data must not throw; settle runs whatever the
        // tap posted.
        mine.findViewById(R.id.ll_community_experience).performClick();
        StartApp.settle();
    }

    /** A moderator features, pins and mutes in the group he moderates; in another group he has no such buttons. */
    @Test
    @Config(instrumentedPackages = "start.forum.moderate", qualifiers = "h2400dp")
    public void moderation() throws Exception {
        StubServer server = StartApp.serve();
        try {
            Activity forum = StartApp.action(StartApp.logOnFromStart(), "sns_toForumPage");
            Activity group = open(row(forum, "初中数学教研"));
            Activity thread = showing(open(row(group, "期末复习怎么安排")), "期末复习怎么安排");
            // The admin bar is shown in a group this user moderates; button1 toggles featured and
            // button2 toggles pinned.
            View admin = thread.findViewById(R.id.layout_thread_admin);
            Button wonder = (Button) admin.findViewById(android.R.id.button1);
            Button top = (Button) admin.findViewById(android.R.id.button2);
            wonder.performClick();
            // Once the server answers, each button's text switches to its cancel string.
            StartApp.until(() -> thread.getString(R.string.cancel_wonder).equals(wonder.getText().toString()));
            assertEquals(thread.getString(R.string.cancel_wonder), wonder.getText().toString());
            top.performClick();
            StartApp.until(() -> thread.getString(R.string.cancel_top).equals(top.getText().toString()));
            assertEquals(thread.getString(R.string.cancel_top), top.getText().toString());
            thread.finish();

            // muting the author of a thread
            Activity other = showing(open(row(group, "配方法、公式法和因式分解法，各自适合什么样的题目？")), "一元二次方程的三种解法");
            // The row text differs from the title that the opened thread shows; the admin bar's
            // closeButton starts the forbid screen for a result.
            Button block = (Button) other.findViewById(R.id.layout_thread_admin).findViewById(android.R.id.closeButton);
            block.performClick();
            ShadowActivity.IntentForResult forbidding = shadowOf(other).getNextStartedActivityForResult();
            // Discards the same start from the application's queue, so later next-activity reads
            // do not return it.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Opens the forbid screen from a copy of the intent it was started with.
            Activity forbid = StartApp.open(new Intent(forbidding.intent));
            ((RadioButton) forbid.findViewById(R.id.rb_forbid_three_day)).setChecked(true);
            ((RadioButton) forbid.findViewById(R.id.rb_forbid_reason1)).setChecked(true);
            // Submits with the three-day option and the first reason checked.
            forbid.findViewById(R.id.btn_forbid).performClick();
            assertTrue(StartApp.until(forbid::isFinishing));
            // Hands the forbid screen's result back to the thread, as the system does on finish;
            // the button then shows forbid_success.
            shadowOf(other).receiveResult(forbidding.intent, shadowOf(forbid).getResultCode(), shadowOf(forbid).getResultIntent());
            assertEquals(other.getString(R.string.forbid_success), block.getText().toString());
            other.finish();
            group.finish();

            // In a group this user does not moderate, the admin bar is not shown.
            Activity notModerated = showing(open(row(open(row(forum, "家长沟通技巧")), "家长会发言稿分享")), "家长会发言稿分享");
            assertTrue(!notModerated.findViewById(R.id.layout_thread_admin).isShown());
        } finally {
            server.stop();
        }
    }

    /** The group header: the leaderboard tab and the avatar open the group's pages, a notice and a pinned thread their threads. */
    @Test
    @Config(instrumentedPackages = "start.forum.header", qualifiers = "h2400dp")
    public void groupHeaderOpensRankPageProfileNoticeAndPinnedThread() throws Exception {
        StubServer server = StartApp.serve();
        try {
            Activity forum = StartApp.action(StartApp.logOnFromStart(), "sns_toForumPage");
            Activity group = open(row(forum, "初中数学教研"));
            // The leaderboard tab opens a screen whose url extra is compared whole.
            Activity rank = open(() -> tap(group, group.getString(R.string.input_leader_board)));
            assertEquals("http://m.tutor-platform.example/forum/rank/601", rank.getIntent().getStringExtra("url"));
            // The avatar opens a screen with the group page's url extra.
            Activity profile = open(() -> group.findViewById(R.id.layout_group_header_avatar).performClick());
            assertEquals("http://m.tutor-platform.example/forum/group/601", profile.getIntent().getStringExtra("url"));
            // The notice row opens the thread it points to, recognised by that thread's title.
            Activity notice = showing(open(row(group, "公告：期末复习经验征集")), "期末复习怎么安排");
            assertTrue(StartApp.texts(notice).toString(), StartApp.texts(notice).contains("期末复习怎么安排"));
            Activity pinned = showing(open(row(group, "一元二次方程的三种解法")), "判别式先算出来再选方法，学生不容易乱。");
            assertTrue(StartApp.texts(pinned).toString(), StartApp.texts(pinned).contains("判别式先算出来再选方法，学生不容易乱。"));
        } finally {
            server.stop();
        }
    }

    /** A moderator deletes a reply that its author has deleted meanwhile: the server refuses, the screen says so. */
    @Test
    @Config(instrumentedPackages = "start.forum.gone", qualifiers = "h2400dp")
    public void deletingAReplyAlreadyGoneSaysItFailed() throws Exception {
        StubServer server = StartApp.serve();
        try {
            Activity forum = StartApp.action(StartApp.logOnFromStart(), "sns_toForumPage");
            // Waiting for the reply's text ensures its manage button exists before it is clicked.
            Activity thread = showing(open(row(open(row(forum, "初中数学教研")), "一元二次方程的三种解法")), "判别式先算出来再选方法，学生不容易乱。");
            // Removes the reply from the server's stored posts while it still shows on screen.
            StartApp.state(server, "forum_posts").removeIf(post -> "判别式先算出来再选方法，学生不容易乱。".equals(post.get("content")));
            thread.findViewById(R.id.item_adapter_comment_manage_layout).performClick();
            // The manage dialog is read before its list's position 0 is clicked, which brings up a
            // confirm dialog.
            Dialog manage = ShadowDialog.getLatestDialog();
            ((AdapterView<?>) manage.findViewById(R.id.dialog_list_view)).performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_confirm_btn_confirm).performClick();
            // The server refuses the delete, so the failure toast shows.
            assertEquals("删除失败", StartApp.toast("删除失败"));
        } finally {
            server.stop();
        }
    }

    /** The thread's menu: bookmark, report, and delete one's own thread. */
    @Test
    @Config(instrumentedPackages = "start.forum.menu", qualifiers = "h2400dp")
    public void bookmarkReportAndDeleteOwn() throws Exception {
        StubServer server = StartApp.serve();
        try {
            Activity forum = StartApp.action(StartApp.logOnFromStart(), "sns_toForumPage");
            Activity group = open(row(forum, "初中数学教研"));
            Activity thread = showing(open(row(group, "期末复习怎么安排")), "期末复习怎么安排");
            // popup opens the nav bar's more menu and clicks the entry with the bookmark string.
            popup(thread, thread.getString(R.string.comment_save));
            assertEquals("已收藏", StartApp.toast("已收藏"));

            popup(thread, thread.getString(R.string.comment_report));
            // The report screen is started for a result; as with the forbid screen, the
            // application queue's copy is discarded.
            ShadowActivity.IntentForResult reporting = shadowOf(thread).getNextStartedActivityForResult();
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity report = StartApp.open(new Intent(reporting.intent));
            ((RadioButton) report.findViewById(R.id.rb_report_content1)).setChecked(true);
            // Submitting with the first reason checked finishes the report screen.
            report.findViewById(R.id.btn_report).performClick();
            assertTrue(StartApp.until(report::isFinishing));
            thread.finish();
            group.finish();

            // Opens this user's own thread in another group, found by its row text.
            Activity mine = showing(open(row(open(row(forum, "教学资源分享")), "三套期末试卷，附答案和评分标准。")), "整理好的初二期末试卷");
            popup(mine, mine.getString(R.string.comment_delete));
            StartApp.settle();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.layout_dialog_confirm_btn_confirm).performClick();
            // Confirming the delete finishes the thread screen; reopening the group must no longer
            // list it.
            assertTrue(StartApp.until(mine::isFinishing));
            Activity after = open(row(forum, "教学资源分享"));
            StartApp.until(() -> !StartApp.texts(after).contains("整理好的初二期末试卷"));
            assertTrue(StartApp.texts(after).toString(), !StartApp.texts(after).contains("整理好的初二期末试卷"));
        } finally {
            server.stop();
        }
    }

    /**
     * Logged out, "my forum" and a group's join open the logon screen; logged on, a vote thread with its rules, a
     * reply's images full screen, and the request to moderate (uncertified, then certified).
     */
    @Test
    @Config(instrumentedPackages = "start.forum.vote", qualifiers = "h2400dp")
    public void logOnGateVoteThreadImagesAndModeratorRequest() throws Exception {
        StubServer server = StartApp.serve();
        try {
            Activity tabs = StartApp.logOnFromStart();
            Activity forum = StartApp.action(tabs, "sns_toForumPage");

            // the group's publish menu: a vote thread, its title 4-24 and description 1-200 characters
            Activity group = open(row(forum, "初中数学教研"));
            // The publish menu item shows a popup window that lists thread kinds, and the vote
            // item is tapped in it.
            menu(group, R.id.menu_id_publish_theme_thread);
            StartApp.settle();
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            Activity vote = open(() -> tap(window.getContentView(), group.getString(R.string.vote_thread)));
            // The two-character title is below the four needed, so the title hint shows.
            type(vote, R.id.fragment_vote_thread_input_title_editText, "投票");
            tap(vote, "发布");
            assertEquals(vote.getString(R.string.publish_title_hint), ShadowToast.getTextOfLatestToast());
            type(vote, R.id.fragment_vote_thread_input_title_editText, "期末考试放在哪一周");
            // With a valid title and no description, the description hint shows.
            tap(vote, "发布");
            assertEquals(vote.getString(R.string.publish_vote_content_hint), ShadowToast.getTextOfLatestToast());
            type(vote, R.id.fragment_vote_thread_input_content_editText, "第十八周还是第十九周？");
            tap(vote, "发布");
            // Once title and description are both valid, the vote screen finishes and the reopened
            // group lists the vote.
            assertTrue(StartApp.until(vote::isFinishing));
            group.finish();
            assertTrue(StartApp.texts(showing(open(row(forum, "初中数学教研")), "期末考试放在哪一周")).contains("期末考试放在哪一周"));

            // another's reply, in a group he does not moderate: no delete; its second image, full screen
            Activity thread = showing(open(row(open(row(forum, "家长沟通技巧")), "家长会发言稿分享")), "谢谢分享，很实用。");
            // For another user's reply, in a group this user does not moderate, the delete control
            // is not shown.
            assertTrue(!thread.findViewById(R.id.item_adapter_comment_delete).isShown());
            // pic_two is the reply's second image; the viewer's "2/2" counter shows it opened at
            // the second of two.
            Activity images = open(() -> thread.findViewById(R.id.pic_two).performClick());
            assertTrue(StartApp.texts(images).toString(), StartApp.texts(images).contains("2/2"));

            // to moderate, the teacher's identity must have passed; then the request is sent as it stands
            Intent link = new Intent(forum, TabBarContainerActivity.class).putExtra("custom_scheme",
                    "bjhlteacher://o.c?a=sns_moderatorRequest&groupID=602&groupName=" + Uri.encode("家长沟通技巧"));
            // The link carries the group id and the URL-encoded group name in the
            // moderator-request action.
            Activity shown = open(() -> StartApp.open(link));
            assertEquals("要申请管理员必须先通过认证", StartApp.toast("要申请管理员必须先通过认证"));
            // When open returns no activity, the started intent is read from the application's
            // queue instead.
            Intent started = shown != null ? shown.getIntent() : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Without a certified identity, the request leads to the certification screen.
            assertEquals(AuthSettingActivity.class.getName(), started.getComponent().getClassName());
            List<Map<String, Object>> identities = StartApp.state(server, "identities");
            // Adds an identity record for the teacher to the server state, so the link's second
            // open goes through.
            identities.add(new java.util.HashMap<>(Map.of("teacher", 8800001L, "id", 7200009L, "type", "1", "name", "王芳",
                    "idnumber", "110101198801011234", "verify_status", 1L, "storage_id", 7300009L)));
            Activity apply = open(() -> StartApp.open(link));
            assertEquals(apply.getString(R.string.apply_administrator_success), StartApp.toast(apply.getString(R.string.apply_administrator_success)));
            // The stored request carries that record's id number, so it was sent from the
            // identity.
            assertEquals("110101198801011234", StartApp.state(server, "forum_moderator_requests").get(0).get("id_card_number"));

            // the album picker: the phone's albums, then an album's pictures, one picked
            Robolectric.setupContentProvider(PhoneAlbum.class, "media");
            // Storage read permission lets the album picker list the phone's albums from the
            // registered provider.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // The teacher_album action opens the album screen from the tabs.
            Activity album = StartApp.action(tabs, "teacher_album");
            StartApp.settle();
            tap(album, "添加照片");
            // The dialog's gallery button starts the albums screen for a result; run(50) then lets
            // the start happen.
            StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择手机中的照片").performClick();
            StartApp.run(50);
            ShadowActivity.IntentForResult choosing = shadowOf(album).getNextStartedActivityForResult();
            Activity albums = StartApp.open(new Intent(choosing.intent));
            assertTrue(StartApp.texts(albums).toString(), StartApp.texts(albums).contains("所有图片"));
            // row returns a Runnable; running it clicks the Camera album, which starts its
            // pictures screen for a result.
            row(albums, "Camera").run();
            ShadowActivity.IntentForResult opening = shadowOf(albums).getNextStartedActivityForResult();
            Activity pictures = StartApp.open(new Intent(opening.intent));
            ((GridView) pictures.findViewById(R.id.gridview)).getChildAt(0).performClick();
            // With one of nine pictures picked, the upload button's text reads 上传(1/9).
            tap(pictures, "上传(1/9)");
            assertTrue(pictures.isFinishing());
            // Passing the pictures result to the albums screen makes it finish with its own result
            // carrying dataList.
            shadowOf(albums).receiveResult(opening.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
            assertTrue(albums.isFinishing());
            List<ImageItem> picked = (List<ImageItem>) shadowOf(albums).getResultIntent().getSerializableExtra("dataList");
            // The single picked item's path is PhoneAlbum's picture.
            assertEquals(PhoneAlbum.picture.getPath(), picked.get(0).imagePath);

            // logged off, the forum's gated items open the logon screen
            tabs.findViewById(R.id.activity_tabbar_ll_me).performClick();
            // The me tab's settings hold the log-off button.
            StartApp.settle();
            Activity settings = open(() -> tabs.findViewById(R.id.fragment_person_info_setting).performClick());
            StartApp.button(settings.getWindow().getDecorView(), "退出登录").performClick();
            // Clears toasts, so later toast checks start empty.
            ShadowToast.reset();
            // Log-off leads to the logon screen, and the forum action fired from it runs as a
            // visitor.
            Activity logon = StartApp.next();
            Activity visitor = StartApp.action(logon, "sns_toForumPage");
            // As a visitor, "my forum" and a group's join both open the logon screen.
            assertEquals(LogonActivity.class, open(() -> menu(visitor, R.id.nav_bar_my_social)).getClass());
            Activity visited = open(row(visitor, "初中数学教研"));
            assertEquals(LogonActivity.class, open(() -> visited.findViewById(R.id.layout_group_header_join_handler_layout).performClick()).getClass());
        } finally {
            server.stop();
        }
    }

    /** In the forum's photo picker that the activity started, picks the gallery's picture and hands it back. */
    private static void pick(Activity activity) {
        // Takes the picker intent started for a result; the matching application queue entry is
        // discarded next.
        ShadowActivity.IntentForResult picking = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity photos = StartApp.open(new Intent(picking.intent));
        GridView grid = (GridView) photos.findViewById(R.id.fragment_photo_gridview);
        // Clicks the grid child at position 1, passing its view and item id as an AdapterView
        // click would.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        // The icon1 nav bar item confirms the selection and finishes the picker.
        menu(photos, android.R.id.icon1);
        assertTrue(photos.isFinishing());
        // Delivers the picker's result to the asking activity, as the system would after finish,
        // then settles.
        shadowOf(activity).receiveResult(picking.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        StartApp.settle();
    }

    /** Opens the navigation bar's "more" menu and taps its item with the text. */
    static void popup(Activity activity, String text) {
        // settle lets the popup window show before it is read.
        menu(activity, R.id.nav_more_id);
        StartApp.settle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's list is either a child with android.R.id.list or the content view itself.
        AdapterView<?> list = (AdapterView<?>) window.getContentView().findViewById(android.R.id.list) != null
                ? (AdapterView<?>) window.getContentView().findViewById(android.R.id.list) : (AdapterView<?>) window.getContentView();
        // Each item is compared through String.valueOf; the first match is clicked, with a null
        // view.
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // No match fails the test, naming the missing text.
        throw new AssertionError("no menu item " + text);
    }

    /** Taps the item of the forum's navigation bar (com.valravia.navigation) that has the id. */
    static void menu(Activity activity, int itemId) {
        // tagged searches the whole decor view tree, not just the nav bar.
        View item = tagged(activity.getWindow().getDecorView(), itemId);
        assertTrue("no menu item " + itemId, item != null);
        item.performClick();
    }

    /**
     * Depth-first search for a clickable view whose tag is a NavBarMenuItem with the id; the first
     * one in child order wins, and null means none.
     */
    private static View tagged(View view, int itemId) {
        if (view.isClickable() && view.getTag() instanceof NavBarMenuItem && ((NavBarMenuItem) view.getTag()).getItemId() == itemId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with the text (or its clickable parent), as a user does. */
    static void tap(Activity activity, String text) {
        // When the text is missing, fails with the screen's texts listed, before the second tap
        // dereferences a null view.
        assertTrue("nothing shows " + text + ": " + StartApp.texts(activity), StartApp.textView(activity.getWindow().getDecorView(), text) != null);
        tap(activity.getWindow().getDecorView(), text);
    }

    /**
     * Clicks the view showing the text or its nearest clickable ancestor; if none is clickable,
     * the topmost view reached is clicked.
     */
    static void tap(View root, String text) {
        View view = StartApp.textView(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the field (it takes the focus) and types the text, as a user does. */
    static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.requestFocus();
        // Focus is set on the view and in the shadow, so code reading the activity's current focus
        // sees this field.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** Runs the app until the screen shows the texts (what its calls load), or StartApp.until gives up; returns the screen. */
    private static Activity showing(Activity screen, String... texts) {
        // containsAll needs each text as a whole entry in StartApp.texts, not as part of a longer
        // one.
        StartApp.until(() -> StartApp.texts(screen).containsAll(List.of(texts)));
        return screen;
    }

    /** Whether the publish screen's picture toolbar has the answers of all its uploads, which its 发布 needs. */
    private static boolean uploaded(Activity publish) {
        // Looks in each support fragment's child manager at android.R.id.custom; null fragments
        // are skipped.
        for (Fragment screen : ((FragmentActivity) publish).getSupportFragmentManager().getFragments()) {
            Fragment toolbar = screen == null ? null : screen.getChildFragmentManager().findFragmentById(android.R.id.custom);
            if (toolbar instanceof ImageToolbarFragment && !((ImageToolbarFragment) toolbar).checkUploadFinish()) {
                return false;
            }
        }
        // With no toolbar found, or all uploads finished, publishing may proceed.
        return true;
    }

    /**
     * Resets toasts first, so a toast check after open sees only what this click caused;
     * nextSettled returns the activity the click started.
     */
    private static Activity open(Runnable click) {
        ShadowToast.reset();
        click.run();
        return StartApp.nextSettled();
    }

    /** Clicks the row of a list that shows the text, as a tap on it does. */
    static Runnable row(Activity activity, String text) {
        // Waits until some view shows the text; the assertion then fails with the screen's texts
        // listed.
        StartApp.until(() -> StartApp.textView(activity.getWindow().getDecorView(), text) != null);
        View view = StartApp.textView(activity.getWindow().getDecorView(), text);
        assertTrue("no row shows " + text + ": " + StartApp.texts(activity), view != null);
        return () -> {
            View child = view;
            // Climbs from the text view to the child directly under an AdapterView, which is the
            // row itself.
            while (!(child.getParent() instanceof AdapterView)) {
                child = (View) child.getParent();
            }
            AdapterView<?> list = (AdapterView<?>) child.getParent();
            // Maps that row to its position, and the click passes the position's item id as a real
            // tap would.
            int position = list.getPositionForView(child);
            list.performItemClick(child, position, list.getItemIdAtPosition(position));
        };
    }
}
