package com.android.api.common;

import java.util.ArrayList;
import java.util.List;

import com.android.api.appcompat.AbstractManager;

/**
 * The managers that set themselves up once, on first use, and stay for the app's life.
 */
public class ManagerPool {
    private static final List<AbstractManager> sManagers = new ArrayList<AbstractManager>();

    public static synchronized boolean contains(AbstractManager manager) {
        return sManagers.contains(manager);
    }

    public static synchronized void add(AbstractManager manager) {
        sManagers.add(manager);
    }
}
