/*
 * Ends a subscription that is still live; a null or already ended subscription is ignored.
 */
package com.baijiahulian.liveplayer.utils;

import rx.Subscription;

public class LPRxUtils {

    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
