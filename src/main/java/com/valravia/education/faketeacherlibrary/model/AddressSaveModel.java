/*
 * Wraps the id returned when saving an address in a CommonIdModel.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 保存地址返回的数据结构
 */
public class AddressSaveModel {
    public CommonIdModel address_save;
}
