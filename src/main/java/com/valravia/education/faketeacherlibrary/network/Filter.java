/*
 * Callback that takes a status code and a message and returns a boolean verdict.
 */
package com.valravia.education.faketeacherlibrary.network;

public interface Filter<T> {
    boolean onFilter(T statusCode, String message);
}
