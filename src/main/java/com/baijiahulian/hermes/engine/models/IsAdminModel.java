/*
 * Reply whose data holds a single admin code, as in the member models.
 */
package com.baijiahulian.hermes.engine.models;

public class IsAdminModel extends BaseResultModel {
    public Data data;

    public static class Data {
        /** 1 administrator, 2 owner, 0 member. */
        public int is_admin;
    }
}
