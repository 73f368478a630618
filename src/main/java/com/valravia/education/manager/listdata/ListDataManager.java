/*
 * Fetches a paged list over HTTP, reads paging info from the JSON, merges each page into an
 * in-memory list and mirrors it to a local database according to SaveMode. refresh() and next()
 * start requests through ServiceApi only while no call is in flight; updataListener handles the
 * reply, clears call and reports REFRESH, LOAD_MORE or REQUEST_FAILED through the Handler. The
 * local edit methods (update, saveOrUpdate, delete and others) change the list and the database
 * and report CONTENT_CHANGED directly on the caller's thread. getList() fills an empty list from
 * the database once before returning it.
 */
package com.valravia.education.manager.listdata;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.common.Logger;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ServiceApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个列表数据管理类,可以管理所有列表类数据的请求,即整合了db缓存,有整合了数据本身管理(抽象)
 */
public class ListDataManager<T extends DBDataModel> implements IData {

	/**
	 * Tied to the Looper of the thread that builds the manager; onRequestEvent posts HTTP results
	 * to it.
	 */
	private Handler mHandler = new Handler();

	private IDataListener<T> dataListener;
	/**
	 * next, hasMore and totalCount are set by parseJson from the pager object of each response.
	 */
	private int next;
	private boolean hasMore = false;
	private int totalCount;
	private boolean autoRequest = false;
	private DataFilter<T> mfilter;

	private List<T> mList = new ArrayList<T>();

	private RequestParams mParams;
	/**
	 * Non-null while a request is running; refresh() and next() start one only when it is null.
	 */
	private RequestCall call;
	private Class<T> clzz;
	private CustomerDBUtil mDBUtil;
	private CustomerDBUtil.DBType mDBType = CustomerDBUtil.DBType.TYPE_COMMON;

	public String listTag = "items";

	public String lastTagForList = "";

	public String pagerInfoTag = "pager";

	public String hasMoreTag = "has_more";

	public String nextPageTag = "next_page";

	public String totalCountTag = "total_page";

	public String requestPageTag = "page";

	/**
	 * When true, each page is appended at the end; when false, it is inserted at the front. The
	 * flag is also passed to findALL as the database read order.
	 */
	public boolean desc = true;

	/**
	 * Set on the first getList() that finds the list empty, so the database is read at most once.
	 */
	public boolean isHadGetDataFromDB = false;

	/**
	 * SAVE_ONE_PAGE stores only refreshed pages, AWAYS stores every page, and NEVER skips the
	 * database in every path.
	 */
	public static enum SaveMode {

		SAVE_ONE_PAGE(), AWAYS(), NEVER();

	}

	public SaveMode mode = SaveMode.SAVE_ONE_PAGE;

	public void setListener(IDataListener<T> dataListener) {
		this.dataListener = dataListener;
	}

	public ListDataManager(RequestParams params, Class<T> clzz) {
		this(params, clzz, CustomerDBUtil.DBType.TYPE_COMMON, true);
	}

	public ListDataManager(RequestParams params, Class<T> clzz, CustomerDBUtil.DBType type) {
		this(params, clzz, type, true);
	}

	/**
	 * The database helper is built from type here and rebuilt by setDBType.
	 */
	public ListDataManager(RequestParams params, Class<T> clzz, CustomerDBUtil.DBType type, boolean desc) {
		this.desc = desc;
		this.clzz = clzz;
		this.mParams = params;
		this.mDBType = type;
		mDBUtil = CustomerDBUtil.newInstance(type);
	}

	public void setAutoRequest(boolean isAuto) {
		this.autoRequest = isAuto;
	}

	public void setSaveMode(SaveMode mode) {
		this.mode = mode;
	}

	/**
	 * 这个如果为空字符串就使用当前对象自身 默认为items 如果为这3个item obj 就是直接用items如果有其他key就用这个key
	 */
	public void setListTag(String tag) {
		this.listTag = tag;
	}

	/**
	 * 默认为空无需后缀标签
	 */
	public void setLastTagForList(String tag) {
		this.lastTagForList = tag;
	}

	public void setDBType(CustomerDBUtil.DBType type) {
		mDBType = type;
		mDBUtil = CustomerDBUtil.newInstance(type);
	}

