package com.baijiahulian.hermes.utils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps the last limit elements offered: a new one beyond the limit pushes out the oldest.
 */
public class LimitQueue<E> {

    private final int limit;
    private final Queue<E> queue = new ConcurrentLinkedQueue<>();

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    public synchronized boolean offer(E e) {
        while (queue.size() >= limit) {
            queue.poll();
        }
        return queue.offer(e);
    }

    public int size() {
        return queue.size();
    }

    public void clear() {
        queue.clear();
    }

    public Queue<E> getQueue() {
        return queue;
    }
}
