/*
 * End-to-end tests of account flows, driven through the real screens under Robolectric against a
 * StubServer that starts before each test and stops after it. StartApp supplies the launching,
 * clicking, waiting and log-on steps. The private helpers here follow the chain of activities the
 * app starts, find dialog buttons, and read the server's private fields by reflection. That lets
 * tests fetch SMS and captcha codes, edit the server's data, or drop its tokens. Each test names
 * its own instrumentedPackages value.
 */
package com.valravia.education.start;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushManager;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.mvplogic.verifylogon.captchacodedialog.VerifyCaptchaCodeDialogActivity;
import com.valravia.education.models.StartPageModel;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.LauncherActivity;
import com.valravia.education.ui.activitys.logon.LogonActivity;
import com.valravia.education.ui.activitys.logon.RegisterActivity;
import com.valravia.education.utils.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account's jobs from the app's start: SMS log-on, password reset, log-off... (each test in a fresh process, see StartApp). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Set before each test; state and field read its private fields through reflection.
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

    @Test
    @Config(instrumentedPackages = "start.account.launcher")
    @SuppressWarnings("unchecked")
    public void theLauncherShowsTheAdInItsDatesThenTheTabs() throws Exception {
        // Polling welcomeAds makes sure the launcher is only started once an ad is stored for it
        // to show.
        StartApp.logOnFromStart();
        // the home tab fetches the ads, which the launcher shows from then on
        StartApp.until(() -> welcomeAds() != null);

        Activity launcher = StartApp.launch();
        StartApp.settle();
        assertTrue(launcher.findViewById(R.id.launcher_ad_layout).isShown());
        // Tapping the ad image must open a web screen whose "url" extra is the ad's link.
        launcher.findViewById(R.id.layout_launcher_advert_image).performClick();
        Activity page = nextScreen();
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals("http://m.tutor-platform.example/activity/winter", page.getIntent().getStringExtra("url"));

        // On the second start, the skip button goes straight to the tabs without waiting for the
        // ad to end.
        launcher = StartApp.launch();
        StartApp.settle();
        launcher.findViewById(R.id.launcher_skip_btn).performClick();
        assertEquals(TabBarContainerActivity.class, nextScreen().getClass());

        // the ad shows its 3 seconds (and the one of the start) before the tabs; meanwhile its period ends, which the home tab learns
        ((Map<String, Object>) ((List<?>) field("data", "welcome_ads")).get(0)).put("endDateTime", java.time.LocalDate.now().minusDays(1) + " 23:59:59");
        launcher = StartApp.launch();
        // After 3.5 s the launcher is still open, and by 4.5 s it has finished and opened the
        // tabs, which brackets how long the ad stays up.
        StartApp.run(3500);
        assertFalse(launcher.isFinishing());
        StartApp.run(1000);
        assertTrue(launcher.isFinishing());
        assertEquals(TabBarContainerActivity.class, nextScreen().getClass());
        // Waits until the app has stored the edited list with an end before now, so the next start
        // must not show the ad.
        StartApp.until(() -> welcomeAds() != null && welcomeAds().get(0).getEndDateTime().before(new Date()));

        launcher = StartApp.launch();
        StartApp.settle();
        assertFalse(launcher.findViewById(R.id.launcher_ad_layout).isShown());
    }

    @Test
    @Config(instrumentedPackages = "start.account.partner")
    public void thePartnerAppStartsTheAppWithItsToken() throws Exception {
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The "data" extra is a key=value&… string; with expired tokens the app must show the
        // expired-session toast and go to the logon screen.
        start.putExtra("data", "action=teacher_home&auth_token=expired&user_number=8800001&im_token=expired");
        StartApp.launch();
        StartApp.open(start);
        assertEquals("登录已失效，请重新登录", StartApp.toast("登录已失效，请重新登录"));
        assertEquals(LogonActivity.class, nextScreen().getClass());

        // the partner app's own log-on
        HttpURLConnection logon = (HttpURLConnection) new URL("http://tapi.edu-app.example/v1/account/auth/login").openConnection();
        logon.setDoOutput(true);
        logon.getOutputStream().write(("mobile=" + StartApp.MOBILE + "&password=" + StartApp.PASSWORD).getBytes(StandardCharsets.UTF_8));
        JSONObject session = JSON.parseObject(new String(logon.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
        start.putExtra("data", "action=teacher_home&auth_token=" + session.getString("auth_token")
                + "&user_number=8800001&im_token=" + session.getString("im_token"));
        // Opened again with valid tokens, the app lands on the tabs, shows the teacher's name and
        // raises no warning dialog for this account.
        StartApp.open(start);
        Activity tabs = screen(TabBarContainerActivity.class);
        assertTrue(StartApp.until(() -> StartApp.texts(tabs).contains("王老师")));
        assertNull(((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag("warningDialog"));
    }

    @Test
    @Config(instrumentedPackages = "start.account.link")
    public void anExternalLinkOpensItsScreenOnceLoggedOn() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bjhlteacher://o.c?a=url&url=http%3A%2F%2Fm.tutor-platform.example%2Fhelp"));
        StartApp.launch();
        // next moves past the launcher to the logon screen before the link arrives.
        StartApp.next();
        // While no one is logged on, the link passes through the launcher and ends on the logon
        // screen instead of the web page.
        StartApp.open(link);
        assertEquals(LauncherActivity.class, nextScreen().getClass());
        Activity logon = screen(LogonActivity.class);

        StartApp.logOn(logon, StartApp.MOBILE, StartApp.PASSWORD);
        // Once someone is logged on, the same link still passes the launcher but now reaches the
        // web screen, with the url parameter decoded.
        StartApp.open(link);
        assertEquals(LauncherActivity.class, nextScreen().getClass());
        assertEquals("http://m.tutor-platform.example/help", screen(WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    @Config(instrumentedPackages = "start.account.tabs")
    public void theTabsFollowTheirLinksAskForARatingOnTheThirdStartAndEndWithTheSession() throws Exception {
        // The log-on opens the tabs once, the me action a second time and the home action a third;
        // only on the third does the rating button appear.
        Activity tabs = StartApp.logOnFromStart();
        assertNull(tabs.findViewById(R.id.btn_good_comment));
        Activity me = StartApp.action(tabs, "teacher_me");
        assertTrue(me.findViewById(R.id.activity_tabbar_tv_me).isSelected());
        assertNull(me.findViewById(R.id.btn_good_comment));

        Activity third = StartApp.action(me, "teacher_home");
        assertTrue(third.findViewById(R.id.activity_tabbar_tv_home).isSelected());
        // The rating button starts the store page of this package, then is gone from the screen.
        third.findViewById(R.id.btn_good_comment).performClick();
        assertEquals("market://details?id=" + third.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertNull(third.findViewById(R.id.btn_good_comment));

        // the server ends the session: the next call brings the logon screen back
        ((Map<?, ?>) field("apiTokens")).clear();
        StartApp.action(third, "teacher_home");
        assertNotNull(screen(LogonActivity.class));
        assertTrue(StartApp.until(() -> ShadowToast.showedToast("登录已失效，请重新登录")));
    }

    @Test
    @Config(instrumentedPackages = "start.account.sms")
    public void logOnWithAnSmsCode() throws Exception {
        StartApp.launch();
        Activity logon = StartApp.next();
        // tv_verify switches the form to logging on with an SMS code.
        logon.findViewById(R.id.tv_verify).performClick();
        ((EditText) logon.findViewById(R.id.login_et_username)).setText(StartApp.MOBILE);
        logon.findViewById(R.id.btn_sms_verify).performClick();
        // the answer starts the button's minute of countdown
        StartApp.until(() -> !logon.findViewById(R.id.btn_sms_verify).isEnabled());
        // The server's sms_codes map keeps the last code sent to each mobile; this one is kept to
        // tell a later send apart.
        String sms = state("sms_codes").get(StartApp.MOBILE).toString();
        // a voice call once the minute is over; a third code needs the image captcha
        StartApp.run(61000);
        logon.findViewById(R.id.tv_forget_and_call_verify).performClick();
        StartApp.until(() -> !logon.findViewById(R.id.btn_sms_verify).isEnabled());
        assertNotEquals(sms, state("sms_codes").get(StartApp.MOBILE));
        StartApp.run(61000);
        // This third request opens the captcha screen instead of sending a code.
        logon.findViewById(R.id.btn_sms_verify).performClick();
        Activity captcha = nextScreen();
        assertEquals(VerifyCaptchaCodeDialogActivity.class, captcha.getClass());
        String guid = state("image_captchas").keySet().iterator().next();
        ((EditText) captcha.findViewById(R.id.editText)).setText("0000".equals(state("image_captchas").get(guid)) ? "1111" : "0000");
        ShadowToast.reset();
        captcha.findViewById(R.id.confirm).performClick();
        StartApp.until(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(captcha.isFinishing());
        ((EditText) captcha.findViewById(R.id.editText)).setText(state("image_captchas").get(guid).toString());
        captcha.findViewById(R.id.confirm).performClick();
        StartApp.until(captcha::isFinishing);
        // Robolectric does not pass results between activities by itself, so the captcha screen's
        // result code and intent are handed to the logon screen here.
        shadowOf(logon).receiveResult(captcha.getIntent(), shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
        StartApp.until(() -> !logon.findViewById(R.id.btn_sms_verify).isEnabled());
        String code = state("sms_codes").get(StartApp.MOBILE).toString();

        ((EditText) logon.findViewById(R.id.passwd)).setText(code.substring(1));
        ShadowToast.reset();
        StartApp.button(logon.getWindow().getDecorView(), "Sign in|登录").performClick();
        assertEquals("验证码为6位", ShadowToast.getTextOfLatestToast());
        ((EditText) logon.findViewById(R.id.passwd)).setText("000000".equals(code) ? "111111" : "000000");
        ShadowToast.reset();
        StartApp.button(logon.getWindow().getDecorView(), "Sign in|登录").performClick();
        assertNull(StartApp.next());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) logon.findViewById(R.id.passwd)).setText(code);
        ShadowToast.reset();
        StartApp.button(logon.getWindow().getDecorView(), "Sign in|登录").performClick();
        Activity tabs = StartApp.next();
        assertEquals(TabBarContainerActivity.class, tabs.getClass());
        assertTrue(StartApp.until(() -> StartApp.texts(tabs).contains("王老师")));
    }

    @Test
    @Config(instrumentedPackages = "start.account.country")
    public void anotherCountrysMobileHasItsOwnLengthRule() {
        StartApp.launch();
        Activity logon = StartApp.next();
        logon.findViewById(R.id.ll_choose_country).performClick();
        Activity countries = nextScreen();
        ListView list = (ListView) countries.findViewById(R.id.listview);
        // The country list fills after the screen starts, so the test waits for its four entries
        // before picking position 1.
        StartApp.until(() -> list.getAdapter().getCount() == 4);
        assertEquals(4, list.getAdapter().getCount());
        pick(list, 1);
        // Hands the country screen's result back to the logon screen, which must then show the
        // "+1" prefix.
        shadowOf(logon).receiveResult(countries.getIntent(), shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+1", ((TextView) logon.findViewById(R.id.tv_country_mobile)).getText().toString());

        // With "+1" chosen, a 2-digit number fails the length check with a toast and no screen,
        // while the 10-digit one logs on.
        assertNull(StartApp.logOn(logon, "12", "teach5678"));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        Activity tabs = StartApp.logOn(logon, "6505550100", "teach5678");
        assertEquals(TabBarContainerActivity.class, tabs.getClass());
        // this teacher has warnings, which the tabs show
        StartApp.until(() -> ((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag("warningDialog") != null);
        assertNotNull(((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag("warningDialog"));
    }

    @Test
    @Config(instrumentedPackages = "start.account.reset")
    public void resetThePasswordAndLogOnWithTheNewOne() throws Exception {
        StartApp.launch();
        Activity logon = StartApp.next();
        // a mobile that has no account gets its code, but no new password
        assertNull(resetPassword(logon, "13900000009", "newpass99"));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        // A 5-character password fails the screen's 6 to 20 length check, so resetPassword returns
        // the screen with the field's error set and no toast.
        Activity reset = resetPassword(logon, StartApp.MOBILE, "12345");
        assertEquals("密码为6~20位     ", ((EditText) reset.findViewById(R.id.new_passwd)).getError().toString());
        ((EditText) reset.findViewById(R.id.new_passwd)).setText("newpass99");
        StartApp.button(reset.getWindow().getDecorView(), "Finish|完成").performClick();
        assertEquals("修改密码成功!", StartApp.toast("修改密码成功!"));
        assertTrue(reset.isFinishing());

        // After the reset, the old password no longer logs on, and the new one does.
        assertNull(StartApp.logOn(logon, StartApp.MOBILE, StartApp.PASSWORD));
        assertEquals(TabBarContainerActivity.class, StartApp.logOn(logon, StartApp.MOBILE, "newpass99").getClass());
    }

    /** From the logon screen's "忘记密码": the mobile's code, then the new password; returns the password screen (null if a message stops it). */
    private Activity resetPassword(Activity logon, String mobile, String password) throws Exception {
        ShadowToast.reset();
        logon.findViewById(R.id.tv_forget_and_call_verify).performClick();
        Activity sms = StartApp.next();
        ((EditText) sms.findViewById(R.id.phonenum)).setText(mobile);
        sms.findViewById(R.id.btn_get_verify).performClick();
        // Waits until the server has recorded a code for this mobile, then types that code into
        // the form.
        StartApp.until(() -> state("sms_codes").get(mobile) != null);
        ((EditText) sms.findViewById(R.id.send_verify_code)).setText(state("sms_codes").get(mobile).toString());
        StartApp.button(sms.getWindow().getDecorView(), "Next|下一步").performClick();
        Activity reset = StartApp.next();
        ((EditText) reset.findViewById(R.id.new_passwd)).setText(password);
        ShadowToast.reset();
        StartApp.button(reset.getWindow().getDecorView(), "Finish|完成").performClick();
        // the server's refusal, or the screen's own check of the length
        StartApp.until(() -> ShadowToast.shownToastCount() > 0 || ((EditText) reset.findViewById(R.id.new_passwd)).getError() != null);
        // Any toast counts as a stop, so callers pass a mobile or password that fails either at
        // the server or at the length check.
        return ShadowToast.shownToastCount() > 0 ? null : reset;
    }

    @Test
    @Config(instrumentedPackages = "start.account.logoff")
    public void logOffEndsTheSession() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        // Switches to the me tab and waits for it before opening its settings screen.
        tabs.findViewById(R.id.activity_tabbar_ll_me).performClick();
        StartApp.settle();
        ShadowToast.reset();
        tabs.findViewById(R.id.fragment_person_info_setting).performClick();
        Activity settings = StartApp.next();
        // the update check: Hubble answers that there is none, and no dialog shows
        ShadowDialog.reset();
        StartApp.button(settings.getWindow().getDecorView(), "检查更新").performClick();
        StartApp.settle();
        assertNull(ShadowDialog.getLatestDialog());
        // the password change keeps to the account's mobile
        StartApp.button(settings.getWindow().getDecorView(), "Modify password|修改密码").performClick();
        Activity change = nextScreen();
        assertEquals(StartApp.MOBILE, ((EditText) change.findViewById(R.id.phonenum)).getText().toString());
        assertFalse(change.findViewById(R.id.phonenum).isEnabled());
        ShadowToast.reset();
        StartApp.button(settings.getWindow().getDecorView(), "Quit app|退出登录").performClick();
        // Quitting shows its toast at once, then opens the logon screen and finishes the tabs; the
        // server's token map ending empty shows the log-off reached the server.
        assertEquals("正在退出...", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertEquals(LogonActivity.class, nextScreen().getClass());
        assertTrue(tabs.isFinishing());
        assertTrue(StartApp.until(() -> ((Map<?, ?>) field("apiTokens")).isEmpty()));
    }

    @Test
    @Config(instrumentedPackages = "start.account.teacher")
    public void aNotYetTeacherAcceptsAndCompletesTheInformation() throws Exception {
        StartApp.launch();
        Activity logon = StartApp.next();
        ((EditText) logon.findViewById(R.id.login_et_username)).setText("13800000002");
        ((EditText) logon.findViewById(R.id.passwd)).setText("study1234");
        StartApp.button(logon.getWindow().getDecorView(), "Sign in|登录").performClick();
        // declining closes the logon screen
        StartApp.until(() -> dialogButton("取消") != null);
        StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertTrue(logon.isFinishing());

        // the same with an SMS code, accepted
        StartApp.launch();
        logon = screen(LogonActivity.class);
        logon.findViewById(R.id.tv_verify).performClick();
        ((EditText) logon.findViewById(R.id.login_et_username)).setText("13800000002");
        logon.findViewById(R.id.btn_sms_verify).performClick();
        StartApp.until(() -> state("sms_codes").get("13800000002") != null);
        ((EditText) logon.findViewById(R.id.passwd)).setText(state("sms_codes").get("13800000002").toString());
        StartApp.button(logon.getWindow().getDecorView(), "Sign in|登录").performClick();
        assertEquals("该账号还不是老师", StartApp.toast("该账号还不是老师"));
        StartApp.until(() -> dialogButton("继续") != null);
        StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续").performClick();
        Activity register = screen(RegisterActivity.class);
        StartApp.settle();

        // Submitting an empty form checks the name first and the subject second, each with its own
        // toast.
        register.findViewById(R.id.enter_home_page_btn).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.input_user_name_editText)).setText("李晓华");
        register.findViewById(R.id.enter_home_page_btn).performClick();
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.select_course_textView).performClick();
        Activity subjects = screen(ContainerActivity.class);
        // The subject is picked in three levels: a root in fragment_condition_group, then an item
        // in the list inside the first group's child view; the register screen shows the path
        // joined with ">".
        AdapterView<?> roots = (AdapterView<?>) subjects.findViewById(R.id.fragment_condition_group);
        StartApp.until(() -> roots.getAdapter().getCount() > 1);
        pick(roots, 1);
        ExpandableListView groups = (ExpandableListView) subjects.findViewById(R.id.fragment_condition_items);
        groups.expandGroup(0);
        pick(StartApp.find(groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups), AdapterView.class), 1);
        shadowOf(register).receiveResult(subjects.getIntent(), shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
        assertEquals("文科>英语>初中英语", ((TextView) register.findViewById(R.id.select_course_textView)).getText().toString());

        // the avatar: a picture of the album (larger than the screen, which Robolectric's crop frame needs), cropped, uploaded
        File picture = File.createTempFile("album", ".png");
        ImageIO.write(new BufferedImage(1280, 1280, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Grants storage reading so that picking from the album is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        register.findViewById(R.id.avatar_imageView).performClick();
        StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择照片").performClick();
        Activity crop = screen(CropImageActivity.class);
        // Answers the crop screen's album request with the picture's file URI, as the album would.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        StartApp.settle();
        StartApp.button(crop.getWindow().getDecorView(), "确定").performClick();
        // Forwards the crop result to the register screen, which uploads the avatar.
        shadowOf(register).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals("上传头像成功", StartApp.toast("上传头像成功"));

        // With the name, subject and avatar set, the form opens the tabs, which must show the new
        // name.
        register.findViewById(R.id.enter_home_page_btn).performClick();
        Activity tabs = screen(TabBarContainerActivity.class);
        assertTrue(StartApp.until(() -> StartApp.texts(tabs).contains("李晓华")));
    }

    /** Push: after log-on the stand-in holds this device's push id of each channel that the app started. */
    @Test
    @Config(instrumentedPackages = "start.account.push")
    public void logOnBindsThePushIdOfEachStartedChannel() throws Exception {
        StartApp.logOnFromStart();
        // Collects this device's push id for every BJPlatformType, keyed by the type's id as a
        // string, so the map can be compared with what the server stores under push_ids.
        BJPushManager push = BJPushManager.getInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> pushIds = new HashMap<>();
        for (BJPlatformType platform : BJPlatformType.values()) {
            pushIds.put(String.valueOf(platform.getId()), push.getPushId(platform));
        }
        assertFalse(pushIds.containsValue(null));
        // The first account on the server must end up holding exactly this map.
        assertTrue(StartApp.until(() -> pushIds.equals(StartApp.state(server, "accounts").get(0).get("push_ids"))));
    }

    /**
     * Clicks a position as a user would: builds that row's view from the adapter and passes it
     * with the item id to performItemClick, so listeners get the arguments of a real tap.
     */
    private static void pick(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The next activity that the app starts, past the system's permission requests; null if none in 10 s of real time and 200 steps. */
    private static Activity nextScreen() {
        long end = System.currentTimeMillis() + 10000;
        // Gives up only once both 200 steps of 50 ms of looper time (10,000 ms) and 10 s of real
        // time have run out, so slow background work still gets its chance.
        for (int waited = 0; waited < 10000 || System.currentTimeMillis() < end; waited += 50) {
            StartApp.run(50);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component are passed over; only explicit ones are opened as the next
            // screen.
            if (started != null && started.getComponent() != null) {
                return StartApp.open(started);
            }
        }
        return null;
    }

    /**
     * The next screen of the type that the app opens, past the others (such as the tabs that the
     * screens of earlier starts, which stay in this process, open once more); null if none.
     */
    private static Activity screen(Class<? extends Activity> type) {
        // Each pass opens the next screen and drops it when it is of another type.
        for (Activity screen = nextScreen(); screen != null; screen = nextScreen()) {
            if (type.isInstance(screen)) {
                return screen;
            }
        }
        return null;
    }

    /** The shown button of the latest dialog whose text matches the label; null if none. */
    private static Button dialogButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null while no dialog has shown yet, so until can poll it.
        return dialog == null ? null : StartApp.button(dialog.getWindow().getDecorView(), label);
    }

    /** The welcome ads that the app keeps for its launcher; null if none. */
    private static List<StartPageModel> welcomeAds() {
        return AppContext.getInstance().commonSetting.getWelcomeSpecialList();
    }

    /** A map of the stand-in server's state. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> state(String key) {
        // Reads one entry of the server's data map; the cast takes that entry itself to be a map.
        return (Map<String, Object>) field("data", key);
    }

    /** A field of the stand-in server, or the value under key in that map. */
    private Object field(String name, String... key) {
        try {
            Field field = StubServer.class.getDeclaredField(name);
            field.setAccessible(true);
            // With no key it returns the field itself; with a key it treats the field as a Map and
            // returns that entry, null if absent.
            return key.length == 0 ? field.get(server) : ((Map<?, ?>) field.get(server)).get(key[0]);
        } catch (ReflectiveOperationException e) {
            // A field the server lacks fails the test at once, with the reflection error as the
            // cause.
            throw new IllegalStateException(e);
        }
    }
}
