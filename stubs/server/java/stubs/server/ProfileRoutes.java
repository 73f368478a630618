package stubs.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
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
 * Part of the stand-in of the app's servers (see StubServer): the teacher's profile and homepage.
 * Each teacher has one entry of "profiles" (data/profile.json): its fields, each with a value and
 * an audit state (verify_status 0 under review, 1 passed, 2 refused, 3 not filled), and its lists
 * (tags, experiences, teaching cases). An edit keeps the new value and puts it under review; the
 * profile's screens answer from that state.
 */
final class ProfileRoutes {

    private final StubServer server;

    ProfileRoutes(StubServer server) {
        this.server = server;
        // the profile and its fields (manager/PersonInfoManager, utils/PersonalUtil)
        server.api("/v1/teacher/get2", SUCCESS_V1, call -> personalInfo(profile(call)));
        server.api("/v1/teacher/get-introduce", SUCCESS_V1, call -> field(profile(call), "introduce"));
        server.api("/v1/teacher/update", SUCCESS_V1, this::update);
        server.api("/v1/teacher/get-profile-cert-stats", SUCCESS_V1, call -> certStats(profile(call)));
        server.api("/v1/teacher/get-teaching-info", SUCCESS_V1, this::teachingInfo);
        // tags (api/MeInfoTagApi)
        server.api("/teacher_center/listFeature", SUCCESS_OLD, call -> map("list", tags(profile(call)),
                "data", server.data.get("tag_groups")));
        server.api("/teacher_center/createFeature", SUCCESS_OLD, this::saveTags);
        // experiences and teaching cases (MyResumeActivity, MyCaseActivity: me.data lists)
        server.api("/teacher_center/resumeList", SUCCESS_OLD, call -> map("list", array(profile(call), "resumes"), "has_more", 0));
        server.api("/teacher_center/createResume", SUCCESS_OLD, call -> saveItem(call, "resumes", true));
        server.api("/teacher_center/updateResume", SUCCESS_OLD, call -> saveItem(call, "resumes", false));
        server.api("/teacher_center/deleteResume", SUCCESS_OLD, call -> deleteItem(call, "resumes"));
        server.api("/teacher_center/caseList", SUCCESS_OLD, call -> map("list", array(profile(call), "cases"), "has_more", 0));
        server.api("/teacher_center/createCase", SUCCESS_OLD, call -> saveItem(call, "cases", true));
        server.api("/teacher_center/updateCase", SUCCESS_OLD, call -> saveItem(call, "cases", false));
        server.api("/teacher_center/deleteCase", SUCCESS_OLD, call -> deleteItem(call, "cases"));
    }

