package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.object;

/**
 * The pay host's instalment routes (part of the stand-in server, see StubServer), seeded from
 * data/pay.json (pay_fenqi: the least amount that may be spread, the providers, the plans with
 * their periods and rates, the least down payment share; the renmai banks and schools).
 * An unpaid order of at least min_money may be spread: each plan adds amount x rate in fees,
 * repaid in equal periods. Huabai (Alipay) gets the order string of the chosen plan, and the
 * Alipay stand-in leaves it unpaid. A down payment plan makes two unpaid orders (the down
 * payment, and the rest with its fees) kept in fenqi_downpayments with their base order; its
 * step is 1 while the down payment is unpaid, 2 while the rest is, 3 once both are paid, and it
 * can be cancelled until the rest is paid. A renmai application keeps what the teacher typed
 * (renmai_applications, renmai_cards; SMS codes are kept and printed, as the phone would show
 * them), and the credit is never granted: once identity and card are given, the check refuses.
 */
class PayRoutes {

    private final StubServer server;
    private final Random random = new Random();

    PayRoutes(StubServer server) {
        this.server = server;
        server.sdk("/fenqi/orderInfo", this::plans);
        server.sdk("/fenqi/payThird", this::payThird);
        server.sdk("/fenqi/downpaymentInfo", this::downpaymentPlans);
        server.sdk("/fenqi/createDownpaymentPurchase", this::createDownpayment);
        server.sdk("/fenqi/downpaymentPurchaseDetail", call -> {
            server.payAccount(call);
            return detail(downpayment(call.longParam("purchase_id")));
        });
        server.sdk("/fenqi/cancelDownpaymentPurchase", this::cancelDownpayment);
        server.sdk("/renmai/userCert", call -> {
            Map<String, Object> application = application(server.payAccount(call));
            return application == null ? null : map("userName", application.get("user_name"), "userIdNumber", application.get("id_number"));
        });
        server.sdk("/renmai/sendRegisterCode", call -> {
            server.payAccount(call);
            sendCode(call.param("mobile"), call.param("mobile"));
            return null;
        });
        server.sdk("/renmai/applyUserInfo", this::applyUserInfo);
        server.sdk("/renmai/checkStage", this::checkStage);
        server.sdk("/renmai/bankList", call -> {
            server.payAccount(call);
            return array(server.data, "renmai_banks");
        });
        server.sdk("/renmai/schoolList", call -> {
            server.payAccount(call);
            List<Object> found = new ArrayList<>();
            for (Object school : (List<?>) server.data.get("renmai_schools")) {
                if (school.toString().contains(call.param("keyword").trim())) {
                    found.add(school);
                }
            }
            return found;
        });
        server.sdk("/renmai/userBankCards", call -> server.ofTeacher("renmai_cards", server.payAccount(call)));
        server.sdk("/renmai/bindCardCode", this::bindCardCode);
        server.sdk("/renmai/bindCard", this::bindCard);
    }

    private static Map<String, Object> seed(StubServer server) {
        return object(server.data, "pay_fenqi");
    }

    private static double money(Object money) {
        return Double.parseDouble(String.valueOf(money));
    }

    private static double cents(double money) {
        return Math.round(money * 100) / 100.0;
    }

    private static String text(double money) {
        return String.format("%.2f", money);
    }

    /** Why the order can't be spread; null when it can. */
    private static String refusal(StubServer server, Map<String, Object> order) {
        if (order.containsKey("base_purchase_id")) {
            return "首付和分期订单不能再分期";
        }
        if (!"unpaid".equals(order.get("status"))) {
            return "订单已支付或已关闭，不能分期";
        }
        if (money(order.get("money")) < money(seed(server).get("min_money"))) {
            return "订单金额满" + seed(server).get("min_money") + "元才可分期";
        }
        return null;
    }

    /** The order's instalment providers, as /purchase/info lists them; null when it can't be spread. */
    static Map<String, Object> fenqi(StubServer server, Map<String, Object> order) {
        return refusal(server, order) == null ? map("list", seed(server).get("providers")) : null;
    }

