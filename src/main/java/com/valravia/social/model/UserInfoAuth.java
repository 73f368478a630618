/*
 * Carries one public boolean, is_realname_edit, which defaults to false.
 */
package com.valravia.social.model;

import java.io.Serializable;

public class UserInfoAuth implements Serializable {
    public boolean is_realname_edit;
}
