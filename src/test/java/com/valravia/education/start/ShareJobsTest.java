package com.valravia.education.start;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.valravia.education.R;
import com.valravia.education.ui.activitys.sms.SMSRechargeActivity;
import com.valravia.education.views.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The share area's jobs (issue 28), from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StartApp.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in's seeded list under key (read from its state, as the routes change it). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> state(String key) throws Exception {
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return (List<Map<String, Object>>) ((Map<String, Object>) data.get(server)).get(key);
    }

    private static void confirmDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StartApp.button(dialog.getWindow().getDecorView(), label).performClick();
        StartApp.settle();
    }

    @Test
    @Config(instrumentedPackages = "start.share.sms")
    public void smsCentreShowsBalanceAndRecordsSwitchesNotifyAndBuysCredits() throws Exception {
        Activity centre = StartApp.action(StartApp.logOnFromStart(), "sms_center");
        StartApp.settle();
        List<String> texts = StartApp.texts(centre);
        assertTrue(texts.toString(), texts.contains("120"));
        assertTrue(texts.toString(), texts.contains("平台赠送"));

        // turning the notices off asks first, then the server keeps it
        Switch notify = centre.findViewById(R.id.sms_center_header_open_sms_notify_switch);
        assertTrue(notify.isChecked());
        notify.performClick();
        confirmDialog("Common confirm|确定");
        StartApp.run(400);
        StartApp.settle();
        assertEquals(false, state("sms_accounts").get(0).get("opened"));

        // buying: no count is refused on the screen, a count makes an unpaid order for the pay screens
        ShadowToast.reset();
        StartApp.button(centre.getWindow().getDecorView(), "充值").performClick();
        Activity recharge = StartApp.next();
        assertEquals(SMSRechargeActivity.class, recharge.getClass());
        EditText count = recharge.findViewById(R.id.recharge_sms_count_editText);
        count.setText("");
        StartApp.button(recharge.getWindow().getDecorView(), "立即支付.*").performClick();
        assertEquals("购买短信条数不可为空", ShadowToast.getTextOfLatestToast());
        count.setText("300");
        ShadowToast.reset();
        StartApp.button(recharge.getWindow().getDecorView(), "立即支付 30.0元").performClick();
        Activity pay = StartApp.next();
        assertNotNull(pay);
        Map<String, Object> order = state("orders").get(state("orders").size() - 1);
        assertEquals("30.00", order.get("money"));
        assertEquals("unpaid", order.get("status"));
        StartApp.settle();
        assertTrue(StartApp.texts(pay).contains("短信 300条"));
        ShadowToast.reset();
        StartApp.button(pay.getWindow().getDecorView(), "确认支付").performClick();
        StartApp.next();
        assertEquals("第三方支付未完成，订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("unpaid", order.get("status"));
    }
}
