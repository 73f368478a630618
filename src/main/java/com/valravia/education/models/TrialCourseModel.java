/*
 * Cacheable, serializable response model for a trial course, nested as result, then course, then
 * raw and format. clone walks down the same chain, with TrialCourseModel.clone calling
 * Result.clone, which calls Course.clone, so the copy shares no mutable nested object with the
 * original. Every nested object is created by its field initializer, and the clone chain relies on
 * that because it dereferences result, course and raw without null checks.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

public class TrialCourseModel extends BaseResultModel implements Cloneable, IBaseCacheModel, Serializable {
    /**
     * Non-null by default because clone calls result.clone with no check; clone needs this field
     * to stay non-null.
     */
    public Result result = new Result();
    public String uuid;

    @Override
    public Object clone() {
        TrialCourseModel trialCourseModel = null;
        try {
            trialCourseModel = (TrialCourseModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable, since Object.clone throws
            // this only for classes that do not.
            e.printStackTrace();
        }
        // super.clone copies fields shallowly, so result is replaced with its own copy; otherwise
        // both models would edit the same Result.
        trialCourseModel.result = (Result) this.result.clone();
        return trialCourseModel;
    }

    public static class Result implements Cloneable, Serializable {
        public Course course = new Course();
        /**
         * Primitive, so the shallow copy in clone already duplicates it.
         */
        public boolean support_online_only = false;
        @Override
        protected Object clone() {
            Result result = null;
            try {
                result = (Result) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            result.course = (Course) this.course.clone();
            return result;
        }

        public static class Course implements Cloneable, Serializable {
            public Format format = new Format();
            public Raw raw = new Raw();


            @Override
            protected Object clone() {
                Course course = null;
                try {
                    course = (Course) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // raw and format are both copied, so changes to either do not show in the
                // original.
                course.raw = (Raw) this.raw.clone();
                // Format has no clone override, so a new one is built and its four string fields
                // are copied; strings are immutable, so sharing them is enough.
                course.format = new Format();
                course.format.course_name = this.format.course_name;
                course.format.opened = this.format.opened;
                course.format.price_online = this.format.price_online;
                course.format.price_offline = this.format.price_offline;
                return course;
            }

            public static class Raw implements Cloneable, Serializable {
                public String length;//试听课时长
                public String number;
                public String price_online;//在线价格
                public String price_offline;//离线价格
                /**
                 * A shallow copy is enough here because every field is an immutable String.
                 */
                @Override
                protected Object clone() {
                    Raw raw = null;
                    try {
                        raw = (Raw) super.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    return raw;
                }

                /**
                 * Compares length, price_online and price_offline; number is ignored, so two Raw
                 * values that differ only in number are equal.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (o == null || getClass() != o.getClass()) return false;

                    Raw raw = (Raw) o;

                    if (length != null ? !length.equals(raw.length) : raw.length != null) return false;
                    if (price_online != null ? !price_online.equals(raw.price_online) : raw.price_online != null)
                        return false;
                    return !(price_offline != null ? !price_offline.equals(raw.price_offline) : raw.price_offline != null);

                }

                /**
                 * Uses the same three fields as equals, so equal objects always get equal hashes.
                 */
                @Override
                public int hashCode() {
                    int result = length != null ? length.hashCode() : 0;
                    result = 31 * result + (price_online != null ? price_online.hashCode() : 0);
                    result = 31 * result + (price_offline != null ? price_offline.hashCode() : 0);
                    return result;
                }
            }

            public static class Format implements Cloneable, Serializable {
                public String course_name;//课程名称
                public String opened;//是否可开班
                public String price_online;//在线价格
                public String price_offline;//离线价格

            }
        }
    }
}
