/*
 * Maps one top thread of a group to a row of the table top_posts_of_group, with each field bound
 * through Column to a column of the same name. Times are kept as long values, and forum_group_id
 * ties the row to a group id.
 */
package com.valravia.social.model;

import com.android.api.database.annotation.Column;
import com.android.api.database.annotation.Table;
import com.valravia.plugins.model.DBEntity;

/**
 * Table and column names are given explicitly, so renaming a Java field leaves its stored column
 * name unchanged.
 */
@Table(name = "top_posts_of_group")
public class TopThreadModel extends DBEntity {

    @Column(column = "thread_id")
    private long thread_id;

    @Column(column = "name")
    private String name;

    @Column(column = "summary")
    private String summary;

    /**
     * Held as an int while thread_id and forum_group_id are long, so an id above 2147483647 does
     * not fit here.
     */
    @Column(column = "user_id")
    private int user_id;

    @Column(column = "user_role")
    private int user_role;

    @Column(column = "link")
    private String link;

    /**
     * Kept as a long number, not a string.
     */
    @Column(column = "create_time")
    private long create_time;

    @Column(column = "update_time")
    private long update_time;

    /**
     * Column forum_group_id links each row to a group id.
     */
    @Column(column = "forum_group_id")
    private long forum_group_id;

    public void setThread_id(long thread_id) {
        this.thread_id = thread_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getThread_id() {
        return thread_id;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getUser_role() {
        return user_role;
    }

    public String getLink() {
        return link;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public long getForum_group_id() {
        return forum_group_id;
    }

    public void setForum_group_id(long forum_group_id) {
        this.forum_group_id = forum_group_id;
    }
}
