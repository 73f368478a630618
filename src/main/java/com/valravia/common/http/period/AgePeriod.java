package com.valravia.common.http.period;

/**
 * A cache age of this module: the same period as the network library's, under this module's
 * package.
 */
public class AgePeriod extends com.baijiahulian.network.AgePeriod {

    public AgePeriod(long age, PeriodType type) {
        super(age, type);
    }
}
