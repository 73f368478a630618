/*
 * Fetches the address list by POST, sending the current filter value in the body.
 */
package me.data;

import java.util.Dictionary;

public class MyAddressList extends SingleApiList {
    //过滤类型
    private int mFilter = 0;
    public MyAddressList() {
        super(false);
        LoadCache();
    }

    @Override
    protected StringBuffer getAPI(int commandId) {
        StringBuffer sb = new StringBuffer();
        sb.append("/address/list?&auth_token=");
        return sb;
    }

    @Override
    protected String getCacheKey() {
        // The key leaves out the filter, so every filter value shares one cache file.
        return "addresslist_";
    }

    public void updateFilter(int filter){
        this.mFilter = filter;
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> postBody, int command_id) {
        postBody.put("filter",String.valueOf(mFilter));
    }
}
