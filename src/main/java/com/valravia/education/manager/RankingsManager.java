/*
 * Loads the rankings list and the tips from RankingsApi into two in-memory lists, which callers
 * read back after the ACTION_RANKINGS broadcast. getList returns the live list itself, and
 * getNextTips steps through the tips in a cycle. push2Pool returns true and checkPool runs on
 * every getInstance, both against the base class. release clears both lists.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.RankingsApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.RankingsItem;
import com.valravia.education.models.RankingsTipsItem;

import java.util.ArrayList;
import java.util.List;

public class RankingsManager extends AbstractManager {

	private static RankingsManager instance;
	private final static Object mLock = new Object();
	/**
	 * Each successful response refills these lists in place and never reassigns them, so a list
	 * from getList keeps its identity but its content changes.
	 */
	private List<RankingsItem> mList = new ArrayList<RankingsItem>();
	private List<RankingsTipsItem> mTipsList = new ArrayList<RankingsTipsItem>();

	private RankingsManager() {
	}

	public static RankingsManager getInstance() {
		synchronized (mLock) {
			if (instance == null) {
				instance = new RankingsManager();
			}
			instance.checkPool();
			return instance;
		}
	}

	@Override
	public boolean push2Pool() {
		return true;
	}
	
	@Override
	public void init() {

	}

	@Override
	public void release() {
		mList.clear();
		mTipsList.clear();
	}

	public List<RankingsItem> getList() {
		return mList;
	}
	

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcasefilter) {
	}
	
	public boolean hasTips() {
		return mTipsList.size()>0;
	}
	
	/**
	 * Returns null when there are no tips. A null or unknown item yields the first tip, and any
	 * other item yields the one after it, wrapping around: with three tips, passing the third
	 * returns the first.
	 */
	public RankingsTipsItem getNextTips(RankingsTipsItem item) {
		RankingsTipsItem tipsItem = null;
		if (hasTips()) {
			if (item == null) {
				tipsItem = mTipsList.get(0);
			} else if (mTipsList.contains(item)) {
				int index = mTipsList.indexOf(item);
				if (index + 1 == mTipsList.size()) {
					tipsItem = mTipsList.get(0);
				} else {
					tipsItem = mTipsList.get(index + 1);
				}
			} else {
				tipsItem = mTipsList.get(0);
			}
		}

		return tipsItem;
	}
	
	/**
	 * 获取排行榜数据
	 */
	public void requestData() {
		RankingsApi.requestRankings(new HttpListener() {

			@Override
			public void onSucceed(HttpResponse result, RequestParams reqParams) {
				JSONObject jsonObject = result.getResultJSONObject();

				List<RankingsItem> list = JSONArray.parseArray(jsonObject.getJSONArray("list").toString(),
						RankingsItem.class);

				// The new list is parsed before the old one is cleared, so a parse error keeps the
				// previous rankings.
				mList.clear();
				mList.addAll(list);
				
				// Tips are optional: without a data object or a tips array, the list stays empty
				// after this clear.
				mTipsList.clear();
				JSONObject objectTips = jsonObject.getJSONObject("data");
				if (objectTips != null) {
					JSONArray arrayTips = objectTips.getJSONArray("tips");
					if (arrayTips != null) {
						List<RankingsTipsItem> listTips = JSONArray.parseArray(arrayTips.toString(),
								RankingsTipsItem.class);
						if (listTips != null) {
							mTipsList.addAll(listTips);
						}
					}
				}
				// Success sends code 1048578 with no bundle, and receivers read the data from the
				// manager.
				AppContext.getBroadcast().sendBroadcast("ACTION_RANKINGS",
						1048578);
			}

			@Override
			public void onFailure(int httpCode, String tag, RequestParams reqParams) {
				Bundle bundle = new Bundle();
				bundle.putString("tag", tag);
				AppContext.getBroadcast().sendBroadcast("ACTION_RANKINGS",
						1048581, bundle);
			}
		});
	}
}
