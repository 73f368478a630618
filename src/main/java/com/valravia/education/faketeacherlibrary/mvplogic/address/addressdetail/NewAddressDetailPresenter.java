/*
 * Saves and deletes addresses, and runs two geo lookups: coordinates to an area ID, and address
 * text to coordinates. Deleting and saving go through NewAddressApi listeners. The two lookups
 * post form bodies through the shared mMultiTaskManager taken from Common's singleton. Each
 * callback checks detailView for null first, so a response that arrives after destroy() is
 * dropped. The constructor registers this presenter with the view right away.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addressdetail;

import com.valravia.education.faketeacherlibrary.api.NewAddressApi;
import com.valravia.education.faketeacherlibrary.model.AddressSaveModel;
import com.valravia.education.faketeacherlibrary.model.DeleteAddressModel;
import com.valravia.education.faketeacherlibrary.model.request.NewAddressRequest;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * Presenter for the address detail screen. API results are sent back to the view while it is
 * attached; destroy() releases both the view and the API client.
 */
public class NewAddressDetailPresenter implements NewAddressDetailContract.NewAddressDetailPresenter {

    // region 上下文 / 通用
    private NewAddressDetailContract.NewAddressDetailView detailView;
    // endregion

    // region 网络相关
    private NewAddressApi addressApi;
    // endregion

    // region 构造方法
    public NewAddressDetailPresenter(NewAddressDetailContract.NewAddressDetailView detailView) {
        this.detailView = detailView;
        // The view receives its presenter during construction, so it can call back into it as soon
        // as this constructor returns.
        this.detailView.setPresenter(this);

        // destroy() clears this field, so deleteAddress and saveAddress must only be called before
        // destroy().
        addressApi = new NewAddressApi();
    }
    // endregion

    // region 地址删除
    @Override
    public void deleteAddress(long addressId) {
        addressApi.deleteAddress(addressId, new NetworkManager.NetworkListener<DeleteAddressModel>() {
            @Override
            public void onSuccess(DeleteAddressModel deleteAddressModel) {
                // The null check drops the result when destroy() ran while the request was still
                // in flight.
                if (detailView != null) detailView.onDeleteSuccess();
            }

            @Override
            public void onFailure(NetworkException exception) {
                // The exception's message is shown to the user as it is.
                if (detailView != null) detailView.showMsg(exception.getMessage());
            }
        });
    }
    // endregion

    // region 地址保存
    @Override
    public void saveAddress(NewAddressRequest requestData, boolean isForeign) {
        // When validation fails, checkValidation has already shown its own message, so no request
        // is sent and no success or failure callback fires.
        if (checkValidation(requestData, isForeign)) {
            addressApi.saveAddress(requestData, new NetworkManager.NetworkListener<AddressSaveModel>() {
                @Override
                public void onSuccess(AddressSaveModel addressSaveModel) {
                    if (detailView != null) detailView.onSaveSuccess();
                }

                @Override
                public void onFailure(NetworkException exception) {
                    if (detailView != null) detailView.showMsg(exception.getMessage());
                }
            });
        }
    }
    // endregion

    // region 经纬度转区域 ID
    @Override
    public void getAreaInfo(double lat, double lng) {
        // Hashtable rejects null keys and values. Here both are always non-null strings, for
        // example lat 31.2 is sent as "31.2".
        Dictionary<String, Object> post_body = new Hashtable<>();
        post_body.put("lat", String.valueOf(lat));
        post_body.put("lng", String.valueOf(lng));

        Common.GetSingletonsInstance().mMultiTaskManager
                .InvokePostApi("/lbs/geoInfo?&auth_token=", post_body,
                        new SimpleHttpManagerListener() {
                            @Override
                            public void httpFinished(HttpManager pQueue,
                                                     HttpResult result, AsyncTaskTransit transit, int state) {
                                if (detailView == null) {
                                    return;
                                }
                                // Only a "code" of 1 counts as success. A missing code falls back
                                // to -100 and takes the message branch.
                                if (JsonUtils.getInteger(result.mJson, "code", -100) == 1) {
                                    Object object = JsonUtils.getObject(result.mJson,
                                            "result");
                                    // The district is reached through "result" and then "area".
                                    // When no district object is found, "0" is reported in place
                                    // of an ID.
                                    Object areaObject = JsonUtils.getObject(object, "area");
                                    Object districtObject = JsonUtils.getObject(areaObject, "district");
                                    if (districtObject != null) {
                                        // A district without an "id" reports the default passed
                                        // here, not "0".
                                        String areaID = JsonUtils.getString(districtObject, "id", "");
                                        detailView.onGetAreaId(areaID);
                                    } else {
                                        detailView.onGetAreaId("0");
                                    }
                                } else {
                                    // On any non-1 code the HttpResult's string form is shown, not
                                    // a parsed error text.
                                    detailView.showMsg(result.toString());
                                }
                            }
                        }, null, 0);
    }
    // endregion

    // region 获取经纬度
    @Override
    public void getLatLngInfo(String address) {
        Dictionary<String, Object> post_body = new Hashtable<>();
        // Hashtable throws on a null value, so address must not be null.
        post_body.put("address", address);

        Common.GetSingletonsInstance().mMultiTaskManager
                .InvokePostApi("http://www.tutoring-site.example/lbs/geocoder?",
                        post_body, new SimpleHttpManagerListener() {
                            @Override
                            public void httpFinished(HttpManager pQueue,
                                                     HttpResult result, AsyncTaskTransit transit, int state) {
                                if (detailView == null) {
                                    return;
                                }
                                // Unlike getAreaInfo, success here depends only on the JSON body
                                // being non-empty; no code field is checked.
                                if (result.mJson != null
                                        && result.mJson.toString().length() > 0) {
                                    Object object = JsonUtils.getObject(result.mJson, "result");
                                    // A missing lat or lng falls back to 0.0. A body without a
                                    // location therefore reports (0.0, 0.0) instead of failing.
                                    double lat = JsonUtils.getDouble(JsonUtils.getObject(object, "location"),
                                            "lat", 0.00);
                                    double lng = JsonUtils.getDouble(JsonUtils.getObject(object, "location"),
                                            "lng", 0.00);

                                    detailView.onGetLatLngInfo(lat, lng);
                                } else {
                                    detailView.showMsg("获取经纬度失败");
                                }
                            }
                        }, null, 0);
    }
    // endregion

    // region 检查参数
    private boolean checkValidation(NewAddressRequest requestData, boolean isForeign) {
        // Overseas addresses require only detailedAddress, and domestic ones only locationAddr;
        // the other field is not checked. Unlike the callbacks, this uses detailView without a
        // null check, so saveAddress must run while the view is attached.
        if (isForeign) {
            // 详细地址 - 境外
            if (requestData.detailedAddress == null || "".equals(requestData.detailedAddress)) {
                detailView.showMsg("请输入详细地址");
                return false;
            }
        } else {
            // 所在区域 - 国内
            if (requestData.locationAddr == null || "".equals(requestData.locationAddr)) {
                detailView.showMsg("请选择所在区域");
                return false;
            }
        }

        return true;
    }
    // endregion

    @Override
    public void destroy() {
        // After this, pending callbacks see a null view and return without doing anything.
        detailView = null;
        addressApi = null;
    }
}
