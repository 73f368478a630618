package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.SUCCESS_OLD;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.object;

/**
 * The stand-in's routes of orders (part of the stand-in server, see StubServer): the teacher's
 * order lists, the actions of the order detail page (comment, appeal, cancel, change the price).
 * An order of the state names its teacher, student, course, money, hours and status: unpaid
 * (待支付), confirm (待确认), paid (进行中), finished (已完成), cancelled (已取消).
 * The wallet (the pay host's wallet/ routes and the API host's /account/ routes of withdrawal, the
 * pay password and the bank card): the account's balance and pay_password, and a "wallets" entry
 * of the teacher's with the income figures, what is owed, the withdrawal limits, the bound card
 * and the records. A withdrawal takes the money off the balance at once; a top-up is a purchase
 * that stays unpaid.
 */
class OrderRoutes {

    private static final Map<String, String> STATUS_NAMES = Map.of("unpaid", "待支付", "confirm", "待确认",
            "paid", "进行中", "finished", "已完成", "cancelled", "已取消");

    private final StubServer server;

    OrderRoutes(StubServer server) {
        this.server = server;
        server.api("/order/teacherOrderList", SUCCESS_OLD, this::orderList);
        server.api("/order/teacherClassCourseOrderList", SUCCESS_OLD, this::classCourseOrders);
        server.api("/trial_course_order/orders", SUCCESS_OLD, this::trialOrders);
        server.api("/video_course/orderList", SUCCESS_OLD, this::videoOrders);
        server.api("/order/teacherCanSubscribedOrders", SUCCESS_OLD, this::subscribableOrders);
        server.api("/lesson/teacherStudentLessonsByRangeTime", SUCCESS_OLD, this::studentLessons);
        server.api("/comment/addStudentComment", SUCCESS_OLD, this::comment);
        server.api("/order/teacherAppealOrder", SUCCESS_OLD, this::appeal);
        server.api("/order/teacherCancelOrder", SUCCESS_OLD, this::cancel);
        server.api("/order/teacherChangeMoney", SUCCESS_OLD, this::changeMoney);

        server.sdk("/wallet/teacherAccountInfo", this::accountInfo);
        server.sdk("/wallet/tradeRecord", call -> records(call, false));
        server.sdk("/wallet/balanceRecord", call -> records(call, true));
        server.api("/teacher_center/cash", SUCCESS_OLD, this::legacyWallet);
        server.api("/account/drawCash", SUCCESS_OLD, call -> map("data", drawCash(server.account(call))));
        server.api("/account/createDrawCash", SUCCESS_OLD, this::withdraw);
        server.api("/auth/sendResetPayPwdSMSCode", SUCCESS_OLD, call -> sendCode(server.account(call), "pay_password"));
        server.api("/account/checkPayPwdCode", SUCCESS_OLD, call -> checkCode(call, "pay_password", false));
        server.api("/account/setPayPwd", SUCCESS_OLD, call -> setPayPassword(server.account(call), call));
        server.api("/account/unbindBank", SUCCESS_OLD, this::unbind);
        server.api("/account/bankList", SUCCESS_OLD, this::banks);
        server.api("/area/list", SUCCESS_OLD, this::areas);
        server.api("/account/sendBankSmsVerify", SUCCESS_OLD, this::sendBankCode);
        server.api("/account/addBank", SUCCESS_OLD, this::addBank);
        server.sdk("/password/sendCode", call -> sendCode(server.payAccount(call), "pay_password"));
        server.sdk("/password/set", call -> {
            call.params.put("pay_password", call.param("password"));
            return setPayPassword(server.payAccount(call), call);
        });
        server.api("/v1/wallet/cash/recharge", StubServer.SUCCESS_V1, this::recharge);
    }

    /** The course of the order, an empty map for an order of no course (a VIP order). */
    private Map<String, Object> course(Map<String, Object> order) {
        for (Map<String, Object> course : array(server.data, "courses")) {
            if (course.get("number").equals(order.get("course"))) {
                return course;
            }
        }
        return new LinkedHashMap<>();
    }

