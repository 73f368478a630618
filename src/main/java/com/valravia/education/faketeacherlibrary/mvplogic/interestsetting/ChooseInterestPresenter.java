/*
 * Sends a save request for one course's chosen installment terms and routes the asynchronous reply
 * back to the view. A reply object, even one with is_success false, goes to
 * onSaveInterestSettingSuccess and lets the view decide. A network failure becomes an error
 * message built from the exception text.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.interestsetting;

import com.valravia.education.faketeacherlibrary.api.InterestSettingApi;
import com.valravia.education.faketeacherlibrary.model.InterestSettingModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

public class ChooseInterestPresenter implements ChooseInterestContract.ChooseInterestPresenter{

    private ChooseInterestContract.ChooseInterestView view;
    private InterestSettingApi interestSettingApi;

    public ChooseInterestPresenter(ChooseInterestContract.ChooseInterestView view){
        this.view = view;
        // Each presenter owns its own API instance, created here with the view.
        this.interestSettingApi = new InterestSettingApi();
    }

    @Override
    public void saveInterestSetting(int course_type, String course_number, String free_info) {
        // free_info is the comma-joined string from ChooseInterestActivity.list2String, for
        // example "3,6,12", or "" when nothing is selected.
        interestSettingApi.saveInterestSetting(course_type, course_number, free_info,
                new NetworkManager.NetworkListener<InterestSettingModel>() {
                    @Override
                    public void onSuccess(InterestSettingModel result) {
                        // A null reply is reported to the view as an error.
                        if(result != null){
                            view.onSaveInterestSettingSuccess(result);
                        } else {
                            view.showErrorMessage("保存失败，请重试");
                        }
                    }

                    @Override
                    public void onFailure(NetworkException exception) {
                        // The exception message is shown as the toast text as is.
                        view.showErrorMessage(exception.getMessage());
                    }
                });
    }

    @Override
    public void destroy() {

    }
}
