/*
 * Response model whose nested Result holds a float amount, an int student maximum and a duration
 * string, each private behind accessors.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class LiveCloseModel extends BaseResultModel implements Serializable {

    /**
     * Null until set, so getResult().getLive_money() throws if no result was assigned.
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
         * The field is named money, but its accessors are getLive_money and setLive_money, so the
         * accessor names differ from the field name.
         */
        private float money;
        private int max_student;
        /**
         * Kept as a string, and no conversion to a time unit happens here.
         */
        private String live_duration;


        public float getLive_money() {
            return money;
        }

        public void setLive_money(float live_money) {
            this.money = live_money;
        }

        public int getMax_student() {
            return max_student;
        }

        public void setMax_student(int max_student) {
            this.max_student = max_student;
        }

        public String getLive_duration() {
            return live_duration;
        }

        public void setLive_duration(String live_duration) {
            this.live_duration = live_duration;
        }
    }
}
