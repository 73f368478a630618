/*
 * Shows the user's saved addresses as a list backed by MyAddressList and lets them add, edit or
 * delete an entry, or in choose mode pick one and return it. onCreate binds the list data and
 * registers this activity as its listener; onResume reloads the list, and DataEvent either records
 * the server's address cap or shows the error. The add row and list items hand off to
 * SelectAddressActivity with intent extras. Deletion posts to the server and reloads the list on
 * success. The adapter can read the current mode through Ask.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.AddressListAdapter;
import com.valravia.education.ui.activitys.map.SelectAddressActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.MyAddressList;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class MyAddressListActivity extends ListDataActivity implements
		DataListener, View.OnClickListener {

	public static final int MODE_DEFAULT = 0; // 默认模式，用户点击列表，显示默认事件，添加地址编辑地址
	public static final int MODE_CHOOSE = 1; // 选择模式，用户点击列表，返回用户选择的地址
	private int mMode; // 模式，决定用户点击列表的反应

	/**
	 * Holds until a successful load supplies the server's max_count, which then replaces it; a
	 * load without that field keeps the current value.
	 */
	private int mMaxCount = 10; // 允许的最大地址个数

	/**
	 * The listener added here is removed in onDestroy. The title and add-row text are replaced
	 * only when the caller passed a state of MODE_CHOOSE.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("地址管理");
		initWith(MyAddressList.class, null, AddressListAdapter.class);
		mData.AddListener(this);

		View mLl_add = findViewById(R.id.ll_add);
		mLl_add.setOnClickListener(this);

		// Callers that omit the "state" extra get MODE_DEFAULT.
		mMode = this.getIntent().getIntExtra("state", MODE_DEFAULT);
		if (mMode == MODE_CHOOSE) {
			mNavigationbar.setCenterString("选择地址");
			((TextView) findViewById(R.id.tv_address)).setText("使用其他地址");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add:
			MyAddressList data = (MyAddressList) mData;
			// The check uses the last cap seen. With the default of 10, a list that already holds
			// 10 entries blocks adding.
			if (data.mList.length >= mMaxCount) {
				BJToast.makeToastAndShow(this, "数量达到上限");
				break;
			}

			Intent intent = new Intent();
			intent.setClass(MyAddressListActivity.this,
					SelectAddressActivity.class);
			intent.putExtra("ADDRESS_BOOK", true);
			intent.putExtra("INTENT_IN_ADDRESS_COUNT",
					data.mList.length);

			intent.putExtra("INTENT_IN_ADDRESS_OPTION",
					AddressOption.AddressOption_Add.option);

			// When the list is empty, the request for the new entry also carries the
			// COMMON_ADDRESS flag.
			if (mData.mList.length == 0) {
				intent.putExtra("COMMON_ADDRESS", true);
			}
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Reloading on every resume picks up entries added or changed in SelectAddressActivity, which
	 * is started without waiting for a result.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Refresh();
	}

	@Override
	protected void onDestroy() {
		mData.RemoveListener(this);
		super.onDestroy();
	}

	/**
	 * Back goes through onLeftButtonClick, so both exits only finish the activity.
	 */
	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}

	@Override
	public void onLeftButtonClick() {
		this.finish();
	}

	/**
	 * Answers only the "mode" question, returning mMode boxed as an Integer; any other question
	 * gets null.
	 */
	@Override
	public Object Ask(String question, Object param) {
		if (question.equals("mode")) {
			return mMode;
		}
		return null;
	}

	/**
	 * On success, a max_count in the additional payload replaces the cap. On failure, the error
	 * text is toasted and the cap stays as it was.
	 */
	@Override
	public void DataEvent(Data data, int error, int op, String str_error,
			Object[] params) {
		if (error == Data.ERROR_SUCCESSFULL) {
			mMaxCount = JsonUtils.getInteger(mData.mAdditional, "max_count", mMaxCount);
		} else {
			BJToast.makeToastAndShow(this, str_error);
		}
	}

	@Override
	public void onItemLongClick(String type, int position, Object param) {
	}

	/**
	 * In choose mode, the tapped entry's id (default "0") and location_addr (default "") go back
	 * to the caller as an OK result and the screen closes. Otherwise a two-button dialog offers
	 * edit (index 0) or delete (index 1).
	 */
	@Override
	public void onItemClick(String type, int position, final Object param) {
		if (mMode == MODE_CHOOSE) {
			Intent data = new Intent();
			data.putExtra("id",
					JsonUtils.getString(param, "id", "0"));
			data.putExtra(
					"name",
					JsonUtils.getString(param, "location_addr", ""));
			setResult(RESULT_OK, data);
			finish();
		} else {
			new BJDialog.Builder(this)
					.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
					.setButtons(new String[] { "修改", "删除" })
					.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
						@Override
						public boolean onClick(View button, int buttonIndex,
								EditText editText) {
							if (buttonIndex == 0) {
								modifyAddress(param, mData.mList.length);
							} else if (buttonIndex == 1) {
								// Deletion is refused while only one address remains, so this
								// screen can never empty the list.
								if (mData.mList.length == 1) {
									BJToast.makeToastAndShow(
											MyAddressListActivity.this,
											"该地址是你目前唯一地址，不可删除！");
								} else {
									deleteAddress(param);
								}
							}

							return false;
						}
					}).build().show();
		}
	}

	/**
	 * Posts the entry's id as address_id and shows a loading dialog until the reply arrives. A
	 * reply whose code is 1 closes the dialog and reloads the list. Any other code, or a missing
	 * one read as -100, shows the server error in the dialog for two seconds, or as a toast if the
	 * dialog is no longer showing.
	 */
	protected void deleteAddress(Object param) {
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("address_id",
				JsonUtils.getString(param, "id", ""));

		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this,
				true);
		loading.setLoadingText("努力加载中...");
		loading.show();

		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
				"/address/delete?&auth_token=",
				post_body, new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue,
							HttpResult httpResult, AsyncTaskTransit transit,
							int error) {
						if (JsonUtils.getInteger(httpResult.mJson,
								"code", -100) == 1) {
							loading.dismiss();
							Refresh();
						} else {
							if (loading.isShowing()) {
								loading.setLoadingResult(
										JsonUtils.GetError(httpResult.mJson,
												error), -1);
								loading.dismissDelay(2000L);
							} else {
								BJToast.makeToastAndShow(
										MyAddressListActivity.this,
										JsonUtils.GetError(httpResult.mJson,
												error));
							}
						}
					}
				}, null, 0);
	}

	/**
	 * Copies the stored entry into extras for SelectAddressActivity in edit mode. Province, city
	 * and district names come from the nested regular_address only when it is present; area_id,
	 * street text, coordinates and id are always sent.
	 */
	private void modifyAddress(Object param, int nowAddressCount) {

		Intent intent = new Intent(this, SelectAddressActivity.class);
		intent.putExtra("INTENT_IN_ADDRESS_COUNT",
				nowAddressCount);

		Object regular_address = JsonUtils
				.getObject(param, "regular_address");
		if (regular_address != null) {
			Object pro = JsonUtils.getObject(regular_address, "province");
			Object city = JsonUtils.getObject(regular_address, "city");
			Object dist = JsonUtils.getObject(regular_address, "area");

			intent.putExtra("province",
					JsonUtils.getString(pro, "name", ""));
			intent.putExtra("city",
					JsonUtils.getString(city, "name", ""));
			intent.putExtra("district",
					JsonUtils.getString(dist, "name", ""));
		}

		intent.putExtra("area_id",
				JsonUtils.getString(param, "area_id", ""));
		intent.putExtra("streat",
				JsonUtils.getString(param, "location_addr", ""));
		// Coordinates arrive as strings; a missing one falls back to "0" and is sent as 0.0.
		Double lat = Double.parseDouble(JsonUtils.getString(param, "lat", "0"));
		Double lng = Double.parseDouble(JsonUtils.getString(param, "lng", "0"));
		intent.putExtra("lat",
				lat);
		intent.putExtra("lng",
				lng);
		intent.putExtra("ADDRESS_ID",
				JsonUtils.getString(param, "id", "0"));
		intent.putExtra("INTENT_IN_ADDRESS_OPTION",
				AddressOption.AddressOption_Mod.option);
		intent.putExtra("ADDRESS_BOOK", true);
		// A nonzero status marks the entry as the common address, passed on as COMMON_ADDRESS.
		if (JsonUtils.getInteger(param, "status", 0) != 0) {
			intent.putExtra("COMMON_ADDRESS", true);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivityWithStandTransition(intent);
	}

	/**
	 * Each constant carries the string, "add" or "mod", sent as the INTENT_IN_ADDRESS_OPTION
	 * extra.
	 */
	public enum AddressOption {
		AddressOption_Add("add"), AddressOption_Mod("mod");

		private AddressOption(String option) {
			this.option = option;
		}

		public String option;
	}
}
