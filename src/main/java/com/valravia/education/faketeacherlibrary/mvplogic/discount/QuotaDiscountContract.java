/*
 * Ties the quota-discount editor to its presenter. The presenter creates, changes or deletes the
 * discount for one course, identified by course type and number. The view hears of each success or
 * of an error message.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.discount;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;

public interface QuotaDiscountContract {

    interface QuotaDiscountView extends TeacherBaseView<QuotaDiscountPresenter> {
        void showErrorMsg(String message);

        void onDiscountSetupComplete();

        void onDeleteComplete();
    }

    interface QuotaDiscountPresenter extends TeacherBasePresenter {
        void setOrModifyDiscount(int courseType, long courseNumber, float discountRate, float reducedPrice, int discountLimit, int couponAvailable);

        void deleteQuotaDiscount(int courseType, long courseNumber);
    }

}
