/*
 * Reply carrying one page of group members with has_more as an int flag; each member gives number,
 * role, name, avatar and the admin code.
 */
package com.baijiahulian.hermes.engine.models;

public class GroupMembersModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public GroupMemberInfo[] list;
        public int has_more;
    }

    public static class GroupMemberInfo {
        public long user_number;
        public int user_role;
        public String user_name;
        public String avatar;
        /** 1 administrator, 2 owner, 0 member. */
        public int is_admin;
    }
}
