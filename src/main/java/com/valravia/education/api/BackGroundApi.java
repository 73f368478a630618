/*
 * Wraps the two background-image requests, fetching the available images and setting one. Both are
 * POST requests sent through ServiceApi's typed path, and each returns the RequestCall so the
 * caller can keep or cancel it.
 */
package com.valravia.education.api;

import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.BackGroundModel;
import com.valravia.education.models.BaseResultModel;

/**
 * 设置背景图
 */
public class BackGroundApi {

    /**
     * 请求背景图
     *
     * @param listener
     */
    public static RequestCall requestBackGroundImage(INetRequestListener<BackGroundModel> listener){
        RequestParams params=new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.BACK_GROUND_IMAGE);
        // The reply is parsed into BackGroundModel before the listener is called.
        return ServiceApi.getInstance().doNewHttpRequest(params,listener,BackGroundModel.class);
    }

    /**
     * 设置背景图
     * @param id
     * @param listener
     * @return
     */
    public static RequestCall requestSetBackGroundImage(String id,INetRequestListener<BaseResultModel> listener){
        RequestParams params=new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(UrlConstainer.SET_BACK_GROUND_IMAGE);
        // The id is sent as given; only this parameter separates the set call from the fetch call
        // apart from the URL.
        params.put("image_id",id);
        return ServiceApi.getInstance().doNewHttpRequest(params,listener,BaseResultModel.class);
    }

}
