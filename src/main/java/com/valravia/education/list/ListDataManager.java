/*
 * Keeps one paged list of models in memory, mirrored in a local database under a model-type key,
 * and fills it from a cursor-based HTTP API. Construction loads the stored rows. refresh asks for
 * the first page and next asks for the page at the saved cursor; only one request runs at a time,
 * since both skip sending while call is non-null. Each reply updates hasMore, next and totalCount,
 * empties the stored list on a refresh, then appends and saves the new items. It then informs the
 * data listener through the main handler and the status listener directly. Local edits change both
 * the list and the database and emit REFRESH_DATA.
 */
package com.valravia.education.list;

import com.alibaba.fastjson.JSONObject;
import com.android.api.common.Logger;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.list.entity.ListDataModel;
import com.valravia.education.list.manager.ListDataDBUtil;

import java.util.ArrayList;
import java.util.List;

public class ListDataManager<T extends ListDataModel> extends AbsListData<T> {

    private IDataListener<T> dataListener;

    private RequestParams mParams;
    private RequestCall call;
    private Class<T> clzz;
    /**
     * When true, each successful reply at once asks for the next page, so pages keep loading until
     * next finds no more.
     */
    private boolean autoRequest;

    private DataFilter<T> mfilter;

    /**
     * Paging state copied from the last reply by parseJson; next is the cursor sent with the
     * following page request.
     */
    private boolean hasMore = false;
    private int next = 0;
    private int totalCount = 0;
    /**
     * Database key for this list's rows; the public constructor keeps this default only when
     * creating a model instance fails.
     */
    private String listDataModeType = "DEFAULT";

    /**
     * All loaded items in order; getList hands out this list itself when no filter is set, so
     * callers see later changes.
     */
    private List<T> mList = new ArrayList<T>();

    HttpListener updataListener = new HttpListener() {

        @Override
        public void onSucceed(HttpResponse result, RequestParams params) {
            // The refresh flag travels in the request params: refresh sets it and next removes it.
            boolean refresh = params.paramBundle.getBoolean("refresh", false);
            JSONObject resultObject = result.getResultJSONObject();
            // Paging state is updated before any listener runs, so the events below carry the new
            // values.
            parseJson(resultObject);
            // A refresh replaces the list: stored rows for this type and the in-memory items are
            // dropped before the first page is added.
            if (refresh) {
                ListDataDBUtil.deleteAll(getListDataModeType());
                mList.clear();
            }
            long time = System.currentTimeMillis();
            // A null parse result adds nothing, but the success events below still fire.
            List<T> list = result.parseArray(result.getListJSONObejct(), clzz);
            Logger.d("list data manager > saveOrUpdateAll delay1 " + (System.currentTimeMillis() - time));
            if (list != null) {
                mList.addAll(list);
                ListDataDBUtil.saveOrUpdateAll(list, getListDataModeType());
            }
            Logger.d("list data manager > saveOrUpdateAll delay2 " + (System.currentTimeMillis() - time));
            // Data-listener events go through the main handler, while the status listener is
            // called on this thread; orientation is top for a refresh and bottom for an appended
            // page.
            onRequestEvent(IDataListener.REQUEST_SUCCESS, result.message, result);
            if (statusListener != null) {
                statusListener.onNotify(NotifyStatusListener.SUCCESS, refresh ? NotifyStatusListener.ORIENTATION_TOP : NotifyStatusListener.ORIENTATION_BUTTOM);
            }
            // Clearing call lets the next refresh or next start a request; it must come before the
            // autoRequest call, or next would see a running request and only report DO_REQUESTING.
            call = null;

            if (autoRequest) {
                next();
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg, RequestParams params) {
            // A failure leaves the list and paging state as they were.
            onRequestEvent(IDataListener.REQUEST_FAILED, errMsg, null);
            if (statusListener != null) {
                statusListener.onNotify(NotifyStatusListener.FAILED, NotifyStatusListener.ORIENTATION_NONE);
            }
            call = null;
        }
    };

    public ListDataManager(RequestParams params, Class<T> clzz) {
        this(params, clzz, null);
    }

    public ListDataManager(String url, Class<T> clzz) {
        this(url, clzz, null);
    }

    /**
     * Wraps the url in POST request params.
     */
    public ListDataManager(String url, Class<T> clzz, String listDataModeType) {
        this(RequestParams.CreatePostRequestParams(url), clzz, listDataModeType);
    }

    /**
     * Resolves the database key, loads stored items at once, then starts a refresh, so cached rows
     * are shown until the first page replaces them; autoRequest stays false here.
     */
    public ListDataManager(RequestParams params, Class<T> clzz, String listDataModeType) {
        mParams = params;
        this.clzz = clzz;

        if (listDataModeType == null) {

            try {
                // With no key given, a fresh model instance supplies it, so clzz needs a
                // no-argument constructor; a null type throws NullPointerException.
                T model = clzz.newInstance();
                String modelListDBName = model.getModelType();
                if (modelListDBName == null) {
                    throw new NullPointerException("List modelType is null, plase Override class ListDataModel getModelType()");
                }

                this.listDataModeType = modelListDBName;
            } catch (InstantiationException e) {
                // Reflection failures are only printed, and the key stays DEFAULT.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            this.listDataModeType = listDataModeType;
        }
        long time = System.currentTimeMillis();
        List<T> list = ListDataDBUtil.findAll(clzz, this.listDataModeType);
        if (list != null) {
            mList.addAll(list);
        }
        Logger.d("list data manager > findAll delay" + (System.currentTimeMillis() - time));
        refresh();
    }

    /**
     * Unlike the public constructors this takes autoRequest and does not call refresh, so the
     * caller must start the first load.
     */
    private ListDataManager(Builder builder) {
        mParams = builder.getParams();
        clzz = builder.getClzz();
        autoRequest = builder.getAutoRequest();
        listDataModeType = builder.getListDataModelType();
        List<T> list = ListDataDBUtil.findAll(clzz, listDataModeType);
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void setListener(IDataListener<T> listener) {
        dataListener = listener;
    }

    public String getListDataModeType() {
        return listDataModeType;
    }

    public void setListDataModeType(String listDataModeType) {
        this.listDataModeType = listDataModeType;
    }

    /**
     * has_more counts as true only when it equals 1; a reply without has_more resets paging to
     * none, so a later next reports NO_NEXT.
     */
    public void parseJson(JSONObject resultObject) {
        if (resultObject.containsKey("has_more")) {
            this.hasMore = resultObject.getIntValue("has_more") == 1;
            this.next = resultObject.getIntValue("next_cursor");
            this.totalCount = resultObject.getIntValue("total_number");
        } else {
            this.hasMore = false;
            this.next = 0;
            totalCount = 0;
        }
    }

    /**
     * hasMore, next, totalCount and dataListener are read when the runnable runs, not when it is
     * posted.
     */
    public void onRequestEvent(final int type, final String message, final HttpResponse response) {
        AppContext.getInstance().mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (dataListener != null)
                    dataListener.onEvent(type, message, ListDataManager.this, hasMore, next, totalCount, response);
            }
        });
    }

