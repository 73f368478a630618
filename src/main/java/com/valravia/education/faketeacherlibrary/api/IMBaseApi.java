/*
 * Gives IM subclasses their base host, picked from a table by the environment type. It also
 * supplies a network manager that is created on first use, registered under "IM" and reused
 * afterwards.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.MyApplication;
import com.valravia.education.common.AppConfig;
import com.valravia.education.faketeacherlibrary.network.BaseApi;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

public class IMBaseApi extends BaseApi {

    /**
     * The table is indexed by AppConfig.getEnvirnmentType(), so its order must match values 0 to
     * 3. Index 3 repeats index 2, and any other value throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] sHosts = new String[] {
            //正式环境
            "https://hermes.edu-app.example/",
            //beta
            "http://beta-hermes.edu-app.example/",
            //dev01
            "http://dev01-hermes.edu-app.example/",
            //test02
            "http://dev01-hermes.edu-app.example/",
    };


    @Override
    protected String host() {
        return sHosts[AppConfig.getEnvirnmentType()];
    }

    @Override
    protected NetworkManager getNetworkManager() {
        NetworkManager manager = NetworkManager.getModuleNetworkManager("IM");
        if (manager == null) {
            manager = new NetworkManager();
            manager.initialize(MyApplication.getInstance(), null, null);
            NetworkManager.registerModuleNetworkManager("IM", manager);
        }
        return manager;
    }
}
