/*
 * Fluent setup for a counting number view: set an int or float target and a duration, optionally
 * an end callback, then start.
 */
package com.valravia.education.views.raisenumber;

public interface RiseNumberBase {

    public RiseNumberTextView withNumber(int number);

    public RiseNumberTextView withNumber(float number);

    public RiseNumberTextView setDuration(long duration);

    public void setOnEnd(RiseNumberTextView.EndListener callback);

    public void start();
}
