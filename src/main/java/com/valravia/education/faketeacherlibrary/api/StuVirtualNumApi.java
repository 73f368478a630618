/*
 * Posts a target user number to the call-service endpoint, with StuVirtualPhoneNumberModel as the
 * response type. The number is sent under the key "target", so 12345 goes out as "12345".
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.faketeacherlibrary.model.StuVirtualPhoneNumberModel;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

public class StuVirtualNumApi extends TeacherBaseApi {
    public void getStuVirtualNum(long target_number, NetworkManager.NetworkListener<StuVirtualPhoneNumberModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("target", String.valueOf(target_number));

        post(this, "v1/foundation/call-service/call", parameters, null,  StuVirtualPhoneNumberModel.class, listener);
    }
}
