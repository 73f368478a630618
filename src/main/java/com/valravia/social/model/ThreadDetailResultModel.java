/*
 * Bundles a thread detail response: the ThreadModel, a PermissionModel, a share string, a list of
 * good posts and a paged list of posts, plus an is_admin flag kept as an int.
 */
package com.valravia.social.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ThreadDetailResultModel implements Serializable {
    ThreadModel thread;
    @JSONField(name = "permission")
    PermissionModel permission;
    /**
     * Separate from the is_admin inside permission; nothing here keeps the two in step.
     */
    @JSONField(name = "is_admin")
    int isAdmin;
    /**
     * Has no JSONField, so it binds by its own name, share.
     */
    String share;
    @JSONField(name = "good_list")
    List<PostModel> goodPosts;
    @JSONField(name = "post_list")
    PageListModel<PostModel> posts;

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    /**
     * True only when the stored int is exactly 1; any other value reads as false.
     */
    public boolean isAdmin() {
        return isAdmin == 1;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin ? 1 : 0;
    }

    public ThreadModel getThread() {
        return thread;
    }

    public void setThread(ThreadModel thread) {
        this.thread = thread;
    }

    public PermissionModel getPermission() {
        return permission;
    }

    public void setPermission(PermissionModel permission) {
        this.permission = permission;
    }

    public List<PostModel> getGoodPosts() {
        return goodPosts;
    }

    public void setGoodPosts(List<PostModel> goodPosts) {
        this.goodPosts = goodPosts;
    }

    public PageListModel<PostModel> getPosts() {
        return posts;
    }

    public void setPosts(PageListModel<PostModel> posts) {
        this.posts = posts;
    }
}
