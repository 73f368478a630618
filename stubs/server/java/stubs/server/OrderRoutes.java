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
        server.api("/comment/addStudentComment", SUCCESS_OLD, this::comment);
        server.api("/order/teacherAppealOrder", SUCCESS_OLD, this::appeal);
        server.api("/order/teacherCancelOrder", SUCCESS_OLD, this::cancel);
        server.api("/order/teacherChangeMoney", SUCCESS_OLD, this::changeMoney);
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
            if (!"normal".equals(course(order).get("type")) || order.containsKey("trial_status")) {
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

    /** The trial lesson orders (those with a trial_status): all, no_timetable, timetabled or done, with the count of each. */
    private Object trialOrders(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> counts = new LinkedHashMap<>(Map.of("no_timetable", 0, "timetabled", 0, "done", 0));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : server.ofTeacher("orders", account)) {
            Object status = order.get("trial_status");
            if (status == null) {
                continue;
            }
            counts.put(String.valueOf(status), (Integer) counts.get(String.valueOf(status)) + 1);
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
}
