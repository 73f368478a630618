package com.talrolor.api;

import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.utils.StringUtils;
import com.talrolor.xxtt.ToutiaoApplication;

import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters of a news module request; configSig signs them for the signed-in session.
 */
public class MyRequestParam extends RequestParams {

    /**
     * Adds the session key and a timestamp, then "sig": the MD5 (hex) of every text parameter as
     * key=value in key order, joined with '&', followed by the secret key.
     */
    public void configSig() {
        put("session_key", ToutiaoApplication.session_key);
        put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(getUrlParams()).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(ToutiaoApplication.secret_key);
        put("sig", StringUtils.toMD5(sb.toString()));
    }
}
