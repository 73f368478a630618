package com.baijiahulian.pay.sdk.listener;

/**
 * Told when an installment plan is picked: the amount with fees, the total to repay, the interest
 * and the number of periods.
 */
public interface IItemSelectedListener {
    void onItemSelected(float totalMoney, float totalAllMoney, float totalFee, int periods);
}
