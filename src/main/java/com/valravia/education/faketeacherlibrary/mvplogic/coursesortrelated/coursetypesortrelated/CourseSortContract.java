/*
 * Pairs the course-category screen with its presenter. The presenter loads the ordered category
 * list, creates a category by name and saves a reordered list given as a JSON string. The view
 * receives the list, success signals for the two writes, or an error message.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.coursetypesortrelated;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.CourseTypeSortModel;

import java.util.List;

public interface CourseSortContract {
    interface CourseSortView extends TeacherBaseView<CourseSortPresenter> {
        void showErrorMessage(String errorMessage);

        void onGetCourseSortTypeSuccess(List<CourseTypeSortModel.ResultItem> dataList);

        void onCreateCourseTypeSuccess();

        void onSaveChangeCourseTypeListSuccess();
    }

    interface CourseSortPresenter extends TeacherBasePresenter {
        void getCourseSortType();

        void createNewCourseType(String name);

        void saveChangeCourseTypeList(String changedCourseList);
    }
}