    /** The one-to-one orders of the teacher; status 1 all, 2 to confirm, 3 going on; counts t2 and t3. */
    private Object orderList(StubServer.Call call) {
        List<Object> list = new ArrayList<>();
        int confirm = 0;
        int going = 0;
        String wanted = Map.of("2", "confirm", "3", "paid").get(call.param("status"));
        for (Map<String, Object> order : server.ofTeacher("orders", server.account(call))) {
            if (!"normal".equals(course(order).get("type")) || Boolean.TRUE.equals(order.get("trial"))) {
                continue;
            }
            confirm += "confirm".equals(order.get("status")) ? 1 : 0;
            going += "paid".equals(order.get("status")) ? 1 : 0;
            if (wanted == null || wanted.equals(order.get("status"))) {
                list.add(row(order));
            }
        }
        return map("list", list, "has_more", 0, "additional", map("t2", confirm, "t3", going));
    }

    private Map<String, Object> row(Map<String, Object> order) {
        Map<String, Object> course = course(order);
        Map<String, Object> user = new LinkedHashMap<>();
        for (Map<String, Object> student : array(server.data, "students")) {
            if (student.get("number").equals(order.get("student"))) {
                user = map("number", student.get("number"), "realname", student.get("display_name"),
                        "avatar_url", student.get("avatar"));
            }
        }
        Object hours = order.containsKey("hours") ? order.get("hours") : course.get("lessons");
        return map("purchase_id", order.get("purchase_id"), "user", user, "course_name", course.get("name"),
                "lesson_way_name", order.get("lesson_way"), "price", course.get("price"), "pay_money", order.get("money"),
                "hours", hours, "use_hours", order.containsKey("use_hours") ? order.get("use_hours") : 0,
                "status_name", STATUS_NAMES.get(order.get("status")));
    }

    /** A trial order's state: done once finished, timetabled once a lesson of it is arranged, else no_timetable. */
    private String trialStatus(Map<String, Object> order) {
        if ("finished".equals(order.get("status"))) {
            return "done";
        }
        for (Map<String, Object> lesson : array(server.data, "lessons")) {
            if (order.get("purchase_id").equals(lesson.get("purchase_id"))) {
                return "timetabled";
            }
        }
        return "no_timetable";
    }

