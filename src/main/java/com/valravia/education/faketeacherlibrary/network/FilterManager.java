package com.valravia.education.faketeacherlibrary.network;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of filters: a code is offered to each registered filter in turn until one handles it.
 */
public class FilterManager<T> {

    private final List<Filter<T>> mFilters = new ArrayList<Filter<T>>();

    public void registerFilter(Filter<T> filter) {
        mFilters.add(filter);
    }

    /** @return true when a filter handled the code */
    public boolean sendNext(T code, String message) {
        for (Filter<T> filter : mFilters) {
            if (filter.onFilter(code, message)) {
                return true;
            }
        }
        return false;
    }
}
