/*
 * Drives the app's profile, homepage and media screens under Robolectric against a StubServer that
 * is started before each test and stopped after it. Each test checks both what the screens show
 * (texts and toasts) and what the server recorded (profile()). Screens are reached through openHub
 * or StartApp.action and followed with tap and next. Results of finished child screens are handed
 * back explicitly with returnResult, and waits go through settle and until. The tabs field lets
 * repeated openHub calls within one test share a single logon. PhoneAlbum provides the media store
 * whenever a test picks from the phone's album.
 */
package com.valravia.education.start;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.valravia.education.R;
import com.valravia.education.models.TemplateModel;
import com.valravia.education.ui.activitys.person.BJTChooseMorePhotoActivity;
import com.valravia.education.ui.activitys.person.BackGroundActivity;
import com.valravia.education.ui.activitys.person.MyCaseActivity;
import com.valravia.education.ui.activitys.person.MyQRCodeActivity;
import com.valravia.education.ui.activitys.person.MyResumeActivity;
import com.valravia.education.ui.activitys.person.NewPersonalBasicInfoActivity;
import com.valravia.education.ui.activitys.person.NewPersonalInfoActivity;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;
import com.valravia.education.ui.activitys.person.TeachingInfoActivity;
import com.valravia.education.ui.activitys.profile.PersonalBaseInfoActivity;
import com.valravia.education.ui.activitys.profile.PhotoManagementActivity;
import com.valravia.education.ui.activitys.profile.ProfileManagementActivity;
import com.valravia.education.ui.activitys.vip.VipEditInfoActivity;
import com.valravia.education.views.TagPannelView;
import com.valravia.education.ui.activitys.profile.NewIntroductionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.server.StubServer;
import util.misc.JsonUtils;

