/*
 * Reply whose data is a single UserModel, not a wrapper object.
 */
package com.baijiahulian.hermes.engine.models;

public class UserInfoModel extends BaseResultModel {
    public UserModel data;
}
