package com.valravia.education.models;

import java.io.Serializable;

/**
 * Colors are plain strings; nothing here parses or checks them.
 */
public class AuditStatusModel implements Serializable {
    /**
     * status : 123
     * content : 审核状态
     * textColor : #ffffff
     * backgroundColor : #dddddd
     */

    public int status;
    public String content;
    public String textColor;
    public String backgroundColor;
}
