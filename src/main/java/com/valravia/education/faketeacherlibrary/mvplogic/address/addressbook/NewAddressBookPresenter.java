/*
 * Loads the address list through NewAddressApi, converts the returned array to a list, picks the
 * default entry and gives both to the view. Failures pass the exception message to the view.
 * destroy drops the view and API, so later callbacks do nothing.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addressbook;

import com.valravia.education.faketeacherlibrary.api.NewAddressApi;
import com.valravia.education.faketeacherlibrary.model.AddressListModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewAddressBookPresenter implements NewAddressBookContract.NewAddressBookPresenter {
    private NewAddressBookContract.NewAddressBookView addressBookView;
    private NewAddressApi addressApi;

    public NewAddressBookPresenter(NewAddressBookContract.NewAddressBookView view) {
        this.addressBookView = view;
        // Registers with the view during construction, so the view can call getAddressListData
        // right after creating this object.
        this.addressBookView.setPresenter(this);
        addressApi = new NewAddressApi();
    }

    @Override
    public void getAddressListData(int filter) {
        addressApi.getAddressList(filter, new NetworkManager.NetworkListener<AddressListModel>() {
            @Override
            public void onSuccess(AddressListModel result) {
                // If the view has been destroyed, or the response or its address_list is null,
                // nothing reaches the view.
                if (addressBookView != null && result != null && result.address_list != null) {
                    List<AddressListModel.AddressListItem> list = new ArrayList<AddressListModel.AddressListItem>();
                    Collections.addAll(list, result.address_list.list);
                    // Starts as an empty item, so when no entry has status 1 the view gets this
                    // placeholder rather than null.
                    AddressListModel.AddressListItem defaultModel = new AddressListModel.AddressListItem();
                    // A later match overwrites an earlier one: with statuses [0, 1, 1] the third
                    // item becomes the default.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).status == 1) {//1代表默认地址
                            defaultModel = list.get(i);
                        }
                    }
                    addressBookView.onGotAddressListData(list, defaultModel);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (addressBookView != null) {
                    // The exception message is shown to the user unchanged.
                    addressBookView.showMsg(exception.getMessage());
                }
            }
        });
    }

    @Override
    public void destroy(){
        // Call getAddressListData no more after this, since addressApi is now null.
        addressBookView = null;
        addressApi = null;
    }
}
