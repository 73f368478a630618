package com.baijiahulian.pay.sdk.listener;

/**
 * Told when a step of the installment application is done, so the host moves to the next one.
 */
public interface IFinanceOnNextStepListener {
    void onNextStep();
}
