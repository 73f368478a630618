/*
 * Lists, deletes and saves addresses, and fetches the country list, through the teacher API.
 * Listing and deletion each send one numeric value as a string. Saving flattens a
 * NewAddressRequest into form fields and posts them, including the address id only when it is
 * positive.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.faketeacherlibrary.model.AddressListModel;
import com.valravia.education.faketeacherlibrary.model.AddressSaveModel;
import com.valravia.education.faketeacherlibrary.model.CountryListModel;
import com.valravia.education.faketeacherlibrary.model.DeleteAddressModel;
import com.valravia.education.faketeacherlibrary.model.request.NewAddressRequest;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址管理Api层
 */
public class NewAddressApi extends  TeacherBaseApi {

    public void getAddressList(int list_type, NetworkManager.NetworkListener<AddressListModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        // The list_type argument is sent under the key "filter", not "list_type".
        parameters.put("filter", String.valueOf(list_type));

        get(this, "v1/addresses/list", parameters, null, AddressListModel.class, listener);
    }

    public void deleteAddress(long address_id, NetworkManager.NetworkListener<DeleteAddressModel> listener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("address_id", String.valueOf(address_id));
        get(this, "v1/addresses/delete", parameters, null, DeleteAddressModel.class, listener);
    }

    /**
     * Uses the five-argument get overload, unlike the other calls here, which pass an extra null
     * before the model class.
     */
    public void getCountryList(NetworkManager.NetworkListener<CountryListModel> listener){
        get(this, "v1/foundation/country/list", null, CountryListModel.class, listener);
    }

    public void saveAddress(NewAddressRequest param, NetworkManager.NetworkListener<AddressSaveModel> listener){

        Map<String, String> params = new HashMap<String, String>();

        // An addressId of 0 or less leaves address_id out of the form entirely; addressId 42 sends
        // "42", while addressId 0 sends no key. A null param throws NullPointerException here.
        if(param.addressId > 0){
            params.put("address_id", String.valueOf(param.addressId));
        }

        params.put("status", String.valueOf(param.status));
        params.put("area_id", String.valueOf(param.areaId));
        params.put("lng", String.valueOf(param.lng));
        params.put("lat", String.valueOf(param.lat));
        // locationAddr and detailedAddress are stored as they are, so a null field becomes a null
        // map value.
        params.put("location_addr", param.locationAddr);
        params.put("detailed_address", param.detailedAddress);

        post(this, "v1/addresses/save", params, null, AddressSaveModel.class, listener);
    }
}
