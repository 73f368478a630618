/*
 * Loads and saves the recommended-course order through a CourseSortApi that each presenter creates
 * for itself. Each network result becomes a call on the view passed to the constructor. Success
 * and failure both arrive through NetworkListener callbacks, so view methods run whenever a
 * request finishes. destroy cancels pending requests through cancelAll but keeps the view
 * reference.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.recommendedcourses;

import com.valravia.education.faketeacherlibrary.api.CourseSortApi;
import com.valravia.education.faketeacherlibrary.model.ChangeCourseTypeListModel;
import com.valravia.education.faketeacherlibrary.model.RecommendedCourseListModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;

public class RecommendedCoursePresenter implements RecommendedCourseContract.RecommendedCoursePresenter {

    private RecommendedCourseContract.RecommendedCourseView recommendedCourseView;
    private CourseSortApi courseSortApi;

    /**
     * Unlike DiscountListPresenter, this constructor does not call setPresenter on the view, so
     * the view gets no reference from here.
     */
    public RecommendedCoursePresenter(RecommendedCourseContract.RecommendedCourseView recommendedCourseView) {
        this.recommendedCourseView = recommendedCourseView;
        courseSortApi = new CourseSortApi();
    }

    @Override
    public void getRecommendedCourseList() {
        courseSortApi.getRecommendedCourseList(new NetworkManager.NetworkListener<RecommendedCourseListModel>() {
            @Override
            public void onSuccess(RecommendedCourseListModel result) {
                // A null result is dropped silently: the view receives neither a list nor an error
                // message.
                if (result != null) {
                    // Copies the response array into a growable ArrayList, because Arrays.asList
                    // alone returns a fixed-size list the view could not add to or remove from.
                    ArrayList<RecommendedCourseListModel.CourseItem> courseList = new ArrayList<RecommendedCourseListModel.CourseItem>(Arrays.asList(result.list));
                    recommendedCourseView.onGetRecommendedCourseListSuccess(courseList);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                recommendedCourseView.showErrorMessage(exception.getMessage());
            }
        });
    }

    @Override
    public void saveChangedRecommondedCourseList(String newOrder) {
        courseSortApi.saveChangedRecommondedCourseList(newOrder, new NetworkManager.NetworkListener<ChangeCourseTypeListModel>() {
            @Override
            public void onSuccess(ChangeCourseTypeListModel result) {
                // The response body is not inspected; any success callback counts as a completed
                // save.
                recommendedCourseView.onSaveChangedRecommondedCourseList();
            }

            @Override
            public void onFailure(NetworkException exception) {
                recommendedCourseView.showErrorMessage(exception.getMessage());
            }
        });
    }

    @Override
    public void destroy() {
        courseSortApi.cancelAll();
    }

}
