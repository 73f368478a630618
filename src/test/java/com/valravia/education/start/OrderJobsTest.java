/*
 * Drives the teacher app from log-on through the order lists, the order detail web page's bridge
 * events, wallet top-up and withdrawal, the pay password and bank card screens, and WeChat's pay
 * answer, under Robolectric against a StubServer that each test starts and stops. Tests reach
 * screens through StartApp helpers and read what they show by walking visible TextViews with rows
 * and collect. They check toasts and also the server's state. Web page actions are played by
 * sendPageEvent, which hands a Jockey URL straight to the WebView's client instead of running the
 * page's JavaScript. Toast checks reset ShadowToast before or after each step, so each assertion
 * sees only the message of the step just taken.
 */
package com.valravia.education.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.third.wx.WXPay;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.ui.activitys.cash.BankSelectActivity;
import com.valravia.education.ui.activitys.course.CreateCourseOrderActivity;
import com.valravia.education.ui.activitys.order.AddCommentActivity;
import com.valravia.education.ui.activitys.order.AppealOrderActivity;
import com.valravia.education.ui.activitys.order.MyOrderActivity;
import com.valravia.education.ui.activitys.order.OrderCancelReasonActivity;
import com.valravia.education.ui.activitys.order.StudentLessonActivity;
import com.valravia.education.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static com.valravia.education.start.StartApp.find;
import static com.valravia.education.start.StartApp.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order jobs from the app's start against the stand-in server: lists, the detail page's actions, comment, appeal, cancel. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * The StubServer of the running test: set in startServer, stopped in stopServer, and read
     * through StartApp.state by account, sentCode and the video list check, so each test sees only
     * the data its own server holds.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Started before each test; every test then logs on through StartApp.
        server = StartApp.serve();
    }

    @After
    public void stopServer() {
        // Stopped after each test whether it passed or failed, since JUnit runs @After methods
        // either way.
        server.stop();
    }

    @Test
    @Config(instrumentedPackages = "start.order.lists")
    public void orderListsShowTheTeachersOrdersByTypeAndStatus() {
        // Logs on from the app's start and returns the tab screen, which the StartApp.action calls
        // below take to open each screen by its action string.
        Activity tabs = StartApp.logOnFromStart();

        Activity oneToOne = StartApp.action(tabs, "teacher_order_list&index=0");
        // each tab loads its list
        StartApp.until(() -> {
            List<List<String>> loaded = orderPages(oneToOne);
            return loaded.size() == 3 && loaded.get(0).contains("张小雨") && loaded.get(1).contains("待确认") && loaded.get(2).contains("进行中");
        });
        // One snapshot read after the wait: index 0 is the all-orders tab, 1 the 待确认 tab and 2 the
        // 进行中 tab, in the order of the tab titles checked next.
        List<List<String>> pages = orderPages(oneToOne);
        assertTrue(StartApp.until(() -> StartApp.texts(oneToOne).containsAll(List.of("全部", "待确认(1)", "进行中(1)"))));
        assertEquals(3, pages.size());
        // The all-orders tab must show every status, so a status filter wrongly applied to it
        // fails here.
        assertTrue(pages.get(0).containsAll(List.of("张小雨", "待确认", "进行中", "已完成", "待支付", "已取消", "老师上门")));
        // Each filtered tab holds its own status and not the other's, matching the (1) in each tab
        // title.
        assertTrue(pages.get(1).contains("待确认") && !pages.get(1).contains("进行中"));
        assertTrue(pages.get(2).contains("进行中") && !pages.get(2).contains("待确认"));
        // a row opens the order's detail page
        Activity detail = clickRow(StartApp.action(tabs, "teacher_order_list&index=1"), "张小雨");
        // The detail page is a web page: the tapped row passes its URL in the url extra, ending in
        // that order's purchase_id.
        assertTrue(detail.getIntent().getStringExtra("url").endsWith("/teacher_center/order_detail?purchase_id=5520001"));

        // index=4 lists class orders, checked by the class name and its paid and unpaid counts.
        Activity classOrders = StartApp.action(tabs, "teacher_order_list&index=4");
        assertTrue(StartApp.until(() -> StartApp.texts(classOrders).containsAll(List.of("中考数学冲刺班", "2/20", "1人已支付", "1人未支付"))));

        Activity trialOrders = StartApp.action(tabs, "teacher_order_list&index=6");
        assertTrue(StartApp.until(() -> StartApp.texts(trialOrders).containsAll(List.of("待排课", "已完成", "已完成(1)"))));

        // index=5 lists video orders; its tab titles carry per-status counts, 待支付(1), 已支付(1) and
        // 已取消(0).
        Activity videoOrders = StartApp.action(tabs, "teacher_order_list&index=5");
        assertTrue(StartApp.until(() -> StartApp.texts(videoOrders).containsAll(List.of("一元二次方程精讲（视频课）", "张小雨", "已支付", "￥39.00", "￥27.30",
                "待支付(1)", "已支付(1)", "已取消(0)"))));
        // its tab 待支付 shows the unpaid order
        textView(videoOrders.getWindow().getDecorView(), "待支付(1)").performClick();
        // The unpaid tab must show the order's student and its create_time exactly as the server's
        // state holds it for purchase_id 5520009; get() throws if the server has no such order.
        assertTrue(StartApp.until(() -> StartApp.texts(videoOrders).containsAll(List.of("待支付", "陈一鸣", StartApp.state(server, "orders").stream()
                .filter(order -> order.get("purchase_id").equals(5520009L)).findFirst().get().get("create_time")))));
    }

    @Test
    @Config(instrumentedPackages = "start.order.kinds")
    public void orderKindsSwitchByTheirTabs() {
        // The Me tab's order entry opens the order screen that nextSettled returns.
        Activity me = StartApp.action(StartApp.logOnFromStart(), "teacher_me");
        StartApp.click(me, null, R.id.person_info_layout_order);
        Activity orders = StartApp.nextSettled();
        // Each type tab is clicked by its title and checked by a text only that type's list shows:
        // a class name, a video course name, or the trial status 待排课.
        StartApp.click(orders, "班课");
        assertTrue(StartApp.until(() -> StartApp.texts(orders).contains("中考数学冲刺班")));
        StartApp.click(orders, "视频课");
        assertTrue(StartApp.until(() -> StartApp.texts(orders).contains("一元二次方程精讲（视频课）")));
        StartApp.click(orders, "试听课");
        assertTrue(StartApp.until(() -> StartApp.texts(orders).contains("待排课")));
    }

    @Test
    @Config(instrumentedPackages = "start.order.detail")
    public void theDetailPagesEventsChangeThePriceCancelAppealAndRateAnOrder() {
        // Every page below is opened from this one logged-on tab screen.
        Activity tabs = StartApp.logOnFromStart();

        // the page's OrderControlLesson opens the booking of lessons on the order
        Activity page = StartApp.action(tabs, "teacher_order&purchase_id=5500001");
        // pageEvent returns the next started screen, so the class check proves which screen the
        // event opened.
        assertEquals(CreateCourseOrderActivity.class, pageEvent(page, "OrderControlLesson", 5500001).getClass());

        // cancel: the page's OrderControlCancel, the first reason, and the order is cancelled once; the open list shows it
        Activity orders = StartApp.action(tabs, "teacher_order_list&index=0");
        // The open list must first hold an unpaid order, so the later check that 待支付 is gone shows
        // the cancel reached the list.
        assertTrue(StartApp.until(() -> orderPages(orders).get(0).contains("待支付")));
        page = StartApp.action(tabs, "teacher_order&purchase_id=5520003");
        Activity cancel = pageEvent(page, "OrderControlCancel", 5520003);
        assertEquals(OrderCancelReasonActivity.class, cancel.getClass());
        // Committing without picking a reason must still send the cancel and close the screen.
        cancel.findViewById(R.id.reason_commit).performClick();
        assertToast("取消成功");
        assertTrue(cancel.isFinishing());
        // A second cancel of the same order is refused, which shows the first one changed the
        // order and not only the screen.
        cancel = pageEvent(page, "OrderControlCancel", 5520003);
        cancel.findViewById(R.id.reason_commit).performClick();
        assertToast("该订单不能取消");
        // Waits for the list to drop the cancelled order; the assertion after it is what fails if
        // it never does.
        StartApp.until(() -> !orderPages(orders).get(0).contains("待支付"));
        assertFalse(orderPages(orders).get(0).contains("待支付"));

        // a new total for an unpaid order: its price within 0.01-999999.99
        sendPageEvent(page, "OrderChangePrice", 5500002);
        EditText price = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        // 1000000 is above 999999.99, so the field gets the range error and the dialog stays; the
        // expected text includes the error's trailing spaces.
        price.setText("1000000");
        StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("总价范围应为0.01-999999.99   ", String.valueOf(price.getError()));
        // 1100.5 lies within 0.01-999999.99, so the same 确定 sends the new total.
        price.setText("1100.5");
        StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertToast("修改总价完成");

        // appeal: 其他 needs its text
        Activity appeal = pageEvent(page, "OrderAppeal", 5520001);
        assertEquals(AppealOrderActivity.class, appeal.getClass());
        // Picking appeal_order_rl_4 and confirming with the reason field empty gets the fill-in
        // toast; the typed reason then lets the same confirm submit and close the screen.
        appeal.findViewById(R.id.appeal_order_rl_4).performClick();
        appeal.findViewById(R.id.appeal_order_confirm).performClick();
        assertToast("请填写申诉理由");
        ((EditText) appeal.findViewById(R.id.appeal_order_et_reason)).setText("学生多次临时改时间");
        appeal.findViewById(R.id.appeal_order_confirm).performClick();
        assertToast("提交成功");
        assertTrue(appeal.isFinishing());

        // rate the student: on a finished order once; an unpaid order is refused
        Activity comment = pageEvent(page, "OrderControlComment", 5520002);
        assertEquals(AddCommentActivity.class, comment.getClass());
        assertTrue(rate(comment, "认真完成作业，进步很快"));
        assertFalse(rate(pageEvent(page, "OrderControlComment", 5520002), "再评一次"));
        assertEquals("您已经评价过了", ShadowToast.getTextOfLatestToast());
        // The comment screen also opens by action string; purchase 5500002, whose total was
        // changed above, is refused as not yet ratable.
        assertFalse(rate(StartApp.action(tabs, "order_comment&purchase_id=5500002"), "还没上课"));
        assertEquals("该订单还不能评价", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(instrumentedPackages = "start.order.withdraw")
    public void theWalletShowsTheBalanceAndAWithdrawalLowersIt() throws Exception {
        Activity tabs = StartApp.logOnFromStart();

        Activity wallet = StartApp.action(tabs, "teacher_wallet");
        // The wallet's figures are compared as formatted strings; ¥356.50 is the balance the
        // top-up must leave unchanged and the withdrawal must lower.
        assertTrue(StartApp.until(() -> StartApp.texts(wallet).containsAll(List.of("¥356.50", "¥2000.00", "¥12860.00", "¥600.00", "¥2400.00", "明细", "提现", "充值", "支付密码"))));
        wallet.findViewById(R.id.activity_wallet_money_detail).performClick();
        // The detail list loads after its screen starts, so rows is polled until the income row
        // appears.
        Activity records = StartApp.next();
        StartApp.settle();
        assertTrue(StartApp.until(() -> rows(find(records.getWindow().getDecorView(), ListView.class)).containsAll(List.of("课酬收入", "+2000.00", "待结算"))));

        // a top-up: the billing stand-in leaves it unpaid, and the balance stays
        wallet.findViewById(R.id.activity_wallet_recharge_container).performClick();
        // The recharge screen takes the amount in android.R.id.edit and starts the pay screen from
        // button1.
        Activity recharge = StartApp.next();
        ((EditText) recharge.findViewById(android.R.id.edit)).setText("200");
        recharge.findViewById(android.R.id.button1).performClick();
        Activity pay = StartApp.next();
        StartApp.settle();
        assertTrue(StartApp.until(() -> StartApp.texts(pay).contains("钱包充值")));
        // The payment is reported unpaid, so a freshly opened wallet must still show ¥356.50.
        pay.findViewById(R.id.btn_pay_sdk_pay).performClick();
        assertToast("第三方支付未完成，订单未支付");
        Activity walletAgain = StartApp.action(tabs, "teacher_wallet");
        assertTrue(StartApp.until(() -> StartApp.texts(walletAgain).contains("¥356.50")));

        wallet.findViewById(R.id.activity_wallet_drawcash_container).performClick();
        Activity cash = StartApp.next();
        // The withdrawal screen shows the bound card by bank and last four digits.
        assertTrue(StartApp.texts(cash).contains("招商银行 尾号7890"));
        EditText amount = cash.findViewById(R.id.tv_cash_money);
        // Three amounts meet the screen's checks in turn: 1 gets the field error, 400 exceeds the
        // ¥356.50 balance and gets 余额不足, and 100.5 goes on to the password screen.
        amount.setText("1");
        StartApp.button(cash.getWindow().getDecorView(), "提现").performClick();
        assertEquals("请输入正确的金额     ", String.valueOf(amount.getError()));
        amount.setText("400");
        // Reset before the click so the latest toast is the one this click shows.
        ShadowToast.reset();
        StartApp.button(cash.getWindow().getDecorView(), "提现").performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        amount.setText("100.5");
        ShadowToast.reset();
        StartApp.button(cash.getWindow().getDecorView(), "提现").performClick();
        Activity password = StartApp.next();
        // A wrong password first: the screen stays open and shows 支付密码错误; the correct one later
        // finishes the withdrawal and opens the result screen.
        typePassword(password, "111111");
        assertToast("支付密码错误");
        StartApp.run(3000);
        typePassword(password, "123456");
        Activity done = StartApp.next();
        // The result screen echoes the amount as typed, 100.5, not as 100.50.
        assertTrue(StartApp.texts(done).containsAll(List.of("招商银行 尾号7890", "￥100.5")));

        Activity walletAfter = StartApp.action(tabs, "teacher_wallet");
        // 356.50 - 100.50 = 256.00, the balance a freshly opened wallet must show once the
        // withdrawal is saved.
        assertTrue(StartApp.until(() -> StartApp.texts(walletAfter).contains("¥256.00")));
        // the older wallet page of the web pages' toMoney event shows the same balance and the withdrawal
        Activity money = pageEvent(StartApp.action(tabs, "teacher_order&purchase_id=5500001"), "toMoney", 0);
        StartApp.settle();
        assertTrue(StartApp.until(() -> StartApp.texts(money).containsAll(List.of("￥256.00", "￥12860.00"))));
        // The older page lists the withdrawal as -100.50 beside the income row, the same change
        // the balance shows.
        assertTrue(StartApp.until(() -> rows(find(money.getWindow().getDecorView(), ListView.class)).containsAll(List.of("提现", "-100.50", "课酬收入"))));

        // the pay SDK's own pay password screen: six digits twice and the SMS code
        walletAfter.findViewById(R.id.activity_wallet_password_container).performClick();
        // The SDK screen checks that both entries agree: 112233 against 112234 gets the mismatch
        // toast.
        Activity sdkPassword = StartApp.next();
        ((EditText) sdkPassword.findViewById(R.id.et_pay_sdk_password)).setText("112233");
        ((EditText) sdkPassword.findViewById(R.id.et_pay_sdk_password_again)).setText("112234");
        sdkPassword.findViewById(R.id.btn_pay_sdk_password_submit).performClick();
        assertToast("两次输入的密码不一致");
        // Asking for a code makes the server store it in the account, where sentCode reads it
        // back.
        sdkPassword.findViewById(R.id.tv_pay_sdk_password_get_code).performClick();
        assertToast("验证码已发送");
        ((EditText) sdkPassword.findViewById(R.id.et_pay_sdk_password_again)).setText("112233");
        ((EditText) sdkPassword.findViewById(R.id.et_pay_sdk_password_code)).setText(sentCode());
        sdkPassword.findViewById(R.id.btn_pay_sdk_password_submit).performClick();
        // The screen finishes on success, but Robolectric does not hand its result to the caller,
        // so receiveResult passes the result code, with no data, to the wallet, which then shows
        // 设置密码成功.
        assertTrue(StartApp.until(sdkPassword::isFinishing));
        shadowOf(walletAfter).receiveResult(sdkPassword.getIntent(), shadowOf(sdkPassword).getResultCode(), null);
        assertToast("设置密码成功");
        // The server's account holds the new password, so the change reached the server and not
        // only the screen.
        assertEquals("112233", account().get("pay_password"));
    }

    @Test
    @Config(instrumentedPackages = "start.order.card")
    public void thePayPasswordIsResetBySmsAndTheCardUnboundAndBoundAgain() throws Exception {
        Activity tabs = StartApp.logOnFromStart();
        Activity wallet = StartApp.action(tabs, "teacher_wallet");
        wallet.findViewById(R.id.activity_wallet_drawcash_container).performClick();
        Activity cash = StartApp.next();

        // forgotten pay password: the SMS code of the account's mobile, then six digits twice
        cash.findViewById(R.id.right_layout).performClick();
        Activity verify = StartApp.next();
        assertTrue(StartApp.texts(verify).contains(StartApp.MOBILE));
        ((EditText) verify.findViewById(R.id.et_verify_num)).setText("000000");
        verify.findViewById(R.id.button).performClick();
        assertToast("验证码错误");
        verify.findViewById(R.id.btn_get_verify).performClick();
        ((EditText) verify.findViewById(R.id.et_verify_num)).setText(sentCode());
        verify.findViewById(R.id.button).performClick();
        Activity setting = StartApp.next();
        // One six-digit entry sets the password and the next confirms it: 654321 then 111111 don't
        // match, so the screen returns to its first prompt, and two 654321 entries finish it.
        typePassword(setting, "654321");
        StartApp.run(600);
        typePassword(setting, "111111");
        StartApp.run(600);
        assertEquals("请设置支付密码", ((TextView) setting.findViewById(R.id.tv_top)).getText().toString());
        typePassword(setting, "654321");
        StartApp.run(600);
        typePassword(setting, "654321");
        assertTrue(StartApp.until(setting::isFinishing));

        // unbinding the card takes the new pay password
        StartApp.button(cash.getWindow().getDecorView(), "银行卡").performClick();
        Activity remove = StartApp.next();
        assertTrue(StartApp.texts(remove).contains("招商银行"));
        StartApp.button(remove.getWindow().getDecorView(), "解除绑定").performClick();
        Activity password = StartApp.next();
        typePassword(password, "654321");
        StartApp.run(600);
        // The password screen's result code and data are handed back to the card screen by hand,
        // since Robolectric does not deliver them; the card screen then opens the tab screen and
        // shows 解绑成功.
        shadowOf(remove).receiveResult(password.getIntent(), shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        assertEquals(TabBarContainerActivity.class, StartApp.next().getClass());
        assertToast("解绑成功");
        // with no card, withdrawing starts binding one: bank, card number, region, holder, the bank's SMS code
        wallet.findViewById(R.id.activity_wallet_drawcash_container).performClick();
        Activity banks = StartApp.next();
        assertEquals(BankSelectActivity.class, banks.getClass());
        // clickRow returns the card number screen that the chosen bank row opens.
        Activity card = clickRow(banks, "工商银行");
        ((EditText) card.findViewById(R.id.ev_cardnumber)).setText("6222020200112233445");
        // a number wiped back to three digits or fewer turns 下一步 off again
        ((EditText) card.findViewById(R.id.ev_cardnumber)).setText("");
        assertFalse(card.findViewById(R.id.next).isEnabled());
        ((EditText) card.findViewById(R.id.ev_cardnumber)).setText("6222020200112233445");
        StartApp.button(card.getWindow().getDecorView(), "下一步").performClick();
        Activity holder = StartApp.next();
        holder.findViewById(R.id.tvcard_location_select).performClick();
        Activity region = StartApp.next();
        // Two levels, the province row and then the city row; the region screen's result is handed
        // to the holder screen by hand.
        clickRow(region, "北京");
        clickRow(region, "北京市");
        shadowOf(holder).receiveResult(region.getIntent(), shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        ((EditText) holder.findViewById(R.id.ev_name)).setText("王明");
        ((EditText) holder.findViewById(R.id.ev_id_card_number)).setText("11010119800101123");
        ((EditText) holder.findViewById(R.id.phonenum)).setText(StartApp.MOBILE);
        // With the 17-character ID number the code request is refused after its confirm dialog;
        // once the 18-character number replaces it, the same request goes through.
        holder.findViewById(R.id.btn_get_verify).performClick();
        StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertToast("请输入正确的姓名和身份证号");
        ((EditText) holder.findViewById(R.id.ev_id_card_number)).setText("110101198001011234");
        StartApp.run(60000);
        holder.findViewById(R.id.btn_get_verify).performClick();
        StartApp.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ((EditText) holder.findViewById(R.id.input_verify_code)).setText(sentCode());
        // 下一步 needs the order id that the code's answer gives the screen (no view shows it)
        StartApp.until(() -> !TextUtils.isEmpty((String) StartApp.field(holder, "mOrderID")));
        StartApp.button(holder.getWindow().getDecorView(), "下一步").performClick();
        Activity cashAgain = StartApp.next();
        // The withdrawal screen now shows the new card by 3445, the last four digits of the number
        // typed above.
        assertTrue(StartApp.texts(cashAgain).contains("工商银行 尾号3445"));
        assertToast("绑定成功");

        // the Me tab's 提现 reaches the same withdrawal, to the new card
        Activity me = StartApp.action(tabs, "teacher_me");
        StartApp.settle();
        ShadowToast.reset();
        me.findViewById(R.id.fragment_person_info_get_money).performClick();
        assertTrue(StartApp.texts(StartApp.next()).contains("工商银行 尾号3445"));
    }

    /** Taps the row of the screen's list that shows the text, once the list has it; returns the screen that opens, if any. */
    private static Activity clickRow(Activity screen, String text) {
        // The list is searched only after it shows the text, so a list still loading doesn't make
        // the search miss.
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        assertTrue(StartApp.until(() -> rows(list).contains(text)));
        // Each row is built afresh with getView and its visible texts collected; the first row
        // holding the text is the one tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> row = new ArrayList<>();
            View view = list.getAdapter().getView(i, null, list);
            collect(view, row);
            if (row.contains(text)) {
                // Reset so a toast checked after the tap comes from it.
                ShadowToast.reset();
                // performItemClick passes the row's view, position and adapter id, as a tap would.
                list.performItemClick(view, i, list.getAdapter().getItemId(i));
                return StartApp.next();
            }
        }
        // No row holds the text: nothing is tapped and null is returned.
        return null;
    }

    @Test
    @Config(instrumentedPackages = "start.order.owe")
    public void anOwedFineBlocksWithdrawal() {
        // This test logs on as a second account, the one that owes a fine, instead of using
        // logOnFromStart.
        StartApp.launch();
        Activity tabs = StartApp.logOn(StartApp.next(), "13800000025", "teach2525");
        Activity wallet = StartApp.action(tabs, "teacher_wallet");
        // The wallet shows the fine and its reason, and the withdrawal entry must be disabled, not
        // only warned about.
        assertTrue(StartApp.until(() -> StartApp.texts(wallet).containsAll(List.of("¥80.00", "应缴罚款：¥50.0", "因无故缺课被罚款50元，缴清后方可提现"))));
        assertFalse(wallet.findViewById(R.id.activity_wallet_drawcash_container).isEnabled());
    }

    @Test
    @Config(instrumentedPackages = "start.order.wxpay")
    public void weChatsPayResultIsHandedOnToThePayScreen() {
        // WeChat's part: the SDK's own channel sends the pay answer to the app's wxapi screen, with WeChat's token
        Application app = RuntimeEnvironment.getApplication();
        PayResp answer = new PayResp();
        // A user cancel rather than success: the broadcast's code is later read with default 0,
        // which equals ERR_OK, so only a non-zero code proves the extra was passed on.
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + WXPay.appId;
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        // The SDK's channel starts the target screen; the test takes that started intent and opens
        // it itself.
        MMessageActV2.send(app, args);

        // The token extra is added by the test before the screen is opened.
        Intent fromWeChat = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Activity entry = StartApp.open(fromWeChat);
        // The wxapi screen must finish at once after passing the answer on.
        assertTrue(entry.isFinishing());
        // The last broadcast sent must be the pay result, carrying the cancel code.
        Intent result = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(WXPay.ACTION_PAY_RESULT, result.getAction());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, result.getIntExtra(WXPay.EXTRA_ERR_CODE, 0));
    }

    /** The SMS code that the stand-in sent to the account's mobile (its state). */
    @SuppressWarnings("unchecked")
    private String sentCode() throws Exception {
        Map<String, Object> account = account();
        // The wait is asserted, so a code that was never sent fails here rather than later at the
        // typed field.
        assertTrue(StartApp.until(() -> account.containsKey("sms_code")));
        // sms_code is a map in the account; its code entry is returned as text.
        return String.valueOf(((Map<String, Object>) account.get("sms_code")).get("code"));
    }

    /** The seeded teacher's account in the stand-in's state. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> account() throws Exception {
        // Index 0 of the server's accounts; only tests logged on with StartApp's default account
        // call this.
        return ((List<Map<String, Object>>) StartApp.state(server).get("accounts")).get(0);
    }

    /** Types the pay password digit by digit into the six boxes of the password screen. */
    private static void typePassword(Activity screen, String digits) {
        // Reset so a toast after typing comes from these digits.
        ShadowToast.reset();
        // Each digit is appended on its own, so the screen sees one change per digit, as from a
        // keyboard.
        for (char digit : digits.toCharArray()) {
            ((TextView) screen.findViewById(R.id.tv)).append(String.valueOf(digit));
        }
    }

    @Test
    @Config(instrumentedPackages = "start.order.student")
    public void aStudentsLessonsFromTheChatOfHisOrder() {
        Activity tabs = StartApp.logOnFromStart();
        ListView all = find(StartApp.action(tabs, "teacher_order_list&index=0").getWindow().getDecorView(), ListView.class);
        StartApp.until(() -> rows(all).contains("陈一鸣"));
        Activity chat = null;
        // The loop stops at the first row showing the student; the chat opens from the student's
        // picture, since tapping the row opens the detail page instead.
        for (int i = 0; chat == null && i < all.getAdapter().getCount(); i++) {
            View row = all.getAdapter().getView(i, null, all);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.contains("陈一鸣")) {
                row.findViewById(R.id.iv_stu_pic).performClick();
                chat = StartApp.next();
            }
        }
        StartApp.settle();
        ShadowToast.reset();
        // btn_course opens the student's lesson screen.
        chat.findViewById(R.id.btn_course).performClick();
        assertEquals(StudentLessonActivity.class, StartApp.next().getClass());
        // the calendar marks the day of his lesson six days ago, and no other day of that week
        Calendar lessonDay = Calendar.getInstance();
        // Six days back is the lesson day; one day later, five days back, must not be marked.
        // haveLesson is static and gets the month as Calendar gives it, 0-based.
        lessonDay.add(Calendar.DATE, -6);
        assertTrue(StartApp.until(() -> StudentLessonActivity.haveLesson(lessonDay.get(Calendar.YEAR), lessonDay.get(Calendar.MONTH), lessonDay.get(Calendar.DATE))));
        lessonDay.add(Calendar.DATE, 1);
        assertFalse(StudentLessonActivity.haveLesson(lessonDay.get(Calendar.YEAR), lessonDay.get(Calendar.MONTH), lessonDay.get(Calendar.DATE)));
    }

    /** The one-to-one order tabs of the order screen, each with the texts that its list shows. */
    private static List<List<String>> orderPages(Activity orders) {
        // The screen's first fragment is the pager; its child fragments are the tabs in order, and
        // each tab's ListView gives one list of texts.
        assertEquals(MyOrderActivity.class, orders.getClass());
        // Settled before the fragment managers are read.
        StartApp.settle();
        Fragment pager = ((FragmentActivity) orders).getSupportFragmentManager().getFragments().get(0);
        List<List<String>> pages = new ArrayList<>();
        for (Fragment tab : pager.getChildFragmentManager().getFragments()) {
            pages.add(rows(find(tab.getView(), ListView.class)));
        }
        return pages;
    }

    /** The texts of every row of the list, as the user sees them scrolling down. */
    static List<String> rows(ListView list) {
        // A null convertView builds each row fresh, so no reused view carries old texts; all rows'
        // texts go into one flat list, row by row.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only visible TextViews count, so hidden labels don't make a row match; EditText and
        // Button are TextViews too and are collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first: a view's own text first, then each child in order; the loop only runs for
        // ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Plays the web page's part: its JavaScript sends the event through the Jockey bridge; returns the screen that opens. */
    static Activity pageEvent(Activity page, String event, long purchaseId) {
        sendPageEvent(page, event, purchaseId);
        return StartApp.next();
    }

    static void sendPageEvent(Activity page, String event, long purchaseId) {
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // For OrderAppeal and 5520001 the message is
        // {"id":1,"type":"OrderAppeal","payload":{"purchase_id":"5520001"}}; the id is always 1
        // and the purchase id is sent as a string.
        String message = "{\"id\":1,\"type\":\"" + event + "\",\"payload\":{\"purchase_id\":\"" + purchaseId + "\"}}";
        ShadowToast.reset();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://" + event + "/1?" + Uri.encode(message));
        StartApp.run(50);
    }

    /** Rates the student well with the text; true when the screen says so and closes. */
    private static boolean rate(Activity comment, String text) {
        ((EditText) comment.findViewById(R.id.add_comment_et_reason)).setText(text);
        // Picks the good rating and confirms; the result rests on isFinishing after the toast, so
        // a refused rating that leaves the screen open returns false.
        comment.findViewById(R.id.add_comment_ll_good_comment).performClick();
        comment.findViewById(R.id.add_comment_confirm).performClick();
        waitForToast();
        return comment.isFinishing();
    }

    /** Runs the main thread until the app shows a message, or both 10 s of real time and 200 steps have passed. */
    static void waitForToast() {
        // The wait's result is not asserted; assertToast's comparison fails instead if no message
        // came.
        StartApp.until(() -> ShadowToast.shownToastCount() > 0);
    }

    /**
     * Waits, compares the latest toast, then resets so the next assertToast cannot pass on this
     * one.
     */
    static void assertToast(String text) {
        waitForToast();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }
}