    /** The trial lesson orders: all, no_timetable, timetabled or done, with the count of each. */
    private Object trialOrders(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> counts = new LinkedHashMap<>(Map.of("no_timetable", 0, "timetabled", 0, "done", 0));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : server.ofTeacher("orders", account)) {
            if (!Boolean.TRUE.equals(order.get("trial"))) {
                continue;
            }
            String status = trialStatus(order);
            counts.put(status, (Integer) counts.get(status) + 1);
            if ("all".equals(call.param("status")) || call.param("status").equals(status)) {
                Map<String, Object> user = object(row(order), "user");
                list.add(map("purchase_id", order.get("purchase_id"), "user", map("number", user.get("number"),
                        "name", user.get("realname"), "avatar", user.get("avatar_url")), "lesson_way", order.get("lesson_way"),
                        "create_time", order.get("create_time"), "status_cn", Map.of("no_timetable", "待排课",
                        "timetabled", "已排课", "done", "已完成").get(status), "buttons", new ArrayList<>(),
                        "detail_url", "http://m.tutor-platform.example/teacher_center/order_detail?purchase_id=" + order.get("purchase_id")));
            }
        }
        boolean hasTrialCourse = false;
        for (Map<String, Object> course : server.ofTeacher("courses", account)) {
            hasTrialCourse |= "trial".equals(course.get("type"));
        }
        return map("list", list, "has_more", 0, "additional", map("order_status", counts,
                "has_trial_course", hasTrialCourse ? "1" : "0"));
    }

    /** The video course orders (those marked video): all, way (unpaid), finish (paid) or cancel, with the count of each. */
    private Object videoOrders(StubServer.Call call) {
        Map<String, Object> counts = new LinkedHashMap<>(Map.of("all", 0, "way", 0, "finish", 0, "cancel", 0));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : server.ofTeacher("orders", server.account(call))) {
            if (!Boolean.TRUE.equals(order.get("video"))) {
                continue;
            }
            String status = Map.of("unpaid", "way", "cancelled", "cancel").getOrDefault(String.valueOf(order.get("status")), "finish");
            counts.put("all", (Integer) counts.get("all") + 1);
            counts.put(status, (Integer) counts.get(status) + 1);
            if ("all".equals(call.param("status")) || status.equals(call.param("status"))) {
                Map<String, Object> user = object(row(order), "user");
                list.add(map("purchase_id", String.valueOf(order.get("purchase_id")), "course_name", order.get("title"),
                        "user_name", user.get("realname"), "portrait", user.get("avatar_url"), "pay_money", order.get("money"),
                        "income", order.get("income"), "status", Map.of("way", 0, "finish", 1, "cancel", 3).get(status),
                        "display_time", order.get("create_time")));
            }
        }
        return map("list", list, "has_more", 0, "total_number", list.size(), "additional", counts);
    }

    /** The lessons of an order (the lesson area's "lessons") not yet held, in hours. */
    private double hoursArranged(Map<String, Object> order) {
        double hours = 0;
        for (Map<String, Object> lesson : array(server.data, "lessons")) {
            if (order.get("purchase_id").equals(lesson.get("purchase_id")) && ((Number) lesson.get("status")).intValue() < 50) {
                hours += ((Number) lesson.get("hours")).doubleValue();
            }
        }
        return hours;
    }

    /** The student's one-to-one orders going on with hours still to arrange: their hours less those used and those arranged. */
    private Object subscribableOrders(StubServer.Call call) {
        List<Object> orders = new ArrayList<>();
        Map<String, Object> user = map();
        for (Map<String, Object> order : server.ofTeacher("orders", server.account(call))) {
            if (!String.valueOf(call.longParam("student_id")).equals(String.valueOf(order.get("student")))
                    || !"paid".equals(order.get("status")) || !"normal".equals(course(order).get("type"))
                    || Boolean.TRUE.equals(order.get("trial"))) {
                continue;
            }
            Map<String, Object> row = row(order);
            double left = ((Number) row.get("hours")).doubleValue() - ((Number) row.get("use_hours")).doubleValue() - hoursArranged(order);
            if (left > 0) {
                user = object(row, "user");
                orders.add(map("purchase_id", order.get("purchase_id"), "course_name", row.get("course_name"),
                        "lesson_way_name", row.get("lesson_way_name"), "can_subscribed_hours", left, "type", "0"));
            }
        }
        List<Object> list = orders.isEmpty() ? List.of() : List.of(map("user", map("number", user.get("number"),
                "display_name", user.get("realname"), "avatar_url", user.get("avatar_url")), "orders", orders));
        return map("list", list, "has_more", 0);
    }

    /** The student's lessons with the teacher from sdate to edate (ms), read as the lesson routes keep them. */
    private Object studentLessons(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> lesson : LessonRoutes.lessons(server, account)) {
            java.time.LocalDateTime start = java.time.LocalDateTime.parse(String.valueOf(lesson.get("start_time")), format);
            long at = start.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            if (String.valueOf(call.longParam("student_id")).equals(String.valueOf(lesson.get("student")))
                    && at >= call.longParam("sdate") && at <= call.longParam("edate")) {
                Map<String, Object> course = course(map("course", lesson.get("course")));
                list.add(map("serial_number", lesson.get("serial_number"), "start_time", start.format(format),
                        "end_time", start.plusMinutes(Math.round(((Number) lesson.get("hours")).doubleValue() * 60)).format(format),
                        "created_at", start.minusDays(3).toLocalDate().toString(), "course", map("course_name", course.get("name"),
                        "location", lesson.get("location"), "city", lesson.get("city"), "lesson_way", lesson.get("lesson_way"))));
            }
        }
        return map("list", list);
    }

    /** The teacher's class courses with their paid and unpaid sign-ups; only a certified teacher may hold class courses. */
    private Object classCourseOrders(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> course : server.ofTeacher("courses", account)) {
            if (!"class".equals(course.get("type"))) {
                continue;
            }
            int paid = 0;
            int unpaid = 0;
            for (Map<String, Object> order : server.ofTeacher("orders", account)) {
                if (course.get("number").equals(order.get("course"))) {
                    paid += List.of("paid", "finished").contains(order.get("status")) ? 1 : 0;
                    unpaid += "unpaid".equals(order.get("status")) ? 1 : 0;
                }
            }
            list.add(map("number", course.get("number"), "name", course.get("name"), "signup_student", paid + unpaid,
                    "max_student", course.get("max_student"), "paid_count", paid, "unpaid_count", unpaid,
                    "display_status", "1", "actions", new ArrayList<>(), "order_detail_url",
                    "http://m.tutor-platform.example/teacher_center/class_course_order?number=" + course.get("number")));
        }
        boolean certified = Boolean.TRUE.equals(object(account, "user").get("certified"));
        return map("list", list, "has_more", 0, "additional",
                map("has_permission", certified, "has_class_course", !list.isEmpty()));
    }

    /** An order of the caller's. */
    private Map<String, Object> ownOrder(StubServer.Call call) {
        Map<String, Object> order = server.order(call);
        if (((Number) order.get("teacher")).longValue() != server.number(server.account(call))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "订单不存在");
        }
        return order;
    }

    /** The teacher rates the student once, on an order that is going on or finished: good, normal or bad, up to 500 characters. */
    private Object comment(StubServer.Call call) {
        Map<String, Object> order = ownOrder(call);
        if (!List.of("paid", "finished").contains(order.get("status"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "该订单还不能评价");
        }
        if (order.containsKey("comment")) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "您已经评价过了");
        }
        if (!List.of("1", "2", "3").contains(call.param("face_type")) || call.param("info").isEmpty()
                || call.param("info").length() > 500) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写500字以内的评价");
        }
        order.put("comment", map("face_type", call.longParam("face_type"), "info", call.param("info")));
        return map();
    }

    /** An appeal on an order not cancelled, once: reason 1–4, or 100 (其他) with its text; the text up to 200 characters. */
    private Object appeal(StubServer.Call call) {
        Map<String, Object> order = ownOrder(call);
        if ("cancelled".equals(order.get("status")) || order.containsKey("appeal")) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "该订单不能申诉");
        }
        String text = call.param("reason_text");
        if (!List.of("1", "2", "3", "4", "100").contains(call.param("reason")) || text.length() > 200
                || ("100".equals(call.param("reason")) && text.trim().isEmpty())) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写200字以内的申诉理由");
        }
        order.put("appeal", map("reason", call.longParam("reason"), "reason_text", text));
        return map();
    }

    /** The teacher cancels an order that is not finished nor cancelled, with a reason. */
    private Object cancel(StubServer.Call call) {
        Map<String, Object> order = ownOrder(call);
        if (List.of("finished", "cancelled").contains(order.get("status"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "该订单不能取消");
        }
        if (call.param("reason_text").trim().isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入理由");
        }
        order.put("status", "cancelled");
        order.put("cancel_reason", call.param("reason_text"));
        return map();
    }

    /** A new total for an unpaid order, 0.01 to 999999.99. */
    private Object changeMoney(StubServer.Call call) {
        Map<String, Object> order = ownOrder(call);
        if (!"unpaid".equals(order.get("status"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "只能修改待支付订单的总价");
        }
        BigDecimal money = amount(call.param("pay_money"));
        if (money == null || money.compareTo(new BigDecimal("0.01")) < 0 || money.compareTo(new BigDecimal("1000000")) >= 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "总价范围应为0.01-999999.99");
        }
        order.put("money", money.setScale(2).toPlainString());
        return map();
    }

    /** An amount of money of at most two decimals; null if it is none. */
    static BigDecimal amount(String text) {
        return text.matches("\\d+(\\.\\d{1,2})?") ? new BigDecimal(text) : null;
    }

    // ---- the wallet

    private Map<String, Object> wallet(Map<String, Object> account) {
        for (Map<String, Object> wallet : array(server.data, "wallets")) {
            if (((Number) wallet.get("teacher")).longValue() == server.number(account)) {
                return wallet;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "钱包不存在");
    }

    private Object accountInfo(StubServer.Call call) {
        Map<String, Object> account = server.payAccount(call);
        Map<String, Object> wallet = wallet(account);
        Map<String, Object> info = map("balance", account.get("balance"), "expected_earning", wallet.get("expected_earning"),
                "income", wallet.get("income"), "week_income", wallet.get("week_income"), "month_income",
                wallet.get("month_income"), "is_tx", wallet.get("owe") == null ? 1 : 0);
        return map("account_info", info, "owe", wallet.get("owe"), "draw_cash_limit", map("drawLeft", withdrawalsLeft(wallet),
                "drawLimit", new BigDecimal(String.valueOf(wallet.get("max_money"))).intValue()));
    }

    /** The older wallet page: the figures, what is owed, and the balance records, newest first; withdrawal only with nothing owed. */
    private Object legacyWallet(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> wallet = wallet(account);
        Map<String, Object> owe = object(wallet, "owe");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> record : array(wallet, "records")) {
            if (Boolean.TRUE.equals(record.get("balance_change"))) {
                list.add(0, map("op_type_name", record.get("op_type_name"), "change_balance", record.get("op_money"),
                        "op_info", record.get("op_info_original"), "create_time", record.get("create_time")));
            }
        }
        return map("list", list, "has_more", 0, "additional", map("balance", account.get("balance"),
                "income", wallet.get("income"), "expected_earning", wallet.get("expected_earning"), "seven_income",
                wallet.get("week_income"), "month_income", wallet.get("month_income"), "owing_money",
                owe.isEmpty() ? "" : String.valueOf(owe.get("owemoney")), "fine_description", owe.isEmpty() ? "" : owe.get("msg"),
                "disable_withdraw", owe.isEmpty() ? 0 : 1));
    }

    /** The records, newest first, 20 a page (page from 1): every trade, or those that changed the balance. */
    private Object records(StubServer.Call call, boolean balanceOnly) {
        List<Object> records = new ArrayList<>();
        for (Map<String, Object> record : array(wallet(server.payAccount(call)), "records")) {
            if (!balanceOnly || Boolean.TRUE.equals(record.get("balance_change"))) {
                records.add(0, record);
            }
        }
        Map<String, Object> page = StubServer.page(call, records);
        return map("records", page.get("items"), "has_more", Boolean.TRUE.equals(object(page, "pager").get("has_more")) ? 1 : 0);
    }

    private static int withdrawalsLeft(Map<String, Object> wallet) {
        long done = 0;
        String today = java.time.LocalDate.now().toString();
        for (Map<String, Object> record : array(wallet, "records")) {
            done += "提现".equals(record.get("op_type_name")) && String.valueOf(record.get("create_time")).startsWith(today) ? 1 : 0;
        }
        return (int) Math.max(0, ((Number) wallet.get("withdrawals_a_day")).longValue() - done);
    }

    /** What the withdrawal screens read: the balance, the limits, whether a pay password is set, and the bound card. */
    private Map<String, Object> drawCash(Map<String, Object> account) {
        Map<String, Object> wallet = wallet(account);
        return map("account", map("balance", account.get("balance"), "min_money", wallet.get("min_money"),
                "max_money", wallet.get("max_money"), "available_withdraw_count", withdrawalsLeft(wallet),
                "has_password", !String.valueOf(account.get("pay_password")).isEmpty(), "info",
                "每笔提现" + wallet.get("min_money") + "-" + wallet.get("max_money") + "元，每天最多" + wallet.get("withdrawals_a_day") + "次"),
                "card", wallet.get("card"));
    }

    private static void checkPassword(Map<String, Object> account, String password) {
        if (String.valueOf(account.get("pay_password")).isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请先设置支付密码");
        }
        if (!password.equals(account.get("pay_password"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "支付密码错误");
        }
    }

    /** A withdrawal to the bound card: the pay password, nothing owed, a withdrawal left today, the amount within the limits and the balance. */
    private Object withdraw(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> wallet = wallet(account);
        Map<String, Object> card = object(wallet, "card");
        checkPassword(account, call.param("pay_password"));
        if (card.isEmpty() || !call.param("card_id").equals(String.valueOf(card.get("id")))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请先绑定银行卡");
        }
        if (wallet.get("owe") != null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "您有未缴的罚款，暂不能提现");
        }
        if (withdrawalsLeft(wallet) < 1) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "提现次数已用完");
        }
        BigDecimal money = amount(call.param("money"));
        BigDecimal balance = new BigDecimal(String.valueOf(account.get("balance")));
        if (money == null || money.compareTo(new BigDecimal(String.valueOf(wallet.get("min_money")))) < 0
                || money.compareTo(new BigDecimal(String.valueOf(wallet.get("max_money")))) > 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "提现金额不在限额之内");
        }
        if (money.compareTo(balance) > 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "余额不足");
        }
        account.put("balance", balance.subtract(money).setScale(2).toPlainString());
        String number = String.valueOf(card.get("card_num"));
        array(wallet, "records").add(map("record_id", ++server.lastId, "op_type_name", "提现", "op_money",
                "-" + money.setScale(2).toPlainString(), "create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '),
                "op_info_original", "提现到" + card.get("bank_name") + " 尾号" + number.substring(number.length() - 4),
                "settlement", "处理中", "balance_change", true));
        return map();
    }

    /** A six-digit code sent to the account's mobile for the purpose; kept on the account until used. */
    private Object sendCode(Map<String, Object> account, String purpose) {
        account.put("sms_code", map("purpose", purpose, "code", String.format("%06d", new java.util.Random().nextInt(1000000))));
        return map();
    }

    private void checkCode(Map<String, Object> account, String code, String purpose, boolean use) {
        Map<String, Object> sent = object(account, "sms_code");
        if (!purpose.equals(sent.get("purpose")) || !code.equals(sent.get("code"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "验证码错误");
        }
        if (use) {
            account.remove("sms_code");
        }
    }

    private Object checkCode(StubServer.Call call, String purpose, boolean use) {
        checkCode(server.account(call), call.param("code"), purpose, use);
        return map();
    }

    /** A new pay password of six digits, with the code sent to the account's mobile. */
    private Object setPayPassword(Map<String, Object> account, StubServer.Call call) {
        checkCode(account, call.param("code"), "pay_password", true);
        if (!call.param("pay_password").matches("\\d{6}")) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "支付密码为6位数字");
        }
        account.put("pay_password", call.param("pay_password"));
        return map();
    }

    /** Unbinds the card, with the pay password. */
    private Object unbind(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        checkPassword(account, call.param("pay_password"));
        Map<String, Object> wallet = wallet(account);
        if (wallet.get("card") == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "您还没有绑定银行卡");
        }
        wallet.put("card", null);
        return map();
    }

    /** The banks a card may be of; the holder's identity is still to be entered (no verified identity kept here). */
    private Object banks(StubServer.Call call) {
        server.account(call);
        return map("list", array(server.data, "banks"), "has_more", 0, "additional", map("name", "", "is_pass_verify", 0,
                "is_passport", 0, "id_number", ""));
    }

    /** The regions under p_id at the level (1 provinces, 2 their cities). */
    private Object areas(StubServer.Call call) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> area : array(server.data, "areas")) {
            if (area.get("level").equals(call.longParam("level")) && (call.longParam("level") == 1
                    || area.get("p_id").equals(call.longParam("p_id")))) {
                list.add(area);
            }
        }
        return map("list", list, "has_more", 0);
    }

    private Map<String, Object> bank(String code) {
        for (Map<String, Object> bank : array(server.data, "banks")) {
            if (bank.get("code").equals(code)) {
                return bank;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择银行");
    }

    /** The card to bind, its holder and region checked; a code sent to the bank's mobile, kept with the card until it is bound. */
    private Object sendBankCode(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> bank = bank(call.param("bank_no"));
        if (call.param("owner_name").trim().isEmpty() || !call.param("id_number").matches("\\d{17}[\\dXx]")) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入正确的姓名和身份证号");
        }
        if (!call.param("card_num").matches("\\d{12,19}") || !call.param("region").matches("\\d+_\\d+")) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入正确的银行卡号和开户行地区");
        }
        sendCode(account, "bank_card");
        String token = server.newToken("card");
        object(account, "sms_code").put("card", map("id", ++server.lastId, "token", token, "bank_no", bank.get("code"),
                "bank_name", bank.get("name"), "card_num", call.param("card_num"), "icon_url", bank.get("icon_url")));
        return map("additional", map("id", server.lastId, "third_type", 1, "token", token));
    }

    /** Binds the card that the code was sent for. */
    private Object addBank(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> card = new LinkedHashMap<>(object(object(account, "sms_code"), "card"));
        if (!call.param("token").equals(card.get("token")) || !call.param("id").equals(String.valueOf(card.get("id")))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请获取验证码");
        }
        checkCode(account, call.param("sms_code"), "bank_card", true);
        card.remove("token");
        wallet(account).put("card", card);
        return map();
    }

    /** A top-up of a whole number of yuan, 1 to 1000000: an unpaid purchase for the pay SDK to pay. */
    private Object recharge(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        long money = call.longParam("money");
        if (money < 1 || money > 1000000) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "充值金额为1-1000000元");
        }
        Map<String, Object> order = server.unpaidOrder(5620000L, account, "钱包充值", money + ".00");
        return map("purchase_id", order.get("purchase_id"));
    }
}
