/*
 * Single shared manager for recommended-student requests: fetching pending recommendations,
 * accepting one and refusing one. Each call returns the request handle, and its result is
 * broadcast on a per-request action with a bundle of data or a failure message. When a model is
 * passed, accept and refuse also update the TYPE_USER CustomerDBUtil: accepted models are given
 * status 4 and saved through saveOrUpdate2Top, and refused ones are deleted.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.BusinessApi;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.models.RecommendStudentNewModel;

import java.util.ArrayList;

public class BusinessManager extends AbstractManager{
	private static BusinessManager mInstance;
	private static final Object mLock = new Object();

	public static BusinessManager getInstance() {
		// Locking on mLock means only one instance is created.
		synchronized (mLock) {
			if (mInstance == null)
				mInstance = new BusinessManager();
		}
		return mInstance;
	}

	@Override
	public void init() {

	}

	@Override
	public void release() {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	public RequestCall getRecommendStudent() {
		return BusinessApi.getRecommendStudentDetail(new HttpListener() {
			@Override
			public void onSucceed(HttpResponse httpResponse, RequestParams params) {
				Bundle args = new Bundle();
				// An empty result still broadcasts success, with an empty bundle. The list and
				// description keys are each present only when the response carries their data.
				if(!TextUtils.isEmpty(httpResponse.result)){
					String itemsRsp = httpResponse.getResultJSONObject().getString("items");
					if (!TextUtils.isEmpty(itemsRsp)) {
						ArrayList<RecommendStudentNewModel> list = (ArrayList<RecommendStudentNewModel>) JSON.parseArray(itemsRsp, RecommendStudentNewModel.class);
						args.putSerializable("list", list);
					}

					JSONObject jsonObj = httpResponse.getResultJSONObject();
					if(jsonObj.containsKey("cps_contract_dialog_text")){
						String dialogText = jsonObj.getString("cps_contract_dialog_text");
						args.putString("description", dialogText);
					}
				}

				sendBroadcast("ACTION_GET_PENDING_RECOMMEND_STUDENT",
						1048580, args);
			}

			@Override
			public void onFailure(int i, String error, RequestParams params) {
				Bundle args = new Bundle();
				args.putString("message", error);
				sendBroadcast("ACTION_GET_PENDING_RECOMMEND_STUDENT",
						1048581, args);
			}
		});
	}

	public RequestCall acceptRecommendStudent(final long id, final RecommendStudentNewModel model) {
		return BusinessApi.acceptRecommendStudent(id, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse httpResponse, RequestParams params) {
				if (model != null) {
					CustomerDBUtil mDb = CustomerDBUtil.newInstance(CustomerDBUtil.DBType.TYPE_USER);
					// The model takes the request's id, narrowed to int, before it is written, so
					// the stored row matches the accepted request.
					model.setId((int) id);
					model.setStatus(4);
					mDb.saveOrUpdate2Top(model);
				}

				Bundle args = new Bundle();
				args.putLong("id", id);
				sendBroadcast("ACTION_ACCEPT_RECOMMEND_STUDENT", 1048580, args);
			}

			@Override
			public void onFailure(int i, String error, RequestParams params) {
				Bundle args = new Bundle();
				args.putString("message", error);
				// The id is sent on failure as well, so receivers can tell which request failed
				// when several are pending.
				args.putLong("id", id);
				sendBroadcast("ACTION_ACCEPT_RECOMMEND_STUDENT",
						1048581, args);
			}
		});
	}

	public RequestCall refuseRecommendStudent(final long id, final RecommendStudentNewModel model, boolean isRefuse) {
		// isRefuse is passed straight to the API call; this method treats both values alike.
		return BusinessApi.refuseRecommendStudent(id, isRefuse, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse httpResponse, RequestParams params) {
				if (model != null) {
					CustomerDBUtil mDb = CustomerDBUtil.newInstance(CustomerDBUtil.DBType.TYPE_USER);
					model.setId((int) id);
					// Unlike accept, the refused model is removed from the database rather than
					// updated.
					mDb.delete(model);
				}

				Bundle args = new Bundle();
				args.putLong("id", id);
				sendBroadcast("ACTION_REFUSE_RECOMMEND_STUDENT", 1048580, args);
			}

			@Override
			public void onFailure(int i, String error, RequestParams params) {
				Bundle args = new Bundle();
				args.putString("message", error);
				args.putLong("id", id);
				sendBroadcast("ACTION_REFUSE_RECOMMEND_STUDENT", 1048581, args);
			}
		});
	}
}
