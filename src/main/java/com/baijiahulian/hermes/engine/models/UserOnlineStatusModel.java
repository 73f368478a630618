/*
 * Reply whose data holds one user's online status as an int.
 */
package com.baijiahulian.hermes.engine.models;

public class UserOnlineStatusModel extends BaseResultModel {
    public Data data;

    public static class Data {
        /** An IMUserStatus value. */
        public int status;
    }
}
