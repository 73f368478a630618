/*
 * Pairs the address list presenter, which fetches the list for a user type, with the view that
 * receives either the list with its maximum count and default item, or a message.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.AddressListModel;

import java.util.List;

public interface NewAddressListContract {

    interface NewAddressListPresenter extends TeacherBasePresenter {
        void getAddressListData(int userType);
    }

    interface NewAddressListView extends TeacherBaseView<NewAddressListPresenter> {
        void showMsg(String msg);

        void onGotAddressListData(List<AddressListModel.AddressListItem> dataList, int maxAllow, AddressListModel.AddressListItem defaultAddressItem);
    }

}
