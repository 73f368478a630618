package com.talrolor.xxtt.base;

/**
 * A view of a contract, which gets its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
