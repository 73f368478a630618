/*
 * Pairs the address book presenter, which loads addresses for an integer filter, with a view that
 * receives either the list plus its default entry or an error message; setPresenter links the two.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addressbook;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.AddressListModel;

import java.util.List;

public interface NewAddressBookContract {
    interface NewAddressBookPresenter extends TeacherBasePresenter {
        void getAddressListData(int filter);
    }

    interface NewAddressBookView extends TeacherBaseView<NewAddressBookPresenter> {
        void showMsg(String msg);

        void onGotAddressListData(List<AddressListModel.AddressListItem> dataList, AddressListModel.AddressListItem defaultItem);
    }
}
