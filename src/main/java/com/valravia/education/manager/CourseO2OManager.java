/*
 * Provides one shared manager for one-to-one courses; it sends no requests, holds no state, and
 * its lifecycle and receiver hooks are empty.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;

import com.android.api.appcompat.AbstractManager;

/**
 * 一对一课程
 */
public class CourseO2OManager extends AbstractManager {
    private static CourseO2OManager instance;
    private static final Object mLock = new Object();

    public CourseO2OManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static CourseO2OManager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new CourseO2OManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void init() {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    public void release() {
    }
}
