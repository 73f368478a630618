/*
 * Serializable response model for a trial course order, whose Result holds time, lesson, message
 * and address strings. clone copies the model and then its Result, and Result defines value
 * equality over most of its fields.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class TrialCourseOrderDetailModel extends BaseResultModel implements Serializable, Cloneable {
    public String uuid;
    /**
     * clone needs this non-null, since it calls result.clone without a check.
     */
    public Result result;

    @Override
    public Object clone() {
        TrialCourseOrderDetailModel trialCourseOrderDetailModel = null;
        try {
            trialCourseOrderDetailModel = (TrialCourseOrderDetailModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Replaces the reference shared by the shallow super.clone, so edits to the copy's Result
        // leave the original untouched.
        trialCourseOrderDetailModel.result = (Result) this.result.clone();
        return trialCourseOrderDetailModel;
    }

    public static class Result implements Serializable, Cloneable {
        public String length;
        public String start_time;
        public String end_time;
        public String lesson_way;
        public String message;
        public String address_id;
        public String address_cn;
        public String location;

        /**
         * Compares seven fields with null-safe checks; location is not among them, so two results
         * that differ only in location are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Result result = (Result) o;

            if (length != null ? !length.equals(result.length) : result.length != null)
                return false;
            if (start_time != null ? !start_time.equals(result.start_time) : result.start_time != null)
                return false;
            if (end_time != null ? !end_time.equals(result.end_time) : result.end_time != null)
                return false;
            if (lesson_way != null ? !lesson_way.equals(result.lesson_way) : result.lesson_way != null)
                return false;
            if (message != null ? !message.equals(result.message) : result.message != null)
                return false;
            if (address_id != null ? !address_id.equals(result.address_id) : result.address_id != null)
                return false;
            return !(address_cn != null ? !address_cn.equals(result.address_cn) : result.address_cn != null);

        }

        @Override
        public int hashCode() {
            // Combines the same seven fields as equals with the 31 multiplier; a null field adds
            // 0, so an all-null result hashes to 0.
            int result = length != null ? length.hashCode() : 0;
            result = 31 * result + (start_time != null ? start_time.hashCode() : 0);
            result = 31 * result + (end_time != null ? end_time.hashCode() : 0);
            result = 31 * result + (lesson_way != null ? lesson_way.hashCode() : 0);
            result = 31 * result + (message != null ? message.hashCode() : 0);
            result = 31 * result + (address_id != null ? address_id.hashCode() : 0);
            result = 31 * result + (address_cn != null ? address_cn.hashCode() : 0);
            return result;
        }

        /**
         * A shallow copy suffices because all eight fields are immutable Strings.
         */
        @Override
        protected Object clone() {
            Result result = null;
            try {
                result = (Result) super.clone();
            } catch (CloneNotSupportedException e) {
                // Unreachable while Result implements Cloneable.
                e.printStackTrace();
            }
            return result;
        }
    }
}
