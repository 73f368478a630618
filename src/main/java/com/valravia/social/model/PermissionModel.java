/*
 * Holds five permission flags, good, ban, top, delete and admin, as package-private ints bound to
 * is_ keys, each read as true only when it equals exactly 1.
 */
package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PermissionModel implements Serializable {

    @JSONField(name = "is_good")
    int isGood;
    @JSONField(name = "is_ban")
    int isBan;
    @JSONField(name = "is_top")
    int isTop;
    @JSONField(name = "is_delete")
    int isDelete;
    @JSONField(name = "is_admin")
    int isAdmin;

    public boolean isGood() {
        return isGood == 1;
    }

    /**
     * Writes 1 or 0, so a round trip through the boolean turns any other stored value into 0.
     */
    public void setGood(boolean good) {
        isGood = good ? 1 : 0;
    }

    public boolean isBan() {
        return isBan == 1;
    }

    public void setBan(boolean ban) {
        isBan = ban ? 1 : 0;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public void setTop(boolean top) {
        isTop = top ? 1 : 0;
    }

    public boolean isDelete() {
        return isDelete == 1;
    }

    public void setDelete(boolean delete) {
        isDelete = delete ? 1 : 0;
    }

    public boolean isAdmin() {
        return isAdmin == 1;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin ? 1 : 0;
    }
}
