package stubs.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.SUCCESS_OLD;
import static stubs.server.StubServer.SUCCESS_V1;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;
import static stubs.server.StubServer.object;

/**
 * The stand-in's lessons (part of the stand-in server, see StubServer): the timetable, the lessons
 * booked on paid orders and their confirmation, class-course schedules, trial lessons, micro-lives
 * and the face-to-face fees. Its state is the "lessons" list of the seed (stubs/server/data/lesson.json),
 * whose seeded times are given as a day from today ("day") and a time of day ("at"), so that the
 * timetable of any day shows them; a lesson's "kind" is one2one, trial, customize or class, and its
 * status that of the app (10 to confirm, 20 to do, 40 to confirm as done, 50 done, -1 cancelled).
 */
class LessonRoutes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int CANCELLED = -1;

    private final StubServer server;

    LessonRoutes(StubServer server) {
        this.server = server;
        // the new timetable (manager/NewCalenderRequestmanager)
        server.api("/v1/timetable/calendar", SUCCESS_V1, this::calendar);
        server.api("/v1/timetable/normal-course-detail", SUCCESS_V1, call -> detail(lesson(call, "serial_number")));
        server.api("/v1/timetable/trial-course-detail", SUCCESS_V1, call -> detail(lesson(call, "serial_number")));
        server.api("/v1/timetable/customize-course-detail", SUCCESS_V1, call -> detail(lesson(call, "customize_id")));
        server.api("/v1/timetable/class-course-detail", SUCCESS_V1, this::classDetail);
        server.api("/lesson/teacherClassCourseLessonDetail", SUCCESS_OLD, this::classLesson);
        // the lesson lists and details (me.data.LessonsList, LessonDetail) and their actions
        server.api("/teacher_center/lessons", SUCCESS_OLD, this::lessonList);
        server.api("/teacher_center/lessonsDetail", SUCCESS_OLD, call -> map("data", row(lesson(call, "serial_number"))));
        server.api("/teacher_center/acceptLesson", SUCCESS_OLD, this::accept);
        server.api("/teacher_center/cancelLesson", SUCCESS_OLD, call -> cancel(lesson(call, "serial_number")));
        server.api("/schedule/cancelLesson", SUCCESS_OLD, call -> cancel(lesson(call, "lesson_id")));
        server.api("/lesson/updateNote", SUCCESS_OLD, call -> {
            lesson(call, "serial_number").put("note", call.param("note"));
            return map();
        });
        // the old timetable (me.data.CourseTable) and custom lessons (OtherLessonDetailActivity)
        server.api("/lesson/teacherLessonsByRangeTime", SUCCESS_OLD, this::monthTable);
        server.api("/schedule/createSchedule2", SUCCESS_OLD, this::createCustom);
        server.api("/schedule/lessonDetail", SUCCESS_OLD, call -> map("data", customRow(lesson(call, "lesson_id"))));
        server.api("/schedule/updateLessonNote", SUCCESS_OLD, call -> {
            lesson(call, "lesson_id").put("note", call.param("note"));
            return map();
        });
        // booking lessons on a paid order (CreateCourseOrderActivity, ChangeCourseTimeActivity)
        server.api("/order/teacherOrderDetail", SUCCESS_OLD, call -> map("data", bookable(call)));
        server.api("/lesson/teacherCheckLessonConflict", SUCCESS_OLD, this::conflicts);
        server.api("/lesson/teacherReserveLesson2", SUCCESS_OLD, this::reserve);
        server.api("/lesson/teacherUpdateReserveTime", SUCCESS_OLD, this::reschedule);
        // the trial lesson of a trial order (TrialCourseArrangeActivity)
        server.api("/trial_course_lesson/lessonDetail", SUCCESS_OLD, call -> trialDetail(call, trialOrder(call)));
        server.api("/trial_course_lesson/isConflict", SUCCESS_OLD, this::trialConflict);
        server.api("/trial_course_lesson/createLesson", SUCCESS_OLD, call -> arrangeTrial(call, true));
        server.api("/trial_course_lesson/updateLesson", SUCCESS_OLD, call -> arrangeTrial(call, false));
        // the trial course (TrialCourseSettingActivity, TrialCourseEditActivity)
        server.api("/v1/courses/trial-courses/additional", SUCCESS_V1, call -> {
            server.account(call);
            return server.data.get("trial_course_options");
        });
        server.api("/v1/courses/trial-courses/checkout", SUCCESS_V1, this::trialCourse);
        server.api("/trial_course/createCourse", SUCCESS_OLD, call -> saveTrialCourse(call, true));
        server.api("/trial_course/updateCourse", SUCCESS_OLD, call -> saveTrialCourse(call, false));
        server.api("/trial_course/markCourseState", SUCCESS_OLD, call -> {
            ownTrialCourse(call).put("opened", "1".equals(call.param("opened")) ? "1" : "0");
            return map();
        });
        // face-to-face lesson hours and tuition by QR (ui/activitys/f2f); the student's page on the m host
        server.api("/purchase/unFinishList", SUCCESS_OLD, this::unfinishedOrders);
        server.api("/purchase/detail", SUCCESS_OLD, this::consumable);
        server.api("/purchase/createSubmitPayUrl", SUCCESS_OLD, this::consumeCode);
        server.api("/purchase/checkStatus", SUCCESS_OLD, call -> {
            Map<String, Object> code = code(call);
            return map("open_status", Boolean.TRUE.equals(code.get("opened")) ? 1 : 0, "status", Boolean.TRUE.equals(code.get("confirmed")) ? 1 : 0);
        });
        server.api("/pay/faceSubmitDetail", SUCCESS_OLD, this::opened);
        server.api("/course/list", SUCCESS_OLD, this::feeCourses);
        server.api("/purchase/createPayUrl", SUCCESS_OLD, this::feeCode);
        server.api("/pay/facePayDetail", SUCCESS_OLD, this::opened);
        // the micro-live (manager/LiveManager)
        server.api("/v1/micro-live/getLiveRoomAndLastMicroLive", SUCCESS_V1, this::liveRoom);
        server.api("/v1/micro-live/open", SUCCESS_V1, this::openLive);
        server.api("/v1/micro-live/close", SUCCESS_V1, this::closeLive);
        server.api("/v1/shares/microLive", SUCCESS_V1, this::shareLive);
        // the live-class room (ActivityHelper.gotoLiveRoom): the teacher's files, the room's calls, which name the room or files last,
        // and the live platform's room server (liveplayer's LPWebApiInterface)
        server.api("/v1/lives/files", SUCCESS_V1, call -> server.ofTeacher("live_files", server.account(call)));
        server.api("/v1/lives/wares/", SUCCESS_V1, this::wares);
        server.api("/v1/lives/shares/", SUCCESS_V1, this::liveShare);
        server.api("/v1/lives/status/", SUCCESS_V1, this::liveRecord);
        server.sdk("/room/enter", this::enterRoom);
        server.api("/purchase/checkPayStatus", SUCCESS_OLD, call -> map("list", array(code(call), "paid_by"), "has_more", 0));
    }

    // ---- the state

    private List<Map<String, Object>> lessons(Map<String, Object> account) {
        return lessons(server, account);
    }

    /** The caller's lessons; seeded ones get their times from "day" and "at" on first use. */
    static List<Map<String, Object>> lessons(StubServer server, Map<String, Object> account) {
        for (Map<String, Object> lesson : array(server.data, "lessons")) {
            if (lesson.containsKey("day")) {
                LocalDateTime start = LocalDate.now().plusDays(((Number) lesson.remove("day")).longValue())
                        .atTime(LocalTime.parse(String.valueOf(lesson.remove("at"))));
                lesson.put("start_time", start.format(TIME));
                lesson.put("end_time", start.plusMinutes(Math.round(hours(lesson) * 60)).format(TIME));
            }
        }
        return server.ofTeacher("lessons", account);
    }

    /** The caller's lesson whose serial number the named parameter gives. */
    private Map<String, Object> lesson(StubServer.Call call, String key) {
        for (Map<String, Object> lesson : lessons(server.account(call))) {
            if (lesson.get("serial_number").equals(call.param(key))) {
                return lesson;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "课程不存在");
    }

    private static double hours(Map<String, Object> lesson) {
        return ((Number) lesson.get("hours")).doubleValue();
    }

    private static LocalDateTime start(Map<String, Object> lesson) {
        return LocalDateTime.parse(String.valueOf(lesson.get("start_time")), TIME);
    }

    private static LocalDateTime end(Map<String, Object> lesson) {
        return LocalDateTime.parse(String.valueOf(lesson.get("end_time")), TIME);
    }

    private static int status(Map<String, Object> lesson) {
        return ((Number) lesson.get("status")).intValue();
    }

    /** A time as the app sends it: "yyyy-MM-dd HH:mm[:ss]", seconds since 1970, or a Date's toString. */
    static LocalDateTime time(String text) {
        if (text.matches("\\d+")) {
            return LocalDateTime.ofEpochSecond(Long.parseLong(text), 0, ZoneId.systemDefault().getRules()
                    .getOffset(java.time.Instant.ofEpochSecond(Long.parseLong(text))));
        }
        if (text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
            text += ":00";
        }
        try {
            return LocalDateTime.parse(text, TIME);
        } catch (RuntimeException e) {
            try {
                return ZonedDateTime.parse(text, DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US))
                        .withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
            } catch (RuntimeException notATime) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "请设置时间");
            }
        }
    }

    private Map<String, Object> student(Object number) {
        for (Map<String, Object> student : array(server.data, "students")) {
            if (student.get("number").equals(number)) {
                return student;
            }
        }
        return map("number", number, "display_name", "", "mobile", "", "avatar", "");
    }

    private Map<String, Object> course(Object number) {
        for (Map<String, Object> course : array(server.data, "courses")) {
            if (course.get("number").equals(number)) {
                return course;
            }
        }
        return map("number", number, "name", "");
    }

    /** What the app calls the lesson's status. */
    private static String statusName(Map<String, Object> lesson) {
        switch (status(lesson)) {
            case 10:
                return Boolean.TRUE.equals(lesson.get("teacher_launch")) ? "待学生确认" : "待我确认";
            case 20:
                return "待上课";
            case 40:
                return "待确认上课";
            case 50:
                return "已完成";
            default:
                return "已取消";
        }
    }

    /** The list type of a lesson as the lesson lists read it: 1 one-to-one, 2 class, 5 trial, 3 custom. */
    private static int type(Map<String, Object> lesson) {
        switch (String.valueOf(lesson.get("kind"))) {
            case "one2one":
                return 1;
            case "class":
                return 2;
            case "trial":
                return 5;
            default:
                return 3;
        }
    }

    // ---- answers

    /** The days from start_date to end_date on which the caller has a lesson that is not cancelled. */
    private Object calendar(StubServer.Call call) {
        LocalDate from = LocalDate.parse(call.param("start_date"));
        LocalDate to = LocalDate.parse(call.param("end_date"));
        Map<String, Object> days = new LinkedHashMap<>();
        for (Map<String, Object> lesson : lessons(server.account(call))) {
            LocalDate day = start(lesson).toLocalDate();
            if (status(lesson) != CANCELLED && !day.isBefore(from) && !day.isAfter(to)) {
                days.put(day.toString(), true);
            }
        }
        return days;
    }

    /** A lesson as the lesson lists and LessonDetail read it. */
    private Map<String, Object> row(Map<String, Object> lesson) {
        Map<String, Object> student = student(lesson.get("student"));
        Map<String, Object> course = course(lesson.get("course"));
        Map<String, Object> row = map("serial_number", lesson.get("serial_number"), "type", type(lesson),
                "start_time", lesson.get("start_time"), "end_time", lesson.get("end_time"),
                "status", status(lesson), "status_name", statusName(lesson),
                "is_teacher_launch", Boolean.TRUE.equals(lesson.get("teacher_launch")),
                "note", lesson.getOrDefault("note", ""), "comment", "", "max_hours", hours(lesson),
                "number", student.get("number"),
                "user", map("realname", student.get("display_name"), "mobile", student.get("mobile"),
                        "avatar_url", student.get("avatar")),
                "course", map("course_name", course.get("name"), "purchase_id", String.valueOf(lesson.get("purchase_id")),
                        "lesson_way", lesson.get("lesson_way"), "lesson_way_name", lesson.get("lesson_way_name"),
                        "location", lesson.getOrDefault("location", ""), "city", lesson.getOrDefault("city", ""),
                        "real_student", student.get("display_name")));
        List<Object> sameTime = new ArrayList<>();
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (Map<String, Object> other : array(server.data, "lessons")) {
            if (other.get("teacher").equals(lesson.get("teacher"))) {
                teachers.add(other);
            }
        }
        for (Map<String, Object> other : overlapping(teachers, start(lesson), end(lesson), lesson)) {
            sameTime.add(map("serial_number", other.get("serial_number"), "type", type(other), "status", status(other),
                    "start_time", other.get("start_time"), "end_time", other.get("end_time"),
                    "course", map("real_student", other.getOrDefault("student_name", student(other.get("student")).get("display_name")))));
        }
        row.put("same_time_lessons", sameTime);
        return row;
    }

    /** A custom lesson as the old timetable and its detail read it: by its numeric id. */
    private Map<String, Object> customRow(Map<String, Object> lesson) {
        return map("id", Long.parseLong(String.valueOf(lesson.get("serial_number"))), "start_time", lesson.get("start_time"),
                "end_time", lesson.get("end_time"), "subject_name", lesson.get("subject"), "student_name", lesson.get("student_name"),
                "student_mobile", lesson.get("student_mobile"), "address", lesson.getOrDefault("location", ""),
                "remark", lesson.getOrDefault("note", ""), "status", status(lesson));
    }

    /**
     * The old timetable's month (sdate to edate, in seconds): the lessons of orders and classes, the custom lessons,
     * and how many bookings wait for the teacher's confirmation.
     */
    private Object monthTable(StubServer.Call call) {
        LocalDateTime from = time(call.param("sdate"));
        LocalDateTime to = time(call.param("edate"));
        List<Object> orders = new ArrayList<>();
        List<Object> schedules = new ArrayList<>();
        int toConfirm = 0;
        for (Map<String, Object> lesson : lessons(server.account(call))) {
            toConfirm += status(lesson) == 10 && !Boolean.TRUE.equals(lesson.get("teacher_launch")) ? 1 : 0;
            if (status(lesson) != CANCELLED && !start(lesson).isBefore(from) && !start(lesson).isAfter(to)) {
                if ("customize".equals(lesson.get("kind"))) {
                    schedules.add(customRow(lesson));
                } else {
                    orders.add(row(lesson));
                }
            }
        }
        return map("data", map("a0_amount", toConfirm, "a1_amount", "0", "order", orders, "schedule", schedules));
    }

    /** Adds custom lessons (data: subject, student, place, note and the plan's dates), at times free of other lessons. */
    @SuppressWarnings("unchecked")
    private Object createCustom(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> request = (Map<String, Object>) Json.parse(call.param("data"));
        if (String.valueOf(request.getOrDefault("student_name", "")).trim().isEmpty()
                || String.valueOf(request.getOrDefault("subject_name", "")).trim().isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写学生姓名和科目");
        }
        List<Map<String, Object>> dates = array(request, "dates");
        if (dates.isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请先选择时间");
        }
        for (Map<String, Object> date : dates) {
            LocalDateTime from = time(String.valueOf(date.get("st")));
            if (!overlapping(lessons(account), from, from.plusMinutes(Math.round(((Number) date.get("lt")).doubleValue() * 60)), null).isEmpty()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, from.format(DateTimeFormatter.ofPattern("M月d日 HH:mm")) + "已有课程");
            }
        }
        for (Map<String, Object> date : dates) {
            LocalDateTime from = time(String.valueOf(date.get("st")));
            double hours = ((Number) date.get("lt")).doubleValue();
            array(server.data, "lessons").add(map("serial_number", String.valueOf(6000 + (++server.lastId)), "teacher", server.number(account),
                    "student", 0, "course", 0, "kind", "customize", "status", 20, "hours", hours,
                    "start_time", from.format(TIME), "end_time", from.plusMinutes(Math.round(hours * 60)).format(TIME),
                    "subject", request.get("subject_name"), "student_name", request.get("student_name"),
                    "student_mobile", request.getOrDefault("student_mobile", ""), "location", request.getOrDefault("address", ""),
                    "lesson_way_name", "", "note", request.getOrDefault("remark", "")));
        }
        return map();
    }

    /** The lists of the lesson screens: lessons to confirm, to do, or to confirm as done, earliest first. */
    private Object lessonList(StubServer.Call call) {
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> lessons = new ArrayList<>(lessons(server.account(call)));
        lessons.sort((a, b) -> start(a).compareTo(start(b)));
        for (Map<String, Object> lesson : lessons) {
            int status = status(lesson);
            boolean listed = "confirmLessons".equals(call.param("type")) ? status == 10
                    : "waitLessons".equals(call.param("type")) ? status == 20 || status == 30
                    : "confirmPaymentLessons".equals(call.param("type")) && status == 40;
            if (listed) {
                list.add(row(lesson));
            }
        }
        return map("list", list, "has_more", 0);
    }

    /** The new timetable's detail of a one-to-one, trial or custom lesson. */
    private Object detail(Map<String, Object> lesson) {
        Map<String, Object> student = student(lesson.get("student"));
        double booked = 0;
        for (Map<String, Object> other : array(server.data, "lessons")) {
            if (other.get("purchase_id") != null && other.get("purchase_id").equals(lesson.get("purchase_id")) && status(other) != CANCELLED) {
                booked += hours(other);
            }
        }
        String hours = String.valueOf(hours(lesson));
        return map("course", map("display_name", course(lesson.get("course")).get("name"),
                        "subject_name", lesson.getOrDefault("subject", ""), "address", lesson.getOrDefault("location", "")),
                "lesson", map("lesson_way_name", lesson.get("lesson_way_name"), "location", lesson.getOrDefault("location", ""),
                        "remain_length", Math.max(0, orderHours(lesson.get("purchase_id")) - booked)),
                "serial_detail", map("course_status", map("name", statusName(lesson)), "customize_status", statusName(lesson),
                        "display_length", hours, "lesson_length", hours, "total_length", hours,
                        "purchase_id", String.valueOf(lesson.get("purchase_id")), "start_time", lesson.get("start_time")),
                "student", map("number", String.valueOf(student.get("number")), "display_name", student.get("display_name"),
                        "display_avatar", student.get("avatar"), "home_url", "", "mobile", student.get("mobile"),
                        "student_name", lesson.getOrDefault("student_name", ""), "student_mobile", lesson.getOrDefault("student_mobile", "")));
    }

    /** A class course's schedule, as ClassCourseDetailShowActivity reads it, from one of its lessons. */
    private Object classDetail(StubServer.Call call) {
        Map<String, Object> lesson = lesson(call, "schedule_id");
        Map<String, Object> course = course(lesson.get("course"));
        List<Map<String, Object>> schedule = new ArrayList<>();
        int done = 0;
        for (Map<String, Object> other : lessons(server.account(call))) {
            if (other.get("course").equals(lesson.get("course")) && "class".equals(other.get("kind")) && status(other) != CANCELLED) {
                schedule.add(map("id", other.get("serial_number"), "began_at", other.get("start_time"), "ended_at", other.get("end_time")));
                done += end(other).isBefore(LocalDateTime.now()) ? 1 : 0;
            }
        }
        schedule.sort((a, b) -> String.valueOf(a.get("began_at")).compareTo(String.valueOf(b.get("began_at"))));
        for (int i = 0; i < schedule.size(); i++) {
            schedule.get(i).put("no", i + 1);
        }
        int paid = 0;
        for (Map<String, Object> order : array(server.data, "orders")) {
            paid += course.get("number").equals(order.get("course")) && "paid".equals(order.get("status")) ? 1 : 0;
        }
        return map("course", map("display_name", course.get("name"), "cover_url", course.getOrDefault("cover", ""),
                        "app_preview_url", "", "group_id", "", "total_pay", paid,
                        "prices", map("now", Double.parseDouble(String.valueOf(course.get("price"))))),
                "process", map("done", done, "all", schedule.size()), "schedule", schedule,
                "enter_room_params", map("can_in", false));
    }

    /** One lesson of a class course and the students who paid for the course, as the old timetable's class detail reads it. */
    private Object classLesson(StubServer.Call call) {
        Map<String, Object> lesson = lesson(call, "serial_number");
        Map<String, Object> course = course(lesson.get("course"));
        List<Object> users = new ArrayList<>();
        for (Map<String, Object> order : array(server.data, "orders")) {
            if (course.get("number").equals(order.get("course")) && "paid".equals(order.get("status"))) {
                Map<String, Object> student = student(order.get("student"));
                users.add(map("number", student.get("number"), "realname", student.get("display_name"), "avatar_url", student.get("avatar"),
                        "progress", "", "total", String.valueOf(course.get("lessons")), "status", 20, "status_name", "待上课"));
            }
        }
        return map("class_course_number", String.valueOf(course.get("number")), "class_course_name", course.get("name"),
                "class_course_subject_name", course.get("name"), "class_course_detail", "", "course_type", 2,
                "lessons_status", status(lesson), "lessons_status_name", statusName(lesson),
                "begin_time", lesson.get("start_time"), "end_time", lesson.get("end_time"),
                "lesson_way", 4, "lesson_way_name", "线下班课", "address", lesson.getOrDefault("location", ""),
                "student_count", String.valueOf(users.size()), "users", users);
    }

    /** Confirms a lesson that the student booked. */
    private Object accept(StubServer.Call call) {
        Map<String, Object> lesson = lesson(call, "serial_number");
        if (status(lesson) != 10 || Boolean.TRUE.equals(lesson.get("teacher_launch"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "该课程不需要你确认");
        }
        lesson.put("status", 20);
        return map();
    }

    /** Cancels a lesson that has not begun. */
    private Object cancel(Map<String, Object> lesson) {
        if (status(lesson) != 10 && status(lesson) != 20 || !start(lesson).isAfter(LocalDateTime.now())) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "课程已开始或已结束，不能取消");
        }
        lesson.put("status", CANCELLED);
        return map();
    }

    // ---- booking on an order

    /** The hours that an order bought: its course's lessons, or its own "hours". */
    private double orderHours(Object purchaseId) {
        for (Map<String, Object> order : array(server.data, "orders")) {
            if (order.get("purchase_id").equals(purchaseId)) {
                Object hours = order.containsKey("hours") ? order.get("hours") : course(order.get("course")).get("lessons");
                return hours == null ? 0 : ((Number) hours).doubleValue();
            }
        }
        return 0;
    }

    /** The caller's paid order of the call, with the hours still to book and where the lessons take place. */
    private Map<String, Object> bookable(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> order = server.order(call);
        if (((Number) order.get("teacher")).longValue() != server.number(account)) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "订单不存在");
        }
        if (!"paid".equals(order.get("status"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "订单未支付，不能约课");
        }
        double hours = orderHours(order.get("purchase_id"));
        for (Map<String, Object> lesson : lessons(account)) {
            if (order.get("purchase_id").equals(lesson.get("purchase_id")) && status(lesson) != CANCELLED) {
                hours -= hours(lesson);
            }
        }
        Map<String, Object> way = object(object(server.data, "lesson_ways"), String.valueOf(order.get("purchase_id")));
        return map("purchase_id", order.get("purchase_id"), "can_subscribed_hours", String.valueOf(Math.max(0, hours)),
                "lesson_way", way.getOrDefault("lesson_way", 2), "lesson_way_name", way.getOrDefault("lesson_way_name", "在线授课"),
                "location", way.getOrDefault("location", ""), "student", order.get("student"), "course", order.get("course"));
    }

    /** The teacher's lessons, not cancelled and other than except, that overlap from-to. */
    private static List<Map<String, Object>> overlapping(List<Map<String, Object>> lessons, LocalDateTime from, LocalDateTime to,
            Map<String, Object> except) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> lesson : lessons) {
            if (lesson != except && status(lesson) != CANCELLED && start(lesson).isBefore(to) && end(lesson).isAfter(from)) {
                found.add(lesson);
            }
        }
        return found;
    }

    /** The times of a plan: the first from-to, repeated daily or weekly (interval) repeat_times times. */
    private Object conflicts(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        LocalDateTime from = time(call.param("start_time"));
        LocalDateTime to = time(call.param("end_time"));
        Map<String, Object> except = call.param("serial_number").isEmpty() ? null : lesson(call, "serial_number");
        long times = call.param("interval").startsWith("EVERY") ? Math.max(1, call.longParam("repeat_times")) : 1;
        List<Object> list = new ArrayList<>();
        for (long i = 0; i < times; i++) {
            long days = "EVERY_WEEK".equals(call.param("interval")) ? 7 * i : i;
            for (Map<String, Object> lesson : overlapping(lessons(account), from.plusDays(days), to.plusDays(days), except)) {
                list.add(map("start_time", lesson.get("start_time"), "end_time", lesson.get("end_time"), "type", type(lesson),
                        "user", map("realname", student(lesson.get("student")).get("display_name"))));
            }
        }
        return map("list", list);
    }

    /** Books the plan's lessons (dates: st in seconds, lt in hours) on the order, for the student to confirm. */
    @SuppressWarnings("unchecked")
    private Object reserve(StubServer.Call call) {
        Map<String, Object> request = (Map<String, Object>) Json.parse(call.param("data"));
        call.params.put("purchase_id", String.valueOf(request.get("purchase_id")));
        Map<String, Object> order = bookable(call);
        List<Map<String, Object>> dates = array(request, "dates");
        double hours = 0;
        for (Map<String, Object> date : dates) {
            hours += ((Number) date.get("lt")).doubleValue();
        }
        if (dates.isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请设置时间");
        }
        if (hours > Double.parseDouble(String.valueOf(order.get("can_subscribed_hours")))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "约课课时超过了订单剩余课时");
        }
        for (Map<String, Object> date : dates) {
            LocalDateTime start = time(String.valueOf(date.get("st")));
            Map<String, Object> lesson = map("serial_number", "L" + (++server.lastId), "teacher", server.number(server.account(call)),
                    "student", order.get("student"), "course", order.get("course"), "purchase_id", order.get("purchase_id"),
                    "kind", "one2one", "status", 10, "teacher_launch", true, "hours", ((Number) date.get("lt")).doubleValue(),
                    "start_time", start.format(TIME),
                    "end_time", start.plusMinutes(Math.round(((Number) date.get("lt")).doubleValue() * 60)).format(TIME),
                    "lesson_way", order.get("lesson_way"), "lesson_way_name", order.get("lesson_way_name"),
                    "location", order.get("location"), "note", String.valueOf(request.getOrDefault("note", "")));
            array(server.data, "lessons").add(lesson);
        }
        return map();
    }

    /** Moves a lesson that has not begun to a new time; the student confirms it again. */
    private Object reschedule(StubServer.Call call) {
        Map<String, Object> lesson = lesson(call, "serial_number");
        LocalDateTime from = time(call.param("start_time"));
        LocalDateTime to = time(call.param("end_time"));
        if (status(lesson) != 10 && status(lesson) != 20 || !from.isBefore(to)) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "课程时间不能修改");
        }
        lesson.put("start_time", from.format(TIME));
        lesson.put("end_time", to.format(TIME));
        lesson.put("status", 10);
        lesson.put("teacher_launch", true);
        return map();
    }

    // ---- trial lessons

    /** The caller's trial order of the call. */
    private Map<String, Object> trialOrder(StubServer.Call call) {
        Map<String, Object> order = server.order(call);
        if (((Number) order.get("teacher")).longValue() != server.number(server.account(call)) || !Boolean.TRUE.equals(order.get("trial"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "试听订单不存在");
        }
        return order;
    }

    /** The trial lesson arranged on the order, null if none. */
    private Map<String, Object> trialLesson(Map<String, Object> order) {
        for (Map<String, Object> lesson : array(server.data, "lessons")) {
            if (order.get("purchase_id").equals(lesson.get("purchase_id")) && status(lesson) != CANCELLED) {
                return lesson;
            }
        }
        return null;
    }

    /** The trial order's lesson as TrialCourseArrangeActivity reads it: its length in minutes, time, way and place. */
    private Object trialDetail(StubServer.Call call, Map<String, Object> order) {
        lessons(server.account(call));
        Map<String, Object> lesson = trialLesson(order);
        Map<String, Object> way = object(object(server.data, "lesson_ways"), String.valueOf(order.get("purchase_id")));
        return map("length", String.valueOf(Math.round(orderHours(order.get("purchase_id")) * 60)),
                "start_time", lesson == null ? "" : lesson.get("start_time"), "end_time", lesson == null ? "" : lesson.get("end_time"),
                "lesson_way", String.valueOf(way.getOrDefault("lesson_way", 2)), "message", lesson == null ? "" : lesson.getOrDefault("note", ""),
                "address_id", "", "address_cn", "", "location", way.getOrDefault("location", ""));
    }

    /** Whether the trial lesson's time overlaps another lesson of the teacher: the text that tells of it, or none. */
    private Object trialConflict(StubServer.Call call) {
        Map<String, Object> order = trialOrder(call);
        List<Map<String, Object>> found = overlapping(lessons(server.account(call)), time(call.param("start_time")),
                time(call.param("end_time")), trialLesson(order));
        return map("text", found.isEmpty() ? "" : "该时间你与" + student(found.get(0).get("student")).get("display_name") + "有课");
    }

    /** Arranges the trial order's one lesson, or moves it; the student confirms it. */
    private Object arrangeTrial(StubServer.Call call, boolean create) {
        Map<String, Object> order = trialOrder(call);
        lessons(server.account(call));
        Map<String, Object> lesson = trialLesson(order);
        if (create == (lesson != null)) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, create ? "该试听订单已安排过课程" : "该试听订单还没有安排课程");
        }
        LocalDateTime from = time(call.param("start_time"));
        if (!from.isAfter(LocalDateTime.now())) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "开始时间错误");
        }
        if (create) {
            Map<String, Object> way = object(object(server.data, "lesson_ways"), String.valueOf(order.get("purchase_id")));
            lesson = map("serial_number", "L" + (++server.lastId), "teacher", order.get("teacher"), "student", order.get("student"),
                    "course", order.get("course"), "purchase_id", order.get("purchase_id"), "kind", "trial",
                    "hours", orderHours(order.get("purchase_id")), "lesson_way", way.getOrDefault("lesson_way", 2),
                    "lesson_way_name", way.getOrDefault("lesson_way_name", "在线授课"), "location", way.getOrDefault("location", ""),
                    "note", call.param("message"));
            array(server.data, "lessons").add(lesson);
        }
        lesson.put("start_time", from.format(TIME));
        lesson.put("end_time", time(call.param("end_time")).format(TIME));
        lesson.put("status", 10);
        lesson.put("teacher_launch", true);
        return map();
    }

    // ---- face-to-face fees

    /** The caller's paid orders with hours not yet consumed, as F2FOrderList reads them. */
    private Object unfinishedOrders(StubServer.Call call) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : server.ofTeacher("orders", server.account(call))) {
            double left = orderHours(order.get("purchase_id")) - ((Number) order.getOrDefault("consumed", 0)).doubleValue();
            if ("paid".equals(order.get("status")) && left > 0) {
                Map<String, Object> student = student(order.get("student"));
                Map<String, Object> way = object(object(server.data, "lesson_ways"), String.valueOf(order.get("purchase_id")));
                list.add(map("purchase_id", order.get("purchase_id"), "create_time", order.getOrDefault("create_time", ""),
                        "user_avatar_url", student.get("avatar"), "user_name", student.get("display_name"),
                        "subject_name", course(order.get("course")).get("name"), "lesson_way", way.getOrDefault("lesson_way_name", "在线授课"),
                        "last_length", left));
            }
        }
        return map("list", list, "has_more", 0);
    }

    private Map<String, Object> paidOrder(StubServer.Call call) {
        Map<String, Object> order = server.order(call);
        if (((Number) order.get("teacher")).longValue() != server.number(server.account(call)) || !"paid".equals(order.get("status"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "订单不存在");
        }
        return order;
    }

    /** An order's hours and money left to consume, and its booked lessons that can be consumed. */
    private Object consumable(StubServer.Call call) {
        Map<String, Object> order = paidOrder(call);
        Map<String, Object> student = student(order.get("student"));
        Map<String, Object> teacher = object(server.account(call), "user");
        double total = orderHours(order.get("purchase_id"));
        double left = total - ((Number) order.getOrDefault("consumed", 0)).doubleValue();
        double money = Double.parseDouble(String.valueOf(order.get("money")));
        Map<String, Object> way = object(object(server.data, "lesson_ways"), String.valueOf(order.get("purchase_id")));
        List<Object> lessons = new ArrayList<>();
        for (Map<String, Object> lesson : lessons(server.account(call))) {
            if (order.get("purchase_id").equals(lesson.get("purchase_id")) && (status(lesson) == 20 || status(lesson) == 40)) {
                lessons.add(map("serial_number", lesson.get("serial_number"), "start_time", lesson.get("start_time"),
                        "end_time", lesson.get("end_time"), "money", money / total * hours(lesson),
                        "length", String.valueOf(Math.round(hours(lesson) * 60))));
            }
        }
        return map("detail", map("teacher_avatar_url", teacher.get("avatar"), "teacher_user_name", teacher.get("display_name"),
                "user_avatar_url", student.get("avatar"), "user_name", student.get("display_name"),
                "subject_name", course(order.get("course")).get("name"), "lesson_way", way.getOrDefault("lesson_way_name", "在线授课"),
                "total_length", total, "last_length", left, "pay_money", money, "last_pay_money", money / total * left,
                "allow_lesson_length", left), "order", lessons);
    }

    /** The student's phone opens the QR code's page. */
    private Object opened(StubServer.Call call) {
        code(call).put("opened", true);
        return map();
    }

    /** A QR code's record: what the student is asked to confirm or pay. */
    private Map<String, Object> code(StubServer.Call call) {
        for (Map<String, Object> code : array(server.data, "f2f_codes")) {
            if (code.get("url").equals(call.param("url"))) {
                return code;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "二维码已失效");
    }

    private Map<String, Object> newCode(StubServer.Call call, Map<String, Object> code) {
        code.put("url", server.newToken("f2f"));
        code.put("teacher", server.number(server.account(call)));
        if (!(server.data.get("f2f_codes") instanceof List)) {
            server.data.put("f2f_codes", new ArrayList<>());
        }
        array(server.data, "f2f_codes").add(code);
        return code;
    }

    /** A QR code for the student to confirm the hours of a lesson (serial_number) or of a length, within what the order has left. */
    private Object consumeCode(StubServer.Call call) {
        Map<String, Object> order = paidOrder(call);
        double left = orderHours(order.get("purchase_id")) - ((Number) order.getOrDefault("consumed", 0)).doubleValue();
        double hours = call.param("serial_number").isEmpty() ? Double.parseDouble("0" + call.param("length"))
                : hours(lesson(call, "serial_number"));
        if (hours <= 0 || hours > left + 0.01) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "课时超过了订单剩余课时");
        }
        return map("url", newCode(call, map("purchase_id", order.get("purchase_id"), "serial_number", call.param("serial_number"),
                "hours", hours, "money", call.param("pay_money"), "opened", false, "confirmed", false)).get("url"));
    }

    /** The caller's one-to-one courses, as the tuition screen reads them: each lesson way's price, none for a way the course does not offer. */
    private Object feeCourses(StubServer.Call call) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> course : server.ofTeacher("courses", server.account(call))) {
            if ("normal".equals(course.get("type"))) {
                Map<String, Object> item = map("id", String.valueOf(course.get("number")), "name", course.get("name"),
                        "subjects", map("3", map("name", course.get("name"))));
                for (String way : List.of("price_teacher", "price_student", "price_online", "price_discuss")) {
                    if (course.get(way) != null && !String.valueOf(course.get(way)).isEmpty()) {
                        item.put(way, course.get(way));
                    }
                }
                list.add(item);
            }
        }
        return map("list", list, "has_more", 0, "data", map("can_searched", 1));
    }

    /** A QR code for students to pay the tuition of a course's hours; its list of payers stays empty, as payments stay unpaid. */
    private Object feeCode(StubServer.Call call) {
        Map<String, Object> course = null;
        for (Map<String, Object> candidate : server.ofTeacher("courses", server.account(call))) {
            course = String.valueOf(candidate.get("number")).equals(call.param("course_id")) ? candidate : course;
        }
        if (course == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "课程不存在");
        }
        if (Double.parseDouble("0" + call.param("hours")) <= 0 || "error".equals(call.param("lesson_way"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择上课方式和课时");
        }
        Map<String, Object> code = newCode(call, map("course", course.get("number"), "hours", call.param("hours"),
                "money", call.param("pay_money"), "lesson_way", call.param("lesson_way"), "opened", false, "paid_by", new ArrayList<>()));
        return map("data", map("url", code.get("url"), "avatar_url", object(server.account(call), "user").get("avatar")));
    }

    // ---- micro-lives

    /** The caller's micro-live that is still running, null if none. */
    private Map<String, Object> runningLive(Map<String, Object> account) {
        for (Map<String, Object> live : server.ofTeacher("micro_lives", account)) {
            if (!Boolean.TRUE.equals(live.get("closed"))) {
                return live;
            }
        }
        return null;
    }

    /** What the room of a micro-live is entered with. */
    private Map<String, Object> enterParams(Map<String, Object> live, Map<String, Object> account) {
        Map<String, Object> user = object(account, "user");
        return map("course_type", 3, "enter_url", "http://m.tutor-platform.example/live/micro/" + live.get("room_id"),
                "comend_text", "#直播密令" + live.get("room_id") + "#",
                "live_params", map("course_number", live.get("room_id"), "course_name", live.get("title"), "start_time", live.get("start_time"),
                        "room_id", live.get("room_id"), "user_name", user.get("display_name"), "user_number", String.valueOf(user.get("number")),
                        "visibility", live.get("visibility"), "course_type", 3));
    }

    /** The running micro-live, if any, and the lives listed in the room. */
    private Object liveRoom(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> live = runningLive(account);
        List<Object> rooms = new ArrayList<>();
        if (live != null) {
            rooms.add(map("title", live.get("title"), "is_tomorrow", false, "can_in", true, "start_time",
                    String.valueOf(LocalDateTime.parse(String.valueOf(live.get("start_time")), TIME).atZone(ZoneId.systemDefault()).toEpochSecond()),
                    "course_type", 3, "live_params", enterParams(live, account).get("live_params")));
        }
        return map("pre_micro__live", map("is_close", live == null, "enter_room_params", live == null ? null : enterParams(live, account)),
                "live_class_room", rooms);
    }

    /** Opens a micro-live: a title of at most 60 bytes, public (1) or private, camera on or off. */
    private Object openLive(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        String title = call.param("title").trim();
        if (title.isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入直播标题");
        }
        if (title.getBytes(java.nio.charset.StandardCharsets.UTF_8).length > 60) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "直播标题不能超过60个字节");
        }
        if (runningLive(account) != null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "你有正在进行的直播");
        }
        Map<String, Object> live = map("room_id", 3300000 + (++server.lastId), "teacher", server.number(account), "title", title,
                "visibility", call.param("visibility"), "open_camera", call.param("open_camera"), "cover", call.param("cover_storage_id"),
                "start_time", LocalDateTime.now().format(TIME), "closed", false);
        if (!(server.data.get("micro_lives") instanceof List)) {
            server.data.put("micro_lives", new ArrayList<>());
        }
        array(server.data, "micro_lives").add(live);
        return map("enter_room_params", enterParams(live, account));
    }

    /** Ends the running micro-live, with its length; no one paid and no student came. */
    private Object closeLive(StubServer.Call call) {
        Map<String, Object> live = runningLive(server.account(call));
        if (live == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "没有正在进行的直播");
        }
        live.put("closed", true);
        long minutes = java.time.Duration.between(LocalDateTime.parse(String.valueOf(live.get("start_time")), TIME), LocalDateTime.now()).toMinutes();
        return map("money", 0, "max_student", 0, "live_duration", minutes + "分钟");
    }

    /** What a micro-live is shared with: its title and the link to its room. */
    private Object shareLive(StubServer.Call call) {
        Map<String, Object> user = object(server.account(call), "user");
        Map<String, Object> share = map("title", call.param("title"), "content", user.get("display_name") + "正在直播：" + call.param("title"),
                "url", call.param("enter_url"), "img", user.get("avatar"));
        return map("weixin_timeline", share, "weixin_friend", share, "weibo", share, "qq", share, "qzone", share);
    }

    // ---- the trial course

    /** The caller's trial course, null if none is set up. */
    private Map<String, Object> trialCourseOf(Map<String, Object> account) {
        List<Map<String, Object>> found = server.ofTeacher("trial_courses", account);
        return found.isEmpty() ? null : found.get(0);
    }

    private Map<String, Object> ownTrialCourse(StubServer.Call call) {
        Map<String, Object> course = trialCourseOf(server.account(call));
        if (course == null || !String.valueOf(course.get("number")).equals(call.param("number"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "试听课不存在");
        }
        return course;
    }

    /** The trial course as the app reads it: formatted and raw; an empty one before it is set up. */
    private Object trialCourse(StubServer.Call call) {
        Map<String, Object> course = trialCourseOf(server.account(call));
        if (course == null) {
            return map("course", map("format", map(), "raw", map()), "support_online_only", false);
        }
        String name = "";
        for (Map<String, Object> option : array(object(server.data, "trial_course_options"), "options")) {
            name = option.get("value").equals(course.get("length")) ? "试听课（" + option.get("name") + "）" : name;
        }
        return map("course", map("format", map("course_name", name, "opened", course.get("opened"),
                        "price_online", course.get("price_online"), "price_offline", course.get("price_offline")),
                "raw", map("number", course.get("number"), "length", course.get("length"),
                        "price_online", course.get("price_online"), "price_offline", course.get("price_offline"))),
                "support_online_only", false);
    }

    /** Sets up the trial course (one a teacher, open at once) or changes it: a length of the options and a price. */
    private Object saveTrialCourse(StubServer.Call call, boolean create) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> course = create ? trialCourseOf(account) : ownTrialCourse(call);
        if (create && course != null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "你已经设置过试听课");
        }
        boolean known = false;
        for (Map<String, Object> option : array(object(server.data, "trial_course_options"), "options")) {
            known |= option.get("value").equals(call.param("length"));
        }
        if (!known) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择试听课时长");
        }
        if (call.param("price_online").isEmpty() && call.param("price_offline").isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请设置试听课价格");
        }
        if (create) {
            course = map("number", String.valueOf(7600000 + (++server.lastId)), "teacher", server.number(account), "opened", "1");
            if (!(server.data.get("trial_courses") instanceof List)) {
                server.data.put("trial_courses", new ArrayList<>());
            }
            array(server.data, "trial_courses").add(course);
        }
        course.put("length", call.param("length"));
        course.put("price_online", call.param("price_online"));
        course.put("price_offline", call.param("price_offline"));
        return map();
    }

    // ---- live lessons

    /**
     * The live lessons that the home tab lists (HomeRoutes.liveCourses), kept by the sign that each is listed with. Their
     * seeded times are moved once, by whole days, so that the first starts tomorrow and the others keep their distance from it.
     */
    static List<Map<String, Object>> liveRooms(StubServer server, Map<String, Object> account) {
        List<Map<String, Object>> seeded = array(server.data, "home_live_courses");
        if (!seeded.isEmpty() && server.data.put("home_live_courses_dated", true) == null) {
            LocalDate first = LocalDate.MAX;
            for (Map<String, Object> live : seeded) {
                LocalDate day = LocalDateTime.parse(String.valueOf(live.get("start_time")), TIME).toLocalDate();
                first = day.isBefore(first) ? day : first;
            }
            long days = java.time.temporal.ChronoUnit.DAYS.between(first, LocalDate.now().plusDays(1));
            for (Map<String, Object> live : seeded) {
                for (String key : List.of("start_time", "end_time")) {
                    live.put(key, LocalDateTime.parse(String.valueOf(live.get(key)), TIME).plusDays(days).format(TIME));
                }
            }
        }
        List<Map<String, Object>> lives = HomeRoutes.liveCourses(server, account);
        for (Map<String, Object> live : lives) {
            server.data.putIfAbsent("live_signs", new LinkedHashMap<>());
            object(server.data, "live_signs").put(String.valueOf(live.get("sign")), live);
        }
        return lives;
    }

    /** The live player enters a listed lesson's room with the sign that the list gave: the room's title and its media CDN. */
    private Object enterRoom(StubServer.Call call) {
        Map<String, Object> live = object(object(server.data, "live_signs"), call.param("sign"));
        if (!String.valueOf(live.get("room_id")).equals(call.param("room_id"))) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "进入直播间失败，请重新进入");
        }
        return map("room", map("roomId", live.get("room_id"), "title", live.get("course_name")),
                "network_config", map("cdn", "cdn.live-room.example"));
    }

    /** The caller's live lesson whose room the call's path names last (/v1/lives/shares/ROOM). */
    private Map<String, Object> liveLesson(StubServer.Call call) {
        String room = call.path.substring(call.path.lastIndexOf('/') + 1);
        for (Map<String, Object> live : server.ofTeacher("home_live_courses", server.account(call))) {
            if (String.valueOf(live.get("room_id")).equals(room)) {
                return live;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "直播间不存在");
    }

    /** What the room is shared with: the lesson's name and the link to its room. */
    private Object liveShare(StubServer.Call call) {
        Map<String, Object> live = liveLesson(call);
        Map<String, Object> user = object(server.account(call), "user");
        Map<String, Object> share = map("title", live.get("course_name"), "content", user.get("display_name") + "的直播课：" + live.get("course_name"),
                "url", "http://m.tutor-platform.example/live/" + live.get("room_id"), "img", user.get("avatar"));
        return map("weixin_friend", share, "weixin_timeline", share, "qq", share, "qzone", share, "weibo", share, "link", share);
    }

    /** Whether the room may be recorded (unless the lesson says "record": false). */
    private Object liveRecord(StubServer.Call call) {
        boolean record = !Boolean.FALSE.equals(liveLesson(call).get("record"));
        return map("status", record ? 1 : 0, "reason", record ? "" : "该课程未开通录制");
    }

    /** The caller's files that the path names (/v1/lives/wares/FID,FID), made ready for the room: each with the address its pages are shown from. */
    private Object wares(StubServer.Call call) {
        List<String> fids = List.of(call.path.substring(call.path.lastIndexOf('/') + 1).split(","));
        List<Object> wares = new ArrayList<>();
        for (Map<String, Object> file : server.ofTeacher("live_files", server.account(call))) {
            if (fids.contains(String.valueOf(file.get("fid")))) {
                wares.add(map("fid", file.get("fid"), "name", file.get("name"), "url", file.get("url")));
            }
        }
        return wares;
    }
}
