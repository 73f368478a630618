/*
 * Holds a single long id; both the address save reply and the address delete reply use it.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 共有的ID类
 */
public class CommonIdModel {
    public long id;// 地址id
}
