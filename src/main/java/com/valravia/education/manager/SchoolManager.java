/*
 * Fetches the list of graduation schools and saves a chosen school through SchoolApi, reporting
 * each outcome by broadcast with code 1048580 for success and 1048581 for failure. The fetch sends
 * the parsed list as "list" under ACTION_SCHOOL_FETCH_LIST. The save sends under
 * ACTION_SCHOOL_SAVE. The singleton uses double-checked locking.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.SchoolApi;
import com.valravia.education.models.SchoolModel;

import java.util.ArrayList;

public class SchoolManager extends AbstractManager {

	private static SchoolManager instance;

	private final static Object mLock = new Object();

	public static SchoolManager getInstance() {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new SchoolManager();
				}
			}
		}
		return instance;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcasefilter) {
	}

	@Override
	public void init() {

	}

	@Override
	public void release() {

	}

	/**
	 * 获取毕业学校列表
	 */
	public void fetchSchoolList() {
		SchoolApi.requestSchoolList(new HttpListener() {
			@Override
			public void onSucceed(HttpResponse result, RequestParams params) {
				// Parsing sits in a try. A body that does not map to SchoolModel, or a result that
				// is not an ArrayList, becomes a failure broadcast with a fixed message instead of
				// an exception escaping the callback.
				try {
					ArrayList<SchoolModel> list = (ArrayList<SchoolModel>) JSONObject.parseArray(result.result,
							SchoolModel.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", list);
					sendBroadcast("ACTION_SCHOOL_FETCH_LIST", 1048580, bundle);
				} catch (Exception e) {
					e.printStackTrace();
					Bundle bundle = new Bundle();
					bundle.putString("message", "数据类型不匹配");
					sendBroadcast("ACTION_SCHOOL_FETCH_LIST", 1048581, bundle);
				}
			}

			@Override
			public void onFailure(int httpCode, String tag, RequestParams params) {
				Bundle bundle = new Bundle();
				bundle.putString("message", tag);
				sendBroadcast("ACTION_SCHOOL_FETCH_LIST", 1048581, bundle);
			}
		});
	}

	/**
	 * 保存毕业学校信息
	 */
	public void saveGraduationSchool(SchoolModel schoolModel) {
		// A null model sends no request and no broadcast, so a receiver waiting on
		// ACTION_SCHOOL_SAVE hears nothing.
		if (schoolModel != null) {
			SchoolApi.saveSchool(schoolModel.graduationSchool, schoolModel.graduationMajor, schoolModel.eduBack,
					schoolModel.id, schoolModel.storageId, new HttpListener() {

						@Override
						public void onSucceed(HttpResponse result, RequestParams params) {
							// Success carries no bundle; only the failure path sends a message.
							sendBroadcast("ACTION_SCHOOL_SAVE", 1048580, null);
						}

						@Override
						public void onFailure(int httpCode, String tag, RequestParams params) {
							Bundle bundle = new Bundle();
							bundle.putString("message", tag);
							sendBroadcast("ACTION_SCHOOL_SAVE", 1048581, bundle);
						}
					});
		}
	}

}
