/*
 * Holds the signed-in user's profile as plain fields with no checks. Anything not set stays at
 * Java's default of 0 or null.
 */
package com.valravia.social.model;

import com.valravia.plugins.model.BaseModel;

import java.io.Serializable;

/**
 * The signed-in user as the forum sees it; the host app fills it in.
 */
public class UserAccount implements BaseModel, Serializable {

    /**
     * A long here, while the user_number fields of the thread and post models are ints.
     */
    private long number;
    private String name;
    private String nickname;
    /**
     * A String here, unlike the int userRole of ThreadModel and PostModel, so a value from one
     * needs converting before it is compared with the other.
     */
    private String userRole;
    private int sex;
    private String avatarUrl;

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

}
