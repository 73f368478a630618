/*
 * Flat record of one organization invitation; each field starts as an empty string, so readers get
 * "" rather than null for any value not assigned.
 */
package com.valravia.education.models;

import com.android.api.appcompat.BaseModel;

public class OrgInviteItem implements BaseModel {
    public String id = "";
    public String status = "";
    public String create_time = "";
    public String org_manager_id = "";
    public String org_number = "";
    public String sign_time = "";
    public String fire_time = "";
    public String org_name = "";
    public String org_logo = "";
    public String status_name = "";
}
