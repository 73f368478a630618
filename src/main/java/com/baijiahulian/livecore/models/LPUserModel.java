package com.baijiahulian.livecore.models;

/**
 * A user in a live room: the user's number, name and avatar address.
 */
public class LPUserModel {
    public String userId;
    public String name;
    public String avatar;

    public LPUserModel() {
    }

    public LPUserModel(String userId, String name, String avatar) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
    }
}
