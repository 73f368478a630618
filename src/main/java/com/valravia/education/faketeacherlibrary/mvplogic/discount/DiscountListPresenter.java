/*
 * Fetches the discount list from DiscountApi and hands it to the view as a List. The constructor
 * registers itself with the view through setPresenter. destroy nulls both the view and the API,
 * after which pending callbacks skip the view.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.discount;

import com.valravia.education.faketeacherlibrary.api.DiscountApi;
import com.valravia.education.faketeacherlibrary.model.DiscountModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscountListPresenter implements DiscountListContract.DiscountListPresenter {

    private DiscountListContract.DiscountListView discountListView;
    private DiscountApi discountApi;

    public DiscountListPresenter(DiscountListContract.DiscountListView mView) {
        discountListView = mView;
        discountApi = new DiscountApi();
        discountListView.setPresenter(this);
    }

    @Override
    public void destroy() {
        // After destroy, getDiscountList cannot be called again because discountApi is null.
        discountListView = null;
        discountApi = null;
    }

    @Override
    public void getDiscountList(int courseType) {
        discountApi.getDiscountList(courseType, new NetworkManager.NetworkListener<DiscountModel[]>() {
            @Override
            public void onSuccess(DiscountModel[] result) {
                // A null result, or a presenter already destroyed, means nothing is delivered and
                // the view's dialogs are left as they are.
                if (result != null && discountListView != null) {
                    // An empty array yields an empty list, which DiscountFragment shows as its
                    // empty layout.
                    List<DiscountModel> dataList = new ArrayList<>();
                    Collections.addAll(dataList, result);
                    discountListView.onGetDiscountList(dataList);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (discountListView != null) discountListView.showMsg(exception.getMessage());
            }
        });
    }

}
