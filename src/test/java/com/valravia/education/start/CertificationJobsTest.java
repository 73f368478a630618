/*
 * Robolectric tests that start the app, log on, and walk the teacher's certification centre,
 * settings, comments, organizations, lesson-hour bundles, installment interest and trial-lesson
 * screens. Each test gets a StubServer from startServer and has it stopped by stopServer. Most
 * tests open screens through StartApp's launch, log-on and action helpers. They tap views, press
 * buttons in the latest dialog, and hand results back to screens started for a result.
 * StartApp.until waits for the app's calls to be answered. Checks read both the texts on screen
 * and the server's state map, through state() and account(). The shared ShadowToast and
 * ShadowDialog records are reset or read in the order each check needs.
 */
package com.valravia.education.start;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.baijiahulian.common.cropper.CropItem;
import com.dalbevan.ImageItem;
import com.valravia.education.R;
import com.valravia.education.ui.activitys.auth.AuthSettingActivity;
import com.valravia.education.ui.activitys.faceplus.FacePlusIDAuthFinishActivity;
import com.valravia.education.ui.activitys.faceplus.FacePlusIDAuthFirstStepActivity;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.ui.activitys.person.ChangePhoneActivity;
import com.valravia.education.ui.activitys.person.NewMyAuthPageIDPassportActivity;
import com.valravia.education.ui.activitys.question.QuestionSettingActivity;
import com.valravia.education.ui.activitys.school.GraduationSchoolActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static com.valravia.education.start.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The certification centre, the settings and the comments, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CertificationJobsTest {

    /**
     * Assigned before each test and stopped after it; state() and account() read the app's stored
     * data through it.
     */
    private StubServer server;

    /**
     * Runs before each test, so every call the app makes during a test has a server to answer it.
     */
    @Before
    public void startServer() throws Exception {
        server = StartApp.serve();
    }

    /**
     * JUnit runs this after a failing test too, so a failed test does not leave its server running
     * into the next one.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The centre shows the five kinds with their states; the ID-card scan stops at the licence
     * refusal, and the manual check checks its fields, sends the photo and leaves the identity
     * under review.
     */
    @Test
    @Config(instrumentedPackages = "start.certification.identity")
    public void identityIsSentForReviewByTheManualCheck() throws Exception {
        // Returns the tabs screen; action then opens the certification centre by its action name.
        Activity tabs = StartApp.logOnFromStart();
        Activity centre = StartApp.action(tabs, "teacher_auth");
        assertEquals(AuthSettingActivity.class, centre.getClass());
        // The row texts joined by "|" keep their order, so one contains check proves both the
        // order of the five kinds and each one's state.
        String shown = shown(centre, "身份认证|未认证");
        assertTrue(shown, shown.contains("身份认证|未认证|教师资格证|已认证|学历认证|已认证|专业资质认证|审核失败|工作经历认证|未认证"));

        // Row 0 is the identity row; tapping it opens a dialog of choices, and dialogButton
        // presses the one with the given label.
        row(centre, 0);
        dialogButton("身份证认证");
        Activity scan = StartApp.next();
        assertEquals(FacePlusIDAuthFirstStepActivity.class, scan.getClass());
        StartApp.settle();
        // Camera permission is granted before the tap, and the screen still shows its
        // authorization prompt, which the next line checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.findViewById(R.id.faceplus_idauth_sfz_front_imageview).performClick();
        assertTrue(dialogTexts().contains("需要授权才可以使用该功能，是否授权？"));
        ShadowDialog.getLatestDialog().dismiss();
        // Closing the scan screen leaves the centre in front, so row 0 can be tapped again for the
        // manual check.
        scan.finish();

        row(centre, 0);
        dialogButton("其他证件认证");
        Activity manual = StartApp.next();
        assertEquals(NewMyAuthPageIDPassportActivity.class, manual.getClass());
        ((EditText) manual.findViewById(R.id.new_my_auth_page_et_name)).setText("王");
        // A one-character name is refused, and the toast names the 2 to 40 character range; two
        // characters pass at the next submit.
        assertEquals("真实姓名字数请控制在2-40字内", submit(manual));
        ((EditText) manual.findViewById(R.id.new_my_auth_page_et_name)).setText("王明");
        ((EditText) manual.findViewById(R.id.new_my_auth_page_et_number)).setText("11010119800101123");
        // The number has 17 digits and is refused; the next one has 18 and passes. Each submit
        // thus surfaces the next unmet rule: name, then number, then photo.
        assertEquals("你输入的身份证号码有误", submit(manual));
        ((EditText) manual.findViewById(R.id.new_my_auth_page_et_number)).setText("110101198001011234");
        assertEquals("对不起!请至少上传一张您手持身份证的照片", submit(manual));

        // The tap starts a picker for a result; photoResult answers it with the path under the
        // img_croped key, as the crop screen would.
        manual.findViewById(R.id.new_my_auth_page_step1_img).performClick();
        photoResult(manual, new Intent().putExtra("img_croped", photo().getPath()));
        // the upload has answered: its dialog closes 2.5 s after
        answered();
        // This submit comes only after the upload, so the photo rule is met and the success toast
        // shows.
        assertEquals("提交成功", submit(manual));
        // The screen finishing shows the submit was accepted and the screen closed itself.
        assertTrue(StartApp.until(manual::isFinishing));

        // The centre is opened anew through its action so its states are loaded again from the
        // server, not read from the old instance.
        centre = StartApp.action(tabs, "teacher_auth");
        shown = shown(centre, "身份认证|审核中");
        assertTrue(shown, shown.contains("身份认证|审核中"));
    }

    /**
     * The teacher certificates: the passed one shows its state, a new photo from the album is
     * uploaded and sent for review, and deleting one takes it off the server; a failed certificate
     * shows the reviewer's tips. The education opens the graduation schools.
     */
    @Test
    @Config(instrumentedPackages = "start.certification.photos")
    public void certificatePhotosAreAddedAndDeleted() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity centre = StartApp.action(tabs, "teacher_auth");
        // Waits for the last row's text, so all five rows are loaded before row 1 is tapped.
        shown(centre, "工作经历认证");
        row(centre, 1);
        Activity photos = StartApp.next();
        // loaded waits for the empty layout to hide, which happens once the photo list has come
        // from the server.
        loaded(photos);
        GridView grid = photos.findViewById(R.id.auth_display_photo_gridView);
        assertEquals("已认证", cellStatus(grid, 0));

        // Storage permission is granted before the tap that leads to the album choice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The new photo is put in front: after the upload, cell 0 is the one under review and the
        // passed one has moved to cell 1.
        cell(grid, 1).performClick();
        dialogButton("选择手机中的照片");
        ImageItem picked = new ImageItem();
        picked.imagePath = photo().getPath();
        // The album picker's answer is a list of ImageItem under the dataList key; one item
        // holding the temp photo's path is enough.
        photoResult(photos, new Intent().putExtra("dataList", new ArrayList<>(List.of(picked))));
        // Polls until the uploaded photo's cell shows its review state, which needs the upload and
        // the list refresh to have answered.
        until(grid, cells -> "审核中".equals(cellStatus(cells, 0)));
        assertEquals("审核中", cellStatus(grid, 0));
        assertEquals("已认证", cellStatus(grid, 1));

        // Deletes the passed certificate, now at cell 1; after the confirm the grid falls back to
        // 2 cells, the new photo and one more.
        cell(grid, 1).findViewById(R.id.auth_delete_imageView).performClick();
        dialogButton(photos.getString(R.string.common_delete));
        until(grid, cells -> 2 == cells.getAdapter().getCount());
        assertEquals(2, grid.getAdapter().getCount());
        photos.finish();

        // Reopening the screen reads the list from the server again, so the count and the state at
        // cell 0 prove the server kept both changes.
        row(centre, 1);
        photos = StartApp.next();
        loaded(photos);
        grid = photos.findViewById(R.id.auth_display_photo_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("审核中", cellStatus(grid, 0));
        photos.finish();

        // Row 3 has a failed certificate; tapping its image shows the reviewer's tip as a toast
        // rather than opening anything.
        row(centre, 3);
        photos = StartApp.next();
        loaded(photos);
        grid = photos.findViewById(R.id.auth_display_photo_gridView);
        assertEquals("审核失败", cellStatus(grid, 0));
        cell(grid, 0).findViewById(R.id.auth_display_photo_imageView).performClick();
        assertEquals("照片模糊，请重新上传清晰的证书照片", ShadowToast.getTextOfLatestToast());
        photos.finish();
        // Cleared so that later toast checks cannot pick up this tip.
        ShadowToast.reset();

        // the education is the graduation schools'; the work certificates have none yet
        row(centre, 2);
        // Row 2 opens the graduation schools screen instead of the photo grid used by rows 1, 3
        // and 4.
        assertEquals(GraduationSchoolActivity.class, StartApp.next().getClass());
        row(centre, 4);
        photos = StartApp.next();
        loaded(photos);
        // With no work certificates the grid still has exactly one cell.
        assertEquals(1, ((GridView) photos.findViewById(R.id.auth_display_photo_gridView)).getAdapter().getCount());
    }

    /**
     * A teacher whose identity has passed sees it on the finish screen; without an e-mail, binds
     * one with the code mailed to it, after a wrong code is refused.
     */
    @Test
    @Config(instrumentedPackages = "start.certification.verified")
    public void passedIdentityShowsAndEmailIsBound() throws Exception {
        StartApp.launch();
        // Logs on with a second account by its phone number and password, rather than the default
        // account that logOnFromStart uses.
        Activity tabs = StartApp.logOn(StartApp.next(), "13800000022", "teach2222");
        Activity centre = StartApp.action(tabs, "teacher_auth");
        // This account's identity has passed, so row 0 leads straight to the finish screen with no
        // choice dialog.
        String shown = shown(centre, "身份认证|已认证");
        assertTrue(shown, shown.contains("身份认证|已认证"));
        row(centre, 0);
        Activity finish = StartApp.next();
        assertEquals(FacePlusIDAuthFinishActivity.class, finish.getClass());
        // Waits for the name and then checks that the identity number follows it in the joined
        // texts.
        shown = shown(finish, "李芳");
        assertTrue(shown, shown.contains("李芳|110101199001011234"));
        finish.finish();

        Activity settings = settings(tabs);
        // The settings screen shows that no e-mail is bound, which is why the bind button is
        // offered.
        assertTrue(StartApp.until(() -> StartApp.texts(settings).contains("未绑定")));
        StartApp.button(settings.getWindow().getDecorView(), "绑定邮箱").performClick();
        Activity email = StartApp.next();
        ((EditText) email.findViewById(R.id.phone_num)).setText("li.fang@");
        email.findViewById(R.id.button).performClick();
        // An address with nothing after the @ is refused through the field's error text, not
        // through a toast.
        assertEquals("请输入正确的邮箱", ((EditText) email.findViewById(R.id.phone_num)).getError().toString());
        ((EditText) email.findViewById(R.id.phone_num)).setText("li.fang@tutor-platform.example");
        email.findViewById(R.id.button).performClick();
        // The confirm dialog shown after the valid address is what sends the code.
        dialogButton("确定");
        // the code is sent: its loading dialog is gone
        answered();
        ((EditText) email.findViewById(R.id.send_verify_code)).setText("1234567");
        email.findViewById(R.id.btn_submit).performClick();
        // The wait's result is not asserted; the check that matters is the next one, that a wrong
        // code leaves the screen open.
        StartApp.until(() -> "验证码错误".equals(StartApp.toast()));
        assertFalse(email.isFinishing());
        // account() always takes the first account, so this other account is found in the accounts
        // list by its mobile number.
        Map<?, ?> teacher = ((List<?>) state().get("accounts")).stream().map(a -> (Map<?, ?>) a)
                .filter(a -> "13800000022".equals(a.get("mobile"))).findFirst().get();
        // The code the server recorded for this account under email_code is typed in, so the
        // second submit uses the right code.
        Map<?, ?> sent = (Map<?, ?>) teacher.get("email_code");
        ((EditText) email.findViewById(R.id.send_verify_code)).setText(String.valueOf(sent.get("code")));
        StartApp.run(2100);
        email.findViewById(R.id.btn_submit).performClick();
        assertTrue(StartApp.until(email::isFinishing));
        // The account map was taken before the submit; this check relies on that map showing the
        // server's later change to the user's e-mail.
        assertEquals("li.fang@tutor-platform.example", ((Map<?, ?>) teacher.get("user")).get("email"));
    }

    /**
     * The settings: the SMS notices and their quiet hours are kept by the server and shown again,
     * equal ends of the quiet hours are refused, the forum's push switch is kept, the cache is cleared.
     */
    @Test
    @Config(instrumentedPackages = "start.certification.settings")
    public void settingsAreKeptAndShownAgain() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity settings = settings(tabs);
        // Waits for the quiet hours the server holds, shown in their short form on the settings
        // screen.
        assertTrue(until(settings, screen -> StartApp.texts(screen).contains("22:00-08:00")));

        // The SMS settings open through an action started from the settings screen.
        Activity sms = StartApp.action(settings, "sms_setting");
        CompoundButton hourBefore = sms.findViewById(R.id.remind_1hour_before);
        // the notices have come: the order's payment is on
        until(sms, screen -> ((CompoundButton) screen.findViewById(R.id.pay_order)).isChecked());
        // Before any change the one-hour reminder is off, while the payment notice is on.
        assertFalse(hourBefore.isChecked());
        hourBefore.setChecked(true);
        ((CompoundButton) sms.findViewById(R.id.pay_order)).setChecked(false);
        // Leaving by back is what sends the two changed switches; the wait below watches the
        // server's settings for the new reminder value.
        sms.onBackPressed();
        StartApp.until(() -> String.valueOf(account().get("settings")).contains("remind_1hour_before=1"));
        // A new instance of the same screen reads the switches back from the server, proving both
        // changes were kept.
        sms = StartApp.open(new Intent(settings, sms.getClass()));
        until(sms, screen -> ((CompoundButton) screen.findViewById(R.id.remind_1hour_before)).isChecked());
        assertTrue(((CompoundButton) sms.findViewById(R.id.remind_1hour_before)).isChecked());
        assertFalse(((CompoundButton) sms.findViewById(R.id.pay_order)).isChecked());
        sms.finish();

        StartApp.button(settings.getWindow().getDecorView(), "短信免打扰").performClick();
        Activity quiet = StartApp.next();
        // The quiet-hours screen spells out the current span, from one day into the next.
        assertTrue(StartApp.until(() -> StartApp.texts(quiet).contains("从每日22:00到次日08:00")));
        WheelView start = quiet.findViewById(R.id.activity_my_notification_time_time_wheel_start);
        WheelView end = quiet.findViewById(R.id.activity_my_notification_time_time_wheel_end);
        // Tapping the bottom view comes before the wheels are turned and the confirm button is
        // pressed.
        quiet.findViewById(R.id.bottom).performClick();
        // Wheel items step by half an hour from 00:00, so item 25 is 12:30, and item 27 below is
        // 13:30, as the text checked after the confirm shows.
        start.setCurrentItem(25);
        end.setCurrentItem(25);
        // Reset so the toast read next can only come from this confirm.
        ShadowToast.reset();
        StartApp.button(quiet.getWindow().getDecorView(), "确定").performClick();
        // Equal start and end items are refused with a toast, and the span is left unchanged.
        assertEquals("开始时间和结束时间不能相同哦", ShadowToast.getTextOfLatestToast());
        end.setCurrentItem(27);
        StartApp.button(quiet.getWindow().getDecorView(), "确定").performClick();
        assertTrue(StartApp.until(() -> StartApp.texts(quiet).contains("从每日12:30到13:30")));
        ((CompoundButton) quiet.findViewById(R.id.toggle_sms_notification)).setChecked(false);
        StartApp.until(() -> String.valueOf(account().get("settings")).contains("nodisturb=0"));
        quiet.finish();
        settings.finish();

        settings = settings(tabs);
        // A fresh settings screen shows the forum push as not opened, from the server's message
        // switches.
        assertTrue(until(settings, screen -> StartApp.texts(screen).contains("未开启")));
        CompoundButton forum = settings.findViewById(R.id.setting_bbs_switch);
        assertFalse(forum.isChecked());
        forum.setChecked(true);
        // Turning the switch on is checked through the message_switch record containing system=0.
        StartApp.until(() -> String.valueOf(account().get("message_switch")).contains("system=0"));
        settings.finish();
        settings = settings(tabs);
        // Reopening the settings proves the server kept the switch: it comes back checked.
        assertTrue(until(settings, screen -> ((CompoundButton) screen.findViewById(R.id.setting_bbs_switch)).isChecked()));

        StartApp.button(settings.getWindow().getDecorView(), "更换手机号").performClick();
        Activity phone = StartApp.next();
        StartApp.settle();
        ((EditText) phone.findViewById(R.id.change_phone_check_pwd_et)).setText("wrong-password");
        phone.findViewById(R.id.change_phone_check_pwd_btn).performClick();
        // A wrong password is refused with a toast, and the next step's field is never created, so
        // findViewById gives null.
        StartApp.until(() -> "密码错误".equals(StartApp.toast()));
        assertTrue(phone.findViewById(R.id.change_phone_get_code_et) == null);
        ((EditText) phone.findViewById(R.id.change_phone_check_pwd_et)).setText(StartApp.PASSWORD);
        phone.findViewById(R.id.change_phone_check_pwd_btn).performClick();
        // The right password brings in the step that asks for the new number.
        StartApp.until(() -> phone.findViewById(R.id.change_phone_get_code_et) != null);
        ((EditText) phone.findViewById(R.id.change_phone_get_code_et)).setText("13900000009");
        phone.findViewById(R.id.change_phone_get_code_btn).performClick();
        // the code is sent (the stand-in keeps it), and its answer opens the next step
        StartApp.until(() -> phone.findViewById(R.id.change_phone_verify_code_send_verify_code) != null);
        // The code the server kept for the default account under mobile_code is typed in, so
        // verification passes.
        Map<?, ?> sent = (Map<?, ?>) account().get("mobile_code");
        ((EditText) phone.findViewById(R.id.change_phone_verify_code_send_verify_code)).setText(String.valueOf(sent.get("code")));
        phone.findViewById(R.id.change_phone_verify_code_btn_send).performClick();
        assertTrue(StartApp.until(phone::isFinishing));
        // The account's mobile number on the server is now the new one.
        assertEquals("13900000009", account().get("mobile"));

        ShadowToast.reset();
        StartApp.button(settings.getWindow().getDecorView(), "意见反馈").performClick();
        Activity feedback = StartApp.next();
        // The feedback screen shows a contact number loaded from the server; waiting for it means
        // the screen's first call has answered.
        assertTrue(StartApp.until(() -> StartApp.texts(feedback).contains("345678901")));
        // Empty content is refused before any picture is added.
        assertEquals("内容不能为空哦", submit(feedback));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        feedback.findViewById(R.id.activity_feedback_upload_image_layout).performClick();
        dialogButton("选择照片");
        // The cropper's answer is a CropItem under KEY_CROP_ITEM with the photo's path and a 100
        // by 100 size.
        photoResult(feedback, new Intent().putExtra("KEY_CROP_ITEM", new CropItem(photo().getPath(), 100, 100)));
        // uploaded looks at the last picture only, which is the one just added.
        StartApp.until(() -> uploaded(feedback));
        ((EditText) feedback.findViewById(R.id.fb_reply_content)).setText("课表页面希望能按周查看");
        assertEquals("感谢你的反馈~", submit(feedback));
        // The stored feedback list must hold exactly one entry: this teacher's id, the typed
        // content, any contact info, and one uploaded .jpg address.
        assertTrue(String.valueOf(state().get("feedbacks")), String.valueOf(state().get("feedbacks"))
                .matches("\\[\\{teacher=8800001, content=课表页面希望能按周查看, contact_info=.*, images=\\[http://img.edu-app.example/upload/.*\\.jpg\\]\\}\\]"));

        ShadowToast.reset();
        StartApp.button(settings.getWindow().getDecorView(), "关于我们").performClick();
        Activity about = StartApp.next();
        assertTrue(String.join("|", StartApp.texts(about)).contains("版本："));
        StartApp.button(about.getWindow().getDecorView(), "客服电话").performClick();
        // The service phone button starts a dial intent whose data is a tel: URI.
        assertEquals("tel:4000000000", shadowOf(about).getNextStartedActivity().getDataString());
        about.finish();
        ShadowToast.reset();
        settings.findViewById(R.id.account_setting_question_setting).performClick();
        // The question settings row opens its own screen, checked only by its class.
        assertEquals(QuestionSettingActivity.class, StartApp.next().getClass());

        StartApp.button(settings.getWindow().getDecorView(), "清除缓存").performClick();
        dialogButton("确定");
        // After the confirm the shown cache size is 0.00KB.
        assertTrue(StartApp.texts(settings).contains("0.00KB"));

        ShadowToast.reset();
        StartApp.button(settings.getWindow().getDecorView(), "隐藏模式").performClick();
        Activity privacy = StartApp.next();
        ((CompoundButton) privacy.findViewById(R.id.toggle_logo)).setChecked(true);
        dialogButton("确认");
        // The server keeps the hidden mode in the user's private_protected field as the number 2,
        // read back as a Long.
        StartApp.until(() -> Long.valueOf(2).equals(((Map<?, ?>) account().get("user")).get("private_protected")));
        assertEquals(2L, ((Map<?, ?>) account().get("user")).get("private_protected"));

        settings.findViewById(R.id.call_setting_layout).performClick();
        Activity calls = StartApp.next();
        // The custom time switch is turned on before the time picker layout is tapped.
        calls.findViewById(R.id.custom_not_disturb_time_switch).performClick();
        calls.findViewById(R.id.set_custom_not_disturbcall_layout).performClick();
        ((WheelView) calls.findViewById(R.id.select_time_wheel_start)).setCurrentItem(44);
        ((WheelView) calls.findViewById(R.id.select_time_wheel_end)).setCurrentItem(14);
        // Items step by half an hour, so 44 is 22:00 and 14 is 07:00; an end before the start
        // spans into the next day.
        calls.findViewById(R.id.select_time_btn_confirm).performClick();
        // the screen sends the time 1 s after the last change
        Map<String, Object> call = Map.of("open_class_time", 0L, "open_custom_time", 1L, "start_time", "22:00", "end_time", "07:00");
        // The call settings map must match in full: class-time off, custom time on, and both ends
        // as text.
        StartApp.until(() -> call.equals(((Map<?, ?>) account().get("settings")).get("call")));
        assertTrue(StartApp.texts(calls).contains("从每日22:00到次日07:00"));
        assertEquals(call, ((Map<?, ?>) account().get("settings")).get("call"));
    }

    /** A rotation on the phone change's password, new number and code steps makes the screen anew, at its first step. */
    @Test
    @Config(instrumentedPackages = "start.certification.phonerotation")
    public void thePhoneChangeIsMadeAnewOnARotation() {
        // The tap on the settings button records the intent to start ChangePhoneActivity; it is
        // used below to build the screen under a controller, so it can be recreated.
        Activity settings = settings(StartApp.logOnFromStart());
        StartApp.button(settings.getWindow().getDecorView(), "更换手机号").performClick();
        ActivityController<ChangePhoneActivity> phone = Robolectric.buildActivity(ChangePhoneActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // A recreate at the first step leaves the password field usable; the password is accepted
        // after it.
        phone.recreate();
        ((EditText) phone.get().findViewById(R.id.change_phone_check_pwd_et)).setText(StartApp.PASSWORD);
        phone.get().findViewById(R.id.change_phone_check_pwd_btn).performClick();
        StartApp.until(() -> phone.get().findViewById(R.id.change_phone_get_code_et) != null);
        // Recreated after the password passed: the screen comes back at the password step, not at
        // the new-number step.
        phone.recreate();
        StartApp.settle();
        assertTrue(phone.get().findViewById(R.id.change_phone_check_pwd_et) != null);
        ((EditText) phone.get().findViewById(R.id.change_phone_check_pwd_et)).setText(StartApp.PASSWORD);
        phone.get().findViewById(R.id.change_phone_check_pwd_btn).performClick();
        StartApp.until(() -> phone.get().findViewById(R.id.change_phone_get_code_et) != null);
        ((EditText) phone.get().findViewById(R.id.change_phone_get_code_et)).setText("13900000009");
        phone.get().findViewById(R.id.change_phone_get_code_btn).performClick();
        // Waits until the code step is shown; the recreate after it again brings back the password
        // step.
        StartApp.until(() -> phone.get().findViewById(R.id.change_phone_verify_code_send_verify_code) != null);
        phone.recreate();
        StartApp.settle();
        assertTrue(phone.get().findViewById(R.id.change_phone_check_pwd_et) != null);
    }

    /** Feedback with two pictures: both are uploaded, sent with the text, and the stored feedback holds each. */
    @Test
    @Config(instrumentedPackages = "start.certification.feedback")
    public void feedbackIsSentWithTwoPictures() throws Exception {
        Activity settings = settings(StartApp.logOnFromStart());
        StartApp.button(settings.getWindow().getDecorView(), "意见反馈").performClick();
        // nextSettled gives the feedback screen after its pending work has run.
        Activity feedback = StartApp.nextSettled();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each pass waits for its picture's upload before the next tap, because uploaded only
        // looks at the last picture.
        for (int i = 0; i < 2; i++) {
            feedback.findViewById(R.id.activity_feedback_upload_image_layout).performClick();
            dialogButton("选择照片");
            photoResult(feedback, new Intent().putExtra("KEY_CROP_ITEM", new CropItem(photo().getPath(), 100, 100)));
            StartApp.until(() -> uploaded(feedback));
        }
        ((EditText) feedback.findViewById(R.id.fb_reply_content)).setText("两张截图里课表的时间错位了");
        assertEquals("感谢你的反馈~", submit(feedback));
        // The [^,]* parts keep each address within one list element, so the pattern only matches
        // when exactly two addresses are stored.
        assertTrue(String.valueOf(state().get("feedbacks")), String.valueOf(state().get("feedbacks")).matches(".*content=两张截图里课表的时间错位了, "
                + "contact_info=.*, images=\\[http://img.edu-app.example/upload/[^,]*\\.jpg, http://img.edu-app.example/upload/[^,]*\\.jpg\\]\\}\\]"));
    }

    /**
     * The comments: the count, the average and the counts by kind from the server; a reply to a
     * comment is kept and shown, a deleted comment is gone; the teacher's comments on students.
     */
    @Test
    @Config(instrumentedPackages = "start.certification.comments")
    public void commentsAreRepliedToAndDeleted() {
        Activity tabs = StartApp.logOnFromStart();
        Activity credit = StartApp.action(tabs, "teacher_comment");
        // Waits for both the score line and the counts by kind; the average and counts come from
        // the server.
        String shown = shown(credit, "3.3分|共4人评价", "全部(4)|好评(2)|中评(1)|差评(1)");
        assertTrue(shown, shown.contains("3.3分|共4人评价") && shown.contains("全部(4)|好评(2)|中评(1)|差评(1)"));
        credit.findViewById(R.id.comment_introduce).performClick();
        // The introduction page is shown once the tap has been handled; it is closed again before
        // the rows are read.
        until(credit, screen -> View.VISIBLE == screen.findViewById(R.id.comment_introduce_page).getVisibility());
        assertEquals(View.VISIBLE, credit.findViewById(R.id.comment_introduce_page).getVisibility());
        assertTrue(StartApp.texts(credit).containsAll(List.of("评价说明", "综合评分是学生所有评分的平均分")));
        credit.findViewById(R.id.comment_introduce_close).performClick();
        // row skips the list's header views, so position 0 is the first comment.
        View first = row(credit, android.R.id.list, 0);
        assertEquals("王老师讲题很清楚，孩子成绩提高了很多", ((TextView) first.findViewById(android.R.id.content)).getText().toString());

        // The more button shows the row's actions; the reply action opens the reply screen.
        first.findViewById(R.id.comment_more).performClick();
        first.findViewById(R.id.item_comment_reply).performClick();
        Activity reply = StartApp.next();
        EditText edit = reply.findViewById(android.R.id.edit);
        edit.setText("谢谢家长的认可");
        // The keyboard's send action submits the reply; the screen finishes when the server has
        // answered.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(StartApp.until(reply::isFinishing));

        View second = row(credit, android.R.id.list, 1);
        second.findViewById(R.id.comment_more).performClick();
        second.findViewById(R.id.item_comment_delete).performClick();
        // Deletion asks for confirmation; the confirm button is found by the app's own string
        // resource.
        dialogButton(credit.getString(R.string.conform));
        // the delete has answered: its progress dialog is gone
        answered();

        credit = StartApp.action(tabs, "teacher_comment");
        // The total goes from 4 to 3 and the good count from 2 to 1, so the deleted comment was a
        // good one.
        shown = shown(credit, "共3人评价", "全部(3)|好评(1)|中评(1)|差评(1)");
        assertTrue(shown, shown.contains("共3人评价") && shown.contains("全部(3)|好评(1)|中评(1)|差评(1)"));
        first = row(credit, android.R.id.list, 0);
        assertEquals("谢谢家长的认可", ((TextView) first.findViewById(R.id.item_comment_teacher_reply)).getText().toString());
        // Once a comment has a reply, its reply action is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.item_comment_reply).getVisibility());

        // The text2 tab switches to the teacher's comments on students.
        credit.findViewById(android.R.id.text2).performClick();
        shown = shown(credit, "李华学习主动，作业完成得很好");
        assertTrue(shown, shown.contains("李华学习主动，作业完成得很好"));
    }

    /**
     * Organization invitations with their states: blocking further invitations, refusing one and
     * accepting another are kept by the server, and the one accepted opens its chat; the student hall's
     * push switch is kept too.
     */
    @Test
    @Config(instrumentedPackages = "start.certification.organizations")
    public void invitationsAreAcceptedOrRefused() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity organizations = StartApp.action(tabs, "teacher_my_organization");
        // Waits for the last organization row, so the whole list has loaded.
        String shown = shown(organizations, "新航道学校|");
        // The invitation times are read from the server's invites, since the rows show each
        // create_time as stored.
        List<?> invites = (List<?>) state().get("org_invites");
        // Invite 1 is pending, with accept and refuse; invite 2 has expired and shows only its
        // state.
        assertTrue(shown, shown.contains("启明教育") && shown.contains("博学堂|" + ((Map<?, ?>) invites.get(1)).get("create_time") + "|接受|拒绝")
                && shown.contains("新航道学校|" + ((Map<?, ?>) invites.get(2)).get("create_time") + "|已过期"));

        ((CompoundButton) organizations.findViewById(R.id.refuse_invitation_of_organization_switch)).setChecked(true);
        // Blocking invitations asks for confirmation; the server then keeps org_invite as 1.
        dialogButton(organizations.getString(R.string.common_confirm));
        StartApp.until(() -> String.valueOf(account().get("settings")).contains("org_invite=1"));
        assertEquals(1L, ((Map<?, ?>) account().get("settings")).get("org_invite"));

        // Refusing row 1 asks for confirmation; the wait is for the refused state to show.
        row(organizations, R.id.list_view, 1).findViewById(R.id.refuse_tv).performClick();
        dialogButton(organizations.getString(R.string.common_refuse));
        shown(organizations, "|已拒绝");
        // Accepting row 0 signs it, and the server marks the user as having an organization.
        row(organizations, R.id.list_view, 0).findViewById(R.id.accept_tv).performClick();
        dialogButton(organizations.getString(R.string.common_accept_invite));
        shown = shown(organizations, "|已签约|", "|已拒绝");
        assertTrue(shown, shown.contains("启明教育|") && shown.contains("|已签约|") && shown.contains("博学堂|" + ((Map<?, ?>) invites.get(1)).get("create_time") + "|已拒绝"));
        assertEquals(true, ((Map<?, ?>) account().get("user")).get("has_organization"));
        ShadowToast.reset();
        // Tapping the signed organization's row opens a chat with it.
        row(organizations, R.id.list_view, 0).performClick();
        assertEquals(ChatIMActivity.class, StartApp.next().getClass());

        // the student hall's push switch: closed after a confirmation, shown closed on the next visit, opened again
        for (String label : new String[]{"关闭推送", "开启推送"}) {
            // getNextStartedActivity removes each intent as it reads it, so this loop empties the
            // record of started screens before the hall opens.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the hall's help, which it opens by itself, stays unopened
            }
            // A new hall screen is opened on each pass, so the second pass reads the push state
            // back from the server.
            Activity hall = StartApp.action(tabs, "snatch_student");
            // its list has come, with the push setting: the menu shows
            StartApp.until(() -> hall.findViewById(R.id.right_layout).isShown());
            hall.findViewById(R.id.right_layout).performClick();
            // The menu is a popup window; its push button's label alternates between closing and
            // opening.
            TextView push = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_push);
            assertEquals(label, push.getText().toString());
            push.performClick();
            // Only closing the push asks for confirmation.
            if (label.equals("关闭推送")) {
                dialogButton(hall.getString(R.string.conform));
            }
            assertEquals("修改成功", StartApp.toast("修改成功"));
            // The server keeps close_seek_teacher as 1 after closing and 0 after opening.
            assertEquals(label.equals("关闭推送") ? 1L : 0L, account().get("close_seek_teacher"));
            hall.finish();
        }
    }

    /** Lesson-hour bundles: the teacher's bundles, a new one with its hours over the limit first, one renamed and one deleted, kept by the server. */
    @Test
    @Config(instrumentedPackages = "start.certification.bundles")
    public void bundleIsAdded() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity bundles = StartApp.action(tabs, "teacher_course_bundle");
        String shown = shown(bundles, "二十课时优惠包");
        // Both bundles show in order: hours, name, origin and discount.
        assertTrue(shown, shown.contains("10课时|基础优惠包|系统默认|9.5折|20课时|二十课时优惠包|9.0折"));

        // shownList finds the visible list with that id, so a hidden list with the same id is
        // passed over.
        ListView list = shownList(bundles.getWindow().getDecorView(), R.id.listview, false);
        // The row count is kept so the add and the delete can each be checked against it.
        int rows = list.getAdapter().getCount();
        StartApp.button(bundles.getWindow().getDecorView(), "添加优惠包").performClick();
        Activity add = StartApp.next();
        ((View) add.findViewById(R.id.textView).getParent()).performClick();
        EditText hours = ((BJDialog) ShadowDialog.getLatestDialog()).getEditText();
        hours.setText("1000");
        dialogButton("确定");
        // 1000 hours is refused through the field's error, and the dialog stays open, so the value
        // can be changed to 12 and confirmed.
        assertEquals("课时数最大为999", hours.getError().toString());
        hours.setText("12");
        dialogButton("确定");
        ((View) add.findViewById(R.id.tv_discount).getParent()).performClick();
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("8.5");
        dialogButton("确定");
        ((View) add.findViewById(R.id.tv_name).getParent()).performClick();
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("十二课时优惠包");
        dialogButton("确定");
        // The right button saves the new bundle and the add screen finishes.
        add.findViewById(R.id.right_layout).performClick();
        assertTrue(StartApp.until(add::isFinishing));
        // The add screen's result is handed back to the list screen along with the intent it
        // started for a result, so the list adds the row.
        shadowOf(bundles).receiveResult(shadowOf(bundles).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(rows + 1, list.getAdapter().getCount());
        // The server stores the new bundle with type 2 and the hours, discount and name typed in.
        assertTrue(String.valueOf(state().get("bundles")), String.valueOf(state().get("bundles")).contains("type=2, hours=12, discount=8.5, name=十二课时优惠包"));

        // from a row's menu: the twenty hours' bundle renamed as the update screen sends it, the new one deleted
        bundleMenu(list, "二十课时优惠包", "编辑");
        Activity update = StartApp.next();
        ((View) update.findViewById(R.id.tv_name).getParent()).performClick();
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("二十课时寒假优惠包");
        dialogButton("确定");
        update.findViewById(R.id.right_layout).performClick();
        assertTrue(StartApp.until(update::isFinishing));
        // The list is reopened so it shows the name as the server now holds it.
        bundles = StartApp.action(tabs, "teacher_course_bundle");
        shown(bundles, "二十课时寒假优惠包");
        list = shownList(bundles.getWindow().getDecorView(), R.id.listview, false);
        assertTrue(StartApp.texts(bundles).contains("二十课时寒假优惠包"));
        bundleMenu(list, "十二课时优惠包", "删除");
        // Deleting the new bundle brings the list back to its first count.
        until(list, rowsShown -> rows == rowsShown.getAdapter().getCount());
        assertEquals(rows, list.getAdapter().getCount());
        String kept = String.valueOf(state().get("bundles"));
        // The renamed bundle keeps its hours and discount, and nothing with the new bundle's name
        // is left.
        assertTrue(kept, kept.contains("hours=20, discount=9.0, name=二十课时寒假优惠包") && !kept.contains("十二课时"));
    }

    /** A bundle's name that holds the discount's unit (折) keeps it when its dialog is opened again and confirmed. */
    @Test
    @Config(instrumentedPackages = "start.certification.bundlename")
    public void aBundlesNameKeepsTheDiscountsUnit() throws Exception {
        Activity bundles = StartApp.action(StartApp.logOnFromStart(), "teacher_course_bundle");
        shown(bundles, "二十课时优惠包");
        StartApp.button(bundles.getWindow().getDecorView(), "添加优惠包").performClick();
        Activity add = StartApp.next();
        ((View) add.findViewById(R.id.textView).getParent()).performClick();
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("12");
        dialogButton("确定");
        ((View) add.findViewById(R.id.tv_discount).getParent()).performClick();
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("8.5");
        dialogButton("确定");
        ((View) add.findViewById(R.id.tv_name).getParent()).performClick();
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("暑期8.5折优惠包");
        dialogButton("确定");
        ((View) add.findViewById(R.id.tv_name).getParent()).performClick();
        dialogButton("确定");
        add.findViewById(R.id.right_layout).performClick();
        assertTrue(StartApp.until(add::isFinishing));
        assertTrue(String.valueOf(state().get("bundles")), String.valueOf(state().get("bundles")).contains("name=暑期8.5折优惠包"));
    }

    /** Taps the bundle's row that shows the name, and the item of the menu it opens. */
    private static void bundleMenu(ListView list, String name, String item) {
        // Each row is made fresh from the adapter and its texts searched for the name; the first
        // match is tapped and its menu item pressed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StartApp.texts(row, true).contains(name)) {
                list.performItemClick(row, i, i);
                dialogButton(item);
                return;
            }
        }
        // No row shows the name: fails with the name as the message.
        throw new AssertionError(name);
    }

    /** Installment interest: a course's periods chosen and saved, shown on the list again. */
    @Test
    @Config(instrumentedPackages = "start.certification.tiexi")
    public void interestPeriodsAreSaved() throws Exception {
        Activity interest = StartApp.action(StartApp.logOnFromStart(), "tiexi");
        String shown = shown(interest, "初二数学一对一");
        // The latest toast is added to the message, so an error toast shows up when the list has
        // not loaded.
        assertTrue(shown + ShadowToast.getTextOfLatestToast(), shown.contains("一对一|初二数学一对一|¥ 200.00| 不贴息") && shown.contains("中考数学冲刺班|¥ 1280.00| 3期贴息"));

        RecyclerView courses = interest.findViewById(R.id.interest_setting);
        // Child 0 is the first course shown in the recycler view.
        courses.getChildAt(0).findViewById(R.id.interest_setting_layout).performClick();
        Activity choose = StartApp.next();
        ListView periods = choose.findViewById(R.id.choose_interest_listView);
        // Choosing rows 1 and 2 gives the periods that show after saving as 6 and 12.
        periods.getAdapter().getView(1, null, periods).findViewById(R.id.interest_state).performClick();
        periods.getAdapter().getView(2, null, periods).findViewById(R.id.interest_state).performClick();
        choose.findViewById(R.id.send_msg).performClick();
        assertTrue(StartApp.until(choose::isFinishing));
        // The screen gets an OK result with no data; waiting for the new text shows the list was
        // loaded again.
        shadowOf(interest).receiveResult(shadowOf(interest).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shown = shown(interest, "6,12期贴息");
        assertTrue(shown, shown.contains("初二数学一对一|¥ 200.00| 6,12期贴息"));
    }

    /**
     * The trial minutes of a live class course (the platform offers live trials): over 60 refused,
     * the minutes chosen are saved with the course and shown again; the trial lesson's message
     * is cut at 200 characters, kept on going back only when given up, and shown when completed.
     */
    @Test
    @Config(instrumentedPackages = "start.certification.trial")
    public void trialMinutesAndMessageAreReturnedToTheirForms() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        // The action carries the course number, so the form opens that live class course.
        Activity form = StartApp.action(tabs, "class_course_edit&number=7700005");
        View card = form.findViewById(R.id.fragment_course_next_test);
        StartApp.until(() -> "不支持试听".equals(((TextView) card.findViewById(android.R.id.text1)).getText().toString()));
        assertEquals("不支持试听", ((TextView) card.findViewById(android.R.id.text1)).getText().toString());
        card.findViewById(android.R.id.content).performClick();
        Activity trial = StartApp.next();
        ((CompoundButton) trial.findViewById(R.id.test_switch)).setChecked(true);
        // Turning trial on gives a default of 5 minutes.
        assertEquals("5分钟", ((TextView) trial.findViewById(R.id.test_min)).getText().toString());
        trial.findViewById(R.id.layout_min).performClick();
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("61");
        dialogButton("确定");
        assertEquals("最大不能超过60分钟哦", ShadowToast.getTextOfLatestToast());
        assertEquals("5分钟", ((TextView) trial.findViewById(R.id.test_min)).getText().toString());
        trial.findViewById(R.id.layout_min).performClick();
        ((BJDialog) ShadowDialog.getLatestDialog()).getEditText().setText("30");
        dialogButton("确定");
        // Going back returns the chosen minutes as the screen's result, which is handed to the
        // form by hand.
        trial.onBackPressed();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(trial).getResultIntent());
        assertEquals("30分钟", ((TextView) card.findViewById(android.R.id.text1)).getText().toString());
        // Saving sends the course with its trial minutes; reopening the form below reads them back
        // from the server.
        StartApp.button(form.getWindow().getDecorView(), "保存修改").performClick();
        assertTrue(StartApp.until(form::isFinishing));
        form = StartApp.action(tabs, "class_course_edit&number=7700005");
        until(form, screen -> "30分钟".equals(((TextView) screen.findViewById(R.id.fragment_course_next_test).findViewById(android.R.id.text1)).getText().toString()));
        assertEquals("30分钟", ((TextView) form.findViewById(R.id.fragment_course_next_test).findViewById(android.R.id.text1)).getText().toString());

        // The arrange screen opens through an action carrying the purchase id.
        Activity arrange = StartApp.action(tabs, "trial_course_order_create_arrange&purchase_id=5510002");
        // the order's detail has come (the screen takes no tap before): its loading dialog is gone
        answered();
        arrange.findViewById(R.id.rl_msg).performClick();
        Activity input = StartApp.next();
        EditText content = input.findViewById(R.id.et_content);
        // The field holds 201 characters and keeps 200.
        content.setText("请".repeat(201));
        assertEquals(200, content.length());
        content.setText("请带上课本和上次的练习册");
        // Going back with changed text asks first; continuing to edit keeps the screen open.
        input.onBackPressed();
        dialogButton("继续编辑");
        assertFalse(input.isFinishing());
        // The right button finishes the screen at once, so no wait is needed before the check.
        input.findViewById(R.id.right_layout).performClick();
        assertTrue(input.isFinishing());
        // The message comes back as the input screen's result and is shown on the arrange screen.
        shadowOf(arrange).receiveResult(shadowOf(arrange).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertTrue(StartApp.texts(arrange).contains("请带上课本和上次的练习册"));
    }

    // ---- helpers

    /** A row of the list in the first shown view with that id, as its adapter makes it. */
    private static View row(Activity activity, int list, int position) {
        // The row is made by the adapter with no view to reuse, so it holds the adapter's current
        // data but is not part of the shown list.
        ListView view = shownList(activity.getWindow().getDecorView(), list, false);
        return view.getAdapter().getView(position + view.getHeaderViewsCount(), null, view);
    }

    /**
     * Depth-first search of the view tree. inside becomes true at a shown view with the id and
     * stays true below it. The first ListView at or under that view is returned, so the id may sit
     * on a wrapper around the list; without a match the result is null.
     */
    private static ListView shownList(View view, int id, boolean inside) {
        inside |= view.getId() == id && view.isShown();
        if (inside && view instanceof ListView) {
            return (ListView) view;
        }
        ListView found = null;
        // The loop stops as soon as a child's search returns a list.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shownList(((ViewGroup) view).getChildAt(i), id, inside);
        }
        return found;
    }

    /** The logged-on teacher's account in the stand-in's state. */
    private Map<String, Object> account() {
        // Index 0 of accounts is the account this class logs on with by default; the second
        // account is searched by its mobile number instead.
        @SuppressWarnings("unchecked")
        Map<String, Object> account = (Map<String, Object>) ((List<?>) state().get("accounts")).get(0);
        return account;
    }

    /** The stand-in's state. */
    private Map<?, ?> state() {
        return StartApp.state(server);
    }

    /** The settings screen, from the Me tab. */
    private static Activity settings(Activity tabs) {
        // The Me tab is opened and settled before its setting entry is tapped; toasts are cleared
        // so later checks see only new ones.
        tabs.findViewById(R.id.activity_tabbar_ll_me).performClick();
        StartApp.settle();
        ShadowToast.reset();
        tabs.findViewById(R.id.fragment_person_info_setting).performClick();
        // Returns the settings screen once its pending work has run.
        return StartApp.nextSettled();
    }

    private static View cell(GridView grid, int position) {
        // Each call makes the cell anew from the adapter, so it shows the grid's current data.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String cellStatus(GridView grid, int position) {
        // Reads the status text of the cell at that position.
        return ((TextView) cell(grid, position).findViewById(R.id.auth_status_textView)).getText().toString();
    }

    /** Taps the row at position of the activity's list. */
    private static void row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.auth_setting_listView);
        View row = list.getAdapter().getView(position, null, list);
        // The position is also passed as the item id.
        list.performItemClick(row, position, position);
    }

    /** Presses the button of the shown dialog whose text matches label. */
    private static void dialogButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is searched by its label within the latest dialog's window.
        View button = StartApp.button(dialog.getWindow().getDecorView(), label);
        // When the label is missing, the failure message lists the dialog's texts.
        assertTrue(dialogTexts(), button != null);
        button.performClick();
    }

    /** Presses the navigation bar's right button and waits for the toast that answers it. */
    private static String submit(Activity activity) {
        // Cleared first, so a count above zero can only come from this tap's toast.
        ShadowToast.reset();
        activity.findViewById(R.id.right_layout).performClick();
        StartApp.until(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers the screen that the activity started for a result (a photo picker) with data; the caller waits for the upload's answer. */
    private static void photoResult(Activity activity, Intent data) {
        StartApp.run(50);
        // StartApp.run(50) runs first; then the latest intent started for a result is taken, and
        // the result is given straight to the activity, so the picker itself never runs.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }

    /** Whether the feedback's last picture has its upload answered (its progress bar is gone). */
    private static boolean uploaded(Activity feedback) {
        ViewGroup pictures = feedback.findViewById(R.id.activity_feedback_image_layout);
        // Pictures are added at the end, so the last child is the newest; its progress bar is
        // hidden once the upload has answered.
        return StartApp.find(pictures.getChildAt(pictures.getChildCount() - 1), ProgressBar.class).getVisibility() == View.GONE;
    }

    /** Waits until the dialog shown last (the screen's loading dialog) is gone, as its call has answered. */
    private static void answered() {
        // There must be a dialog on record, as the latest dialog is used without a null check.
        StartApp.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits until the certificate photos screen has its list from the server (its loading layout is gone). */
    private static void loaded(Activity photos) {
        // The empty layout is hidden once the list has come.
        StartApp.until(() -> photos.findViewById(R.id.auth_display_photo_empty_layout).getVisibility() == View.GONE);
    }

    /** The screen's texts joined by "|", once they hold each part (its calls have answered) or StartApp.until gives up. */
    private static String shown(Activity activity, String... parts) {
        // Polls until the joined texts contain each part; with no parts allMatch holds at once.
        until(activity, screen -> List.of(parts).stream().allMatch(String.join("|", StartApp.texts(screen))::contains));
        // The texts are read again after the wait and returned even if the wait gave up, so the
        // caller's assertion message shows what was on screen.
        return String.join("|", StartApp.texts(activity));
    }

    private static File photo() throws Exception {
        // A new temp file with a .jpg suffix is made on each call.
        File file = File.createTempFile("photo", ".jpg");
        // The file gets a fixed seven-byte body before its path is handed to a picker result.
        Files.write(file.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        return file;
    }

    /** The texts of the shown dialog. */
    private static String dialogTexts() {
        // A "|" is added at the end, so a check can match the last text together with its ending
        // separator.
        return String.join("|", StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), true)) + "|";
    }
}
