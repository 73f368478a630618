package com.valravia.education.start;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.valravia.education.R;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.Const;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.CouponItem;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.ui.activitys.business.RecommendStudentHelpDocumentationActivity;
import com.valravia.education.ui.activitys.coupon.CouponDetailActivity;
import com.valravia.education.ui.activitys.coupon.CouponListActivity;
import com.valravia.education.ui.activitys.coupon.NewCouponActivity;
import com.valravia.education.ui.activitys.share.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServer;

import static com.valravia.education.start.StartApp.shows;
import static com.valravia.education.start.StartApp.action;
import static com.valravia.education.start.StartApp.button;
import static com.valravia.education.start.StartApp.logOnFromStart;
import static com.valravia.education.start.StartApp.next;
import static com.valravia.education.start.StartApp.open;
import static com.valravia.education.start.StartApp.find;
import static com.valravia.education.start.StartApp.settle;
import static com.valravia.education.start.StartApp.texts;
import static com.valravia.education.start.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The marketing area's jobs from the app's start, against the stand-in server (one fresh app a method, see StartApp). */
@RunWith(RobolectricTestRunner.class)
public class MarketingJobsTest {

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
    @Config(instrumentedPackages = "start.marketing.coupons")
    public void couponsListedShownOnTheHomePageCreatedAndDetailed() {
        Activity list = action(logOnFromStart(), "coupon_manager");
        until(() -> items(list).size() == 6);
        List<CouponItem> coupons = items(list);
        assertEquals(6, coupons.size());

        // home page: the one shown is checked; a fourth is refused; the three go to the home page
        list.findViewById(R.id.layout_coupon_list_add_button).performClick();
        assertEquals(4, items(list).size());
        click(list, 0);
        click(list, 1);
        click(list, 2);
        assertToast("亲，只能有三张优惠券展示到主页哦");
        list.findViewById(R.id.layout_coupon_list_ok_btn).performClick();
        assertToast("3张优惠券被展示在主页了");
        // the list comes again from the stand-in after the message
        until(() -> items(list).stream().filter(coupon -> coupon.sync == 0).count() == 3);
        int shown = 0;
        for (CouponItem coupon : items(list)) {
            shown += coupon.sync == 0 ? 1 : 0;
        }
        assertEquals(3, shown);

        // create: face value 30, then the detail shows it; the next one today is refused
        ShadowToast.reset();
        list.findViewById(R.id.layout_coupon_list_create_button).performClick();
        Activity create = next();
        create.findViewById(R.id.coupon_value_layout).performClick();
        answer("30", "确定");
        forgetStarted();
        button(create.getWindow().getDecorView(), "创建优惠券").performClick();
        Activity detail = next();
        assertEquals(CouponDetailActivity.class, detail.getClass());
        assertTrue(shows(detail, "30.00", "已领取0/100张"));
        until(() -> items(list).size() == 7);
        assertEquals(7, items(list).size());
        forgetStarted();
        detail.findViewById(R.id.coupon_share_btn).performClick();
        Activity share = next();
        assertEquals(ShareActivity.class, share.getClass());
        assertTrue(((MultiShareData) share.getIntent().getSerializableExtra("tag")).share_pyq.title.contains("30"));

        // dates: the start after the end is refused by the screen; one a day, so the next is refused by the server
        ShadowToast.reset();
        list.findViewById(R.id.layout_coupon_list_create_button).performClick();
        create = next();
        pickDate(create, R.id.coupon_period_start_layout, 2030, 0, 1);
        button(create.getWindow().getDecorView(), "创建优惠券").performClick();
        assertToast("生效日期不能大于失效日期");
        pickDate(create, R.id.coupon_period_end_layout, 2030, 1, 1);
        button(create.getWindow().getDecorView(), "创建优惠券").performClick();
        List<String> tomorrow = List.of("温馨提示", "今天创建的优惠券已达上限，请明天再来", "明天再来");
        until(() -> tomorrow.equals(dialogTexts(ShadowDialog.getLatestDialog())));
        assertEquals(List.of("温馨提示", "今天创建的优惠券已达上限，请明天再来", "明天再来"), dialogTexts(ShadowDialog.getLatestDialog()));
    }

