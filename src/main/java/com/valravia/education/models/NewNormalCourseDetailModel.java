/*
 * Wraps the one-to-one lesson answer in the BaseResultModel envelope, with the payload under
 * result. Result holds four nested records: the course facts, the lesson itself, the serial detail
 * with status and lengths, and the student. The serial detail keeps its lengths and times as
 * strings, while the lesson's remaining length is a double, so the two are read differently.
 * Status is a record of its own that holds only a name.
 */
package com.valravia.education.models;

import java.io.Serializable;

/**
 * A one-to-one lesson as the course table shows it: the course, the lesson, the lesson's
 * arrangement and the student.
 */
public class NewNormalCourseDetailModel extends BaseResultModel implements Serializable {

    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        public Course course;
        public Lesson lesson;
        /**
         * serial_detail groups the lesson's status, its three lengths, the purchase id and the
         * start time.
         */
        public SerialDetail serial_detail;
        public Student student;

        public Course getCourse() {
            return course;
        }

        public Lesson getLesson() {
            return lesson;
        }

        public SerialDetail getSerial_detail() {
            return serial_detail;
        }

        public Student getStudent() {
            return student;
        }

        public static class Course implements Serializable {
            public String display_name;
            public String subject_name;
            /**
             * The course keeps an address and the lesson keeps a location. These are two separate
             * strings.
             */
            public String address;

            public String getDisplay_name() {
                return display_name;
            }

            public String getSubject_name() {
                return subject_name;
            }

            public String getAddress() {
                return address;
            }
        }

        public static class Lesson implements Serializable {
            public String lesson_way_name;
            public String location;
            /**
             * remain_length is a double, so a value such as 1.5 keeps its half. The lengths in
             * SerialDetail are strings instead.
             */
            public double remain_length;

            public String getLesson_way_name() {
                return lesson_way_name;
            }

            public String getLocation() {
                return location;
            }

            public double getRemain_length() {
                return remain_length;
            }
        }

        public static class SerialDetail implements Serializable {
            /**
             * course_status is an object that holds a name, while customize_status is a plain
             * string.
             */
            public Status course_status;
            public String customize_status;
            /**
             * display_length, lesson_length and total_length are text, so arithmetic on them needs
             * parsing first.
             */
            public String display_length;
            public String lesson_length;
            public String total_length;
            /**
             * purchase_id is a string, like the other ids in this model.
             */
            public String purchase_id;
            public String start_time;

            public Status getCourse_status() {
                return course_status;
            }

            public String getCustomize_status() {
                return customize_status;
            }

            public String getDisplay_length() {
                return display_length;
            }

            public String getLesson_length() {
                return lesson_length;
            }

            public String getTotal_length() {
                return total_length;
            }

            public String getPurchase_id() {
                return purchase_id;
            }

            public String getStart_time() {
                return start_time;
            }
        }

        public static class Status implements Serializable {
            public String name;

            public String getName() {
                return name;
            }
        }

        public static class Student implements Serializable {
            /**
             * The student number is kept as a String.
             */
            public String number;
            public String display_name;
            public String display_avatar;
            public String home_url;
            /**
             * The student has two name and phone pairs: display_name with mobile, and student_name
             * with student_mobile. The model keeps both, and the shown code does not choose
             * between them.
             */
            public String mobile;
            public String student_name;
            public String student_mobile;

            public String getNumber() {
                return number;
            }

            public String getDisplay_name() {
                return display_name;
            }

            public String getDisplay_avatar() {
                return display_avatar;
            }

            public String getHome_url() {
                return home_url;
            }

            public String getMobile() {
                return mobile;
            }

            public String getStudent_name() {
                return student_name;
            }

            public String getStudent_mobile() {
                return student_mobile;
            }
        }
    }
}
