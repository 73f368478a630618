/*
 * Keeps one paged list of models in memory, filled over HTTP and mirrored to a local database
 * under a model-type key. refresh() and next() send at most one request at a time. Each response
 * is merged into the list on the main handler, and the listener then gets REFRESH or LOAD_MORE.
 * getList() reads the database once while the list is empty. The save, update and delete methods
 * change the list and the database together and report CONTENT_CHANGED.
 */
package com.valravia.social.listdata;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.Logger;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.listdata.dbutil.ListDataDBUtil;
import com.valravia.social.listdata.entity.ListDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据加载管理器。
 */
public class ListDataManager<T extends ListDataModel> implements IData {
	private RequestParams mParams;
	private List<T> mList;
	private IDataListener<T> dataListener;
	/**
	 * Non-null while a request is in flight, and cleared again on success or failure.
	 */
	private HttpCall call;
	/**
	 * hasMore, next and totalCount are written only by parseJson and are passed along with every
	 * event.
	 */
	private boolean hasMore = false;
	private int next;
	private int totalCount;
	/**
	 * Database key for this list's rows; it stays "DEFAULT" if the constructor cannot instantiate
	 * the model class.
	 */
	private String listDataModeType = "DEFAULT";
	private Class<T> clzz;
	private boolean autoRequest = false;
	private boolean clearCache = true;
	private int mDBType = Const.DB_TYPE_COMMON;
	private DataFilter<T> mfilter;

	/**
	 * JSON keys read from each response; they are public so a caller can match another response
	 * format before the first request.
	 */
	public String listTag = "list";
	public String hasMoreTag = "has_more";
	public String nextPageTag = "page";
	public String totalCountTag = "total_number";

	/**
	 * When true, pages are appended; when false, they go to the front, so page [a, b] on list [c,
	 * d] gives [a, b, c, d]. It also sets the database read order.
	 */
	public boolean desc=true;

	/**
	 * Once true it stays true, so the database is not read again even after refresh or release
	 * empties the list.
	 */
	public boolean isHadGetDataFromDB=false;//当第一次调用getList时，从数据库读取一次数据

	public ListDataManager(RequestParams params,Class<T> clzz,String type){
		this(params,clzz,type,true);
	}

	public void setListener(IDataListener<T> listener) {
		this.dataListener = listener;
	}

	public ListDataManager(String url, Class<T> clzz) {
		this(url, clzz, null,true);
	}

	public ListDataManager(String url, String type, Class<T> clzz) {
		this(url, clzz, type,true);
	}

	public ListDataManager(String url, Class<T> clzz,boolean desc) {
		this(url, clzz, null,desc);
	}

	public ListDataManager(String url, Class<T> clzz, String type) {
		this(RequestParams.CreatePostRequestParams(url), clzz, type,true);
	}

	public ListDataManager(String url, Class<T> clzz, String type,boolean desc) {
		this(RequestParams.CreatePostRequestParams(url), clzz, type,desc);
	}

	public ListDataManager(RequestParams params, Class<T> clzz) {
		this(params, clzz, null,true);
	}

	public ListDataManager(RequestParams params, String type, Class<T> clzz) {
		this(params, clzz, type,true);
	}



	public ListDataManager(RequestParams params, Class<T> clzz,boolean desc) {
		this(params, clzz, null,desc);
	}

