/*
 * Maps the comment author's JSON; the annotations bind the display_name and avatar_url keys to
 * camelCase fields, while number keeps its own name.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The student who wrote a comment.
 */
public class UserModel implements Serializable {
    @JSONField(name = "display_name")
    public String displayName;
    @JSONField(name = "avatar_url")
    public String avatarUrl;
    public long number;

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
