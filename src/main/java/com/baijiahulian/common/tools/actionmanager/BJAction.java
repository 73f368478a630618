package com.baijiahulian.common.tools.actionmanager;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes action urls of the form schema://host[/path]?actionKey=name&k=v... to the handler
 * registered under name. The handler gets the name and the other query parameters, still
 * url-encoded.
 */
public class BJAction {

    public interface BJActionHandler {
        void doPerform(Context context, String action, Map<String, String> params);
    }

    private static BJAction sInstance;

    private String mSchema;
    private String mHost;
    private String mPath;
    private String mActionKey;
    private final Map<String, BJActionHandler> mHandlers = new HashMap<String, BJActionHandler>();

    public static synchronized BJAction getInstance() {
        if (sInstance == null) {
            sInstance = new BJAction();
        }
        return sInstance;
    }

    /**
     * Sets the parts that an url must have to be routed; a null schema or host is not checked,
     * and a null path means the url has none.
     */
    public void initialAction(String schema, String host, String path, String actionKey) {
        mSchema = schema;
        mHost = host;
        mPath = path;
        mActionKey = actionKey;
    }

    public synchronized void on(String action, BJActionHandler handler) {
        mHandlers.put(action, handler);
    }

    public synchronized void off(String action) {
        mHandlers.remove(action);
    }

    /**
     * Runs the handler of the url's action; false when the url is not of this schema, host and
     * path, or no handler is registered for its action.
     */
    public boolean sendToTarget(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int query = url.indexOf('?');
        String head = query < 0 ? url : url.substring(0, query);
        int sep = head.indexOf("://");
        String schema = sep < 0 ? "" : head.substring(0, sep);
        String rest = sep < 0 ? head : head.substring(sep + 3);
        int slash = rest.indexOf('/');
        String host = slash < 0 ? rest : rest.substring(0, slash);
        if ((mSchema != null && !mSchema.equals(schema)) || (mHost != null && !mHost.equals(host))) {
            return false;
        }
        String path = slash < 0 ? "" : rest.substring(slash + 1);
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (mPath != null ? !mPath.equals(path) : !path.isEmpty()) {
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        String action = null;
        if (query >= 0) {
            for (String pair : url.substring(query + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                if (key.equals(mActionKey)) {
                    action = value;
                } else {
                    params.put(key, value);
                }
            }
        }
        BJActionHandler handler;
        synchronized (this) {
            handler = action == null ? null : mHandlers.get(action);
        }
        if (handler == null) {
            return false;
        }
        handler.doPerform(context, action, params);
        return true;
    }
}
