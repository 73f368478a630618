package com.valravia.education.start;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.kit.activity.ChatActivity;
import com.baijiahulian.hermes.kit.audio.AudioRecorder;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.mvplogic.informationsetting.InformationSettingActivity;
import com.valravia.education.models.AppsModel;
import com.valravia.education.ui.activitys.person.RectangleImageActivity;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.ui.activitys.message.MessageListActivity;
import com.valravia.education.ui.activitys.order.StudentLessonActivity;
import com.valravia.education.ui.activitys.order.TeacherCanSubscribeOrderActivity;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.StubServer;

import static com.valravia.education.start.StartApp.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM's jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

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

    /** The size of the stand-in's list under key; 0 while the routes have made none. */
    private int size(String key) {
        return state(key) == null ? 0 : state(key).size();
    }

    /** A seeded student's phone sends the teacher a text, through the stand-in. */
    private static String studentSends(long student, long teacher, String content) throws IOException {
        return standIn("send", "sender=" + student + "&receiver=" + teacher + "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    /** A call of the stand-in's IM (/stand-in/im/...), as the other side's phone or the platform makes it. */
    static String standIn(String path, String form) throws IOException {
        HttpURLConnection call = (HttpURLConnection) new URL("http://hermes.edu-app.example/stand-in/im/" + path).openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        call.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream answer = call.getInputStream()) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The screen that the activity started last (past the system's permission requests). */
    private static Activity opened(Activity from) {
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                return StartApp.open(started);
            }
        }
        return null;
    }

    /** Runs the app until the stand-in holds more IM messages than stored (the app's send has answered), or StartApp.until gives up. */
    private void sentAfter(int stored) {
        StartApp.until(() -> state("im_messages").size() > stored);
    }

    /**
     * IM connection and 1-to-1 chat: after log-on the IM socket brings the seeded history;
     * a text typed in the chat reaches the stand-in for the student, and the student's reply
     * arrives in the open chat through the socket; an unsent text is kept as the chat's draft.
     */
    @Test
    @Config(instrumentedPackages = "start.im.chat", qualifiers = "h2400dp")
    public void chatWithAStudent() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity chat = StartApp.action(tabs, "teacher_chat&c_id=9900001&c_role=2");
        assertTrue(shows(chat, "王老师好，下周的课可以改到周六吗？"));
        assertTrue(StartApp.texts(chat).contains("李华"));

        EditText input = ((ChatActivity) chat).findViewById(R.id.et_chat);
        input.setText("周六见");
        int stored = state("im_messages").size();
        StartApp.button(chat.getWindow().getDecorView(), "发送").performClick();
        sentAfter(stored);
        Map<String, Object> sent = state("im_messages").get(state("im_messages").size() - 1);
        assertEquals(9900001L, sent.get("receiver"));
        assertTrue(String.valueOf(sent.get("body")).contains("周六见"));

        studentSends(9900001, 8800001, "好的，谢谢老师");
        assertTrue(shows(chat, "好的，谢谢老师"));
        List<String> shown = StartApp.texts(chat);
        assertTrue(shown.indexOf("周六见") < shown.indexOf("好的，谢谢老师"));

        // the server drops the socket: the engine connects again and the next reply still arrives
        Field socket = Class.forName("stubs.server.ImRoutes").getDeclaredField("socket");
        socket.setAccessible(true);
        WebSocketServer sockets = (WebSocketServer) socket.get(null);
        for (WebSocket connection : sockets.getConnections()) {
            connection.close();
        }
        StartApp.until(() -> sockets.getConnections().stream().anyMatch(WebSocket::isOpen));
        studentSends(9900001, 8800001, "老师再见");
        assertTrue(shows(chat, "老师再见"));

        // the top bar: call and text the student's mobile, book a lesson, the student's lessons
        Application app = RuntimeEnvironment.getApplication();
        View call = chat.findViewById(R.id.btn_call);
        StartApp.until(call::isShown);
        call.performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        chat.findViewById(R.id.btn_sendsms).performClick();
        assertEquals("smsto:13800000002", shadowOf(app).getNextStartedActivity().getDataString());
        chat.findViewById(R.id.btn_subscribe).performClick();
        Intent booking = shadowOf(app).getNextStartedActivity();
        assertEquals(TeacherCanSubscribeOrderActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(9900001L, booking.getLongExtra("student_id", 0));
        chat.findViewById(R.id.btn_course).performClick();
        assertEquals(StudentLessonActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the + panel: a course's share card, picked from the courses open to sharing
        chat.findViewById(R.id.btn_multimedia).performClick();
        StartApp.run(200);
        GridView apps = (GridView) list(chat.findViewById(R.id.ly_apps));
        apps.performItemClick(apps.getChildAt(4), 4, 4);
        Activity courses = opened(chat);
        StartApp.until(() -> list(courses.getWindow().getDecorView()) != null
                && list(courses.getWindow().getDecorView()).getCount() > list(courses.getWindow().getDecorView()).getFirstVisiblePosition() + 1);
        AbsListView courseList = list(courses.getWindow().getDecorView());
        int first = ((ListView) courseList).getHeaderViewsCount();
        courseList.performItemClick(courseList.getChildAt(first), first, 0);
        stored = state("im_messages").size();
        shadowOf(chat).receiveResult(new Intent(chat, courses.getClass()), shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
        sentAfter(stored);
        String body = String.valueOf(state("im_messages").get(state("im_messages").size() - 1).get("body"));
        assertTrue(body, body.contains(shadowOf(courses).getResultIntent().getStringExtra("shareCourseUrl")));

        // the coupon: the config's page of the coupons to send
        assertEquals("http://m.tutor-platform.example/coupon/im", app(chat, apps, AppsModel.AppsType.COUPON).getStringExtra("url"));

        // a photo: the album item opens the cropper, whose cropped file goes up to the IM host and arrives as an image message
        Intent cropper = app(chat, apps, AppsModel.AppsType.ALBUM);
        assertEquals(RectangleImageActivity.class.getName(), cropper.getComponent().getClassName());
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        stored = state("im_messages").size();
        shadowOf(chat).receiveResult(cropper, Activity.RESULT_OK, new Intent().putExtra("img_croped", photo.getPath()));
        sentAfter(stored);
        Map<String, Object> image = state("im_messages").get(state("im_messages").size() - 1);
        assertEquals(9900001L, image.get("receiver"));
        assertEquals(1L, image.get("msg_t"));
        assertTrue(String.valueOf(image.get("body")), String.valueOf(image.get("body")).contains("http://img.edu-app.example/upload/"));

        // the teacher's business card: the card screen's 发送 hands its picture back, sent as an image message
        Intent cardIntent = app(chat, apps, AppsModel.AppsType.ME_CARD);
        Activity card = StartApp.open(cardIntent);
        assertTrue(StartApp.texts(card).toString(), shows(card, "十年初中数学教学经验"));
        card.findViewById(R.id.qrcode_share).performClick();
        assertTrue(card.isFinishing());
        stored = state("im_messages").size();
        shadowOf(chat).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        sentAfter(stored);
        Map<String, Object> cardImage = state("im_messages").get(state("im_messages").size() - 1);
        assertEquals(1L, cardImage.get("msg_t"));
        assertTrue(String.valueOf(cardImage.get("body")), String.valueOf(cardImage.get("body")).contains("http://img.edu-app.example/upload/"));
        assertTrue(!cardImage.get("body").equals(image.get("body")));

        // a voice clip: held over a second on the talk button, the clip that the microphone wrote goes up and arrives as an audio message
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.btn_voice_or_text).performClick();
        View talk = chat.findViewById(R.id.btn_voice);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        StartApp.run(600);
        Field recorder = ChatActivity.class.getDeclaredField("mAudioRecoder");
        recorder.setAccessible(true);
        assertTrue(((AudioRecorder) recorder.get(chat)).isRecording());
        Files.write(new File(((AudioRecorder) recorder.get(chat)).getFile()).toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        Thread.sleep(1100);
        stored = state("im_messages").size();
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 10, 10, 0));
        sentAfter(stored);
        Map<String, Object> voice = state("im_messages").get(state("im_messages").size() - 1);
        assertEquals(2L, voice.get("msg_t"));
        assertEquals(9900001L, voice.get("receiver"));
        assertTrue(String.valueOf(voice.get("body")), String.valueOf(voice.get("body")).matches(".*http://img.edu-app.example/upload/[^\"]*\\.amr.*"));

        // a draft: text left unsent in a chat that is closed is in its input again when the chat is opened
        ActivityController<ChatIMActivity> drafted = Robolectric.buildActivity(ChatIMActivity.class, chat.getIntent()).setup();
        ((EditText) drafted.get().findViewById(R.id.et_chat)).setText("下次课带练习册");
        drafted.pause().stop().destroy();
        Activity again = StartApp.action(tabs, "teacher_chat&c_id=9900001&c_role=2");
        assertEquals("下次课带练习册", ((EditText) again.findViewById(R.id.et_chat)).getText().toString());

        // the business card again while the server can't be reached: the card from the cache still draws its QR code
        server.stop();
        Activity cached = StartApp.open(cardIntent);
        assertTrue(StartApp.until(() -> ((ImageView) cached.findViewById(R.id.qrcode)).getDrawable() instanceof BitmapDrawable));
    }

    /** Opens the chat's + panel, taps its item of the type and returns the intent of the screen that it starts. */
    private static Intent app(Activity chat, GridView apps, AppsModel.AppsType type) {
        chat.findViewById(R.id.btn_multimedia).performClick();
        StartApp.run(200);
        for (int i = 0; i < apps.getCount(); i++) {
            if (((AppsModel) apps.getItemAtPosition(i)).type == type) {
                apps.performItemClick(apps.getChildAt(i), i, i);
            }
        }
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Booking from a chat for a student who also has a video order (张小雨): once she has bought
     * 6 hours of 初二物理一对一 and used 2, 约课 lists that order with 4 hours left.
     */
    @Test
    @Config(instrumentedPackages = "start.im.booking")
    public void bookingFromAChatListsTheStudentsOrderWithItsHoursLeft() throws Exception {
        state("orders").add(new java.util.HashMap<>(Map.of("purchase_id", 5520010L, "teacher", 8800001L, "student", 9900002L,
                "course", 7700003L, "money", "900.00", "hours", 6L, "use_hours", 2L, "lesson_way", "老师上门", "status", "paid")));
        Activity chat = StartApp.action(StartApp.logOnFromStart(), "teacher_chat&c_id=9900002&c_role=2");
        View subscribe = chat.findViewById(R.id.btn_subscribe);
        assertTrue(StartApp.until(subscribe::isShown));
        subscribe.performClick();
        Activity booking = StartApp.next();
        List<String> order = List.of("张小雨", "初二物理一对一", "老师上门", "剩余4.0课时");
        StartApp.until(() -> StartApp.texts(booking).containsAll(order));
        assertTrue(StartApp.texts(booking).toString(), StartApp.texts(booking).containsAll(order));
    }

    /** The student's lessons from a chat, once the timetable has been opened: 李华's lesson of tomorrow is marked. */
    @Test
    @Config(instrumentedPackages = "start.im.lessons")
    public void studentsLessonsAreMarkedAfterTheTimetableWasOpened() {
        Activity tabs = StartApp.logOnFromStart();
        StartApp.action(tabs, "teacher_course");
        Activity chat = StartApp.action(tabs, "teacher_chat&c_id=9900001&c_role=2");
        View lessons = chat.findViewById(R.id.btn_course);
        assertTrue(StartApp.until(lessons::isShown));
        lessons.performClick();
        StartApp.next();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        assertTrue(StartApp.until(() -> StudentLessonActivity.haveLesson(day.get(java.util.Calendar.YEAR),
                day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH))));
    }

    /**
     * The message tab: the recent chats with their unread count, the contacts (the
     * secretary, the student leads, the seeded students); a student opens the chat. The secretary's
     * system notices.
     */
    @Test
    @Config(instrumentedPackages = "start.im.contacts", qualifiers = "h2400dp")
    public void contactsAndSystemNotices() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        ShadowSettings.setCanDrawOverlays(true);
        studentSends(9900002, 8800001, "老师，作业写完了");
        StartApp.click(tabs, null, R.id.activity_tabbar_ll_msg);
        assertTrue(StartApp.texts(tabs).toString(), shows(tabs, "张小雨 (1)"));
        StartApp.click(tabs, null, R.id.fragment_my_message_tab_student);
        assertTrue(StartApp.texts(tabs).toString(), shows(tabs, "张小雨"));
        assertTrue(StartApp.texts(tabs).toString(), StartApp.texts(tabs).containsAll(List.of("系统消息", "我的生源", "初二数学周六班", "陈一鸣", "李华")));
        StartApp.clickRow(tabs, "张小雨");
        Activity chat = StartApp.next();
        assertTrue(chat instanceof ChatIMActivity);
        assertTrue(shows(chat, "张小雨"));

        Activity notices = StartApp.action(tabs, "system_message");
        assertTrue(shows(notices, "订单：李华购买了初二数学一对一"));
        assertTrue(StartApp.texts(notices).contains("系统：您的资料已审核通过"));
    }

    /** The link to the message tab's students (teacher_message_center, index 1) opens the tabs on the contacts. */
    @Test
    @Config(instrumentedPackages = "start.im.studentlink", qualifiers = "h2400dp")
    public void messageCenterLinkOpensTheContacts() {
        Activity tabs = StartApp.action(StartApp.logOnFromStart(), "teacher_message_center&index=1");
        assertTrue(StartApp.texts(tabs).toString(), shows(tabs, "我的生源"));
    }

    /**
     * Quick replies: the chat's panel lists the teacher's replies and a tap puts one in the
     * input; its last row opens the settings, where a reply is added (over 10 with VIP refused by
     * the screen before the server) and the new one is in the stand-in's state.
     */
    @Test
    @Config(instrumentedPackages = "start.im.quick", qualifiers = "h2400dp")
    public void quickReplies() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity chat = StartApp.action(tabs, "teacher_chat&c_id=9900001&c_role=2");
        chat.findViewById(R.id.btn_quick_reply).performClick();
        assertTrue(shows(chat, "好的，我们约个时间试听一下吧。"));
        StartApp.clickRow(chat, "好的，我们约个时间试听一下吧。");
        assertEquals("好的，我们约个时间试听一下吧。", ((EditText) chat.findViewById(R.id.et_chat)).getText().toString());

        StartApp.clickRow(chat, "自定义快捷回复 >");
        Activity settings = StartApp.next();
        assertTrue(shows(settings, "你好，我现在在上课，稍后回复你。"));
        settings.findViewById(R.id.setting_quick_reply_btn_add).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.auto_reply_edit_del_content)).setText("这周的作业请周五前交。");
        dialog.findViewById(R.id.auto_reply_edit_del_confirm).performClick();
        assertTrue(shows(settings, "这周的作业请周五前交。"));
        assertEquals(3, state("quick_replies").size());

        // a coupon card to a student (send_coupon): the picked coupon's URL arrives in their chat
        Activity coupons = StartApp.action(tabs, "send_coupon&c_id=9900001");
        StartApp.until(() -> list(coupons.getWindow().getDecorView()) != null && list(coupons.getWindow().getDecorView()).getChildCount() > 0);
        AbsListView list = list(coupons.getWindow().getDecorView());
        int stored = state("im_messages").size();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        StartApp.until(() -> state("im_messages").size() > stored && coupons.isFinishing());
        Map<String, Object> card = state("im_messages").get(state("im_messages").size() - 1);
        assertEquals(9900001L, card.get("receiver"));
        assertTrue(String.valueOf(card.get("body")), String.valueOf(card.get("body")).contains("http"));
        assertTrue(coupons.isFinishing());
    }

    /** The first shown list under view. */
    private static AbsListView list(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A student's profile from the chat's right button, blocking them there: no message
     * goes either way while they are blocked; the chat's banner unblocks them.
     */
    @Test
    @Config(instrumentedPackages = "start.im.black", qualifiers = "h2400dp")
    public void profileAndBlacklist() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity chat = StartApp.action(tabs, "teacher_chat&c_id=9900001&c_role=2");
        shows(chat, "李华");
        StartApp.click(chat.findViewById(R.id.right_layout), null);
        Activity profile = opened(chat);
        assertTrue(StartApp.texts(profile).toString(), shows(profile, "李华"));
        ((CompoundButton) profile.findViewById(R.id.stu_blacklist_switch)).setChecked(true);
        StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // the stand-in keeps it, and its answer has reached the app's own blacklist
        StartApp.until(() -> size("im_black") == 1 && BJIMManager.getInstance().getBlackList() != null
                && BJIMManager.getInstance().getBlackList().stream().anyMatch(user -> user.getUser_id() == 9900001L));
        assertEquals(1, state("im_black").size());
        profile.findViewById(R.id.left_layout).performClick();
        StartApp.until(profile::isFinishing);
        shadowOf(chat).receiveResult(new Intent(chat, profile.getClass()), Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        View tip = chat.findViewById(R.id.chat_rl_top_black_list_tip);
        StartApp.until(tip::isShown);
        assertTrue(chat.findViewById(R.id.chat_rl_top_black_list_tip).isShown());

        int stored = state("im_messages").size();
        ((EditText) chat.findViewById(R.id.et_chat)).setText("在吗？");
        StartApp.button(chat.getWindow().getDecorView(), "发送").performClick();
        // the stand-in has refused it: its row shows the failed status
        StartApp.until(() -> StartApp.texts(chat).contains("在吗？") && StartApp.row(chat, "在吗？").findViewById(R.id.iv_status).isShown());
        assertEquals(stored, state("im_messages").size());
        assertTrue(studentSends(9900001, 8800001, "老师？").contains("黑名单"));
        assertEquals(stored, state("im_messages").size());

        chat.findViewById(R.id.chat_tv_remove_from_black_list).performClick();
        StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        StartApp.until(() -> size("im_black") == 0 && !tip.isShown());
        assertTrue(state("im_black").isEmpty());
        assertTrue(!chat.findViewById(R.id.chat_rl_top_black_list_tip).isShown());
        studentSends(9900001, 8800001, "老师，我回来了");
        assertTrue(shows(chat, "老师，我回来了"));
    }

    /**
     * Push: the push service's broadcast becomes a notice, reported received; its tap opens
     * the tabs with the push's scheme, which go on to the screen it names, reported opened. A
     * command through the IM (the forum's unread count) reaches the app's count.
     */
    @Test
    @Config(instrumentedPackages = "start.im.push")
    public void pushAndCommands() throws Exception {
        StartApp.logOnFromStart();
        standIn("command", "receiver=8800001&payload=" + URLEncoder.encode("{\"action\":\"update_fumc\",\"count\":\"3\"}", "UTF-8"));
        StartApp.until(() -> AppContext.getInstance().socialMessageCount == 3);
        assertEquals(3, AppContext.getInstance().socialMessageCount);

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.baijiahulian.common.push.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", "{\"title\":\"系统消息\",\"description\":\"您的资料已审核通过\","
                        + "\"custom_content\":{\"t\":0,\"s\":\"bjhlteacher://o.c?a=system_message\",\"cc\":\"c-1\"}}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StartApp.until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> notices = shadowOf(manager).getAllNotifications();
        assertEquals(1, notices.size());
        assertEquals("您的资料已审核通过", shadowOf(notices.get(0)).getContentText());

        StartApp.open(shadowOf(notices.get(0).contentIntent).getSavedIntent());
        assertTrue(StartApp.next() instanceof MessageListActivity);
        StartApp.until(() -> size("push_reports") == 2);
        assertEquals("[receive, open]", String.valueOf(state("push_reports").stream().map(report -> report.get("type")).collect(Collectors.toList())));
    }

    /** An IM push when the phone lists no task of the app (as when it has no screen open): its notice is shown. */
    @Test
    @Config(instrumentedPackages = "start.im.push.chat")
    public void imPushBecomesANotice() throws Exception {
        StartApp.logOnFromStart();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.baijiahulian.common.push.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", "{\"title\":\"李同学\",\"description\":\"老师，明天的课几点？\",\"custom_content\":"
                        + "{\"t\":1,\"s\":\"bjhlteacher://o.c?a=teacher_chat&c_id=9900001&c_role=2\",\"cc\":\"c-2\"}}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(StartApp.until(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        assertEquals("老师，明天的课几点？", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }
    /**
     * The automatic reply: from the IM settings its screen shows the chosen text; the other
     * text is edited and chosen, and a student who writes gets it back; turned off,
     * the next student's message gets no reply.
     */
    @Test
    @Config(instrumentedPackages = "start.im.auto", qualifiers = "h2400dp")
    public void autoReply() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        // nothing in the tree starts the IM settings screen: opened as its intent names it
        Activity information = StartApp.open(new Intent(tabs, InformationSettingActivity.class));
        information.findViewById(R.id.setting_information_rl_auto_reply).performClick();
        Activity settings = opened(information);
        assertTrue(StartApp.texts(settings).toString(), shows(settings, "您好，我今天休息，明天回复您。"));
        // the first list sets the switch, whose listener turns the reply on and loads the list anew: the edit waits for that list (or a few seconds)
        RecyclerView rows = settings.findViewById(R.id.setting_auto_reply_rv_content);
        RecyclerView.Adapter<?> first = rows.getAdapter();
        StartApp.until(() -> rows.getAdapter() != first);
        rows.getChildAt(1).findViewById(R.id.setting_auto_reply_tv_edit).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.auto_reply_edit_del_content)).setText("您好，我在外地出差，周一回复您。");
        dialog.findViewById(R.id.auto_reply_edit_del_confirm).performClick();
        assertTrue(shows(settings, "您好，我在外地出差，周一回复您。"));
        rows.getChildAt(1).findViewById(R.id.setting_auto_reply_rl_content).performClick();
        StartApp.until(() -> "4102".equals(String.valueOf(autoReply("selected"))));

        studentSends(9900001, 8800001, "老师，明天上课吗？");
        Map<String, Object> reply = state("im_messages").get(state("im_messages").size() - 1);
        assertEquals(9900001L, reply.get("receiver"));
        assertTrue(String.valueOf(reply.get("body")).contains("您好，我在外地出差，周一回复您。"));

        ((CompoundButton) settings.findViewById(R.id.setting_auto_reply_sw_switch)).setChecked(false);
        StartApp.until(() -> Boolean.FALSE.equals(autoReply("enable")));
        int stored = state("im_messages").size();
        studentSends(9900001, 8800001, "好的");
        assertEquals(stored + 1, state("im_messages").size());
    }
    /** The teacher's automatic reply setting in the stand-in's state: the value under key (enable, selected). */
    private Object autoReply(String key) {
        return state("auto_reply_settings").get(0).get(key);
    }

    /**
     * A contact's remark: from the chat's profile the remark name and note are saved, kept by
     * the stand-in and shown on the profile; the contacts list and a new chat then show the remark name.
     */
    @Test
    @Config(instrumentedPackages = "start.im.remark", qualifiers = "h2400dp")
    public void contactRemark() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity chat = StartApp.action(tabs, "teacher_chat&c_id=9900001&c_role=2");
        shows(chat, "李华");
        StartApp.click(chat.findViewById(R.id.right_layout), null);
        Activity profile = opened(chat);
        assertTrue(shows(profile, "李华"));
        profile.findViewById(R.id.stu_remarks_layout).performClick();
        Activity remarks = opened(profile);
        ((EditText) remarks.findViewById(R.id.stu_remarks_name)).setText("李华（初二）");
        ((EditText) remarks.findViewById(R.id.stu_detail_remarks)).setText("周六上午上课");
        StartApp.click(remarks.findViewById(R.id.right_layout), null);
        assertTrue(StartApp.until(remarks::isFinishing));
        assertEquals("李华（初二）", state("im_remarks").get(0).get("remark_name"));
        assertEquals("周六上午上课", state("im_remarks").get(0).get("remark_desc"));
        shadowOf(profile).receiveResult(new Intent(profile, remarks.getClass()), Activity.RESULT_OK, shadowOf(remarks).getResultIntent());
        assertTrue(shows(profile, "周六上午上课"));

        StartApp.click(tabs, null, R.id.activity_tabbar_ll_msg);
        StartApp.click(tabs, null, R.id.fragment_my_message_tab_student);
        assertTrue(StartApp.texts(tabs).toString(), shows(tabs, "李华（初二）"));
        assertTrue(shows(StartApp.action(tabs, "teacher_chat&c_id=9900001&c_role=2"), "李华（初二）"));
    }

}
