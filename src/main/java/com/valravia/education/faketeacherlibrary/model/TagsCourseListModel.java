/*
 * One page of courses inside a tag: the tag id and name, the course items and a PagerInfo. All
 * nested classes are Serializable like the outer class, so a whole page can be serialized as one
 * object. Items are value objects whose equals and hashCode cover every field. As a result, list
 * lookups and hash sets match an item only when all ten values agree, not just the course number.
 */
package com.valravia.education.faketeacherlibrary.model;

import java.io.Serializable;

/**
 * 标签中的课程list
 */
public class TagsCourseListModel implements Serializable {

    public int tag_id;

    public String tag_name;

    public TagsCourseItem[] items;

    public PagerInfo pager;

    /**
     * course item
     */
    public static class TagsCourseItem implements Serializable{
        public String name;
        public String summary;
        public long number;
        public String scheme;
        public String image;
        public String status;
        public String status_color;
        public String price;
        public String type;
        public String type_cn;

        /**
         * Unlike NewRecommendCourseModel, equality needs all ten fields to match: two items with
         * the same number but a changed price are unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TagsCourseItem that = (TagsCourseItem) o;

            if (number != that.number) return false;
            // Each String check treats two nulls as equal and treats null against text as unequal.
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (image != null ? !image.equals(that.image) : that.image != null) return false;
            if (type != null ? !type.equals(that.type) : that.type != null) return false;
            if (type_cn != null ? !type_cn.equals(that.type_cn) : that.type_cn != null) return false;
            if (price != null ? !price.equals(that.price) : that.price != null) return false;
            if (summary != null ? !summary.equals(that.summary) : that.summary != null) return false;
            if (scheme != null ? !scheme.equals(that.scheme) : that.scheme != null) return false;
            if (status != null ? !status.equals(that.status) : that.status != null) return false;
            return status_color != null ? status_color.equals(that.status_color) : that.status_color == null;

        }

        @Override
        public int hashCode() {
            // Starts from the number folded to 32 bits, then mixes in each String, times 31, in
            // the same order as equals. A null String adds 0.
            int result = (int) (number ^ (number >>> 32));
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (image != null ? image.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (type_cn != null ? type_cn.hashCode() : 0);
            result = 31 * result + (price != null ? price.hashCode() : 0);
            result = 31 * result + (summary != null ? summary.hashCode() : 0);
            result = 31 * result + (scheme != null ? scheme.hashCode() : 0);
            result = 31 * result + (status != null ? status.hashCode() : 0);
            result = 31 * result + (status_color != null ? status_color.hashCode() : 0);
            return result;
        }
    }

    /**
     * This PagerInfo is a separate class from StuResourceModel.PagerInfo, though the fields match.
     * It is Serializable so the enclosing model can be serialized.
     */
    public static class PagerInfo implements Serializable {
        public int total;
        public int current_page;
        public boolean has_more;
        public int next_page;
    }
}
