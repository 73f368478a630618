/*
 * Registers the marketing handlers with the given StubServer at construction: coupons, credits and
 * point tasks, VIP upgrades, the marketing tools, recommended-student leads and the student hall.
 * Handlers look up the caller's account through server.account, then read and change the shared
 * maps and lists in server.data. A handler either returns a map or list for the server to answer
 * with, or throws StubServer.Refusal with a code and a message. Point changes go through earn,
 * which updates the account's "points" and appends a record that the credit and point lists later
 * read back, newest first. Lists are paged either by cursorPage, which uses an offset and 20 items
 * a page, or by StubServer.page. Coupons, claimed tasks, answered leads, bids and uploaded clips
 * are written into server.data, so later calls on the same server see them.
 */
package stubs.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.SUCCESS_OLD;
import static stubs.server.StubServer.SUCCESS_V1;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.object;

/**
 * The stand-in server's routes of the marketing area (part of the stub named in the README):
 * coupons, credits and points, tasks, VIP, the marketing centre, recommended students and the
 * student hall. State: the keys of data/marketing.json; each route reads the caller's account
 * from its token and answers from that state.
 */
class MarketingRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StubServer server;

    MarketingRoutes(StubServer server) {
        this.server = server;
        // coupons (api/CouponApi)
        server.api("/teacher_activity/listCoupon", SUCCESS_OLD, call -> cursorPage(call, coupons(server.account(call))));
        server.api("/teacher_activity/detailCoupon", SUCCESS_OLD, call -> map("data", couponView(coupon(call, call.param("number")))));
        server.api("/teacher_activity/createCoupon", SUCCESS_OLD, this::createCoupon);
        server.api("/teacher_activity/setCouponToIndex", SUCCESS_OLD, this::couponsToIndex);
        // credits (me/data/IntegralList, TeacherIntegralSignAction)
        server.api("/wenda/integralList", SUCCESS_OLD, this::credits);
        server.api("/wenda/signin", SUCCESS_OLD, call -> signIn(server.account(call)));
        // points and tasks (api/PointsApi, api/TaskApi); the header /v1/integral is StubServer's
        server.api("/v1/integral/records", SUCCESS_V1, call -> call.param("task_id").isEmpty() ? pointRecords(call) : claim(call));
        server.api("/v1/integral/tasks", SUCCESS_V1, call -> taskGroups(server.account(call), null));
        server.api("/v1/integral/tasks2", SUCCESS_V1, call -> taskGroups(server.account(call), call.longParam("type")));
        // VIP (api/VipCenterApi; the teacher's info is ProfileRoutes'); the purchase itself is the pay server's, unpaid
        server.api("/v1/vip/type-list", SUCCESS_V1, call -> vipPage(server.account(call)));
        server.api("/v1/vip/index", SUCCESS_V1, call -> vipPage(server.account(call)));
        server.api("/v1/vip/upgrade-info", SUCCESS_V1, call -> upgrade(server.account(call), call.longParam("vip_level"), false));
        server.api("/v1/vip/upgrade", SUCCESS_V1, call -> upgrade(server.account(call), call.longParam("vip_level"), true));
        server.api("/v1/account-manager", SUCCESS_V1, call -> accountManager(server.account(call)));
        // the marketing centre (api/MarketingApi; the shared home page is ProfileRoutes')
        server.api("/v1/discovery/marketTool", SUCCESS_V1, call -> {
            server.account(call);
            return array(server.data, "market_tools");
        });
        // recommended students (api/BusinessApi, api/ThirdCallApi)
        server.api("/v2/opportunity/pending", SUCCESS_V1, call -> map("items", leads(server.account(call), "pending"),
                "cps_contract_dialog_text", object(server.data, "marketing").get("cps_text")));
        server.api("/v2/opportunity/list", SUCCESS_V1, call -> StubServer.page(call, leads(server.account(call), "accepted")));
        server.api("/v2/opportunity/accept", SUCCESS_V1, call -> answerLead(call, "accepted"));
        server.api("/v2/opportunity/reject", SUCCESS_V1, call -> answerLead(call, "refused"));
        server.api("/v2/opportunity/expire", SUCCESS_V1, call -> answerLead(call, "expired"));
        server.api("/v1/opportunity/third-call", SUCCESS_V1, this::thirdCall);
        // the student hall (me/data/GrapStudentList, api/GrapStudentApi, GrapStudentManager; its push setting is CertificationRoutes')
        server.api("/seek_teacher/teacherOrderList", SUCCESS_OLD, this::demands);
        server.api("/seek_teacher/bidOrder", SUCCESS_OLD, this::bid);
        server.api("/storage/uploadAudio", SUCCESS_OLD, this::uploadAudio);
        server.api("/seek_teacher/complain", SUCCESS_OLD, this::complain);
        server.api("/v1/integral/channels", SUCCESS_V1, call -> {
            server.account(call);
            return array(server.data, "task_channels");
        });
    }

    /** One page of a list as the app's list/ListDataManager reads it: list, has_more, next_cursor (an offset, 20 a page). */
    static Map<String, Object> cursorPage(StubServer.Call call, List<?> all) {
        int from = (int) Math.min(Math.max(0, call.longParam("next_cursor")), all.size());
        int to = Math.min(from + 20, all.size());
        return map("list", new ArrayList<>(all.subList(from, to)), "has_more", to < all.size() ? 1 : 0,
                "next_cursor", to, "total_number", all.size());
    }

    // ---- coupons

    private List<Object> coupons(Map<String, Object> account) {
        List<Object> coupons = new ArrayList<>();
        for (Map<String, Object> coupon : server.ofTeacher("coupons", account)) {
            coupons.add(0, couponView(coupon));
        }
        return coupons;
    }

    private Map<String, Object> coupon(StubServer.Call call, String number) {
        Map<String, Object> account = server.account(call);
        for (Map<String, Object> coupon : server.ofTeacher("coupons", account)) {
            if (String.valueOf(coupon.get("serial_num")).equals(number)) {
                return coupon;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "优惠券不存在");
    }

    /** A coupon as CouponItem reads it: its status from its dates and count; sync 0 while the home page shows it. */
    private Map<String, Object> couponView(Map<String, Object> coupon) {
        Map<String, Object> view = new LinkedHashMap<>(coupon);
        Map<String, Object> account = null;
        for (Map<String, Object> candidate : array(server.data, "accounts")) {
            if (server.number(candidate) == ((Number) coupon.get("teacher")).longValue()) {
                account = candidate;
            }
        }
        Map<String, Object> user = object(account, "user");
        String url = "http://m.tutor-platform.example/coupon/detail?number=" + coupon.get("serial_num");
        int status = LocalDateTime.parse(String.valueOf(coupon.get("expire_time")), TIME).isBefore(LocalDateTime.now()) ? 2
                : ((Number) coupon.get("recv_count")).intValue() >= ((Number) coupon.get("total_count")).intValue() ? 5 : 1;
        view.put("status", status);
        view.put("sync", Boolean.TRUE.equals(coupon.get("on_index")) ? 0 : 1);
        view.put("url", url);
        view.put("user", Json.write(map("number", user.get("number"), "display_name", user.get("display_name"),
                "avatar_url", user.get("avatar"))));
        Map<String, Object> share = map("title", user.get("display_name") + "老师的" + coupon.get("value") + "元优惠券",
                "content", "领取优惠券，购买" + user.get("display_name") + "老师的课程", "url", url);
        view.put("share", Json.write(map("share_weixin", share, "share_pyq", share, "share_qq", share, "share_sms", share, "gsx_im", share)));
        return view;
    }

    /** A new coupon: value 5..1000000, count 1..1000, a minimum order, dates from today on; a few a day. */
    private Object createCoupon(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> marketing = object(server.data, "marketing");
        double value = decimal(call.param("money"));
        long count = (long) decimal(call.param("count"));
        double threshold = decimal(call.param("thresholdMoney"));
        if (value < 5 || value > 1000000 || count < 1 || count > 1000 || threshold < 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "优惠券面值或数量不正确");
        }
        LocalDateTime effect;
        LocalDateTime expire;
        try {
            effect = LocalDateTime.parse(call.param("effectTime"), TIME);
            expire = LocalDateTime.parse(call.param("expireTime"), TIME);
        } catch (DateTimeParseException e) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择有效期");
        }
        if (effect.isAfter(expire)) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "生效日期不能大于失效日期");
        }
        if (effect.toLocalDate().isBefore(LocalDate.now())) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "生效日期不能小于当前日期");
        }
        int today = 0;
        for (Map<String, Object> coupon : server.ofTeacher("coupons", account)) {
            if (String.valueOf(coupon.get("create_time")).startsWith(LocalDate.now().toString())) {
                today++;
            }
        }
        if (today >= ((Number) marketing.get("coupons_a_day")).intValue()) {
            throw new StubServer.Refusal(10000, "今天创建的优惠券已达上限，请明天再来");
        }
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("serial_num", String.valueOf(3300001 + array(server.data, "coupons").size()));
        coupon.put("teacher", server.number(account));
        coupon.put("value", value);
        coupon.put("total_count", count);
        coupon.put("recv_count", 0);
        coupon.put("cond_threshold", threshold);
        coupon.put("effect_time", effect.format(TIME));
        coupon.put("expire_time", expire.format(TIME));
        coupon.put("create_time", LocalDateTime.now().format(TIME));
        coupon.put("on_index", false);
        array(server.data, "coupons").add(coupon);
        return map("data", couponView(coupon));
    }

    /** The coupons that the teacher's home page shows: at most 3, each one in use; the others leave it. */
    private Object couponsToIndex(StubServer.Call call) {
        List<String> numbers = call.param("numbers").isEmpty() ? List.of() : Arrays.asList(call.param("numbers").split(","));
        if (numbers.size() > 3) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "亲，只能有三张优惠券展示到主页哦");
        }
        for (String number : numbers) {
            if (((Number) couponView(coupon(call, number)).get("status")).intValue() != 1) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "只有可用的优惠券才能展示到主页");
            }
        }
        for (Map<String, Object> coupon : server.ofTeacher("coupons", server.account(call))) {
            coupon.put("on_index", numbers.contains(String.valueOf(coupon.get("serial_num"))));
        }
        return map("numbers", numbers);
    }

    // ---- credits and points: the account's "points", and its records, latest first

    private List<Map<String, Object>> records(Map<String, Object> account) {
        List<Map<String, Object>> records = server.ofTeacher("point_records", account);
        records.sort((a, b) -> String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time"))));
        return records;
    }

    /** Adds points to the account, with a record of why. */
    private void earn(Map<String, Object> account, long points, String info) {
        long before = ((Number) account.get("points")).longValue();
        account.put("points", before + points);
        array(server.data, "point_records").add(map("teacher", server.number(account), "info", info, "points", points,
                "before", before, "time", LocalDateTime.now().format(TIME)));
    }

    private Object credits(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> record : records(account)) {
            long before = ((Number) record.get("before")).longValue();
            long points = ((Number) record.get("points")).longValue();
            items.add(map("op_info", record.get("info"), "display_time", record.get("time"), "op_integral",
                    (points >= 0 ? "+" : "") + points, "pre_integral", before, "curr_integral", before + points));
        }
        Map<String, Object> page = cursorPage(call, items);
        page.put("additional", map("total_integral", String.valueOf(account.get("points"))));
        return page;
    }

    /** The point records, 20 a page, as PointsDetailModel reads them. */
    private Object pointRecords(StubServer.Call call) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> record : records(server.account(call))) {
            long points = ((Number) record.get("points")).longValue();
            items.add(map("op_info", record.get("info"), "change", (points >= 0 ? "+" : "") + points, "created_at", record.get("time")));
        }
        return StubServer.page(call, items);
    }

    private boolean claimed(Map<String, Object> account, Map<String, Object> task) {
        return ((List<?>) account.getOrDefault("claimed_tasks", List.of())).contains(task.get("id"));
    }

    /**
     * The tasks by channel (only the one asked for, if any): a task with points to claim has the
     * receive_integral button until it is claimed; the others lead to where they are done.
     */
    private Object taskGroups(Map<String, Object> account, Long channel) {
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> tab : array(server.data, "task_channels")) {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> task : array(server.data, "point_tasks")) {
                if (task.get("channel").equals(tab.get("id"))) {
                    boolean done = claimed(account, task);
                    String url = task.get("url") == null ? "bjhlteacher://o.c?a=receive_integral&id=" + task.get("id") : String.valueOf(task.get("url"));
                    items.add(map("id", task.get("id"), "name", task.get("name"), "description", "+" + task.get("points") + "学分",
                            "help", task.get("help"), "button", map("name", done ? "已完成" : task.get("url") == null ? "领取" : "去完成",
                                    "disabled", done, "url", url, "color", "blue")));
                }
            }
            if (channel == null || ((Number) tab.get("id")).longValue() == channel) {
                groups.add(map("name", tab.get("name"), "style", "list", "items", items));
            }
        }
        return groups;
    }

    /** Claims a task's points: once, and only a task whose points are claimed in the app. */
    private Object claim(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        for (Map<String, Object> task : array(server.data, "point_tasks")) {
            if (String.valueOf(task.get("id")).equals(call.param("task_id")) && task.get("url") == null) {
                if (claimed(account, task)) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "该任务的学分已领取");
                }
                List<Object> done = new ArrayList<>((List<?>) account.getOrDefault("claimed_tasks", List.of()));
                done.add(task.get("id"));
                account.put("claimed_tasks", done);
                earn(account, ((Number) task.get("points")).longValue(), String.valueOf(task.get("name")));
                return map("integral", task.get("points"), "total", account.get("points"));
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "任务不存在");
    }

    /** Signing in for credits: once a day, the platform's sign-in credits. */
    private Object signIn(Map<String, Object> account) {
        if (LocalDate.now().toString().equals(account.get("credit_signed_on"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "今天已经签到过了，明天再来吧");
        }
        long credits = ((Number) object(server.data, "marketing").get("sign_in_credits")).longValue();
        account.put("credit_signed_on", LocalDate.now().toString());
        earn(account, credits, "每日签到");
        return map("data", map("integral", credits, "info", "明天签到继续加" + credits + "学分"));
    }

    // ---- VIP

    private Map<String, Object> vip() {
        return object(server.data, "vip");
    }

    private static long vipLevel(Map<String, Object> account) {
        return ((Number) object(account, "user").get("vip_level")).longValue();
    }

    /** The VIP packages and the teacher's level (VipChargeActivity, the VIP centre). */
    private Object vipPage(Map<String, Object> account) {
        return map("packages", vip().get("packages"), "vip_level", String.valueOf(vipLevel(account)), "vip_status",
                vipLevel(account) > 0 ? "1" : "0", "end_time", object(account, "user").get("vip_end_time"),
                "description", vip().get("description"), "kf_tel", vip().get("kf_tel"), "term_url", vip().get("term_url"),
                "user_name", object(account, "user").get("display_name"), "mobile", account.get("mobile"));
    }

    /**
     * The upgrade to a higher level for a year: its price less what is left of the current level
     * (deductible); placing it makes an unpaid order for the pay server. An organization's
     * teacher, or a level not above the current one, is refused.
     */
    private Object upgrade(Map<String, Object> account, long level, boolean place) {
        if (Boolean.TRUE.equals(object(account, "user").get("has_organization"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "您是机构会员，无法购买会员");
        }
        if (level <= vipLevel(account) || level > 3) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "只能升级到更高的会员等级");
        }
        double price = 0;
        double current = 0;
        for (Map<String, Object> pack : array(vip(), "packages")) {
            if (Long.parseLong(String.valueOf(pack.get("vip_type"))) == level) {
                price = Double.parseDouble(String.valueOf(pack.get("pay_money")));
            } else if (Long.parseLong(String.valueOf(pack.get("vip_type"))) == vipLevel(account)) {
                current = Double.parseDouble(String.valueOf(pack.get("pay_money")));
            }
        }
        String deductible = String.format("%.2f", current / 2);
        String pay = String.format("%.2f", price - current / 2);
        if (!place) {
            return map("vip_level", String.valueOf(level), "years", "1", "price", String.format("%.2f", price),
                    "deductible_money", deductible, "pay_money", pay, "description", vip().get("description"),
                    "kf_tel", vip().get("kf_tel"), "term_url", vip().get("term_url"));
        }
        Map<String, Object> order = server.unpaidOrder(5600000L, account, "VIP " + level + " 升级 1年", pay);
        return map("purchase_id", String.valueOf(order.get("purchase_id")));
    }

    private Object accountManager(Map<String, Object> account) {
        Map<String, Object> manager = new LinkedHashMap<>(object(vip(), "account_manager"));
        manager.put("member", vipLevel(account) > 0);
        return manager;
    }

    // ---- recommended students: leads dispatched to a teacher, pending until answered

    private List<Object> leads(Map<String, Object> account, String status) {
        List<Object> leads = new ArrayList<>();
        for (Map<String, Object> lead : server.ofTeacher("leads", account)) {
            if (status.equals(lead.get("status"))) {
                Map<String, Object> view = new LinkedHashMap<>(lead);
                Map<String, Object> student = new LinkedHashMap<>(object(lead, "student"));
                String mobile = String.valueOf(student.get("mobile"));
                student.put("mobile_mask", mobile.substring(0, 3) + "****" + mobile.substring(7));
                view.put("student", student);
                view.put("status", "pending".equals(status) ? 0 : 1);
                leads.add(view);
            }
        }
        return leads;
    }

    private Object answerLead(StubServer.Call call, String status) {
        for (Map<String, Object> lead : server.ofTeacher("leads", server.account(call))) {
            if (String.valueOf(lead.get("id")).equals(call.param("dispatch_id"))) {
                if (!"pending".equals(lead.get("status"))) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "该生源已处理");
                }
                lead.put("status", status);
                return map("id", lead.get("id"));
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "该生源不存在");
    }

    /** The platform calls the teacher back and then puts the student through: only for an accepted lead and its student's mobile. */
    private Object thirdCall(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        for (Map<String, Object> lead : server.ofTeacher("leads", account)) {
            if (String.valueOf(lead.get("id")).equals(call.param("dispatch_id")) && "accepted".equals(lead.get("status"))) {
                if (!call.param("mobile").equals(object(lead, "student").get("mobile"))) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "学生的手机号不正确");
                }
                lead.put("calls", ((Number) lead.getOrDefault("calls", 0)).intValue() + 1);
                return map("message", "平台将呼叫您的手机，请注意接听");
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "该生源不存在");
    }

    // ---- the student hall: students' demands that teachers bid for

    private Object demands(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> demand : array(server.data, "demands")) {
            Map<String, Object> view = new LinkedHashMap<>(demand);
            view.remove("bids");
            Map<String, Object> bid = bidOf(account, demand);
            view.put("status", bid == null ? "0" : "1");
            view.put("status_name", bid == null ? "" : "已抢单");
            if (bid != null) {
                view.putAll(bid);
            }
            if (bid == null == "1".equals(call.param("status"))) {
                items.add(view);
            }
        }
        Map<String, Object> page = cursorPage(call, items);
        page.put("additional", map("close_seek_teacher", account.getOrDefault("close_seek_teacher", 0)));
        return page;
    }

    private Map<String, Object> bidOf(Map<String, Object> account, Map<String, Object> demand) {
        for (Map<String, Object> bid : array(demand, "bids")) {
            if (((Number) bid.get("teacher")).longValue() == server.number(account)) {
                return bid;
            }
        }
        return null;
    }

    /** A bid for a demand: once a teacher, with a text or a voice clip that this server keeps. */
    private Object bid(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        for (Map<String, Object> demand : array(server.data, "demands")) {
            if (String.valueOf(demand.get("order_number")).equals(call.param("order_number"))) {
                if (bidOf(account, demand) != null) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "您已经抢过这个生源了");
                }
                Map<String, Object> bid = map("teacher", server.number(account), "message_txt", call.param("message_txt"));
                if (!call.param("message_audio").isEmpty()) {
                    String url = String.valueOf(object(server.data, "audios").get(call.param("message_audio")));
                    if (!url.startsWith("http")) {
                        throw new StubServer.Refusal(LOGIC_INVALIDATE, "语音不存在，请重新录制");
                    }
                    bid.put("message_audio_url", url);
                    bid.put("audio_length", call.param("audio_length"));
                }
                List<Object> bids = new ArrayList<>(array(demand, "bids"));
                bids.add(bid);
                demand.put("bids", bids);
                return map();
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "该生源不存在");
    }

    /** An uploaded voice clip (field attachment): kept, and answered with its id and URL. */
    private Object uploadAudio(StubServer.Call call) {
        server.account(call);
        byte[] bytes = call.files.get("attachment");
        if (bytes == null || bytes.length == 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请先录音");
        }
        String id = String.valueOf(++server.lastId);
        String url = server.keep(bytes, "mp3");
        Map<String, Object> audios = new LinkedHashMap<>(object(server.data, "audios"));
        audios.put(id, url);
        server.data.put("audios", audios);
        return map("id", id, "url", url);
    }

    private Object complain(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        if (call.param("complain").trim().isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写吐槽内容");
        }
        for (Map<String, Object> demand : array(server.data, "demands")) {
            if (String.valueOf(demand.get("order_number")).equals(call.param("number"))) {
                array(server.data, "complaints").add(map("teacher", server.number(account), "order_number",
                        demand.get("order_number"), "complain", call.param("complain")));
                return map();
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "该生源不存在");
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
