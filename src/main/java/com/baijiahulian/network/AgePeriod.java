/*
 * Holds a public long age paired with a PeriodType, Memory or Disk, both set by the constructor.
 */
package com.baijiahulian.network;

/**
 * 时间段。年龄范围。
 */
public class  AgePeriod {
    public enum PeriodType {
        Memory,
        Disk;
    }

    public long age;
    public PeriodType type;

    public AgePeriod(long age, PeriodType type) {
        this.age = age;
        this.type = type;
    }
}
