/*
 * Wraps the class course answer in the envelope inherited from BaseResultModel, with the payload
 * under result. Result splits into four nested records: the course with its price, the progress
 * counts, the schedule list and the parameters for entering the live room. Each nested record is
 * serializable and exposes public fields with getters.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A class course as the course table shows it: the course, how many lessons are done, its
 * lessons and whether its live room can be entered (live_params is null for an offline course).
 */
public class NewClassDetailTableModel extends BaseResultModel implements Serializable {

    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        public Course course;
        public Process process;
        public List<Schedule> schedule;
        /**
         * enter_room_params pairs the can_in flag with live_params, a string map whose keys come
         * from the answer as they are.
         */
        public EnterRoomParams enter_room_params;

        public Course getCourse() {
            return course;
        }

        public Process getProcess() {
            return process;
        }

        public List<Schedule> getSchedule() {
            return schedule;
        }

        public EnterRoomParams getEnter_room_params() {
            return enter_room_params;
        }

        public static class Course implements Serializable {
            public String display_name;
            public String cover_url;
            public String app_preview_url;
            public String group_id;
            /**
             * total_pay is a whole number, while the price below is a double.
             */
            public int total_pay;
            public Prices prices;

            public String getDisplay_name() {
                return display_name;
            }

            public String getCover_url() {
                return cover_url;
            }

            public String getApp_preview_url() {
                return app_preview_url;
            }

            public String getGroup_id() {
                return group_id;
            }

            public int getTotal_pay() {
                return total_pay;
            }

            public Prices getPrices() {
                return prices;
            }
        }

        public static class Prices implements Serializable {
            /**
             * now is a double, so an amount such as 99.5 keeps its fraction. It is the only price
             * that Prices holds.
             */
            public double now;

            public double getNow() {
                return now;
            }
        }

        public static class Process implements Serializable {
            /**
             * done and all count lessons. With done 3 and all 10, seven lessons remain.
             */
            public int done;
            public int all;

            public int getDone() {
                return done;
            }

            public int getAll() {
                return all;
            }
        }

        public static class Schedule implements Serializable {
            public String id;
            /**
             * no is an int position, while id is a string.
             */
            public int no;
            /**
             * The begin and end times are kept as text, not parsed into dates.
             */
            public String began_at;
            public String ended_at;

            public String getId() {
                return id;
            }

            public int getNo() {
                return no;
            }

            public String getBegan_at() {
                return began_at;
            }

            public String getEnded_at() {
                return ended_at;
            }
        }

        public static class EnterRoomParams implements Serializable {
            public boolean can_in;
            /**
             * A null map has to be checked before any key lookup, because calling get on a null
             * reference throws NullPointerException.
             */
            public Map<String, String> live_params;

            public boolean isCan_in() {
                return can_in;
            }

            public Map<String, String> getLive_params() {
                return live_params;
            }
        }
    }
}
