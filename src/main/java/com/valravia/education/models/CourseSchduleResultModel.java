/*
 * Holds a schedule response as result, a list of per-date groups, each with a date string and a
 * list of schedule entries. Every entry bundles a day label, two flags and optional student,
 * room-entry, course and lesson objects. All members are public fields named after their
 * snake_case keys.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

/**
 * 排课返回数据
 */

public class CourseSchduleResultModel extends BaseResultModel implements Serializable{

    public List<CourseSchduleModel> result;

    public class CourseSchduleModel implements Serializable{

        public String date;

        public List<CourseSchduleListModel> schedules;

    }

    public static class CourseSchduleListModel implements Serializable{

        public String day_info;
        public boolean isEmpty;
        public boolean isToday;

        public CourseSchduleListStudentModel student;


        public CourseSchduleListEnterRoomParamsModel enter_room_params;

        public CourseSchduleListCourseModel course;

        public CourseSchduleListLessonModel lesson;

        /**
         * Sets only the label and the two flags, leaving student, enter_room_params, course and
         * lesson null. For example, new CourseSchduleListModel(label, true, false) yields an entry
         * with no lesson, so readers must null-check these objects.
         */
        public CourseSchduleListModel(String day_info, boolean isEmpty, boolean isToday) {
            this.day_info = day_info;
            this.isEmpty = isEmpty;
            this.isToday = isToday;
        }

    }

    public static class CourseSchduleListLessonModel implements Serializable{
        public String end_time;

        public String start_time;

        public String schedule_id;

        public String serial_number;

        public String id;
    }

    public static class CourseSchduleListCourseModel implements Serializable {
        public int course_type;
        public String course_name;

        public String lesson_way_name;

        public String lesson_way;

        public String course_type_cn;

        public String course_type_en;
    }

    public static class CourseSchduleListEnterRoomParamsModel implements Serializable{
        /**
         * Holds the nested live-room parameters; live_room_can_in sits beside them as a separate
         * boolean.
         */
        public CourseSchduleListEnterRoomParamsLiveRoomParamsModel live_room_params;

        public boolean live_room_can_in;
    }

    public static class CourseSchduleListEnterRoomParamsLiveRoomParamsModel implements Serializable{

        public String room_id;

        public String sign;

        public String user_number;


        public String user_name;

        public String user_avatar;

        public String partner_id;
    }

    public static class CourseSchduleListStudentModel implements Serializable{
        public String display_name;
    }



}
