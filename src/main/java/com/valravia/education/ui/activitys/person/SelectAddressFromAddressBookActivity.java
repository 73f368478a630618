/*
 * Lists the user's saved addresses so one can be returned to the caller. The list comes from
 * `MyAddressList` with filter 1, is refreshed on every resume, and its cache is saved on stop.
 * Tapping an entry returns its id, address text and coordinates. The order-address button returns
 * the first entry plus the `USE_ORDER_ADDRESS` flag, and the edit action opens
 * `NewAddressListActivity`.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.AddressListAdapter;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;

import me.data.Data;
import me.data.DataListener;
import me.data.MyAddressList;

import util.misc.JsonUtils;

public class SelectAddressFromAddressBookActivity extends ListDataActivity implements DataListener {

    /**
     * 是否直接使用订单地址
     */
    public static final String USE_ORDER_ADDRESS = "use_order_address";
    /**
     * 地址簿最大条数
     */
    private int mMaxCount;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address_from_address_book);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("选择地址");
        initWith(MyAddressList.class, null, AddressListAdapter.class);
        ((MyAddressList) mData).updateFilter(1);
        mData.AddListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume shows the changes made on the address editing screen after
        // returning from it.
        Refresh();
    }
    
    @Override
    protected void onStop() {
        // The cache is saved before the activity stops, while `mData` is still valid.
        mData.SaveCache();
        super.onStop();
    }
    
    protected void onDestroy() {
    	// Removes the listener added in `onCreate`, so the data object no longer calls back into a
    	// destroyed activity.
    	mData.RemoveListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onLeftButtonClick();
    }

    @Override
    public void onLeftButtonClick() {
        this.finish();
    }

    @Override
    public void onItemLongClick(String tag, int position, Object data) {
    	
    }

    @Override
    public void onItemClick(String type, int position, Object data) {
        Intent intent = new Intent();
        // Missing fields fall back to an empty string, or to 0.0 for the coordinates.
        intent.putExtra("address_id", JsonUtils.getString(data, "id", ""));
        intent.putExtra("address_detail", JsonUtils.getString(data, "location_addr", ""));
        intent.putExtra("lat", JsonUtils.getDouble(data, "lat", 0.0));
        intent.putExtra("lng", JsonUtils.getDouble(data, "lng", 0.0));
        setResult(RESULT_OK, intent);
        this.finish();
    }
    
    @Override
    public Object Ask(String dataid, Object param) {
        return null;
    }

	@Override
	public void DataEvent(Data data, int error, int op, String str_error, Object[] params) {
	}

	public void onModifyAddressList(View view) {
		Intent intent = new Intent();
		intent.setClass(this, NewAddressListActivity.class);
		startActivity(intent);
	}
	
	public void onUseOrderAddress(View view) {
		Intent intent = new Intent();
		// The id and address are added only when the list has at least one entry; with an empty
		// list the result carries just the flag.
		if (mData.mList != null && mData.mList.length > 0) {
			intent.putExtra("address_id", JsonUtils.getString(mData.mList[0], "id", ""));
			intent.putExtra("address_detail", JsonUtils.getString(mData.mList[0], "location_addr", ""));
		}
		intent.putExtra(USE_ORDER_ADDRESS, true);
		setResult(RESULT_OK, intent);
		this.finish();
	}
}
