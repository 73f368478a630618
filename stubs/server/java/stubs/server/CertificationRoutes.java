package stubs.server;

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
 * The stand-in server's routes of the certification centre, the settings and the comments
 * (AuthSettingActivity and the screens it opens, the settings screens, MyCreditActivity), on the
 * state seeded from data/certification.json: the certificate kinds, each teacher's certificate
 * photos and identity record, with their review status (0 under review, 1 passed, 2 failed,
 * 3 none). A new certificate or identity is under review; nothing reviews it here.
 */
class CertificationRoutes {

    private final StubServer server;
    CertificationRoutes(StubServer server) {
        this.server = server;
        // the certification centre (AuthSettingActivity, AuthList) and the manual identity check
        server.api("/v1/certs/index", SUCCESS_V1, this::certKinds);
        server.api("/teacher_center/certificationList", SUCCESS_OLD, call -> map("list", identities(server.account(call))));
        server.api("/teacher_center/upsertCertification", SUCCESS_OLD, this::upsertIdentity);
        server.api("/v1/certs/identity", SUCCESS_V1, this::verifiedIdentity);
        // the certificate photos (AuthMultipleUploadPhotoActivity); the education is the profile's graduation schools
        for (String kind : new String[]{"teacher", "professional", "workplace"}) {
            server.api("/v1/certs/" + kind + "-certs/list", SUCCESS_V1, call -> certs(server.account(call), kind));
            server.api("/v1/certs/" + kind + "-certs/create-cert", SUCCESS_V1, call -> createCert(call, kind));
            server.api("/v1/certs/" + kind + "-certs/delete-cert", SUCCESS_V1, call -> deleteCert(call, kind));
        }
        // the settings screen: SMS notifications and their quiet hours, the Q&A notice, the forum's push switch
        server.api("/message/teacherConfigInfo", SUCCESS_OLD, call -> {
            Map<String, Object> settings = settings(server.account(call));
            return map("data", map("config", settings.get("sms"), "time", settings.get("sms_time")));
        });
        server.api("/message/teacherSetting", SUCCESS_OLD, this::setSms);
        server.api("/message/teacherSetConfig", SUCCESS_OLD, this::setSmsTime);
        server.api("/wenda/getNotification", SUCCESS_OLD, call -> map("data", settings(server.account(call)).get("question")));
        server.api("/forum/setMsgOpSwitch", SUCCESS_OLD, this::setForumSwitch);
        // privacy mode (MyPrivacyActivity): 1 name hidden, 2 avatar hidden, 3 both, 0 neither
        server.api("/teacher_center/updateInfo", SUCCESS_OLD, call -> {
            Map<String, Object> user = object(server.account(call), "user");
            if (!call.param("private_protected").matches("[0-3]")) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "隐藏模式设置有误");
            }
            user.put("private_protected", call.longParam("private_protected"));
            return null;
        });
        // call quiet hours (CallSettingActivity): teaching time, and a custom period "HH:mm" to "HH:mm" (none sent: kept)
        server.api("/bell_system/teacherConfig", SUCCESS_OLD, call -> settings(server.account(call)).get("call"));
        server.api("/bell_system/teacherSetConfig", SUCCESS_OLD, call -> {
            Map<String, Object> calls = object(settings(server.account(call)), "call");
            for (String time : new String[]{"start_time", "end_time"}) {
                if (!call.param(time).isEmpty() && !call.param(time).matches("([01]\\d|2[0-3]):[03]0")) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "免打扰时段有误");
                }
                calls.put(time, call.param(time).isEmpty() ? calls.get(time) : call.param(time));
            }
            calls.put("open_class_time", "1".equals(call.param("open_class_time")) ? 1L : 0L);
            calls.put("open_custom_time", "1".equals(call.param("open_custom_time")) ? 1L : 0L);
            return calls;
        });
        // the comments (MyCreditActivity): students' comments on the teacher, the teacher's on students
        server.api("/v1/comment/summary", SUCCESS_V1, call -> commentSummary(server.account(call)));
        server.api("/v1/comment/list", SUCCESS_V1, this::comments);
        server.api("/v1/comment/reply", SUCCESS_V1, this::reply);
        server.api("/v1/comment/delete", SUCCESS_V1, call -> {
            Map<String, Object> comment = comment(call);
            array(server.data, "comments").remove(comment);
            return null;
        });
        server.api("/v1/comments/student-comments/list", SUCCESS_V1, this::studentComments);
        server.api("/comment/teacherCommentDescription", SUCCESS_OLD, call -> server.data.get("comment_introduction"));
        // organization invitations (MyOrganizationActivity)
        server.api("/org_invite/list", SUCCESS_OLD, call -> {
            List<Object> invites = new ArrayList<>();
            for (Map<String, Object> invite : server.ofTeacher("org_invites", server.account(call))) {
                Map<String, Object> shown = new LinkedHashMap<>(invite);
                shown.remove("teacher");
                shown.put("id", String.valueOf(invite.get("id")));
                shown.put("status_name", object(server.data, "org_invite_statuses").get(String.valueOf(invite.get("status"))));
                invites.add(shown);
            }
            return map("list", invites, "has_more", 0, "next_cursor", 0, "total", invites.size());
        });
        server.api("/org_invite/setStatus", SUCCESS_OLD, this::answerInvite);
        // changing the bound mobile (ChangePhoneActivity): the password, then a code sent to the new mobile
        server.api("/auth/checkPassword", SUCCESS_OLD, call -> {
            checkPassword(call);
            return null;
        });
        server.api("/user/sendBindMobileCode", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            String mobile = call.param("mobile").trim();
            if (!mobile.matches("1\\d{10}|00\\d{3,15}")) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入正确的手机号");
            }
            for (Map<String, Object> other : array(server.data, "accounts")) {
                if (mobile.equals(other.get("mobile"))) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, other == account ? "新手机号不能与原手机号相同" : "该手机号已注册");
                }
            }
            account.put("mobile_code", map("mobile", mobile, "code", String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000))));
            return map("count_down", 60);
        });
        server.api("/user/bindMobile", SUCCESS_OLD, call -> {
            Map<String, Object> account = checkPassword(call);
            Map<String, Object> sent = object(account, "mobile_code");
            if (!call.param("mobile").trim().equals(sent.get("mobile")) || !call.param("code").trim().equals(sent.get("code"))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "验证码错误");
            }
            account.put("mobile", sent.get("mobile"));
            object(account, "user").put("mobile", sent.get("mobile"));
            account.remove("mobile_code");
            return null;
        });
        // binding an e-mail (MyBindEmailActivity): a code is mailed to the address, and binds it when sent back
        server.api("/user/sendBindEmailCode", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            String email = call.param("email").trim();
            if (!email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+")) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入正确的邮箱");
            }
            for (Map<String, Object> other : array(server.data, "accounts")) {
                if (other != account && email.equalsIgnoreCase(String.valueOf(object(other, "user").get("email")))) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "该邮箱已绑定其他账号");
                }
            }
            account.put("email_code", map("email", email, "code", String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000))));
            return map("count_down", 60);
        });
        server.api("/user/bindEmail", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> sent = object(account, "email_code");
            if (!call.param("email").trim().equals(sent.get("email")) || !call.param("code").trim().equals(sent.get("code"))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "验证码错误");
            }
            object(account, "user").put("email", sent.get("email"));
            account.remove("email_code");
            return null;
        });
        // feedback (FeedBackActivity): the QQ group, and the teacher's text (1-200) with the images uploaded for it
        server.api("/resource/qq", SUCCESS_OLD, call -> map("data", map("qq", server.data.get("feedback_qq"))));
        server.api("/message/teacherFeedback", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            String content = call.param("content").trim();
            if (content.isEmpty() || content.length() > 200) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, content.isEmpty() ? "内容不能为空哦" : "内容不能超过200字");
            }
            List<Object> images = new ArrayList<>();
            for (String id : call.param("photo_ids").split(":")) {
                if (!id.isEmpty() && server.uploaded.get(Long.parseLong(id.trim())) == null) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "图片不存在，请重新上传");
                }
                if (!id.isEmpty()) {
                    images.add(server.uploaded.get(Long.parseLong(id.trim())));
                }
            }
            array(server.data, "feedbacks").add(map("teacher", server.number(account), "content", content,
                    "contact_info", call.param("contact_info"), "images", images));
            return null;
        });
        // installment interest paid by the teacher (InterestsettingActivity, ChooseInterestActivity): periods per course
        server.api("/v1/tiexi/list", SUCCESS_V1, call -> {
            Map<String, Object> account = server.account(call);
            List<Object> courses = new ArrayList<>();
            for (Map<String, Object> course : server.ofTeacher("courses", account)) {
                Map<String, Object> tiexi = tiexi(account, course.get("number"));
                courses.add(map("number", course.get("number"), "display_name", course.get("name"), "price", course.get("price"),
                        "type", "class".equals(course.get("type")) ? 2 : 1, "lesson_way", "class".equals(course.get("type")) ? 4 : 0,
                        "can_set_tie_xi", new ArrayList<>(object(server.data, "tiexi_rates").keySet().stream().map(Long::valueOf).toList()),
                        "tie_xi", tiexi == null ? null : map("free_info", tiexi.get("free_info"))));
            }
            return map("fenqi_rate", server.data.get("tiexi_rates"), "course", courses);
        });
        server.api("/v1/tiexi/save", SUCCESS_V1, call -> {
            Map<String, Object> account = server.account(call);
            boolean ofTeacher = server.ofTeacher("courses", account).stream().anyMatch(c -> String.valueOf(c.get("number")).equals(call.param("course_number")));
            if (!ofTeacher) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "课程不存在");
            }
            for (String period : call.param("free_info").split(",")) {
                if (!period.isEmpty() && !object(server.data, "tiexi_rates").containsKey(period)) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "该分期期数不能贴息");
                }
            }
            Map<String, Object> tiexi = tiexi(account, Long.valueOf(call.param("course_number")));
            if (tiexi == null) {
                tiexi = map("teacher", server.number(account), "course", Long.valueOf(call.param("course_number")));
                array(server.data, "tiexi").add(tiexi);
            }
            tiexi.put("free_info", call.param("free_info"));
            return map("is_success", true);
        });
        // lesson-hour bundles (MyBundleActivity, AddBundleActivity, UpdateBundleActivity)
        server.api("/teacher_center/bundleList", SUCCESS_OLD, call -> {
            List<Object> bundles = new ArrayList<>();
            for (Map<String, Object> bundle : server.ofTeacher("bundles", server.account(call))) {
                bundles.add(map("id", bundle.get("id"), "type", bundle.get("type"), "hours", bundle.get("hours"), "discount", bundle.get("discount"), "name", bundle.get("name")));
            }
            return map("list", bundles, "has_more", 0, "next_cursor", "", "additional", map("max_count", server.data.get("bundle_max_count")));
        });
        server.api("/teacher_center/createBundle", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            if (server.ofTeacher("bundles", account).size() >= ((Number) server.data.get("bundle_max_count")).intValue()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "最多可以设置" + server.data.get("bundle_max_count") + "个优惠包");
            }
            Map<String, Object> bundle = saveBundle(call, map("teacher", server.number(account), "id", ++server.lastId, "type", 2L));
            array(server.data, "bundles").add(bundle);
            return map("id", bundle.get("id"));
        });
        server.api("/teacher_center/updateBundle", SUCCESS_OLD, call -> map("id", saveBundle(call, bundle(call)).get("id")));
        server.api("/teacher_center/deleteBundle", SUCCESS_OLD, call -> {
            array(server.data, "bundles").remove(bundle(call));
            return null;
        });
        // one switch a call, 0 or 1: invitations blocked (MyOrganizationActivity), or the student hall's pushes closed (GrapStudentAcitivity), kept where the hall's list reads it
        server.api("/teacher_center/setConfig", SUCCESS_OLD, call -> {
            String invite = call.param("org_invite");
            if (!(invite + call.param("close_seek_teacher")).matches("[01]")) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "设置有误");
            }
            if (invite.isEmpty()) {
                server.account(call).put("close_seek_teacher", call.longParam("close_seek_teacher"));
            } else {
                settings(server.account(call)).put("org_invite", call.longParam("org_invite"));
            }
            return null;
        });
    }

    private Map<String, Object> bundle(StubServer.Call call) {
        for (Map<String, Object> bundle : server.ofTeacher("bundles", server.account(call))) {
            if (String.valueOf(bundle.get("id")).equals(call.param("id"))) {
                return bundle;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "优惠包不存在");
    }

    /**
     * A bundle (type 1 the platform's base one, 2 the teacher's): its hours (1-999), discount (1.0-9.9 折, 0 none) and
     * name (up to 30 characters), each as sent, a number read from its leading digits;
     * a new one needs hours and a discount.
     */
    private Map<String, Object> saveBundle(StubServer.Call call, Map<String, Object> bundle) {
        String hours = call.params.getOrDefault("hours", String.valueOf(bundle.getOrDefault("hours", ""))).replaceFirst("^(\\d*(\\.\\d+)?).*", "$1");
        String discount = call.params.getOrDefault("discount", String.valueOf(bundle.getOrDefault("discount", ""))).replaceFirst("^(\\d*(\\.\\d+)?).*", "$1");
        String name = call.params.getOrDefault("name", String.valueOf(bundle.getOrDefault("name", "")));
        boolean valid = hours.matches("\\d{1,3}") && Integer.parseInt(hours) >= 1 && discount.matches("\\d(\\.\\d+)?")
                && (Double.parseDouble(discount) == 0 || Double.parseDouble(discount) >= 1 && Double.parseDouble(discount) <= 9.9) && name.length() <= 30;
        if (!valid) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写完整的优惠包信息");
        }
        bundle.putAll(map("hours", hours, "discount", discount, "name", name));
        return bundle;
    }

    /** Accepts (status 1) or refuses (3) an invitation still open; accepting one signs the teacher with that organization. */
    private Object answerInvite(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        for (Map<String, Object> invite : server.ofTeacher("org_invites", account)) {
            if (String.valueOf(invite.get("id")).equals(call.param("id"))) {
                if (((Number) invite.get("status")).longValue() != 0) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "该邀请已失效");
                }
                if (!call.param("status").matches("[13]")) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "操作有误");
                }
                if ("1".equals(call.param("status")) && Boolean.TRUE.equals(object(account, "user").get("has_organization"))) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "你已加入机构，不能再接受邀请");
                }
                invite.put("status", call.longParam("status"));
                if ("1".equals(call.param("status"))) {
                    invite.put("sign_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                    object(account, "user").put("has_organization", true);
                }
                return null;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "邀请不存在");
    }

    /** The teacher's interest setting of a course, null if none. */
    private Map<String, Object> tiexi(Map<String, Object> account, Object course) {
        for (Map<String, Object> tiexi : server.ofTeacher("tiexi", account)) {
            if (tiexi.get("course").equals(course)) {
                return tiexi;
            }
        }
        return null;
    }

    private Map<String, Object> checkPassword(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        if (!call.param("password").equals(account.get("password"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "密码错误");
        }
        return account;
    }

    private Map<String, Object> find(String key, Object number) {
        for (Map<String, Object> item : array(server.data, key)) {
            if (item.get("number").equals(number)) {
                return item;
            }
        }
        return new LinkedHashMap<>();
    }

    private Map<String, Object> commentUser(Object student) {
        Map<String, Object> found = find("students", student);
        return map("display_name", found.get("display_name"), "avatar_url", found.get("avatar"), "number", student);
    }

    private Map<String, Object> commentCourse(Object course) {
        Map<String, Object> found = find("courses", course);
        return map("name", found.get("name"), "number", String.valueOf(course), "type", "class".equals(found.get("type")) ? 2 : 1,
                "type_cn", "class".equals(found.get("type")) ? "班课" : "一对一");
    }

    /** The count, the average score and, for each score 1-5, its count and share, with the face type (1 good 4-5, 2 normal 3, 3 bad 1-2). */
    private Object commentSummary(Map<String, Object> account) {
        List<Map<String, Object>> comments = server.ofTeacher("comments", account);
        long[] counts = new long[6];
        long total = 0;
        for (Map<String, Object> comment : comments) {
            int score = ((Number) comment.get("score")).intValue();
            counts[score]++;
            total += score;
        }
        List<Object> details = new ArrayList<>();
        for (int score = 1; score <= 5; score++) {
            details.add(map("face_type", score >= 4 ? 1 : score == 3 ? 2 : 3, "count", counts[score], "score", String.valueOf(score),
                    "rate", comments.isEmpty() ? "0" : String.valueOf((double) counts[score] / comments.size())));
        }
        return map("comment_summary", map("total_count", String.valueOf(comments.size()), "count", String.valueOf(comments.size()),
                "score", comments.isEmpty() ? "0" : String.format("%.1f", (double) total / comments.size()), "score_detail", details));
    }

    /** The comments on the teacher, latest first, those of one face type (sub_key FACE_TYPE) or all; 20 a page. */
    private Object comments(StubServer.Call call) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> comment : server.ofTeacher("comments", server.account(call))) {
            if (!"FACE_TYPE".equals(call.param("sub_key")) || call.param("sub_value").equals(String.valueOf(comment.get("face_type")))) {
                List<Object> replies = new ArrayList<>();
                for (Map<String, Object> reply : array(comment, "replies")) {
                    replies.add(reply);
                }
                items.add(map("id", String.valueOf(comment.get("id")), "user", commentUser(comment.get("student")), "fr", 0,
                        "create_time", comment.get("create_time"), "content", comment.get("content"), "score", comment.get("score"),
                        "thumb_count", 0, "can_replay", replies.isEmpty() ? 1 : 0, "can_modify", 0, "can_delete", 1, "anonymous", 0,
                        "reply_comments", replies, "addition_comments", new ArrayList<>(), "fold_comments", new ArrayList<>(),
                        "photo_list", new ArrayList<>(), "comment_course", commentCourse(comment.get("course")), "can_addition", 0));
            }
        }
        items.sort((a, b) -> String.valueOf(((Map<?, ?>) b).get("create_time")).compareTo(String.valueOf(((Map<?, ?>) a).get("create_time"))));
        Map<String, Object> page = StubServer.page(call, items);
        Map<String, Object> pager = object(page, "pager");
        return map("comment_paged", map("items", page.get("items"), "pager", map("current_page", Math.max(1, call.longParam("page")),
                "next_page", pager.get("next_page"), "total", items.size(), "has_more", pager.get("has_more"))));
    }

    private Map<String, Object> comment(StubServer.Call call) {
        for (Map<String, Object> comment : server.ofTeacher("comments", server.account(call))) {
            if (String.valueOf(comment.get("id")).equals(call.param("comment_id"))) {
                return comment;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "评论不存在");
    }

    /** The teacher's one reply to a comment, 1-500 characters. */
    private Object reply(StubServer.Call call) {
        Map<String, Object> comment = comment(call);
        String info = call.param("info").trim();
        if (info.isEmpty() || info.length() > 500) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, info.isEmpty() ? "请输入回复内容" : "最多不能超过500字");
        }
        if (!array(comment, "replies").isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "已经回复过这条评论");
        }
        array(comment, "replies").add(map("id", String.valueOf(++server.lastId), "content", info,
                "create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '), "friend_time", ""));
        return null;
    }

    /** The teacher's comments on students, latest first, of one face type or all; next_cursor is the page. */
    private Object studentComments(StubServer.Call call) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> comment : server.ofTeacher("student_comments", server.account(call))) {
            if (call.param("face_type").isEmpty() || call.param("face_type").equals(String.valueOf(comment.get("face_type")))) {
                items.add(map("id", String.valueOf(comment.get("id")), "create_time", comment.get("create_time"),
                        "face_type", comment.get("face_type"), "total_score", comment.get("total_score"), "info", comment.get("info"),
                        "user", commentUser(comment.get("student")), "course", commentCourse(comment.get("course")), "fr", 0));
            }
        }
        items.sort((a, b) -> String.valueOf(((Map<?, ?>) b).get("create_time")).compareTo(String.valueOf(((Map<?, ?>) a).get("create_time"))));
        call.params.put("page", String.valueOf(Math.max(1, call.longParam("next_cursor"))));
        Map<String, Object> page = StubServer.page(call, items);
        boolean more = Boolean.TRUE.equals(object(page, "pager").get("has_more"));
        return map("list", page.get("items"), "has_more", more ? 1 : 0, "next_cursor", call.longParam("page") + 1, "total_number", items.size());
    }

    /** The account's settings, from the platform's defaults until it changes one. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> settings(Map<String, Object> account) {
        return (Map<String, Object>) account.computeIfAbsent("settings", key -> Json.parse(Json.write(server.data.get("setting_defaults"))));
    }

    /** The SMS notices (data: each kind "1" or "0"); a kind the platform does not send is refused. */
    private Object setSms(StubServer.Call call) {
        Map<String, Object> sms = object(settings(server.account(call)), "sms");
        Map<String, Object> changed = upload(call.param("data"));
        for (Map.Entry<String, Object> kind : changed.entrySet()) {
            if (!sms.containsKey(kind.getKey()) || !List.of("0", "1").contains(String.valueOf(kind.getValue()))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "短信通知设置有误");
            }
        }
        for (Map.Entry<String, Object> kind : changed.entrySet()) {
            sms.put(kind.getKey(), Long.parseLong(String.valueOf(kind.getValue())));
        }
        return null;
    }

    /** The SMS quiet hours: on or off, and a period "HH:mm-HH:mm" on half hours whose ends differ. */
    private Object setSmsTime(StubServer.Call call) {
        Map<String, Object> time = object(settings(server.account(call)), "sms_time");
        String period = call.param("nodisturbtime");
        if (!period.isEmpty()) {
            String[] ends = period.split("-");
            if (!period.matches("([01]\\d|2[0-3]):[03]0-([01]\\d|2[0-3]):[03]0")) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "免打扰时段有误");
            }
            if (ends[0].equals(ends[1])) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "开始时间和结束时间不能相同哦");
            }
            time.put("nodisturbtime", period);
        }
        time.put("nodisturb", "1".equals(call.param("nodisturb")) ? 1L : 0L);
        return null;
    }

    /** The forum's message switches (field: the types 1 comment, 2 praise, 3 reply, 4 system) opened or closed. */
    private Object setForumSwitch(StubServer.Call call) {
        Map<String, Object> switches = object(server.account(call), "message_switch");
        String[] names = {"comment", "praise", "reply", "system"};
        for (String type : call.param("field").split(",")) {
            int index = type.trim().matches("[1-4]") ? Integer.parseInt(type.trim()) - 1 : -1;
            if (index < 0) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "消息类型有误");
            }
            switches.put(names[index], "1".equals(call.param("open")) ? 1L : 0L);
        }
        return switches;
    }

    private Map<String, Object> status(Object verifyStatus) {
        return object(object(server.data, "cert_statuses"), String.valueOf(verifyStatus));
    }

    /** The five kinds with the teacher's status of each: the identity's, else the best of its certificates' (the education's: its graduation schools'). */
    private Object certKinds(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        List<Object> kinds = new ArrayList<>();
        for (Map<String, Object> kind : array(server.data, "cert_kinds")) {
            long verifyStatus = 3;
            if ("identity".equals(kind.get("kind"))) {
                for (Map<String, Object> identity : identities(account)) {
                    verifyStatus = ((Number) identity.get("verify_status")).longValue();
                }
            } else {
                for (Map<String, Object> cert : ofKind(account, String.valueOf(kind.get("kind")))) {
                    long status = ((Number) cert.get("verify_status")).longValue();
                    verifyStatus = verifyStatus == 1 || status == 1 ? 1 : Math.min(verifyStatus, status);
                }
            }
            Map<String, Object> status = status(verifyStatus);
            kinds.add(map("name", kind.get("name"), "scheme", kind.get("scheme"), "required", kind.get("required"),
                    "status_v2", map("verify_status", verifyStatus, "cn", status.get("cn"), "color", status.get("color"))));
        }
        return kinds;
    }

    private List<Map<String, Object>> ofKind(Map<String, Object> account, String kind) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> profile : "education".equals(kind) ? server.ofTeacher("profiles", account) : List.<Map<String, Object>>of()) {
            found.addAll(array(profile, "schools"));
        }
        for (Map<String, Object> cert : server.ofTeacher("certs", account)) {
            if (kind.equals(cert.get("kind"))) {
                found.add(cert);
            }
        }
        return found;
    }

    /** A certificate photo as the app shows it: its image and review status, with the reviewer's tips. */
    private Map<String, Object> shown(Map<String, Object> cert) {
        Map<String, Object> status = status(cert.get("verify_status"));
        Object tips = cert.containsKey("reason") ? cert.get("reason") : status.get("tips");
        return map("id", cert.get("id"), "image", cert.get("image"),
                "verify", map("status_text", status.get("cn"), "status_color", status.get("color"), "tips", tips));
    }

    private Object certs(Map<String, Object> account, String kind) {
        List<Object> shown = new ArrayList<>();
        for (Map<String, Object> cert : ofKind(account, kind)) {
            shown.add(0, shown(cert));
        }
        return shown;
    }

    /** A certificate of an uploaded image (storage_id): under review, at most six of a kind. */
    private Object createCert(StubServer.Call call, String kind) {
        Map<String, Object> account = server.account(call);
        String image = server.uploaded.get(call.longParam("storage_id"));
        if (image == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "图片不存在，请重新上传");
        }
        if (ofKind(account, kind).size() >= 6) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "最多上传6张证书照片");
        }
        Map<String, Object> cert = map("teacher", server.number(account), "kind", kind, "id", ++server.lastId,
                "image", image, "verify_status", 0L);
        array(server.data, "certs").add(cert);
        return shown(cert);
    }

    private Object deleteCert(StubServer.Call call, String kind) {
        for (Map<String, Object> cert : ofKind(server.account(call), kind)) {
            if (((Number) cert.get("id")).longValue() == call.longParam("id")) {
                array(server.data, "certs").remove(cert);
                return null;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "证书不存在");
    }

    private List<Map<String, Object>> identities(Map<String, Object> account) {
        return server.ofTeacher("identities", account);
    }

    /**
     * The manual identity check (type 1 ID card, 6 other document): name 2-40, a number, the
     * hand-held photo (data, the upload's {id, url}) and up to two more; under review once sent.
     * A passed identity is not changed.
     */
    private Object upsertIdentity(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        String name = call.param("name").trim();
        if (name.length() < 2 || name.length() > 40) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "真实姓名字数请控制在2-40字内");
        }
        if (call.param("idnumber").isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入证件号码");
        }
        Map<String, Object> photo = upload(call.param("data"));
        if (!photo.containsKey("url")) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "对不起!请至少上传一张您手持证件的照片");
        }
        Map<String, Object> identity = identities(account).isEmpty() ? null : identities(account).get(0);
        if (identity == null) {
            identity = map("teacher", server.number(account), "id", ++server.lastId);
            array(server.data, "identities").add(identity);
        } else if (((Number) identity.get("verify_status")).longValue() == 1) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "身份认证已通过，不能修改");
        }
        identity.keySet().retainAll(List.of("teacher", "id"));
        identity.putAll(map("type", call.param("type"), "name", name, "idnumber", call.param("idnumber"),
                "verify_status", 0L, "storage_id", photo.get("id"), "url", photo.get("url")));
        for (String more : new String[]{"additional_imga", "additional_imgb"}) {
            Map<String, Object> extra = upload(call.param(more + "_id"));
            if (extra.containsKey(more + "_url")) {
                identity.put(more + "_id", extra.get(more + "_id"));
                identity.put(more + "_url", extra.get(more + "_url"));
            }
        }
        return map("id", identity.get("id"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> upload(String json) {
        Object value = json.isEmpty() ? null : Json.parse(json);
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    /** The teacher's passed identity (FacePlusIDAuthFinishActivity). */
    private Object verifiedIdentity(StubServer.Call call) {
        for (Map<String, Object> identity : identities(server.account(call))) {
            if (((Number) identity.get("verify_status")).longValue() == 1) {
                Map<String, Object> status = status(1);
                return map("name", identity.get("name"), "idnumber", identity.get("idnumber"), "type", identity.get("type"),
                        "img", identity.get("url"), "imga", identity.get("additional_imga_url"), "imgb", identity.get("additional_imgb_url"),
                        "verify", map("cn", status.get("cn"), "color", status.get("color")));
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "还没有通过身份认证");
    }
}
