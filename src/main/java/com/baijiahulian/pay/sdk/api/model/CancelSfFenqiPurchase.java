package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * Reply of cancelling a down payment installment order.
 */
public class CancelSfFenqiPurchase extends BaseResultModel {
    public Data data;

    @Override
    public Object getResult() {
        return data;
    }

    public static class Data implements Serializable {
        public boolean cancel_status;
    }
}
