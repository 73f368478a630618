/*
 * Keeps one page of shareable courses next to its pager. The pager's has-more flag tells a reader
 * whether another page can follow this one.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the courses that the teacher can share.
 */
public class CourseShareResultModel implements Serializable {
    private List<CourseShareModel> items;
    private PagerModel pager;

    public List<CourseShareModel> getItems() {
        return items;
    }

    public void setItems(List<CourseShareModel> items) {
        this.items = items;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }
}
