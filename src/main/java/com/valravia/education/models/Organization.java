/*
 * Serializable list entry for a link with one organization, whose integer status takes one of the
 * TYPE_ constants and whose id serves as the item's sequence id for the list base class.
 */
package com.valravia.education.models;

import com.valravia.education.list.entity.ListDataModel;

import java.io.Serializable;

public class Organization extends ListDataModel implements Serializable {

    /**
     * 待签约
     */
    public static final int TYPE_INVITING = 0;
    /**
     * 已签约
     */
    public static final int TYPE_SIGNED = 1;
    /**
     * 被机构辞退
     */
    public static final int TYPE_FIREED = 2;
    /**
     * 已拒绝
     */
    public static final int TYPE_REFUSED = 3;
    /**
     * 已过期
     */
    public static final int TYPE_EXPIRED = 4;

    /**
     * A fixed serial version keeps already serialized instances readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 1847011261989525635L;

    public String id;
    /**
     * Compare against the TYPE_ constants 0 to 4; status_name carries display text separately.
     */
    public int status;
    public String create_time;
    public String org_manager_id;
    public String org_number;
    public String sign_time;
    public String fire_time;
    public String org_name;
    public String org_logo;
    public String status_name;
    public String easemob_username;

    @Override
    public String getListItemSeqId() {
        return id;
    }

}
