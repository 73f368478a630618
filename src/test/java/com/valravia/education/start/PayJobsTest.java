package com.valravia.education.start;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.activity.PayActivity;
import com.baijiahulian.pay.sdk.activity.SfPayActivity;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static com.valravia.education.start.StartApp.back;
import static com.valravia.education.start.StartApp.click;
import static com.valravia.education.start.StartApp.clickRow;
import static com.valravia.education.start.StartApp.find;
import static com.valravia.education.start.StartApp.logOnFromStart;
import static com.valravia.education.start.StartApp.next;
import static com.valravia.education.start.StartApp.nextSettled;
import static com.valravia.education.start.StartApp.open;
import static com.valravia.education.start.StartApp.state;
import static com.valravia.education.start.StartApp.texts;
import static com.valravia.education.start.StartApp.type;
import static com.valravia.education.start.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a VIP order in instalments (pay SDK), from the app's start against the stand-in server (one fresh app a method, see StartApp). */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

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
     * The VIP page that Me › 会员中心 opens (app_config's vip_scheme), its upgrade from level 1
     * to 3 (1799.00) placed: the order's pay screen.
     */
    private static Activity vipPayScreen() {
        Activity me = StartApp.action(logOnFromStart(), "teacher_me");
        // the profile has come (the row's tap is set with it), and the app's config (the page's address)
        until(() -> me.findViewById(R.id.fragment_person_info_vip).hasOnClickListeners()
                && AppContext.getInstance().userSetting.getAppConfig() != null);
        click(me, "会员中心");
        Activity page = nextSettled();
        WebView view = find(page.getWindow().getDecorView(), WebView.class);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jockey://toVipUp/1?"
                + Uri.encode("{\"payload\":{\"vipLevel\":1,\"toVipLevel\":3}}"));
        Activity upgrade = next();
        until(() -> StartApp.text(upgrade, R.id.activity_vip_upgrade_price).length() > 0);
        click(upgrade, null, R.id.activity_vip_upgrade_btn);
        Activity pay = next();
        assertEquals(PayActivity.class, pay.getClass());
        paying(pay);
        return pay;
    }

    /** Waits until the pay screen has its order (its pay ways shown, its button enabled). */
    private static void paying(Activity pay) {
        until(() -> pay.findViewById(R.id.btn_pay_sdk_pay).isEnabled());
    }

    /** The installment screen that the sheet's 花呗分期 opens, once its plans have come. */
    private static Activity staging() {
        Activity staging = next();
        until(() -> texts(staging).contains("¥617.66 x 3期"));
        return staging;
    }

    /** Taps the view that asks for an SMS code, and waits for the stand-in's answer (the view is no longer tappable while its count-down runs). */
    /** The card's step: once it shows the holder's name, a new 招商银行 card is bound with its SMS code. */
    private void bindNewCard(Activity finance, String holder, String phone) {
        until(() -> finance.findViewById(R.id.et_finance_identify_card_holder_name) != null
                && holder.equals(StartApp.text(finance, R.id.et_finance_identify_card_holder_name)));
        click(finance, null, R.id.rl_finance_card_select_type);
        Activity banks = next();
        until(() -> texts(banks).contains("招商银行"));
        click(banks, "招商银行");
        back(banks, finance);
        type(finance, R.id.et_finance_identify_card_bank_number, "6225880212345678");
        type(finance, R.id.et_finance_identify_card_holder_phone_number, phone);
        askCode(finance, R.id.tv_finance_card_tip_holder_captcha);
        type(finance, R.id.et_finance_identify_card_holder_captcha, lastCode());
        click(finance, null, R.id.btn_finance_identify_card_bind_action);
    }

    private static void askCode(Activity finance, int id) {
        click(finance, null, id);
        until(() -> !finance.findViewById(id).isClickable());
    }

    private Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = state(server, "orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    @Config(instrumentedPackages = "start.pay.huabai")
    public void vipOrderOffersInstalmentProvidersAndHuabaiLeavesItUnpaid() {
        Activity pay = vipPayScreen();
        Map<String, Object> order = lastOrder();
        Dialog sheet = instalments(pay);
        assertTrue(texts(sheet).containsAll(List.of("花呗分期", "人脉分期")));

        // huabai: the plans of 1799.00, 6 periods picked, then Alipay, which leaves it unpaid
        click(sheet.getWindow().getDecorView(), "花呗分期");
        Activity staging = staging();
        assertTrue(texts(staging).containsAll(List.of("¥617.66 x 3期", "¥163.41 x 12期", "¥1852.97 (含手续费)")));
        click(staging, "¥317.82 x 6期");
        assertTrue(texts(staging).contains("应还总额¥1906.94(含利息¥107.94)"));
        click(staging, "分期支付");
        Activity huabai = next();
        assertTrue(until(huabai::isFinishing));
        back(huabai, staging);
        back(staging, pay);
        assertEquals(BJPay.PayResultCode.CODE_PAY_RESULT_ERROR, shadowOf(pay).getResultCode());
        // Alipay's answer (-1), not a refusal of the pay host's
        assertEquals(-1, shadowOf(pay).getResultIntent().getIntExtra(BJPay.INTENT_OUT_INT_CODE, 0));
        assertEquals("unpaid", order.get("status"));
    }

    @Test
    @Config(instrumentedPackages = "start.pay.downpayment")
    public void downPaymentPlanIsCreatedUnpaidAndCancelledOnTheServer() {
        Activity pay = vipPayScreen();
        click(instalments(pay).getWindow().getDecorView(), "花呗分期");
        Activity staging = staging();
        click(staging, null, R.id.pay_sdk_switch_to_change_fenqi);
        // less than a tenth of 1799.00 is refused; 500.00 leaves 1299.00 to spread
        type(staging, R.id.pay_sdk_sf_fenqi_maximum_amount, "100");
        click(staging, "确定");
        assertTrue(until(() -> "首付金额不能低于180.00元".equals(ShadowToast.getTextOfLatestToast())));
        type(staging, R.id.pay_sdk_sf_fenqi_maximum_amount, "500");
        click(staging, "确定");
        until(() -> texts(staging).contains("¥445.99 x 3期"));
        assertTrue(texts(staging).containsAll(List.of("500.00元+", "1299.00元", "¥445.99 x 3期")));
        click(staging, "¥117.99 x 12期");
        click(staging, "分期支付");
        Activity plan = nextSettled();
        assertEquals(SfPayActivity.class, plan.getClass());
        assertTrue(texts(plan).containsAll(List.of("500.00", "1415.91", "1915.91")));
        Map<String, Object> downpayment = state(server, "fenqi_downpayments").get(0);
        assertEquals(12, ((Number) downpayment.get("periods")).intValue());
        Map<String, Object> down = order(downpayment.get("downpayment_purchase_id"));
        assertEquals("unpaid", down.get("status"));

        // the down payment's pay screen; the payment service's part (only a test plays it): paid
        click(plan, null, R.id.pay_sdk_pay_sf_money_tv);
        Activity downPay = next();
        paying(downPay);
        assertTrue(texts(downPay).contains("¥500.00"));
        assertFalse(texts(downPay).contains("分期付款"));
        down.put("status", "paid");
        shadowOf(plan).receiveResult(downPay.getIntent(), BJPay.PayResultCode.CODE_PAY_RESULT_OK, null);
        // the plan, loaded anew, is at its second step
        until(() -> texts(plan).contains("取消分期"));
        click(plan, "取消分期");
        StartApp.answer("确定");
        assertTrue(until(plan::isFinishing));
        assertEquals("cancelled", downpayment.get("status"));
        assertEquals("cancelled", order(downpayment.get("fenqi_purchase_id")).get("status"));
        assertEquals("unpaid", order(downpayment.get("base_purchase_id")).get("status"));
    }

    @Test
    @Config(instrumentedPackages = "start.pay.renmai")
    public void renmaiApplicationKeepsWhatWasTypedAndIsRefused() {
        Activity pay = vipPayScreen();
        Map<String, Object> order = lastOrder();
        click(instalments(pay).getWindow().getDecorView(), "人脉分期");
        Activity finance = nextSettled();
        // the identity of a student: the mobile's SMS code, the school found by name, the degree
        type(finance, R.id.et_finance_identify_name, "李明");
        type(finance, R.id.et_finance_identify_id_number, "110101199901011234");
        type(finance, R.id.et_finance_identify_phone_number, "13900000002");
        askCode(finance, R.id.tv_finance_get_captcha);
        type(finance, R.id.et_finance_identify_captcha, lastCode());
        click(finance, null, R.id.ll_finance_identify_type_student);
        type(finance, R.id.et_finance_identify_info_student_entrance_date, "2022");
        click(finance, null, R.id.rl_finance_identify_info_student_school);
        Activity schools = next();
        type(schools, R.id.et_pay_sdk_school_keyword, "师范");
        click(schools, null, R.id.btn_pay_sdk_school_search);
        until(() -> texts(schools).contains("北京师范大学"));
        clickRow(schools, "北京师范大学");
        back(schools, finance);
        click(finance, null, R.id.rl_finance_identify_student_degree);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本科");
        click(finance, null, R.id.btn_finance_identify_id_card_next_step);
        // the card's step, with the holder's name from the identity that the stand-in keeps;
        // the card: none bound yet, so the banks; a new card of one, with its SMS code; then the check refuses
        bindNewCard(finance, "李明", "13900000002");
        String refusal = "很抱歉，您的分期额度申请未通过审核，请选择其他支付方式";
        assertTrue(until(() -> refusal.equals(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> application = state(server, "renmai_applications").get(0);
        assertEquals(List.of("李明", "2", "北京师范大学", "2022", "7", "refused"), List.of(application.get("user_name"),
                application.get("user_type"), application.get("school"), application.get("edu_start_year"),
                application.get("degree"), application.get("status")));
        assertEquals("unpaid", order.get("status"));
        // the card is the teacher's now: listed the next time
        click(finance, null, R.id.rl_finance_card_select_type);
        until(() -> texts(ShadowDialog.getLatestDialog()).contains("招商银行 (5678)"));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("招商银行 (5678)"));
    }

    @Test
    @Config(instrumentedPackages = "start.pay.renmai.worker")
    public void renmaiWorkerBindsACardAndNoSpinnerStays() {
        Activity pay = vipPayScreen();
        click(instalments(pay).getWindow().getDecorView(), "人脉分期");
        Activity finance = nextSettled();
        type(finance, R.id.et_finance_identify_name, "张华");
        type(finance, R.id.et_finance_identify_id_number, "110101198501015678");
        type(finance, R.id.et_finance_identify_phone_number, "13900000003");
        askCode(finance, R.id.tv_finance_get_captcha);
        type(finance, R.id.et_finance_identify_captcha, lastCode());
        type(finance, R.id.et_finance_identify_info_worker_company, "星光教育");
        type(finance, R.id.et_finance_identify_info_worker_salary, "9000");
        click(finance, null, R.id.rl_finance_identify_worker_degree);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本科");
        click(finance, null, R.id.btn_finance_identify_id_card_next_step);
        bindNewCard(finance, "张华", "13900000003");
        // the card is bound, then the check refuses: no spinner is left over the screen
        assertTrue(until(() -> "很抱歉，您的分期额度申请未通过审核，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(until(() -> ((FragmentActivity) finance).getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof LoadingDialog)));
    }

    @Test
    @Config(instrumentedPackages = "start.pay.renmai.mistakes")
    public void renmaiIdentityRefusesAWrongSmsCodeAndAnEmptyName() {
        Activity pay = vipPayScreen();
        click(instalments(pay).getWindow().getDecorView(), "人脉分期");
        Activity finance = nextSettled();
        // a worker's identity: company, income and degree
        type(finance, R.id.et_finance_identify_id_number, "110101198501015678");
        type(finance, R.id.et_finance_identify_phone_number, "13900000003");
        askCode(finance, R.id.tv_finance_get_captcha);
        type(finance, R.id.et_finance_identify_info_worker_company, "星光教育");
        type(finance, R.id.et_finance_identify_info_worker_salary, "9000");
        click(finance, null, R.id.rl_finance_identify_worker_degree);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本科");
        type(finance, R.id.et_finance_identify_captcha, lastCode());
        click(finance, null, R.id.btn_finance_identify_id_card_next_step);
        assertTrue(until(() -> "请输入姓名".equals(ShadowToast.getTextOfLatestToast())));
        type(finance, R.id.et_finance_identify_name, "张华");
        type(finance, R.id.et_finance_identify_captcha, "000000".equals(lastCode()) ? "111111" : "000000");
        click(finance, null, R.id.btn_finance_identify_id_card_next_step);
        assertTrue(until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(state(server, "renmai_applications").isEmpty());
    }

    /** The SMS code that the stand-in sent last (it keeps them, as the phone would show them). */
    @SuppressWarnings("unchecked")
    private String lastCode() {
        List<Object> codes = new ArrayList<>(((Map<String, Object>) state(server).get("renmai_codes")).values());
        return String.valueOf(codes.get(codes.size() - 1));
    }

    /** The pay screen's 分期付款, confirmed: the providers' sheet. */
    private static Dialog instalments(Activity pay) {
        click(pay, "分期付款");
        click(pay, "确认支付");
        return ShadowDialog.getLatestDialog();
    }

    private Map<String, Object> order(Object purchaseId) {
        for (Map<String, Object> order : state(server, "orders")) {
            if (String.valueOf(order.get("purchase_id")).equals(String.valueOf(purchaseId))) {
                return order;
            }
        }
        throw new AssertionError("no order " + purchaseId);
    }
}