    @Override
    public void refresh() {
        // Ignored while any request is in flight, including a next-page one.
        if (call == null) {
            // The first page is requested without a cursor.
            mParams.removeUrlPamamKey("next_cursor");
            mParams.paramBundle.putBoolean("refresh", true);
            call = ServiceApi.getInstance().doHttpRequest(mParams, updataListener);
        }
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public void next() {
        if (hasNext()) {
            if (call == null) {
                // The old cursor is replaced by the one from the last reply, e.g. next_cursor 20
                // is sent as "20".
                mParams.paramBundle.remove("refresh");
                mParams.removeUrlPamamKey("next_cursor");
                mParams.put("next_cursor", String.valueOf(next));
                call = ServiceApi.getInstance().doHttpRequest(mParams, updataListener);
            } else {
                // A running request is reported as DO_REQUESTING synchronously, not through the
                // handler.
                if (dataListener != null)
                    dataListener.onEvent(IDataListener.DO_REQUESTING, null, this, hasMore, next, totalCount, null);
            }
        } else {
            // NO_NEXT is reported synchronously, and the status listener gets NO_MORE with bottom
            // orientation.
            if (dataListener != null)
                dataListener.onEvent(IDataListener.NO_NEXT, null, this, hasMore, next, totalCount, null);
            if (statusListener != null) {
                statusListener.onNotify(NotifyStatusListener.NO_MORE, NotifyStatusListener.ORIENTATION_BUTTOM);
            }
        }
    }

    @Override
    public void release() {
        // Only memory is cleared; stored rows, listeners and any running request stay.
        mList.clear();
    }

    @Override
    public int getTotalCount() {
        // Uses the server total while more pages exist and the loaded count once all are in, e.g.
        // 20 of 57 loaded gives 57.
        return hasMore ? totalCount : mList.size();
    }

    @Override
    public int getCurrentCount() {
        return mList.size();
    }

    /**
     * Matches by equals; a match is replaced in place, saved, and REFRESH_DATA fires
     * synchronously; false means nothing changed.
     */
    public boolean update(T model) {
        boolean isExsit = false;
        if (mList.contains(model)) {
            int position = mList.indexOf(model);
            mList.set(position, model);
            ListDataDBUtil.saveOrUpdate(model, listDataModeType);
            if (dataListener != null)
                dataListener.onEvent(IDataListener.REFRESH_DATA, null, this, hasMore, next, totalCount, null);
            isExsit = true;
        }
        return isExsit;
    }

    public void saveOrUpdate(T model) {
        boolean isExsit = update(model);
        if (!isExsit) {
            // New items go to the front; the size check only separates the empty case, where both
            // branches give the same result.
            if (mList.size() > 0) {
                mList.add(0, model);
            } else {
                mList.add(model);
            }
            ListDataDBUtil.saveOrUpdate(model, listDataModeType);
            if (dataListener != null)
                dataListener.onEvent(IDataListener.REFRESH_DATA, null, this, hasMore, next, totalCount, null);
        }
    }

    /**
     * Moves an existing model, or inserts a new one, at the front and saves it with the
     * top-specific database call.
     */
    public void saveOrUpdate2Top(T model) {
        if (mList.contains(model)) {
            mList.remove(model);
        }
        if (mList.size() > 0) {
            mList.add(0, model);
        } else {
            mList.add(model);
        }
        ListDataDBUtil.saveOrUpdate2Top(model, listDataModeType);
        if (dataListener != null)
            dataListener.onEvent(IDataListener.REFRESH_DATA, null, this, hasMore, next, totalCount, null);

    }

    /**
     * REFRESH_DATA fires even when the model was not in the list.
     */
    public void delete(T model) {
        mList.remove(model);
        ListDataDBUtil.delete(listDataModeType, model);
        if (dataListener != null)
            dataListener.onEvent(IDataListener.REFRESH_DATA, null, this, hasMore, next, totalCount, null);
    }

    public boolean contains(T model) {
        return mList.contains(model);
    }

    @Override
    public List<T> getList() {
        // With a filter set, each call builds a fresh filtered copy.
        return mfilter != null ? getList(mfilter) : mList;
    }

    @Override
    public List<T> getList(DataFilter filter) {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < mList.size(); i++) {
            T t = mList.get(i);
            // Items for which filter returns true are kept in list order; a null filter throws.
            if (filter.filter(t)) {
                list.add(t);
            }
        }
        return list;
    }