	public ListDataManager(RequestParams params, Class<T> clzz, String type,boolean desc) {
		this.desc=desc;
		mList = new ArrayList<T>();
		mParams = params;
		this.clzz = clzz;
		// With no type given, the model's no-argument constructor is used to ask getModelType(). A
		// null type escapes the constructor as a NullPointerException, while instantiation errors
		// are only printed.
		if (type == null) {
			try {
				String modelType = clzz.newInstance().getModelType();
				if (modelType == null) {
					throw new NullPointerException(
							"List modelType is null, plase Override class ListDataModel getModelType()");
				} else {
					listDataModeType = modelType;
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		} else {
			listDataModeType = type;
		}
	}

	/**
	 * 请求成功后是否自动加载下一页
	 * 
	 * @param auto
	 */
	public void setAutoRequest(boolean auto) {
		autoRequest = auto;
	}

	public void setClearCache(boolean clear) {
		clearCache = clear;
	}

	public String getListDataModeType() {
		return listDataModeType;
	}

	public void setListDataModeType(String listDataModeType) {
		this.listDataModeType = listDataModeType;
	}

	public void setListTag(String tag) {
		listTag = tag;
	}

	public void setDBType(int DBType) {
		mDBType = DBType;
	}

	public void parseJson(JSONObject resultObject) {
		// A null body, or one without the has_more key, resets paging so next() reports NO_NEXT.
		// Example: {"has_more":1,"page":3,"total_number":57} gives hasMore true, next 3 and
		// totalCount 57.
		if (resultObject == null || !resultObject.containsKey(hasMoreTag)) {
			hasMore = false;
			next = 0;
			totalCount = 0;
		} else {
			hasMore = resultObject.getIntValue(hasMoreTag) == 1 ? true : false;
			next = resultObject.getIntValue(nextPageTag);
			totalCount = resultObject.getIntValue(totalCountTag);
		}
	}

	public void onRequestEvent(final int type,final String message,final HttpResponse response,final Bundle bundle) {
		// Posted to the main handler, so the listener reads hasMore, next and totalCount as they
		// are when the runnable runs.
		AppContext.getInstance().handler.post(new Runnable() {
			@Override
			public void run() {
				if (dataListener!= null) {
					dataListener.onEvent(type, message, ListDataManager.this, hasMore, next,totalCount,response,bundle);
				}
			}
		});
	}

	public T getItemByID(String id) {
		for (int i = 0; i < mList.size(); i++) {
			T model = mList.get(i);
			if (model.getListItemSeqId().equals(id)) {
				return model;
			}
		}
		return null;
	}

	public void refresh() {
		refresh(null);
	}
	/**
	 * 数据需要刷新
	 * @param pageTag 如果pageTag不为空，则移除该参数而不是nextPageTag
	 */
	public void refresh(String pageTag) {

		// A refresh asked for during a request is dropped with no event. Removing the page
		// parameter asks for the first page, and the flag makes update replace the list and the
		// database.
		if(call==null){
			String s=TextUtils.isEmpty(pageTag)?nextPageTag:pageTag;
			mParams.removeUrlPamamKey(s);
			mParams.paramBundle.putBoolean("refresh", true);
			call = ServiceApi.getInstance().doHttpRequest(mParams,updataListener);
		}
	}
	
	public boolean hasNext() {
		return hasMore;
	}
	
	public void next() {
		next(null,null);
	}

	public void next(String curNextPageTag,String curNextPageValue) {
		if (hasNext()) {
			String nextTag = nextPageTag;
			String nextValue = String.valueOf(next);
			// A non-empty custom tag replaces both the tag and the value; otherwise the stored
			// next page number is sent.
			if(!TextUtils.isEmpty(curNextPageTag)){
				nextTag=curNextPageTag;
				nextValue=curNextPageValue;
			}

			if (call == null) {
				// Without the refresh flag, update appends the answer as LOAD_MORE; the old page
				// value is removed first so only one is sent.
				mParams.paramBundle.remove("refresh");
				mParams.removeUrlPamamKey(nextTag);
				mParams.put(nextTag, nextValue);
				call = ServiceApi.getInstance().doHttpRequest(mParams, updataListener);
			}else{
				if (dataListener != null) {
					dataListener.onEvent(IDataListener.DO_REQUESTING,null, ListDataManager.this, hasMore, next, totalCount,null,mParams.paramBundle);
				}
			}
		}else{
			if (dataListener != null) {
				dataListener.onEvent(IDataListener.NO_NEXT,null, ListDataManager.this, hasMore, next, totalCount,null,mParams.paramBundle);
			}
		}
	}

	public void release() {
		dataListener = null;
		mList.clear();
	}

	public int getTotalCount() {
		// With total_number 57 and 20 items loaded, this gives 57 while has_more is 1, but gives
		// the list size once it is 0.
		return hasMore?totalCount:mList.size();
	}

	public int getCurrentCount(){
		return mList.size();
	}

	HttpListener updataListener = new HttpListener() {

		@Override
		public void onSuccess(final HttpResponse result, final RequestParams params) {
			// The answer comes on the network thread; the list that the adapters show changes on
			// the main thread only, so that no layout sees it changed before its notification.
			AppContext.getInstance().handler.post(new Runnable() {
				@Override
				public void run() {
					update(result, params);
				}
			});
		}

		private void update(HttpResponse result, RequestParams params) {
			boolean refresh = params.paramBundle.getBoolean("refresh", false);
			JSONObject resultObject = result.getResultJSONObject();
			parseJson(resultObject);

			long startTime=System.currentTimeMillis();
			// Only a refresh clears the database and saves its page, so later pages are kept in
			// memory only.
			if (refresh) {
				ListDataDBUtil.getInstance(mDBType).deleteAll(getListDataModeType());
				mList.clear();
			}
			List<T> list =result.parseArray(result.getListJSONObejct(listTag), clzz);
			Logger.d("list data manager > saveOrUpdateAll delay1 "+(System.currentTimeMillis()-startTime));
			if(list !=null){
				if(desc){
					mList.addAll(list);
				}else{
					if(mList.size()>0){
						mList.addAll(0, list);
					}else{
						mList.addAll(list);
					}
				}
				if(refresh){
					ListDataDBUtil.getInstance(mDBType).saveOrUpdateAll(list,getListDataModeType());
				}
			}
			Logger.d("list data manager > saveOrUpdateAll delay2 "+(System.currentTimeMillis()-startTime));

			if (refresh) {
				onRequestEvent(IDataListener.REFRESH,result.message,result,mParams.paramBundle);
			} else {
				onRequestEvent(IDataListener.LOAD_MORE,result.message,result,mParams.paramBundle);
			}
			// Cleared before the automatic next() so that call sees no request in flight;
			// otherwise it would only report DO_REQUESTING.
			call = null;
			if(autoRequest){
				next();
			}
		}
		
		@Override
		public void onFailure(int code, String message, RequestParams params) {
			// List and paging state stay unchanged, and call is cleared so a retry can be sent.
			onRequestEvent(IDataListener.REQUEST_FAILED,message,null,mParams.paramBundle);
			call = null;
		}
		
	};

	
	/**
	 * Replaces only an item that T's equals finds in the list; otherwise nothing is stored, no
	 * event is sent and false is returned.
	 */
	public boolean update(T t){
		boolean isExit=false;
		if(t!=null){
			if(mList.contains(t)){
				int i=mList.indexOf(t);
				mList.set(i, t);
				ListDataDBUtil.getInstance(mDBType).saveOrUpdate(t,listDataModeType);
				isExit=true;
				if(dataListener!=null){
					dataListener.onEvent(IDataListener.CONTENT_CHANGED,null, ListDataManager.this, hasMore, next, totalCount,null,mParams.paramBundle);
				}
			}
		}
		return isExit;
	}

	public void saveOrUpdate(T t){
		saveOrUpdate(t, true);
	}

	/**
	 * The list is not checked for equal items, so saving one already present adds a second copy in
	 * memory.
	 */
	public void saveList(List<T> t,boolean addFrist,boolean notify){
		if(!addFrist){
			mList.addAll(t);
		}else{
			if(mList.size()>0){
				mList.addAll(0, t);
			}else{
				mList.addAll(t);
			}
		}
		ListDataDBUtil.getInstance(mDBType).saveOrUpdateAll(t,listDataModeType);
		if(dataListener!=null && notify){
			dataListener.onEvent(IDataListener.CONTENT_CHANGED,null, ListDataManager.this, hasMore, next, totalCount,null,mParams.paramBundle);
		}
	}
	
	/**
	 * An equal item is replaced in place whatever addFrist says. The event fires on the caller's
	 * thread, unlike request events.
	 */
	public void saveOrUpdate(T t,boolean addFrist){
		if(t!=null){
			if(mList.contains(t)){
				int i=mList.indexOf(t);
				mList.set(i, t);
			}else{
				if(!addFrist){
					mList.add(t);
				}else{
					if(mList.size()>0){
						mList.add(0, t);
					}else{
						mList.add(t);
					}
				}
				
			}
			ListDataDBUtil.getInstance(mDBType).saveOrUpdate(t,listDataModeType);
			if(dataListener!=null){
				dataListener.onEvent(IDataListener.CONTENT_CHANGED,null, ListDataManager.this, hasMore, next, totalCount,null,mParams.paramBundle);
			}
		}
	}

	public void saveOrUpdate2Top(T t){
		// The first equal item is removed, then t is inserted at index 0.
		if(mList.contains(t)){
			mList.remove(t);
		}
		if(mList.size()>0){
			mList.add(0, t);
		}else{
			mList.add(t);
		}
		ListDataDBUtil.getInstance(mDBType).saveOrUpdate2Top(t,listDataModeType);
		if(dataListener!=null){
			dataListener.onEvent(IDataListener.CONTENT_CHANGED,null, ListDataManager.this, hasMore, next, totalCount,null,mParams.paramBundle);
		}
	}
	
	public void delete(T t) {
		// CONTENT_CHANGED is sent even when no equal item was in the list.
		mList.remove(t);
		ListDataDBUtil.getInstance(mDBType).delete(listDataModeType,t);
		if(dataListener!=null){
			dataListener.onEvent(IDataListener.CONTENT_CHANGED,null, ListDataManager.this, hasMore, next, totalCount,null,mParams.paramBundle);
		}
	}
	
	public boolean contains(T t){
		return mList.contains(t);
	}

	public List<T> getList() {
		return getList(mfilter);
	}
	/**
	 * With no filter, the live list itself is returned, so later loads and edits show through it.
	 * With a filter, a new list holds only the items the filter keeps.
	 */
	public List<T> getList(DataFilter filter) {
		if(mList.size()==0&&!isHadGetDataFromDB){
			long startTime=System.currentTimeMillis();
			List<T> list=ListDataDBUtil.getInstance(mDBType).findAll(clzz,listDataModeType,desc);
			if(list!=null){
				mList.addAll(list);
			}
			isHadGetDataFromDB=true;
			Logger.d("list data manager > findAll delay"+(System.currentTimeMillis()-startTime));
		}
		List<T> newList;
		if (filter == null) {
			newList = mList;
		} else {
			newList = new ArrayList<>();
			for (int i = 0; i < mList.size(); i++) {
				T t = mList.get(i);
				if (filter.filter(t)) {
					newList.add(t);
				}
			}
		}
		return newList;
	}

	@Override
	public void setFileter(DataFilter mfilter) {
		this.mfilter=mfilter;
	}

	@Override
	public void cancelHttpCall() {
		// The listener is cleared first, so events already posted find no listener; setListener
		// must be called again to get events.
		dataListener = null;
		if(call!=null){
			call.cancel();
			call=null;
		}
	}

}
