package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.common.AppConfig;
import com.valravia.education.faketeacherlibrary.network.BaseApi;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

/**
 * Shares the DEFAULT manager with TeacherBaseApi but has its own host list.
 */
public class TeacherMBaseApi extends BaseApi {

    /**
     * Order must match AppConfig.getEnvirnmentType() values 0..3. Index 3 repeats the index 2
     * host. Only the first entry has no trailing slash.
     */
    private static final String[] sHosts = new String[] {
            //正式环境
            "http://m.edu-app.example",
            //beta
            "http://beta-m.edu-app.example/",
            //dev01
            "http://test-m.edu-app.example/",
            //test02
            "http://test-m.edu-app.example/",
    };


    @Override
    public String host() {
        // Unlike the other bases, this host() is public.
        return sHosts[AppConfig.getEnvirnmentType()];
    }

    @Override
    protected NetworkManager getNetworkManager() {
        // Never creates the manager. It returns null until TeacherBaseApi.getNetworkManager() has
        // registered DEFAULT.
        return NetworkManager.getModuleNetworkManager("DEFAULT");
    }
}
