package com.baijiahulian.hermes.engine.models;

public class GroupProfileModel extends BaseResultModel {
    public Data data;

    public static class Data extends GroupModel {
        /** 1: the owner may leave the group. */
        public int can_leave;
        /** 1: the owner may dissolve the group. */
        public int can_dismiss;
    }
}
