/*
 * Builds its own CourseSortApi and forwards each request with an anonymous listener that turns the
 * network result into a call on the view. Failures of either request go to showErrorMessage with
 * the exception's message. The view is held in a field for the presenter's whole life, and destroy
 * cancels outstanding requests on the api instance.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.coursesortrelated.recommendedcourses;

import com.valravia.education.faketeacherlibrary.api.CourseSortApi;
import com.valravia.education.faketeacherlibrary.model.ChangeCourseTypeListModel;
import com.valravia.education.faketeacherlibrary.model.NewRecommendCourseModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

public class AddNewRecommendedCoursePresenter implements AddNewRecommendedCourseContract.AddNewRecommendedCoursePresenter {

    private AddNewRecommendedCourseContract.AddNewRecommendedCourseView addNewRecommendedCourseView;
    private CourseSortApi courseSortApi;

    public AddNewRecommendedCoursePresenter(AddNewRecommendedCourseContract.AddNewRecommendedCourseView view) {
        this.addNewRecommendedCourseView = view;
        courseSortApi = new CourseSortApi();
    }

    @Override
    public void getNewRecommendedCourseList() {
        // The callback runs when the request completes; the view then rebuilds its adapter from
        // the array.
        courseSortApi.getNewRecommendedCourseList(new NetworkManager.NetworkListener<NewRecommendCourseModel[]>() {
            @Override
            public void onSuccess(NewRecommendCourseModel[] result) {
                // A null result is reported as an empty list, so the view always gets a callback.
                addNewRecommendedCourseView.onGetNewRecommendedCourseList(
                        result != null ? result : new NewRecommendCourseModel[0]);
            }

            @Override
            public void onFailure(NetworkException exception) {
                // The exception's message is shown as a toast as it is, with no fallback text.
                addNewRecommendedCourseView.showErrorMessage(exception.getMessage());
            }
        });
    }

    @Override
    public void addNewRecommendedCourse(String data) {
        // The JSON string from the view is passed through unchanged; the ChangeCourseTypeListModel
        // result is ignored, and reaching onSuccess is all that counts.
        courseSortApi.saveChangedRecommondedCourseList(data, new NetworkManager.NetworkListener<ChangeCourseTypeListModel>() {
            @Override
            public void onSuccess(ChangeCourseTypeListModel result) {
                // The view reacts by finishing its activity.
                addNewRecommendedCourseView.onAddNewRecommendedCourseSuccess();
            }

            @Override
            public void onFailure(NetworkException exception) {
                addNewRecommendedCourseView.showErrorMessage(exception.getMessage());
            }
        });
    }

    @Override
    public void destroy() {
        // Cancels only requests made through this presenter's own api instance.
        courseSortApi.cancelAll();
    }
}
