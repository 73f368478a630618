/*
 * Declares the MVP pair for the country list. The presenter loads data through getCountryData, and
 * the view receives either an error message or the flattened list with section offsets, section
 * letters, the letters as strings and the letters joined into one string.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.countrylist;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.CountryListModel;

import java.util.List;

public class NewCountryListContract {

    interface NewCountryListView extends TeacherBaseView<NewCountryListPresenter> {

        void showErrorMsg(String msg);

        void onGotCountryData(List<CountryListModel.AddressAlphabetItem> pureList, int[] mSectionIndices, Character[] mSectionLetters, String[] strs, String longString);
    }

    interface NewCountryListPresenter extends TeacherBasePresenter {

        void getCountryData();
    }

}
