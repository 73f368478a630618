package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;

/**
 * Stand-in routes of an IM group's detail (a stub, see StubServer): its members, the teacher's own
 * message policy and do-not-disturb setting, leaving and disbanding (the owner only), the app's
 * group detail (/im/getGroupDetail: teachers, the first students, the course page), and the
 * group's notices, which reach its teachers as the command new_group_notice (after a removal, with
 * the newest notice left, or with no content when none is left). Data: "im_groups",
 * "im_group_details" (per group its course page and teaching start), "im_group_notices".
 */
final class ImGroupDetailRoutes {

    private static final int OWNER = 2;
    private static final int STUDENTS_SHOWN = 5;

    private final StubServer server;
    private final ImRoutes im;

    ImGroupDetailRoutes(StubServer server, ImRoutes im) {
        this.server = server;
        this.im = im;
        server.sdk("/hermes/getGroupMembers", call -> {
            List<Object> members = new ArrayList<>();
            for (Map<String, Object> member : array(im.group(call), "members")) {
                if (call.longParam("user_role") < 0 || number(member.get("user_role")) == call.longParam("user_role")) {
                    Map<String, Object> person = im.person(number(member.get("user_number")));
                    members.add(map("user_number", person.get("number"), "user_role", member.get("user_role"),
                            "user_name", person.get("name"), "avatar", person.get("avatar"), "is_admin", member.get("is_admin")));
                }
            }
            int size = (int) Math.max(1, call.longParam("page_size"));
            int from = (int) Math.min(members.size(), Math.max(0, call.longParam("page") - 1) * size);
            int to = Math.min(members.size(), from + size);
            return map("list", new ArrayList<>(members.subList(from, to)), "has_more", to < members.size() ? 1 : 0);
        });
        // the teacher's own settings: receive all (0), teachers only (1) or none (2); reminders on (0) or off (1)
        server.sdk("/hermes/setMsgStatus", call -> setting(call, "msg_status", 2));
        server.sdk("/hermes/setPushStatus", call -> setting(call, "push_status", 1));
        server.sdk("/hermes/quitGroup", call -> {
            Map<String, Object> group = im.group(call);
            Map<String, Object> me = me(group, call);
            if (number(me.get("is_admin")) == OWNER) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "群主不能退出该群");
            }
            array(group, "members").remove(me);
            return null;
        });
        server.sdk("/hermes/dissolveGroup", call -> {
            Map<String, Object> group = im.group(call);
            if (number(me(group, call).get("is_admin")) != OWNER) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "只有群主可以解散该群");
            }
            array(server.data, "im_groups").remove(group);
            return null;
        });
        server.api("/im/getGroupDetail", StubServer.SUCCESS_OLD, this::groupDetail);
        // notices, by the group's owner or an administrator
        server.sdk("/hermes/createGroupNotice", call -> {
            Map<String, Object> group = administered(call);
            String content = call.param("content").trim();
            if (content.isEmpty()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "公告内容不能为空");
            }
            Map<String, Object> author = im.person(server.number(server.imAccount(call)));
            Map<String, Object> notice = map("id", ++server.lastId, "group_id", group.get("group_id"), "user_number", author.get("number"),
                    "user_name", author.get("name"), "user_role", String.valueOf(author.get("role")), "content", content,
                    "create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            notices().add(notice);
            tell(group, notice);
            return map("id", notice.get("id"));
        });
        server.sdk("/hermes/removeGroupNotice", call -> {
            Map<String, Object> group = administered(call);
            if (!notices().removeIf(notice -> number(notice.get("id")) == call.longParam("notice_id")
                    && number(notice.get("group_id")) == number(group.get("group_id")))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "公告不存在");
            }
            Map<String, Object> newest = map("id", call.longParam("notice_id"), "group_id", group.get("group_id"), "content", "");
            for (Map<String, Object> notice : notices()) {
                if (number(notice.get("group_id")) == number(group.get("group_id"))) {
                    newest = notice;
                }
            }
            tell(group, newest);
            return null;
        });
    }

    private Map<String, Object> me(Map<String, Object> group, StubServer.Call call) {
        return ImRoutes.member(group, server.number(server.imAccount(call)), ImRoutes.TEACHER);
    }

    private Object setting(StubServer.Call call, String key, int highest) {
        long value = call.longParam(key);
        if (value < 0 || value > highest) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "设置失败");
        }
        me(im.group(call), call).put(key, (int) value);
        return null;
    }

    private Map<String, Object> administered(StubServer.Call call) {
        Map<String, Object> group = im.group(call);
        if (number(me(group, call).get("is_admin")) == 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "只有群主和管理员可以管理群公告");
        }
        return group;
    }

    private List<Map<String, Object>> notices() {
        if (!(server.data.get("im_group_notices") instanceof List)) {
            server.data.put("im_group_notices", new ArrayList<>());
        }
        return array(server.data, "im_group_notices");
    }

    /** The group's teachers get the notice as the platform's command new_group_notice. */
    private void tell(Map<String, Object> group, Map<String, Object> notice) {
        String system = String.valueOf(StubServer.object(StubServer.object(server.data, "im"), "sys_users").get("sys"));
        for (Map<String, Object> member : array(group, "members")) {
            if (number(member.get("user_role")) == ImRoutes.TEACHER) {
                im.store(Map.of("sender", system, "sender_r", "100", "receiver", String.valueOf(member.get("user_number")),
                        "receiver_r", String.valueOf(ImRoutes.TEACHER), "msg_t", "7",
                        "body", Json.write(map("payload", map("action", "new_group_notice", "notice", Json.write(notice))))));
            }
        }
    }

    /** The group as the app's detail screen shows it: its teachers, its first students and its course page. */
    private Object groupDetail(StubServer.Call call) {
        long teacher = server.number(server.account(call));
        for (Map<String, Object> group : array(server.data, "im_groups")) {
            if (number(group.get("group_id")) == call.longParam("im_group_id")) {
                ImRoutes.member(group, teacher, ImRoutes.TEACHER);
                Map<String, Object> detail = map("class_course_detail_url", "", "str_begin_time", "");
                for (Map<String, Object> seeded : array(server.data, "im_group_details")) {
                    detail = number(seeded.get("group_id")) == number(group.get("group_id")) ? seeded : detail;
                }
                List<Object> teachers = new ArrayList<>();
                List<Object> students = new ArrayList<>();
                for (Map<String, Object> member : array(group, "members")) {
                    Map<String, Object> person = im.person(number(member.get("user_number")));
                    Map<String, Object> shown = map("user_number", person.get("number"), "avatar_url", person.get("avatar"),
                            "user_name", person.get("name"), "user_role", member.get("user_role"));
                    if (number(member.get("user_role")) == ImRoutes.TEACHER) {
                        shown.put("str_begin_time", detail.get("str_begin_time"));
                        teachers.add(shown);
                    } else if (students.size() < STUDENTS_SHOWN) {
                        students.add(shown);
                    }
                }
                return map("im_group_detail", map("member_count", array(group, "members").size(),
                        "class_course_detail_url", detail.get("class_course_detail_url")),
                        "im_group_teacher", teachers, "im_group_members", students, "im_group_org", new ArrayList<>());
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "群不存在");
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }
}
