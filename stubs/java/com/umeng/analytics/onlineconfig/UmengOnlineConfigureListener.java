// Stand-in for Umeng online configuration's listener (com.umeng.analytics.onlineconfig), which
// the served Umeng analytics 6.0.1 no longer holds: receives the configuration parameters.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
