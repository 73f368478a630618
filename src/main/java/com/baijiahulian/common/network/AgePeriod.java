package com.baijiahulian.common.network;

/**
 * A cache age of this library: the same period as the earlier library's, under this library's
 * package.
 */
public class AgePeriod extends com.baijiahulian.network.AgePeriod {

    public AgePeriod(long age, PeriodType type) {
        super(age, type);
    }
}
