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
        view.put("share", Json.write(map("share_weixin", share, "share_pyq", share, "share_qq", share, "share_sms", share)));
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

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
