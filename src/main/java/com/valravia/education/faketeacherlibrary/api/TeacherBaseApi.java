/*
 * Base for the teacher API classes: host() picks the base URL from a table by environment type,
 * and getNetworkManager returns the "DEFAULT" manager, creating it with a TeacherApiSignature on
 * first use.
 */
package com.valravia.education.faketeacherlibrary.api;

import com.valravia.education.MyApplication;
import com.valravia.education.common.AppConfig;
import com.valravia.education.faketeacherlibrary.network.BaseApi;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;
import com.valravia.education.faketeacherlibrary.network.TeacherApiSignature;

public class TeacherBaseApi extends BaseApi {

    /**
     * The order must follow AppConfig.getEnvirnmentType() values 0 to 3. Index 3 repeats index 2,
     * and any other value throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] sHosts = new String[] {
            //正式环境
            "https://tapi.edu-app.example/",
            //beta
            "https://beta-tapi.edu-app.example/",
            //dev01
            "http://dev-tapi.edu-app.example/",
            //test02
            "http://dev-tapi.edu-app.example/",
    };


    @Override
    protected String host() {
        return sHosts[AppConfig.getEnvirnmentType()];
    }

    @Override
    protected NetworkManager getNetworkManager() {
        // TeacherMBaseApi reads this same key without creating it, so it gets a manager only after
        // this method has run once.
        NetworkManager manager = NetworkManager.getModuleNetworkManager("DEFAULT");
        if (manager == null) {
            manager = new NetworkManager();
            manager.initialize(MyApplication.getInstance(), null, new TeacherApiSignature());
            NetworkManager.registerModuleNetworkManager("DEFAULT", manager);
        }
        return manager;
    }

}
