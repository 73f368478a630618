package com.valravia.education.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;

import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.valravia.education.R;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.fragments.NewClassCourseFragment;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.person.MyBundleActivity;
import com.valravia.education.models.AppsModel;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.ui.activitys.share.ShareActivity;
import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.ui.viewsupport.draglistview.DragSortListView;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import me.data.Common;
import okhttp3.OkHttpClient;
import stubs.server.StubServer;
import util.network2.APIManager;

import static com.valravia.education.start.StartApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp") // a tall screen, so that a list shows all its seeded rows
public class CourseJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StartApp.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @Config(instrumentedPackages = "start.course.normal")
    public void oneToOneCourseIsCreatedWithItsPriceTagAndTemplateThenEditedWithItsValues() {
        Activity tabs = StartApp.logOnFromStart();
        Activity form = StartApp.action(tabs, "normal_course_create");
        // the subject's tags have come: the next step depends on them
        answered();
        assertTrue(StartApp.texts(form).contains("数学 > 初中数学"));

        // the form's own checks, in its order: intro, then a price
        click(form, "下一步");
        assertEquals("请填写课程信息", ShadowToast.getTextOfLatestToast());
        type(form, R.id.fragment_course_intro_edit, "函数与几何专题");
        type(form, R.id.fragment_course_name_edit, "初三数学冲刺");
        click(form, "下一步");
        assertEquals("请设置课程价格", ShadowToast.getTextOfLatestToast());

        // a price under the suggested one is warned of; saving anyway saves it
        setPrice(form, "30");
        assertEquals("¥30", text(form, R.id.fragment_course_price_edit));
        click(form, "下一步");
        dialogShows(t -> t.startsWith("课时费低于"));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(texts(warning).toString(), texts(warning).stream().anyMatch(t -> t.startsWith("课时费低于")));
        click(warning.getWindow().getDecorView(), "仍然保存");

        // the subject's tags, once the course is saved, then the page template
        StartApp.until(() -> form.findViewById(android.R.id.list) instanceof AbsListView && ((AbsListView) form.findViewById(android.R.id.list)).getChildCount() > 0
                && ((AbsListView) ((AbsListView) form.findViewById(android.R.id.list)).getChildAt(0).findViewById(android.R.id.list)).getChildCount() > 2);
        AbsListView tags = (AbsListView) form.findViewById(android.R.id.list);
        AbsListView grade = (AbsListView) tags.getChildAt(0).findViewById(android.R.id.list);
        grade.performItemClick(grade.getChildAt(2), 2, 0);
        click(form, "下一步");
        // the tags are saved and the templates have come
        showing(form, "提交");
        answered();
        click(form, "提交");
        assertEquals("课程提交成功", StartApp.toast("课程提交成功"));
        Map<String, Object> saved = lastCourse();
        assertEquals("初三数学冲刺", saved.get("name"));
        assertEquals("30", saved.get("price_teacher"));
        assertEquals("[1203]", saved.get("property_ids"));
        assertEquals("simple", saved.get("template"));

        Activity edit = StartApp.action(tabs, "normal_course_edit&number=" + saved.get("number"));
        StartApp.until(() -> "初三数学冲刺".equals(text(edit, R.id.fragment_course_name_edit)));
        assertEquals("初三数学冲刺", text(edit, R.id.fragment_course_name_edit));
        assertEquals("¥30", text(edit, R.id.fragment_course_price_edit));
        assertEquals("函数与几何专题", text(edit, R.id.fragment_course_intro_edit));

        // another subject, picked from the subject tree, is saved
        click(edit, null, R.id.fragment_course_subject_edit);
        Activity subjects = StartApp.next();
        View subject = showing(subjects, "小学数学");
        while (!(subject.getParent() instanceof GridView)) {
            subject = (View) subject.getParent();
        }
        AbsListView grid = (AbsListView) subject.getParent();
        grid.performItemClick(subject, grid.getPositionForView(subject), 0);
        back(subjects, edit);
        assertEquals("理科-数学-小学数学", text(edit, R.id.fragment_course_subject_edit));
        // the new subject's tags have come
        answered();
        click(edit, "下一步");
        dialogShows("仍然保存"::equals);
        answer("仍然保存");
        showing(edit, "提交");
        answered();
        click(edit, "提交");
        StartApp.until(() -> "111".equals(saved.get("subject_id")));
        assertEquals("111", saved.get("subject_id"));
        assertEquals("数学 > 小学数学", saved.get("subject_path_formatted"));
    }

    @Test
    @Config(instrumentedPackages = "start.course.time")
    @SuppressWarnings("unchecked")
    public void bookableTimeAndWeeklySlotsAreSaved() {
        Activity tabs = StartApp.logOnFromStart();
        Activity time = StartApp.action(tabs, "teacher_course_time");
        // the bookable time has come: a later answer would undo the touch
        answered();
        touchCell(time, R.id.activity_course_time4_calendar);
        // a description over 30 characters keeps its first 30
        click(time, null, R.id.description);
        Dialog describe = ShadowDialog.getLatestDialog();
        ((BJDialog) describe).getEditText().setText("周末全天可约，工作日晚上七点以后可约，寒暑假另行通知，欢迎预约试听");
        click(describe.getWindow().getDecorView(), "确定");
        assertEquals("保留前30个字符", ShadowToast.getTextOfLatestToast());
        click(time, "保存|Save");
        assertTrue(until(time, Activity::isFinishing));
        Map<String, Object> saved = (Map<String, Object>) object(state(server), "teaching_times").get("8800001");
        assertEquals(1, Long.bitCount(((Number) saved.get("time_flag")).longValue()));
        assertEquals(30, saved.get("description").toString().length());
        // the description now waits for the platform's review, which the screen shows
        time = StartApp.action(tabs, "teacher_course_time");
        assertTrue(shows(time, "描述审核中"));

        // the weekly slots of the teaching information (the Me tab's row), the profile's ones first: an empty grid is refused
        click(tabs, "我");
        click(tabs, null, R.id.fragment_person_info_class_info);
        Activity info = StartApp.next();
        StartApp.until(() -> "已填写".equals(text(info, R.id.activity_teaching_info_teaching_tiem_txt)));
        assertEquals("已填写", text(info, R.id.activity_teaching_info_teaching_tiem_txt));
        click(info, null, R.id.activity_teaching_info_teaching_tiem_layout);
        Activity slots = StartApp.next();
        until(slots, screen -> screen.findViewById(R.id.activity_new_teaching_time_monday_2).isSelected());
        for (int slot : new int[]{R.id.activity_new_teaching_time_monday_2, R.id.activity_new_teaching_time_tuesday_1, R.id.activity_new_teaching_time_tuesday_3}) {
            assertTrue(slots.findViewById(slot).isSelected());
            click(slots, null, slot);
        }
        click(slots, null, R.id.activity_new_teaching_time_save);
        assertEquals("请选择授课时间", ShadowToast.getTextOfLatestToast());
        click(slots, null, R.id.activity_new_teaching_time_tuesday_3);
        click(slots, null, R.id.activity_new_teaching_time_save);
        assertEquals("授课时间保存成功", StartApp.toast("授课时间保存成功"));
        assertEquals(List.of(0, 0, 0, 0, 0, 1), ((List<?>) saved.get("teach_time")).subList(0, 6));
        assertEquals(List.of(5), ((List<Map<String, Object>>) state(server).get("profiles")).get(0).get("teach_time"));
        slots = StartApp.open(new Intent(slots.getIntent()));
        assertTrue(until(slots, screen -> screen.findViewById(R.id.activity_new_teaching_time_tuesday_3).isSelected()));
        assertFalse(slots.findViewById(R.id.activity_new_teaching_time_tuesday_2).isSelected());
    }

    @Test
    @Config(instrumentedPackages = "start.course.share")
    public void coursesAreSharedAndSentAsALinkInAChat() {
        Activity tabs = StartApp.logOnFromStart();
        Activity share = StartApp.action(tabs, "share_course_list&course_count=3");
        assertTrue(shows(share, "一对一初二物理一对一", "一对一初二数学一对一", "班课中考数学冲刺班"));
        clickRow(share, ".*初二物理一对一");
        Activity sheet = StartApp.next();
        assertEquals(ShareActivity.class, sheet.getClass());
        assertEquals("http://m.tutor-platform.example/course/7700003",
                ((MultiShareData) sheet.getIntent().getSerializableExtra("tag")).link.url);

        // the chat's "course" entry picks a course and hands its link back to the chat
        ChatIMActivity.actionStart(tabs, "9900001", IMConstants.IMMessageUserRole.STUDENT.value(), null);
        Activity chat = nextSettled();
        AbsListView apps = (AbsListView) find(chat.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((AppsModel) apps.getAdapter().getItem(i)).type == AppsModel.AppsType.CLASS_COURSE) {
                apps.performItemClick(null, i, 0);
            }
        }
        Activity pick = started();
        showing(pick, ".*中考数学冲刺班");
        clickRow(pick, ".*中考数学冲刺班");
        assertEquals("http://m.tutor-platform.example/course/7700002", shadowOf(pick).getResultIntent().getStringExtra("shareCourseUrl"));
        back(pick, chat);
        assertFalse("没有找到该课程的分享数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen that the app started, once it has, whatever it showed meanwhile (the chat's own calls may toast). */
    static Activity started() {
        StartApp.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return StartApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    @Config(instrumentedPackages = "start.course.discount")
    public void limitedQuotaDiscountIsSetChangedAndDeleted() {
        Activity tabs = StartApp.logOnFromStart();
        Activity list = StartApp.action(tabs, "limit_discount");
        assertTrue(shows(list, "中考数学冲刺班"));
        click(row(list, "中考数学冲刺班"), "添加设置");
        Activity quota = started();
        // the form's checks: places first, then the discount
        click(quota, null, R.id.first_come_confirm_tv);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("您还没有设置可用数量"));
        saveQuotaDiscount(quota, list, "20");
        shows(list, "¥1024.00", "0/10", "修改设置");
        assertTrue(StartApp.texts(list).toString(), StartApp.texts(list).containsAll(List.of("¥1024.00", "0/10", "修改设置")));

        // changed to an amount off, then deleted
        click(row(list, "中考数学冲刺班"), "修改设置");
        quota = started();
        until(quota, screen -> "10".equals(text(screen, R.id.course_quota_count)));
        assertEquals("10", text(quota, R.id.course_quota_count));
        click(quota, null, R.id.bt_minus);
        type(quota, R.id.course_minus_price, "280");
        click(quota, null, R.id.not_first_come_confirm_tv);
        answer("确定生效");
        until(quota, Activity::isFinishing);
        back(quota, list);
        assertTrue(shows(list, "¥1000.00"));
        click(row(list, "中考数学冲刺班"), "修改设置");
        quota = started();
        click(quota, null, R.id.not_first_come_delete_tv);
        answer("确定删除");
        until(quota, Activity::isFinishing);
        back(quota, list);
        StartApp.until(() -> find(list.getWindow().getDecorView(), "中考数学冲刺班") != null && texts(row(list, "中考数学冲刺班")).contains("添加设置"));
        assertTrue(texts(row(list, "中考数学冲刺班")).contains("添加设置"));
    }

    /** Ten places at the given rate off, confirmed; back on the list once the form has closed. */
    private static void saveQuotaDiscount(Activity quota, Activity list, String rate) {
        type(quota, R.id.course_quota_count, "10");
        click(quota, null, R.id.bt_discount);
        type(quota, R.id.course_discount_price, rate);
        click(quota, null, R.id.first_come_confirm_tv);
        answer("确认生效");
        until(quota, Activity::isFinishing);
        back(quota, list);
    }

    /** A saved rate shows as it was typed when the discount is opened again (0.53 as a float times 100 is 52.99...). */
    @Test
    @Config(instrumentedPackages = "start.course.discountrate")
    public void aSavedDiscountRateShowsAsTypedWhenChanged() {
        Activity tabs = StartApp.logOnFromStart();
        Activity list = StartApp.action(tabs, "limit_discount");
        assertTrue(shows(list, "中考数学冲刺班"));
        click(row(list, "中考数学冲刺班"), "添加设置");
        Activity quota = started();
        saveQuotaDiscount(quota, list, "53");
        assertTrue(shows(list, "修改设置"));
        click(row(list, "中考数学冲刺班"), "修改设置");
        Activity again = started();
        until(again, screen -> "10".equals(text(screen, R.id.course_quota_count)));
        assertEquals("53", text(again, R.id.course_discount_price));
    }

    @Test
    @Config(instrumentedPackages = "start.course.manager")
    @SuppressWarnings("unchecked")
    public void courseManagerShowsCategoriesDeletesExpiredCoursesAndOrganisesCategories() {
        Activity tabs = StartApp.logOnFromStart();
        Activity manager = StartApp.action(tabs, "courses");
        shows(manager, "全部", "推荐", "初中", "一对一初二物理一对一");
        assertTrue(StartApp.texts(manager).toString(), StartApp.texts(manager).containsAll(List.of("全部", "推荐", "初中", "一对一初二物理一对一")));
        // a course that students have paid for stays
        longClickRow(manager, ".*初二数学一对一");
        answer("删除");
        assertEquals("该课程已有学生购买，不能删除", StartApp.toast("该课程已有学生购买，不能删除"));
        assertTrue(StartApp.texts(manager).contains("一对一初二数学一对一"));

        // expired courses: a long press deletes one
        click(manager, "之前课程");
        showing(manager, ".*暑期数学衔接班");
        longClickRow(manager, ".*暑期数学衔接班");
        answer("删除");
        StartApp.until(() -> !state(server).get("courses").toString().contains("7700004") && !StartApp.texts(manager).contains("班课暑期数学衔接班"));
        assertFalse(StartApp.texts(manager).contains("班课暑期数学衔接班"));
        assertFalse(state(server).get("courses").toString().contains("7700004"));

        // categories: a new one, then the list without it saved
        click(manager, "课程排序");
        assertTrue(shows(manager, "推荐", "2门课程", "初中"));
        click(manager, "新建分类");
        Dialog create = ShadowDialog.getLatestDialog();
        ((BJDialog) create).getEditText().setText("高中");
        click(create.getWindow().getDecorView(), "创建分组");
        assertTrue(shows(manager, "高中"));
        List<Map<String, Object>> tags = (List<Map<String, Object>>) object(state(server), "course_tags").get("8800001");
        assertEquals(3, tags.size());
        // in edit mode a category swiped away is gone once the list is saved
        click(manager, null, R.id.right_layout);
        ((DragSortListView) find(manager.getWindow().getDecorView(), DragSortListView.class)).removeItem(1);
        StartApp.settle();
        click(manager, null, R.id.right_layout);
        answer("保存");
        StartApp.until(() -> tags.size() == 2);
        assertEquals(List.of("推荐", "初中"), List.of(tags.get(0).get("name"), tags.get(1).get("name")));
        assertEquals(2, tags.size());

        // the recommended courses: one more added
        click(manager, "推荐");
        Activity recommended = StartApp.next();
        // its courses have come, and the next screen's
        answered();
        click(recommended, "添加推荐课程");
        Activity add = StartApp.next();
        answered();
        click(row(add, "初二数学一对一").findViewById(R.id.select_state), null);
        click(add, "完成");
        answer("确定");
        StartApp.until(() -> List.of(7700002L, 7700003L, 7700001L).equals(tags.get(0).get("courses")));
        assertEquals(List.of(7700002L, 7700003L, 7700001L), tags.get(0).get("courses"));

        // one category: renamed, and a course added to it
        click(manager, "初中");
        Activity category = StartApp.next();
        answered();
        click(category, "初中");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((BJDialog) rename).getEditText().setText("初中课程");
        click(rename.getWindow().getDecorView(), "保存");
        StartApp.until(() -> "初中课程".equals(tags.get(1).get("name")));
        assertEquals("初中课程", tags.get(1).get("name"));
        click(category, "添加课程");
        add = StartApp.next();
        answered();
        click(row(add, "初二物理一对一").findViewById(R.id.select_state), null);
        click(add, "完成");
        answer("确定");
        StartApp.until(() -> ((List<?>) tags.get(1).get("courses")).contains(7700003L));
        assertTrue(((List<?>) tags.get(1).get("courses")).contains(7700003L));
    }

    @Test
    @Config(instrumentedPackages = "start.course.category")
    public void aRenamedCategoryOffersItsNewNameAndACancelledPickListsEachCourseOnce() {
        Activity manager = StartApp.action(StartApp.logOnFromStart(), "courses");
        click(manager, "课程排序");
        showing(manager, "初中");
        click(manager, "初中");
        Activity category = StartApp.next();
        answered();
        click(category, "初中");
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("初中课程");
        answer("保存");
        showing(category, "初中课程");
        // the rename dialog, opened again, holds the new name
        click(category, "初中课程");
        assertEquals("初中课程", ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().getText().toString());
        answer("取消");

        // the picker: a pick cancelled lists its courses anew, each once
        click(category, "添加课程");
        Activity add = StartApp.next();
        answered();
        AbsListView courses = find(add.getWindow().getDecorView(), DragSortListView.class);
        int shown = courses.getAdapter().getCount();
        click(row(add, "初二物理一对一").findViewById(R.id.select_state), null);
        click(add, "完成");
        answer("取消");
        answered();
        assertEquals(shown, courses.getAdapter().getCount());
    }

    @Test
    @Config(instrumentedPackages = "start.course.preview")
    public void previewsShowAReviewCloseAClassCourseAndRefuseAVipTemplate() {
        Activity tabs = StartApp.logOnFromStart();
        Activity manager = StartApp.action(tabs, "courses");
        showing(manager, ".*初三物理直播班");
        clickRow(manager, ".*初三物理直播班");
        Activity preview = StartApp.next();
        shows(preview, "编辑", "模板", "复制", "关闭");
        assertTrue(StartApp.texts(preview).toString(), StartApp.texts(preview).containsAll(List.of("编辑", "模板", "复制", "关闭")));
        // a refused course shows its review, whose reason a tap reads
        showing(preview, "审核未通过，点击查看原因");
        click(preview, "审核未通过，点击查看原因");
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("课程封面含有联系方式，请修改后重新提交"));
        ShadowDialog.getLatestDialog().dismiss();
        click(preview, "关闭");
        answer("关闭");
        assertTrue(shows(preview, "复制", "删除"));
        assertFalse(StartApp.texts(preview).contains("编辑"));
        assertEquals("已关闭", lastCourse(7700005).get("status"));

        // a one-to-one course's template: a VIP one is refused below its VIP level
        preview = StartApp.action(tabs, "normal_course_preview&number=7700003&preview_url=http://m.tutor-platform.example/course/7700003");
        showing(preview, "模板");
        click(preview, "模板");
        Activity templates = StartApp.next();
        showing(templates, "金色");
        clickRow(templates, "金色");
        Activity template = StartApp.next();
        click(template, "修改模板");
        back(template, templates);
        click(templates, null, android.R.id.button1);
        dialogShows("该模板为VIP会员专享，开通会员后即可使用"::equals);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("该模板为VIP会员专享，开通会员后即可使用"));
        assertEquals("simple", lastCourse(7700003).get("template"));
    }

    @Test
    @Config(instrumentedPackages = "start.course.weeks")
    @SuppressWarnings("unchecked")
    public void teachingTimeOfTheNextWeeksAndOfTheVipProfileIsSaved() {
        Activity tabs = StartApp.logOnFromStart();
        // the bundles screen's next step, which it shows in the registration's steps: the next 8
        // weeks, this week's slots applied to the later ones
        Activity bundles = StartApp.open(new Intent(tabs, MyBundleActivity.class).putExtra("register", true));
        StartApp.settle();
        click(bundles, "下一步|Next step");
        Activity weeks = started();
        // the weeks have come: a later answer would undo the touch
        answered();
        touchCell(weeks, R.id.activity_course_time3_calendar);
        click(weeks, "应用到以后各周");
        click(weeks, "保存|Save");
        assertTrue(StartApp.until(weeks::isFinishing));
        Map<String, Object> saved = (Map<String, Object>) object(state(server), "teaching_times").get("8800001");
        Map<String, Object> byWeek = object(saved, "weeks");
        assertEquals(8, byWeek.size());
        assertEquals(1, new java.util.HashSet<>(byWeek.values()).size());

        // the VIP profile's teaching time: this week's slots and a description
        Activity vip = StartApp.action(tabs, "vip_center");
        click(vip, null, R.id.avtivity_vip_editinfo_time_container);
        Activity time = started();
        // the teaching time has come: a later answer would undo the description and the touch
        answered();
        click(time, null, R.id.description);
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("周末上午优先");
        answer("确定");
        touchCell(time, R.id.activity_course_time4_calendar);
        click(time, "保存|Save");
        StartApp.until(time::isFinishing);
        assertEquals("周末上午优先", saved.get("week_desc"));
        // this week's slot, touched again, is off now; the later weeks keep theirs
        assertEquals(2, new java.util.HashSet<>(object(saved, "weeks").values()).size());
    }

    @Test
    @Config(instrumentedPackages = "start.course.class")
    public void classCourseFormChecksItsFieldsAndSavesAnEditedCourse() {
        Activity tabs = StartApp.logOnFromStart();
        Activity form = StartApp.action(tabs, "class_course_create&lesson_way=4");
        // the photo library has come: its answer fills the form anew
        answered();
        click(form, null, R.id.fragment_new_class_course_next);
        assertEquals("课程名未完善", ShadowToast.getTextOfLatestToast());
        type(form, android.R.id.edit, "初一数学暑期班");
        click(form, null, R.id.fragment_new_class_course_next);
        assertEquals("请填写课程详情", ShadowToast.getTextOfLatestToast());

        // an existing live class course opens with its values and saves a new name
        form = StartApp.action(tabs, "class_course_edit&number=7700005");
        // the course has come: the form holds its values
        showing(form, "保存修改");
        // the courses on sale that it may recommend come while their list is not in front: once it is, they are there, with the save menu
        click(form.findViewById(R.id.fragment_course_next_recommend).findViewById(android.R.id.content), null);
        click(nextSettled(), "添加");
        Activity selling = leftWhileLoading();
        ListView courses = selling.findViewById(android.R.id.list);
        assertTrue(until(selling, screen -> texts(screen).contains("保存") && courses.getChildCount() == 3));
        View people = form.findViewById(R.id.fragment_course_next_people).findViewById(android.R.id.edit);
        assertEquals("30", ((TextView) people).getText().toString());
        EditText title = form.findViewById(R.id.fragment_course_next_title).findViewById(android.R.id.edit);
        assertEquals("初三物理直播班", title.getText().toString());
        title.setText("初三物理直播冲刺班");
        ((TextView) people).setText("3");
        click(form, "保存修改");
        assertEquals("班课人数不能小于保底开班人数", ShadowToast.getTextOfLatestToast());
        ((TextView) people).setText("40");
        click(form, "保存修改");
        assertTrue(until(form, Activity::isFinishing));
        Map<String, Object> saved = lastCourse(7700005);
        assertEquals("初三物理直播冲刺班", saved.get("name"));
        assertEquals(40L, saved.get("max_student"));
        assertEquals("680.00", saved.get("price"));

        // a copy from the preview is saved as a new course with the same lessons' count
        Activity preview = StartApp.action(tabs, "class_course_preview&number=7700005&preview_url=http://m.tutor-platform.example/course/7700005");
        // the course has come, which the copy takes
        showing(preview, "复制");
        click(preview, "复制");
        Activity copy = nextSettled();
        click(copy, "下一步");
        assertTrue(StartApp.until(copy::isFinishing));
        Map<String, Object> copied = lastCourse();
        assertEquals("初三物理直播冲刺班", copied.get("name"));
        assertEquals(2, copied.get("lessons"));
        assertFalse(copied.get("number").equals(7700005L));
    }

    @Test
    @Config(instrumentedPackages = "start.course.retire")
    public void aRetireRuleOfALessonNumberIsKeptWhenItsScreenIsSavedAgain() {
        Activity tabs = StartApp.logOnFromStart();
        Activity form = StartApp.action(tabs, "class_course_edit&number=7700005");
        showing(form, "保存修改");
        View card = form.findViewById(R.id.fragment_course_next_cancel);
        // refund before the first lesson of two, then the rule's screen opened again and saved unchanged
        click(card.findViewById(android.R.id.content), null);
        Activity rule = StartApp.nextSettled();
        click(rule, null, R.id.fragment_course_cancle_new_limittime_container);
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("1");
        answer("确定");
        click(rule, null, android.R.id.button1);
        back(rule, form);
        click(card.findViewById(android.R.id.content), null);
        Activity again = StartApp.nextSettled();
        click(again, null, android.R.id.button1);
        back(again, form);
        assertEquals("第1节课前可退班", ((TextView) card.findViewById(android.R.id.text2)).getText().toString());
        click(form, "保存修改");
        assertTrue(until(form, Activity::isFinishing));
        assertEquals("1", String.valueOf(object(object(lastCourse(7700005), "form"), "retire").get("length")));
    }

    @Test
    @Config(instrumentedPackages = "start.course.playback")
    public void aLiveCourseDraftWithPlaybackOffTurnsItOnWithItsDays() {
        Activity tabs = StartApp.logOnFromStart();
        Activity draft = StartApp.action(tabs, "class_course_create&lesson_way=2");
        answered();
        type(draft, android.R.id.edit, "初三物理回放班");
        click(draft, null, R.id.cloud_vidio_playback);
        draft.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        answer("保存");
        // the draft reopens with playback off; turning it on shows the days that the course keeps
        clickRow(StartApp.action(tabs, "courses"), ".*初三物理回放班");
        draft = nextSettled();
        click(draft, null, R.id.cloud_vidio_playback);
        assertEquals("90", text(draft, R.id.play_back_limit_days));
    }

    @Test
    @Config(instrumentedPackages = "start.course.classnew")
    public void classCourseIsCreatedThroughItsScreensAndListed() {
        Activity tabs = StartApp.logOnFromStart();
        Activity form = StartApp.action(tabs, "class_course_create&lesson_way=4");
        // the cover: the library's first photo, once it has come, and one more picked from the library
        answered();
        ViewGroup pager = form.findViewById(R.id.fragment_course_next_img_container);
        click(pager.getChildAt(0).findViewById(R.id.view_class_course_banner_img), null);
        Activity covers = StartApp.next();
        StartApp.until(() -> shown(covers.getWindow().getDecorView(), android.R.id.addToDictionary) != null);
        click(shown(covers.getWindow().getDecorView(), android.R.id.addToDictionary), null);
        answer("在线图片库");
        // the library is not in front while its photos load: they show once it is
        Activity library = leftWhileLoading();
        assertTrue(StartApp.until(() -> ((ViewGroup) library.findViewById(android.R.id.list)).getChildCount() > 2
                && ((ViewGroup) library.findViewById(android.R.id.list)).getChildAt(2).findViewById(android.R.id.icon).isShown()));
        // the grid recycles the last photo's cell for the first, the greyed cover, as a scroll does: a tap picks nothing
        GridView grid = library.findViewById(android.R.id.list);
        String done = text(library, android.R.id.button1);
        click(grid.getAdapter().getView(0, grid.getChildAt(2), grid), null);
        assertEquals(done, text(library, android.R.id.button1));
        grid.getAdapter().getView(2, grid.getChildAt(2), grid);
        click(((ViewGroup) library.findViewById(android.R.id.list)).getChildAt(2), null);
        click(library, null, android.R.id.button1);
        back(library, covers);
        click(covers, null, android.R.id.button1);
        // Robolectric keeps one request for equal intents: the library's replaced the form's cover request (83)
        for (Object fragment : ((FragmentActivity) form).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewClassCourseFragment) {
                ((NewClassCourseFragment) fragment).onActivityResult(83, shadowOf(covers).getResultCode(), shadowOf(covers).getResultIntent());
            }
        }
        StartApp.until(() -> "1/2".equals(text(form, R.id.fragment_course_next_img_num)));
        assertEquals("1/2", text(form, R.id.fragment_course_next_img_num));

        // the details: one title
        click(form.findViewById(R.id.fragment_course_next_detail).findViewById(android.R.id.text1), null);
        Activity detail = nextSettled();
        click(detail, null, R.id.fragment_course_detail_title);
        click(detail, null, R.id.course_detail_tip_textView);
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("中考几何专题");
        answer("确定");
        click(detail, null, android.R.id.button1);
        back(detail, form);

        // the price: an original price below the current one is refused
        click(form.findViewById(R.id.fragment_course_next_price).findViewById(android.R.id.text1), null);
        Activity price = StartApp.next();
        type(price, R.id.et_price, "1000");
        type(price, R.id.et_ori_price, "800");
        click(price, "完成|Completed");
        assertEquals("原价必须大于现价哦～", ShadowToast.getTextOfLatestToast());
        type(price, R.id.et_ori_price, "1200");
        click(price, "完成|Completed");
        back(price, form);

        // the schedule: one lesson, tomorrow at the first time that the picker offers
        click(form.findViewById(R.id.fragment_course_next_time).findViewById(android.R.id.text1), null);
        answer("我知道了");
        Activity plan = nextSettled();
        click(plan, "添加课节");
        Activity time = nextSettled();
        NumberPicker day = time.findViewById(R.id.fragment_course_time_date_wheel);
        day.setValue(1);
        shadowOf(day).getOnValueChangeListener().onValueChange(day, 0, 1);
        click(time, null, android.R.id.button2);
        back(time, plan);
        click(plan, "保存|Save");
        back(plan, form);
        type(form, android.R.id.edit, "初一数学暑期班");
        ((TextView) form.findViewById(R.id.fragment_course_next_people).findViewById(android.R.id.edit)).setText("20");
        click(form, null, R.id.fragment_new_class_course_next);
        assertTrue(StartApp.until(form::isFinishing));
        Map<String, Object> saved = lastCourse();
        assertEquals("初一数学暑期班", saved.get("name"));
        assertEquals("1000.00", saved.get("price"));
        assertEquals(20L, saved.get("max_student"));
        assertEquals(1, saved.get("lessons"));
        Map<String, Object> sent = object(saved, "form");
        assertEquals("[88000, 88003]", String.valueOf(sent.get("cover_storage_ids")));
        assertTrue(sent.get("intro").toString().contains("中考几何专题"));

        // a new form left with a name is kept as a draft, whose row in the course list reopens it
        Activity draft = StartApp.action(tabs, "class_course_create&lesson_way=2");
        answered();
        type(draft, android.R.id.edit, "初三物理直播班二期");
        draft.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        answer("保存");
        assertTrue(draft.isFinishing());
        Activity manager = StartApp.action(tabs, "courses");
        assertTrue(shows(manager, "班课初一数学暑期班", "草稿"));
        clickRow(manager, ".*初三物理直播班二期");
        draft = nextSettled();
        assertEquals("初三物理直播班二期", text(draft, android.R.id.edit));
    }

    /** The screen that the app started, kept from the front (started, not resumed) while its first calls answer, then brought to the front. */
    private static Activity leftWhileLoading() {
        StartApp.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<ContainerActivity> away = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().start().postCreate(null);
        answered();
        return away.resume().visible().get();
    }

    /** Touches one slot of the calendar grid with the id, as a finger would. */
    static void touchCell(Activity activity, int calendar) {
        View cell = find(activity.findViewById(calendar), "下午");
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.onTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f, 0));
        }
    }

    /** The last shown text view of the screen that matches the label, once a call's answer has shown it; null if StartApp.until gives up. */
    private static View showing(Activity activity, String label) {
        StartApp.until(() -> find(activity.getWindow().getDecorView(), label) != null);
        return find(activity.getWindow().getDecorView(), label);
    }

    /** Waits until the dialog on screen shows a text that the condition accepts, as a call's answer opens it. */
    private static void dialogShows(Predicate<String> text) {
        StartApp.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).stream().anyMatch(text));
    }

    /**
     * Waits until the app has no call in flight (neither on ServiceApi's client nor in APIManager's
     * queues) and the main thread has handled their answers: for a load that shows nothing new (an
     * empty week) but that a later step needs.
     */
    private static void answered() {
        StartApp.until(() -> {
            try {
                Field client = BJNetRequestManager.class.getDeclaredField("mClient");
                client.setAccessible(true);
                Method okHttp = BJNetworkClient.class.getDeclaredMethod("getOkHttpClient");
                okHttp.setAccessible(true);
                okhttp3.Dispatcher calls = ((OkHttpClient) okHttp.invoke(client.get(ServiceApi.mNetWorkUtils.getNetRequestManager()))).dispatcher();
                int pending = calls.runningCallsCount() + calls.queuedCallsCount();
                for (String queue : new String[]{"mWaitConnections", "mConnections"}) {
                    Field tasks = APIManager.class.getDeclaredField(queue);
                    tasks.setAccessible(true);
                    pending += ((Collection<?>) tasks.get(Common.GetSingletonsInstance().mMultiTaskManager)).size();
                }
                return pending == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Map<String, Object> from, String key) {
        return (Map<String, Object>) from.get(key);
    }

    /** Opens the price screen from the form, types the teacher's home price and brings it back. */
    private static void setPrice(Activity form, String price) {
        click(form, null, R.id.fragment_course_price_edit);
        Activity prices = StartApp.next();
        type(prices, R.id.fragment_person_set_course_price_teacher, price);
        click(prices, "完成|Completed");
        back(prices, form);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastCourse(long number) {
        for (Map<String, Object> course : (List<Map<String, Object>>) state(server).get("courses")) {
            if (((Number) course.get("number")).longValue() == number) {
                return course;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastCourse() {
        List<Map<String, Object>> courses = (List<Map<String, Object>>) state(server).get("courses");
        return courses.get(courses.size() - 1);
    }
}
