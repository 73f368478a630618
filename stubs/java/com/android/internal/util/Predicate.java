package com.android.internal.util;

/**
 * Stand-in for the platform's internal Predicate, which Android removed in API 26 while the image
 * pipeline (Fresco 0.9.0) still names it: a test on one value.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
