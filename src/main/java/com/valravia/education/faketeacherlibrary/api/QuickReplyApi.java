/*
 * Lists, adds, updates and deletes quick replies on the IM host. Every call posts a form that
 * includes auth_token, read from AppContext's common setting at call time, so the next request
 * picks up a changed token without recreating this object. The hermes paths have no leading slash,
 * and the IM hosts end with one.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.model.QuickReplyAddModel;
import com.valravia.education.faketeacherlibrary.model.QuickReplyListModel;
import com.valravia.education.faketeacherlibrary.model.QuickReplyModifyModel;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

public class QuickReplyApi extends IMBaseApi {
    public void getQuickReplyList(NetworkManager.NetworkListener<QuickReplyListModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("auth_token", AppContext.getInstance().commonSetting.getImToken());
        // The list call sends only the token; the other three add content, id, or both.
        post(this, "hermes/getQuickResponseList", parameters, null, QuickReplyListModel.class, listener);
    }

    public void updateQuickReply(long id, String content, NetworkManager.NetworkListener<QuickReplyModifyModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        // The id is sent as its decimal string, so 305 becomes "305".
        parameters.put("id", String.valueOf(id));
        parameters.put("content", content);
        parameters.put("auth_token", AppContext.getInstance().commonSetting.getImToken());
        // Update and delete share QuickReplyModifyModel as their response type, while add uses
        // QuickReplyAddModel.
        post(this, "hermes/updateQuickResponse", parameters, null, QuickReplyModifyModel.class, listener);
    }

    public void deleteQuickReply(long id, NetworkManager.NetworkListener<QuickReplyModifyModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", String.valueOf(id));
        parameters.put("auth_token", AppContext.getInstance().commonSetting.getImToken());
        post(this, "hermes/deleteQuickResponse", parameters, null, QuickReplyModifyModel.class, listener);
    }

    public void addQuickReply(String content, NetworkManager.NetworkListener<QuickReplyAddModel> listener) {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("content", content);
        parameters.put("auth_token", AppContext.getInstance().commonSetting.getImToken());
        post(this, "hermes/addQuickResponse", parameters, null, QuickReplyAddModel.class, listener);
    }
}
