package stubs.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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
 * The stand-in server's routes of the home, Me and discover tabs and what they open (a stub, part
 * of stubs/server): the Me page, its tips, the rankings, the statistics, the course-marketing
 * offers and the unbinding of a social account, answered from the state that data/home.json seeds.
 */
class HomeRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StubServer server;

    HomeRoutes(StubServer server) {
        this.server = server;
        server.api("/v1/me", SUCCESS_V1, call -> me(server.account(call)));
        server.api("/v1/tasks", SUCCESS_V1, call -> {
            server.account(call);
            return object(server.data, "home_me").get("tips");
        });
        server.api("/teacher_center/ranking", SUCCESS_OLD, call -> map("list", server.ofTeacher("home_rankings", server.account(call)),
                "data", map("tips", server.data.get("home_ranking_tips"))));
        server.api("/v1/stats", SUCCESS_V1, call -> stats(server.account(call)));
        server.api("/v1/course-marketing/get", SUCCESS_V1, call -> {
            server.account(call);
            return server.data.get("home_course_marketing");
        });
        server.api("/v1/account/socialite/unbind", SUCCESS_V1, this::unbind);
    }

    /** The Me page's figures from the account: balance, points, and withdrawal only with a balance. */
    private Object me(Map<String, Object> account) {
        Map<String, Object> me = object(server.data, "home_me");
        return map("balance", account.get("balance"), "integral", account.get("points"),
                "disable_withdraw", Double.parseDouble(String.valueOf(account.get("balance"))) <= 0,
                "evaluation", me.get("evaluation"), "dashboard", me.get("dashboard"));
    }

    /** The statistics entries, their descriptions counting the teacher's students, courses and orders. */
    private Object stats(Map<String, Object> account) {
        List<Object> stats = new ArrayList<>();
        for (Map<String, Object> item : array(server.data, "home_stats")) {
            Map<String, Object> shown = new LinkedHashMap<>(item);
            shown.put("description", String.valueOf(item.get("description"))
                    .replace("{students}", String.valueOf(server.ofTeacher("students", account).size()))
                    .replace("{courses}", String.valueOf(server.ofTeacher("courses", account).size()))
                    .replace("{orders}", String.valueOf(server.ofTeacher("orders", account).size())));
            stats.add(shown);
        }
        return stats;
    }

    /** Unbinds the account's social account of the type (only weixin is bound here); answers the account. */
    private Object unbind(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> binds = object(object(account, "user"), "binds");
        if (!Boolean.TRUE.equals(binds.get(call.param("socialite_type")))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "该账号未绑定");
        }
        binds.put(call.param("socialite_type"), false);
        return map("user", server.user(account));
    }

    /** The teacher's live courses that have not ended yet, soonest first, as the home's live banner reads them. */
    static List<Map<String, Object>> liveCourses(StubServer server, Map<String, Object> account) {
        List<Map<String, Object>> live = new ArrayList<>();
        for (Map<String, Object> course : server.ofTeacher("home_live_courses", account)) {
            if (LocalDateTime.parse(String.valueOf(course.get("end_time")), TIME).isAfter(LocalDateTime.now())) {
                Map<String, Object> shown = new LinkedHashMap<>(course);
                shown.put("user_number", String.valueOf(server.number(account)));
                shown.put("user_name", object(account, "user").get("display_name"));
                shown.put("user_avatar", object(account, "user").get("avatar"));
                shown.put("sign", server.newToken("live"));
                live.add(shown);
            }
        }
        live.sort((a, b) -> String.valueOf(a.get("start_time")).compareTo(String.valueOf(b.get("start_time"))));
        return live;
    }
}
