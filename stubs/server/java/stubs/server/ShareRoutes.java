package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.SUCCESS_V1;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;

/**
 * The stand-in server's routes of the share area (a stub, see StubServer): the SMS centre, Q&A,
 * the share centre and share rewards, teaching addresses. Seeded from data/share.json.
 */
class ShareRoutes {

    private final StubServer server;

    ShareRoutes(StubServer server) {
        this.server = server;
        // the SMS centre (api/SMSCenterApi, SMSCenterActivity)
        server.api("/v1/sms-center/summary", SUCCESS_V1, this::smsSummary);
        server.api("/v1/sms-center/open-notify", SUCCESS_V1, call -> smsNotify(call, true));
        server.api("/v1/sms-center/close-notify", SUCCESS_V1, call -> smsNotify(call, false));
        server.api("/v1/sms-center/checkout-purchase", SUCCESS_V1, this::buySms);
    }

    /** The teacher's item of a seeded list (the first one of the teacher). */
    private Map<String, Object> ofTeacher(String key, Map<String, Object> account) {
        List<Map<String, Object>> found = server.ofTeacher(key, account);
        if (found.isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "没有找到");
        }
        return found.get(0);
    }

    // ---- the SMS centre: the balance and notify switch of sms_accounts, the records of sms_operates

    private Object smsSummary(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> sms = ofTeacher("sms_accounts", account);
        List<Map<String, Object>> operates = server.ofTeacher("sms_operates", account);
        Map<String, Object> page = StubServer.page(call, operates);
        return map("account", map("left_count", sms.get("left_count"), "opened", sms.get("opened"),
                "tip", sms.get("tip"), "unit_price", sms.get("unit_price")), "help_url", sms.get("help_url"),
                "operates", map("list", page.get("items"), "pager", page.get("pager")));
    }

    private Object smsNotify(StubServer.Call call, boolean open) {
        Map<String, Object> sms = ofTeacher("sms_accounts", server.account(call));
        sms.put("opened", open);
        return map("opened", open);
    }

    /** A purchase of SMS credits: an unpaid order that the pay screens take on. */
    private Object buySms(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> sms = ofTeacher("sms_accounts", account);
        long amount = call.longParam("sms_amount");
        if (amount <= 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "购买短信条数必须为大于0的数字");
        }
        String money = new BigDecimal(String.valueOf(sms.get("unit_price"))).multiply(BigDecimal.valueOf(amount))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("purchase_id", 5700000L + (++server.lastId));
        order.put("teacher", server.number(account));
        order.put("title", "短信 " + amount + "条");
        order.put("money", money);
        order.put("status", "unpaid");
        order.put("sms_amount", amount);
        array(server.data, "orders").add(order);
        return map("id", order.get("purchase_id"), "pay_money", money);
    }
}
