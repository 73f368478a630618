/*
 * Lists banks through ListDataActivity, backed by BankList and BankListAdapter. When the user
 * picks one, it starts BCard2Activity with that bank's fields plus the user's identity fields. The
 * KEY_ constants here are the extra names used across the card-binding screens; BCard2Activity
 * reads them and forwards them to BCardFinishActivity. The activity listens to mData for load
 * results between onCreate and onDestroy.
 */
package com.valravia.education.ui.activitys.cash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.BankListAdapter;
import com.valravia.education.views.dialog.BJToast;

import me.data.BankList;
import me.data.Data;
import me.data.DataListener;

import util.misc.JsonUtils;

/**
 * 选择银行
 * 
 */
public class BankSelectActivity extends ListDataActivity implements DataListener {
	
	// 数据来源于BankList
	public static final String	KEY_BANK_NAME				= "bank_name";		// 银行名
	public static final String	KEY_BANK_CODE				= "code";			// 银行代号
	public static final String	KEY_BANK_ICON_URL			= "icon_url";		// 银行图标
	public static final String	KEY_BANK_PAY_FAST			= "pay_fast";		// 是否快捷
	
	/**
	 * These four keys take their values from mData.mAdditional, not from the picked row.
	 */
	public static final String	KEY_USER_NAME				= "user_name";
	public static final String	KEY_USER_IS_PASS_VERIFY		= "is_pass_verify";
	public static final String	KEY_USER_IS_PASSPORT		= "is_passport";
	public static final String	KEY_USER_ID_NUMBER			= "id_number";
	
	public static final String	BANK_ID	= "id";				// 银行ID
	
	public static final String	KEY_BANK_CARDNUMBER			= "cardnumber";		// 银行卡号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_select);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("选择银行名称");
		initWith(BankList.class, null, BankListAdapter.class);
		// The listener is registered before Refresh so that the result of this load reaches
		// DataEvent; hashCode() is the argument passed to Refresh.
		mData.AddListener(this);
		mData.Refresh(hashCode());
		
	}
	
	@Override
	public void DataEvent(Data data, int error, int op, String strError, Object[] params) {
		// Here error == Data.ERROR_SUCCESSFULL marks a successful load; the list view is hidden when there are no rows.
		if (error == Data.ERROR_SUCCESSFULL) {
			if (mData.mList.length > 0)
				findViewById(R.id.listview).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.listview).setVisibility(View.GONE);
		} else {
			// Failures with a null message show nothing.
			if (strError != null)
				BJToast.makeToastAndShow(this, strError);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		mData.RemoveListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onLeftButtonClick() {
		// Finishes directly, where the other card screens call onBackPressed.
		finish();
	}
	
	@Override
	public void onItemClick(String action, int pos, Object obj) {
		Intent intent = new Intent(this, BCard2Activity.class);
		// Absent fields become "" or 0, so BCard2Activity receives every one of these extras.
		intent.putExtra(KEY_BANK_NAME, JsonUtils.getString(obj, "name", ""));
		intent.putExtra(KEY_BANK_CODE, JsonUtils.getString(obj, "code", ""));
		intent.putExtra(KEY_BANK_ICON_URL, JsonUtils.getString(obj, "icon_url", ""));
		intent.putExtra(KEY_BANK_PAY_FAST, JsonUtils.getInteger(obj, "pay_fast", 0));
		intent.putExtra(KEY_USER_NAME, JsonUtils.getString(mData.mAdditional, "name", ""));
		intent.putExtra(KEY_USER_IS_PASS_VERIFY, JsonUtils.getInteger(mData.mAdditional, "is_pass_verify", 0));
		intent.putExtra(KEY_USER_IS_PASSPORT, JsonUtils.getInteger(mData.mAdditional, "is_passport", 0));
		intent.putExtra(KEY_USER_ID_NUMBER, JsonUtils.getString(mData.mAdditional, "id_number", ""));
		startActivity(intent);
		// Registers this screen with BCardFinishActivity through addActivity1, after starting the
		// next one.
		BCardFinishActivity.addActivity1(this);
	}
}
