/*
 * Tests the payment screen under Robolectric. Each payment test builds a PayActivity from its
 * intent and passes it a PayResult parsed from the stubbed PayTask reply. It then checks whether
 * the activity finishes and with which result code. All tests share the static PayTask.answer, so
 * a test that sets it relies on tearDown to clear it. The static helpers that decide which pay
 * ways are offered and whether a new pay password may be sent are called directly, without
 * starting a screen.
 */
package com.baijiahulian.pay.sdk.activity;

import android.app.Application;

import com.alipay.sdk.app.PayTask;
import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.third.alipay.PayResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an order: only the ways the order allows are offered, and only a paid answer of the
 * payment service ends the payment as paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayActivityTest {

    @After
    public void tearDown() {
        // Clears the static answer so that a paid reply set by one test never reaches the PayTask
        // of the next.
        PayTask.answer = null;
    }

    private PayActivity startPay() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, PayActivity.createIntent(app, 42L, false));
        // The theme is set on the activity before setup creates it, so that its views inflate with
        // the app theme.
        controller.get().setTheme(com.valravia.education.R.style.AppTheme);
        return controller.setup().get();
    }

    private String alipay(PayActivity activity) {
        return new PayTask(activity).pay("order-42", true);
    }

    @Test
    public void unpaidAnswerKeepsTheOrderOpen() {
        PayActivity activity = startPay();
        // No answer is set here, so the reply PayTask gives is not a paid one and the activity
        // must stay open.
        activity.onAlipayResult(new PayResult(alipay(activity)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paidAnswerEndsWithPaidCode() {
        // The test expects status 9000 to close the activity with the OK result code. The order
        // text is echoed back as the result part.
        PayTask.answer = orderInfo -> "resultStatus={9000};memo={};result={" + orderInfo + "}";
        PayActivity activity = startPay();
        activity.onAlipayResult(new PayResult(alipay(activity)));
        assertTrue(activity.isFinishing());
        assertEquals(BJPay.PayResultCode.CODE_PAY_RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void installmentsNeedProvidersAndOtherWaysTheOrdersTypes() {
        OrderInfoModel.OrderInfo info = new OrderInfoModel.OrderInfo();
        info.pay_types = new int[]{1, 4, 5};
        assertTrue(PayActivity.isOffered(info, BJPay.PayType.TYPE_ALIPAY));
        assertFalse(PayActivity.isOffered(info, BJPay.PayType.TYPE_WXPAY));
        assertFalse(PayActivity.isOffered(info, BJPay.PayType.TYPE_HUABAI));
        // With the same pay types, installments are offered only once the order carries an
        // installment list with at least one item.
        info.fenqi = new OrderInfoModel.FinanceInfo();
        info.fenqi.list = new OrderInfoModel.FinancePayItem[]{new OrderInfoModel.FinancePayItem()};
        assertTrue(PayActivity.isOffered(info, BJPay.PayType.TYPE_HUABAI));
    }

    @Test
    public void payPasswordMustBeSixDigitsTypedTwiceWithCode() {
        // checkInput returns a message naming the problem, or null when the input may be sent.
        // Five digits, two differing entries and an empty code each fail on their own.
        assertEquals("请输入6位数字密码", SetPayPasswordActivity.checkInput("12345", "12345", "1"));
        assertEquals("两次输入的密码不一致", SetPayPasswordActivity.checkInput("123456", "123465", "1"));
        assertEquals("请输入验证码", SetPayPasswordActivity.checkInput("123456", "123456", ""));
        assertNull(SetPayPasswordActivity.checkInput("123456", "123456", "8888"));
    }
}
