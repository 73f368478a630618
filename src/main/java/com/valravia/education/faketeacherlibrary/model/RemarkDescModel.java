/*
 * Holds one remark_desc string, which is null until assigned.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 添加描述
 */
public class RemarkDescModel {

    public String remark_desc;
}
