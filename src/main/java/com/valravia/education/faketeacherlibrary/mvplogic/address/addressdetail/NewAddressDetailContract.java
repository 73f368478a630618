/*
 * Links the address detail screen with its presenter: the view starts saves, deletes and lookups
 * on the presenter, and the presenter answers through the view's callbacks.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addressdetail;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.request.NewAddressRequest;

public interface NewAddressDetailContract {
    interface NewAddressDetailView extends TeacherBaseView<NewAddressDetailPresenter>
    {
        void showMsg(String msg);   //展示提示信息
        void onDeleteSuccess();
        void onSaveSuccess();
        void onGetAreaId(String areaId);
        void onGetLatLngInfo(double lat,double lng);
    }

    interface NewAddressDetailPresenter extends TeacherBasePresenter{
        /**
         * isForeign tells which kind of address the request holds; the view decides it from which
         * detail box is visible.
         */
        void saveAddress(NewAddressRequest requestData, boolean isForeign);
        void deleteAddress(long addressId);
        //1、根据经纬度得地址编码
        void getAreaInfo(double lat, double lon);

        //2、根据地址得经纬度
        void getLatLngInfo(String address);

    }

}
