package stubs.server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubs.server.StubServer.LOGIC_INVALIDATE;
import static stubs.server.StubServer.SUCCESS_OLD;
import static stubs.server.StubServer.SUCCESS_V1;
import static stubs.server.StubServer.array;
import static stubs.server.StubServer.map;

/**
 * The stand-in server's routes of the share area (a stub, see StubServer): the SMS centre, Q&A,
 * the share centre and share rewards, teaching addresses. Seeded from data/share.json.
 */
class ShareRoutes {

    private final StubServer server;

    ShareRoutes(StubServer server) {
        this.server = server;
        // invite teachers for a reward (InviteRegistFragment): the teacher's invitations and link
        server.api("/v1/invite/recommend", SUCCESS_V1, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> invite = StubServer.object(server.data, "invite_reward");
            int invited = server.ofTeacher("invitations", account).size();
            String link = invite.get("link") + "?inviter=" + server.number(account);
            Map<String, Object> share = map("title", invite.get("title"), "content", invite.get("content"), "url", link,
                    "img", invite.get("background_url"));
            return map("background_url", invite.get("background_url"), "invite_list_url", invite.get("invite_list_url"),
                    "privilege_desc", invite.get("privilege_desc"), "privilege_list_url", invite.get("privilege_list_url"),
                    "privilege_status", invited == 0 ? "还没有邀请到老师" : "已邀请" + invited + "位老师",
                    "share", map("share_weixin", share, "share_pyq", share, "share_qq", share, "share_qzone", share,
                            "share_weibo", share, "share_sms", share));
        });
        // share-reward courses (CourseShareRewardActivity): the teacher's courses open to sharing, with their commission
        server.api("/v1/distribution/get2", SUCCESS_V1, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> page = StubServer.page(call, rewards(account, false));
            return map("info", map("vip_level", StubServer.object(account, "user").get("vip_level"),
                    "course", page.get("items"), "pager", page.get("pager")));
        });
        // the shares that were stopped (CourseShareRewardHistoryActivity)
        server.api("/v1/distribution/history2", SUCCESS_V1, call -> {
            List<Object> history = new ArrayList<>();
            for (Map<String, Object> shown : rewards(server.account(call), true)) {
                Map<String, Object> course = StubServer.object(shown, "course_info");
                Map<String, Object> other = StubServer.object(shown, "other_info");
                Map<String, Object> row = new LinkedHashMap<>();
                for (String key : new String[] {"name", "type", "number", "type_name"}) {
                    row.put("course_" + key, course.get(key));
                }
                for (String key : new String[] {"commission_rate", "start_time", "str_start_time", "end_time", "str_end_time", "min_price", "max_price"}) {
                    row.put(key, course.get(key));
                }
                row.putAll(other);
                history.add(row);
            }
            return listPage(call, history);
        });
        // courses that can be added (SelectShareRewardCourseActivity): the current ones not shared now
        server.api("/v1/courses/all-courses/list-by-share2", SUCCESS_V1, call -> {
            Map<String, Object> account = server.account(call);
            List<Object> courses = new ArrayList<>();
            for (Map<String, Object> course : server.ofTeacher("courses", account)) {
                if (!Boolean.TRUE.equals(course.get("expired")) && openReward(account, course.get("number")) == null) {
                    boolean normal = "normal".equals(course.get("type"));
                    courses.add(map("number", course.get("number"), "name", course.get("name"), "price", "￥" + course.get("price"),
                            "type_cn", normal ? "一对一" : "班课", "real_course_type", normal ? 1 : 2));
                }
            }
            return StubServer.page(call, courses);
        });
        server.api("/v1/distribution/add-share-course", SUCCESS_V1, this::addReward);
        server.api("/v1/distribution/modify-rate", SUCCESS_V1, call -> {
            Map<String, Object> reward = reward(call);
            reward.put("rate", rate(call));
            return map("rate", reward.get("rate"));
        });
        server.api("/v1/distribution/close-share-course", SUCCESS_V1, call -> {
            Map<String, Object> reward = reward(call);
            reward.put("closed", true);
            reward.put("end_time", LocalDate.now().toString());
            return map("course_share_id", reward.get("id"));
        });
        // a share's sales by the student who shared it, and that student's buyers
        server.api("/v1/distribution/share-details", SUCCESS_V1, call -> {
            Map<String, Map<String, Object>> bySharer = new LinkedHashMap<>();
            for (Map<String, Object> purchase : array(sharedCourse(call), "purchases")) {
                Map<String, Object> sharer = bySharer.computeIfAbsent(String.valueOf(purchase.get("sharer")), number -> map(
                        "share_student_number", number, "share_student_name", studentName(number), "purchase_count", 0, "reward_money", "0.00"));
                sharer.put("purchase_count", (Integer) sharer.get("purchase_count") + ((Number) purchase.get("count")).intValue());
                sharer.put("reward_money", new BigDecimal((String) sharer.get("reward_money"))
                        .add(new BigDecimal(String.valueOf(purchase.get("commission")))).toPlainString());
            }
            return listPage(call, new ArrayList<>(bySharer.values()));
        });
        server.api("/v1/distribution/share-buy-details", SUCCESS_V1, call -> {
            List<Object> buyers = new ArrayList<>();
            for (Map<String, Object> purchase : array(sharedCourse(call), "purchases")) {
                if (String.valueOf(purchase.get("sharer")).equals(call.param("share_student_number"))) {
                    buyers.add(map("date_time", purchase.get("date_time"), "user_name", purchase.get("buyer"),
                            "purchase_count", purchase.get("count"), "pay_money", purchase.get("money")));
                }
            }
            return listPage(call, buyers);
        });
        // what a shared course's link says (ShareRewardCourseInfoCard's share): the course, and the sharer for the reward
        server.api("/v1/courses/all-courses/get-by-share", SUCCESS_V1, call -> {
            Map<String, Object> account = server.account(call);
            Map<String, Object> course = course(call.param("course_number"));
            if (((Number) course.get("teacher")).longValue() != server.number(account)) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "课程不存在");
            }
            Map<String, Object> link = map("title", course.get("name"), "content", course.getOrDefault("summary", course.get("name")),
                    "url", "http://m.tutor-platform.example/course/" + course.get("number") + "?share=" + server.number(account),
                    "img", course.getOrDefault("image", ""));
            Map<String, Object> share = new LinkedHashMap<>();
            for (String channel : new String[] {"share_weixin", "share_pyq", "share_qq", "share_qzone", "share_weibo", "share_sms"}) {
                share.put(channel, link);
            }
            return map("share", share);
        });
        // the share centre's course count (ShareCenterFragment)
        server.api("/v1/courses/all-courses/additional", SUCCESS_V1, call ->
                map("courses_count", server.ofTeacher("courses", server.account(call)).size()));
        // the SMS centre (api/SMSCenterApi, SMSCenterActivity)
        server.api("/v1/sms-center/summary", SUCCESS_V1, this::smsSummary);
        server.api("/v1/sms-center/open-notify", SUCCESS_V1, call -> smsNotify(call, true));
        server.api("/v1/sms-center/close-notify", SUCCESS_V1, call -> smsNotify(call, false));
        server.api("/v1/sms-center/checkout-purchase", SUCCESS_V1, this::buySms);
        // teaching addresses (faketeacherlibrary NewAddressApi); their areas are those of the region picker (/area/list)
        server.api("/v1/addresses/list", SUCCESS_V1, call -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> address : server.ofTeacher("addresses", server.account(call))) {
                list.add(shownAddress(address));
            }
            return map("address_list", map("max_allow", server.data.get("max_addresses"), "list", list));
        });
        server.api("/v1/addresses/save", SUCCESS_V1, this::saveAddress);
        // the country picker of an address (NewCountryListActivity): the areas of level 0, grouped by their letter
        server.api("/v1/foundation/country/list", SUCCESS_V1, call -> {
            Map<Object, List<Object>> letters = new TreeMap<>();
            for (Map<String, Object> area : array(server.data, "areas")) {
                if (Long.valueOf(0).equals(area.get("level"))) {
                    letters.computeIfAbsent(area.get("alphabet"), letter -> new ArrayList<>()).add(area);
                }
            }
            List<Object> list = new ArrayList<>();
            letters.forEach((letter, countries) -> list.add(map("alphabet", letter, "list", countries)));
            return map("list", list);
        });
        server.api("/v1/addresses/delete", SUCCESS_V1, call -> {
            List<Map<String, Object>> mine = server.ofTeacher("addresses", server.account(call));
            Map<String, Object> address = address(mine, call.longParam("address_id"));
            if (mine.size() == 1) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "至少保留一个地址");
            }
            array(server.data, "addresses").remove(address);
            return map("address_delete", map("id", address.get("id")));
        });
        // the home-visit area (DistanceActivity): the regions the teacher goes to, of the region picker's areas
        server.api("/teacher_center/getTeachRegion", SUCCESS_OLD, call -> {
            List<Object> list = new ArrayList<>();
            List<Object> cities = new ArrayList<>();
            for (Object id : array(teachRegions(server.account(call)), "regions")) {
                Map<String, Object> area = "0".equals(String.valueOf(id)) ? map("id", 0, "name", "全国", "level", 0) : area(id);
                list.add(area);
                Map<String, Object> city = "3".equals(String.valueOf(area.get("level"))) ? area(area.get("p_id")) : area;
                if ("2".equals(String.valueOf(city.get("level"))) && !cities.contains(city)) {
                    cities.add(city);
                }
            }
            return map("list", list, "additional", cities);
        });
        server.api("/teacher_center/updateTeachRegion", SUCCESS_OLD, call -> {
            List<Object> regions = new ArrayList<>();
            for (String id : call.param("regions").split(",")) {
                if (!id.isEmpty() && !"0".equals(id) && area(id) == null) {
                    throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择授课区域");
                }
                if (!id.isEmpty()) {
                    regions.add(Long.parseLong(id));
                }
            }
            teachRegions(server.account(call)).put("regions", regions);
            return map("regions", regions);
        });
        // a position's district, city and province: the district whose centre is nearest, within 1°
        server.api("/lbs/geoInfo", SUCCESS_OLD, call -> {
            server.account(call);
            double lat = Double.parseDouble(call.param("lat"));
            double lng = Double.parseDouble(call.param("lng"));
            Map<String, Object> district = null;
            double nearest = 1;
            for (Map<String, Object> area : array(server.data, "areas")) {
                if (area.get("lat") != null && Math.hypot(lat - number(area, "lat"), lng - number(area, "lng")) < nearest) {
                    nearest = Math.hypot(lat - number(area, "lat"), lng - number(area, "lng"));
                    district = area;
                }
            }
            if (district == null) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "定位失败,请手动选择");
            }
            Map<String, Object> city = area(district.get("p_id"));
            Map<String, Object> province = area(city.get("p_id"));
            return map("area", map("province", province, "city", city, "district", district), "addressComponent",
                    map("province", province.get("name"), "city", city.get("name"), "district", district.get("name")));
        });
        // an address's position (the geocoding service): the centre of the district that the address names
        server.api("/lbs/geocoder", SUCCESS_OLD, call -> {
            call.status = 0;
            for (Map<String, Object> area : array(server.data, "areas")) {
                if (area.get("lat") != null && call.param("address").contains(String.valueOf(area.get("name")))) {
                    return map("location", map("lat", area.get("lat"), "lng", area.get("lng")), "confidence", 1);
                }
            }
            call.status = 1;
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "未搜索到该地址");
        });
        // Q&A (me/data Question*List, QuestionPermission; the question screens)
        server.api("/wenda/answerArea", SUCCESS_OLD, call -> {
            server.account(call);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> question : array(server.data, "questions")) {
                if (String.valueOf(question.get("status")).equals(call.param("status"))) {
                    list.add(shown(question, null));
                }
            }
            return map("list", list, "has_more", 0, "next_cursor", "");
        });
        server.api("/wenda/teacherQuestionList", SUCCESS_OLD, call -> {
            Map<String, Object> account = server.account(call);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> question : array(server.data, "questions")) {
                if (answerOf(question, server.number(account)) != null) {
                    list.add(shown(question, server.number(account)));
                }
            }
            return map("list", list, "has_more", 0, "next_cursor", "");
        });
        server.api("/wenda/allSubject", SUCCESS_OLD, call -> {
            server.account(call);
            return map("list", server.data.get("question_subjects"));
        });
        server.api("/wenda/teacherSubject", SUCCESS_OLD, call -> {
            List<Object> list = new ArrayList<>();
            for (Object id : (List<?>) questionSetting(call).get("subject_ids")) {
                list.add(map("id", id, "dname", subject(((Number) id).longValue()).get("dname")));
            }
            return map("list", list);
        });
        server.api("/wenda/setSubject", SUCCESS_OLD, call -> {
            Map<String, Object> setting = questionSetting(call);
            List<Object> ids = new ArrayList<>();
            for (String id : call.param("subject_ids").split(",")) {
                ids.add(subject(Long.parseLong(id.trim())).get("id"));
            }
            setting.put("subject_ids", ids);
            return map("subject_ids", ids);
        });
        // the notices are kept where the account settings read them (/wenda/getNotification)
        server.api("/wenda/setNotification", SUCCESS_OLD, call -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> setting = StubServer.object((Map<String, Object>) server.account(call).computeIfAbsent("settings",
                    key -> Json.parse(Json.write(server.data.get("setting_defaults")))), "question");
            for (String key : new String[] {"notice", "sound", "shake"}) {
                setting.put(key, call.longParam(key) == 1 ? 1 : 0);
            }
            return map("data", map("notice", setting.get("notice"), "sound", setting.get("sound"), "shake", setting.get("shake")));
        });
        server.api("/wenda/answer", SUCCESS_OLD, this::answer);
        server.api("/wenda/reportQuestion", SUCCESS_OLD, call -> {
            server.account(call);
            Map<String, Object> question = question(call.param("question_number"));
            if (call.param("content").trim().isEmpty()) {
                throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写举报内容");
            }
            List<Map<String, Object>> reports = array(question, "reports");
            reports.add(map("teacher", server.number(server.account(call)), "content", call.param("content")));
            question.put("reports", reports);
            return map("question_number", question.get("number"));
        });
    }

    /** The teacher's item of a seeded list (the first one of the teacher). */
    private Map<String, Object> ofTeacher(String key, Map<String, Object> account) {
        List<Map<String, Object>> found = server.ofTeacher(key, account);
        if (found.isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "没有找到");
        }
        return found.get(0);
    }

    private Map<String, Object> course(Object number) {
        for (Map<String, Object> course : array(server.data, "courses")) {
            if (String.valueOf(course.get("number")).equals(String.valueOf(number))) {
                return course;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "课程不存在");
    }

    // ---- share rewards: a course shared with its commission rate, its period and the purchases through its sharers

    /** The teacher's shares, open or stopped, as the cards read them. */
    private List<Map<String, Object>> rewards(Map<String, Object> account, boolean closed) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> reward : server.ofTeacher("share_rewards", account)) {
            if (Boolean.TRUE.equals(reward.get("closed")) != closed) {
                continue;
            }
            Map<String, Object> course = course(reward.get("course"));
            BigDecimal sum = BigDecimal.ZERO.setScale(2);
            int bought = 0;
            for (Map<String, Object> purchase : array(reward, "purchases")) {
                sum = sum.add(new BigDecimal(String.valueOf(purchase.get("commission"))));
                bought += ((Number) purchase.get("count")).intValue();
            }
            boolean normal = "normal".equals(course.get("type"));
            shown.add(map("course_info", map("id", reward.get("id"), "number", course.get("number"), "name", course.get("name"),
                    "type", normal ? 1 : 2, "type_name", normal ? "一对一" : "班课", "commission_rate", reward.get("rate"),
                    "max_price", course.get("price"), "min_price", course.get("price"),
                    "start_time", reward.get("start_time"), "str_start_time", seconds(reward.get("start_time")),
                    "end_time", reward.get("end_time"), "str_end_time", seconds(reward.get("end_time"))),
                    "other_info", map("purchase_count", bought, "access_count", reward.get("access_count"),
                            "commission_sum", sum.toPlainString(), "buy_info_str", "")));
        }
        return shown;
    }

    private static long seconds(Object date) {
        return LocalDate.parse(String.valueOf(date)).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A list under "list" whose page the app asks for as current_page. */
    private static Map<String, Object> listPage(StubServer.Call call, List<Object> all) {
        call.params.put("page", call.param("current_page"));
        Map<String, Object> page = StubServer.page(call, all);
        return map("list", page.get("items"), "pager", page.get("pager"));
    }

    private Map<String, Object> openReward(Map<String, Object> account, Object course) {
        for (Map<String, Object> reward : server.ofTeacher("share_rewards", account)) {
            if (!Boolean.TRUE.equals(reward.get("closed")) && String.valueOf(course).equals(String.valueOf(reward.get("course")))) {
                return reward;
            }
        }
        return null;
    }

    /** The caller's open share of course_share_id. */
    private Map<String, Object> reward(StubServer.Call call) {
        for (Map<String, Object> reward : server.ofTeacher("share_rewards", server.account(call))) {
            if (String.valueOf(reward.get("id")).equals(call.param("course_share_id")) && !Boolean.TRUE.equals(reward.get("closed"))) {
                return reward;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "该课程未在分享中");
    }

    /** The caller's share of course_number that began at start_time (seconds). */
    private Map<String, Object> sharedCourse(StubServer.Call call) {
        for (Map<String, Object> reward : server.ofTeacher("share_rewards", server.account(call))) {
            if (String.valueOf(reward.get("course")).equals(call.param("course_number"))
                    && seconds(reward.get("start_time")) == call.longParam("start_time")) {
                return reward;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "没有找到");
    }

    private String studentName(String number) {
        for (Map<String, Object> student : array(server.data, "students")) {
            if (String.valueOf(student.get("number")).equals(number)) {
                return String.valueOf(student.get("display_name"));
            }
        }
        return number;
    }

    private static int rate(StubServer.Call call) {
        long rate = call.longParam("rate");
        if (rate < 1 || rate > 50) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请输入正确的佣金比例");
        }
        return (int) rate;
    }

    /** A course of the teacher's shared from today, for three months, within the member level's count. */
    private Object addReward(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> course = course(call.param("course_number"));
        int rate = rate(call);
        if (((Number) course.get("teacher")).longValue() != server.number(account)) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "课程不存在");
        }
        if (openReward(account, course.get("number")) != null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "该课程已在分享中");
        }
        int most = Integer.valueOf(3).equals(StubServer.object(account, "user").get("vip_level")) ? 20 : 10;
        if (rewards(account, false).size() >= most) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "最多只能分享" + most + "门课程");
        }
        Map<String, Object> reward = map("id", ++server.lastId, "teacher", server.number(account), "course", course.get("number"),
                "rate", rate, "start_time", LocalDate.now().toString(), "end_time", LocalDate.now().plusMonths(3).toString(),
                "access_count", 0, "purchases", new ArrayList<>());
        array(server.data, "share_rewards").add(reward);
        return map("course_share_id", reward.get("id"));
    }

    private Map<String, Object> teachRegions(Map<String, Object> account) {
        List<Map<String, Object>> mine = server.ofTeacher("teach_regions", account);
        if (!mine.isEmpty()) {
            return mine.get(0);
        }
        Map<String, Object> regions = map("teacher", server.number(account), "regions", new ArrayList<>());
        array(server.data, "teach_regions").add(regions);
        return regions;
    }

    private static double number(Map<String, Object> from, String key) {
        return ((Number) from.get(key)).doubleValue();
    }

    // ---- teaching addresses: each with the area (district) that its region is read from

    private static Map<String, Object> address(List<Map<String, Object>> mine, long id) {
        for (Map<String, Object> address : mine) {
            if (((Number) address.get("id")).longValue() == id) {
                return address;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "地址不存在");
    }

    private Map<String, Object> area(Object id) {
        for (Map<String, Object> area : array(server.data, "areas")) {
            if (String.valueOf(area.get("id")).equals(String.valueOf(id))) {
                return area;
            }
        }
        return null;
    }

    /** An address with its regular address: the district, its city and province (a foreign one: its country). */
    private Map<String, Object> shownAddress(Map<String, Object> address) {
        Map<String, Object> shown = new LinkedHashMap<>(address);
        shown.remove("teacher");
        Map<String, Object> district = area(address.get("area_id"));
        Map<String, Object> city = district == null ? null : area(district.get("p_id"));
        if (district == null || Long.valueOf(0).equals(district.get("level"))) {
            shown.put("regular_address", map("country", district));
        } else {
            shown.put("regular_address", map("province", area(city.get("p_id")), "city", city, "area", district));
        }
        return shown;
    }

    /** A new address, or an edited one (address_id); a default one (status 1) makes the others plain. */
    private Object saveAddress(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        List<Map<String, Object>> mine = server.ofTeacher("addresses", account);
        if (area(call.param("area_id")) == null) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请选择所在区域");
        }
        Map<String, Object> address;
        if (call.params.containsKey("address_id")) {
            address = address(mine, call.longParam("address_id"));
        } else if (mine.size() >= ((Number) server.data.get("max_addresses")).intValue()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "您最多可以设置" + server.data.get("max_addresses") + "个地址");
        } else {
            address = map("id", ++server.lastId, "teacher", server.number(account));
            array(server.data, "addresses").add(address);
        }
        if (call.longParam("status") == 1) {
            for (Map<String, Object> other : mine) {
                other.put("status", 0);
            }
        }
        address.put("status", call.longParam("status") == 1 ? 1 : 0);
        address.put("area_id", call.longParam("area_id"));
        address.put("lng", call.param("lng").isEmpty() ? 0 : Double.parseDouble(call.param("lng")));
        address.put("lat", call.param("lat").isEmpty() ? 0 : Double.parseDouble(call.param("lat")));
        address.put("location_addr", call.param("location_addr"));
        address.put("detailed_address", call.param("detailed_address"));
        return map("address_save", map("id", address.get("id")));
    }

    // ---- Q&A: the questions of all students, each with its answers; each teacher's settings

    private Map<String, Object> question(String number) {
        for (Map<String, Object> question : array(server.data, "questions")) {
            if (String.valueOf(question.get("number")).equals(number)) {
                return question;
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "问题不存在");
    }

    private static Map<String, Object> answerOf(Map<String, Object> question, long teacher) {
        for (Map<String, Object> answer : array(question, "answers")) {
            if (((Number) answer.get("teacher")).longValue() == teacher) {
                return answer;
            }
        }
        return null;
    }

    /** A question as the list cells read it; for a teacher's own list, whether the answer was accepted. */
    private static Map<String, Object> shown(Map<String, Object> question, Long teacher) {
        Map<String, Object> shown = new LinkedHashMap<>(question);
        shown.remove("answers");
        shown.remove("reports");
        shown.put("answer_users", array(question, "answers").size());
        if (question.get("best_answer_id") != null && teacher != null) {
            shown.put("is_best_teacher", question.get("best_answer_id").equals(answerOf(question, teacher).get("id")));
        }
        return shown;
    }

    private Map<String, Object> subject(long id) {
        for (Map<String, Object> group : array(server.data, "question_subjects")) {
            for (Map<String, Object> subject : array(group, "childs")) {
                if (((Number) subject.get("id")).longValue() == id) {
                    return subject;
                }
            }
        }
        throw new StubServer.Refusal(LOGIC_INVALIDATE, "科目不存在");
    }

    private Map<String, Object> questionSetting(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        for (Map<String, Object> setting : server.ofTeacher("question_settings", account)) {
            return setting;
        }
        Map<String, Object> setting = map("teacher", server.number(account), "subject_ids", new ArrayList<>());
        array(server.data, "question_settings").add(setting);
        return setting;
    }

    /** An answer of text, a picture or voice; the teacher's first answer to a question earns its points. */
    private Object answer(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> question = question(call.param("question_number"));
        if (call.param("content").trim().isEmpty() && call.param("pic").isEmpty() && call.param("audio").isEmpty()) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "请填写回答内容或者上传图片");
        }
        long points = answerOf(question, server.number(account)) == null ? ((Number) question.get("integral")).longValue() : 0;
        Map<String, Object> answer = map("id", ++server.lastId, "teacher", server.number(account), "content",
                call.param("content"), "pic", call.param("pic"), "audio", call.param("audio"),
                "audio_length", call.longParam("audio_length"));
        List<Map<String, Object>> answers = array(question, "answers");
        answers.add(answer);
        question.put("answers", answers);
        account.put("points", ((Number) account.get("points")).longValue() + points);
        return map("id", answer.get("id"), "data", map("integral", points, "info", points > 0 ? "回答问题获得" + points + "学分" : ""));
    }

    // ---- the SMS centre: the balance and notify switch of sms_accounts, the records of sms_operates

    private Object smsSummary(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> sms = ofTeacher("sms_accounts", account);
        List<Map<String, Object>> operates = server.ofTeacher("sms_operates", account);
        Map<String, Object> page = StubServer.page(call, operates);
        return map("account", map("left_count", sms.get("left_count"), "opened", sms.get("opened"),
                "tip", sms.get("tip"), "unit_price", sms.get("unit_price")), "help_url", sms.get("help_url"),
                "operates", map("list", page.get("items"), "pager", page.get("pager")));
    }

    private Object smsNotify(StubServer.Call call, boolean open) {
        Map<String, Object> sms = ofTeacher("sms_accounts", server.account(call));
        sms.put("opened", open);
        return map("opened", open);
    }

    /** A purchase of SMS credits: an unpaid order that the pay screens take on. */
    private Object buySms(StubServer.Call call) {
        Map<String, Object> account = server.account(call);
        Map<String, Object> sms = ofTeacher("sms_accounts", account);
        long amount = call.longParam("sms_amount");
        if (amount <= 0) {
            throw new StubServer.Refusal(LOGIC_INVALIDATE, "购买短信条数必须为大于0的数字");
        }
        String money = new BigDecimal(String.valueOf(sms.get("unit_price"))).multiply(BigDecimal.valueOf(amount))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        Map<String, Object> order = server.unpaidOrder(5700000L, account, "短信 " + amount + "条", money);
        order.put("sms_amount", amount);
        return map("id", order.get("purchase_id"), "pay_money", money);
    }
}