    @Override
    public void setFileter(DataFilter filter) {
        mfilter = filter;
    }

    @Override
    public void cancelHttpCall() {
        // Both listeners are detached, so handler events already posted find no data listener.
        dataListener = null;
        statusListener = null;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    public static class Builder {

        /**
         * setParams replaces this object, so call it before setUrl, setMethod or put, or their
         * values are lost.
         */
        private RequestParams mParams = new RequestParams();
        private boolean autoRequest;
        private Class clzz;
        private String listDataModelType;

        public Builder() {

        }

        public Builder setParams(RequestParams param) {
            mParams = param;
            return this;
        }

        public RequestParams getParams() {
            return mParams;
        }

        public boolean getAutoRequest() {
            return autoRequest;
        }

        /**
         * Unchecked: returns the class passed to setClass, or null.
         */
        public <T extends ListDataModel> Class<T> getClzz() {
            return clzz;
        }

        public Builder setUrl(String url) {
            mParams.setUrl(url);
            return this;
        }

        public Builder setMethod(RequestParams.HttpMethod method) {
            mParams.setHttpMethod(method);
            return this;
        }

        public Builder put(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public <T extends ListDataModel> Builder setClass(Class<T> clz) {
            clzz = clz;
            return this;
        }

        public Builder autoRequest(boolean iscontinue) {
            autoRequest = iscontinue;
            return this;
        }

        /**
         * setClass must come first, since the constructor resolves the model type from it and
         * reads stored rows.
         */
        public <T extends ListDataModel> ListDataManager<T> build() {
            return new ListDataManager<T>(this);
        }

        /**
         * Resolves the type once from a model instance and caches it; throws NullPointerException
         * when none is obtained.
         */
        public String getListDataModelType() {
            if (listDataModelType == null) {
                String modelType = null;
                try {
                    modelType = ((ListDataModel) getClzz().newInstance()).getModelType();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (modelType == null) {
                    throw new NullPointerException("List modelType is null, plase Override class ListDataModel getModelType()");
                }
                listDataModelType = modelType;
            }
            return listDataModelType;
        }

        public Builder setListDataModelType(
                String listDataModeType) {
            listDataModelType = listDataModeType;
            return this;
        }

    }
}
