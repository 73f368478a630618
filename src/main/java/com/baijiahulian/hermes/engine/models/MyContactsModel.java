/*
 * Reply holding the contact lists: three user arrays split by kind, plus an array of groups.
 */
package com.baijiahulian.hermes.engine.models;

public class MyContactsModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public UserModel[] teacher_list;
        public UserModel[] student_list;
        public UserModel[] institution_list;
        public GroupModel[] group_list;
    }
}
