/*
 * Wraps the id of the deleted address in a CommonIdModel.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 删除地址返回的数据结构
 */
public class DeleteAddressModel {
    public CommonIdModel address_delete;
}
