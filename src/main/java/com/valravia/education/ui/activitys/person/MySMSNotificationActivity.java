/*
 * Lets the teacher choose which SMS notifications to receive. It loads TeacherSMSConfigInfoData
 * for the current person id. On a successful load it copies each value under data.config onto the
 * Switch mapped to that key. When the user leaves, it posts every switch state back as "1" or "0".
 * serverKeytomapID is the one list of keys used both for reading and writing, so each new setting
 * needs one entry plus a Switch in the layout.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJToast;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.TeacherSMSConfigInfoData;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class MySMSNotificationActivity extends BaseActivity implements DataListener,View.OnClickListener{
	/**
	 * Maps a server config key to the view id of its Switch; every id must exist in
	 * activity_my_notification as a Switch, or the cast or setChecked in the loops fails.
	 */
	private HashMap<String, Integer> serverKeytomapID=new HashMap<String, Integer>();
	private boolean mOnRefresh=false;
	/**
	 * Becomes true only once a config object has been applied to the switches; commitToServer does
	 * nothing until then, so layout defaults are never uploaded in place of the server's values.
	 */
	private boolean mConfigLoaded=false;
	private TeacherSMSConfigInfoData mInfoData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_notification);
		initMap();
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("自定义短信通知");
		DataTransit trans = new DataTransit();
		// The person id passed in m_lArg0 selects whose configuration is loaded.
		trans.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
		mInfoData = (TeacherSMSConfigInfoData ) Common.GetSingletonsInstance().mDataFactory.CreateData(TeacherSMSConfigInfoData.class, trans);
		mInfoData.AddListener(this);
		mInfoData.refresh(hashCode());
	}

	private void initMap() {
		serverKeytomapID.clear();
		serverKeytomapID.put("submit_order", R.id.submit_order);
		serverKeytomapID.put("pay_order", R.id.pay_order);
		serverKeytomapID.put("cancel_order", R.id.cancel_order);
		serverKeytomapID.put("reserve_course", R.id.reserve_course);
		serverKeytomapID.put("confirm_course", R.id.confirm_course);
		serverKeytomapID.put("cancel_course", R.id.cancel_course);
		serverKeytomapID.put("remind_1day_before", R.id.remind_1day_before);
		serverKeytomapID.put("remind_1hour_before", R.id.remind_1hour_before);
		serverKeytomapID.put("receive_offline_message", R.id.receive_offline_message);
		serverKeytomapID.put("pay_course", R.id.pay_course);
		
		serverKeytomapID.put("submit_class_order", R.id.submit_class_order);
		serverKeytomapID.put("pay_class_order", R.id.pay_class_order);
		serverKeytomapID.put("cancel_class_order", R.id.cancel_class_order);
		serverKeytomapID.put("full_class", R.id.full_class);
	}
	
	
	@Override
	public void onBackPressed() {
		// The upload is started before super.onBackPressed finishes the activity; its reply is
		// handled with the application context.
		commitToServer();
		super.onBackPressed();
	}


	@Override
	public void onLeftButtonClick() {
		// The navigation bar's back button goes through onBackPressed so both exits upload the
		// settings.
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
	}

	private void refreshtoUI() {
		mOnRefresh = true;
		// Reads data.config from the loaded JSON; if it is absent, the switches keep their layout
		// state and mConfigLoaded stays false.
		Object ret=JsonUtils.getObject(mInfoData.getData(), "data");
		Object config=JsonUtils.getObject(ret, "config");
		if (config!=null) {
			mConfigLoaded = true;
			for (String serverkey : serverKeytomapID.keySet()) {
				Switch view=(Switch)findViewById(serverKeytomapID.get(serverkey));
				// A key missing from config reads as 0, so its switch is turned off.
				int value=JsonUtils.getInteger(config, serverkey, 0);
				view.setChecked(value!=0);
			}
		}
		mOnRefresh=false;
	}
	/**
	 * 上传短信通知
	 */
	private void commitToServer() {
		 if (!mConfigLoaded) {
			 return;
		 }
		 Object params = JsonUtils.New(false);
		 for (String serverkey : serverKeytomapID.keySet()) {
			 Switch view=(Switch)findViewById(serverKeytomapID.get(serverkey));
		     // Each value is sent as a string, e.g. a checked pay_order switch gives "pay_order":
		     // "1".
		     JsonUtils.setString(params, serverkey, view.isChecked()?"1":"0");
		 }
		 Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			// All switch states go in one JSON object under "data".
			post_body.put("data", params);
			// The application context outlives this activity, which is usually finishing when the
			// reply arrives.
			final Context context=getApplicationContext();
			Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
					"/message/teacherSetting?&auth_token=", post_body,
					new SimpleHttpManagerListener() {
						@Override
						public void httpFinished(HttpManager queue,
								HttpResult httpResult, AsyncTaskTransit transit,
								int reason) {
							int code = JsonUtils.getInteger(httpResult.mJson,
									"code", -100);
							// Success is silent and nothing is refetched; any other code shows the
							// server's "message", or an empty text if there is none.
							if (code!=1) {
								BJToast.makeToastAndShow(context, JsonUtils.getString(httpResult.mJson, "message", ""));
							}
						}
					}, null, 0);
	}
	@Override
	public void DataEvent(Data data, int errorCode, int op, String error,
			Object[] result) {
		// Any event other than errorCode 1 shows its error text.
		if (errorCode == Data.ERROR_SUCCESSFULL) {
			refreshtoUI();
		}
		else {
			BJToast.makeToastAndShow(getApplicationContext(), error);
		}
		
	}
	@Override
	protected void onDestroy() {
		// Pairs with AddListener in onCreate.
		mInfoData.RemoveListener(this);
		super.onDestroy();
	}

}
