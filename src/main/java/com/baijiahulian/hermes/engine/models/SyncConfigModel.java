/*
 * Reply with sync settings: a polling back-off schedule, a switch that stops polling, three system
 * users and the app heartbeat interval.
 */
package com.baijiahulian.hermes.engine.models;

public class SyncConfigModel extends BaseResultModel {
    public Data data;

    public static class Data {
        /** Seconds between polls, in the order of the back-off. */
        public int[] polling_delta;
        /** 1 stops HTTP polling. */
        public int close_polling;
        /**
         * Three fixed system accounts, admin, kefu and sys, each given only by its user number.
         */
        public SysUsers sys_user;
        public HeartBeat heart_beat;
    }

    public static class SysUsers {
        public SysUser admin;
        public SysUser kefu;
        public SysUser sys;
    }

    public static class SysUser {
        public long number;
    }

    public static class HeartBeat {
        public Delta app;
    }

    public static class Delta {
        /** Seconds. */
        public int delta;
    }
}
