package com.baijiahulian.pay.sdk.rx;

import rx.Subscriber;

/**
 * Subscriber that takes each item in call and only prints an error, so a failing stream does not
 * crash the screen.
 */
public abstract class PrintErrorSubscriber<T> extends Subscriber<T> {

    public abstract void call(T t);

    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onCompleted() {
    }
}
