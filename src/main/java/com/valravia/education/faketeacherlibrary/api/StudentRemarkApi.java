/*
 * Sets and reads a remark description for a user on the IM host. Both calls post the IM auth token
 * with the user number and role, and both parse the reply as RemarkDescModel.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.model.RemarkDescModel;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

public class StudentRemarkApi extends IMBaseApi {
    public void postRemarkDesc(String remark_desc, long user_number, int user_role, NetworkManager.NetworkListener<RemarkDescModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("auth_token", AppContext.getInstance().commonSetting.getImToken());
        parameters.put("user_number", String.valueOf(user_number));
        parameters.put("user_role", String.valueOf(user_role));
        // Only the setter sends remark_desc. The getter sends the same other three fields, so both
        // calls identify the user the same way.
        parameters.put("remark_desc", remark_desc);

        post(this, "hermes/setRemarkDesc", parameters, null, RemarkDescModel.class, listener);
    }

    public void getRemarksName(long user_number, int user_role, NetworkManager.NetworkListener<RemarkDescModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("auth_token", AppContext.getInstance().commonSetting.getImToken());
        parameters.put("user_number", String.valueOf(user_number));
        parameters.put("user_role", String.valueOf(user_role));

        post(this, "hermes/getRemarkDesc", parameters, null, RemarkDescModel.class, listener);
    }
}