    @Test
    @Config(instrumentedPackages = "start.marketing.credits")
    public void creditsSignInOnceADayAndClaimTaskPoints() {
        Activity tabs = logOnFromStart();
        Activity credits = go(tabs, "teacher_mycredit");
        assertTrue(shows(credits, "120", "回答问题被采纳", "+20"));

        // sign in: the popup with the credits won; the second time today is refused
        Activity popup = go(tabs, "teacher_integral_sign");
        assertTrue(shows(popup, "5", "明天签到继续加5学分"));
        assertEquals(null, go(tabs, "teacher_integral_sign"));
        assertToast("今天已经签到过了，明天再来吧");

        // tasks: claiming a task's credits marks it done and adds them to the total and the history
        Activity taskList = go(tabs, "toMyIntergal");
        assertTrue(shows(taskList, "完善个人资料", "+20学分", "去完成"));
        text(taskList, "领取").performClick();
        until(() -> Collections.frequency(texts(taskList), "领取") == 1);
        assertEquals(1, Collections.frequency(texts(taskList), "领取"));
        forgetStarted();
        tap(text(taskList, "学分明细"));
        Activity details = next();
        assertTrue(shows(details, "完善个人资料", "+20", "每日签到", "+5", "回答问题被采纳"));

        // the points mall: its page, entered with the teacher's token
        WebView mall = find(go(tabs, "credit").getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(mall).getLastLoadedUrl().startsWith(UrlConstainer.POINTS_MALL_URL + "?auth_token=auth-"));
        Activity history = go(tabs, "teacher_mycredit");
        assertTrue(shows(history, "145", "完善个人资料", "每日签到"));
    }

    @Test
    @Config(instrumentedPackages = "start.marketing.points")
    public void organizationTeacherPointsCentre() {
        StartApp.launch();
        Activity tabs = StartApp.logOn(next(), "13800000009", StartApp.PASSWORD);
        tap(text(tabs, "我"));
        until(() -> StartApp.shown(tabs.getWindow().getDecorView(), R.id.fragment_person_info_bonus) != null);
        forgetStarted();
        tabs.findViewById(R.id.fragment_person_info_bonus).performClick();
        Activity points = next();
        assertTrue(shows(points, "60", "完善个人资料", "+20学分"));
        text(points, "领取").performClick();
        until(() -> !texts(points).contains("领取"));
        assertFalse(texts(points).contains("领取"));
        points.findViewById(R.id.credits_mall_tip_layout).performClick();
        assertToast("机构老师暂不支持积分商城");
        forgetStarted();
        points.findViewById(R.id.credits_details_tip_layout).performClick();
        Activity details = next();
        assertTrue(shows(details, "完善个人资料", "+20"));

        // an organization's teacher buys no VIP: the screen refuses it, and so does the server an upgrade
        Activity page = open(ActivityHelper.getWebViewIntent(tabs, "http://m.tutor-platform.example/vip/index"));
        Activity charge = pageEvent(page, "toVipProduct", "{\"vipLevel\":1}");
        // the packages have come: the screen's loading dialog is gone
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((CheckBox) charge.findViewById(R.id.activity_vip_charge_check)).setChecked(true);
        charge.findViewById(R.id.activity_vip_charge_btn).performClick();
        assertToast("您是机构会员，无法购买会员");
        pageEvent(page, "toVipUp", "{\"vipLevel\":0,\"toVipLevel\":2}");
        assertToast("您是机构会员，无法购买会员");
    }

    @Test
    @Config(instrumentedPackages = "start.marketing.vip")
    public void vipPurchaseUpgradeAndCustomerManager() {
        Activity tabs = logOnFromStart();
        // buying: the VIP page's event opens the package; the pay server leaves it unpaid
        Activity page = open(ActivityHelper.getWebViewIntent(tabs, "http://m.tutor-platform.example/vip/index"));
        Activity charge = pageEvent(page, "toVipProduct", "{\"vipLevel\":2}");
        assertTrue(shows(charge, "￥998"));
        ((CheckBox) charge.findViewById(R.id.activity_vip_charge_check)).setChecked(true);
        forgetStarted();
        charge.findViewById(R.id.activity_vip_charge_btn).performClick();
        next();
        assertUnpaid(next(), "¥998.0");

        // upgrading from level 1 to 3: the price less what is left of level 1, unpaid too
        Activity upgrade = pageEvent(page, "toVipUp", "{\"vipLevel\":1,\"toVipLevel\":3}");
        assertTrue(shows(upgrade, "￥1998.00", "-￥199.00", "实付：￥1799.00"));
        forgetStarted();
        upgrade.findViewById(R.id.activity_vip_upgrade_btn).performClick();
        assertUnpaid(next(), "¥1799.00");

        // the customer manager, from the Me tab
        tap(text(tabs, "我"));
        until(() -> StartApp.shown(tabs.getWindow().getDecorView(), R.id.fragment_person_info_client_manager) != null);
        forgetStarted();
        tabs.findViewById(R.id.fragment_person_info_client_manager).performClick();
        Activity manager = next();
        assertTrue(shows(manager, "刘经理", "您的专属客户经理"));
    }

