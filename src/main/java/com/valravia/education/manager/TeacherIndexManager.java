/*
 * Fetches the teacher home-page data with a POST, keeps the latest copy in userSetting and reports
 * the outcome with an ACTION_TEACHER_INDEX broadcast: 1048580 on the success path, and 1048581
 * with the error message on the failure path. Before it overwrites the stored copy, it compares
 * the organization_id inside "profile" in the stored data and in the new data. When they differ,
 * it updates userAccount.has_organization and asks NewFindingManager for fresh finding data.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.AgePeriod;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;

import util.misc.JsonUtils;

public class TeacherIndexManager extends AbstractManager {

    private static TeacherIndexManager mInstance;
    private static final Object mLock = new Object();

    /**
     * Creates the shared instance lazily under mLock, so every caller gets the same manager.
     */
    public static TeacherIndexManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new TeacherIndexManager();
            }
        }
        return mInstance;
    }


    public void requestData(boolean loadCache) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.GET_TEACHER_INDEX_URL);

        // loadCache picks the memory cache age handed to the request layer: 120000 when true, 0
        // when false.
        if (loadCache) {
            params.setAge(120000L, AgePeriod.PeriodType.Memory);
        } else {
            params.setAge(0L, AgePeriod.PeriodType.Memory);
        }

        ServiceApi.getInstance().doHttpRequest(params, new HttpListener() {

            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                JSONObject mData = result.getDataJSONObejct();
                String new_organ_id = JsonUtils.getString(
                        JsonUtils.getObject(mData, "profile"), "organization_id", "");
                // The stored copy must be read here, before setTeacherIndexData below replaces it
                // with the new data; otherwise the comparison would see the new id on both sides.
                String data = AppContext.getInstance().userSetting
                        .getTeacherIndexData();
                // With no stored copy, as on the first fetch, the comparison is skipped and
                // has_organization keeps its previous value.
                if (!TextUtils.isEmpty(data)) {
                    String cache_organ_id = JsonUtils.getString(
                            JsonUtils.getObject(JsonUtils.Parse(data), "profile"),
                            "organization_id", "");
                    // 接口返回的所属机构号与缓存中的所属机构号不一致，要求更新发现数据
                    if (!cache_organ_id.equals(new_organ_id)) {
                        // 新机构号不为空则认为已归属机构，反之认为未隶属机构
                        if (TextUtils.isEmpty(new_organ_id)) {
                            // Example: a stored id of "" and a new id of "17" differ, so the flag
                            // becomes true; a stored "17" and a new "" set it to false.
                            AppContext.getInstance().userAccount.has_organization = false;
                        } else {
                            AppContext.getInstance().userAccount.has_organization = true;
                        }
                        NewFindingManager.getInstance().requestFinding(false);
                    }
                }
                // The account is saved on every success, whether or not the flag changed, and then
                // the new data replaces the stored copy.
                AppContext.getInstance().userSetting.setUserAccount(AppContext.getInstance().userAccount);
                AppContext.getInstance().userSetting.setTeacherIndexData(JsonUtils.Encode(mData));
                sendBroadcast("ACTION_TEACHER_INDEX", 1048580, null);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                sendBroadcast("ACTION_TEACHER_INDEX", 1048581, bundle);
            }
        });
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
