/*
 * Pairs the address-search screen with the presenter that turns a Baidu suggestion result into a
 * filtered address list, and reports back either that list or an error message.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addressarea;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.SuggestionAddressModel;

import java.util.List;

public interface AreaContract {

    interface AreaView extends TeacherBaseView<AreaPresenter> {

        void showErrorMsg(String msg);

        void onGetSuggestionAddressList(List<SuggestionAddressModel> list);
    }

    interface AreaPresenter extends TeacherBasePresenter {

        void getSuggestionAddressList(SuggestionResult result);
    }

}
