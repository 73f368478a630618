/*
 * Bundles one course with its share data and a list of preview buttons. The plain getters and
 * setters do no checks, and each of the three fields is null until it is assigned.
 */
package com.valravia.education.models;

import com.baijiahulian.common.network.model.IBaseModel;

import java.io.Serializable;
import java.util.List;

public class NormalCourseResultModel implements IBaseModel, Serializable {
    NormalCourseModel course;
    ShareResultModel share;
    /**
     * Buttons stay in the order given; the field is null, not empty, when never assigned.
     */
    List<CoursePreviewButtonModel> buttons;

    public NormalCourseModel getCourse() {
        return course;
    }

    public ShareResultModel getShare() {
        return share;
    }

    public void setShare(ShareResultModel share) {
        this.share = share;
    }

    public void setCourse(NormalCourseModel course) {
        this.course = course;
    }

    public List<CoursePreviewButtonModel> getButtons() {
        return buttons;
    }

    public void setButtons(List<CoursePreviewButtonModel> buttons) {
        this.buttons = buttons;
    }
}
