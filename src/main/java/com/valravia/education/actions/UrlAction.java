/*
 * Opens WebViewActivity in a new task on the "url" parameter, URL-decoding it first when it has
 * content.
 */
package com.valravia.education.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiahulian.android.base.annotations.ActionType;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.utils.WebViewActivity;

import java.net.URLDecoder;
import java.util.Map;

/**
 * url跳转action
 */
@ActionType("url")
public class UrlAction implements BJAction.BJActionHandler {
    @Override
    public void doPerform(Context context, String action, Map<String, String> parameters) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String url = parameters.get("url");
        // Null and "" skip decoding and are passed on unchanged.
        if (!TextUtils.isEmpty(url)) {
            // The one-argument decode uses the platform default charset and turns '+' into a
            // space, so "a%20b+c" becomes "a b c"; a malformed escape such as "%zz" throws
            // IllegalArgumentException.
            url = URLDecoder.decode(url);
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
