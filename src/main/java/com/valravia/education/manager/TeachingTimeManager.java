/*
 * Saves and loads the teacher's available teaching time through TeachingTimeApi, mirrors the
 * result into the TeachingTime table of userDB and reports each outcome by broadcast. Saves use
 * ACTION_SAVE_TEACHING_TIME and loads use ACTION_GET_TEACHING_TIME, with 1048580 on the success
 * path and 1048581 on the failure path. Each request type keeps its in-flight RequestCall in a
 * field. Starting a new request cancels the previous one, and the listener clears the field when
 * the response arrives.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.database.exception.DbException;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.TeachingTimeApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.TeachingTime;

import java.util.ArrayList;
import java.util.List;

public class TeachingTimeManager extends AbstractManager {

	private static TeachingTimeManager mInstance;
	private static final Object mLock = new Object();
	
	/**
	 * Hold the latest pending save and get calls so they can be cancelled; each is null once its
	 * call has answered or when none was started.
	 */
	private RequestCall mSaveTeachingTimeCall = null;
	private RequestCall mGetTeachingTimeCall = null;
	
	private TeachingTimeManager() {
	}
	
	public static TeachingTimeManager getInstance() {
		synchronized(mLock) {
			if(mInstance == null) {
				mInstance = new TeachingTimeManager();
			}
		}
		
		return mInstance;
	}
	
	/**
	 * Cancels any earlier save first, so only the newest save is tracked; the listener keeps the
	 * raw strings because the local row is built from them, not from the response.
	 */
	public void requestSaveTeachingTime(String teachingTime, String teachingDesc) {
		cancleSaveRequest();
		TeachingTimeSaveHttpListener listener = new TeachingTimeSaveHttpListener(teachingTime, teachingDesc);
		mSaveTeachingTimeCall = TeachingTimeApi.requestSaveTeachingTime(teachingTime, teachingDesc, listener);
	}
	
	public void requestGetTeachingTime() {
		cancleGetRequest();
		TeachingTimeGetHttpListener listener = new TeachingTimeGetHttpListener();
		mGetTeachingTimeCall = TeachingTimeApi.requestGetTeachingTime(listener);
	}
	
	/**
	 * Returns every stored TeachingTime row; on a DbException or a null result it returns an empty
	 * list instead of null.
	 */
	public List<TeachingTime> getLocalData() {
		List<TeachingTime> list = null;
		try {
			list = AppContext.getInstance().userDB.findAll(TeachingTime.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(list == null) {
			list = new ArrayList<TeachingTime>();
		}
		return list;
	}
	
	public void deleteLocalData() {
		try {
			AppContext.getInstance().userDB.deleteAll(TeachingTime.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/******************取消请求**************/
	public void cancleSaveRequest() {
		if(mSaveTeachingTimeCall != null) {
			mSaveTeachingTimeCall.cancel();
		}
	}
	
	public void cancleGetRequest() {
		if(mGetTeachingTimeCall != null) {
			mGetTeachingTimeCall.cancel();
		}
	}
	
	public void cancleAll() {
		cancleSaveRequest();
		cancleGetRequest();
	}
	
	
	
	private class TeachingTimeSaveHttpListener implements HttpListener {
		private String mTeachingTime;
		private String mTeachingDesc;
		
		public TeachingTimeSaveHttpListener(String teachingTime, String teachingDesc) {
			mTeachingTime = teachingTime;
			mTeachingDesc = teachingDesc;
		}

		@Override
		public void onSucceed(HttpResponse result, RequestParams params) {
			// Cleared before handling, so a later cancel call does not touch a request that has
			// already answered.
			mSaveTeachingTimeCall = null;
			handleSaveSuccessed(result, params);
		}

		@Override
		public void onFailure(int code, String message, RequestParams params) {
			mSaveTeachingTimeCall = null;
			hanleSaveFailed(code, message, params);
		}
		
		private void handleSaveSuccessed(HttpResponse result, RequestParams params) {
			// Only a response code of 1 counts as saved; any other code sends the failure
			// broadcast with no bundle.
			if(1 == result.code) {
				try {
					// mTeachingTime is split as "year,week,value": "a,b,12" gives year "a", week
					// "b" and value 12. Fewer than three parts, or a non-integer third part,
					// throws before the table is touched; the catch swallows it and the success
					// broadcast is still sent.
					String[] timeInfo = mTeachingTime.split(",");
					TeachingTime time = new TeachingTime();
					time.year = timeInfo[0];
					time.week = timeInfo[1];
					time.value = Integer.valueOf(timeInfo[2]);
					time.describeTime = mTeachingDesc;
					//只保留一块可用时间
					AppContext.getInstance().userDB.deleteAll(TeachingTime.class);
					// If this save throws after deleteAll has run, the table is left empty.
					AppContext.getInstance().userDB.save(time);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendBroadcast("ACTION_SAVE_TEACHING_TIME", 1048580, null);
			} else {
				sendBroadcast("ACTION_SAVE_TEACHING_TIME", 1048581, null);
			}
		}
		
		private void hanleSaveFailed(int code, String message, RequestParams params) {
			Bundle bundle = new Bundle();
			// A null message falls back to the default text, so receivers always find a string
			// under "message" next to the code.
			bundle.putString("message", message == null ? "请求失败" : message);
			bundle.putInt("code", code);
			sendBroadcast("ACTION_SAVE_TEACHING_TIME", 1048581, bundle);
		}
	}
	
	private class TeachingTimeGetHttpListener implements HttpListener {

		public TeachingTimeGetHttpListener() {
		}

		@Override
		public void onSucceed(HttpResponse result, RequestParams params) {
			mGetTeachingTimeCall = null;
			handleGetSuccessed(result, params);
		}

		@Override
		public void onFailure(int code, String message, RequestParams params) {
			mGetTeachingTimeCall = null;
			handleGetFailed(code, message, params);
		}
		
		private void handleGetSuccessed(HttpResponse result, RequestParams params) {
			if(result.code == 1) {
				JSONObject dataObject = result.getResultJSONObject();
				// The usabletime_desc from "additional" is copied onto every parsed item before
				// the items are stored.
				JSONObject additionObject = dataObject.getJSONObject("additional");
				String describeTime = additionObject.getString("usabletime_desc");
				
				JSONArray dataArray = (JSONArray) dataObject.get("data");
				
				List<TeachingTime> list = JSONObject.parseArray(dataArray.toJSONString(), TeachingTime.class);
				TeachingTime tTime = null;
				// An empty or missing list leaves the stored rows untouched and sends the success
				// broadcast with a null "item". Otherwise the rows are replaced and only the first
				// item is sent.
				if(list != null && !list.isEmpty()) {
					int size = list.size();
					for(int i = 0; i < size; i++) {
						list.get(i).describeTime = describeTime;
					}
					
					try {
						AppContext.getInstance().userDB.deleteAll(TeachingTime.class);
						AppContext.getInstance().userDB.saveAll(list);
					} catch (DbException e) {
						e.printStackTrace();
					}
					tTime = list.get(0);//取第一个
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", tTime);
				sendBroadcast("ACTION_GET_TEACHING_TIME", 1048580, bundle);
			} else {
				sendBroadcast("ACTION_GET_TEACHING_TIME", 1048581, null);
			}
		}

		private void handleGetFailed(int code, String message, RequestParams params) {
			Bundle bundle = new Bundle();
			bundle.putString("message", message == null ? "请求失败" : message);
			bundle.putInt("code", code);
			sendBroadcast("ACTION_GET_TEACHING_TIME", 1048581, bundle);
		}
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		
	}

	@Override
	public void init() {
		
	}
	
	@Override
	public void release() {
		
	}
}
