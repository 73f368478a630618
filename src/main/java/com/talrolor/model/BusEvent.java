package com.talrolor.model;

/**
 * An event on ToutiaoApplication.bus; what tells its kind (-26: the user was signed out).
 */
public class BusEvent {
    private final int what;

    public BusEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
