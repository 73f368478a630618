package com.valravia.education.utils;

import java.util.Comparator;

/**
 * The request queues' priority queue: Java's own, under the name the network code imports.
 */
public class PriorityQueue<E> extends java.util.PriorityQueue<E> {

    public PriorityQueue(int initialCapacity, Comparator<? super E> comparator) {
        super(initialCapacity, comparator);
    }
}
