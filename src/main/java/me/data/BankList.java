/*
 * Bank list fetched by an HTTPS POST that sends no extra body fields and is cached under a key
 * made from the account's cache prefix.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class BankList extends SingleApiList {
    public BankList() {
        super(true);
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/account/bankList?&auth_token=");
        return sb;
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected boolean useHttpsRequest() {
        return true;
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body,
                                  int command_id) {
        // Nothing is added, so the POST body holds only what the base class puts in it.
        return;

    }

    @Override
    protected String getCacheKey() {
        // Formed from the AppConfig prefix followed by the "_banklist_icon_" suffix.
        return AppConfig.getCacheKey() + "_banklist_icon_";
    }

}
