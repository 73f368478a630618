/*
 * Holds a single string field, remark_header, for the remark name.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 添加备注名
 */
public class RemarkNameModel {

    public String remark_header;
}
