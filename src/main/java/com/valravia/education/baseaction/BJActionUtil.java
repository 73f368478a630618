/*
 * Keeps the action URL settings in static fields so that buildActionUrl can assemble URLs, and
 * forwards both those settings and navigation requests to the BJAction singleton. initialAction
 * must run before buildActionUrl, or the unset actionKey is appended as the text "null".
 */
package com.valravia.education.baseaction;

import android.content.Context;

import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.baijiahulian.common.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;

public class BJActionUtil {

    private static String schema;
    private static String host;
    private static String path;
    private static String actionKey;

    /** 初始化Action参数 */
    public static void initialAction(String schema, String host, String path, String actionKey) {
        BJActionUtil.schema = schema;
        BJActionUtil.host = host;
        BJActionUtil.path = path;
        BJActionUtil.actionKey = actionKey;

        BJAction.getInstance().initialAction(schema, host, path, actionKey);
    }

    /** 注册Action*/
    public static void loadActions(String []actions) {
        ActionLoader.loadActions(actions);
    }

    /** 跳转*/
    public static boolean sendToTarget(Context context, String actionUrl) {
        // Stays false when BJAction throws, so callers see a failed jump rather than an exception.
        boolean toTarget = false;
        try {
            toTarget = BJAction.getInstance().sendToTarget(context, actionUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return toTarget;
    }

    public static String buildActionUrl(String action, Map<String, String> params) {

        StringBuilder actionUrlBuilder = new StringBuilder();

        if(StringUtils.isNotEmpty(schema)) {
            actionUrlBuilder.append(schema).append("://");
        }

        if(StringUtils.isNotEmpty(host)) {
            actionUrlBuilder.append(host);
        }

        if(StringUtils.isNotEmpty(path)) {
            actionUrlBuilder.append("/").append(path);
        }

        actionUrlBuilder.append("?").append(actionKey).append("=").append(action);

        if(null != params && !params.isEmpty()) {
            actionUrlBuilder.append("&");

            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                actionUrlBuilder.append(key).append("=").append(params.get(key)).append("&");
            }

            // Drops the trailing "&" left after the last parameter.
            int deleteIndex = actionUrlBuilder.length()-1;
            actionUrlBuilder.delete(deleteIndex, actionUrlBuilder.length());

        }

        return actionUrlBuilder.toString();
    }
}
