/*
 * Requests the user profile from v1/user-profile through the TeacherBaseApi host and network
 * manager, using KfUserModel as the listener's response type.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.faketeacherlibrary.model.KfUserModel;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

/**
 * 用户资料接口api层
 */
public class BaijiaLoginApi extends TeacherBaseApi {

    public void getUserProfile(NetworkManager.NetworkListener<KfUserModel> listener) {
        get(this, "v1/user-profile", null, KfUserModel.class, listener);
    }
}
