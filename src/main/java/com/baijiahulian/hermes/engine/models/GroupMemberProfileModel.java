/*
 * Reply with one member's standing in a group: a membership flag, the admin code and the
 * speaking-ban flag, all ints.
 */
package com.baijiahulian.hermes.engine.models;

public class GroupMemberProfileModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public int is_member;
        /** 1 administrator, 2 owner, 0 member. */
        public int is_admin;
        /** 1: may not speak. */
        public int forbid_status;
    }
}
