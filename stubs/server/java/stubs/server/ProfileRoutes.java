package stubs.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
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

    /** The API's answer to a template that the teacher's VIP level does not reach (IndexTemplatePreviewFragment). */
    private static final int VIP_ONLY = 2012000018;

    private final StubServer server;

    ProfileRoutes(StubServer server) {
        this.server = server;
        // the profile and its fields (manager/PersonInfoManager, utils/PersonalUtil)
        server.api("/v1/teacher/get2", SUCCESS_V1, call -> personalInfo(profile(call)));
        server.api("/v1/teacher/get-introduce", SUCCESS_V1, call -> field(profile(call), "introduce"));
        server.api("/v1/teacher/update", SUCCESS_V1, this::update);
        server.api("/v1/teacher/get-profile-cert-stats", SUCCESS_V1, call -> certStats(profile(call)));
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
        // the graduation school (manager/SchoolManager)
        server.api("/v1/qualifications/get", SUCCESS_V1, call -> array(profile(call), "schools"));
        server.api("/v1/qualifications/save", SUCCESS_V1, this::saveSchool);
        // the detailed information (PersonalInfoActivity, PersonalBaseInfoActivity, PersonProveBaseFragment)
        server.api("/v1/teacher/get", SUCCESS_V1, this::detail);
        server.api("/v1/teacher/get-by-effective", SUCCESS_V1, this::detail);
        server.api("/v1/teacher/become-effective", SUCCESS_V1, this::effective);
        // photos, videos and the voice greeting (BJTChooseMorePhotoActivity, MyVideosActivity, MySpeakToStudentActicity)
        server.api("/photo/list2", SUCCESS_OLD, call -> map("list", photos(profile(call), call.param("type")), "has_more", 0,
                "additional", map("max_count", 20, "number_displayed_on_home", 6)));
        server.api("/photo/upsert", SUCCESS_OLD, this::addPhoto);
        server.api("/photo/delete", SUCCESS_OLD, call -> removeAll(profile(call), "photos", call.param("id")));
        server.api("/photo/sort", SUCCESS_OLD, this::sortPhotos);
        server.api("/video/list", SUCCESS_OLD, call -> map("list", array(profile(call), "videos"), "has_more", 0,
                "additional", map("max_count", 5)));
        server.api("/video/getUploadUrl", SUCCESS_OLD, this::newVideo);
        server.api("/video/upload", SUCCESS_OLD, this::uploadVideo);
        server.api("/video/saveVideo", SUCCESS_OLD, this::saveVideo);
        server.api("/video/update", SUCCESS_OLD, this::renameVideo);
        server.api("/video/delete", SUCCESS_OLD, call -> removeAll(profile(call), "videos", call.param("id")));
        server.api("/video/detail", SUCCESS_OLD, this::videoDetail);
        server.api("/v1/multimedia/stat/get", SUCCESS_V1, call -> map("photo_count", array(profile(call), "photos").size(),
                "video_count", array(profile(call), "videos").size(), "audio_count", profile(call).get("audio") == null ? 0 : 1));
        server.api("/v1/multimedia/audio/get", SUCCESS_V1, call -> profile(call).getOrDefault("audio", map()));
        server.api("/teacher_center/uploadAudio", SUCCESS_OLD, this::uploadAudio);
        server.api("/teacher_center/deleteAudio", SUCCESS_OLD, call -> {
            if (profile(call).remove("audio") == null) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "还没有录音");
            }
            return map();
        });
        // the QR business card and the homepage's cover and template
        server.api("/qrcode/show", SUCCESS_OLD, this::qrCode);
        server.api("/qrcode/upsertFlash", SUCCESS_OLD, this::saveFlash);
        server.api("/teacher_center/backgroundImages", SUCCESS_OLD, call -> {
            profile(call);
            return map("background_images", server.data.get("background_images"));
        });
        server.api("/teacher_center/setBackgroundImage", SUCCESS_OLD, this::setBackground);
        server.api("/v1/home-templates", SUCCESS_V1, this::templates);
        server.api("/v1/teacher/save-template", SUCCESS_V1, this::saveTemplate);
        server.api("/v1/shares/home", SUCCESS_V1, call -> shares(server.account(call)));
    }

    /**
     * The caller's profile entry. A teacher who has none yet (one who has just registered) gets
     * the platform's new one: its fields unfilled, its lists empty, its certifications not submitted.
     */
    private Map<String, Object> profile(StubServer.Call call) {
        List<Map<String, Object>> profiles = server.ofTeacher("profiles", server.account(call));
        if (profiles.isEmpty()) {
            Map<String, Object> fields = new LinkedHashMap<>();
            for (String name : List.of("nick_name", "real_name", "avatar", "school_age", "sex", "category", "institution",
                    "short_introduce", "introduce", "graduate_institutions", "private_domain", "organization_status", "other_info")) {
                fields.put(name, map());
            }
            List<Object> certifications = new ArrayList<>();
            for (String name : List.of("身份认证", "教师资格认证", "学历认证")) {
                certifications.add(map("name", name, "verify_status", 3));
            }
            Map<String, Object> profile = map("teacher", server.number(server.account(call)), "fields", fields, "location", "",
                    "certifications", certifications);
            for (String list : List.of("tags", "resumes", "cases", "teach_time", "lesson_ways", "photos", "videos", "uploading_videos", "schools")) {
                profile.put(list, new ArrayList<>());
            }
            array(server.data, "profiles").add(profile);
            return profile;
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
        Map<String, Map<String, Object>> fields = new LinkedHashMap<>();
        for (String name : object(profile, "fields").keySet()) {
            fields.put(name, field(profile, name));
        }
        String domain = String.valueOf(fields.get("private_domain").get("value"));
        fields.get("private_domain").putAll(map("private_domain", domain, "private_domain_prefix", "http://m.tutor-platform.example/",
                "private_domain_full", domain.isEmpty() ? "" : "http://m.tutor-platform.example/" + domain));
        Map<String, Object> tags = listField("tag_names", tags(profile));
        tags.put("value", String.join(",", strings(profile, "tags")));
        fields.put("tag_names", tags);
        fields.put("bio", listField("bio", array(profile, "resumes")));
        fields.put("case", listField("case", array(profile, "cases")));
        fields.put("photo_life", listField("photo_life", photos(profile, "1")));
        fields.put("photo_honour", listField("photo_honour", photos(profile, "2")));
        fields.put("video", listField("video", array(profile, "videos")));
        Map<String, Object> audio = object(profile, "audio");
        fields.put("audio", map("name", "audio", "value", audio.getOrDefault("url", ""), "verify_status", audio.isEmpty() ? 3 : 1,
                "tips", audio.isEmpty() ? tip(3) : audio.get("length") + "秒"));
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
                List<Map<String, Object>> path = subjectPath(array(server.data, "subjects"), value);
                if (path == null) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "科目不存在");
                }
                List<String> names = new ArrayList<>();
                path.forEach(subject -> names.add(String.valueOf(subject.get("name"))));
                user.putAll(map("subject_id", change.getValue(), "subject_path", path, "subject_path_formatted", String.join(" > ", names)));
                continue;
            } else if (name.equals("lesson_ways")) {
                profile.put("lesson_ways", change.getValue());
                continue;
            } else if (name.equals("private_domain")) {
                if (!field(profile, name).get("value").toString().isEmpty()) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "个性域名只能设置一次");
                }
                if (!value.matches("[A-Za-z0-9]{4,20}")) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "个性域名须为4-20位字母或数字");
                }
            } else if (name.equals("nick_name") && value.trim().isEmpty()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写昵称");
            } else if (name.equals("real_name") && Boolean.TRUE.equals(user.get("certified"))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "已通过身份认证，姓名不能修改");
            } else if (name.equals("short_introduce") && value.length() > 20 || name.equals("introduce") && value.length() > 200) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "内容超过字数限制");
            }
            if (name.equals("nick_name")) {
                user.put("nickname", value);
            }
            object(profile, "fields").put(name, map("value", value, "verify_status", 0, "verify_outer_reasons", ""));
        }
        call.message = "保存成功";
        return map();
    }

    /** The subjects of the platform's tree (data/account.json) from its root down to the one with the id, each with its id and name. */
    private static List<Map<String, Object>> subjectPath(List<Map<String, Object>> tree, String id) {
        for (Map<String, Object> subject : tree) {
            List<Map<String, Object>> below = String.valueOf(subject.get("id")).equals(id) ? new ArrayList<>() : subjectPath(array(subject, "children"), id);
            if (below != null) {
                below.add(0, map("name", subject.get("name"), "id", subject.get("id")));
                return below;
            }
        }
        return null;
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
        item.put("verify_outer_reasons", map("reasons", new ArrayList<>()));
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

    /** Adds or changes a graduation school (school, major, degree, certificate upload); it goes under review. */
    private Object saveSchool(StubServer.Call call) {
        Map<String, Object> profile = profile(call);
        if (call.param("graduation_school").isEmpty() || call.param("graduation_major").isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写毕业院校和专业");
        }
        String url = server.uploaded.get(call.longParam("storage_id"));
        if (url == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请上传学历证书照片");
        }
        Map<String, Object> school = call.longParam("id") > 0 ? find(profile, "schools", call.longParam("id")) : new LinkedHashMap<>();
        List<String> degrees = List.of("大专", "本科", "硕士", "博士", "其他");
        int degree = (int) call.longParam("edu_back");
        if (degree < 1 || degree > degrees.size()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择学历");
        }
        school.putAll(map("user_id", server.number(server.account(call)), "graduation_school", call.param("graduation_school"),
                "graduation_major", call.param("graduation_major"), "edu_back", degree, "eduback_str", degrees.get(degree - 1),
                "verify_status", 0, "verify_outer_reasons", "", "storage_id", call.longParam("storage_id"), "url", url));
        if (!school.containsKey("id")) {
            school.put("id", ++server.lastId);
            array(profile, "schools").add(school);
        }
        object(profile, "fields").put("graduate_institutions", map("value", call.param("graduation_school"), "verify_status", 0));
        return map("id", school.get("id"));
    }

    /** The teacher's information as PersonalInfoModel reads it, from the profile's fields and the account. */
    private Object detail(StubServer.Call call) {
        Map<String, Object> user = object(server.account(call), "user");
        Map<String, Object> profile = profile(call);
        Map<String, Object> information = new LinkedHashMap<>();
        for (String name : object(profile, "fields").keySet()) {
            information.put(name.equals("nick_name") ? "nickname" : name, field(profile, name).get("value"));
        }
        String domain = String.valueOf(information.get("private_domain"));
        information.putAll(map("private_domain_prefix", "http://m.tutor-platform.example/", "private_domain_full",
                domain.isEmpty() ? "" : "http://m.tutor-platform.example/" + domain, "subject_path", user.get("subject_path"),
                "subject_path_formatted", user.get("subject_path_formatted"), "email", user.get("email"),
                "location", profile.get("location"), "tag_names", String.join(",", strings(profile, "tags")),
                "lessons_ways", profile.getOrDefault("lesson_ways", List.of()), "regions_formatted", profile.getOrDefault("regions_formatted", "")));
        // the real name once certified, the domain once set
        return map("information", information, "read_only_fields", domain.isEmpty() ? List.of("real_name") : List.of("real_name", "private_domain"),
                "verify", map("title", "资料审核", "status_text", tip(0), "tips", "修改的资料审核通过后展示在主页"));
    }

    /** What a teacher still needs to become effective, each item with its audit state. */
    private Object effective(StubServer.Call call) {
        Map<String, Object> profile = profile(call);
        Map<?, ?> info = (Map<?, ?>) personalInfo(profile);
        Map<?, ?> fields = (Map<?, ?>) info.get("profile");
        Map<String, Object> result = new LinkedHashMap<>();
        for (String name : List.of("school_age", "short_introduce", "category", "bio", "avatar")) {
            result.put(name, fields.get(name));
        }
        List<?> times = profile.get("teach_time") == null ? List.of() : (List<?>) profile.get("teach_time");
        result.put("teach_time", map("name", "teach_time", "value", String.valueOf(times.size()), "verify_status", times.isEmpty() ? 3 : 1,
                "tips", times.isEmpty() ? tip(3) : "已填写"));
        result.put("location", map("name", "location", "value", profile.get("location"), "verify_status",
                String.valueOf(profile.get("location")).isEmpty() ? 3 : 1, "tips", String.valueOf(profile.get("location")).isEmpty() ? tip(3) : "已填写"));
        int idCard = ((Number) array(profile, "certifications").get(0).get("verify_status")).intValue();
        result.put("id_card", map("name", "id_card", "value", "", "verify_status", idCard, "tips", tip(idCard)));
        return map("total", info.get("total"), "profile", result);
    }

    private static List<Map<String, Object>> photos(Map<String, Object> profile, String type) {
        List<Map<String, Object>> photos = new ArrayList<>();
        for (Map<String, Object> photo : array(profile, "photos")) {
            if (String.valueOf(photo.get("type")).equals(type.isEmpty() ? "1" : type)) {
                photos.add(photo);
            }
        }
        return photos;
    }

    /** Adds an uploaded image (data: the upload's answer) to the album of the type (1 life, 2 honour), at most 20; it goes under review. */
    @SuppressWarnings("unchecked")
    private Object addPhoto(StubServer.Call call) {
        Map<String, Object> profile = profile(call);
        Map<String, Object> upload = (Map<String, Object>) Json.parse(call.param("data").isEmpty() ? "{}" : call.param("data"));
        String url = server.uploaded.get(upload.get("id") instanceof Number ? ((Number) upload.get("id")).longValue() : -1L);
        if (url == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "图片不存在，请重新上传");
        }
        String type = call.param("type").isEmpty() ? "1" : call.param("type");
        if (photos(profile, type).size() >= 20) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "照片数量已达上限");
        }
        Map<String, Object> photo = map("id", ++server.lastId, "type", type, "url", url, "verify_status", 0, "audit_failed", "0", "reason_text", "");
        array(profile, "photos").add(photo);
        return map("photo", photo);
    }

    /** Removes the items whose ids the list (comma-separated) names. */
    private static Object removeAll(Map<String, Object> profile, String list, String ids) {
        for (String id : ids.split(",")) {
            array(profile, list).remove(find(profile, list, Long.parseLong(id.trim())));
        }
        return map();
    }

    /** Puts the photos in the order of the ids given (comma-separated); the others keep theirs after them. */
    private Object sortPhotos(StubServer.Call call) {
        Map<String, Object> profile = profile(call);
        List<Map<String, Object>> sorted = new ArrayList<>();
        for (String id : call.param("order").split(",")) {
            sorted.add(find(profile, "photos", Long.parseLong(id.trim())));
        }
        List<Map<String, Object>> photos = array(profile, "photos");
        photos.removeAll(sorted);
        sorted.addAll(photos);
        photos.clear();
        photos.addAll(sorted);
        return map();
    }

    /** A new video (filename) waiting for its file, at most 5: its id and the URL to upload the file to. */
    private Object newVideo(StubServer.Call call) {
        Map<String, Object> profile = profile(call);
        if (array(profile, "videos").size() >= 5) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "不能再添加视频了哦");
        }
        long id = ++server.lastId;
        array(profile, "uploading_videos").add(map("id", id, "title", call.param("filename")));
        return map("data", map("id", id, "upload_url", "http://tapi.edu-app.example/video/upload?video_id=" + id));
    }

    private Map<String, Object> uploading(StubServer.Call call) {
        for (Map<String, Object> video : array(profile(call), "uploading_videos")) {
            if (((Number) video.get("id")).longValue() == call.longParam("video_id")) {
                return video;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "视频不存在，请重新上传");
    }

    /** The video host's upload address: its video_id names the video, with no token. */
    private Object uploadVideo(StubServer.Call call) {
        byte[] bytes = call.files.get("video_file");
        if (bytes == null || bytes.length == 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择视频");
        }
        for (Map<String, Object> profile : array(server.data, "profiles")) {
            for (Map<String, Object> video : array(profile, "uploading_videos")) {
                if (((Number) video.get("id")).longValue() == call.longParam("video_id")) {
                    video.put("url", server.keep(bytes, "mp4"));
                    return map();
                }
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "视频不存在，请重新上传");
    }

    /** Saves an uploaded video with its title (up to 12), labels and category; it goes under review. */
    private Object saveVideo(StubServer.Call call) {
        Map<String, Object> video = uploading(call);
        if (video.get("url") == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "视频文件未上传完成");
        }
        if (call.param("title").isEmpty() || call.param("title").length() > 12) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "视频标题须为1-12个字");
        }
        Map<String, Object> profile = profile(call);
        array(profile, "uploading_videos").remove(video);
        array(profile, "videos").add(map("id", video.get("id"), "title", call.param("title"), "labels", call.param("labels"),
                "category", call.param("category"), "url", video.get("url"), "status", 70, "verify_status", 0, "reason_text", "",
                "preface_url", frames(video.get("url")).get(0), "frames", frames(video.get("url")), "upload_tag", 0));
        return map("id", video.get("id"));
    }

    private Object renameVideo(StubServer.Call call) {
        Map<String, Object> video = find(profile(call), "videos", call.longParam("id"));
        if (call.params.containsKey("title")) {
            if (call.param("title").isEmpty() || call.param("title").length() > 12) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "视频标题须为1-12个字");
            }
            video.put("title", call.param("title"));
        }
        if (call.params.containsKey("url")) {
            if (!strings(video, "frames").contains(call.param("url"))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "封面不存在");
            }
            video.put("preface_url", call.param("url"));
        }
        return video;
    }

    /** The frames of a video that may be its cover (the video host's, made from its file). */
    private static List<String> frames(Object url) {
        List<String> frames = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            frames.add(String.valueOf(url).replace(".mp4", "-frame" + i + ".png"));
        }
        return frames;
    }

    /** A video with its cover and the frames that may be its cover, as VideoDetailModel reads it. */
    private Object videoDetail(StubServer.Call call) {
        Map<String, Object> video = find(profile(call), "videos", call.longParam("id"));
        return map("data", map("id", String.valueOf(video.get("id")), "preface_url", video.get("preface_url"), "face_img_urls", video.get("frames")));
    }

    /** A recorded greeting (attachment, an mp3, and its length in seconds, up to 60): kept and served back. */
    private Object uploadAudio(StubServer.Call call) {
        Map<String, Object> profile = profile(call);
        byte[] bytes = call.files.get("attachment");
        if (bytes == null || bytes.length == 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请先录音");
        }
        if (call.longParam("length") > 60) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "录音不能超过60秒");
        }
        String now = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        profile.put("audio", map("id", ++server.lastId, "url", server.keep(bytes, "mp3"), "length", call.longParam("length"), "update_at", now));
        return map("url", object(profile, "audio").get("url"), "audio_updated_at", now);
    }

    /** The business card: the teacher, the homepage URL its QR code is made of, and the share texts. */
    private Object qrCode(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> user = object(account, "user");
        Map<String, Object> profile = profile(call);
        String home = "http://m.tutor-platform.example/" + server.number(account);
        Map<String, Object> card = new LinkedHashMap<>();
        for (String channel : List.of("weixin_timeline", "qq", "qzone", "sms", "weixin_friend", "sina_weibo")) {
            card.put(channel, map("image", user.get("avatar"), "title", user.get("display_name") + "的名片",
                    "content", profile.getOrDefault("flash", user.get("short_introduce")), "url", home));
        }
        return map("user", map("name", user.get("display_name"), "school_age", field(profile, "school_age").get("value"),
                "avatar", field(profile, "avatar").get("value"), "flash", profile.getOrDefault("flash", user.get("short_introduce")),
                "organization_name", "", "subject_name", user.get("subject_path_formatted"), "qr_code", home,
                "number", server.number(account)), "can_searched", Boolean.TRUE.equals(user.get("valid")), "share", map("card", card));
    }

    /** The card's feature text (flash), up to 20 characters. */
    private Object saveFlash(StubServer.Call call) {
        Map<String, Object> profile = profile(call);
        if (call.param("flash").trim().isEmpty() || call.param("flash").length() > 20) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "特色介绍须为1-20个字");
        }
        profile.put("flash", call.param("flash").trim());
        return map();
    }

    /** Sets the homepage cover: a preset (image_id) or an upload (its id). */
    private Object setBackground(StubServer.Call call) {
        Map<String, Object> profile = profile(call);
        String url = server.uploaded.get(call.longParam("image_id"));
        for (Map<String, Object> image : array(server.data, "background_images")) {
            if (String.valueOf(image.get("id")).equals(call.param("image_id"))) {
                url = String.valueOf(image.get("url"));
            }
        }
        if (url == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "背景图片不存在");
        }
        profile.put("background", url);
        return map("url", url);
    }

    /** The homepage templates, the teacher's own marked selected, VIP ones allowed from their level. */
    private Object templates(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> profile = profile(call);
        List<Object> templates = new ArrayList<>();
        for (Map<String, Object> template : array(server.data, "home_templates")) {
            Map<String, Object> shown = new LinkedHashMap<>(template);
            shown.put("selected", template.get("name").equals(profile.get("template")));
            shown.put("vip_privilege", ((Number) object(account, "user").get("vip_level")).longValue()
                    >= ((Number) template.get("vip_level")).longValue() ? 1 : 0);
            templates.add(shown);
        }
        return templates;
    }

    private Object saveTemplate(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        for (Map<String, Object> template : array(server.data, "home_templates")) {
            if (template.get("name").equals(call.param("template_name"))) {
                if (((Number) object(account, "user").get("vip_level")).longValue() < ((Number) template.get("vip_level")).longValue()) {
                    throw new StubServer.Refusal(VIP_ONLY, "该模板为VIP专享，开通VIP后即可使用");
                }
                profile(call).put("template", template.get("name"));
                return map();
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "模板不存在");
    }

    /** How the homepage is shared, on each channel. */
    private Object shares(Map<String, Object> account) {
        Map<String, Object> share = object(account, "share");
        Map<String, Object> shares = new LinkedHashMap<>();
        for (String channel : List.of("share_weixin", "share_pyq", "share_qq", "share_qzone", "share_weibo", "share_sms", "weixin_friend", "weixin_timeline", "qq", "qzone", "weibo", "sms")) {
            shares.put(channel, map("title", share.get("title"), "content", share.get("content"), "url", share.get("url"), "img", share.get("img")));
        }
        return shares;
    }
}
