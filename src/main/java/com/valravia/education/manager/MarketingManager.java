/*
 * Keeps a list of marketing items and a separate set of items flagged as new, both saved in user
 * settings. init fills the list from the saved list or, if there is none, from a bundled raw JSON
 * resource, then restores the saved new-item set. requestData fetches a fresh list and passes it
 * to compareNew, which updates the new-item set by comparing it with the current list. It then
 * replaces and saves the list and broadcasts the outcome. removeNewItem clears one new flag, and
 * release empties both lists and cancels the pending request.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.MarketingApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.models.MarketingItem;
import com.valravia.education.models.MarketingModel;
import com.valravia.education.setting.UserSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.misc.JsonUtils;

public class MarketingManager extends AbstractManager {

    /**
     * Lazily created singleton; creation is guarded by mLock.
     */
    private static MarketingManager instance;
    private static final Object mLock = new Object();
    /**
     * Current items returned by getData; this same list object is passed to setDiscoverList on
     * each refresh.
     */
    private List<MarketingItem> itemArray = new ArrayList<>();
    /**
     * Items flagged as new; an item counts as new while it is contained here, so
     * MarketingItem.equals decides the match.
     */
    private List<MarketingItem> mNewItemList = new ArrayList<>();
    /**
     * Most recent network request, kept so release can cancel it; each requestData overwrites it.
     */
    private RequestCall call;

    private MarketingManager() {
    }

    public static MarketingManager getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new MarketingManager();
            }
            // checkPool runs on every access, not only when the instance is first created.
            instance.checkPool();
        }
        return instance;
    }

    @Override
    public boolean push2Pool() {
        return true;
    }

    @Override
    public void init() {
        // Both steps append to the lists rather than replace them, so they rely on the lists being
        // empty, as after construction or release.
        initData();
        loadNewItemList();
    }

    @Override
    public void release() {
        itemArray.clear();
        mNewItemList.clear();
        CommonUtils.cancelRequest(call);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    public List<MarketingItem> getData() {
        return itemArray;
    }

    /**
     * Leaves itemArray empty when userSetting is null; otherwise it prefers the saved list and
     * parses the bundled JSON only when nothing is saved.
     */
    private void initData() {
        UserSetting userSetting = AppContext.getInstance().userSetting;
        if (userSetting == null) {
            return;
        }
        List<MarketingItem> array = userSetting.getDiscoverList();
        if (array == null) {
            // Fall back to the bundled default list
            String defaultJson = getDefaultJsonString();
            // The bundled JSON must hold its items in an array under "result"; each element is
            // re-encoded to a string and parsed by fastjson into a MarketingItem.
            Object result = JsonUtils.getObject(JsonUtils.Parse(defaultJson), "result");
            for (int i = 0; i < JsonUtils.length(result); i++) {
                Object item = JsonUtils.getObject(result, i);
                MarketingItem discoverItem = JSON.parseObject(JsonUtils.Encode(item), MarketingItem.class);
                itemArray.add(discoverItem);
            }
        } else {
            itemArray.addAll(array);
        }
    }

    /**
     * Adds the persisted new-item set; nothing is added when userSetting or the saved set is null.
     */
    private void loadNewItemList() {
        if (mNewItemList != null && AppContext.getInstance().userSetting != null
                && AppContext.getInstance().userSetting.getDiscoverNewItemList() != null) {
            mNewItemList.addAll(AppContext.getInstance().userSetting.getDiscoverNewItemList());
        }
    }

    /**
     * Copies the raw resource into memory one byte at a time and closes the stream in every case.
     * If a read fails, the bytes read so far are still returned. The bytes are decoded with the
     * platform default charset.
     */
    private String getDefaultJsonString() {
        InputStream is = AppContext.getInstance().getResources().openRawResource(R.raw.discover_default_json);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i;
        try {
            while ((i = is.read()) != -1) {
                baos.write(i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return baos.toString();
    }

    /**
     * disk is passed unchanged to MarketingApi.requestDiscover. On failure only a broadcast with
     * code 1048581 is sent, and the current list is kept.
     */
    public void requestData(boolean disk) {

        call = MarketingApi.requestDiscover(new INetRequestListener<MarketingModel>() {
            @Override
            public void onSuccess(MarketingModel discoverModel, Map<String, String> stringStringMap, RequestParams requestParams) {
                List<MarketingItem> array = discoverModel.result;

                // compareNew must run before itemArray is cleared, because it compares the
                // incoming list with the items still held there.
                compareNew(array);

                itemArray.clear();
                itemArray.addAll(array);

                // Saves the replaced list, then broadcasts code 1048578, the same code
                // removeNewItem sends.
                AppContext.getInstance().userSetting.setDiscoverList(itemArray);
                AppContext.getBroadcast().sendBroadcast("ACTION_DISCOVER_NEW_ITEM", 1048578);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                AppContext.getBroadcast().sendBroadcast("ACTION_DISCOVER_NEW_ITEM", 1048581);
            }
        }, disk);
    }

    public void requestData() {
        requestData(true);
    }

    public boolean hasNewItem() {
        return mNewItemList != null && mNewItemList.size() > 0;
    }

    public boolean isNewItem(MarketingItem item) {
        return mNewItemList.contains(item);
    }

    /**
     * Items in newList that are not in the current list are marked as new;
     * current items missing from newList lose their new mark.
     */
    public void compareNew(List<MarketingItem> newList) {
        // Example: current items [A, B], incoming [B, C], new set [A]. A is missing from the
        // incoming list, so it leaves the new set. B is present, so it is dropped from this copy.
        // The remaining C is appended, giving [C], which is then saved.
        List<MarketingItem> newItemList = new ArrayList<>();
        newItemList.addAll(newList);
        List<MarketingItem> itemList = new ArrayList<>();
        for (int i = 0; i < itemArray.size(); i++) {
            itemList.add(itemArray.get(i));
        }
        for (int j = 0; j < itemList.size(); j++) {
            MarketingItem item = itemList.get(j);
            if (newItemList.contains(item)) {
                newItemList.remove(item);
            } else {
                mNewItemList.remove(item);
            }
        }
        mNewItemList.addAll(newItemList);
        AppContext.getInstance().userSetting.setDiscoverNewItemList(mNewItemList);
    }

    /**
     * Saves and broadcasts only when the item was actually in the new set, so repeated calls for
     * the same item send nothing.
     */
    public void removeNewItem(MarketingItem item) {
        boolean flag = mNewItemList.remove(item);
        if (flag) {
            AppContext.getInstance().userSetting.setDiscoverNewItemList(mNewItemList);
            AppContext.getBroadcast().sendBroadcast("ACTION_DISCOVER_NEW_ITEM", 1048578);
        }
    }
}
