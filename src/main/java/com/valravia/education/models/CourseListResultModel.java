/*
 * Pairs the courses of one page with the pager that describes the paging. Both stay null until
 * set.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a course list.
 */
public class CourseListResultModel implements Serializable {
    /**
     * Null until set, so an absent list must not be taken for an empty page.
     */
    private List<CourseModel> items;
    private PagerModel pager;

    public List<CourseModel> getItems() {
        return items;
    }

    public void setItems(List<CourseModel> items) {
        this.items = items;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }
}
