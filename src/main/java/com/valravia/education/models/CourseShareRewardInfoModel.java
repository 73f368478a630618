/*
 * Holds share-reward information for one course: a change count, a phone number, a commission rate
 * and a nested course entity that splits into course_info and other_info blocks. No JSON
 * annotations are used. Field, getter and setter names keep their underscores so that bean
 * property names match snake_case keys directly.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

public class CourseShareRewardInfoModel implements IBaseCacheModel, Serializable {

    private int has_change_count;

    /**
     * The phone number is kept as a String, which preserves leading zeros and any plus sign.
     */
    private String tel_num;

    private int commission_rate;

    private CourseEntity course;

    /**
     * Named getHas_change_count so that the derived property is has_change_count, the same as the
     * field; renaming it to camel case would change the property name.
     */
    public int getHas_change_count() {
        return has_change_count;
    }

    public void setHas_change_count(int has_change_count) {
        this.has_change_count = has_change_count;
    }

    public String getTel_num() {
        return tel_num;
    }

    public void setTel_num(String tel_num) {
        this.tel_num = tel_num;
    }

    public int getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(int commission_rate) {
        this.commission_rate = commission_rate;
    }

    public CourseEntity getCourse() {
        return course;
    }

    public void setCourse(CourseEntity course) {
        this.course = course;
    }

    /**
     * Groups the course's identity and price range with its counters; either block is null when
     * its key is absent.
     */
    public static class CourseEntity {

        private CourseInfoEntity course_info;

        private OtherInfoEntity other_info;

        public CourseInfoEntity getCourse_info() {
            return course_info;
        }

        public void setCourse_info(CourseInfoEntity course_info) {
            this.course_info = course_info;
        }

        public OtherInfoEntity getOther_info() {
            return other_info;
        }

        public void setOther_info(OtherInfoEntity other_info) {
            this.other_info = other_info;
        }

        /**
         * min_price and max_price bound the course's price range as floats, so a price such as
         * 19.9 is stored as the nearest float value.
         */
        public static class CourseInfoEntity {

            private long number;
            private String name;
            private int type;
            private String type_name;
            private float min_price;
            private float max_price;

            public long getNumber() {
                return number;
            }

            public void setNumber(long number) {
                this.number = number;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getType_name() {
                return type_name;
            }

            public void setType_name(String type_name) {
                this.type_name = type_name;
            }

            public float getMin_price() {
                return min_price;
            }

            public void setMin_price(float min_price) {
                this.min_price = min_price;
            }

            public float getMax_price() {
                return max_price;
            }

            public void setMax_price(float max_price) {
                this.max_price = max_price;
            }
        }

        /**
         * The counters use three numeric types: purchase_count is a float, access_count an int and
         * commission_sum a double, so code that compares or sums them has to convert.
         */
        public static class OtherInfoEntity {

            /**
             * Float even though it counts purchases, so a value of 3 comes back from the getter as
             * 3.0f.
             */
            private float purchase_count;

            private int access_count;

            private double commission_sum;

            public float getPurchase_count() {
                return purchase_count;
            }

            public void setPurchase_count(float purchase_count) {
                this.purchase_count = purchase_count;
            }

            public int getAccess_count() {
                return access_count;
            }

            public void setAccess_count(int access_count) {
                this.access_count = access_count;
            }

            public double getCommission_sum() {
                return commission_sum;
            }

            public void setCommission_sum(double commission_sum) {
                this.commission_sum = commission_sum;
            }
        }
    }
}
