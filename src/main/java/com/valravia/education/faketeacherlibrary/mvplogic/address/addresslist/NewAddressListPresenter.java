/*
 * Fetches the address list through NewAddressApi and copies the returned array into a list. It
 * picks the default entry and hands all three values to the view, or shows the failure message.
 * destroy() clears both references, so later callbacks do nothing.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist;

import com.valravia.education.faketeacherlibrary.api.NewAddressApi;
import com.valravia.education.faketeacherlibrary.model.AddressListModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewAddressListPresenter implements NewAddressListContract.NewAddressListPresenter {

    private NewAddressListContract.NewAddressListView newAddressListView;

    private NewAddressApi addressApi;

    public NewAddressListPresenter(NewAddressListContract.NewAddressListView view) {
        this.newAddressListView = view;
        addressApi = new NewAddressApi();
    }

    @Override
    public void getAddressListData(int userType) {
        addressApi.getAddressList(userType, new NetworkManager.NetworkListener<AddressListModel>() {
            @Override
            public void onSuccess(AddressListModel addressListModel) {
                // When the model or its address_list is null, the view gets no callback at all.
                if (addressListModel != null && addressListModel.address_list != null) {
                    List<AddressListModel.AddressListItem> list = new ArrayList<AddressListModel.AddressListItem>();
                    // Copies the array into a new list that the view may keep.
                    Collections.addAll(list, addressListModel.address_list.list);

                    AddressListModel.AddressListItem defaultItem = null;
                    // The loop does not stop at the first match, so the last item with status 1
                    // wins. For example, statuses [1, 0, 1] pick index 2.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).status == 1) {
                            defaultItem = list.get(i);
                        }
                    }

                    if (newAddressListView != null) {
                        newAddressListView.onGotAddressListData(list, addressListModel.address_list.max_allow, defaultItem);
                    }
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                // The null check skips failures that arrive after destroy().
                if (newAddressListView != null) {
                    newAddressListView.showMsg(exception.getMessage());
                }
            }
        });
    }

    @Override
    public void destroy() {
        newAddressListView = null;
        addressApi = null;
    }
}
