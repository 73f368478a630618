// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the account that an
// authorization left on a platform. No authorization succeeds here, so it stays empty.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<String, String>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get("userId");
    }

    public String getToken() {
        return get("token");
    }

    public long getExpiresIn() {
        String expiresIn = get("expiresIn");
        return expiresIn == null ? 0 : Long.parseLong(expiresIn);
    }

    void clear() {
        values.clear();
    }

    boolean isEmpty() {
        return values.isEmpty();
    }
}
