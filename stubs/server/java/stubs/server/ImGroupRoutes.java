package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;

/**
 * Stand-in of the IM server's group moderation (hermes): whether the teacher administers a group,
 * a member's standing in it, muting (forbid_status), making an administrator, removing a member,
 * and searching its members by name. A member's is_admin is 2 for the owner, 1 for an
 * administrator, 0 otherwise; one may moderate only a member of a lower rank, and only the owner
 * makes or unmakes administrators.
 */
final class ImGroupRoutes {

    private final StubServer server;
    private final ImRoutes im;

    ImGroupRoutes(StubServer server, ImRoutes im) {
        this.server = server;
        this.im = im;
        server.sdk("/hermes/isAdmin", call -> map("is_admin", caller(call, im.group(call)).get("is_admin")));
        server.sdk("/hermes/getGroupMemberProfile", call -> {
            Map<String, Object> group = im.group(call);
            for (Map<String, Object> member : array(group, "members")) {
                if (is(member, call)) {
                    return map("is_member", 1, "is_admin", member.get("is_admin"), "forbid_status", member.getOrDefault("forbid_status", 0));
                }
            }
            return map("is_member", 0, "is_admin", 0, "forbid_status", 0);
        });
        server.sdk("/hermes/setForbidStatus", call -> {
            moderated(call, 1).put("forbid_status", call.longParam("status") == 1 ? 1 : 0);
            return null;
        });
        server.sdk("/hermes/setAdmin", call -> {
            moderated(call, 2).put("is_admin", call.longParam("status") == 1 ? 1 : 0);
            return null;
        });
        server.sdk("/hermes/removeGroupMember", call -> {
            array(im.group(call), "members").remove(moderated(call, 1));
            return null;
        });
        // the group's members whose name holds the query
        server.sdk("/hermes/searchMember", call -> {
            Map<String, Object> group = im.group(call);
            String query = call.param("query").trim();
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> member : array(group, "members")) {
                Map<String, Object> person = im.person(number(member, "user_number"));
                if (!query.isEmpty() && String.valueOf(person.get("name")).contains(query)) {
                    found.add(map("user_number", member.get("user_number"), "user_role", member.get("user_role"),
                            "user_name", person.get("name"), "avatar", person.get("avatar"), "is_admin", member.get("is_admin")));
                }
            }
            return map("list", found);
        });
    }

    private Map<String, Object> caller(StubServer.Call call, Map<String, Object> group) {
        return ImRoutes.member(group, server.number(server.imAccount(call)), ImRoutes.TEACHER);
    }

    /**
     * The member user_number/user_role of the call's group, whom the caller (of at least the rank
     * given) outranks; refused otherwise.
     */
    private Map<String, Object> moderated(StubServer.Call call, int rank) {
        Map<String, Object> group = im.group(call);
        Map<String, Object> member = ImRoutes.member(group, call.longParam("user_number"), call.longParam("user_role"));
        long own = number(caller(call, group), "is_admin");
        if (own < rank || own <= number(member, "is_admin")) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "没有权限");
        }
        return member;
    }

    private static boolean is(Map<String, Object> member, StubServer.Call call) {
        return number(member, "user_number") == call.longParam("user_number") && number(member, "user_role") == call.longParam("user_role");
    }

    private static long number(Map<String, Object> member, String key) {
        return ((Number) member.get(key)).longValue();
    }
}
