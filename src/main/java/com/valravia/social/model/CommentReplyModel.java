/*
 * Holds the name and number of the user a comment answers. fastjson reads and writes them under
 * the keys user_name and user_number, set by the field annotations.
 */
package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.plugins.model.BaseModel;

import java.io.Serializable;

/**
 * The user or comment that a comment answers.
 */
public class CommentReplyModel implements BaseModel, Serializable {

    @JSONField(name = "user_name")
    private String userName;
    @JSONField(name = "user_number")
    private int userNumber;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

}