    /** The caller's profile entry. */
    private Map<String, Object> profile(StubServer.Call call) {
        List<Map<String, Object>> profiles = server.ofTeacher("profiles", server.account(call));
        if (profiles.isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "老师资料不存在");
        }
        return profiles.get(0);
    }

    /** One field as PersonalParam reads it, with the tip of its audit state. */
    private static Map<String, Object> field(Map<String, Object> profile, String name) {
        Map<String, Object> field = new LinkedHashMap<>(object(object(profile, "fields"), name));
        field.put("name", name);
        field.putIfAbsent("value", "");
        field.putIfAbsent("verify_status", String.valueOf(field.get("value")).isEmpty() ? 3 : 1);
        field.put("tips", tip(((Number) field.get("verify_status")).intValue()));
        return field;
    }

    private static String tip(int status) {
        return status == 0 ? "审核中" : status == 1 ? "已通过" : status == 2 ? "审核未通过" : "未填写";
    }

    /** A field made of a list's items: refused if one is, else under review if one is, else passed; not filled without items. */
    private static Map<String, Object> listField(String name, List<Map<String, Object>> items) {
        int status = items.isEmpty() ? 3 : 1;
        for (Map<String, Object> item : items) {
            int itemStatus = ((Number) item.get("verify_status")).intValue();
            status = status == 2 || itemStatus == 2 ? 2 : itemStatus == 0 ? 0 : status;
        }
        return map("name", name, "value", String.valueOf(items.size()), "verify_status", status, "tips",
                items.isEmpty() ? tip(3) : status == 1 ? items.size() + "条" : tip(status), "verify_outer_reasons", "");
    }

    private Object personalInfo(Map<String, Object> profile) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String name : object(profile, "fields").keySet()) {
            fields.put(name, field(profile, name));
        }
        Map<String, Object> tags = listField("tag_names", tags(profile));
        tags.put("value", String.join(",", strings(profile, "tags")));
        fields.put("tag_names", tags);
        fields.put("bio", listField("bio", array(profile, "resumes")));
        fields.put("case", listField("case", array(profile, "cases")));
        int total = 1;
        for (Object field : fields.values()) {
            int status = ((Number) ((Map<?, ?>) field).get("verify_status")).intValue();
            total = total == -1 || status == 2 ? -1 : status == 0 ? 0 : total;
        }
        return map("total", map("total_verify_status", total, "total_tips", total == -1 ? "有资料审核未通过，请修改后重新提交"
                : total == 0 ? "资料审核中，审核通过后将展示在主页" : ""), "profile", fields);
    }

    /** The share of filled fields, in percent, and the certifications passed. */
    private Object certStats(Map<String, Object> profile) {
        Map<?, ?> fields = (Map<?, ?>) ((Map<?, ?>) personalInfo(profile)).get("profile");
        int filled = 0;
        for (Object field : fields.values()) {
            filled += ((Number) ((Map<?, ?>) field).get("verify_status")).intValue() == 3 ? 0 : 1;
        }
        List<Map<String, Object>> certs = array(profile, "certifications");
        int passed = 0;
        for (Map<String, Object> cert : certs) {
            passed += ((Number) cert.get("verify_status")).intValue() == 1 ? 1 : 0;
        }
        return map("profile", filled * 100 / fields.size(), "cert", passed, "cert_count", certs.size());
    }

    /**
     * Saves the fields of the data parameter (a JSON object): each takes its new value under
     * review. The length and format rules that the editors state are checked here too; the avatar
     * is the id of an upload, the subject the id of a subject of the platform.
     */
    @SuppressWarnings("unchecked")
    private Object update(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> profile = profile(call);
        Map<String, Object> changes = (Map<String, Object>) Json.parse(call.param("data").isEmpty() ? "{}" : call.param("data"));
        Map<String, Object> user = object(account, "user");
        for (Map.Entry<String, Object> change : changes.entrySet()) {
            String name = change.getKey().equals("nickname") ? "nick_name" : change.getKey();
            String value = String.valueOf(change.getValue());
            if (name.equals("avatar")) {
                value = server.uploaded.get(Long.valueOf(value));
                if (value == null) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "头像图片不存在，请重新上传");
                }
                user.put("avatar", value);
            } else if (name.equals("subject_id")) {
                Map<String, Object> subject = subject(value);
                user.put("subject_id", subject.get("id"));
                user.put("subject_path", subject.get("path"));
                user.put("subject_path_formatted", subject.get("path_formatted"));
                continue;
            } else if (name.equals("private_domain")) {
                if (!field(profile, name).get("value").toString().isEmpty()) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "个性域名只能设置一次");
                }
                if (!value.matches("[A-Za-z0-9]{4,20}")) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "个性域名须为4-20位字母或数字");
                }
            } else if (name.equals("nick_name") && (value.isEmpty() || value.length() > 10)) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "昵称须为1-10个字");
            } else if (name.equals("short_introduce") && value.length() > 20 || name.equals("introduce") && value.length() > 200) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "内容超过字数限制");
            }
            object(profile, "fields").put(name, map("value", value, "verify_status", 0, "verify_outer_reasons", ""));
        }
        return map();
    }

    private Map<String, Object> subject(String id) {
        for (Map<String, Object> subject : array(server.data, "subjects_of_profile")) {
            if (String.valueOf(subject.get("id")).equals(id)) {
                return subject;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "科目不存在");
    }

    private Object teachingInfo(StubServer.Call call) {
        Map<String, Object> user = object(server.account(call), "user");
        Map<String, Object> profile = profile(call);
        return map("teach_subject", map("subject_name", user.get("subject_path_formatted"), "subject_path_formatted",
                user.get("subject_path_formatted"), "subject_path", user.get("subject_path")),
                "teacher_location", map("location", profile.get("location")), "teach_time", profile.get("teach_time"));
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Map<String, Object> from, String key) {
        Object value = from.get(key);
        return value == null ? new ArrayList<>() : (List<String>) value;
    }

    /** The teacher's tags as TagItems; under review since their last change. */
    private static List<Map<String, Object>> tags(Map<String, Object> profile) {
        List<Map<String, Object>> tags = new ArrayList<>();
        for (String title : strings(profile, "tags")) {
            tags.add(map("id", String.valueOf(tags.size() + 1), "title", title, "tag_group", "",
                    "verify_status", profile.getOrDefault("tags_status", 1)));
        }
        return tags;
    }

    /** Saves the tags (text: their titles, comma-separated): at most 10, each up to 7 characters. */
    private Object saveTags(StubServer.Call call) {
        Map<String, Object> profile = profile(call);
        List<String> titles = new ArrayList<>();
        for (String title : call.param("text").split(",")) {
            if (title.trim().length() > 7) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "标签不能超过7个字");
            }
            if (!title.trim().isEmpty() && !titles.contains(title.trim())) {
                titles.add(title.trim());
            }
        }
        if (titles.size() > 10) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "标签最多10个");
        }
        profile.put("tags", titles);
        profile.put("tags_status", 0);
        return map();
    }

    /** A date parameter in seconds as the lists give it back (yyyy-MM-dd); 0 is "up to now". */
    private static String date(StubServer.Call call, String name) {
        long seconds = call.longParam(name);
        return seconds == 0 ? "0000-00-00" : LocalDate.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).toString();
    }

    /**
     * Adds or changes an experience (start_date, end_date, content 50-200) or a teaching case
     * (title up to 30, case_date, content 50-300); it goes under review.
     */
    private Object saveItem(StubServer.Call call, String list, boolean create) {
        Map<String, Object> profile = profile(call);
        Map<String, Object> item = create ? new LinkedHashMap<>() : find(profile, list, call.longParam("id"));
        String content = call.param("content");
        boolean resume = list.equals("resumes");
        if (content.length() < 50 || content.length() > (resume ? 200 : 300)) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, resume ? "经历内容须为50-200字" : "案例内容须为50-300字");
        }
        if (resume) {
            item.put("start_date", date(call, "start_date"));
            item.put("end_date", date(call, "end_date"));
            if (!"0000-00-00".equals(item.get("end_date")) && item.get("end_date").toString().compareTo(item.get("start_date").toString()) < 0) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "经历起止时间有误");
            }
        } else {
            if (call.param("title").isEmpty() || call.param("title").length() > 30) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "案例标题须为1-30字");
            }
            item.put("title", call.param("title"));
            item.put("case_date", date(call, "case_date"));
        }
        item.put("content", content);
        item.put("verify_status", 0);
        item.put("verify_outer_reasons", new ArrayList<>());
        if (create) {
            item.put("id", ++server.lastId);
            array(profile, list).add(0, item);
        }
        return map("id", item.get("id"));
    }

    private static Map<String, Object> find(Map<String, Object> profile, String list, long id) {
        for (Map<String, Object> item : array(profile, list)) {
            if (((Number) item.get("id")).longValue() == id) {
                return item;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "该条目不存在或已删除");
    }

    private Object deleteItem(StubServer.Call call, String list) {
        Map<String, Object> profile = profile(call);
        array(profile, list).remove(find(profile, list, call.longParam("id")));
        return map();
    }
}
