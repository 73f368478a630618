/*
 * Reply whose data.list holds search hits, each a user with number, role, name, avatar and the
 * same admin code member lists use.
 */
package com.baijiahulian.hermes.engine.models;

public class SearchResultModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public SearchItemModel[] list;
    }

    public static class SearchItemModel {
        public long user_number;
        public int user_role;
        public String user_name;
        public String avatar;
        /** 1 administrator, 2 owner, 0 member. */
        public int is_admin;
    }
}
