/*
 * Shows the signed-in user's face-to-face orders in a list set up by the base list activity, keyed
 * on the account's person id, and toggles a help tip panel. Tapping an order registers this
 * activity with F2F3QRCodeActivity.addF2FAct. It then opens F2F2CreateURLActivity, passing the
 * order's purchase_id under KEY_ORDER_ID.
 */
package com.valravia.education.ui.activitys.f2f;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.F2FSelectOrderListAdapter;
import com.valravia.education.application.AppContext;

import me.data.DataTransit;
import me.data.F2FOrderList;

import util.misc.JsonUtils;

public class F2F1SelectOrderActivity extends ListDataActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_f2f_1_select_order);
		initNavigationbar(this);
		mNavigationbar.setCenterString("选择订单");
		setBack();

		// The person id travels in m_lArg0 of the transit object that initWith uses as the list
		// request argument.
		DataTransit dt = new DataTransit();
		dt.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
		initWith(F2FOrderList.class, dt, F2FSelectOrderListAdapter.class);
		RefreshAndDisplay();

		findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Each tap flips the tip panel between GONE and VISIBLE.
				if (findViewById(R.id.tips).getVisibility() == View.GONE)
				{
					findViewById(R.id.tips).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.tips).setVisibility(View.GONE);
				}
			}
		}); // OnClickListener
	} // onCreate

	@Override
	public void onLeftButtonClick()
	{
		onBackPressed();
	} // onLeftButtonClick

	@Override
	protected void onDestroy()
	{
		// Releases the list data before the base teardown runs.
		mData.release();
		super.onDestroy();
	} // onDestroy

	@Override
	public void onItemClick(String type, int position, Object data)
	{
		// A row with no purchase_id sends an empty string as the order id.
		String order_id = JsonUtils.getString(data, "purchase_id", "");

		F2F3QRCodeActivity.addF2FAct(F2F1SelectOrderActivity.this);

		Intent intent = new Intent(F2F1SelectOrderActivity.this,
				F2F2CreateURLActivity.class);
		intent.putExtra("KEY_ORDER_ID", order_id);

		startActivity(intent);
	} // onItemClick

} // class F2F1SelectOrderActivity