    /** The plan of that many periods; refused when none has them. */
    private Map<String, Object> plan(long periods) {
        for (Map<String, Object> plan : array(seed(server), "plans")) {
            if (((Number) plan.get("periods")).longValue() == periods) {
                return plan;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "不支持" + periods + "期分期");
    }

    private static double fee(double amount, Map<String, Object> plan) {
        return cents(amount * ((Number) plan.get("rate")).doubleValue());
    }

    /** Each plan for the order's whole amount (StagingPayActivity), the first one chosen. */
    private Object plans(StubServer.Call call) {
        server.payAccount(call);
        Map<String, Object> order = server.order(call);
        double money = money(order.get("money"));
        String refusal = refusal(server, order);
        List<Object> plans = new ArrayList<>();
        for (Map<String, Object> plan : array(seed(server), "plans")) {
            int periods = ((Number) plan.get("periods")).intValue();
            double fee = fee(money, plan);
            plans.add(map("periods", periods, "every_periods_money", cents((money + fee) / periods),
                    "every_periods_fee", cents(fee / periods), "fenqi_total_money", cents(money + fee),
                    "fenqi_need_all_money", cents(money + fee), "fenqi_need_all_rate_fee", fee));
        }
        return map("purchase_id", order.get("purchase_id"), "course_name", server.orderTitle(order), "purchase_money", money,
                "can_use_fenqi", refusal == null, "fenqi_message", refusal == null ? "" : refusal,
                "chosed_fenqi_type", plans.get(0), "fenqi_detail", plans);
    }

    /**
     * The order string for the payment app of the plan that the screen sends (or of the rest of a
     * down payment plan); the price must be that plan's amount with its fees. Nothing is paid here.
     */
    private Object payThird(StubServer.Call call) {
        server.payAccount(call);
        Map<String, Object> order = server.order(call);
        if (!"huabai".equals(call.param("action"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "不支持的分期方式");
        }
        double price;
        if (order.containsKey("periods") && "unpaid".equals(order.get("status"))) {
            if (call.longParam("periods") != ((Number) order.get("periods")).longValue()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "分期期数有误，请重新选择");
            }
            price = money(order.get("money"));
        } else {
            String refusal = refusal(server, order);
            if (refusal != null) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, refusal);
            }
            double money = money(order.get("money"));
            price = cents(money + fee(money, plan(call.longParam("periods"))));
        }
        if (Math.abs(price - money(call.param("price"))) > 0.005) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "分期金额有误，请重新选择");
        }
        return map("query", "service=\"alipay.trade.app.pay\"&out_trade_no=\"" + order.get("purchase_id") + "\"&subject=\""
                + server.orderTitle(order) + "\"&total_fee=\"" + text(price) + "\"&hb_fq_num=\"" + call.param("periods") + "\"");
    }

    /** The down payment that the screen sends, checked against the order: at least the seed's share, less than the whole. */
    private double downpayment(StubServer.Call call, Map<String, Object> order) {
        String refusal = refusal(server, order);
        if (refusal != null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, refusal);
        }
        double money = money(order.get("money"));
        double least = Math.ceil(money * money(seed(server).get("min_downpayment_share")));
        double down;
        try {
            down = cents(Double.parseDouble(call.param("downpayment").trim()));
        } catch (NumberFormatException e) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入首付金额");
        }
        if (down < least) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "首付金额不能低于" + text(least) + "元");
        }
        if (down >= money) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "首付金额须低于订单金额" + text(money) + "元");
        }
        return down;
    }

    /** The plans of the rest after the down payment, the one of the periods sent chosen (SfFenqiGridAdapter). */
    private Object downpaymentPlans(StubServer.Call call) {
        server.payAccount(call);
        Map<String, Object> order = server.order(call);
        double down = downpayment(call, order);
        double money = money(order.get("money"));
        List<Object> plans = new ArrayList<>();
        Object chosen = null;
        for (Map<String, Object> plan : array(seed(server), "plans")) {
            int periods = ((Number) plan.get("periods")).intValue();
            double fee = fee(money - down, plan);
            Map<String, Object> shown = map("periods", periods, "every_periods_repayment", text((money - down + fee) / periods),
                    "every_period_fee", text(fee / periods), "fenqi_total_money", text(money - down + fee),
                    "purchase_total_money", text(money + fee), "plat_fee", text(fee), "downpayment", text(down),
                    "chosed_fenqi_money", text(money - down));
            plans.add(shown);
            chosen = chosen == null || periods == call.longParam("periods") ? shown : chosen;
        }
        return map("union_detail", plans, "chosed_union_detail", chosen);
    }

    /**
     * Makes the down payment plan of the order: an unpaid order of the down payment and one of the
     * rest with its fees. An earlier plan of the order whose down payment is unpaid is replaced;
     * one whose down payment is paid is answered as it stands.
     */
    private Object createDownpayment(StubServer.Call call) {
        Map<String, Object> account = server.payAccount(call);
        Map<String, Object> order = server.order(call);
        Map<String, Object> earlier = active(((Number) order.get("purchase_id")).longValue());
        if (earlier != null && "paid".equals(order(earlier.get("downpayment_purchase_id")).get("status"))) {
            return detail(earlier);
        }
        double down = downpayment(call, order);
        Map<String, Object> plan = plan(call.longParam("periods"));
        if (earlier != null) {
            cancel(earlier);
        }
        double rest = money(order.get("money")) - down;
        String title = server.orderTitle(order);
        Map<String, Object> downOrder = server.unpaidOrder(5700000L, account, "首付：" + title, text(down));
        Map<String, Object> restOrder = server.unpaidOrder(5700000L, account, "分期：" + title, text(rest + fee(rest, plan)));
        downOrder.put("base_purchase_id", order.get("purchase_id"));
        restOrder.put("base_purchase_id", order.get("purchase_id"));
        restOrder.put("periods", plan.get("periods"));
        Map<String, Object> downpayment = map("base_purchase_id", order.get("purchase_id"), "teacher", server.number(account),
                "periods", plan.get("periods"), "downpayment_purchase_id", downOrder.get("purchase_id"),
                "fenqi_purchase_id", restOrder.get("purchase_id"), "created", System.currentTimeMillis() / 1000, "status", "active");
        array(server.data, "fenqi_downpayments").add(downpayment);
        return detail(downpayment);
    }

    private Map<String, Object> order(Object purchaseId) {
        for (Map<String, Object> order : array(server.data, "orders")) {
            if (((Number) order.get("purchase_id")).longValue() == ((Number) purchaseId).longValue()) {
                return order;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "订单不存在");
    }

    private Map<String, Object> active(long basePurchaseId) {
        for (Map<String, Object> downpayment : array(server.data, "fenqi_downpayments")) {
            if (((Number) downpayment.get("base_purchase_id")).longValue() == basePurchaseId && "active".equals(downpayment.get("status"))) {
                return downpayment;
            }
        }
        return null;
    }

    private Map<String, Object> downpayment(long basePurchaseId) {
        Map<String, Object> downpayment = active(basePurchaseId);
        if (downpayment == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "首付分期订单不存在");
        }
        return downpayment;
    }

    /** The plan as SfPayActivity reads it (DownpaymentFenqiModel). */
    private Object detail(Map<String, Object> downpayment) {
        Map<String, Object> down = order(downpayment.get("downpayment_purchase_id"));
        Map<String, Object> rest = order(downpayment.get("fenqi_purchase_id"));
        boolean downPaid = "paid".equals(down.get("status"));
        long left = ((Number) downpayment.get("created")).longValue() + ((Number) seed(server).get("deadline_seconds")).longValue()
                - System.currentTimeMillis() / 1000;
        return map("base_purchase_id", String.valueOf(downpayment.get("base_purchase_id")),
                "title", server.orderTitle(order(downpayment.get("base_purchase_id"))),
                "real_purchase_money", text(money(down.get("money")) + money(rest.get("money"))),
                "step", !downPaid ? 1 : "paid".equals(rest.get("status")) ? 3 : 2, "chosed_periods", downpayment.get("periods"),
                "downpayment_purchase_detail", map("downpayment_purchase_id", String.valueOf(down.get("purchase_id")),
                        "downpayment", down.get("money"), "pay_status", downPaid ? 1 : 0),
                "fenqi_purchase_detail", map("fenqi_purchase_id", String.valueOf(rest.get("purchase_id")),
                        "fenqi_money", rest.get("money"), "deadline_time_remain", Math.max(0, left)));
    }

    /** Cancels the plan until its rest is paid; its orders are closed (a paid down payment goes back). */
    private Object cancelDownpayment(StubServer.Call call) {
        server.payAccount(call);
        Map<String, Object> downpayment = downpayment(call.longParam("base_purchase_id"));
        if ("paid".equals(order(downpayment.get("fenqi_purchase_id")).get("status"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "分期已支付，不能取消");
        }
        cancel(downpayment);
        return map("cancel_status", true);
    }

    private void cancel(Map<String, Object> downpayment) {
        downpayment.put("status", "cancelled");
        order(downpayment.get("downpayment_purchase_id")).put("status", "cancelled");
        order(downpayment.get("fenqi_purchase_id")).put("status", "cancelled");
    }

    // ---- renmai

    private Map<String, Object> application(Map<String, Object> account) {
        List<Map<String, Object>> applications = server.ofTeacher("renmai_applications", account);
        return applications.isEmpty() ? null : applications.get(applications.size() - 1);
    }

    private static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "手机号格式有误，请重新输入");
        }
    }

    /** Keeps a new 6-digit code under key and prints it, as the mobile's SMS would show it. */
    private String sendCode(String key, String mobile) {
        checkMobile(mobile);
        String code = String.valueOf(100000 + random.nextInt(900000));
        object(server.data, "renmai_codes").put(key, code);
        System.out.println("stand-in server: SMS to " + mobile + ": 验证码 " + code);
        return code;
    }

    /** The code last sent under key must be the one typed; it is used up. */
    private void checkCode(String key, String typed) {
        if (!typed.trim().equals(object(server.data, "renmai_codes").get(key))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "验证码错误");
        }
        object(server.data, "renmai_codes").remove(key);
    }

    /** The applicant's identity, mobile (with its SMS code) and work or school: kept as the application. */
    private Object applyUserInfo(StubServer.Call call) {
        Map<String, Object> account = server.payAccount(call);
        server.order(call);
        if (call.param("user_name").trim().isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入姓名");
        }
        if (call.param("id_number").trim().length() != 18) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入合法身份证号");
        }
        checkMobile(call.param("mobile"));
        checkCode(call.param("mobile"), call.param("code"));
        Map<String, Object> application = map("teacher", server.number(account), "status", "applied");
        for (String key : List.of("purchase_id", "mobile", "user_name", "user_type", "id_number", "degree", "company",
                "income", "school", "edu_start_year")) {
            application.put(key, call.param(key).trim());
        }
        server.ofTeacher("renmai_applications", account).forEach(array(server.data, "renmai_applications")::remove);
        array(server.data, "renmai_applications").add(application);
        return null;
    }

    /**
     * The application's next stage: identity (1), then a bound card (2); once both are given, the
     * credit is refused with the seed's code and message, and the application is kept as refused.
     */
    private Object checkStage(StubServer.Call call) {
        Map<String, Object> account = server.payAccount(call);
        Map<String, Object> order = server.order(call);
        Map<String, Object> application = application(account);
        int stage = application == null ? 1 : application.get("card") == null ? 2 : 0;
        if (stage == 0) {
            application.put("status", "refused");
            Map<String, Object> refusal = object(seed(server), "renmai_refusal");
            throw new StubServer.Refusal(((Number) refusal.get("code")).intValue(), String.valueOf(refusal.get("msg")));
        }
        return map("stage", stage, "money", order.get("money"), "ext", map("orderDetail", server.orderTitle(order),
                "additionAmt", "0.00", "bankProtocol", seed(server).get("renmai_bank_protocol"),
                "platProtocol", seed(server).get("renmai_plat_protocol")));
    }

    /**
     * The SMS code for binding a card: one of the teacher's cards (bank_uuid), or a new one of a
     * listed bank with its number; the answer's token pairs the code with the card.
     */
    private Object bindCardCode(StubServer.Call call) {
        Map<String, Object> account = server.payAccount(call);
        Map<String, Object> card = null;
        for (Map<String, Object> bound : server.ofTeacher("renmai_cards", account)) {
            card = bound.get("bankUUID").equals(call.param("bank_uuid")) ? bound : card;
        }
        if (card == null) {
            for (Map<String, Object> bank : array(server.data, "renmai_banks")) {
                if (bank.get("bankNo").equals(call.param("bank_no"))) {
                    String number = call.param("card_no").replace(" ", "");
                    if (!number.matches("\\d{16,19}")) {
                        throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入正确的银行卡号");
                    }
                    card = map("teacher", server.number(account), "bankUUID", server.newToken("card"), "bankNo", bank.get("bankNo"),
                            "bankName", bank.get("name"), "bankIconUrl", bank.get("url"),
                            "cardNo", number.substring(0, 4) + " **** **** " + number.substring(number.length() - 4),
                            "ownerName", call.param("user_name").trim());
                }
            }
        }
        if (card == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择储蓄卡类型");
        }
        String token = server.newToken("bind");
        sendCode(token, call.param("mobile"));
        object(server.data, "renmai_binding").put(token, card);
        return map("bankUUID", card.get("bankUUID"), "token", token);
    }

    /** Binds the card that the token names, with its SMS code, to the teacher's application. */
    private Object bindCard(StubServer.Call call) {
        Map<String, Object> account = server.payAccount(call);
        Map<String, Object> application = application(account);
        @SuppressWarnings("unchecked")
        Map<String, Object> card = (Map<String, Object>) object(server.data, "renmai_binding").get(call.param("token"));
        if (application == null || card == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请先获取验证码");
        }
        checkCode(call.param("token"), call.param("code"));
        object(server.data, "renmai_binding").remove(call.param("token"));
        if (!server.ofTeacher("renmai_cards", account).contains(card)) {
            array(server.data, "renmai_cards").add(card);
        }
        application.put("card", card.get("bankUUID"));
        return null;
    }
}
