/*
 * Fetches the teacher's home page, a check result, two kinds of tips and the question data from
 * the server, and republishes each outcome as a broadcast. Each public request method passes an
 * anonymous listener to a static PersonHomePageApi call and returns that call's RequestCall, so
 * the caller can keep or cancel it. On success a listener puts the parsed model under "item" and
 * broadcasts with type 1048580. On failure it puts the error text under "message" and broadcasts
 * with type 1048581. Both go under the method's own ACTION_ constant, and only the home page
 * result is also written to the user settings.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.PersonHomePageApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.CheckModel;
import com.valravia.education.models.PersonHomePageModel;
import com.valravia.education.models.PersonHomePageTipModel;
import com.valravia.education.models.PersonQuestionModel;

import java.util.Map;

public class PersonHomePageManager extends AbstractManager {

    /**
     * Action names for the broadcasts below. Receivers must match these exact strings.
     */
    public final static String ACTION_PERSON_HOMEPAGE = "ACTION_PERSON_HOMEPAGE";

    public final static String ACTION_PERSON_HOMEPAGE_QUESTION = "ACTION_PERSON_HOMEPAGE_QUESTION";

    public final static String ACTION_PERSON_HOMEPAGE_TIP = "ACTION_PERSON_HOMEPAGE_TIP";

    public final static String ACTION_PERSON_PRODUCT_TIP = "ACTION_PERSON_PRODUCT_TIP";
    
    public final static String ACTION_PERSON_CHECK = "ACTION_PERSON_CHECK";
    
    /**
     * Lazily created singleton, built inside getInstance() while holding mLock.
     */
    private static PersonHomePageManager instance = null;

    private static final Object mLock = new Object();

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from each building a
     * manager.
     */
    public static PersonHomePageManager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new PersonHomePageManager();
                }
            }
        }
        return instance;
    }

    /**
     * No setup or teardown is needed here. The manager only sends broadcasts, so
     * registerReceiver() returns false and the filter hook adds nothing.
     */
    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }
    
    public void initPersonInfo() {
        
    }

    /**
     * isUseLocalCache is passed unchanged to PersonHomePageApi. On success the model is saved
     * through userSetting.saveHomepage before the broadcast, so a receiver that reads the saved
     * home page already sees the new data.
     */
    public RequestCall requestPersonHomePage(boolean isUseLocalCache) {
        return PersonHomePageApi.requestPersonHomePage(isUseLocalCache,new INetRequestListener<PersonHomePageModel>() {
            @Override
            public void onSuccess(PersonHomePageModel homePageModel, Map<String, String> map,
                                  RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", homePageModel);
                AppContext.getInstance().userSetting.saveHomepage(homePageModel);
                sendBroadcast(ACTION_PERSON_HOMEPAGE, 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                sendBroadcast(ACTION_PERSON_HOMEPAGE, 1048581, bundle);
            }
        });
    }
    
    /**
     * Same as requestCheck(code, type) with a null type, so the success bundle carries a null
     * "flag".
     */
    public RequestCall requestCheck(int code) {
        return requestCheck(code, null);
    }
    
    /**
     * type is not passed to PersonHomePageApi.requestCheck. It is only echoed back in the success
     * bundle under "flag", and failure bundles do not carry it.
     */
    public RequestCall requestCheck(int code, final String type) {
        return PersonHomePageApi.requestCheck(code, new HttpListener() {

            @Override
            public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                httpResponse.getResultJSONObject();
                // This listener receives an untyped HttpResponse, so the raw result text is parsed
                // here with fastjson into CheckModel.Result. That result is then wrapped in a new
                // CheckModel for the bundle.
                CheckModel.Result result = JSON.parseObject(httpResponse.result,
                            CheckModel.Result.class);
                
                CheckModel homePageModel = new CheckModel();
                homePageModel.setResult(result);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", homePageModel);
                bundle.putSerializable("flag", type);
                sendBroadcast(ACTION_PERSON_CHECK, 1048580, bundle);
            }

            @Override
            public void onFailure(int i, String s, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", s);
                sendBroadcast(ACTION_PERSON_CHECK, 1048581, bundle);
            }
        });
    }
    
    /**
     * Tip results go out under ACTION_PERSON_HOMEPAGE_TIP. The qualified
     * PersonHomePageManager.this call is the same inherited sendBroadcast the other methods use.
     */
    public RequestCall requestTip() {

        return PersonHomePageApi.requestPersonTip(
                new INetRequestListener<PersonHomePageTipModel>() {
                    @Override
                    public void onSuccess(PersonHomePageTipModel personHomePageTipModel,
                            Map<String, String> map, RequestParams requestParams) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", personHomePageTipModel);
                        PersonHomePageManager.this.sendBroadcast(ACTION_PERSON_HOMEPAGE_TIP, 1048580, bundle);
                    }
                    @Override
                    public void onFailure(NetResponseError netResponseError,
                            RequestParams requestParams) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", netResponseError.getReason());
                        PersonHomePageManager.this.sendBroadcast(ACTION_PERSON_HOMEPAGE_TIP, 1048581, bundle);
                    }
                });
    }

    /**
     * Uses requestPersonProductTip and parses into the same PersonHomePageTipModel as requestTip,
     * but broadcasts under ACTION_PERSON_PRODUCT_TIP. Receivers therefore tell the two tip kinds
     * apart by action alone.
     */
    public RequestCall requestHomeTip() {
        return PersonHomePageApi.requestPersonProductTip(new INetRequestListener<PersonHomePageTipModel>() {
                    @Override
                    public void onSuccess(PersonHomePageTipModel personHomePageTipModel,
                            Map<String, String> map, RequestParams requestParams) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", personHomePageTipModel);
                        PersonHomePageManager.this.sendBroadcast(ACTION_PERSON_PRODUCT_TIP, 1048580, bundle);
                    }
                    @Override
                    public void onFailure(NetResponseError netResponseError,
                            RequestParams requestParams) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", netResponseError.getReason());
                        PersonHomePageManager.this.sendBroadcast(ACTION_PERSON_PRODUCT_TIP, 1048581, bundle);
                    }
                });
    }

    /**
     * Question data goes out under ACTION_PERSON_HOMEPAGE_QUESTION, with the PersonQuestionModel
     * under "item".
     */
    public RequestCall requestQuestion() {

        return PersonHomePageApi.requestQuestion(
                new INetRequestListener<PersonQuestionModel>() {
                    @Override
                    public void onSuccess(PersonQuestionModel personQuestionModel,
                            Map<String, String> map, RequestParams requestParams) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", personQuestionModel);
                        PersonHomePageManager.this.sendBroadcast(ACTION_PERSON_HOMEPAGE_QUESTION, 1048580, bundle);
                    }
                    @Override
                    public void onFailure(NetResponseError netResponseError,
                            RequestParams requestParams) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", netResponseError.getReason());
                        PersonHomePageManager.this.sendBroadcast(ACTION_PERSON_HOMEPAGE_QUESTION, 1048581, bundle);
                    }
                });
    }
}
