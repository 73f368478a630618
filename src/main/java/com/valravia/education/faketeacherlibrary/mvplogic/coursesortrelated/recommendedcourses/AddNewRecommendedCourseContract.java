/*
 * Pairs the add-recommended-course presenter with its view: the view asks for candidate courses or
 * submits a JSON selection, and the presenter answers through exactly one of three callbacks.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.recommendedcourses;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.NewRecommendCourseModel;

public interface AddNewRecommendedCourseContract  {
    /**
     * Both requests are asynchronous; their results arrive only through the view callbacks below.
     */
    interface AddNewRecommendedCoursePresenter extends TeacherBasePresenter {
        /**
         * 获取新的推荐课程列表
         */
        void getNewRecommendedCourseList();
        /**
         * 添加新的推荐课程
         * @param data
         */
        void addNewRecommendedCourse(String data);
    }
    /**
     * The view's on... methods are the success paths; showErrorMessage receives failures of either
     * request.
     */
    interface AddNewRecommendedCourseView extends TeacherBaseView<AddNewRecommendedCoursePresenter> {
        /**
         *  返回推荐课程列表
         * @param newCourseArray
         */
        void onGetNewRecommendedCourseList(NewRecommendCourseModel[] newCourseArray);
        /**
         * 错误信息
         * @param msg
         */
        void showErrorMessage(String msg);
        /**
         * 添加新的推荐课程成功
         */
        void onAddNewRecommendedCourseSuccess();
    }
}
