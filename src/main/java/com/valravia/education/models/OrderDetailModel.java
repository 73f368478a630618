/*
 * Response shape for one order. Result holds the order's Data, covering purchase, course, money,
 * hours, progress, the allowed Actions and the attached User. It also holds a page of ListData
 * lesson records with paging fields. Every member is a public field with no logic, so field names
 * must match the response keys exactly; money, hours and times stay as strings.
 */
package com.valravia.education.models;

import java.util.List;

public class OrderDetailModel extends BaseResultModel {

    public Result result;
    public String uuid;

    /**
     * One lesson record in the page; times, lengths and hours are strings even though they hold
     * numbers.
     */
    public static class ListData {
        public String serial_number;
        public String length;
        public String start_time;
        public String end_time;
        public String status;
        public String status_name;
        public String hours;
        public boolean is_teacher_launch;
    }

    public static class Result {
        public Data data;
        public List<ListData> list;
        /**
         * has_more is an int, not a boolean, so callers test it against 0; total_number and
         * next_cursor come with each page.
         */
        public int has_more;
        public int total_number;
        public int next_cursor;

        public static class Data {
            public String purchase_id;
            public String course_id;
            public String course_name;
            public String lesson_way;
            public String lesson_way_name;
            public String location;
            public String create_time;
            public String status;
            public String status_name;
            public String price;
            public String pay_money;
            public String hours;
            public String can_subscribed_hours;
            public String use_hours;
            public String freeze_length;
            public String total_length;
            public String progress;
            public String real_student;
            public String appeal_result_text;
            public String trade_info;
            public Actions actions;
            public User user;
        }

        /**
         * Flags for which actions the order allows; a flag not set stays false by Java default.
         */
        public static class Actions {
            public boolean comment;
            public boolean appeal;
            public boolean cancel; // 是否取消订单
            public boolean detail;
            public boolean reserve_lesson;
            public boolean change_money;
        }

        /**
         * User data attached to the order, all held as strings.
         */
        public static class User {
            public String number;
            public String user_id;
            public String realname;
            public String display_name;
            public String mobile;
            public String avatar_url;
        }
    }
}
