/*
 * Fetches one page of student resource reservations through StudentResourceApi and reports it to
 * the list view. A response with no paginated block or no reservations goes to onGetListDataFail.
 * A network failure goes to showErrorMsg with the exception's message.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.sturesource;

import com.valravia.education.faketeacherlibrary.api.StudentResourceApi;
import com.valravia.education.faketeacherlibrary.model.StuResourceModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StuResourceListPresenter implements StuResuourceListContract.StuResourceListPresenter {
    private StuResuourceListContract.StuResourceListView stuResourceListView;
    private StudentResourceApi studentResourceApi;

    public StuResourceListPresenter(StuResuourceListContract.StuResourceListView stuResourceListView) {
        this.stuResourceListView = stuResourceListView;
        studentResourceApi = new StudentResourceApi();
    }

    @Override
    public void getListData(int currentPage) {
        // The page number is passed through unchanged.
        studentResourceApi.getStuResourceList(currentPage, new NetworkManager.NetworkListener<StuResourceModel>() {
            @Override
            public void onSuccess(StuResourceModel result) {
                if (result == null || result.reservations_paginated == null) {
                    stuResourceListView.onGetListDataFail();
                } else {
                    StuResourceModel.PagerInfo pagerInfo = result.reservations_paginated.pager;
                    List<StuResourceModel.ReservationsItem> datas = new ArrayList<StuResourceModel.ReservationsItem>();
                    // Copies the reservations array into a new ArrayList, which is what the view
                    // receives.
                    Collections.addAll(datas, result.reservations_paginated.reservations);

                    // An empty page is reported as failure, even for a page after the first.
                    if (datas.size()>0) {
                        stuResourceListView.onGetListDataSuccess(datas, pagerInfo);
                    } else {
                        stuResourceListView.onGetListDataFail();
                    }
                }
                }

            @Override
            public void onFailure(NetworkException exception) {
                stuResourceListView.showErrorMsg(exception.getMessage());
            }
        });
    }

    @Override
    public void destroy() {

    }
}
