/*
 * Robolectric tests that drive the app's lesson and timetable screens end to end against a
 * StubServer that StartApp starts before each test. Each test logs on through StartApp, opens a
 * screen by an action string or an Intent, and works it the way a user would: it clicks views
 * found by their text, answers dialogs, and feeds picker results back. It then asserts on the
 * texts shown, on toasts, on which screen comes next, or on the server's recorded state. The
 * private helpers at the bottom carry the shared mechanics. They run the looper until a condition
 * holds, wait out loading dialogs, find and click views, pick dialogs and return picked times, and
 * all of them lean on StartApp's `until`, `settle`, `run` and `next`.
 */
package com.valravia.education.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.IAppContext;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.fragments.ClassCourseTimeFragment;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.models.LiveRoomModel;
import com.valravia.education.ui.activitys.classtable.ClassCourseDetailShowActivity;
import com.valravia.education.ui.activitys.classtable.CourseDetailShowActivity;
import com.valravia.education.ui.activitys.classtable.NewCalendarFragment;
import com.valravia.education.ui.activitys.classtable.NewCourseTableActivity;
import com.valravia.education.ui.activitys.course.CourseTableActivity;
import com.valravia.education.ui.activitys.course.trail.TrialCourseSettingActivity;
import com.valravia.education.ui.activitys.live.OpenLiveActivity;
import com.valravia.education.ui.activitys.order.TeacherCanSubscribeOrderActivity;
import com.valravia.education.ui.activitys.timetable.FinishedLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.OtherLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitConfirmLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitDoLessonDetailActivity;
import com.valravia.education.ui.activitys.timetable.WaitPayLessonDetailActivity;
import com.valravia.education.views.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import me.data.ListData;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the timetable and its lessons, from the app's start against the stand-in server (see StartApp). */
@RunWith(RobolectricTestRunner.class)
public class LessonJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new server is started before every test, so no test reaches a server from an earlier
        // test.
        server = StartApp.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.timetable")
    public void timetableMarksTheDaysWithLessons() {
        // The action string "teacher_course" opens the timetable from the logged-on screen. The
        // class check proves which timetable screen it resolved to.
        Activity timetable = StartApp.action(StartApp.logOnFromStart(), "teacher_course");
        assertEquals(NewCourseTableActivity.class, timetable.getClass());
        // The marked day is two days on and the unmarked day is five days on. Calendar.add rolls
        // over month ends, so the year and month passed below can differ from today's.
        Calendar lessonDay = Calendar.getInstance();
        lessonDay.add(Calendar.DAY_OF_MONTH, 2);
        Calendar freeDay = Calendar.getInstance();
        freeDay.add(Calendar.DAY_OF_MONTH, 5);
        // haveLesson takes Calendar.MONTH, which is zero-based (January is 0), as it stands. The
        // first check is waited on because the marks exist only after the timetable's data has
        // loaded.
        assertTrue(StartApp.until(() -> NewCalendarFragment.haveLesson(lessonDay.get(Calendar.YEAR), lessonDay.get(Calendar.MONTH), lessonDay.get(Calendar.DAY_OF_MONTH))));
        // This check is not waited on: once the first check passed, the marks are loaded, so a
        // false here means the day really has no lesson.
        assertFalse(NewCalendarFragment.haveLesson(freeDay.get(Calendar.YEAR), freeDay.get(Calendar.MONTH), freeDay.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.confirm")
    public void pendingBookingsAreConfirmedOrCancelled() {
        Activity tabs = StartApp.logOnFromStart();
        Activity pending = StartApp.action(tabs, "teacher_wait_for_confirm");
        // Both booking rows must appear before one can be tapped. `until` keeps running the app
        // until the list has answered.
        assertTrue(until(pending, texts -> texts.containsAll(List.of("李华", "陈一鸣"))));

        // the student's booking: open it from the list and confirm it
        Activity detail = tapRow(pending, "李华");
        assertEquals(CourseDetailShowActivity.class, detail.getClass());
        assertTrue(until(detail, texts -> texts.contains("待我确认")));
        // The button opens a confirmation dialog. The booking is confirmed only through that
        // dialog's own button, found by its text.
        click(detail.getWindow().getDecorView(), "确认约课");
        click(dialogWith("确认约课"), "确认");
        // StartApp.toast is given the expected text and returns what it found, so a mismatch fails
        // with both texts shown.
        assertEquals("确认完成", StartApp.toast("确认完成"));
        // The list is opened anew rather than reused. `gone` waits until its pull-to-refresh has
        // finished and the row has left before the assertion checks it.
        pending = StartApp.action(tabs, "teacher_wait_for_confirm");
        gone(pending, "李华");
        assertFalse(StartApp.texts(pending).contains("李华"));

        // a trial lesson cancelled with a reason leaves the list and the timetable's day
        detail = StartApp.action(tabs, "teacher_course_confirm&course_type=trial_course&serial_number=L1005");
        until(detail, texts -> texts.contains("待我确认"));
        click(detail.getWindow().getDecorView(), "取消课程");
        // The reason dialog can follow a load, so settle lets the app finish loading before the
        // dialog is looked for.
        settle();
        click(dialogWith("我的时间有变"), "确定");
        assertEquals("成功取消", StartApp.toast("成功取消"));
        pending = StartApp.action(tabs, "teacher_wait_for_confirm");
        gone(pending, "陈一鸣");
        assertFalse(StartApp.texts(pending).contains("陈一鸣"));

        // a custom lesson is cancelled only on the dialog's confirm button
        detail = StartApp.action(tabs, "teacher_course_confirm&course_type=customize_course&serial_number=6001");
        until(detail, texts -> texts.contains("待上课"));
        click(detail.getWindow().getDecorView(), "取消课程");
        // Dismissing with the cancel button must leave the lesson as it was. Only the second
        // attempt, confirmed, is expected to raise the success toast.
        click(dialogWith("确定"), "取消");
        settle();
        click(detail.getWindow().getDecorView(), "取消课程");
        click(dialogWith("确定"), "确定");
        assertEquals("成功取消", StartApp.toast("成功取消"));

        // a confirmed lesson is not confirmed twice
        detail = StartApp.action(tabs, "teacher_course_confirm&course_type=one2one&serial_number=L1001");
        assertTrue(until(detail, texts -> texts.contains("待上课")));
        // A lesson already waiting to be taught must not offer the confirm button again.
        assertFalse(StartApp.texts(detail).contains("确认约课"));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.book")
    public void lessonsAreBookedOnAPaidOrderWithTheServersConflicts() {
        Activity tabs = StartApp.logOnFromStart();
        Activity book = StartApp.action(tabs, "teacher_reserve_lesson_by_purchase&purchase_id=5500001");
        // The booking screen shows the order's hours left ("2.0") and its address once the order
        // has loaded.
        assertTrue(until(book, texts -> texts.containsAll(List.of("2.0", "北京市海淀区中关村大街27号"))));

        // the time of the student's pending lesson two days on conflicts
        pickTime(book, 2, 19);
        assertTrue(until(book, texts -> texts.stream().anyMatch(text -> text.endsWith("你与李华有课"))));
        // 10:00 six days on clashes with nothing, so no row may end with the clash suffix. This
        // read is not waited on because pickTime already settled.
        pickTime(book, 6, 10);
        assertFalse(StartApp.texts(book).stream().anyMatch(text -> text.endsWith("有课")));
        click(book.getWindow().getDecorView(), "完成");
        // The screen finishes only after the server accepted the booking.
        assertTrue(StartApp.until(book::isFinishing));

        // the booked hours leave none on the order, and an unpaid order books nothing
        book = StartApp.action(tabs, "teacher_reserve_lesson_by_purchase&purchase_id=5500001");
        // The two booked hours used up the order's 2.0, so reopening the same order shows "0.0".
        assertTrue(until(book, texts -> texts.contains("0.0")));
        // An unpaid order opens no booking and only the toast appears; the returned activity is
        // not used.
        StartApp.action(tabs, "teacher_reserve_lesson_by_purchase&purchase_id=5500002");
        assertEquals("订单未支付，不能约课", StartApp.toast("订单未支付，不能约课"));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.book.cancelled")
    public void aConflictingBookingThatIsNotConfirmedBooksNothing() {
        Activity tabs = StartApp.logOnFromStart();
        Activity book = StartApp.action(tabs, "teacher_reserve_lesson_by_purchase&purchase_id=5500001");
        assertTrue(until(book, texts -> texts.contains("2.0")));
        pickTime(book, 2, 19);
        assertTrue(until(book, texts -> texts.stream().anyMatch(text -> text.endsWith("你与李华有课"))));
        click(book.getWindow().getDecorView(), "完成");
        // On a clash, the finish button asks first. Cancelling keeps the screen open, and the
        // reopened order still showing 2.0 hours proves nothing was booked.
        click(dialogWith("时间有冲突，依然提交？"), "取消");
        settle();
        assertFalse(book.isFinishing());
        book = StartApp.action(tabs, "teacher_reserve_lesson_by_purchase&purchase_id=5500001");
        assertTrue(until(book, texts -> texts.contains("2.0")));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.book.weekly")
    public void weeklyLessonsFromAnUntickedDayAreBookedOnTheTickedDay() {
        Activity tabs = StartApp.logOnFromStart();
        Activity book = StartApp.action(tabs, "teacher_reserve_lesson_by_purchase&purchase_id=5500001");
        assertTrue(until(book, texts -> texts.contains("2.0")));
        // every week on the weekday two days after the first time's day, which is not ticked
        Calendar ticked = Calendar.getInstance();
        // The weekday ticked in the weekly dialog is four days from today.
        ticked.add(Calendar.DAY_OF_MONTH, 4);
        click(book.getWindow().getDecorView(), "只上一次课");
        click(dialogWith("每周上课"), "每周上课");
        // Maps Calendar.DAY_OF_WEEK (Sunday = 1 … Saturday = 7) to an index into the
        // seven-character string. For example, Monday (2) gives (2 + 5) % 7 = 0, the first
        // character, and Sunday (1) gives 6, the last.
        click(dialogWith("周一"), "周" + "一二三四五六日".charAt((ticked.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        click(dialogWith("周一"), "确定");
        // The first time is two days on at 10:00, an unticked weekday. The first weekly date is
        // therefore the ticked day two days later.
        pickTime(book, 2, 10);
        String day = new java.text.SimpleDateFormat("yyyy.MM.dd").format(ticked.getTime());
        // One two-hour lesson uses all 2.0 hours, so the summary starts and ends on the same
        // ticked day, formatted as yyyy.MM.dd.
        assertTrue(until(book, texts -> texts.stream().anyMatch(text -> text.endsWith("从" + day + "开始,到" + day + "结束,合计2.0课时"))));
        click(book.getWindow().getDecorView(), "完成");
        assertTrue(StartApp.until(book::isFinishing));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.bookable")
    public void theStudentsBookableOrdersAreListedOnceWhenTheScreenComesBack() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        // setup() takes the screen through create, start and resume. The controller is kept so the
        // test can pause and resume it later.
        ActivityController<TeacherCanSubscribeOrderActivity> screen = Robolectric.buildActivity(TeacherCanSubscribeOrderActivity.class,
                new Intent(tabs, TeacherCanSubscribeOrderActivity.class).putExtra(TeacherCanSubscribeOrderActivity.STUDENT_ID, 9900001L)).setup();
        assertTrue(until(screen.get(), texts -> texts.stream().anyMatch(text -> text.startsWith("剩余"))));
        // back from a booking, the screen loads the student's orders again into the same rows
        int[] loaded = {0};
        // Reads the private mData field of ListDataActivity through reflection so a listener can
        // count each load of the screen's list data.
        Field data = ListDataActivity.class.getDeclaredField("mData");
        data.setAccessible(true);
        ((ListData) data.get(screen.get())).AddListener((list, error, type, message, params) -> loaded[0]++);
        // Pausing and resuming stands for coming back from a booking, which makes the screen load
        // the orders again.
        screen.pause().resume();
        assertTrue(StartApp.until(() -> loaded[0] > 0));
        settle();
        // Exactly one remaining-hours row after the reload: the reloaded orders replace the
        // earlier rows rather than being added to them.
        assertEquals(1, StartApp.texts(screen.get()).stream().filter(text -> text.startsWith("剩余")).count());
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.bookablecache")
    public void aStudentsBookableOrdersAreNotShownFromAnotherStudentsCache() {
        Activity tabs = StartApp.logOnFromStart();
        Activity first = Robolectric.buildActivity(TeacherCanSubscribeOrderActivity.class,
                new Intent(tabs, TeacherCanSubscribeOrderActivity.class).putExtra(TeacherCanSubscribeOrderActivity.STUDENT_ID, 9900001L)).setup().get();
        assertTrue(until(first, texts -> texts.stream().anyMatch(text -> text.startsWith("剩余"))));
        // with the server gone, a student with no bookable order gets nothing from the first student's cache
        server.stop();
        Activity other = Robolectric.buildActivity(TeacherCanSubscribeOrderActivity.class,
                new Intent(tabs, TeacherCanSubscribeOrderActivity.class).putExtra(TeacherCanSubscribeOrderActivity.STUDENT_ID, 9900002L)).setup().get();
        settle();
        List<String> shown = StartApp.texts(other);
        assertFalse(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("剩余")));
    }

    @Test
    public void thePickersHourAtFiveToTheHourIsTheHourOfItsMinutes() {
        Calendar at = Calendar.getInstance();
        // 14:55 is five minutes before 15:00. Seconds are left as they are, and only the hour and
        // minute matter to the pickers.
        at.set(2026, Calendar.MARCH, 2, 14, 55);
        ClassCourseTimeFragment picker = new ClassCourseTimeFragment();
        assertEquals("55", picker.configureSelectMin(at.getTime()).get(0).getText());
        // The first item of each picker list is the time's own minute (55) and hour (14), not an
        // hour rounded up to 15.
        assertEquals("14", picker.configureSelectHour(at.getTime()).get(0).getText());
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.detail")
    public void lessonDetailsKeepTheirNotesAndClassSchedules() {
        Activity tabs = StartApp.logOnFromStart();
        Activity lesson = StartApp.action(tabs, "teacher_wait_for_pay&serial_number=L1003");
        assertEquals(WaitPayLessonDetailActivity.class, lesson.getClass());
        // The detail screen for a lesson awaiting payment shows the student, its status text and
        // the address once the server has answered.
        assertTrue(until(lesson, texts -> texts.containsAll(List.of("李华", "待确认上课", "北京市海淀区中关村大街27号"))));
        ((View) lesson.findViewById(R.id.tv_note).getParent()).performClick();
        // dialogWith also matches hints, so the note dialog is found by its input's hint text.
        View note = dialogWith("请输入备注");
        ((EditText) find(note, EditText.class)).setText("下次讲函数");
        click(note, "确定");
        // the screen shows the note once the server has saved it
        until(lesson, texts -> texts.contains("下次讲函数"));
        lesson = StartApp.action(tabs, "teacher_wait_for_pay&serial_number=L1003");
        assertTrue(until(lesson, texts -> texts.contains("下次讲函数")));

        // an upcoming lesson moved to a time the server finds free; the student confirms it again
        Activity upcoming = StartApp.action(tabs, "teacher_course_confirm&course_type=one2one&serial_number=L1002");
        until(upcoming, texts -> texts.contains("待上课"));
        click(upcoming.getWindow().getDecorView(), "改时间");
        // StartApp.next returns the activity the last click started, here the change-time screen.
        Activity change = StartApp.next();
        settle();
        // The change-time screen gets its picker through its own row id rather than the booking
        // screen's default row.
        pickTime(change, R.id.activity_change_course_time_rl_course_time, 2, 19);
        assertTrue(until(change, texts -> texts.stream().anyMatch(text -> text.endsWith("你与李华有课"))));
        pickTime(change, R.id.activity_change_course_time_rl_course_time, 4, 10);
        assertFalse(StartApp.texts(change).stream().anyMatch(text -> text.endsWith("有课")));
        // right_layout submits the new time. The screen finishes once the server accepts it.
        change.findViewById(R.id.right_layout).performClick();
        assertTrue(StartApp.until(change::isFinishing));
        upcoming = StartApp.action(tabs, "teacher_course_confirm&course_type=one2one&serial_number=L1002");
        // Four days on at 10:00, as picked above, in the yyyy-MM-dd HH:mm form that the detail
        // screen shows.
        Calendar moved = Calendar.getInstance();
        moved.add(Calendar.DAY_OF_MONTH, 4);
        assertTrue(until(upcoming, texts -> texts.containsAll(List.of(
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(moved.getTime()) + " 10:00", "待学生确认"))));
        // the next lesson is booked on the lesson's order, with the hours it has left
        click(upcoming.getWindow().getDecorView(), "约下节课");
        Activity book = StartApp.next();
        // The next-lesson booking opens on the lesson's own order and shows its 2.0 hours left.
        assertTrue(until(book, texts -> texts.contains("2.0")));

        // A class lesson is opened by schedule id. The checks cover its name, the lesson index and
        // the finished-of-total count.
        Activity classLesson = StartApp.action(tabs, "teacher_wait_for_class&course_type=class_course&schedule_id=S2002");
        assertEquals(ClassCourseDetailShowActivity.class, classLesson.getClass());
        assertTrue(until(classLesson, texts -> texts.contains("中考数学冲刺班")));
        assertTrue(until(classLesson, texts -> texts.stream().anyMatch(text -> text.startsWith("上 节"))));
        assertTrue(until(classLesson, texts -> texts.stream().anyMatch(text -> text.startsWith("第2节"))));
        assertTrue(until(classLesson, texts -> texts.contains("已完成1/3")));

        // the same lesson as the old timetable opens it, with the class's students
        classLesson = StartApp.open(new Intent(tabs, com.valravia.education.ui.activitys.course.classes.ClassCourseDetailActivity.class)
                .putExtra("serial_number", "S2002"));
        assertTrue(until(classLesson, texts -> texts.containsAll(List.of("中考数学冲刺班", "北京市海淀区学院路5号"))));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.classgone")
    public void aClassLessonThatTheServerNoLongerHasLeavesItsButtonsHarmless() {
        // The server has no such schedule, so only a toast comes back.
        Activity classLesson = StartApp.action(StartApp.logOnFromStart(), "teacher_wait_for_class&course_type=class_course&schedule_id=S2999");
        assertEquals("课程不存在", StartApp.toast("课程不存在"));
        // Both buttons are clicked with no lesson loaded. Any exception thrown by them fails the
        // test, and the screen must stay open.
        classLesson.findViewById(R.id.btn_manage).performClick();
        classLesson.findViewById(R.id.btn_course_detail_im).performClick();
        assertFalse(classLesson.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.moved.cancelled")
    public void aConflictingNewTimeThatIsNotConfirmedLeavesTheLessonAsItWas() {
        Activity tabs = StartApp.logOnFromStart();
        Activity upcoming = StartApp.action(tabs, "teacher_course_confirm&course_type=one2one&serial_number=L1002");
        assertTrue(until(upcoming, texts -> texts.contains("待上课")));
        click(upcoming.getWindow().getDecorView(), "改时间");
        Activity change = StartApp.next();
        settle();
        pickTime(change, R.id.activity_change_course_time_rl_course_time, 2, 19);
        assertTrue(until(change, texts -> texts.stream().anyMatch(text -> text.endsWith("你与李华有课"))));
        // right_layout submits the clashing time, which raises the clash dialog first.
        change.findViewById(R.id.right_layout).performClick();
        click(dialogWith("时间有冲突，依然提交？"), "取消");
        settle();
        // Cancelling the clash keeps the change screen open. The reopened lesson still in its old
        // status shows nothing was moved.
        assertFalse(change.isFinishing());
        upcoming = StartApp.action(tabs, "teacher_course_confirm&course_type=one2one&serial_number=L1002");
        assertTrue(until(upcoming, texts -> texts.contains("待上课")));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.classconflict")
    public void aBookingAtAClassLessonsTimeShowsItsConflictAndATapOnItOpensNothing() {
        Activity tabs = StartApp.logOnFromStart();
        Activity book = StartApp.action(tabs, "teacher_reserve_lesson_by_purchase&purchase_id=5500001");
        assertTrue(until(book, texts -> texts.contains("2.0")));
        // the class lesson a week on has no student, so its conflict row carries no lesson to open
        pickTime(book, 7, 19);
        click(book.getWindow().getDecorView(), "完成");
        click(dialogWith("时间有冲突，依然提交？"), "确定");
        assertTrue(StartApp.until(book::isFinishing));
        // The server's recorded lessons. The last entry is taken as the booking just made, and its
        // serial_number opens its detail screen.
        List<Map<String, Object>> lessons = StartApp.state(server, "lessons");
        Intent booked = new Intent(tabs, WaitConfirmLessonDetailActivity.class)
                .putExtra("serial_number", String.valueOf(lessons.get(lessons.size() - 1).get("serial_number")));
        Activity booking = StartApp.open(booked);
        View conflicts = booking.findViewById(R.id.ll_lesson_conflict_container);
        // The conflict section appears only after the detail has loaded, so its visibility is
        // waited on.
        assertTrue(StartApp.until(() -> conflicts.getVisibility() == View.VISIBLE));
        ShadowToast.reset();
        booking.findViewById(R.id.tv_conflict_lesson).performClick();
        // Tapping the conflict row starts no screen, so next gives null.
        assertEquals(null, StartApp.next());
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.trial")
    public void aTrialLessonIsArrangedAtATimeThatTheServerChecks() {
        Activity tabs = StartApp.logOnFromStart();
        Activity arrange = StartApp.action(tabs, "trial_course_order_create_arrange&purchase_id=5510002");
        // Loading the trial order shows its length of 1.5 hours.
        assertTrue(until(arrange, texts -> texts.contains("课程时长1.5小时")));
        pickTime(arrange, R.id.rl_time, 2, 19);
        // The clash text for this screen is the whole text, so this check uses contains rather
        // than endsWith.
        assertTrue(until(arrange, texts -> texts.contains("该时间你与李华有课")));
        pickTime(arrange, R.id.rl_time, 5, 10);
        assertFalse(StartApp.texts(arrange).contains("该时间你与李华有课"));
        click(arrange.getWindow().getDecorView(), "完成");
        assertTrue(StartApp.until(arrange::isFinishing));

        // an order whose trial lesson is arranged gets no second one
        arrange = StartApp.action(tabs, "trial_course_order_create_arrange&purchase_id=5510001");
        // the time row answers once the order has loaded
        until(arrange, texts -> texts.stream().anyMatch(text -> text.startsWith("课程时长")));
        pickTime(arrange, R.id.rl_time, 6, 10);
        click(arrange.getWindow().getDecorView(), "完成");
        // The server refuses a second arrangement for an order that already has one, and the
        // refusal is shown as a toast.
        assertEquals("该试听订单已安排过课程", StartApp.toast("该试听订单已安排过课程"));
        Activity arranged = StartApp.action(tabs, "trial_course_order_update_arrange&purchase_id=5510002");
        // 10:00 plus the trial's 1.5 hours gives the 11:30 end, not the picker's two hours.
        assertTrue(until(arranged, texts -> texts.stream().anyMatch(text -> text.endsWith("10:00-11:30"))));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.f2f")
    public void lessonHoursAndTuitionAreCollectedByQrCode() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity orders = StartApp.action(tabs, "consumeLesson");
        until(orders, texts -> texts.contains("李华"));
        // The order's row opens the hours screen, which shows the hours left.
        Activity hours = tapRow(orders, "李华");
        assertTrue(until(hours, texts -> texts.contains("剩余10小时")));
        click(hours.getWindow().getDecorView(), "生成二维码");
        Activity qr = StartApp.next();
        settle();
        // Before any scan, the waiting text must not show yet.
        assertFalse(StartApp.texts(qr).contains("学生已扫码，正在确认"));
        // the student's phone opens the code's page; the app sees it at its next poll, and no confirmation
        String code = qr.getIntent().getStringExtra("KEY_QRCODE_URL");
        // The test itself fetches the page through java.net.URL with the code. The assertion below
        // expects the app's poll to pick this up, while the screen stays open with no
        // confirmation.
        new java.net.URL("http://m.tutor-platform.example/pay/faceSubmitDetail?url=" + code).openStream().close();
        assertTrue(until(qr, texts -> texts.contains("学生已扫码，正在确认")));
        assertFalse(qr.isFinishing());

        Activity fee = StartApp.action(tabs, "teacher_get_schooling");
        assertTrue(until(fee, texts -> texts.containsAll(List.of("初二数学一对一", "200.00元"))));
        click(fee.getWindow().getDecorView(), "生成二维码");
        Activity feeQr = StartApp.next();
        settle();
        // A tuition code is expected to carry the prefix shown, and the amount is passed to the QR
        // screen as a separate extra.
        assertTrue(feeQr.getIntent().getStringExtra("KEY_QRCODE_URL").startsWith("f2f-"));
        assertEquals("200.00", feeQr.getIntent().getStringExtra("KEY_PAY_MONEY"));
    }

    /** A custom length confirmed without turning the wheel is the length that the wheel shows first, 0.5 hours. */
    @Test
    @Config(instrumentedPackages = "start.lesson.f2flength")
    public void anUnturnedLengthWheelConfirmsItsFirstLength() {
        Activity orders = StartApp.action(StartApp.logOnFromStart(), "consumeLesson");
        until(orders, texts -> texts.contains("李华"));
        Activity hours = tapRow(orders, "李华");
        assertTrue(until(hours, texts -> texts.contains("剩余10小时")));
        // The time row opens the length wheel. Confirming straight away takes the wheel's current
        // item, which is its first.
        hours.findViewById(R.id.tv_temp_time).performClick();
        hours.findViewById(R.id.btn_confirm).performClick();
        assertEquals("0.5小时", ((TextView) hours.findViewById(R.id.tv_temp_time)).getText().toString());
    }

    /**
     * Face-to-face fees for a course with two lesson ways (初二物理一对一: 老师上门 at 180, online at 150):
     * its lesson-way wheel offers those two only, and 1.5 hours at 老师上门 ask 270.00元.
     */
    @Test
    @Config(instrumentedPackages = "start.lesson.fees")
    public void feesTakeTheCoursesOwnPricePerLessonWay() {
        Activity fee = StartApp.action(StartApp.logOnFromStart(), "teacher_get_schooling");
        // the pickers open once the courses have loaded
        until(fee, texts -> texts.contains("初二数学一对一"));
        // One WheelView, time_wheel_len, serves each picker in turn (course, lesson way, length).
        // Each group click loads it again, and setCurrentItem chooses before each confirm.
        WheelView wheel = fee.findViewById(R.id.time_wheel_len);
        fee.findViewById(R.id.group_subject_name).performClick();
        // Item 1 is the second course in the list.
        wheel.setCurrentItem(1);
        fee.findViewById(R.id.btn_confirm).performClick();
        fee.findViewById(R.id.group_lesson_way).performClick();
        // Gives the wheel 400 ms of app time to fill with the chosen course's lesson ways.
        StartApp.run(400);
        assertEquals(List.of("老师上门", "在线教学"), StartApp.texts(wheel));
        // Confirming without turning takes item 0, the first lesson way listed.
        fee.findViewById(R.id.btn_confirm).performClick();
        fee.findViewById(R.id.group_lesson_length).performClick();
        // Item 2 of the length wheel; the assertion below expects 1.5 hours.
        wheel.setCurrentItem(2);
        fee.findViewById(R.id.btn_confirm).performClick();
        // 1.5 hours × 180 per hour gives 270.00. The message prints the screen's texts if they do
        // not match.
        assertTrue(StartApp.texts(fee).toString(), StartApp.texts(fee).containsAll(List.of("初二物理一对一", "老师上门", "1.5小时", "270.00元")));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.live")
    public void aMicroLiveIsOpenedListedAndAbandoned() {
        Activity tabs = StartApp.logOnFromStart();
        Activity room = StartApp.action(tabs, "micro_live");
        settle();
        click(room.getWindow().getDecorView(), "开直播");
        Activity open = StartApp.next();
        settle();
        EditText title = open.findViewById(R.id.edit_title);
        // An empty title is refused with a toast before anything is sent.
        title.setText("");
        click(open.getWindow().getDecorView(), "开始直播");
        assertEquals("请输入直播标题", StartApp.toast("请输入直播标题"));
        title.setText("初二数学答疑");
        // The assertion expects the over-long title to leave the earlier, shorter title in the
        // field.
        title.setText("初二数学答疑，一元二次方程的根与系数的关系");
        assertEquals("初二数学答疑", title.getText().toString());
        click(open.getWindow().getDecorView(), "开始直播");
        assertTrue(StartApp.until(open::isFinishing));
        // After a successful start, the screen finishes and shows the string resource as a toast.
        assertEquals(open.getString(R.string.open_live_class_on_computer), StartApp.toast(open.getString(R.string.open_live_class_on_computer)));

        room = StartApp.action(tabs, "micro_live");
        assertTrue(until(room, texts -> texts.contains("初二数学答疑")));
        // the live opened now starts today
        assertTrue(StartApp.texts(room).contains("今天"));
        // a status without its pre-live section, then one whose running live names no room params: 进直播间 still tells where to open it
        LiveRoomModel status = new LiveRoomModel();
        status.setResult(new LiveRoomModel.Result());
        status.getResult().setLive_class_room(new java.util.ArrayList<>());
        android.os.Bundle item = new android.os.Bundle();
        item.putSerializable("item", status);
        // The action name and numeric code are passed as they stand. run(50) gives the receiver
        // time to handle each broadcast.
        IAppContext.getBroadcast().sendBroadcast("ACTION_LIVE_STATUS", 1048580, item);
        StartApp.run(50);
        // The same object gets an empty pre-live section and is broadcast again, now naming a
        // running live without room parameters.
        status.getResult().setPre_micro__live(new LiveRoomModel.Result.PreMicroLive());
        IAppContext.getBroadcast().sendBroadcast("ACTION_LIVE_STATUS", 1048580, item);
        StartApp.run(50);
        click(room.getWindow().getDecorView(), "开直播");
        click(dialogWith("直播异常"), "进直播间");
        // StartApp.toast() with no argument returns the latest toast's text.
        assertEquals(room.getString(R.string.open_live_class_on_computer), StartApp.toast());
        // Cleared so later toast checks cannot see this toast.
        ShadowToast.reset();
        // a live still running is abandoned before a new one opens
        click(room.getWindow().getDecorView(), "开直播");
        click(dialogWith("直播异常"), "取消");
        // Cancelling the running-live dialog abandons that live and goes on to the open screen.
        open = StartApp.next();
        assertEquals(OpenLiveActivity.class, open.getClass());
        room = StartApp.action(tabs, "micro_live");
        // the room's list has answered once its loading dialog is gone
        until(room, texts -> !loading() && !texts.contains("初二数学答疑"));
        assertFalse(StartApp.texts(room).contains("初二数学答疑"));

        // a private live shared to WeChat: its room's command is copied to be pasted there
        settle();
        ((EditText) open.findViewById(R.id.edit_title)).setText("期中复习");
        click(open.getWindow().getDecorView(), "私密");
        // find followed by performClick taps the matched view itself. click would walk up to the
        // first ancestor with a click listener instead.
        find(open.getWindow().getDecorView(), "微信").performClick();
        click(open.getWindow().getDecorView(), "开始直播");
        StartApp.until(() -> dialogs().contains("直播密令"));
        String command = String.valueOf(((android.content.ClipboardManager) open.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText());
        // The clipboard must hold the room's command in the # … digits … # form that the regex
        // gives.
        assertTrue(command, command.matches("#直播密令\\d+#"));
        assertNotNull(dialogWith("直播密令"));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.trialcourse")
    public void theTrialCourseIsSetUpAndSwitchedOff() {
        Activity tabs = StartApp.logOnFromStart();
        // as the empty trial-order list's button opens it
        Activity setting = StartApp.open(new Intent(tabs, TrialCourseSettingActivity.class));
        // Opened directly with an Intent, as the empty trial-order list's button would open it.
        settle();
        click(setting.getWindow().getDecorView(), "设置试听课");
        Activity edit = StartApp.next();
        edit.findViewById(R.id.rl_duration).performClick();
        // the durations come from the server; a tap before they have come opens them when they do
        StartApp.until(() -> dialogs().contains("45分钟"));
        click(dialogWith("45分钟"), "45分钟");
        ((EditText) edit.findViewById(R.id.et_online)).setText("50");
        click(edit.getWindow().getDecorView(), "完成");
        assertTrue(StartApp.until(edit::isFinishing));
        setting = StartApp.open(new Intent(tabs, TrialCourseSettingActivity.class));
        assertTrue(until(setting, texts -> texts.containsAll(List.of("试听课（45分钟）", "50"))));
        CompoundButton open = setting.findViewById(R.id.switch_open);
        // Waits until the loaded setting turns the switch on.
        assertTrue(StartApp.until(open::isChecked));
        open.performClick();
        // the server has the course switched off before the screen asks for it again
        StartApp.until(() -> "0".equals(StartApp.state(server, "trial_courses").get(0).get("opened")));
        setting = StartApp.open(new Intent(tabs, TrialCourseSettingActivity.class));
        settle();
        assertFalse(((CompoundButton) setting.findViewById(R.id.switch_open)).isChecked());
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.oldtable")
    public void theOldTimetableAndItsCustomLessons() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        // the in-app page asks for the timetable through its bridge
        Activity page = StartApp.action(tabs, "url&url=http://m.tutor-platform.example/teacher/center");
        // find returns the first shown WebView on the page.
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The WebViewClient is given a bridge URL with an URL-encoded empty payload, as the page
        // would send it. The call must open the timetable.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jockey://toCourseShow/1?" + java.net.URLEncoder.encode("{\"payload\":{}}", "UTF-8"));
        Activity table = StartApp.next();
        assertTrue(until(table, texts -> texts.contains("有2条待确认的约课记录")));

        // a custom lesson added from an empty slot of the timetable, tomorrow at 10:00, then at a time of its own
        Calendar slot = Calendar.getInstance();
        slot.add(Calendar.DAY_OF_MONTH, 1);
        slot.set(Calendar.HOUR_OF_DAY, 10);
        slot.set(Calendar.MINUTE, 0);
        ((CourseTableActivity) table).onAddEvent(slot);
        settle();
        click(dialogWith("其他课程"), "其他课程");
        Activity add = StartApp.next();
        settle();
        add.findViewById(R.id.add_other_course_rl_name).performClick();
        // The subject picker was started for a result. It is also taken off the application's
        // queue of started activities, so later reads of that queue do not return it.
        Intent subjects = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add.getApplication()).getNextStartedActivity();
        shadowOf(add).receiveResult(subjects, Activity.RESULT_OK,
                new Intent().putExtra("extra_subject", 120).putExtra("extra_subject_name", "初中化学"));
        add.findViewById(R.id.add_other_course_ll_stu_name).performClick();
        settle();
        ((EditText) add.findViewById(R.id.add_other_course_et_stu_name)).setText("赵同学");
        // Each press of right_layout, with a settle after it, moves the form on. After two presses
        // the time row is shown and checked below.
        add.findViewById(R.id.right_layout).performClick();
        settle();
        add.findViewById(R.id.right_layout).performClick();
        settle();
        // the time step starts with a one-hour lesson at the slot
        assertTrue(((TextView) add.findViewById(R.id.add_other_course_tv_course_time)).getText().toString().endsWith(" 10:00-11:00\n\n合计1.0课时"));
        add.findViewById(R.id.add_other_course_tv_total_hour).performClick();
        View hours = dialogWith("请输入总时长");
        ((EditText) find(hours, EditText.class)).setText("2");
        click(hours, "确定");
        pickTime(add, R.id.add_other_course_rl_course_time, 2, 19);
        add.findViewById(R.id.right_layout).performClick();
        // A clash at 19:00 two days on is refused with a toast ending in that time. The form stays
        // open.
        assertTrue(StartApp.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("19:00已有课程")));
        // 08:00 three days on is free, so the form finishes.
        pickTime(add, R.id.add_other_course_rl_course_time, 3, 8);
        add.findViewById(R.id.right_layout).performClick();
        assertTrue(StartApp.until(add::isFinishing));
        table = StartApp.open(new Intent(tabs, com.valravia.education.ui.activitys.course.CourseTableActivity.class));
        until(table, texts -> texts.contains("有2条待确认的约课记录"));
        ShadowToast.reset();
        // The banner counts the bookings waiting to be confirmed. Tapping it opens their list.
        click(table.getWindow().getDecorView(), "有2条待确认的约课记录");
        settle();
        assertTrue(until(StartApp.next(), texts -> texts.contains("李华")));

        // a booking to confirm, as the timetable opens it, with the custom lesson at the same time
        Activity booking = StartApp.open(new Intent(tabs, WaitConfirmLessonDetailActivity.class).putExtra("serial_number", "L1005"));
        // The booking detail shows the custom lesson that falls at the same time.
        assertTrue(until(booking, texts -> texts.stream().anyMatch(text -> text.contains("孙同学"))));

        // a custom lesson, as the timetable opens it: its note is kept and it is cancelled only when confirmed
        Intent custom = new Intent(tabs, OtherLessonDetailActivity.class).putExtra("lesson_id", "6001");
        Activity lesson = StartApp.open(custom);
        assertTrue(until(lesson, texts -> texts.containsAll(List.of("刘同学", "上课地址:北京市朝阳区望京街10号"))));
        lesson.findViewById(R.id.activity_other_lesson_ll_lesson_note).performClick();
        View note = dialogWith("添加备注");
        ((EditText) find(note, EditText.class)).setText("带物理课本");
        click(note, "确定");
        // the server has saved the note
        StartApp.toast("备注修改成功");
        lesson.findViewById(R.id.activity_other_lesson_tv_cancel).performClick();
        // The first cancel is dismissed from its dialog. The reopened lesson must still show the
        // saved note.
        click(dialogWith("取消"), "取消");
        settle();
        lesson = StartApp.open(custom);
        assertTrue(until(lesson, texts -> texts.contains("带物理课本")));
        lesson.findViewById(R.id.activity_other_lesson_tv_cancel).performClick();
        click(dialogWith("确定"), "确定");
        assertEquals("成功取消", StartApp.toast("成功取消"));

        // one-to-one lessons as the timetable opens them by status: an upcoming one cancelled for a reason of one's own,
        // a finished one with its note
        Activity upcoming = StartApp.open(new Intent(tabs, WaitDoLessonDetailActivity.class).putExtra("serial_number", "L1002"));
        until(upcoming, texts -> texts.contains("李华"));
        upcoming.findViewById(R.id.tv_cancel).performClick();
        settle();
        // The reason is picked in its dialog and confirmed, which opens a dialog for the typed
        // reason.
        click(dialogWith("其他原因"), "其他原因");
        click(dialogWith("其他原因"), "确定");
        View reason = dialogWith("请输入理由");
        ((EditText) find(reason, EditText.class)).setText("学生生病");
        // Cleared so the success toast checked next cannot be an earlier one.
        ShadowToast.reset();
        click(reason, "确定");
        assertEquals("成功取消", StartApp.toast("成功取消"));
        assertTrue(StartApp.until(upcoming::isFinishing));
        Activity finished = StartApp.open(new Intent(tabs, FinishedLessonDetailActivity.class).putExtra("serial_number", "L1004"));
        until(finished, texts -> texts.contains("讲完一元二次方程"));
        // The message prints all texts shown if the finished lesson's note is missing.
        assertTrue(StartApp.texts(finished).toString(), StartApp.texts(finished).contains("讲完一元二次方程"));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.choice")
    public void theTimetablesChoiceOfANewLessonStaysOnARotation() {
        StartApp.logOnFromStart();
        // Built through its controller so the test can recreate it in place.
        ActivityController<CourseTableActivity> table = Robolectric.buildActivity(CourseTableActivity.class).setup();
        table.get().findViewById(R.id.right_layout).performClick();
        settle();
        // recreate() stands for a rotation. The choice dialog must still be showing afterwards.
        table.recreate();
        settle();
        assertNotNull(dialogWith("其他课程"));
    }

    @Test
    @Config(instrumentedPackages = "start.lesson.liveroom")
    public void theLiveClassRoomIsEnteredFromTheHomeBanner() {
        Activity tabs = StartApp.logOnFromStart();
        // The home banner counts the upcoming live lessons. Tapping it opens a popup window
        // listing them.
        until(tabs, texts -> texts.contains("您有2节直播课即将开始"));
        click(tabs.getWindow().getDecorView(), "您有2节直播课即将开始");
        ListView lives = shadowOf(tabs.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.live_course_popup_listView);
        // Position 1 of the popup's list, with its view taken from the adapter, is clicked as a
        // tapped item.
        lives.performItemClick(lives.getAdapter().getView(1, null, lives), 1, 1);
        Activity room = StartApp.next();
        assertEquals(com.baijiahulian.liveplayer.activity.LPLivePlayerActivity.class, room.getClass());
        // the room server answers the room's entry with its title
        assertTrue(until(room, texts -> texts.containsAll(List.of("中考数学冲刺班", "老师视频已关闭", "录制课程"))));
        // the video menu publishes the teacher's video through the AV engine; the server allows recording
        click(room.getWindow().getDecorView(), "打开视频");
        assertTrue(until(room, texts -> texts.containsAll(List.of("老师视频已打开", "关闭视频"))));
        click(room.getWindow().getDecorView(), "录制课程");
        assertTrue(until(room, texts -> texts.contains("录制中")));
        // the teacher's files, made ready for the room, are its warehouse
        click(room.getWindow().getDecorView(), "资料库");
        // The file names arrive from the server, so the dialog's texts are waited on before
        // asserting on that dialog alone.
        StartApp.until(() -> dialogs().containsAll(List.of("一元二次方程讲义.pdf", "中考数学真题.pdf")));
        assertTrue(textsOf(dialogWith("资料库")).containsAll(List.of("一元二次方程讲义.pdf", "中考数学真题.pdf")));
        // leaving the room is confirmed first
        click(room.getWindow().getDecorView(), "退出");
        // The first exit is declined and the room stays open. The second exit is confirmed, and
        // only then does the room finish.
        click(dialogWith("是否退出直播？"), "不退出");
        assertFalse(room.isFinishing());
        click(room.getWindow().getDecorView(), "退出");
        click(dialogWith("是否退出直播？"), "退出");
        assertTrue(room.isFinishing());
    }

    // ---- helpers

    /** What a person sees once the screen has answered: the app runs while a loading dialog shows (as long as StartApp.until waits at most). */
    private static void settle() {
        // The second settle lets what follows the loading dialog's dismissal run, such as filling
        // the screen with the loaded data.
        StartApp.settle();
        StartApp.until(() -> !loading());
        StartApp.settle();
    }

    /** Runs the app until the screen's texts pass the check (what its calls bring), or until gives up; whether they pass. */
    private static boolean until(Activity screen, Predicate<List<String>> check) {
        // The texts are read again on each check, so views added after the call are seen.
        return StartApp.until(() -> check.test(StartApp.texts(screen)));
    }

    /** Runs the app until the screen's pulled list has answered its refresh and no longer shows the text, or until gives up. */
    private static void gone(Activity screen, String text) {
        // Finds the first shown PullToRefreshListView on the screen. Callers assert the text's
        // absence themselves.
        PullToRefreshListView list = find(screen.getWindow().getDecorView(), PullToRefreshListView.class);
        StartApp.until(() -> !list.isRefreshing() && !StartApp.texts(screen).contains(text));
    }

    /**
     * True while a dialog whose class's simple name is "LoadingDialog" is still showing.
     * getShownDialogs also lists dialogs that were dismissed later, so isShowing filters them out.
     */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getClass().getSimpleName().equals("LoadingDialog")) {
                return true;
            }
        }
        return false;
    }

    /** Gives the booking screen the time that its picker returns: days from today at the hour, two hours long. */
    private static void pickTime(Activity book, int days, int hour) {
        // The booking screen's own time row is the default row.
        pickTime(book, R.id.activity_create_course_order_rl_course_time, days, hour);
    }

    /** Gives the screen the time that the picker its row opens returns: days from today at the hour, two hours long. */
    private static void pickTime(Activity book, int row, int days, int hour) {
        // The start is days from today at the hour, with minutes, seconds and milliseconds zeroed.
        // For days 2 and hour 19, the start is 19:00:00.000 two days on.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, days);
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        // The end is two hours after the start, for example 21:00. Calendar rolls into the next
        // day for late hours.
        end.add(Calendar.HOUR_OF_DAY, 2);
        book.findViewById(row).performClick();
        // Takes the picker that the row's click started for a result, and also drains it from the
        // application's queue of started activities.
        Intent picker = shadowOf(book).getNextStartedActivityForResult().intent;
        shadowOf(book.getApplication()).getNextStartedActivity();
        // The picked time comes back as RESULT_OK, with a CourseScheduleModel under
        // "extra_schedule".
        shadowOf(book).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("extra_schedule", (android.os.Parcelable) new CourseScheduleModel(start.getTime(), end.getTime())));
        // Lets the screen handle the time, including any clash check the server answers.
        settle();
    }

    /** Taps the list row that shows the text, and returns the activity it opens. */
    private static Activity tapRow(Activity list, String text) {
        // The text is matched as a whole-string regex against shown TextViews.
        View view = find(list.getWindow().getDecorView(), text);
        ViewParent parent = view.getParent();
        // Climbs from the matched view until the parent is an AdapterView. The last view climbed
        // through is the row, which getPositionForView needs. The text must sit inside a row of
        // some AdapterView.
        while (!(parent instanceof AdapterView)) {
            view = (View) parent;
            parent = parent.getParent();
        }
        AdapterView<?> rows = (AdapterView<?>) parent;
        int position = rows.getPositionForView(view);
        // Clicks the item the way the list would, with the row's own id, then returns the screen
        // that the click started.
        rows.performItemClick(view, position, rows.getItemIdAtPosition(position));
        return StartApp.next();
    }

    /** The texts of the dialogs that are shown. */
    private static List<String> dialogs() {
        List<String> texts = new java.util.ArrayList<>();
        // Only dialogs still showing count. Their texts include hints, as textsOf collects them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(textsOf(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** The view of the latest shown dialog that shows the text. */
    private static View dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so when several showing dialogs contain the text, the latest one
        // wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).getWindow().getDecorView();
            if (shown.get(i).isShowing() && textsOf(view).contains(text)) {
                return view;
            }
        }
        // Fails with the texts of every showing dialog, so a missing dialog can be read from the
        // failure.
        throw new AssertionError("no dialog shows " + text + ": " + dialogs());
    }

    /**
     * Collects depth first the text and the hint of each TextView under the view. A missing hint
     * is added as the string "null". Unlike find, it also takes views that are not shown.
     */
    private static List<String> textsOf(View view) {
        List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
            texts.add(String.valueOf(((TextView) view).getHint()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the shown view whose text matches the pattern. */
    private static void click(View root, String label) {
        // The label is a regex matched against the whole text. A label found nowhere fails with
        // the label as its message.
        View view = find(root, label);
        assertNotNull(label, view);
        // Climbs to the first ancestor with a click listener, because the matched text is often a
        // child of the view that takes the tap. If none has one, the climb stops at the top view.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the app for 50 ms so what the click posts, such as a dialog, is in place before the
        // next step.
        StartApp.run(50);
    }

    /** The shown text view under root whose text matches the pattern, or the first view of the type. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Object what) {
        // A Class asks for the first shown view of that type. A String asks for the first shown
        // TextView whose whole text matches it as a regex. isShown also requires every ancestor to
        // be visible.
        if (root.isShown() && (what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && ((TextView) root).getText().toString().matches((String) what))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            // Search is depth first in child order, so the first match in layout order is
            // returned. null comes back when nothing under root matches.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
