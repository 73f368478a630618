package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.SUCCESS_OLD;
import static stubs.server.StubServer.SUCCESS_V1;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;

/**
 * The stand-in server's routes of the IM's student leads and contacts (a stub, part of
 * stubs/server): the teacher's leads ("reservations": students who booked with the teacher, a
 * page at a time, read once listed), the call service's virtual number to reach a lead, and the
 * status of the teacher's students that the contacts list shows, from their orders. Seeded by
 * data/im_leads.json.
 */
class ImLeadsRoutes {

    private static final int LEADS_A_PAGE = 10;

    private final StubServer server;

    ImLeadsRoutes(StubServer server) {
        this.server = server;
        server.api("/v1/reservations/list", SUCCESS_V1, this::leads);
        server.api("/v1/foundation/call-service/call", SUCCESS_V1, this::virtualNumber);
        server.api("/im/getStudentStatus", SUCCESS_OLD, this::studentStatus);
    }

    /** The teacher's leads, latest first, LEADS_A_PAGE a page (page from 1); the ones listed are read from then on. */
    private Object leads(StubServer.Call call) {
        List<Map<String, Object>> leads = server.ofTeacher("reservations", server.account(call));
        leads.sort((a, b) -> Long.compare(number(b.get("id")), number(a.get("id"))));
        int page = (int) Math.max(1, call.longParam("page"));
        int from = Math.min((page - 1) * LEADS_A_PAGE, leads.size());
        int to = Math.min(from + LEADS_A_PAGE, leads.size());
        List<Object> shown = new ArrayList<>();
        for (Map<String, Object> lead : leads.subList(from, to)) {
            Map<String, Object> student = student(number(lead.get("student")));
            shown.add(map("id", lead.get("id"), "is_read", lead.get("is_read"), "student", map("number", student.get("number"),
                    "display_name", student.get("display_name"), "avatar_url", student.get("avatar"))));
            lead.put("is_read", true);
        }
        return map("reservations_paginated", map("reservations", shown, "pager", map("total", leads.size(),
                "current_page", page, "has_more", to < leads.size(), "next_page", page + 1)));
    }

    /** A virtual number that puts the teacher through to one of their leads, the same one each time. */
    private Object virtualNumber(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        boolean lead = false;
        for (Map<String, Object> reservation : server.ofTeacher("reservations", account)) {
            lead |= number(reservation.get("student")) == call.longParam("target");
        }
        if (!lead) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "该学生不是您的生源");
        }
        for (Map<String, Object> given : server.ofTeacher("virtual_numbers", account)) {
            if (number(given.get("target")) == call.longParam("target")) {
                return map("virtual_mobile", given.get("virtual_mobile"));
            }
        }
        Map<String, Object> given = map("teacher", server.number(account), "target", call.longParam("target"),
                "virtual_mobile", String.format("1700000%04d", array(server.data, "virtual_numbers").size() + 1));
        if (!(server.data.get("virtual_numbers") instanceof List)) {
            server.data.put("virtual_numbers", new ArrayList<>());
        }
        array(server.data, "virtual_numbers").add(given);
        return map("virtual_mobile", given.get("virtual_mobile"));
    }

    /**
     * Each of the teacher's students among user_numbers, by number: may book lessons (a paid
     * course order with hours left), has finished (a finished order and none to book), waits to pay
     * (an unpaid order).
     */
    private Object studentStatus(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> result = map();
        for (String wanted : call.param("user_numbers").split(",")) {
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : server.ofTeacher("orders", account)) {
                if (String.valueOf(order.get("student")).equals(wanted.trim()) && !Boolean.TRUE.equals(order.get("video"))) {
                    orders.add(order);
                }
            }
            boolean canSubscribe = false;
            boolean finished = false;
            boolean waitForPay = false;
            for (Map<String, Object> order : orders) {
                canSubscribe |= "paid".equals(order.get("status"))
                        && (!order.containsKey("hours") || Double.parseDouble(String.valueOf(order.getOrDefault("use_hours", 0))) < Double.parseDouble(String.valueOf(order.get("hours"))));
                finished |= "finished".equals(order.get("status"));
                waitForPay |= "unpaid".equals(order.get("status"));
            }
            if (!orders.isEmpty()) {
                result.put(wanted.trim(), map("can_subscribe", canSubscribe, "finished", finished && !canSubscribe,
                        "wait_for_pay", waitForPay, "can_fast_subscribe", false));
            }
        }
        return result;
    }

    private Map<String, Object> student(long number) {
        for (Map<String, Object> student : array(server.data, "students")) {
            if (number(student.get("number")) == number) {
                return student;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "学生不存在");
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(String.valueOf(value));
    }
}
