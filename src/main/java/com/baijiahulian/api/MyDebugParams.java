/*
 * Collects request parameters for one API type: the constructor copies each name and value from
 * the news interface's buildApiParams list, and each entry added through add is stored and, when
 * Constants.APP_CONFIG_STATUS is anything but 1, also printed to standard output.
 */
package com.baijiahulian.api;

import com.baijiahulian.api.common.Constants;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.news.NewsManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class MyDebugParams extends RequestParams {
    public MyDebugParams(String type) {
        List<NameValuePair> params = NewsManager.getInstance().getNewsInterface().buildApiParams(type, null);
        for (NameValuePair param : params) {
            add(param.getName(), param.getValue());
        }
    }

    public void add(String key, String value) {
        super.put(key, value);
        if (Constants.APP_CONFIG_STATUS != 1) {
            System.out.println("HTTP_DEBUG:KEY=" + key);
            System.out.println("HTTP_DEBUG:VALUE=" + value);
        }
    }

    private void configSignatrue(String url, String parmString) {
        Long timeSTamp = System.currentTimeMillis();
        // One timestamp value feeds both the signature and the timestamp entry.
        add("signature", GetSignatrueApi.getSignatrue(url, parmString, timeSTamp));
        add("timestamp", timeSTamp.toString());
    }
}
