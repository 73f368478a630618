package com.baijiahulian.hermes.engine.models;

/** A user as the IM server describes one. */
public class UserModel {
    public long user_number;
    public int user_role;
    public String user_name;
    public String avatar;
    public String name_header;
    public String remark_name;
    public String remark_header;
}