    @Test
    @Config(instrumentedPackages = "start.marketing.students")
    public void marketingCentreRecommendedStudentsAndStudentHall() throws InterruptedException {
        Activity tabs = logOnFromStart();
        Activity centre = go(tabs, "market_tool");
        assertTrue(shows(centre, "优惠券", "推荐生源", "招生海报"));
        // the member tool's cell, reused for the gold-member poster, keeps no member badge
        AbsListView tools = find(centre.getWindow().getDecorView(), AbsListView.class);
        View poster = tools.getAdapter().getView(3, tools.getAdapter().getView(2, null, tools), tools);
        assertFalse(View.VISIBLE == poster.findViewById(R.id.adapter_market_center_flag_imageView).getVisibility());
        forgetStarted();
        click(centre, 0);
        assertEquals(CouponListActivity.class, next().getClass());
        forgetStarted();
        click(centre, 3);
        assertEquals("http://m.tutor-platform.example/market/poster", next().getIntent().getStringExtra("url"));

        // recommended students: accept one, refuse the other after the confirmation; then the accepted list
        Activity business = go(tabs, "teacher_business");
        assertTrue(shows(business, "200", "220", "接受推荐生源后，成单将按课时费的10%收取平台服务费"));
        text(business, "拒绝").performClick();
        answer(null, "放弃");
        until(() -> !texts(business).contains("周同学"));
        assertFalse(texts(business).contains("周同学"));
        // the refused card slides out (300 ms of the app's clock)
        settle();
        text(business, "接受").performClick();
        assertTrue(shows(business, "吴同学", "137****0002", "电话"));
        forgetStarted();
        for (View item : all(business.getWindow().getDecorView(), View.class, new ArrayList<>())) {
            if (item.getTag() instanceof NavBarMenuItem && ((NavBarMenuItem) item.getTag()).getItemId() == R.id.menu_recommend_student_help_doc) {
                item.performClick();
            }
        }
        Activity help = next();
        assertEquals(RecommendStudentHelpDocumentationActivity.class, help.getClass());
        assertTrue(shows(help, help.getString(R.string.recommend_student_help_document_two)));
        forgetStarted();
        business.findViewById(R.id.action_layout).performClick();
        answer(null, "确定拨打");
        Activity call = next();
        assertTrue(shows(call, "吴同学"));
        assertToast("请注意接听跟谁学回拨来电");

        // the student hall: bid with a text; the demand moves to the handled list; bidding again is refused
        Activity hall = go(tabs, "snatch_student");
        until(() -> button(hall.getWindow().getDecorView(), "抢单") != null);
        forgetStarted();
        button(hall.getWindow().getDecorView(), "抢单").performClick();
        Activity bid = next();
        ((EditText) bid.findViewById(R.id.et_add_content)).setText("我有十年初中数学教学经验");
        bid.findViewById(R.id.btn_send).performClick();
        assertToast("抢生源成功");
        Activity again = open(bid.getIntent());
        ((EditText) again.findViewById(R.id.et_add_content)).setText("再抢一次");
        again.findViewById(R.id.btn_send).performClick();
        assertToast("您已经抢过这个生源了");

        // a bid with a voice clip: held for 2.5 s (the recorder times it by the wall clock), the recording is uploaded and kept, and the bid names it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity voice = open(new Intent(bid.getIntent()).putExtra("order_number", "7100002"));
        voice.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = voice.findViewById(R.id.press_to_speak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(2500);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_UP, 10, 10, 0));
        voice.findViewById(R.id.btn_send).performClick();
        assertToast("抢生源成功");
        Activity handled = go(tabs, "teacher_snatch_stu_update");
        assertTrue(shows(handled, "孙同学", "我有十年初中数学教学经验", "已抢单"));
        ListView rows = find(handled.getWindow().getDecorView(), ListView.class);
        List<String> voiceRow = new ArrayList<>();
        View voiceView = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        for (android.widget.TextView view : all(voiceView, android.widget.TextView.class, new ArrayList<>())) {
            voiceRow.add(view.getText().toString());
        }
        assertTrue(voiceRow.toString(), voiceRow.containsAll(List.of("钱同学", "语音留言")) && voiceRow.stream().anyMatch(text -> text.matches("0[23]\"")));
        // the clip plays on a tap (its player reports ready, as on a device) and stops on a second tap, leaving no receiver behind
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        voiceView.findViewById(R.id.rl_message_audio).performClick();
        players.get(0).invokePreparedListener();
        voiceView.findViewById(R.id.rl_message_audio).performClick();
        assertFalse(LocalBroadcastManager.getInstance(handled).sendBroadcast(new Intent(Const.NOTIFY_ACTION.ACTION_GRAP_STU_LIST_ONPAUSE)));

