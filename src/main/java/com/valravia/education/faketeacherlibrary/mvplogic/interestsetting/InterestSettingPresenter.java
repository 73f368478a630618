/*
 * Loads the courses that can have installment interest set and tells the view which of three
 * outcomes occurred. destroy hands cleanup to the API's cancelAll.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.interestsetting;

import com.valravia.education.faketeacherlibrary.api.InterestSettingApi;
import com.valravia.education.faketeacherlibrary.model.InterestCourseModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

public class InterestSettingPresenter implements InterestSettingContract.InterestSettingPresenter {

    private InterestSettingContract.InterestSettingView view;
    private InterestSettingApi interestSettingApi;

    public InterestSettingPresenter(InterestSettingContract.InterestSettingView view){
        this.view = view;
        this.interestSettingApi = new InterestSettingApi();
    }

    @Override
    public void getInterestCourse() {
        interestSettingApi.getInterestCourse(new NetworkManager.NetworkListener<InterestCourseModel>(){
            @Override
            public void onSuccess(InterestCourseModel result) {
                // A null result and a result with an empty course array both go to
                // onGetCourseListFail, so the view shows its empty layout without a toast.
                if(result != null && result.course.length != 0){
                    view.onGetInterestCourseSuccess(result);
                } else{
                    view.onGetCourseListFail();
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                view.showErrorMessage(exception.getMessage());
            }
        });
    }

    @Override
    public void destroy() {
        interestSettingApi.cancelAll();
    }
}
