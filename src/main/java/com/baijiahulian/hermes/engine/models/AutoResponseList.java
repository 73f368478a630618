/*
 * Reply holding the automatic replies in data.list and one on-off flag in data.setting.enable.
 */
package com.baijiahulian.hermes.engine.models;

public class AutoResponseList extends BaseResultModel {
    public Data data;

    public static class Data {
        public Setting setting;
        public AutoResponseModel[] list;
    }

    public static class Setting {
        public boolean enable;
    }
}
