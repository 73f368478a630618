package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment call (a billing service, not rebuilt). It takes no money
 * and answers every order as not paid ("6001", the user left the payment). Only a test may put
 * in an Answer of its own.
 */
public class PayTask {

    /**
     * Gives the answer string for an order.
     */
    public interface Answer {
        String answer(String orderInfo);
    }

    public static Answer answer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers "resultStatus={..};memo={..};result={..}" for the order string.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (answer != null) {
            return answer.answer(orderInfo);
        }
        return "resultStatus={6001};memo={not paid: no payment service here};result={}";
    }
}
