/*
 * Response model nesting Result and then EnterRoomParams, which holds a LiveCourseModel, an entry
 * URL and a text string. Each level is private with a getter and setter. Reading the URL therefore
 * takes getResult().getEnter_room_params().getEnter_url(), and any level is null if it was never
 * set.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class LiveOpenModel extends BaseResultModel implements Serializable {

    private Result result;


    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        /**
         * Has the same fields as the EnterRoomParams in LiveRoomModel except course_type. It is a
         * separate class, so the two cannot be assigned to each other.
         */
        private EnterRoomParams enter_room_params;


        public EnterRoomParams getEnter_room_params() {
            return enter_room_params;
        }

        public void setEnter_room_params(EnterRoomParams enter_room_params) {
            this.enter_room_params = enter_room_params;
        }

        public static class EnterRoomParams {

            private LiveCourseModel live_params;
            private String enter_url;
            /**
             * Used under this name as it stands and returned unchanged by getComend_text.
             */
            private String comend_text;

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
}
