/*
 * Fetches the orders of one type by POST, sending the type as status, caches each type apart, and
 * refreshes itself on a "need_refresh" message.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class OrderList extends SingleApiList {
	/**
	 * Goes into both the body and the cache key: type 2 sends status "2" and gives a key ending
	 * "_order_2".
	 */
	private int mOrderType;
	

	public OrderList(int type) {
		super(false);
		mOrderType = type;
		LoadCache();
	}

	@Override
	protected StringBuffer getAPI(int command_id) {

        StringBuffer sb = new StringBuffer();
        sb.append("/order/teacherOrderList?&auth_token=");
        return sb;
	}
    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_" + "order" + "_" + mOrderType;
	}

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
            post_body.put("status",String.valueOf(mOrderType));

    }

    @Override
    public void messageHandler(String name, int arg1, int arg2, Object param)
    {
        // Refreshes with sequence number 0; every other message name is ignored.
        if("need_refresh".equals(name)) {
            Refresh(0);
            return;
        }
    }

}
