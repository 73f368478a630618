package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.SUCCESS_V1;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.object;
import static stubs.server.StubServer.page;

/**
 * Stand-in of the platform's course routes (part of the stand-in server, see StubServer): the
 * teacher's courses kept under the state's "courses" (what the orders, timetable, share and chat
 * screens read too), their subjects, tags and page templates (seed: data/course.json).
 */
class CourseRoutes {

    // the server's answers that the app's course screens handle (common/Const.ERROR_CODE)
    static final int PRICE_WARNING = 2012000024;
    static final int VIP_ONLY = 2012000018;

    private final StubServer server;

    CourseRoutes(StubServer server) {
        this.server = server;
        server.api("/v1/foundation/subject-properties/list", SUCCESS_V1, call -> {
            server.account(call);
            Object groups = object(server.data, "subject_properties").get(call.param("subject_id"));
            return groups == null ? new ArrayList<>() : groups;
        });
        server.api("/v1/courses/all-courses/list", SUCCESS_V1, call -> tagged(call, null, listed(call, "invalid".equals(call.param("type")))));
        server.api("/v1/courses/all-courses/list-by-share", SUCCESS_V1, call -> page(call, listed(call, false)));
        // the course manager: categories ("tags", the first of them the recommended courses), deleting
        server.api("/v1/courses/tags/list", SUCCESS_V1, call -> map("list", tagList(call)));
        server.api("/v1/courses/tags/create", SUCCESS_V1, this::createTag);
        server.api("/v1/courses/tags/save-list", SUCCESS_V1, this::saveTagList);
        server.api("/v1/courses/tags/courses-list", SUCCESS_V1, call -> {
            Map<String, Object> tag = tag(call);
            return tagged(call, tag, coursesOf(call, tag));
        });
        server.api("/v1/courses/tags/save-courses", SUCCESS_V1, call -> saveTagCourses(call, tag(call), "course_number", 0));
        server.api("/v1/courses/tags/change-name", SUCCESS_V1, call -> {
            Map<String, Object> tag = tag(call);
            tag.put("name", tagName(call, false));
            return map("tag_id", tag.get("id"), "tag_name", tag.get("name"));
        });
        server.api("/v1/courses/recommend/list", SUCCESS_V1, call -> map("list", coursesOf(call, tags(call).get(0))));
        server.api("/v1/courses/recommend/sort", SUCCESS_V1, call -> saveTagCourses(call, tags(call).get(0), "number", 5));
        server.api("/v1/courses/all-courses/list-by-sort", SUCCESS_V1, call -> listed(call, false));
        server.api("/v1/courses/normal-course/delete", SUCCESS_V1, call -> delete(call, "normal"));
        server.api("/v1/courses/class-course/delete", SUCCESS_V1, call -> delete(call, "class"));
        server.api("/v1/courses/class-courses/do", SUCCESS_V1, call -> {
            if ("deleteCourse".equals(call.param("action"))) {
                return delete(call, "class");
            }
            if (!actions(course(call, "class")).toString().contains("action=" + call.param("action") + ",")) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "当前课程不能进行该操作");
            }
            course(call, "class").put("status", "已关闭");
            return null;
        });
        // the cover library (NewCourseCoverNetFragment); its first photo is a new class course's cover
        server.api("/v1/courses/photo-gallery/get", SUCCESS_V1, call -> {
            server.account(call);
            return array(server.data, "course_photo_library").get(0);
        });
        server.api("/v1/courses/photo-gallery/list", SUCCESS_V1, call -> {
            server.account(call);
            return server.data.get("course_photo_library");
        });
        // the caller's courses on sale (招生中), which a class course can recommend (NewCourseRecommentFragment)
        server.api("/v1/courses/all-courses/selling-courses", SUCCESS_V1, call -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> course : server.ofTeacher("courses", server.account(call))) {
                if ("招生中".equals(course.getOrDefault("status", "招生中"))) {
                    items.add(map("number", String.valueOf(course.get("number")), "display_name", course.get("name"), "price_human", course.get("price"),
                            "type", "class".equals(course.get("type")) ? course.getOrDefault("lesson_way", 4) : 1, "cover_url", course.getOrDefault("image", "")));
                }
            }
            return items;
        });
        server.api("/v1/courses/class-courses/save", SUCCESS_V1, this::saveClass);
        // a class course as its preview and form read it (CoursePreviewFragment, NewClassCourseFragment)
        server.api("/v1/courses/class-courses/get", SUCCESS_V1, call -> {
            Map<String, Object> course = course(call, "class");
            Map<String, Object> shown = new LinkedHashMap<>(object(course, "form"));
            shown.putAll(map("name", course.get("name"), "number", course.get("number"),
                    "lesson_way", course.getOrDefault("lesson_way", 4), "url", previewUrl(course), "share_info", share(course),
                    "allow_actions_app", actions(course), "verify_reasons", course.get("verify")));
            return map("course", shown, "id", course.get("number"), "url", previewUrl(course));
        });
        // the one-to-one course form (NormalCourseFragment, CourseTagFragment, CourseTemplateSelectFragment)
        server.api("/v1/courses/normal-course/save", SUCCESS_V1, this::saveNormal);
        server.api("/v1/courses/normal-course/get", SUCCESS_V1, call -> map("course", course(call, "normal"),
                "share", share(course(call, "normal")), "buttons", new ArrayList<>()));
        server.api("/v1/courses/normal-course/save-properties", SUCCESS_V1, call -> {
            course(call, "normal").put("property_ids", call.param("property_ids"));
            return null;
        });
        server.api("/v1/courses/normal-course-templates/list", SUCCESS_V1, call -> templates(call, "normal"));
        server.api("/v1/courses/class-course-templates/list", SUCCESS_V1, call -> templates(call, "class"));
        server.api("/v1/courses/normal-course/save-template", SUCCESS_V1, call -> saveTemplate(call, "normal", call.param("template_name")));
        server.api("/v1/courses/class-courses/save-templates", SUCCESS_V1, call -> saveTemplate(call, "class", call.param("m")));
        // limited-quota discounts of class courses (DiscountListActivity, QuotaDiscountActivity)
        server.api("/v1/discount/limit-course/list", SUCCESS_V1, this::discounts);
        server.api("/v1/discount/limit-course/set", SUCCESS_V1, this::setDiscount);
        server.api("/v1/discount/limit-course/delete", SUCCESS_V1, call -> map("is_delete", course(call, "class").remove("limit_discount") != null));
        // bookable time (CourseTime4Activity) and weekly teaching slots (NewTeachingTimeActivity, TeachingInfoActivity)
        server.api("/v1/usable-time/get", SUCCESS_V1, call -> times(call));
        server.api("/v1/usable-time/save", SUCCESS_V1, this::saveUsableTime);
        server.api("/v1/teacher/get-teaching-time", SUCCESS_V1, call -> times(call).get("teach_time"));
        server.api("/v1/teacher/save-teaching-time", SUCCESS_V1, this::saveTeachingTime);
        // teaching time week by week (CourseTime3Activity, TeachingTimeActivity): value is the week's slot bits
        server.api("/teacher_center/getBatchTime", StubServer.SUCCESS_OLD, this::weeks);
        server.api("/teacher_center/assignTime", StubServer.SUCCESS_OLD, this::assignWeeks);
        server.api("/v1/teacher/get-teaching-info", SUCCESS_V1, call -> {
            Map<String, Object> user = object(server.account(call), "user");
            List<?> slots = (List<?>) times(call).get("teach_time");
            List<Map<String, Object>> addresses = server.ofTeacher("addresses", server.account(call));
            return map("teach_time", slots.contains(1) ? slots : new ArrayList<>(),
                    "teacher_location", map("location", addresses.isEmpty() ? "" : addresses.get(0).get("location_addr")),
                    "teach_subject", map("subject_name", user.get("subject_path_formatted"),
                            "subject_path_formatted", user.get("subject_path_formatted"), "subject_path", user.get("subject_path")));
        });
    }

    /** The caller's class courses (course_type 0: all, 2: class courses; 3: video courses, none here) with their limited-quota discounts. */
    private Object discounts(StubServer.Call call) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> course : server.ofTeacher("courses", server.account(call))) {
            if ("class".equals(course.get("type")) && !"3".equals(call.param("course_type"))) {
                int paid = 0;
                for (Map<String, Object> order : array(server.data, "orders")) {
                    paid += course.get("number").equals(order.get("course")) && "paid".equals(order.get("status")) ? 1 : 0;
                }
                items.add(map("number", course.get("number"), "name", course.get("name"), "type", 2,
                        "lesson_way", course.getOrDefault("lesson_way", 4), "price", course.get("price"), "total_pay", paid,
                        "cover_url", course.getOrDefault("image", ""), "m_detail_url", previewUrl(course),
                        "update_time", course.getOrDefault("update_time", ""), "limit_discount", course.get("limit_discount")));
            }
        }
        return items;
    }

    /** Sets a class course's discount: a rate (a fraction from 0.01 to 1) or an amount off below the price, for 1 to 9999 places. */
    private Object setDiscount(StubServer.Call call) {
        Map<String, Object> course = course(call, "class");
        double price = Double.parseDouble(String.valueOf(course.get("price")));
        double rate = Double.parseDouble(call.param("discount_rate"));
        double reduce = Double.parseDouble(call.param("reduce_price"));
        long total = call.longParam("total_amount");
        if (total < 1 || total > 9999) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "限额数量为1~9999");
        }
        if ((rate > 0) == (reduce > 0) || rate > 1 || reduce >= price) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请设置合理的优惠幅度");
        }
        Map<String, Object> old = object(course, "limit_discount");
        Map<String, Object> discount = map("discount_rate", rate, "reduce_price", reduce, "status", 1,
                "discount_price", String.format("%.2f", rate > 0 ? price * (1 - rate) : price - reduce),
                "start_time", old.getOrDefault("start_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ')),
                "total_amount", String.valueOf(total), "use_amount", old.getOrDefault("use_amount", "0"),
                "support_coupon", call.longParam("support_coupon"));
        course.put("limit_discount", discount);
        return map("discount", map("id", course.get("number"), "name", course.get("name"), "total_amount", total,
                "discount_rate", rate, "reduce_price", reduce, "status", 1, "start_time", discount.get("start_time")));
    }

    /**
     * The caller's bookable time (time_flag: a bit a slot, description, verify) and weekly teaching
     * slots, which start from those that the teacher's profile names (teach_time: the chosen slots' indexes).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> times(StubServer.Call call) {
        String teacher = String.valueOf(server.number(server.account(call)));
        Map<String, Object> all = object(server.data, "teaching_times");
        server.data.put("teaching_times", all);
        return (Map<String, Object>) all.computeIfAbsent(teacher, key -> {
            List<Object> slots = new ArrayList<>(java.util.Collections.nCopies(21, 0));
            for (Map<String, Object> profile : server.ofTeacher("profiles", server.account(call))) {
                for (Object slot : array(profile, "teach_time").toArray()) {
                    slots.set(((Number) slot).intValue(), 1);
                }
            }
            return new LinkedHashMap<>(map("time_flag", 0, "description", "", "teach_time", slots));
        });
    }

    /** The asked weeks ([{year, week}], JSON) with their slots, and the teaching time's description. */
    @SuppressWarnings("unchecked")
    private Object weeks(StubServer.Call call) {
        Map<String, Object> weeks = object(times(call), "weeks");
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> week : (List<Map<String, Object>>) Json.parse(call.param("data"))) {
            data.add(map("year", week.get("year"), "week", week.get("week"),
                    "value", weeks.getOrDefault(week.get("year") + "-" + week.get("week"), 0)));
        }
        return map("data", data, "additional", map("usabletime_desc", times(call).getOrDefault("week_desc", "")));
    }

    /** Saves weeks given as time[i] = "year,week,value" (and the description, when given, at most 30 characters). */
    private Object assignWeeks(StubServer.Call call) {
        Map<String, Object> weeks = new LinkedHashMap<>(object(times(call), "weeks"));
        for (int i = 0; call.params.containsKey("time[" + i + "]"); i++) {
            String[] week = call.param("time[" + i + "]").split(",");
            weeks.put(week[0] + "-" + week[1], Long.parseLong(week[2]));
        }
        if (weeks.isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择授课时间");
        }
        if (call.params.containsKey("usabletime_desc")) {
            if (call.param("usabletime_desc").length() > 30) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "描述不能超过30个字");
            }
            times(call).put("week_desc", call.param("usabletime_desc"));
        }
        times(call).put("weeks", weeks);
        return map();
    }

    /** Saves the bookable slots; a changed description goes to the platform's review first. */
    private Object saveUsableTime(StubServer.Call call) {
        Map<String, Object> times = times(call);
        if (call.param("description").length() > 30) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "描述不能超过30个字");
        }
        times.put("time_flag", call.longParam("times_flag"));
        if (!call.param("description").equals(times.get("description"))) {
            times.put("description", call.param("description"));
            times.put("verify", call.param("description").isEmpty() ? null
                    : map("status_text", "描述审核中", "status_color", "#ff9900", "title", "审核中", "tips", "描述通过审核后学生即可看到"));
        }
        return null;
    }

    /** Saves the 21 weekly slots (Monday to Sunday, three a day); at least one must be chosen. */
    private Object saveTeachingTime(StubServer.Call call) {
        List<Object> slots = new ArrayList<>();
        for (String slot : call.param("teach_time_arr").replaceAll("[\\[\\] ]", "").split(",")) {
            slots.add("1".equals(slot) ? 1 : 0);
        }
        if (slots.size() != 21 || !slots.contains(1)) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择授课时间");
        }
        times(call).put("teach_time", slots);
        List<Object> chosen = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).equals(1)) {
                chosen.add(i);
            }
        }
        for (Map<String, Object> profile : server.ofTeacher("profiles", server.account(call))) {
            profile.put("teach_time", chosen);
        }
        return null;
    }

    /** The caller's course of the call's number (of the given type: normal or class). */
    Map<String, Object> course(StubServer.Call call, String type) {
        long number = call.longParam(call.params.containsKey("number") ? "number" : "course_number");
        for (Map<String, Object> course : server.ofTeacher("courses", server.account(call))) {
            if (((Number) course.get("number")).longValue() == number && type.equals(course.get("type"))) {
                return course;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "课程不存在");
    }

    /** The caller's categories, the recommended courses first (its courses, at most 5, are the recommended ones). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> tags(StubServer.Call call) {
        String teacher = String.valueOf(server.number(server.account(call)));
        Map<String, Object> all = object(server.data, "course_tags");
        server.data.put("course_tags", all);
        return (List<Map<String, Object>>) all.computeIfAbsent(teacher, key -> new ArrayList<>(List.of(
                new LinkedHashMap<>(map("id", 5000 + (++server.lastId), "name", "推荐", "courses", new ArrayList<>())))));
    }

    private List<Object> tagList(StubServer.Call call) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> tag : tags(call)) {
            list.add(map("id", tag.get("id"), "name", tag.get("name"), "contents_count", coursesOf(call, tag).size()));
        }
        return list;
    }

    private Map<String, Object> tag(StubServer.Call call) {
        for (Map<String, Object> tag : tags(call)) {
            if (((Number) tag.get("id")).longValue() == call.longParam("tag_id")) {
                return tag;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "分类不存在");
    }

    /** A category name: 1 to 5 characters, not one that the teacher has already. */
    private String tagName(StubServer.Call call, boolean isNew) {
        String name = call.param("tag_name").trim();
        if (name.isEmpty() || name.length() > 5) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "分类名称最多为5个字,且不能为空");
        }
        for (Map<String, Object> tag : tags(call)) {
            if (name.equals(tag.get("name")) && (isNew || ((Number) tag.get("id")).longValue() != call.longParam("tag_id"))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "该分类已存在");
            }
        }
        return name;
    }

    private Object createTag(StubServer.Call call) {
        List<Map<String, Object>> tags = tags(call);
        if (tags.size() > 8) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "最多可以创建8个分类");
        }
        Map<String, Object> tag = new LinkedHashMap<>(map("id", 5000 + (++server.lastId), "name", tagName(call, true), "courses", new ArrayList<>()));
        tags.add(tag);
        return map("tag_id", tag.get("id"), "tag_name", tag.get("name"));
    }

    /** Keeps the categories whose ids the list (JSON, the recommended one first) names, in its order. */
    @SuppressWarnings("unchecked")
    private Object saveTagList(StubServer.Call call) {
        List<Map<String, Object>> tags = tags(call);
        List<Map<String, Object>> kept = new ArrayList<>(List.of(tags.get(0)));
        for (Object id : (List<Object>) Json.parse(call.param("data"))) {
            for (Map<String, Object> tag : tags.subList(1, tags.size())) {
                if (((Number) tag.get("id")).longValue() == ((Number) id).longValue()) {
                    kept.add(tag);
                }
            }
        }
        tags.clear();
        tags.addAll(kept);
        return map();
    }

    /** Sets a category's courses, in the list's order ({number key, type} items, JSON), at most limit (0: any). */
    @SuppressWarnings("unchecked")
    private Object saveTagCourses(StubServer.Call call, Map<String, Object> tag, String key, int limit) {
        List<Object> numbers = new ArrayList<>();
        for (Map<String, Object> item : (List<Map<String, Object>>) Json.parse(call.param("data"))) {
            numbers.add(((Number) item.get(key)).longValue());
        }
        if (limit > 0 && numbers.size() > limit) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "最多推荐" + limit + "门课程");
        }
        tag.put("courses", numbers);
        return map();
    }

    /** The category's courses that the teacher still has, as the course lists read them. */
    private List<Object> coursesOf(StubServer.Call call, Map<String, Object> tag) {
        List<Object> items = new ArrayList<>();
        for (Object number : array(tag, "courses").toArray()) {
            for (Map<String, Object> course : server.ofTeacher("courses", server.account(call))) {
                if (((Number) course.get("number")).longValue() == ((Number) number).longValue()) {
                    items.add(item(course));
                }
            }
        }
        return items;
    }

    /**
     * Creates or changes a class course from its form (data: the form as JSON; a number names the
     * course to change, a copy has none): a name, a detail, a price, places no fewer than the minimum, and lessons.
     */
    @SuppressWarnings("unchecked")
    private Object saveClass(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> form = (Map<String, Object>) Json.parse(call.param("data"));
        Map<String, Object> places = object(form, "student_amount");
        String name = String.valueOf(form.getOrDefault("name", "")).trim();
        String price = String.valueOf(object(form, "prices").getOrDefault("now", ""));
        if (name.isEmpty() || name.length() > 30) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "课程名称为1~30个字");
        }
        if (form.get("intro") == null && String.valueOf(form.getOrDefault("introduction", "")).isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写课程详情");
        }
        if (!price.matches("\\d+(\\.\\d+)?") || Double.parseDouble(price) <= 0 || Double.parseDouble(price) > 999999.99) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写合理的课程价格");
        }
        if (Long.parseLong(String.valueOf(places.getOrDefault("max", "0"))) < Long.parseLong(String.valueOf(places.getOrDefault("min", "1")))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "班课人数不能小于保底开班人数");
        }
        if (array(form, "schedules").isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写教学时间");
        }
        Map<String, Object> course;
        if (form.get("number") != null) {
            call.params.put("number", String.valueOf(form.get("number")));
            course = course(call, "class");
        } else {
            course = new LinkedHashMap<>(map("number", 7700000L + (++server.lastId), "teacher", server.number(account),
                    "type", "class", "status", "审核中", "template", firstTemplate("class")));
            array(server.data, "courses").add(course);
        }
        form.remove("number");
        course.putAll(map("name", name, "price", String.format("%.2f", Double.parseDouble(price)), "lesson_way", form.get("lesson_way"),
                "max_student", Long.parseLong(String.valueOf(places.get("max"))), "lessons", array(form, "schedules").size(), "form", form));
        return map("course", map("id", course.get("number"), "name", name), "id", course.get("number"));
    }

    /** What the preview offers for a class course: an open one is edited, given a template, copied or closed; a closed one copied or deleted. */
    private static List<Object> actions(Map<String, Object> course) {
        String[][] names = "已关闭".equals(course.get("status"))
                ? new String[][]{{"copyCourse", "复制"}, {"deleteCourse", "删除"}}
                : new String[][]{{"toEdit", "编辑"}, {"changeTemplate", "模板"}, {"copyCourse", "复制"}, {"closeCourse", "关闭"}};
        List<Object> actions = new ArrayList<>();
        for (String[] name : names) {
            actions.add(map("action", name[0], "name", name[1], "app_url",
                    "bjhlteacher://o.c?a=class_course_edit&number=" + course.get("number")));
        }
        return actions;
    }

    /** A page of courses with the category's id and name (or all the categories, for the whole list). */
    private Map<String, Object> tagged(StubServer.Call call, Map<String, Object> tag, List<Object> courses) {
        Map<String, Object> page = page(call, courses);
        object(page, "pager").put("current_page", Math.max(1, call.longParam("page")));
        object(page, "pager").put("total", courses.size());
        if (tag == null) {
            page.put("tag_list", tagList(call).subList(1, tags(call).size()));
        } else {
            page.put("tag_id", tag.get("id"));
            page.put("tag_name", tag.get("name"));
        }
        return page;
    }

    /** Deletes the caller's course (one with paid orders stays), which leaves its categories too. */
    private Object delete(StubServer.Call call, String type) {
        Map<String, Object> course = course(call, type);
        for (Map<String, Object> order : array(server.data, "orders")) {
            if (course.get("number").equals(order.get("course")) && "paid".equals(order.get("status"))) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "该课程已有学生购买，不能删除");
            }
        }
        array(server.data, "courses").remove(course);
        return null;
    }

    /** The caller's current (or expired) courses, latest first, as the course lists read them. */
    private List<Object> listed(StubServer.Call call, boolean expired) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> course : server.ofTeacher("courses", server.account(call))) {
            if (Boolean.TRUE.equals(course.get("expired")) == expired) {
                items.add(0, item(course));
            }
        }
        return items;
    }

    private Map<String, Object> item(Map<String, Object> course) {
        boolean normal = "normal".equals(course.get("type"));
        Map<String, Object> item = map("number", course.get("number"), "name", course.get("name"),
                "image", course.getOrDefault("image", ""), "price", course.get("price"),
                "status", course.getOrDefault("status", "招生中"), "status_color", "#4caf50", "summary", course.getOrDefault("summary", ""),
                "type", course.get("type") + "_course", "type_cn", normal ? "一对一" : "班课", "real_course_type", normal ? 1 : 2,
                "scheme", "bjhlteacher://o.c?a=" + course.get("type") + "_course_preview&number=" + course.get("number")
                        + "&preview_url=" + previewUrl(course));
        item.put("share", share(course));
        item.put("can_delete", true);
        return item;
    }

    private static String previewUrl(Map<String, Object> course) {
        return "http://m.tutor-platform.example/course/" + course.get("number");
    }

    private static Map<String, Object> share(Map<String, Object> course) {
        Map<String, Object> link = map("title", course.get("name"), "content", course.getOrDefault("summary", ""),
                "url", previewUrl(course), "img", course.getOrDefault("image", ""));
        return map("weixin_friend", link, "weixin_timeline", link, "qq", link, "qzone", link, "weibo", link,
                "sms", link, "mail", link, "link", link);
    }

    /**
     * Creates or changes a one-to-one course: a name, a subject and at least one price from 1 to
     * 99999; a price under the platform's suggested lowest one is warned of unless the call
     * ignores the suggestion.
     */
    private Object saveNormal(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        if (call.param("name").trim().isEmpty() || call.param("remark").trim().isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写课程信息");
        }
        if (call.longParam("subject_id") == 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择科目");
        }
        double lowest = Double.MAX_VALUE;
        for (String kind : List.of("price_teacher", "price_student", "price_online", "price_discuss")) {
            if (!call.param(kind).isEmpty()) {
                double price = Double.parseDouble(call.param(kind));
                if (price <= 0 || price > 99999) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入合理的课时费");
                }
                lowest = Math.min(lowest, price);
            }
        }
        if (lowest == Double.MAX_VALUE) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请设置课程价格");
        }
        double suggested = ((Number) server.data.get("course_suggested_price")).doubleValue();
        if (lowest < suggested && !"1".equals(call.param("ignore_price_suggest"))) {
            throw new StubServer.Refusal(PRICE_WARNING, "课时费低于同科目老师的建议价格¥" + (int) suggested + "，确定要提交吗？");
        }
        Map<String, Object> course;
        if (call.params.containsKey("number")) {
            course = course(call, "normal");
        } else {
            course = new LinkedHashMap<>(map("number", 7700000L + (++server.lastId), "teacher", server.number(account),
                    "type", "normal", "template", firstTemplate("normal")));
            array(server.data, "courses").add(course);
        }
        for (String key : List.of("name", "remark", "subject_id", "price_teacher", "price_student", "price_online", "price_discuss")) {
            course.put(key, call.params.get(key));
        }
        course.put("subject_path_formatted", subjectPath(call.longParam("subject_id")));
        course.put("price", String.format("%.2f", lowest));
        return map("number", course.get("number"));
    }

    /** The subject's path in the subject tree, "数学 > 初中数学" ("" if unknown). */
    @SuppressWarnings("unchecked")
    private String subjectPath(long id) {
        for (Map<String, Object> root : (List<Map<String, Object>>) server.data.get("subjects")) {
            for (Map<String, Object> group : array(root, "children")) {
                for (Map<String, Object> subject : array(group, "children")) {
                    if (((Number) subject.get("id")).longValue() == id) {
                        return group.get("name") + " > " + subject.get("name");
                    }
                }
            }
        }
        return "";
    }

    private String firstTemplate(String type) {
        return String.valueOf(array(object(server.data, "course_templates"), type).get(0).get("name"));
    }

    /** The page templates of a course type, the course's own one selected. */
    private Object templates(StubServer.Call call, String type) {
        Object current = course(call, type).getOrDefault("template", firstTemplate(type));
        List<Object> templates = new ArrayList<>();
        for (Map<String, Object> template : array(object(server.data, "course_templates"), type)) {
            Map<String, Object> shown = new LinkedHashMap<>(template);
            shown.put("selected", template.get("name").equals(current));
            shown.put("vip_privilege", vipAllowed(call, template) ? 1 : 0);
            templates.add(shown);
        }
        return templates;
    }

    private boolean vipAllowed(StubServer.Call call, Map<String, Object> template) {
        Object level = object(server.account(call), "user").get("vip_level");
        return !Boolean.TRUE.equals(template.get("vip"))
                || (level == null ? 0 : ((Number) level).intValue()) >= ((Number) template.get("vip_level")).intValue();
    }

    /** Gives the course one of its type's templates; a VIP one only to a teacher of its VIP level. */
    private Object saveTemplate(StubServer.Call call, String type, String name) {
        Map<String, Object> course = course(call, type);
        for (Map<String, Object> template : array(object(server.data, "course_templates"), type)) {
            if (template.get("name").equals(name)) {
                if (!vipAllowed(call, template)) {
                    throw new StubServer.Refusal(VIP_ONLY, "该模板为VIP会员专享，开通会员后即可使用");
                }
                course.put("template", name);
                return "class".equals(type) ? map("number", course.get("number")) : null;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "模板不存在");
    }
}