        // a complaint about the demand, from its row's menu
        forgetStarted();
        handled.findViewById(R.id.iv_arrow_down).performClick();
        popup().getContentView().findViewById(R.id.btn_tc).performClick();
        Activity complain = next();
        // the closed menu leaves no receiver holding the row
        assertFalse(LocalBroadcastManager.getInstance(complain).sendBroadcast(new Intent(Const.NOTIFY_ACTION.ACTION_GRAP_STU_LIST_ONPAUSE)));
        complain.findViewById(R.id.activity_grap_student_complain_submit).performClick();
        assertToast("请填写举报原因");
        ((EditText) complain.findViewById(R.id.activity_grap_student_complain_reason)).setText("学生电话无法接通");
        complain.findViewById(R.id.activity_grap_student_complain_submit).performClick();
        assertToast("举报成功");
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits, while the app runs, for the message to be shown (StartApp.toast); then it must be the latest one. */
    private static void assertToast(String message) {
        assertEquals(message, StartApp.toast(message));
    }

    /** The pay screen shows the order's amount, and confirming it leaves the order unpaid. */
    private static void assertUnpaid(Activity pay, String amount) {
        assertTrue(shows(pay, amount));
        forgetStarted();
        button(pay.getWindow().getDecorView(), "确认支付").performClick();
        assertToast("第三方支付未完成，订单未支付");
    }

    /** Sends the event that the page's script would send through its bridge (Jockey); returns the activity that it opens. */
    private static Activity pageEvent(Activity page, String event, String payload) {
        forgetStarted();
        WebView view = find(page.getWindow().getDecorView(), WebView.class);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jockey://" + event + "/1?" + Uri.encode("{\"payload\":" + payload + "}"));
        return next();
    }

    /** Opens the action link from the screen, past the platform's permission screens that the app starts on the way. */
    private static Activity go(Activity from, String link) {
        forgetStarted();
        return action(from, link);
    }

    /** Taps the view, or the nearest of its parents that takes taps. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first shown view whose text is the given one. */
    private static android.widget.TextView text(Activity activity, String label) {
        return text(activity.getWindow().getDecorView(), label);
    }

    private static android.widget.TextView text(View root, String label) {
        List<String> texts = new ArrayList<>();
        for (android.widget.TextView view : all(root, android.widget.TextView.class, new ArrayList<>())) {
            if (view.isShown() && view.getText().toString().equals(label)) {
                return view;
            }
            texts.add(view.getText().toString());
        }
        throw new AssertionError("no " + label + " in " + texts);
    }

    private static List<String> dialogTexts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView(), true);
    }

    private static <V extends View> List<V> all(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Taps the date row and sets the date (month from 0) in the picker that it opens. */
    private static void pickDate(Activity activity, int row, int year, int month, int day) {
        activity.findViewById(row).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Forgets the activities started so far that no test follows (the platform's permission screen), and the messages shown. */
    private static void forgetStarted() {
        ShadowToast.reset();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            settle();
        }
    }

    /** The coupons that the list shows. */
    private static List<CouponItem> items(Activity activity) {
        ListAdapter adapter = find(activity.getWindow().getDecorView(), ListView.class).getAdapter();
        List<CouponItem> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CouponItem) {
                items.add((CouponItem) adapter.getItem(i));
            }
        }
        return items;
    }

    /** Taps the row of the list's item at position (counted without the list's headers). */
    private static void click(Activity activity, int position) {
        AbsListView list = find(activity.getWindow().getDecorView(), AbsListView.class);
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int row = position + headers;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Types the text into the dialog on screen (if it has an input) and presses its button. */
    private static void answer(String text, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        }
        button(dialog.getWindow().getDecorView(), label).performClick();
        settle();
    }
}
