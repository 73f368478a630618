package com.daimajia.swipe.util;

/**
 * Options of the swipe items of a list.
 */
public class Attributes {

    /**
     * Single keeps at most one item open; Multiple lets several stay open.
     */
    public enum Mode {
        Single, Multiple
    }
}
