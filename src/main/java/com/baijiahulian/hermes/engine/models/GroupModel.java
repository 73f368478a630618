package com.baijiahulian.hermes.engine.models;

/** A group as the IM server describes one. */
public class GroupModel {
    public long group_id;
    public String group_name;
    public String avatar;
    public String description;
    public int status;
    public long user_id;
    public int user_role;
    /** Milliseconds. */
    public long create_time;
    public int member_count;
    /** The owner's IMReceiveGroupMessagePolicy value. */
    public int msg_status;
    /** The owner's IMMessageNoDisturbPolicy value. */
    public int push_status;
}
