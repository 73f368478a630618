/*
 * Holds the course categories in list order, each with an id, a name and a count of contents.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 课程分类排序的数据结构
 */
public class CourseTypeSortModel {

    public ResultItem[] list;

    /**
     * 最内层的数据结构
     */
    public static class ResultItem {
        public int id;
        public String name;
        public int contents_count;
    }
}
