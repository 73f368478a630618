/*
 * One callback that passes an interest-course entry to whoever handles its settings.
 */
package com.valravia.education.faketeacherlibrary.listeners;

import com.valravia.education.faketeacherlibrary.model.InterestCourseModel;

public interface OnInterestSettingListener {
    void setInterestSettingListener(InterestCourseModel.InterestCourse model);
}
