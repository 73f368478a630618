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
        // booking lessons on a paid order (CreateCourseOrderActivity, ChangeCourseTimeActivity)
        server.api("/order/teacherOrderDetail", SUCCESS_OLD, call -> map("data", bookable(call)));
        server.api("/lesson/teacherCheckLessonConflict", SUCCESS_OLD, this::conflicts);
        server.api("/lesson/teacherReserveLesson2", SUCCESS_OLD, this::reserve);
        server.api("/lesson/teacherUpdateReserveTime", SUCCESS_OLD, this::reschedule);
    }

    // ---- the state

    /** The caller's lessons; seeded ones get their times from "day" and "at" on first use. */
    private List<Map<String, Object>> lessons(Map<String, Object> account) {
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
        for (Map<String, Object> other : overlapping(server.ofTeacher("lessons", teacher(lesson)), start(lesson), end(lesson), lesson)) {
            sameTime.add(map("serial_number", other.get("serial_number"), "type", type(other), "status", status(other),
                    "start_time", other.get("start_time"), "end_time", other.get("end_time"),
                    "course", map("real_student", student(other.get("student")).get("display_name"))));
        }
        row.put("same_time_lessons", sameTime);
        return row;
    }

    private Map<String, Object> teacher(Map<String, Object> lesson) {
        return map("user", map("number", lesson.get("teacher")));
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
}
