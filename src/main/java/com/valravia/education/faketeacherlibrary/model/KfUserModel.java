/*
 * Wraps a UserAccount; serializing this object also needs a non-null user to be Serializable.
 */
package com.valravia.education.faketeacherlibrary.model;

import com.valravia.education.models.UserAccount;

import java.io.Serializable;

/**
 * 客服接口的Model---用于获取对应的open_id
 */
public class KfUserModel implements Serializable {

    public UserAccount user;
}