	/**
	 * Example: {"pager":{"has_more":true,"next_page":3,"total_page":5}} sets hasMore true, next 3
	 * and totalCount 5. A key missing inside pager keeps the old value. A missing pager key or a
	 * null object resets all three fields to false or 0.
	 */
	public void parseJson(JSONObject resultObject) {
		if (resultObject != null && resultObject.containsKey(pagerInfoTag)) {
			JSONObject pagerInfoObj = resultObject.getJSONObject(pagerInfoTag);
			if (pagerInfoObj != null) {
				if (pagerInfoObj.containsKey(hasMoreTag)) {
					hasMore = pagerInfoObj.getBoolean(hasMoreTag);
				}
				if (pagerInfoObj.containsKey(nextPageTag)) {
					next = pagerInfoObj.getIntValue(nextPageTag);
				}
				if (pagerInfoObj.containsKey(totalCountTag)) {
					totalCount = pagerInfoObj.getIntValue(totalCountTag);
				}
			}
		} else {
			// 没有分页信息
			hasMore = false;
			next = 0;
			totalCount = 0;
		}
	}

	/**
	 * dataListener is read when the Runnable runs, so a listener cleared before that drops the
	 * event.
	 */
	public void onRequestEvent(final int type, final String message, final HttpResponse response, final Bundle bundle) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (dataListener != null) {
					dataListener.onEvent(type, message, ListDataManager.this, hasMore, next, totalCount, response, bundle);
				}
			}
		});
	}

	HttpListener updataListener = new HttpListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSucceed(HttpResponse result, RequestParams params) {
			// refresh() sets this flag and next() removes it, which decides between REFRESH and
			// LOAD_MORE.
			boolean isRefresh = params.paramBundle.getBoolean("refresh", false);
			long time = System.currentTimeMillis();
			List<T> pageList = null;
			// An empty body skips parsing; pageList stays null and becomes an empty page below.
			if (!TextUtils.isEmpty(result.result)) {
				JSONObject resultObject = null;
				try {
					// With lastTagForList set, the nested object under that key holds both pager
					// and list, or null if the key is absent. With both tags empty, resultObject
					// stays null, paging resets, and the whole body is parsed as an array.
					if (TextUtils.isEmpty(lastTagForList)) {
						if (!TextUtils.isEmpty(listTag)) {
							resultObject = result.getResultJSONObject();
						}
					} else {
						resultObject = result.getResultJSONObject();
						if (resultObject.containsKey(lastTagForList)) {
							resultObject = resultObject.getJSONObject(lastTagForList);
						} else {
							resultObject = null;
						}
					}
					parseJson(resultObject);
					if (!TextUtils.isEmpty(listTag)) {
						if (resultObject != null) {
							// If the listTag array is missing, getJSONArray returns null, the call
							// throws, and the catch below reports it.
							pageList = JSON.parseArray(resultObject.getJSONArray(listTag).toJSONString(), clzz);
						}
					} else {
						pageList = result.parseArray(result.result, clzz);
					}

				} catch (Exception e) {
					e.printStackTrace();
					onRequestEvent(IDataListener.REQUEST_FAILED, result.message, result, mParams.paramBundle);
					call = null;
					return;
				}
			}
			// A refresh replaces everything: the table for clzz is emptied unless NEVER, and the
			// in-memory list is cleared before the new page is added.
			if (isRefresh) {
				if (mode != SaveMode.NEVER) {
					mDBUtil.deleteAll(clzz);
				}
				mList.clear();
			}
			if (pageList == null) {
				pageList = new ArrayList<T>();
			}
			Logger.d("list data manager > saveOrUpdateAll delay1 " + (System.currentTimeMillis() - time));

			if (pageList != null) {
				if (desc) {
					mList.addAll(pageList);
				} else {
					if (mList.size() > 0) {
						mList.addAll(0, pageList);
					} else {
						mList.addAll(pageList);
					}
				}
				// On a refresh, the table was emptied above, so SAVE_ONE_PAGE leaves only the
				// first page stored.
				if (mode == SaveMode.SAVE_ONE_PAGE) {
					if (isRefresh) {
						mDBUtil.saveOrUpdate(pageList);
					}
				} else if (mode == SaveMode.AWAYS) {
					mDBUtil.saveOrUpdate(pageList);
				} else if (mode == SaveMode.NEVER) {
				}
			}
			Logger.d("list data manager > saveOrUpdateAll delay2 " + (System.currentTimeMillis() - time));
			if (isRefresh) {
				onRequestEvent(IDataListener.REFRESH, result.message, result, mParams.paramBundle);
			} else {
				onRequestEvent(IDataListener.LOAD_MORE, result.message, result, mParams.paramBundle);
			}
			// Cleared before next() so an auto request can start; the chain ends when hasMore
			// becomes false and next() emits NO_NEXT.
			call = null;
			if (autoRequest) {
				next();
			}
		};

		@Override
		public void onFailure(int errorNo, String strMsg, RequestParams params) {
			// No response is available, so a null HttpResponse is passed.
			onRequestEvent(IDataListener.REQUEST_FAILED, strMsg, null, mParams.paramBundle);
			call = null;
		};
	};

	/**
	 * Linear scan that returns the first item whose getSeqId() equals seqId, or null.
	 */
	public T getItemByID(String seqId) {
		T item = null;
		for (int i = 0; i < mList.size(); i++) {
			item = mList.get(i);
			if (item.getSeqId().equals(seqId)) {
				return item;
			}
		}
		return null;
	}

	public void refresh() {
		refresh(null);
	}

	/**
	 * Removing the page key (or startTag) asks the server for its first page. If a request is
	 * already running, nothing happens and no event is sent.
	 */
	public void refresh(String startTag) {
		if (call == null) {
			String tag = startTag;
			if (TextUtils.isEmpty(startTag)) {
				tag = requestPageTag;
			}
			mParams.removeUrlPamamKey(tag);
			mParams.paramBundle.putBoolean("refresh", true);
			call = ServiceApi.getInstance().doHttpRequestV1(mParams, updataListener);
		}
	}

	public boolean hasNext() {
		return hasMore;
	}

	public void next() {
		next(null, null);
	}

	/**
	 * Example: next(null,null) with next=2 sends page=2. next("cursor","abc") sends cursor=abc.
	 * next(null,"abc") sends page=abc. DO_REQUESTING and NO_NEXT go to the listener directly, not
	 * through the Handler.
	 */
	public void next(String key, String curNetPageInfo) {
		if (hasNext()) {
			String nextPageTagCur = requestPageTag;
			String nextPageValue = String.valueOf(next);
			if (!TextUtils.isEmpty(key)) {
				nextPageTagCur = key;
				nextPageValue = curNetPageInfo;
			}
			if (!TextUtils.isEmpty(curNetPageInfo)) {
				nextPageValue = curNetPageInfo;
			}
			if (call == null) {
				// Dropping the refresh flag makes the reply count as a load-more page.
				mParams.paramBundle.remove("refresh");
				mParams.removeUrlPamamKey(nextPageTagCur);
				mParams.put(nextPageTagCur, nextPageValue);
				call = ServiceApi.getInstance().doHttpRequestV1(mParams, updataListener);
			} else {
				if (dataListener != null) {
					dataListener.onEvent(IDataListener.DO_REQUESTING, null, ListDataManager.this, hasMore, next, totalCount, null, mParams.paramBundle);
				}
			}
		} else {
			if (dataListener != null) {
				dataListener.onEvent(IDataListener.NO_NEXT, null, ListDataManager.this, hasMore, next, totalCount, null, mParams.paramBundle);
			}
		}
	}

	/**
	 * Keeps isHadGetDataFromDB, so a later getList() does not reload from the database. Any
	 * running request keeps going.
	 */
	public void release() {
		dataListener = null;
		mList.clear();
	}

	public int getTotalCount() {
		// Example: hasMore true with total_page 5 returns 5; hasMore false with 37 items loaded
		// returns 37.
		return hasMore ? totalCount : mList.size();
	}

	public int getCurrentCount() {
		return mList.size();
	}

	/**
	 * Matches by equals, replaces the stored element at its current index, and persists unless
	 * NEVER. It returns false, with no event, for null or an absent item.
	 */
	public boolean update(T data) {
		if (data != null && mList.contains(data)) {
			int index = mList.indexOf(data);
			mList.set(index, data);
			if (mode != SaveMode.NEVER) {
				mDBUtil.saveOrUpdate(data);
			}
			if (dataListener != null) {
				dataListener.onEvent(IDataListener.CONTENT_CHANGED, null, ListDataManager.this, hasMore, next, totalCount, null, mParams.paramBundle);
			}
			return true;
		} else {
			return false;
		}
	}

	public void saveOrUpdate(T data) {
		saveOrUpdate(data, true);
	}

	/**
	 * With addToFrist, the batch goes to the front in its own order. Items are added without
	 * checking for ones already present.
	 */
	public void saveList(List<T> data, boolean addToFrist, boolean emit) {
		if (!addToFrist) {
			mList.addAll(data);
		} else {
			if (mList.size() > 0) {
				mList.addAll(0, data);
			} else {
				mList.addAll(data);
			}
		}
		if (mode != SaveMode.NEVER) {
			mDBUtil.saveOrUpdate(data);
		}
		if (dataListener != null && emit) {
			dataListener.onEvent(IDataListener.CONTENT_CHANGED, null, ListDataManager.this, hasMore, next, totalCount, null, mParams.paramBundle);
		}
	}

	/**
	 * An item already present is replaced at its current position. Otherwise it goes to the end,
	 * or to the front with addToFrist. Null is ignored with no event.
	 */
	public void saveOrUpdate(T data, boolean addToFrist) {
		if (data != null) {
			if (mList.contains(data)) {
				mList.set(mList.indexOf(data), data);
			} else {
				if (!addToFrist) {
					mList.add(data);
				} else {
					if (mList.size() > 0) {
						mList.add(0, data);
					} else {
						mList.add(data);
					}
				}
			}
			if (mode != SaveMode.NEVER) {
				mDBUtil.saveOrUpdate(data);
			}
			if (dataListener != null) {
				dataListener.onEvent(IDataListener.CONTENT_CHANGED, null, ListDataManager.this, hasMore, next, totalCount, null, mParams.paramBundle);
			}
		}
	}
	
	/**
	 * Moves the item to the front, removing the first equal copy, and stores it through the
	 * database's own saveOrUpdate2Top.
	 */
	public void saveOrUpdate2Top(T data){
		if (mList.contains(data)) {
			mList.remove(data);
		}
		if (mList.size() > 0) {
			mList.add(0, data);
		} else {
			mList.add(data);
		}
		if (mode != SaveMode.NEVER) {
			mDBUtil.saveOrUpdate2Top(data);
		}
		if (dataListener != null) {
			dataListener.onEvent(IDataListener.CONTENT_CHANGED, null, ListDataManager.this, hasMore, next, totalCount, null, mParams.paramBundle);
		}
	}

	public void delete(T data) {
		mList.remove(data);
		if (mode != SaveMode.NEVER) {
			mDBUtil.delete(data);
		}
		if (dataListener != null) {
			dataListener.onEvent(IDataListener.CONTENT_CHANGED, null, ListDataManager.this, hasMore, next, totalCount, null, mParams.paramBundle);
		}
	}

	public boolean contains(T data) {
		return mList.contains(data);
	}

	public List<T> getList() {
		return getList(mfilter);
	}

	/**
	 * With no filter, the internal list itself is returned, so caller changes affect the manager.
	 * A filter returns a new list.
	 */
	public List<T> getList(DataFilter filter) {

		// Under NEVER, nothing is read, but the flag is still set.
		if (mList.size() == 0 && !isHadGetDataFromDB) {
			long time = System.currentTimeMillis();
			List<T> dblist = null;
			if (mode != SaveMode.NEVER) {
				dblist = mDBUtil.findALL(clzz, desc);
			}
			if (dblist != null) {
				mList.addAll(dblist);
			}
			isHadGetDataFromDB = true;
			Logger.d("list data manager > findAll delay" + (System.currentTimeMillis() - time));
		}
		if (filter == null) {
			return mList;
		} else {
			List<T> flist = new ArrayList<T>();
			T item = null;
			for (int i = 0; i < mList.size(); i++) {
				item = mList.get(i);
				if (filter.filter(item)) {
					flist.add(item);
				}
			}
			return flist;
		}
	}

	public void setFileter(DataFilter filter) {
		this.mfilter = filter;
	}

	/**
	 * The listener is cleared first, so events already posted to the Handler are dropped. Clearing
	 * call lets a new refresh() or next() start.
	 */
	public void cancelHttpCall() {
		dataListener = null;
		if (call != null) {
			call.cancel();
			call = null;
		}
	}
	
}
