/*
 * Response model listing live rooms: Result holds one PreMicroLive entry and a list of
 * LiveClassRoom entries. PreMicroLive pairs a closed flag with EnterRoomParams, whose fields match
 * LiveOpenModel's EnterRoomParams plus a course_type int. LiveClassRoom carries its own title,
 * timing flags, course_type and LiveCourseModel. All state is private behind getter/setter pairs,
 * with the boolean getters named isIs_close, isCan_in and isIs_tomorrow.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

public class LiveRoomModel extends BaseResultModel implements Serializable {

    /**
     * Null until set, so code walking into the nested entries has to check it first.
     */
    private Result result;


    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {

        /**
         * The double underscore in the field name is repeated in its accessors getPre_micro__live
         * and setPre_micro__live, so a rename must change all three together.
         */
        private PreMicroLive pre_micro__live;
        /**
         * May be null or empty; nothing here defaults it to an empty list, so iterate only after a
         * null check.
         */
        private List<LiveClassRoom> live_class_room;

        public PreMicroLive getPre_micro__live() {
            return pre_micro__live;
        }

        public void setPre_micro__live(PreMicroLive pre_micro__live) {
            this.pre_micro__live = pre_micro__live;
        }

        public List<LiveClassRoom> getLive_class_room() {
            return live_class_room;
        }

        public void setLive_class_room(List<LiveClassRoom> live_class_room) {
            this.live_class_room = live_class_room;
        }

        public static class PreMicroLive {

            /**
             * Read through isIs_close, the name that results from prefixing "is" to a field that
             * already starts with "is".
             */
            private boolean is_close;
            private EnterRoomParams enter_room_params;


            public boolean isIs_close() {
                return is_close;
            }

            public void setIs_close(boolean is_close) {
                this.is_close = is_close;
            }

            public EnterRoomParams getEnter_room_params() {
                return enter_room_params;
            }

            public void setEnter_room_params(EnterRoomParams enter_room_params) {
                this.enter_room_params = enter_room_params;
            }


            public static class EnterRoomParams {
                /**
                 * Set without validation, so any int is accepted and stored as given.
                 */
                private int course_type;

                private LiveCourseModel live_params;
                private String enter_url;
                private String comend_text;
                public void setCourse_type(int course_type) {
                    this.course_type = course_type;
                }

                public int getCourse_type() {
                    return course_type;
                }



                public LiveCourseModel getLive_params() {
                    return live_params;
                }

                public void setLive_params(LiveCourseModel live_params) {
                    this.live_params = live_params;
                }

                public String getEnter_url() {
                    return enter_url;
                }

                public void setEnter_url(String enter_url) {
                    this.enter_url = enter_url;
                }

                public String getComend_text() {
                    return comend_text;
                }

                public void setComend_text(String comend_text) {
                    this.comend_text = comend_text;
                }
            }
        }

        public static class LiveClassRoom {
            private String title;
            /**
             * is_tomorrow and can_in are independent booleans, and nothing here derives them from
             * start_time.
             */
            private boolean is_tomorrow;
            private boolean can_in;
            /**
             * Stored as a string, so ordering or comparing rooms by start time needs parsing
             * first.
             */
            private String start_time;
            /**
             * Shares its name with EnterRoomParams.course_type but is a separate field, so each
             * LiveClassRoom and the PreMicroLive entry keep their own value.
             */
            private int course_type;
            private LiveCourseModel live_params;
            public int getCourse_type() {
                return course_type;
            }

            public void setCourse_type(int course_type) {
                this.course_type = course_type;
            }

            public LiveCourseModel getLive_params() {
                return live_params;
            }

            public void setLive_params(LiveCourseModel live_params) {
                this.live_params = live_params;
            }

            /**
             * Returns the stored can_in flag as given; it is not recomputed from start_time or
             * is_tomorrow.
             */
            public boolean isCan_in() {
                return can_in;
            }

            public void setCan_in(boolean can_in) {
                this.can_in = can_in;
            }

            public boolean isIs_tomorrow() {
                return is_tomorrow;
            }

            public void setIs_tomorrow(boolean is_tomorrow) {
                this.is_tomorrow = is_tomorrow;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }
        }
    }
}
