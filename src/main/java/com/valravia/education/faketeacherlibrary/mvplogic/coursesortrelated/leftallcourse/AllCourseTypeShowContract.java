/*
 * Declares the contract between the screen that shows every course tag and its presenter. The view
 * asks for the tags through getAllCourseTags and receives either the tag list or an error string.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.leftallcourse;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.CourseTypeSortModel;

import java.util.List;

public interface AllCourseTypeShowContract {

    interface AllCourseTypeShowView extends TeacherBaseView<AllCourseTypeShowPresenter> {

        /**
         * 展示错误信息以及toast提示
         * @param errorString 错误信息
         */
        void showErrorMessage(String errorString);

        /**
         * 获取所有课程标签成功
         * @param dataList 课程标签列表
         */
        void onGetAllCourseTagsSuccess(List<CourseTypeSortModel.ResultItem> dataList);
    }

    interface AllCourseTypeShowPresenter extends TeacherBasePresenter {

        /**
         * 获取所有课程标签
         */
        void getAllCourseTags();
    }
}