import static com.valravia.education.start.StartApp.shows;
import static com.valravia.education.start.StartApp.until;
import static com.valravia.education.start.StartApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's profile and homepage, from the app's start against the stand-in server (see StartApp). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * A new server for each test method; profile() reads its recorded state, and one test stops it
     * early to exercise the cached business card.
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

    /**
     * The tab screen after logon. JUnit makes a new instance per test method, so this starts null
     * in every test.
     */
    private Activity tabs;

    /** Opens the profile hub from the Me tab's profile row, logging on first. */
    Activity openHub() {
        // Only the first call in a test logs on and switches to the Me tab; later calls reuse the
        // same tab screen.
        if (tabs == null) {
            tabs = StartApp.logOnFromStart();
            tabs.findViewById(R.id.activity_tabbar_ll_me).performClick();
            StartApp.settle();
        }
        // Each call opens a new hub activity, so assertions run against a hub built after the
        // latest change.
        Activity hub = tap(tabs, R.id.fragment_person_info_me);
        // A non-empty name field means the profile's answer has arrived and been bound.
        StartApp.until(() -> ((TextView) hub.findViewById(R.id.activity_new_personal_info_basic_name)).length() > 0);
        // the app asks for the profile again only 500 ms after its last answer (PersonINfoApi's age)
        try {
            // Without this wait, a hub opened right after this one could skip the request and show
            // data from before the change under test.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return hub;
    }

    /** Taps the view and returns the activity that it opens (null if none). */
    static Activity tap(Activity activity, int id) {
        // Cleared first, so that a toast read after the tap comes from this tap and not from an
        // earlier step.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Waits for the app to settle, then returns whatever activity was started, which is null
        // if the tap opened nothing.
        return StartApp.nextSettled();
    }

    /** Taps the view where it opens no screen, and lets its calls answer. */
    static void click(Activity activity, int id) {
        ShadowToast.reset();
        // Used for taps that stay on the same screen, such as saves and field rows that open
        // dialogs.
        activity.findViewById(id).performClick();
        StartApp.settle();
    }

    /** Presses the navigation bar's item (its view id is the menu item's, android.R.id.button1 for save). */
    static void save(Activity activity) {
        click(activity, android.R.id.button1);
    }

    /** Presses the button labelled so, in the screen or else in the dialog it shows. */
    static void press(Activity activity, String label) {
        ShadowToast.reset();
        // The activity's window is searched first; a dialog's buttons live in the dialog's own
        // window, so the latest dialog is tried only when the screen has no matching button.
        Button button = StartApp.button(activity.getWindow().getDecorView(), label);
        if (button == null) {
            button = StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        }
        button.performClick();
        StartApp.settle();
    }

    /** Picks year and month (from 1) in the date picker dialog that the screen shows, and sets it. */
    static void pickMonth(int year, int month) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from 0, so pickMonth(2010, 9) sets month index 8, which is
        // September; the day is fixed at 1.
        picker.updateDate(year, month - 1, 1);
        // Pressing the positive button is what hands the date to the screen's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
    }

    /** Plays the in-app page's part: sends the JavaScript bridge (Jockey) event with its payload, as the page would. */
    static void jockey(Activity activity, String event, String payload) {
        WebView page = StartApp.find(activity.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "jockey://" + event + "/1?" + Uri.encode("{\"payload\":" + payload + "}"));
        StartApp.settle();
    }

    /** A picture of the album: a square PNG of the side given. */
    static File picture(int side) {
        try {
            File picture = File.createTempFile("album", ".png");
            // A fresh TYPE_INT_RGB image has all pixels zero, which is black. The tests pass 1280
            // for the avatar crop and 640 for the album upload.
            ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", picture);
            return picture;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the row of the screen's pull-to-refresh list, as a finger would. */
    static void clickRow(Activity activity, int row) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        // Rows are numbered from the first data row, so header views are skipped by adding their
        // count; for example, row 0 with one header is position 1.
        int position = row + list.getHeaderViewsCount();
        // getChildAt indexes only the views currently laid out, so the first visible position is
        // subtracted to turn the adapter position into a child index.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        StartApp.settle();
    }

    /** Hands the result that the finished child set back to the activity that started it, as Android does. */
    static void returnResult(Activity parent, Activity child) {
        // Delivers the code and data that the child passed to setResult into the parent's
        // onActivityResult. The child's own intent is passed so that Robolectric can match it to
        // the request the parent started it with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        StartApp.settle();
    }

    /** Waits until the dialog shown last (the screen's loading dialog) is gone, as its call has answered. */
    static void answered() {
        // Relies on the loading dialog being the last one shown; if another dialog opened after
        // it, this waits on that dialog instead.
        StartApp.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The logged-on teacher's profile in the stand-in's state (its fields and lists), as its routes change it. */
    String profile() {
        // Index 0 is the logged-on teacher's profile. String.valueOf gives the map's key=value
        // text, for example ", introduce={value=..., verify_status=0", which tests search with
        // contains.
        return String.valueOf(StartApp.state(server, "profiles").get(0));
    }

    @Test
    @Config(instrumentedPackages = "start.profile.hub")
    public void hubShowsEachRowsAuditStateAndTheSummaryEditKeepsItsNewValue() {
        Activity hub = openHub();
        assertEquals(NewPersonalInfoActivity.class, hub.getClass());
        List<String> texts = StartApp.texts(hub);
        // Passing the texts as the message makes a failure print everything the screen showed.
        assertTrue(texts.toString(), texts.contains("王明"));
        // The seeded profile already has a rejected item and two entries, and the hub shows both.
        assertTrue(texts.toString(), texts.contains("审核未通过"));
        assertTrue(texts.toString(), texts.contains("2条"));

        Activity summary = tap(hub, R.id.activity_new_personal_info_summary_layout);
        assertEquals(NewIntroductionActivity.class, summary.getClass());
        EditText content = summary.findViewById(R.id.activity_new_introduction_content);
        assertEquals("十年初中数学教学经验", content.getText().toString());
        // An empty introduction is refused with a toast, and the editor stays open.
        content.setText("");
        save(summary);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        content.setText("专注中考数学，三个月提分二十分");
        save(summary);
        assertEquals("保存成功", toast("保存成功"));
        assertTrue(summary.isFinishing());

        hub = openHub();
        // After the save, a fresh hub shows the summary as under review.
        assertTrue(StartApp.texts(hub).contains("审核中"));

        // basic info: the nickname (its editor returns it), saved under review
        Activity basic = tap(hub, R.id.activity_new_personal_info_basic_layout);
        assertEquals(NewPersonalBasicInfoActivity.class, basic.getClass());
        shows(basic, "王明");
        Activity nickname = tap(basic, R.id.activity_new_personal_basic_info_nickname_layout);
        ((EditText) nickname.findViewById(R.id.activity_edit_text_content)).setText("");
        click(nickname, R.id.activity_edit_text_save);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) nickname.findViewById(R.id.activity_edit_text_content)).setText("数学王老师");
        click(nickname, R.id.activity_edit_text_save);
        // Only after the result is handed back does the basic-info screen take the new nickname.
        returnResult(basic, nickname);
        // the avatar: a picture of the album, cropped to a square, uploaded, previewed
        Activity portrait = tap(basic, R.id.activity_new_personal_basic_info_portrait_layout);
        // The album pick checks READ_EXTERNAL_STORAGE, and Robolectric grants no permission unless
        // it is told to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The portrait screen's notice must be dismissed before the photo source can be chosen.
        click(portrait, R.id.activity_upload_portrait_i_know);
        press(portrait, "选择照片");
        Activity crop = StartApp.next();
        // The crop screen starts the album picker itself; that intent is answered with the file
        // URI of a 1280 by 1280 PNG, as if a photo had been picked.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(1280))));
        StartApp.settle();
        press(crop, "确定");
        // Results travel back up the chain one level at a time: crop to portrait, then portrait to
        // basic info, which then opens the preview.
        returnResult(portrait, crop);
        returnResult(basic, portrait);
        Activity preview = StartApp.next();
        // its upload has answered
        answered();
        click(preview, R.id.set_photo);
        // The preview's choice goes back to basic info, and only then can basic info save the
        // avatar with the nickname.
        returnResult(basic, preview);
        save(basic);
        assertTrue(StartApp.until(basic::isFinishing));
        hub = openHub();
        // With both the nickname and the avatar pending review, the hub's basic row reports
        // information under review.
        assertTrue(StartApp.texts(hub).contains("有审核中的信息"));
        basic = tap(hub, R.id.activity_new_personal_info_basic_layout);
        assertTrue(shows(basic, "数学王老师"));
        // The portrait row carries the audit tip string, not the plain status.
        assertEquals(basic.getString(R.string.person_basic_info_tip_audit),
                ((TextView) basic.findViewById(R.id.activity_new_personal_basic_info_portrait_status)).getText().toString());

        // personal domain: 4-20 letters or digits, set once
        Activity domain = tap(hub, R.id.activity_new_personal_info_domain_layout);
        EditText name = domain.findViewById(R.id.activity_edit_domain_content);
        // "w-1" breaks both rules: it is 3 characters long, below 4, and it contains a hyphen.
        name.setText("w-1");
        click(domain, R.id.activity_edit_domain_save);
        assertEquals("个性域名须为4-20位字母或数字", toast("个性域名须为4-20位字母或数字"));
        // Eight letters, within the 4-20 range.
        name.setText("wangmath");
        click(domain, R.id.activity_edit_domain_save);
        assertEquals("保存成功", toast("保存成功"));
        domain = tap(openHub(), R.id.activity_new_personal_info_domain_layout);
        assertEquals("wangmath", ((EditText) domain.findViewById(R.id.activity_edit_domain_content)).getText().toString());
        // Saving the domain that is already stored is refused, because the domain can be set only
        // once.
        click(domain, R.id.activity_edit_domain_save);
        assertEquals("个性域名只能设置一次", toast("个性域名只能设置一次"));
    }

    @Test
    @Config(instrumentedPackages = "start.profile.blanknickname")
    public void aNicknameOfSpacesIsRefusedAndNotReturned() {
        Activity basic = tap(openHub(), R.id.activity_new_personal_info_basic_layout);
        Activity nickname = tap(basic, R.id.activity_new_personal_basic_info_nickname_layout);
        ((EditText) nickname.findViewById(R.id.activity_edit_text_content)).setText("   ");
        click(nickname, R.id.activity_edit_text_save);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(nickname.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "start.profile.experiences")
    public void experiencesAndCasesAreAddedEditedAndDeletedWithTheirRules() {
        Activity hub = openHub();
        Activity resumes = tap(hub, R.id.activity_new_personal_info_experience_layout);
        assertEquals(MyResumeActivity.class, resumes.getClass());
        press(resumes, "添加经历");
        Activity add = StartApp.next();
        EditText text = add.findViewById(R.id.edittext);
        // The checks run in order. With one character and no start month the entry is incomplete,
        // and after 2010-09 is picked it fails the 50-character minimum.
        text.setText("短");
        click(add, R.id.right_layout);
        assertEquals("请填写完整的经历信息", toast());
        press(add, "开始时间");
        pickMonth(2010, 9);
        click(add, R.id.right_layout);
        assertEquals("请输入至少50字 以展示你的优秀", toast());
        // Well over 50 characters, so it passes the length rule.
        String experience = "2010年至2016年在海淀区一所重点初中担任数学教师，负责初一至初三的数学教学和学生竞赛辅导，所带学生多人获得市级数学竞赛奖项。";
        text.setText(experience);
        click(add, R.id.right_layout);
        assertTrue(StartApp.until(add::isFinishing));
        returnResult(resumes, add);
        // the stand-in keeps it: a new list shows it, dated, and under review on the hub
        resumes = tap(openHub(), R.id.activity_new_personal_info_experience_layout);
        // An experience with no end month is shown as its start month followed by "- 至今".
        assertTrue(shows(resumes, "2010年09月- 至今"));
        assertTrue(StartApp.texts(resumes).contains(experience));

        // edited: an end before the start is refused, then the end month is kept
        clickRow(resumes, 0);
        press(resumes, "编辑");
        Activity update = StartApp.next();
        press(update, "结束时间");
        // June 2008 is before the September 2010 start, so the save is refused; July 2016 comes
        // after it and is kept.
        pickMonth(2008, 6);
        click(update, R.id.right_layout);
        assertEquals("经历起止时间有误", toast());
        press(update, "结束时间");
        pickMonth(2016, 7);
        click(update, R.id.right_layout);
        assertTrue(StartApp.until(update::isFinishing));
        resumes = tap(openHub(), R.id.activity_new_personal_info_experience_layout);
        shows(resumes, "2010年09月-2016年07月");
        assertTrue(StartApp.texts(resumes).toString(), StartApp.texts(resumes).contains("2010年09月-2016年07月"));

        clickRow(resumes, 0);
        press(resumes, "删除");
        // the delete has answered: the row is gone, and a new list has the seeded experience
        until(resumes, screen -> !StartApp.texts(screen).contains(experience));
        resumes = tap(openHub(), R.id.activity_new_personal_info_experience_layout);
        shows(resumes, "2016年09月- 至今");
        // Only the added experience is gone; the seeded one is still listed.
        assertFalse(StartApp.texts(resumes).contains(experience));

        // the graduation school: school, major, degree and the certificate's photo from the album
        Activity schools = tap(hub, R.id.activity_new_personal_info_school_layout);
        // button1 is the navigation bar's menu item (see save), here the one that adds a school.
        Activity school = tap(schools, android.R.id.button1);
        click(school, R.id.fragment_edit_school_name_layout);
        // The name and major are each typed into a dialog's EditText, and each is confirmed with
        // 确定.
        StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("华东师范大学");
        press(school, "确定");
        click(school, R.id.fragment_edit_school_major_layout);
        StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("基础数学");
        press(school, "确定");
        click(school, R.id.fragment_edit_school_degree_layout);
        press(school, "硕士");
        click(school, R.id.fragment_edit_school_save);
        // School, major and degree are not enough; a save without the certificate photo is
        // refused.
        assertEquals("请上传学历证书", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(school, R.id.fragment_edit_school_degree_image);
        press(school, "选择照片");
        Activity crop = StartApp.next();
        Intent album = shadowOf(crop).getNextStartedActivity();
        shadowOf(crop).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/server/placeholder.png").getAbsoluteFile())));
        returnResult(school, crop);
        // the certificate's upload has answered
        StartApp.until(() -> school.findViewById(R.id.fragment_edit_school_degree_image_progress_layout).getVisibility() == View.GONE);
        click(school, R.id.fragment_edit_school_save);
        assertTrue(StartApp.until(school::isFinishing));
        schools = tap(hub, R.id.activity_new_personal_info_school_layout);
        shows(schools, "华东师范大学");
        List<String> shown = StartApp.texts(schools);
        // The list joins the degree and the major with " · ".
        assertTrue(shown.toString(), shown.contains("华东师范大学") && shown.contains("硕士 · 基础数学"));

        Activity cases = tap(hub, R.id.activity_new_personal_info_case_layout);
        assertEquals(MyCaseActivity.class, cases.getClass());
        press(cases, "添加案例");
        add = StartApp.next();
        press(add, "案例时间");
        pickMonth(2024, 6);
        ((EditText) add.findViewById(R.id.edittext)).setText(experience);
        click(add, R.id.right_layout);
        // A date and long text without a title still count as incomplete.
        assertEquals("请填写完整的案例信息", toast());
        click(add, R.id.activity_add_case_title_layout);
        EditText title = StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        title.setText("一名基础薄弱的初三学生在三个月内中考数学提分三十分的辅导过程与方法总结");
        press(add, "确定");
        // A title over 30 characters is refused in the dialog through setError. The expected error
        // keeps its five trailing spaces, or assertEquals fails.
        assertEquals("请输入30字以内     ", title.getError().toString());
        title.setText("三个月中考数学提分三十分");
        press(add, "确定");
        click(add, R.id.right_layout);
        assertTrue(StartApp.until(add::isFinishing));
        returnResult(cases, add);
        // The added case appears in a newly opened list, so the server has kept it.
        assertTrue(shows(tap(openHub(), R.id.activity_new_personal_info_case_layout), "三个月中考数学提分三十分"));
    }

    @Test
    @Config(instrumentedPackages = "start.profile.homepage")
    public void tagsTheHomepageHubPersonalDataTeachingInfoAndBecomingEffective() {
        Activity hub = openHub();
        Activity tags = tap(hub, R.id.activity_new_personal_info_tag_layout);
        // the teacher's tags have come, and the panel is made anew with them
        shows(tags, "中考提分");
        // The last tag item is the panel's editable entry for a new tag. "教学方法灵活多变" is 8
        // characters, one over the limit of 7, and "善于启发" is 4.
        EditText tag = (EditText) ((TagPannelView) tags.findViewById(R.id.tag_pannel)).getLastTagItem();
        tag.setText("教学方法灵活多变");
        click(tags, R.id.right_layout);
        assertEquals("标签不能多于7个字", toast());
        tag.setText("善于启发");
        click(tags, R.id.right_layout);
        assertTrue(StartApp.until(tags::isFinishing));
        hub = openHub();
        // A tag change puts the tag row under review on the hub.
        assertEquals("审核中", ((TextView) hub.findViewById(R.id.activity_new_personal_info_tag_status)).getText().toString());
        assertTrue(shows(tap(hub, R.id.activity_new_personal_info_tag_layout), "善于启发"));

        // the homepage hub: how complete the profile is, the certifications passed, and its rows
        Activity manager = StartApp.action(hub, "home_manager");
        // "2/3" is the seeded completeness count, taken from the certifications the teacher has
        // passed.
        shows(manager, "2/3");
        assertEquals(ProfileManagementActivity.class, manager.getClass());
        assertTrue(StartApp.texts(manager).toString(), StartApp.texts(manager).contains("2/3"));
        Activity teaching = tap(manager, R.id.activity_profile_course_info_layout);
        assertEquals(TeachingInfoActivity.class, teaching.getClass());
        shows(teaching, "数学 > 初中数学");
        assertTrue(StartApp.texts(teaching).toString(), StartApp.texts(teaching).contains("数学 > 初中数学"));
        // the main subject, picked from the platform's subject tree
        Activity subjects = tap(teaching, R.id.activity_teaching_info_subject_layout);
        AdapterView<?> kinds = subjects.findViewById(R.id.fragment_condition_group);
        // Index 1 can be clicked only once more than one kind has loaded.
        StartApp.until(() -> kinds.getAdapter().getCount() > 1);
        // The subject tree has three levels: kinds in a list, groups in an expandable list, and
        // subjects in a grid inside each group's child view. Kind 1, group 0 and grid item 1 give
        // 文科 > 英语 > 初中英语 with the seeded tree.
        kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, kinds.getAdapter().getItemId(1));
        ExpandableListView groups = subjects.findViewById(R.id.fragment_condition_items);
        groups.expandGroup(0);
        // getChildView builds the child view of group 0, and the grid of subjects is found inside
        // it.
        AdapterView<?> grid = StartApp.find(groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups), AdapterView.class);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, grid.getAdapter().getItemId(1));
        // The picker's result lets the teaching screen save the subject, which is what the toast
        // confirms.
        returnResult(teaching, subjects);
        assertEquals("主营科目保存成功", toast("主营科目保存成功"));
        teaching = tap(manager, R.id.activity_profile_course_info_layout);
        shows(teaching, "文科 > 英语 > 初中英语");
        assertTrue(StartApp.texts(teaching).toString(), StartApp.texts(teaching).contains("文科 > 英语 > 初中英语"));

        // detailed information (v1): the personal domain, 4-20 letters or digits, set once
        Activity details = tap(manager, R.id.personal_info_layout);
        assertEquals(PersonalBaseInfoActivity.class, details.getClass());
        shows(details, "北京市海淀区学院路");
        click(details, R.id.domain_layout);
        EditText domain = StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        // An all-digit domain is refused with its own error, which also ends in five spaces.
        domain.setText("20261216");
        press(details, "确定");
        assertEquals("不能全为数字     ", domain.getError().toString());
        domain.setText("wangmath2026");
        press(details, "确定");
        // Waits on the server's state instead of the screen, since the dialog closes before the
        // save is answered.
        StartApp.until(() -> profile().contains("wangmath2026"));
        details = tap(manager, R.id.personal_info_layout);
        // Once set, the domain is shown as the full homepage address and its row is disabled.
        until(details, screen -> "http://m.tutor-platform.example/wangmath2026".equals(StartApp.text(screen, R.id.domain_textView)));
        assertEquals("http://m.tutor-platform.example/wangmath2026",
                ((TextView) details.findViewById(R.id.domain_textView)).getText().toString());
        assertFalse(details.findViewById(R.id.domain_layout).isEnabled());

        // personal data (v1): the nickname, 2-40 characters
        Activity data = StartApp.action(hub, "teacher_info");
        shows(data, "王明");
        click(data, R.id.nick_name_layout);
        EditText nickname = StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        // One character is below the 2-40 range.
        nickname.setText("王");
        press(data, "确定");
        assertEquals("昵称字数请控制在2-40字内", nickname.getError().toString());
        nickname.setText("初中数学王老师");
        press(data, "确定");
        StartApp.until(() -> profile().contains("初中数学王老师"));
        data = StartApp.action(hub, "teacher_info");
        shows(data, "初中数学王老师");
        assertTrue(StartApp.texts(data).toString(), StartApp.texts(data).contains("初中数学王老师"));

        // the basic information of becoming effective (legacy): the one-line introduction, up to 20
        Activity basic = StartApp.action(hub, "basic_information");
        shows(basic, "十年初中数学教学经验");
        click(basic, R.id.fragment_person_prove_base_one_sentence);
        EditText sentence = StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        // Longer than 20 characters, so the dialog shows the 20-character error.
        sentence.setText("十年初中数学教学经验，擅长几何与函数专题，中考提分明显");
        press(basic, "确定");
        assertEquals("一句话介绍请限定在20字以内     ", sentence.getError().toString());
        sentence.setText("中考数学提分专家");
        press(basic, "确定");
        StartApp.until(() -> profile().contains("中考数学提分专家"));
        // The one-line introduction set on the legacy screen is also what the new hub's summary
        // editor shows.
        assertTrue(StartApp.texts(tap(openHub(), R.id.activity_new_personal_info_summary_layout)).contains("中考数学提分专家"));

        // becoming effective: each item with its state, from the profile's
        Activity effective = StartApp.action(hub, "teacher_effective");
        shows(effective, "10年");
        assertEquals(TakeEffectActivity.class, effective.getClass());
        assertTrue(StartApp.texts(effective).toString(), StartApp.texts(effective).contains("10年"));
        // The seeded rejected item shows here as the failed-review notice.
        assertTrue(StartApp.texts(effective).contains("有资料审核未通过，请修改后重新提交"));
    }

    /** The detailed information (v1): an introduction the same as the one-line one is saved too. */
    @Test
    @Config(instrumentedPackages = "start.profile.introduction")
    public void anIntroductionLikeTheOneLineOneIsSaved() {
        Activity details = tap(StartApp.action(openHub(), "home_manager"), R.id.personal_info_layout);
        shows(details, "北京市海淀区学院路");
        Activity intro = tap(details, R.id.introduction_layout);
        ((EditText) intro.findViewById(R.id.input_introduction_editText)).setText("十年初中数学教学经验");
        click(intro, R.id.menu_save);
        returnResult(details, intro);
        // The whole profile text is the failure message, so a mismatch shows what the server
        // holds. verify_status=0 marks the value as submitted again.
        assertTrue(profile(), StartApp.until(() -> profile().contains(", introduce={value=十年初中数学教学经验, verify_status=0")));
    }

    /** The basic information (legacy): a teaching age set back to the one loaded (10, then 5, then 10) is saved again. */
    @Test
    @Config(instrumentedPackages = "start.profile.age")
    public void aTeachingAgeSetBackToTheLoadedOneIsSaved() {
        Activity basic = StartApp.action(openHub(), "basic_information");
        shows(basic, "10年");
        // Setting 5 and then 10 checks that returning to the loaded 10 still sends a save; each
        // step waits until the server's school_age matches.
        for (String age : new String[]{"5", "10"}) {
            click(basic, R.id.fragment_person_prove_base_teach_age);
            StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(age);
            press(basic, "确定");
            assertTrue(profile(), StartApp.until(() -> profile().contains("school_age={value=" + age + ", verify_status=0")));
        }
    }

    @Test
    @Config(instrumentedPackages = "start.profile.template")
    public void homepageTemplateAndCoverBackground() {
        Activity hub = openHub();
        Activity templates = StartApp.action(hub, "teacher_template");
        shows(templates, "金色");
        GridView grid = templates.findViewById(android.R.id.list);
        // The first text on the screen is skipped; the next three are the template names in grid
        // order, so position 2 is 金色 and position 1 is 经典.
        assertEquals(Arrays.asList("简约", "经典", "金色"), StartApp.texts(templates).subList(1, 4));
        // a VIP template above the teacher's level is refused with the VIP prompt
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        StartApp.settle();
        // button1 confirms the chosen template.
        click(templates, android.R.id.button1);
        assertTrue(StartApp.until(() -> dialogTexts().contains("该模板为VIP专享，开通VIP后即可使用")));
        // Cancelling the VIP prompt also finishes the template screen.
        press(templates, templates.getString(R.string.common_cancel));
        assertTrue(templates.isFinishing());

        templates = StartApp.action(hub, "teacher_template");
        shows(templates, "经典");
        grid = templates.findViewById(android.R.id.list);
        // 经典 is within the teacher's level, so confirming it leads to the share dialog instead of
        // the VIP prompt.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        StartApp.settle();
        click(templates, android.R.id.button1);
        String share = templates.getString(R.string.course_template_share_teacher);
        StartApp.until(() -> dialogTexts().contains(share));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(templates.getString(R.string.course_template_share_teacher)));

        // the page's cover: the presets of the platform, previewed, then set
        jockey(templates, "toChangeCoverBackground", "{\"url\":\"http://img.edu-app.example/background/blue-sky.png\"}");
        Activity cover = StartApp.next();
        assertEquals(BackGroundActivity.class, cover.getClass());
        Activity presets = tap(cover, R.id.btn_change);
        GridView images = presets.findViewById(R.id.gridview);
        // Waits for the server's preset list, which has two entries.
        StartApp.until(() -> 2 == images.getAdapter().getCount());
        assertEquals(2, images.getAdapter().getCount());
        // Picking the second preset opens its preview, and submitting the preview sets it.
        images.performItemClick(images.getChildAt(1), 1, 0);
        Activity preview = StartApp.next();
        click(preview, R.id.btn_submit);
        assertEquals("设置成功", toast("设置成功"));
        assertTrue(preview.isFinishing());

        templates = StartApp.action(hub, "teacher_template");
        shows(templates, "经典");
        // On a fresh template screen, item 1 (经典) is the selected one, so the earlier choice was
        // saved.
        assertTrue(((TemplateModel) ((GridView) templates.findViewById(android.R.id.list)).getAdapter().getItem(1)).isSelected());
    }

    @Test
    @Config(instrumentedPackages = "start.profile.voice")
    public void voiceGreetingIsRecordedAndUploaded() {
        Activity hub = openHub();
        // the phone's storage is mounted, as the recorder needs
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        Activity voice = StartApp.action(hub, "teacher_audio");
        StartApp.settle();
        // Stopping straight after starting gives a recording that is too short, and the screen
        // asks for it to be recorded again.
        click(voice, R.id.btn_record);
        click(voice, R.id.btn_right);
        assertEquals("录音时间太短, 重新录制", toast());
        click(voice, R.id.btn_record);
        // A 3000 ms run between start and stop gives a recording long enough to keep; the hub
        // later shows it as 3秒.
        StartApp.run(3000);
        click(voice, R.id.btn_right);
        // played back (the phone's player knows the recording as 3 seconds long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(voice, R.id.btn_start_play);
        // While playing, the screen offers the stop button.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.btn_stop_play).getVisibility());
        click(voice, R.id.btn_stop_play);
        click(voice, R.id.btn_right);
        assertEquals("上传成功，赶快去个人主页试听一下吧", toast("上传成功，赶快去个人主页试听一下吧"));
        // The hub's audio row shows the uploaded length in seconds.
        assertEquals("3秒", ((TextView) openHub().findViewById(R.id.activity_new_personal_info_audio_status)).getText().toString());
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        // Texts are taken from the dialog's window, since a dialog's views are not in the
        // activity's window.
        return StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), true);
    }

    @Test
    @Config(instrumentedPackages = "start.profile.card")
    public void businessCardItsFeatureTextMyHomepageAndTheInvitationCard() {
        Activity hub = openHub();
        // tabs was set by the openHub above and still holds the Me tab with the QR code row.
        Activity card = tap(tabs, R.id.fragment_person_info_qrcode);
        assertEquals(MyQRCodeActivity.class, card.getClass());
        assertTrue(StartApp.until(() -> StartApp.texts(card).contains("十年初中数学教学经验")));
        // The QR code counts as drawn once the ImageView holds a BitmapDrawable.
        assertTrue(StartApp.until(() -> ((ImageView) card.findViewById(R.id.qrcode)).getDrawable() instanceof BitmapDrawable));

        Activity edit = tap(card, R.id.view145);
        EditText feature = edit.findViewById(R.id.qrcode_edit_feature);
        // A single space counts as empty and is refused.
        feature.setText(" ");
        click(edit, R.id.view145);
        assertEquals(edit.getString(R.string.input_content_null), toast());
        feature.setText("几何函数专项提分");
        click(edit, R.id.view145);
        assertEquals(edit.getString(R.string.save_success), toast(edit.getString(R.string.save_success)));
        returnResult(card, edit);
        // The returned result updates the open card without reopening it, and a reopened card
        // confirms that the server kept the new text.
        assertTrue(StartApp.texts(card).contains("几何函数专项提分"));
        assertTrue(shows(tap(tabs, R.id.fragment_person_info_qrcode), "几何函数专项提分"));

        Activity home = StartApp.action(hub, "teacher_home_page");
        // The regex allows an optional lowercase or hyphen prefix before "m.", followed by the
        // teacher's number path and a query string.
        assertTrue(shadowOf(StartApp.find(home.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()
                .matches("http://[a-z-]*m\\.tutor-platform\\.example/8800001\\?.*"));

        // an in-app page hands over an invitation card: it is downloaded, shown and shared
        Activity page = StartApp.action(hub, "url&url=http%3A%2F%2Fm.tutor-platform.example%2Factivity%2Finvite");
        // the page's media hub: the counts of photos (both albums) and videos
        jockey(page, "toAlbum", "{}");
        Activity media = StartApp.next();
        assertEquals(PhotoManagementActivity.class, media.getClass());
        // Both counts are awaited together, since they may arrive in separate answers.
        StartApp.until(() -> "3张".equals(StartApp.text(media, R.id.photo_count_textView)) && "1个".equals(StartApp.text(media, R.id.video_count_textView)));
        assertEquals("3张", ((TextView) media.findViewById(R.id.photo_count_textView)).getText().toString());
        assertEquals("1个", ((TextView) media.findViewById(R.id.video_count_textView)).getText().toString());

        jockey(page, "inviteCard", "{\"imgId\":\"7\",\"imgUrl\":\"http://img.edu-app.example/invite/teacher-week.png\"}");
        Activity invitation = StartApp.next();
        assertTrue(StartApp.until(() -> ((ImageView) invitation.findViewById(R.id.invitation_card)).getDrawable() instanceof BitmapDrawable));
        // sharing goes to the share SDK, whose stand-in has no app to share with
        click(invitation, R.id.wei_xin);
        // The share SDK finds no app to share with and reports a failure.
        assertEquals("分享失败", toast());

        // the card again while the server can't be reached: the card from the cache still draws its QR code
        server.stop();
        Activity cached = tap(tabs, R.id.fragment_person_info_qrcode);
        assertTrue(StartApp.until(() -> ((ImageView) cached.findViewById(R.id.qrcode)).getDrawable() instanceof BitmapDrawable));
    }

    /** An invitation card whose image the image host does not have: tapping a share icon then shares nothing, and the screen stays. */
    @Test
    @Config(instrumentedPackages = "start.profile.cardmissing")
    public void anInvitationCardThatFailedToDownloadIsNotShared() {
        // No openHub here: this test logs on and opens the invitation page directly.
        Activity page = StartApp.action(StartApp.logOnFromStart(), "url&url=http%3A%2F%2Fm.tutor-platform.example%2Factivity%2Finvite");
        jockey(page, "inviteCard", "{\"imgId\":\"8\",\"imgUrl\":\"http://img.edu-app.example/invite/missing.png\"}");
        Activity invitation = StartApp.next();
        // the download's failure is told
        StartApp.until(() -> toast() != null);
        click(invitation, R.id.wei_xin);
        // Tapping share after the failed download leaves the invitation screen open.
        assertFalse(invitation.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "start.profile.media")
    public void albumPhotosAreSortedAndDeletedAndVideosRenamedAndDeleted() throws Exception {
        Activity hub = openHub();
        Activity album = tap(hub, R.id.activity_new_personal_info_my_image_layout);
        assertEquals(BJTChooseMorePhotoActivity.class, album.getClass());
        // "(2/20)" means two life photos out of a limit of 20.
        shows(album, album.getString(R.string.album_life) + "(2/20)");
        assertTrue(StartApp.texts(album).toString(), StartApp.texts(album).contains(album.getString(R.string.album_life) + "(2/20)"));
        // sort: drag the second photo to the front, then save
        album.findViewById(R.id.right_layout).performClick();
        popupButton(R.id.btn_sort);
        ((BJTChooseMorePhotoActivity) album).onChange(1, 0);
        click(album, R.id.right_layout);
        answered();
        // delete: pick the first photo (now the lecture's), confirm
        album = tap(hub, R.id.activity_new_personal_info_my_image_layout);
        shows(album, album.getString(R.string.album_life) + "(2/20)");
        GridView photos = album.findViewById(R.id.gridview);
        // After the sort, item 0's url ends with lecture.png, so the server kept the new order.
        assertTrue(((String) JsonUtils.getString(photos.getAdapter().getItem(0), "url", "")).endsWith("lecture.png"));
        album.findViewById(R.id.right_layout).performClick();
        // Delete mode: the first photo is selected, the right-hand item asks for confirmation, and
        // 确定 sends the delete.
        popupButton(R.id.btn_delete);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        click(album, R.id.right_layout);
        press(album, "确定");
        answered();
        album = tap(hub, R.id.activity_new_personal_info_my_image_layout);
        // One photo is left out of 20.
        assertTrue(shows(album, album.getString(R.string.album_life) + "(1/20)"));

        // upload: a picture of the phone's album (the media store), picked, uploaded with its progress shown, then listed
        PhoneAlbum.picture = picture(640);
        Robolectric.setupContentProvider(PhoneAlbum.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        photos = album.findViewById(R.id.gridview);
        // Position 1, just after the one remaining photo, brings up the photo source choice.
        photos.performItemClick(photos.getChildAt(1), 1, 0);
        press(album, "选择手机中的照片");
        Activity folders = StartApp.next();
        ListView folderList = folders.findViewById(R.id.dir_image_listView);
        assertTrue(StartApp.texts(folders).toString(), StartApp.texts(folders).contains("Camera"));
        // The folder row at child index 1 opens that folder's pictures.
        folderList.performItemClick(folderList.getChildAt(1), 1, 0);
        Activity pictures = StartApp.next();
        StartApp.settle();
        ((GridView) pictures.findViewById(R.id.gridview)).getChildAt(0).performClick();
        click(pictures, R.id.right_layout);
        returnResult(folders, pictures);
        // Results go back up the chain from pictures to folders to album, and the album then
        // starts the upload.
        returnResult(album, folders);
        shows(album, "上传完成");
        assertTrue(StartApp.texts(album).toString(), StartApp.texts(album).contains("上传完成"));
        // shown for 2 s, then the list is asked for anew
        StartApp.run(2000);
        String life = album.getString(R.string.album_life) + "(2/20)";
        until(album, screen -> StartApp.texts(screen).contains(life) && !StartApp.texts(screen).contains("上传完成"));
        assertTrue(StartApp.texts(album).toString(), StartApp.texts(album).contains(album.getString(R.string.album_life) + "(2/20)"));
        assertFalse(StartApp.texts(album).contains("上传完成"));

        Activity videos = tap(hub, R.id.activity_new_personal_info_video_layout);
        shows(videos, "几何模型精讲");
        clickRow(videos, 0);
        press(videos, "编辑标题");
        EditText title = StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        // This title is 13 characters, one over the limit of 12; "几何模型精讲第一讲" is 9.
        title.setText("初中几何模型与函数综合精讲");
        press(videos, "确定");
        assertEquals("视频名称最多12个字", title.getError().toString());
        title.setText("几何模型精讲第一讲");
        press(videos, "确定");
        StartApp.until(() -> profile().contains("几何模型精讲第一讲"));
        videos = tap(hub, R.id.activity_new_personal_info_video_layout);
        assertTrue(shows(videos, "几何模型精讲第一讲"));
        // its cover: one of the video's frames
        clickRow(videos, 0);
        press(videos, "更换封面");
        Activity cover = StartApp.next();
        AdapterView<?> frames = cover.findViewById(R.id.frontCoverFlow);
        // the video's frames have come
        StartApp.until(() -> frames.getAdapter() != null);
        // Frame 1 is chosen and saved; reopening the cover screen shows frame 1 selected, so the
        // choice was kept.
        frames.setSelection(1);
        StartApp.settle();
        click(cover, R.id.keepBtn);
        assertTrue(StartApp.until(cover::isFinishing));
        clickRow(videos, 0);
        press(videos, "更换封面");
        cover = StartApp.next();
        until((AdapterView<?>) cover.findViewById(R.id.frontCoverFlow), chosen -> 1 == chosen.getSelectedItemPosition());
        assertEquals(1, ((AdapterView<?>) cover.findViewById(R.id.frontCoverFlow)).getSelectedItemPosition());
        clickRow(videos, 0);
        press(videos, "删除");
        // The delete is checked on the server's state, and then in a newly opened list.
        assertTrue(StartApp.until(() -> !profile().contains("几何模型精讲第一讲")));
        videos = tap(hub, R.id.activity_new_personal_info_video_layout);
        assertFalse(StartApp.texts(videos).contains("几何模型精讲第一讲"));

        // a video of the phone's album: named, of a category, tagged, uploaded, then listed
        PhoneAlbum.video = File.createTempFile("lesson", ".mp4");
        java.nio.file.Files.write(PhoneAlbum.video.toPath(), new byte[4096]);
        press(videos, "添加视频");
        press(videos, "从相册中选取视频");
        Activity select = StartApp.next();
        // The video picker's intent is answered with a content URI, which the screen resolves
        // through PhoneAlbum to the file above.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        StartApp.settle();
        ((EditText) select.findViewById(R.id.editText)).setText("函数图像入门");
        press(select, "上传视频");
        // The checks run in order: category first, then tag. Each missing piece gets its own
        // toast, and the upload goes ahead only when both are set.
        assertEquals("请选择上传视频的分类", toast());
        press(select, "分类");
        press(select, "讲课短片");
        press(select, "上传视频");
        assertEquals("请添加标签", toast());
        ((EditText) select.findViewById(R.id.edittext)).setText("函数");
        press(select, "添加标签");
        press(select, "上传视频");
        // the screen finishes once its thread has read the video
        assertTrue(StartApp.until(select::isFinishing));
        returnResult(videos, select);
        // Waits until the server's video list for the profile contains the new title, which means
        // the upload and the save have both been answered.
        StartApp.until(() -> String.valueOf(StartApp.state(server, "profiles").get(0).get("videos")).contains("函数图像入门"));
        // uploaded and saved: the stand-in lists it under review
        videos = tap(hub, R.id.activity_new_personal_info_video_layout);
        shows(videos, hub.getString(R.string.audit_status_txt_auditing));
        List<String> shown = StartApp.texts(videos);
        // Texts 1 and 2 are the new video's title and its under-review status.
        assertEquals(shown.toString(), List.of("函数图像入门", hub.getString(R.string.audit_status_txt_auditing)), shown.subList(1, 3));
    }

    @Test
    @Config(instrumentedPackages = "start.profile.vip")
    public void vipInfoShowsAndSavesTheLessonWaysAndTheIntroduction() {
        Activity hub = openHub();
        Activity vip = StartApp.action(hub, "vip_center");
        assertEquals(VipEditInfoActivity.class, vip.getClass());
        // A lesson way counts as chosen when its text colour is ns_blue. The seeded profile starts
        // with online chosen and teacher-goes not.
        int chosen = vip.getResources().getColor(R.color.ns_blue);
        TextView online = vip.findViewById(R.id.avtivity_vip_editinfo_onl);
        TextView teacherGoes = vip.findViewById(R.id.avtivity_vip_editinfo_tea);
        StartApp.until(() -> chosen == online.getCurrentTextColor());
        assertEquals(chosen, online.getCurrentTextColor());
        assertFalse(chosen == teacherGoes.getCurrentTextColor());
        assertTrue(StartApp.texts(vip).contains("wang.ming@tutor-platform.example"));

        // the introduction's editor: saved on its return, under review, the screen stays
        Activity intro = tap(vip, R.id.avtivity_vip_editinfo_ins_container);
        EditText text = intro.findViewById(R.id.input_introduction_editText);
        text.setText("");
        click(intro, R.id.menu_save);
        // An empty introduction is refused with a toast.
        assertEquals("请输入自我介绍", toast());
        text.setText("北师大数学系毕业，十年初中数学教学，擅长几何与函数。");
        click(intro, R.id.menu_save);
        returnResult(vip, intro);
        StartApp.until(() -> profile().contains("北师大数学系毕业，十年初中数学教学，擅长几何与函数。"));
        // Saving the introduction through its editor's result does not close the VIP screen.
        assertFalse(vip.isFinishing());

        // Each tap toggles its way, so online ends up off and teacher-goes on, as the reopened
        // screen shows.
        online.performClick();
        teacherGoes.performClick();
        click(vip, R.id.avtivity_vip_editinfo_btn);
        assertEquals("保存成功", toast("保存成功"));
        assertTrue(vip.isFinishing());

        vip = StartApp.action(hub, "vip_center");
        shows(vip, "北师大数学系毕业，十年初中数学教学，擅长几何与函数。");
        assertFalse(chosen == ((TextView) vip.findViewById(R.id.avtivity_vip_editinfo_onl)).getCurrentTextColor());
        assertEquals(chosen, ((TextView) vip.findViewById(R.id.avtivity_vip_editinfo_tea)).getCurrentTextColor());
        assertTrue(StartApp.texts(vip).contains("北师大数学系毕业，十年初中数学教学，擅长几何与函数。"));
        // The introduction saved from the VIP screen is under review on the hub.
        assertEquals("审核中", ((TextView) openHub().findViewById(R.id.activity_new_personal_info_introduce_status)).getText().toString());
    }

    /** Leaving the introduction's editor unchanged gives no result: the VIP info screen stays, the introduction unchanged. */
    @Test
    @Config(instrumentedPackages = "start.profile.vipintro")
    public void vipInfoStaysWhenTheIntroductionsEditorIsLeftUnsaved() {
        Activity vip = StartApp.action(openHub(), "vip_center");
        // Waits for the load, so the profile captured next is the baseline after loading.
        answered();
        String before = profile();
        Activity intro = tap(vip, R.id.avtivity_vip_editinfo_ins_container);
        // Going back without saving gives the VIP screen no result data, and the profile on the
        // server stays exactly as before.
        intro.onBackPressed();
        returnResult(vip, intro);
        assertFalse(vip.isFinishing());
        assertEquals(before, profile());
    }

    /** A teacher with no profile yet (the seeded 13800000005) is answered as a new one: the profile row's checklist shows each item still to do. */
    @Test
    @Config(instrumentedPackages = "start.profile.none")
    public void teacherWithNoProfileYetSeesTheEffectiveChecklist() {
        StartApp.launch();
        // Logs on as the seeded teacher with no profile and sets tabs directly instead of using
        // openHub.
        tabs = StartApp.logOn(StartApp.next(), "13800000005", "teach5678");
        tabs.findViewById(R.id.activity_tabbar_ll_me).performClick();
        StartApp.settle();
        Activity effective = tap(tabs, R.id.fragment_person_info_me);
        // A teacher with no profile is sent to the effective checklist instead of the profile hub.
        assertEquals(TakeEffectActivity.class, effective.getClass());
        String unfilled = effective.getString(R.string.unfilled);
        // Waits until exactly seven items show the unfilled marker; the null toast shows that the
        // empty profile raised no error.
        StartApp.until(() -> java.util.Collections.frequency(StartApp.texts(effective), unfilled) == 7);
        assertEquals(null, toast());
        List<String> shown = StartApp.texts(effective);
        assertEquals(shown.toString(), 7, java.util.Collections.frequency(shown, effective.getString(R.string.unfilled)));
    }

    /** Presses the button of the popup window that the screen shows. */
    static void popupButton(int id) {
        // The popup's content view is not in any activity's window, so the button is found through
        // Robolectric's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        StartApp.settle();
    }
}
