/*
 * Sends set-or-modify and delete requests for a course's quota discount through DiscountApi and
 * reports the outcome to the view. A success callback reaches the view only when the response
 * shows the change took effect. Failures pass the exception message to showErrorMsg. Unlike
 * DiscountListPresenter, the constructor does not call setPresenter.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.discount;

import com.valravia.education.faketeacherlibrary.api.DiscountApi;
import com.valravia.education.faketeacherlibrary.model.DiscountDeleteModel;
import com.valravia.education.faketeacherlibrary.model.SetQuotaDiscountModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

public class QuotaDiscountPresenter implements QuotaDiscountContract.QuotaDiscountPresenter {

    private QuotaDiscountContract.QuotaDiscountView quotaDiscountView;
    private DiscountApi discountApi;

    public QuotaDiscountPresenter(QuotaDiscountContract.QuotaDiscountView mView) {
        quotaDiscountView = mView;
        discountApi = new DiscountApi();
    }

    @Override
    public void destroy() {
        quotaDiscountView = null;
        // Once destroyed, neither request method can be used again, since discountApi is null.
        discountApi = null;
    }

    @Override
    public void setOrModifyDiscount(int courseType, long courseNumber, float discountRate, float reducedPrice, int discountLimit, int couponAvailable) {
        discountApi.setOrModifyQuotaDiscount(courseType, courseNumber, discountRate, reducedPrice, discountLimit, couponAvailable,new NetworkManager.NetworkListener<SetQuotaDiscountModel>() {
            @Override
            public void onSuccess(SetQuotaDiscountModel result) {
                // Setup counts as complete only when the response carries a non-null discount;
                // otherwise the view gets no callback at all.
                if (result != null) {
                    if (result.discount != null) {
                        quotaDiscountView.onDiscountSetupComplete();
                    }
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                quotaDiscountView.showErrorMsg(exception.getMessage());
            }
        });
    }

    @Override
    public void deleteQuotaDiscount(int courseType, long courseNumber) {
        discountApi.deleteDiscount(courseType, courseNumber, new NetworkManager.NetworkListener<DiscountDeleteModel>() {
            @Override
            public void onSuccess(DiscountDeleteModel result) {
                // A response with is_delete false is treated like no response: neither
                // onDeleteComplete nor an error message is shown.
                if (result != null) {
                    if (result.is_delete) {
                        quotaDiscountView.onDeleteComplete();
                    }
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                // The server's failure text is shown as given; the view decides how to display it.
                quotaDiscountView.showErrorMsg(exception.getMessage());
            }
        });
    }

}
