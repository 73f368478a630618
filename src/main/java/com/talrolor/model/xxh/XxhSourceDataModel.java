/*
 * Public counters for a source: avCount, pvCount and subCount.
 */
package com.talrolor.model.xxh;

public class XxhSourceDataModel {
    public int avCount;
    public int pvCount;
    public int subCount;
}
