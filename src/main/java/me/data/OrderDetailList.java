/*
 * Fetches the detail of one purchase by POST, sending mPurchaseID as purchase_id, with a separate
 * cache for each purchase id.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class OrderDetailList extends SingleApiList {
	public String mPurchaseID;
	public OrderDetailList(String purchaseID) {
		super(true);
		mPurchaseID = purchaseID;
		
		// Loads again now that mPurchaseID is set; the load in the base constructor ran while it
		// was still null.
		LoadCache();
	}

    @Override
    protected StringBuffer getAPI(int command_id) {

        StringBuffer sb = new StringBuffer();
        sb.append("/order/teacherOrderDetail?&auth_token=");
        return sb;
    }
    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    public void Refresh(int seq) {
        super.Refresh(seq);
    }

    @Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_" + "teacherorderdetail" + "_" + mPurchaseID;
	}

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
        post_body.put("purchase_id",String.valueOf(mPurchaseID));

    }

}
