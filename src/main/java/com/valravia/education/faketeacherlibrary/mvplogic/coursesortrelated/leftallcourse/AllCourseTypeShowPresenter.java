/*
 * Presenter for the all-tags screen. getAllCourseTags issues the same course-type list request
 * that the sorting presenter uses. It hands the view either the items as a list or the failure
 * message.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.leftallcourse;

import com.valravia.education.faketeacherlibrary.api.CourseSortApi;
import com.valravia.education.faketeacherlibrary.model.CourseTypeSortModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllCourseTypeShowPresenter implements AllCourseTypeShowContract.AllCourseTypeShowPresenter{

    private AllCourseTypeShowContract.AllCourseTypeShowView allCourseTypeShowView;
    private CourseSortApi courseSortApi;

    public AllCourseTypeShowPresenter(AllCourseTypeShowContract.AllCourseTypeShowView allCourseTypeShowView){

        this.allCourseTypeShowView = allCourseTypeShowView;
        this.courseSortApi = new CourseSortApi();
    }

    @Override
    public void getAllCourseTags() {

        courseSortApi.getCourseSortTypeList(new NetworkManager.NetworkListener<CourseTypeSortModel>() {
            @Override
            public void onSuccess(CourseTypeSortModel result) {

                // The array is copied into an ArrayList, so the view receives a resizable list
                // rather than the fixed-size one Arrays.asList returns; each success builds a
                // fresh list, never shared with an earlier reply.
                List<CourseTypeSortModel.ResultItem> dataList = new ArrayList<CourseTypeSortModel.ResultItem>(Arrays.asList(result.list));
                allCourseTypeShowView.onGetAllCourseTagsSuccess(dataList);
            }

            @Override
            public void onFailure(NetworkException networkException) {

                allCourseTypeShowView.showErrorMessage(networkException.getMessage());
            }
        });

    }

    @Override
    public void destroy() {

    }


}
