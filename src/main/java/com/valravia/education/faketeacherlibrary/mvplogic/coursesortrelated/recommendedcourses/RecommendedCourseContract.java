/*
 * Contract for the recommended-course screen. The presenter loads the list and saves a new order.
 * The view hears back through a success callback for each call, or through showErrorMessage.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.recommendedcourses;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.RecommendedCourseListModel;

import java.util.List;

public interface RecommendedCourseContract {

    interface RecommendedCourseView extends TeacherBaseView<RecommendedCoursePresenter> {

        void showErrorMessage(String msg);

        void onGetRecommendedCourseListSuccess(List<RecommendedCourseListModel.CourseItem> recommendedCourseList);

        void onSaveChangedRecommondedCourseList();

    }

    interface RecommendedCoursePresenter extends TeacherBasePresenter {

        void getRecommendedCourseList();

        /**
         * newOrder is forwarded unchanged by the presenter as one string to the course-sort API.
         */
        void saveChangedRecommondedCourseList(String newOrder);

    }

}
