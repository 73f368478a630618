/*
 * One page of student reservations: each item has an id, a read flag and student info. A PagerInfo
 * gives the total, the current page, has_more and the next page.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 学生预约资源分页列表
 */

public class StuResourceModel {

    public ReservationsPaginatedModel reservations_paginated;

    public static class ReservationsPaginatedModel {
        public ReservationsItem[] reservations;
        public PagerInfo pager;
    }

    /**
     * is_read defaults to false when it is not set.
     */
    public static class ReservationsItem {
        public long id;
        public boolean is_read;
        public StudentInfo student;
    }

    public static class StudentInfo {
        public String avatar_url;
        public long number;
        public String display_name;
    }

    public static class PagerInfo {
        public int total;
        public int current_page;
        public boolean has_more;
        public int next_page;
    }
}
