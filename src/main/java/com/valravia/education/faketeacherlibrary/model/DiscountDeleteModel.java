/*
 * Holds one flag, is_delete, for the discount delete call.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 删除折扣返回的model
 */
public class DiscountDeleteModel {

    public boolean is_delete;
}
