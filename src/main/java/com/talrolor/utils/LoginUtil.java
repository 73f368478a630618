package com.talrolor.utils;

import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.xxtt.ToutiaoApplication;

/**
 * Signs the news module's user out, on the server and on this device.
 */
public class LoginUtil {

    public static void logout() {
        TouTiaoApi.logout(new ApiListener() {
            @Override
            public void onSuccess(Object data, String info) {
                logoutSuccessdata();
            }

            @Override
            public void onFailed(int result, String info) {
                MyLog.e("logout failed: " + result);
            }
        });
    }

    /**
     * Clears the user and both keys in memory and in AppCacheHolder.
     */
    public static void logoutSuccessdata() {
        ToutiaoApplication.user = null;
        ToutiaoApplication.userId = "";
        ToutiaoApplication.session_key = "";
        ToutiaoApplication.secret_key = "";
        AppCacheHolder.save("user", "");
        AppCacheHolder.save("session_key", "");
        AppCacheHolder.save("secret_key", "");
    }
}
