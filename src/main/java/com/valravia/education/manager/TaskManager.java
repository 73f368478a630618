/*
 * Fetches task tabs, the task list for one type and today's integral totals through TaskApi, and
 * reports each by broadcast: 1048580 on success, 1048581 on failure. Lists are sent as ArrayList
 * bundles, and the task list also carries the requested type as "flag". The integral query also
 * stores the rule URL in the common settings. The manager keeps no data of its own and is a
 * lock-guarded lazy singleton.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.TaskApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.BJTask;
import com.valravia.education.models.TaskTabModel;

import java.util.ArrayList;

public class TaskManager extends AbstractManager {

	private static TaskManager instance;

	private final static Object mLock = new Object();

	public static TaskManager getInstance() {
		synchronized (mLock) {
			if (instance == null) {
				instance = new TaskManager();
			}

			return instance;
		}
	}

	@Override
	public void init() {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcasefilter) {

	}

	
	@Override
	public void release() {
	}

	/**
	 * 请求选项卡列表
	 */
	public void requestTaskTab() {
		TaskApi.requestTaskTab(new HttpListener() {
			@Override
			public void onSucceed(HttpResponse result, RequestParams requestParams) {
				// The cast requires parseArray to return an ArrayList, which putSerializable below
				// then sends as a Serializable.
				ArrayList<TaskTabModel> list = (ArrayList<TaskTabModel>) JSONObject.parseArray(result.result,
						TaskTabModel.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", list);
				sendBroadcast("ACTION_TASK_FETCH_TAB_LIST", 1048580, bundle);
			}

			@Override
			public void onFailure(int httpCode, String tag, RequestParams requestParams) {
				Bundle bundle = new Bundle();
				bundle.putString("message", tag);
				sendBroadcast("ACTION_TASK_FETCH_TAB_LIST", 1048581, bundle);
			}
		});
	}

	/**
	 * 请求任务列表
	 */
	public void requestTaskList(final int taskType) {
		TaskApi.requestTaskList(taskType, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse result, RequestParams requestParams) {
				// The body is an array of groups. Only the first group's "items" array is used,
				// and any later groups are ignored.
				JSONArray jsonArray = JSON.parseArray(result.result);
				ArrayList<BJTask> list;
				// An empty array gives an empty list rather than null, so receivers always find a
				// list.
				if (jsonArray.size() > 0) {
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					list = (ArrayList<BJTask>) JSONObject
							.parseArray(jsonObj.getString("items"), BJTask.class);
				} else {
					list = new ArrayList<BJTask>();
				}

				Bundle bundle = new Bundle();
				bundle.putSerializable("list", list);
				// The type is echoed so a receiver can match the list to the tab that asked for
				// it. The failure bundle carries no flag.
				bundle.putInt("flag", taskType);
				sendBroadcast("ACTION_TASK_FETCH_LIST", 1048580, bundle);
			}

			@Override
			public void onFailure(int httpCode, String tag, RequestParams requestParams) {
				Bundle bundle = new Bundle();
				bundle.putString("message", tag);
				sendBroadcast("ACTION_TASK_FETCH_LIST", 1048581, bundle);
			}
		});
	}

	/**
	 * 查询今日的学分记录
	 */
	public RequestCall queryTodayIntegral() {
		return TaskApi.queryTodayIntegral(new HttpListener() {

			@Override
			public void onSucceed(HttpResponse result, RequestParams requestParams) {
				JSONObject resultJSONObject = result.getResultJSONObject();

				Bundle bundle = new Bundle();
				// getIntValue gives 0 for a missing key, so absent totals arrive as zero. Today's
				// count goes under the upper-case key COUNT.
				bundle.putInt("total", resultJSONObject.getIntValue("total"));
				bundle.putInt("COUNT", resultJSONObject.getIntValue("today"));
				// The rule URL is saved before the broadcast, so it is already in the settings
				// when listeners run.
				AppContext.getInstance().commonSetting.saveRuleUrl(resultJSONObject.getString("rule_url"));

				sendBroadcast("ACTION_INTEGRAL_QUERY_TODAY", 1048580, bundle);
			}

			@Override
			public void onFailure(int httpCode, String tag, RequestParams requestParams) {
				Bundle bundle = new Bundle();
				bundle.putString("message", tag);
				sendBroadcast("ACTION_INTEGRAL_QUERY_TODAY", 1048581, bundle);
			}

		});

	}

}
